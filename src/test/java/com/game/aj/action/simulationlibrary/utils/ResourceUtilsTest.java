/*
 * Checks that ResourceUtils resolves dimensions, view ids, styles and colours by resource name to
 * the same ids the generated R class holds, and that an unknown layout name gives 0.
 */
package com.game.aj.action.simulationlibrary.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.game.aj.action.simulationlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clicker finds its resources by name in the app package, under the ids its R class gives. */
@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

    /**
     * Robolectric's application context; the lookups search its package for the names.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void looksUpResourcesByNameUnderTheirPinnedIds() {
        assertEquals(R.dimen.a_sdk_28dp, ResourceUtils.getDimenId(context, "a_sdk_28dp"));
        assertEquals(R.id.zong_ji_text, ResourceUtils.getId(context, "zong_ji_text"));
        assertEquals(R.style.SpotSettingDialog, ResourceUtils.getStyle(context, "SpotSettingDialog"));
        // The colour is checked by value instead of by id: getColor turns the looked-up id into
        // the ARGB int 0xCCFFFFFF.
        assertEquals(0xCCFFFFFF, context.getColor(ResourceUtils.getColorId(context, "a_sdk_white_ccffffff")));
        assertEquals(0, ResourceUtils.getLayoutID(context, "no_such_layout"));
    }
}
