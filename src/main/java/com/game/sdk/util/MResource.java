/*
 * Looks up Android resource IDs at runtime from their names instead of compile-time R constants,
 * always within the package of the given Context. Most lookups go through getIdentifier, which
 * asks Resources for a name of a given type; the typed helpers only fix the type string, and
 * getColorInt turns a color name into its color value. getIdsByName works differently: it uses
 * reflection on the app's generated R class to read an int array field from one of its nested
 * classes.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public class MResource {

    /**
     * Finds the nested class of <package>.R whose inner name equals packageName, then returns its
     * static field named className if that field holds an array. Returns null when the R class,
     * nested class or field is missing, or when the field is not an array.
     */
    public static int[] getIdsByName(Context context, String packageName, String className) {
        int[] ids = null;
        String app_package_name = context.getPackageName();
        try {

            // The R class name is built from the runtime package name, so the lookup follows
            // whichever app hosts this code.
            Class<?>[] classes = Class.forName(app_package_name + ".R").getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; i++) {
                // Nested class names have the form Outer$Inner, so index 1 of the split is the
                // inner name; for example com.x.R$id gives id.
                if (classes[i].getName().split("\\$")[1].equals(packageName)) {
                    desireClass = classes[i];
                    break;
                }
            }

            // The field is used only when it exists, its value is non-null and that value is an
            // array.
            if (null != desireClass && desireClass.getField(className).get(desireClass) != null && desireClass.getField(className).get(desireClass).getClass().isArray()) {
                ids = (int[]) desireClass.getField(className).get(desireClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Returns 0 for an empty name or type, when Resources is null, or when the lookup throws.
     * Resources.getIdentifier also returns 0 for a name it does not know, so callers read 0 as not
     * found.
     */
    public static int getIdentifier(Context context, String type, String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return 0;
        }

        String packageName = context.getPackageName();
        int id = 0;
        try {
            Resources resources = context.getResources();
            if (resources != null) {
                id = resources.getIdentifier(name, type, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Each typed helper passes the resource type name; for example getLayoutID(ctx, "main") looks
     * up layout/main in the app package.
     */
    public static int getLayoutID(Context mContext, String name) {
        return getIdentifier(mContext, "layout", name);
    }

    public static int getID(Context mContext, String name) {
        return getIdentifier(mContext, "id", name);
    }

    public static int getDrawableID(Context mContext, String name) {
        return getIdentifier(mContext, "drawable", name);
    }

    public static int getColorID(Context mContext, String name) {
        return getIdentifier(mContext, "color", name);
    }

    /**
     * 根据命名的颜色值返回颜色整数值
     *
     * @param name 例如：@color/<color name="xxx"></color>
     *             此处要填写的ID为xxx
     * @return context为空时返回0
     */
    public static int getColorInt(Context mContext, String name) {
        if (mContext == null)
            return 0;
        int resid = getColorID(mContext, name);
        // Uses the one-argument Resources.getColor, which resolves the color without a theme.
        return mContext.getResources().getColor(resid);
    }
}
