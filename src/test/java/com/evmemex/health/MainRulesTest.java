package com.evmemex.health;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.content.res.SkinResources;
import android.content.res.SkinResources21;
import android.widget.FrameLayout;

import com.evmemex.health.model.SkinColors;
import com.evmemex.health.utils.Utils;
import com.fsm.transit.core.AbstractTransitManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the main screen rests on: the transit replacement's history and the skin's colours. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {

    public static class A extends Fragment {
    }

    public static class B extends Fragment {
    }

    public static class C extends Fragment {
    }

    private AbstractTransitManger<String> transit;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.fragment_container);
        activity.setContentView(container);
        transit = new AbstractTransitManger<String>(activity) {
        };
        transit.setCurrentContainer(R.id.fragment_container);
        transit.switchFragment(A.class, null, false);
    }

    private Fragment shown() {
        activity.getFragmentManager().executePendingTransactions();
        return transit.getCurrentFragment();
    }

    private int history() {
        shown();
        return activity.getFragmentManager().getBackStackEntryCount();
    }

    @Test
    public void historyKeepsTheScreenOnlyWhenAskedAndBackStopsAtTheRoot() {
        Fragment root = shown();
        transit.switchFragment(B.class, null, true);
        assertTrue(shown() instanceof B);
        assertEquals(1, history());
        transit.switchFragment(C.class, null, false);
        assertTrue(shown() instanceof C);
        assertEquals(1, history());
        assertTrue(transit.back());
        assertSame(root, shown());
        assertFalse(transit.back());
        assertSame(root, shown());
    }

    @Test
    public void switchBranchClearsHistoryAndTheCurrentScreenComesBackFresh() {
        Fragment root = shown();
        transit.switchFragment(B.class, null, true);
        transit.switchFragment(C.class, null, true);
        assertEquals(2, history());
        transit.switchFragment(A.class, null, true);
        assertSame(root, shown());
        assertEquals(0, history());

        transit.switchFragment(C.class, null, true);
        transit.switchBranch(B.class);
        assertTrue(shown() instanceof B);
        assertEquals(0, history());
        assertFalse(transit.back());

        Fragment b = shown();
        transit.switchFragment(B.class, null, false);
        assertTrue(shown() instanceof B);
        assertNotSame(b, shown());
        assertEquals(0, history());
    }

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
            json.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":\"#1020").append(i).append("0\"");
        }
        SkinResources skin = new SkinResources21(base, Utils.getModel(json.append('}').toString(), SkinColors.class));
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], 0xFF102000 + i * 0x10, skin.getColor(ids[i]));
            assertEquals(keys[i], 0xFF102000 + i * 0x10, skin.getColor(ids[i], null));
        }
        assertEquals(base.getColor(R.color.white), skin.getColor(R.color.white));

        skin.setSkinColors(Utils.getModel("{\"header_background\":\"teal-ish\"}", SkinColors.class));
        assertEquals(base.getColor(R.color.app_top_bar_color), skin.getColor(R.color.app_top_bar_color));
        assertEquals(base.getColor(R.color.app_bg_color), skin.getColor(R.color.app_bg_color));
        skin.setSkinColors(null);
        assertEquals(base.getColor(R.color.app_segment_separator), skin.getColor(R.color.app_segment_separator));
    }
}
