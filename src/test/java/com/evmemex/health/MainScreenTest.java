/*
 * Robolectric tests that log in as Anna against a test server and check the main screen, the slide
 * menu, analytics events, server colours and the content-feed flag. Each test can edit the
 * server's JSON state before login, through app() and anna(), or during the run, and a later
 * screen load is then expected to show the change. Interaction goes through view clicks, and
 * host.settle() runs after each click so the fragment transaction or dialog it starts exists
 * before an assertion reads fragment(), history() or the screen texts. Intents the app passes to
 * the system are read from host.handedToSystem.
 */
package com.evmemex.health;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evmemex.health.controller.AnalyticManager;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.adapter.SlideMenuAdapter;
import com.evmemex.health.view.fragment.AboutFragment;
import com.evmemex.health.view.fragment.ContactsFragment;
import com.evmemex.health.view.fragment.ContentFeedFragment;
import com.evmemex.health.view.fragment.ContentFeedListFragment;
import com.evmemex.health.view.fragment.InboxFragment;
import com.evmemex.health.view.fragment.MainFragment;
import com.evmemex.health.view.fragment.MessageFragment;
import com.evmemex.health.view.fragment.ServicesListFragment;
import com.evmemex.health.view.fragment.media.MediaListFragment;
import com.evmemex.health.view.fragment.profile.ProfileFragment;
import com.evmemex.health.view.fragment.profile.UpdateSecurityQuestions;
import com.evmemex.health.view.fragment.task.PlanOfCareListFragment;
import com.evmemex.health.view.view.SlideMenu;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestBase {

    /**
     * Drawer text as host.screenTexts joins it, one entry per line. The first %d is the Inbox
     * badge and the second the Plan of Care badge, so String.format(MENU, 2, 2) expects two unread
     * messages and two tasks.
     */
    private static final String MENU = "Home\nServices\nInbox\n%d\nPlan of Care\n%d\nHealth Ed\nNews\nProfile\nContacts\nAbout\n";

    /**
     * Jackson's with() returns the existing object node or creates an empty one, so tests can put
     * info, colors or marketplace values here before login even if the state lacks them.
     */
    private ObjectNode app() {
        return server.state().with("apps").with("com.evmemex.health.chs");
    }

    /**
     * Anna is the first entry of the users array. The cast assumes that entry is an object node.
     */
    private ObjectNode anna() {
        return (ObjectNode) server.state().withArray("users").get(0);
    }

    /** Taps row i of the dashboard section with the given id. */
    private void tapRow(int section, int i) {
        ((ViewGroup) view(section)).getChildAt(i).performClick();
        // Settling after the click lets the screen or dialog opened by the row exist before the
        // caller asserts on it.
        host.settle();
    }

    /**
     * Zero means a top-level screen is shown; each screen pushed on top of it adds one.
     */
    private int history() {
        return current().getFragmentManager().getBackStackEntryCount();
    }

    /** The dashboard shows the server's data; each tap opens its screen or the dialer. */
    @Test
    public void dashboardShowsServerDataAndEachTapOpensItsScreen() {
        login(ANNA, ANNA_PASS);
        assertTrue(fragment() instanceof MainFragment);
        String screen = host.screenTexts();
        // The dashboard section at R.id.items holds exactly three rows for Anna's data.
        assertEquals(3, ((ViewGroup) view(R.id.items)).getChildCount());
        assertTrue(screen, screen.contains("Inbox\nLab results ready\n") && screen.contains("Read before your visit\n"));
        // This server message must not appear among the dashboard's inbox rows.
        assertFalse(screen, screen.contains("New walking group"));
        assertTrue(screen, screen.contains("News\nFlu shots are here\nWalking group\nHeart month\n"));
        assertTrue(screen, screen.contains("Care Coordinators\nMaria Gomez, RN\n555-0121\nTom Brown, MSW\n555-0122\n"));

        // The first row's name is read before the tap so that the dialog it opens can be matched
        // against it.
        String task = ((TextView) ((ViewGroup) view(R.id.items)).getChildAt(0).findViewById(R.id.namePlan)).getText().toString();
        tapRow(R.id.items, 0);
        assertTrue(dialogText(), dialogText().startsWith(task + "\n"));
        // Closes the dialog with its no button so the dashboard is in front again.
        Host.dialog().findViewById(R.id.btn_no).performClick();
        host.settle();

        tapRow(R.id.items_messages, 0);
        assertTrue(fragment() instanceof MessageFragment);
        assertTrue(host.screenTexts().contains("Lab results ready"));
        // Opening a message from the dashboard pushes exactly one back-stack entry.
        assertEquals(1, history());
        back();
        // Row 1 of the feed section is the second news item, "Walking group".
        tapRow(R.id.content_feed_items, 1);
        assertTrue(fragment() instanceof ContentFeedFragment);
        assertTrue(host.screenTexts().contains("Walking group"));
        back();
        assertTrue(fragment() instanceof MainFragment);
        tapRow(R.id.care_coordinator_items, 1);
        // The dial intent is the last one handed to the system. Row 1 of the coordinators is Tom
        // Brown, whose number 555-0122 becomes the tel: URI.
        Intent dial = host.handedToSystem.get(host.handedToSystem.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0122", dial.getData().toString());
    }

    /**
     * The header opens the drawer; each entry shows its screen with history cleared, under the
     * server's tab name; the badges follow the server's counts.
     */
    @Test
    public void slideMenuSwitchesWithHistoryClearedUnderServerLabelsAndCounts() {
        login(ANNA, ANNA_PASS);
        DrawerLayout drawer = view(R.id.drawer);
        // On the home screen the header's left button opens the drawer.
        click(R.id.left_btn);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(host.screenTexts(), host.screenTexts().contains(String.format(MENU, 2, 2)));
        ListView list = view(R.id.slideMenuContainer);
        // Row 0 is Home. After it reloads, the feed section holds three items.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle();
        assertEquals(3, ((ViewGroup) view(R.id.content_feed_items)).getChildCount());

        // The server's counts change: one message read elsewhere, one more task for today.
        ((ObjectNode) server.state().withArray("messages").get(1)).put("read_date", System.currentTimeMillis() / 1000);
        // The task gets id 105, belongs to user 11 and starts now, also in epoch seconds.
        server.state().withArray("user_tasks").addObject().put("id", 105).put("_user", 11).put("title", "Stretch")
                .put("freq", 2).put("time12h", "8:00 PM").put("start_date", System.currentTimeMillis() / 1000);
        // Pushing a feed item makes the history 1 before the loop, so every menu switch below has
        // to clear it back to 0.
        tapRow(R.id.content_feed_items, 0);
        assertEquals(1, history());
        // labels and screens are parallel arrays. For i below 7 the index is also the row in the
        // drawer list.
        String[] labels = {"Home", "Services", "Inbox", "Plan of Care", "Health Ed", "News", "Profile", "Contacts", "About"};
        Class<?>[] screens = {MainFragment.class, ServicesListFragment.class, InboxFragment.class, PlanOfCareListFragment.class,
                MediaListFragment.class, ContentFeedListFragment.class, ProfileFragment.class, ContactsFragment.class, AboutFragment.class};
        for (int i = 0; i < labels.length; i++) {
            // Off the home screen the header has no menu button; the user swipes the drawer open.
            ((MainActivity) current()).toggleMenu(true);
            host.settle();
            // Only the first seven entries are list rows. Contacts and About are separate views in
            // the drawer and are clicked by id.
            if (i < 7) {
                list = view(R.id.slideMenuContainer);
                list.performItemClick(list.getChildAt(i), i, i);
            } else {
                view(i == 7 ? R.id.contacts : R.id.about).performClick();
            }
            host.settle();
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
            assertEquals(labels[i], screens[i], fragment().getClass());
            // Each switch leaves an empty back stack, whatever was pushed before it.
            assertEquals(0, history());
            // The header title shows the entry's label, e.g. "Plan of Care" for i = 3.
            assertEquals(labels[i], ((TextView) view(R.id.title)).getText().toString());
        }
        ((MainActivity) current()).toggleMenu(true);
        host.settle();
        // The badges now read 1 and 3: two unread messages minus the one marked read, and two
        // tasks plus the one added.
        assertTrue(host.screenTexts(), host.screenTexts().contains(String.format(MENU, 1, 3)));
        ((MainActivity) current()).toggleMenu(true);
        host.settle();
        // The toggleMenu call runs first. Then back on a screen with an empty history leaves no
        // current activity.
        back();
        assertNull(current());
    }

    /** In landscape the menu is fixed beside the content and switches at once. */
    @Test
    @Config(qualifiers = "large-land")
    public void landscapeMenuIsFixedBesideTheContent() {
        login(ANNA, ANNA_PASS);
        // In this configuration the layout has no DrawerLayout at all.
        assertTrue(current().findViewById(R.id.drawer) == null);
        assertTrue(view(R.id.slide_menu).isShown() && view(R.id.fragment_container).isShown());
        // The fixed menu's texts come first on the screen, ahead of the dashboard content.
        assertTrue(host.screenTexts(), host.screenTexts().startsWith(String.format(MENU, 2, 2)));
        // A feed item is pushed first, so the history is 1 when Services is chosen.
        tapRow(R.id.content_feed_items, 0);
        ListView list = view(R.id.slideMenuContainer);
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.settle();
        assertTrue(fragment() instanceof ServicesListFragment);
        // The switch clears the pushed item, and the menu stays visible beside the new screen.
        assertEquals(0, history());
        assertTrue(view(R.id.slide_menu).isShown());
    }

    /** Each screen switch is sent with the tracker id from the app info. */
    @Test
    public void screenSwitchesSendEventsWithTheAppInfoTrackerId() throws Exception {
        // Installs a new AnalyticManager as the static instance before the app info is edited and
        // login runs, so the logged events come from an instance created in this test.
        setStatic(AnalyticManager.class, "instance", new AnalyticManager());
        app().with("info").put("analytics_id", "UA-4242-7");
        login(ANNA, ANNA_PASS);
        tapRow(R.id.items_messages, 0);
        List<String> events = new ArrayList<>();
        // Every line logged under the "Analytics" tag must carry the tracker id as its prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
            assertTrue(item.msg, item.msg.startsWith("UA-4242-7: "));
        }
        // The Home event comes from login and the Message Fragment event from the tap on the first
        // message row.
        assertTrue(events.toString(), events.contains("UA-4242-7: category=Page, action=view, label=Home"));
        assertTrue(events.toString(), events.contains("UA-4242-7: category=Message Fragment, action=view, label=Message"));
    }

    /** The screens use the colours the server sent. */
    @Test
    public void screensUseTheServersColours() {
        // Colours are sent as six-digit hex strings.
        app().with("info").with("colors").put("header_background", "#8C2E4A").put("separator", "#FFE0B2")
                .put("separator_text", "#5D4037").put("screens_background", "#FAFAF0").put("header_text", "#FFF8E1");
        login(ANNA, ANNA_PASS);
        // Parsed colours get full alpha, so "#8C2E4A" is expected as 0xFF8C2E4A.
        assertEquals(0xFF8C2E4A, ((ColorDrawable) view(R.id.header).getBackground()).getColor());
        assertEquals(0xFFFFF8E1, ((TextView) view(R.id.title)).getCurrentTextColor());
        TextView section = view(R.id.plan_of_care_title);
        assertEquals(0xFFFFE0B2, ((ColorDrawable) section.getBackground()).getColor());
        assertEquals(0xFF5D4037, section.getCurrentTextColor());
        // getCurrent() picks the drawable the screen background is drawing now, which must be a
        // GradientDrawable filled with screens_background.
        GradientDrawable screen = (GradientDrawable) fragment().getView().getBackground().getCurrent();
        assertEquals(0xFFFAFAF0, screen.getColor().getDefaultColor());
    }

    /** The marketplace's content-feed flag hides the feed section and menu entry; short answers bring the reminder. */
    @Test
    public void feedOffHidesItsSectionAndShortAnswersBringTheReminder() {
        app().with("marketplace").put("content_feed", false);
        // Anna's second security answer becomes "Rex", three letters. The reminder dialog checked
        // below follows from this.
        anna().put("security_answer_2", "Rex");
        login(ANNA, ANNA_PASS);
        // With content_feed false the dashboard's feed segment is not shown.
        assertFalse(view(R.id.content_segment).isShown());
        assertTrue(dialogText(), dialogText().contains("We have implemented additional security"));
        // button1 is the dialog's positive button; pressing it opens the screen for updating the
        // security questions.
        Host.dialog().findViewById(android.R.id.button1).performClick();
        host.settle();
        assertTrue(fragment() instanceof UpdateSecurityQuestions);
        SlideMenuAdapter menu = ((SlideMenu) view(R.id.navigation)).getAdapter();
        // The list normally holds seven rows, because Contacts and About are separate views.
        // Without News it holds six, and Profile moves from index 6 to index 5.
        assertEquals(6, menu.getCount());
        assertEquals(ProfileFragment.class, menu.getItem(5).getFragmentClass());
    }
}
