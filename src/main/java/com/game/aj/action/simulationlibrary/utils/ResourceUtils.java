package com.game.aj.action.simulationlibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * 通过名称获取资源id的总称类
 */

public class ResourceUtils {

    /**
     * Type names passed to Resources.getIdentifier. They must match the Android resource type
     * names, such as layout or drawable.
     */
    private static final String name_layout = "layout";
    private static final String name_drawable = "drawable";
    private static final String name_color = "color";
    private static final String name_dimen = "dimen";
    private static final String name_id = "id";
    private static final String name_style = "style";
    private static final String name_anim = "anim";


    public static int getLayoutID(Context context, String layout_name) {
        return getIdentifier(context, name_layout, layout_name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name_drawable, name);
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name_color, name);
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name_dimen, name);
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name_id, name);
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name_style, name);
    }

    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name_anim, name);
    }

    /**
     * 通过名字获取资源id
     */
    public static int getIdentifier(Context context, String identifierType, String identifierName) {
        if (TextUtils.isEmpty(identifierName) || TextUtils.isEmpty(identifierType)) {
            return 0;
        }
        // The context must be non-null. This call sits outside the try, so a null context is not
        // caught.
        String packageName = context.getPackageName();
        int result = 0;
        try {
            Resources resources = context.getResources();
            if (resources != null) {
                result = resources.getIdentifier(identifierName, identifierType, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
