/*
 * Checks that SkinResources21 returns the server-sent colour for each of eight packaged colour
 * ids, and the packaged colour for ids with no valid server colour.
 */
package com.evmemex.health;

import android.content.res.Resources;
import android.content.res.SkinResources;
import android.content.res.SkinResources21;

import com.evmemex.health.model.SkinColors;
import com.evmemex.health.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The skin's colours, which the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SkinResourcesTest {

    @Test
    public void skinMapsEachServerColourToItsResourceAndFallsBackToThePackagedOne() {
        Resources base = RuntimeEnvironment.getApplication().getResources();
        String[] keys = {"header_background", "header_text", "screens_background", "content_background",
                "separator", "separator_text", "content_buttons", "content_buttons_text"};
        int[] ids = {R.color.app_top_bar_color, R.color.app_top_bar_text_color, R.color.app_bg_color,
                R.color.app_content_background_color, R.color.app_segment_separator, R.color.app_segment_separator_text,
                R.color.app_content_button_color, R.color.app_content_button_text_color};
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keys.length; i++) {
            // Key i gets "#10200" + i + "0"; for i = 3 that is "#102030", read with full alpha as
            // 0xFF102030, which equals 0xFF102000 + 3 * 0x10.
            json.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":\"#1020").append(i).append("0\"");
        }
        SkinResources skin = new SkinResources21(base, Utils.getModel(json.append('}').toString(), SkinColors.class));
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], 0xFF102000 + i * 0x10, skin.getColor(ids[i]));
            // Both getColor overloads, with and without a theme, must give the same server colour.
            assertEquals(keys[i], 0xFF102000 + i * 0x10, skin.getColor(ids[i], null));
        }
        // White has no server key, so the packaged value is returned.
        assertEquals(base.getColor(R.color.white), skin.getColor(R.color.white));

        // A value that is not a colour falls back to the packaged one, and so does app_bg_color,
        // whose key is absent from this JSON.
        skin.setSkinColors(Utils.getModel("{\"header_background\":\"teal-ish\"}", SkinColors.class));
        assertEquals(base.getColor(R.color.app_top_bar_color), skin.getColor(R.color.app_top_bar_color));
        assertEquals(base.getColor(R.color.app_bg_color), skin.getColor(R.color.app_bg_color));
        // With no skin colours at all, every id falls back.
        skin.setSkinColors(null);
        assertEquals(base.getColor(R.color.app_segment_separator), skin.getColor(R.color.app_segment_separator));
    }
}
