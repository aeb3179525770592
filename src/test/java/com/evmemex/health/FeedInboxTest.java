/*
 * Exercises the feed, inbox, message, contacts and about screens end to end. Each test logs in as
 * ANNA, sometimes after adding posts or messages to the server's JSON state, and then reaches the
 * screen through the slide menu. It checks the widgets, the server state and the local database.
 * Gestures are simulated by dispatching MotionEvents to the window's decor view, and scrolling is
 * forced so that further pages load. The last two tests call DataManager directly with null
 * callbacks to check the unread count and how pages are stored.
 */
package com.evmemex.health;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.AbstractBaseDataModel;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.view.fragment.AboutFragment;
import com.evmemex.health.view.fragment.ContactsFragment;
import com.evmemex.health.view.fragment.ContentFeedFragment;
import com.evmemex.health.view.fragment.ContentFeedListFragment;
import com.evmemex.health.view.fragment.InboxFragment;
import com.evmemex.health.view.fragment.MessageFragment;
import com.evmemex.health.view.fragment.media.MediaPDFFragment;
import com.evmemex.health.view.adapter.AbstractPullToRefreshAdapter;
import com.evmemex.health.view.view.MenuItem;
import com.evmemex.health.view.view.SlideMenu;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content feed, the inbox and its messages, contacts and about. */
public class FeedInboxTest extends AppTestBase {

    /** The feed lists the posts with a page per image and the dots, and pages and refreshes. */
    @Test
    public void feedListsPostsWithImagesPagesAndRefreshes() {
        // Adds posts with ids 100 to 107, dated 10 to 17 days ago, so the feed reaches past a
        // first page.
        for (int i = 0; i < 8; i++) addPost(100 + i, "Older post " + i, -10 - i);
        login(ANNA, ANNA_PASS);
        menu(ContentFeedListFragment.class);
        assertTrue(fragment() instanceof ContentFeedListFragment);
        View flu = row("Flu shots are here");
        ViewPager pager = flu.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, flu.findViewById(R.id.view_pager_indicator).getVisibility());
        // A 150-pixel leftward drag on the pager should turn it from page 0 to page 1 instead of
        // scrolling the list.
        drag(pager, -150, 0);
        assertEquals(1, pager.getCurrentItem());
        scrollTo(1);
        // Unlike the flu post, this post's pager shows no dots.
        assertEquals(View.GONE, row("Walking group").findViewById(R.id.view_pager_indicator).getVisibility());

        assertEquals(10, adapterCount());
        scrollTo(9);
        // Showing the last row of the first page loads the next page, and the real count rising
        // from 10 to 12 shows that page brought two more posts.
        assertEquals(12, adapterCount());

        addPost(200, "Fresh news", 0);
        scrollTo(0);
        // A 400-pixel downward drag at the list's top is the pull-to-refresh gesture. The reload
        // brings back a first page of 10, and the newly added post, dated now, appears in it.
        drag(list(), 0, 400);
        assertEquals(10, adapterCount());
        assertTrue(host.screenTexts().contains("Fresh news"));
    }

    /** A post opens with its images and body, and the view is recorded on the server. */
    @Test
    public void postOpensAndItsViewIsRecorded() {
        login(ANNA, ANNA_PASS);
        menu(ContentFeedListFragment.class);
        // A drag of zero distance acts as a tap on the title, which opens the post.
        drag(row("Flu shots are here").findViewById(R.id.txt_title), 0, 0);
        assertTrue(fragment() instanceof ContentFeedFragment);
        assertTrue(host.screenTexts().contains("Flu shots are here"));
        assertEquals(2, ((ViewPager) view(R.id.view_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.view_pager_indicator).getVisibility());
        assertTrue(webText(R.id.web_body).contains("Flu shots are free for all patients."));
        // A post view is logged under kind post with an empty type, exactly once.
        assertEquals(1, logged("post", 1, ""));
    }

    /** The inbox lists the messages, marks the unread ones, pages, and the badge follows the server. */
    @Test
    public void inboxListsMarksUnreadPagesAndFollowsTheCount() {
        // A readDaysAgo of 1 gives these eight messages a read date one day back, so they don't
        // add to the badge.
        for (int i = 0; i < 8; i++) addMessage(100 + i, "Old note " + i, -10 - i, 1);
        login(ANNA, ANNA_PASS);
        menu(InboxFragment.class);
        assertTrue(unread(row("Lab results ready")));
        assertTrue(unread(row("Read before your visit")));
        assertFalse(unread(row("New walking group")));
        assertEquals("2", badge());

        assertEquals(10, adapterCount());
        scrollTo(9);
        assertEquals(12, adapterCount());

        // A readDaysAgo of 0 stores read_date 0, so after the refresh this message shows as unread
        // and the badge goes from 2 to 3.
        addMessage(200, "Flu clinic open", 0, 0);
        scrollTo(0);
        drag(list(), 0, 400);
        assertTrue(unread(row("Flu clinic open")));
        assertEquals("3", badge());
    }

    /** A message opens, is read on the server and here, and its phone, mail and link are used. */
    @Test
    public void messageOpensIsReadAndItsActionsAreRecorded() {
        login(ANNA, ANNA_PASS);
        menu(InboxFragment.class);
        drag(row("Lab results ready"), 0, 0);
        assertTrue(fragment() instanceof MessageFragment);
        assertTrue(webText(R.id.web_body).contains("Your latest results are ready."));
        // Opening the message sets a non-zero read_date both on the server and in the local table,
        // and the unread count drops from 2 to 1.
        assertNotEquals(0, serverMessage(1).path("read_date").asLong());
        assertNotEquals(0, DataBaseGateway.getInstance().getMessage(1).getReadDate());
        assertEquals(1, TheApplication.getInstance().getUnreadMessagesCount());

        // Phone and mail clicks hand DIAL and SENDTO intents to the system, and each is logged
        // once on the server with its own type.
        click(R.id.text_phone_number);
        assertEquals("tel:555-0111", lastIntent(Intent.ACTION_DIAL).getData().toString());
        click(R.id.text_email);
        assertEquals("kim@example.com", lastIntent(Intent.ACTION_SENDTO).getData().getSchemeSpecificPart());
        assertEquals(1, logged("message", 1, "phone"));
        assertEquals(1, logged("message", 1, "mail"));

        // On the message screen the header's left button returns to the inbox list, which row
        // needs.
        click(R.id.left_btn);
        drag(row("New walking group"), 0, 0);
        click(R.id.text_web_link);
        // The expected link is the server endpoint with its API path swapped for a file path on
        // the same server.
        assertEquals(server.getEndpoint().replace("/api/v2", "/files/note.txt"),
                lastIntent(Intent.ACTION_VIEW).getData().toString());
        assertEquals(1, logged("message", 3, "link"));
    }

    /** A message's internal link opens the media item it names. */
    @Test
    public void internalLinkOpensTheMediaItem() {
        login(ANNA, ANNA_PASS);
        menu(InboxFragment.class);
        drag(row("Read before your visit"), 0, 0);
        assertEquals("Care guide", ((TextView) view(R.id.text_web_link)).getText().toString());
        click(R.id.text_web_link);
        // This link names a media item and opens MediaPDFFragment inside the app, with no intent
        // handed to the system.
        assertTrue(fragment() instanceof MediaPDFFragment);
        assertTrue(host.screenTexts().contains("Your plan explained"));
        assertEquals(1, logged("message", 2, "link"));
    }

    /** A swiped message's delete removes it on the server, here and from the list. */
    @Test
    public void swipedMessageIsDeleted() {
        login(ANNA, ANNA_PASS);
        menu(InboxFragment.class);
        View row = row("Lab results ready");
        View delete = row.findViewById(R.id.btn_delete);
        int full = row.findViewById(R.id.linear_item).getWidth();
        // Swiping the row's foreground 150 pixels left narrows it, exposing the delete button.
        drag(row.findViewById(R.id.linear_item), -150, 0);
        assertTrue(row.findViewById(R.id.linear_item).getWidth() < full);
        delete.performClick();
        // performClick only starts the delete; settle lets the request and the list update finish.
        host.settle();
        assertTrue(serverMessage(1).path("_deleted").asBoolean());
        assertNull(DataBaseGateway.getInstance().getMessage(1));
        assertFalse(host.screenTexts().contains("Lab results ready"));
        // The deleted message was unread, so the badge falls from 2 to 1.
        assertEquals("1", badge());
    }

    /** Contacts list the server's contacts, with call and e-mail buttons. */
    @Test
    public void contactsHaveCallAndMailButtons() {
        login(ANNA, ANNA_PASS);
        // Contacts and About are opened by their menu view ids, not through menu(), which matches
        // rows by fragment class.
        click(R.id.left_btn);
        click(R.id.contacts);
        assertTrue(fragment() instanceof ContactsFragment);
        String texts = host.screenTexts();
        // Contacts appear in server order, each with its name, phone and e-mail on separate lines;
        // the last entry has no e-mail.
        assertTrue(texts, texts.contains("Front desk\n555-0100\noffice@example.com\nNurse line\n555-0199\nEmergency\n911"));
        ListView contacts = view(R.id.list_container);
        // getChildAt indexes visible rows, so child 0 is the first contact only while the list is
        // at its top.
        contacts.getChildAt(0).findViewById(R.id.phone).performClick();
        host.settle();
        assertEquals("tel:555-0100", lastIntent(Intent.ACTION_DIAL).getData().toString());
        contacts.getChildAt(0).findViewById(R.id.email).performClick();
        host.settle();
        assertEquals("office@example.com", lastIntent(Intent.ACTION_SENDTO).getData().getSchemeSpecificPart());
    }

    /** About shows the server's about text. */
    @Test
    public void aboutShowsTheServersText() {
        login(ANNA, ANNA_PASS);
        click(R.id.left_btn);
        click(R.id.about);
        assertTrue(fragment() instanceof AboutFragment);
        assertTrue(webText(R.id.about_text).contains("Your care team, your plan and your health news in one place."));
    }

    /** Reading an unread message and deleting an unread one each lower the unread count once. */
    @Test
    public void unreadCountFollowsReadsAndDeletes() {
        login(ANNA, ANNA_PASS);
        DataBaseGateway db = DataBaseGateway.getInstance();
        // Messages 1 and 2 are the unread ones; message 3 is read.
        assertEquals(2, unreadCount());
        CHMessage lab = db.getMessage(1);
        DataManager.readMessage(null, lab);
        host.settle();
        DataManager.readMessage(null, lab);
        host.settle();
        // readMessage ran twice on the same message, yet the count dropped by one only.
        assertEquals(1, unreadCount());
        assertNotEquals(0, db.getMessage(1).getReadDate());

        // Message 3 was already read, so deleting it leaves the count at 1.
        DataManager.deleteMessage(null, db.getMessage(3));
        host.settle();
        assertEquals(1, unreadCount());
        serverMessage(2).put("_deleted", true);
        DataManager.deleteMessage(null, db.getMessage(2));
        host.settle();
        // While the server item already carries _deleted, the delete doesn't take effect locally:
        // message 2 stays stored and the count stays at 1.
        assertEquals(1, unreadCount());
        assertNotNull(db.getMessage(2));
        serverMessage(2).remove("_deleted");
        // With the flag removed, the same delete goes through, removing message 2 and bringing the
        // count to 0.
        DataManager.deleteMessage(null, db.getMessage(2));
        host.settle();
        assertEquals(0, unreadCount());
        assertNull(db.getMessage(2));
        assertNull(db.getMessage(3));
    }

    /** A first page replaces the stored feed and messages; a later feed page is not stored, a later message page is added. */
    @Test
    public void firstPageReplacesTheStoredListLaterPagesDoNot() {
        login(ANNA, ANNA_PASS);
        DataBaseGateway db = DataBaseGateway.getInstance();
        // Item 4 is flagged deleted so that the page starting at 2 holds only item 3.
        serverPost(4).put("_deleted", true);
        serverMessage(4).put("_deleted", true);
        DataManager.getContentFeed(null, 0, 2, true);
        DataManager.getMessages(null, 0, 2, true);
        host.settle();
        // The first page replaced everything stored at login, leaving only ids 1 and 2 in both
        // tables.
        assertEquals("[1, 2]", ids(db.getContentFeed(0, 100)));
        assertEquals("[1, 2]", ids(db.getMessages(0, 100)));
        DataManager.getContentFeed(null, 2, 2, true);
        DataManager.getMessages(null, 2, 2, true);
        host.settle();
        assertEquals("[1, 2]", ids(db.getContentFeed(0, 100)));
        // The later page leaves the stored feed unchanged but adds message 3 to the stored
        // messages.
        assertEquals("[1, 2, 3]", ids(db.getMessages(0, 100)));
    }

    // ---- helpers

    private static int unreadCount() {
        return TheApplication.getInstance().getUnreadMessagesCount();
    }

    /**
     * Turns the items into a string of ids such as "[1, 2]" for a compact assertion.
     */
    private static String ids(List<? extends AbstractBaseDataModel> items) {
        List<Integer> ids = new ArrayList<>();
        for (AbstractBaseDataModel item : items) ids.add(item.getId());
        return ids.toString();
    }

    /** Opens the slide menu with the header's menu button and taps the row of the given screen. */
    private void menu(Class<?> screen) {
        click(R.id.left_btn);
        ListView rows = view(R.id.slideMenuContainer);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Matches rows by the fragment class their MenuItem opens. The click uses the visible
            // child at i, which assumes the menu is not scrolled.
            if (((MenuItem) rows.getAdapter().getItem(i)).getFragmentClass() == screen) {
                rows.performItemClick(rows.getChildAt(i), i, i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no menu row for " + screen);
    }

    private ListView list() {
        // PullToRefreshListView wraps the actual ListView; the helpers scroll and search that
        // inner list.
        return ((PullToRefreshListView) view(R.id.list_container)).getRefreshableView();
    }

    /** The number of items the list holds, without its loader row. */
    private int adapterCount() {
        // The inner ListView wraps the app's adapter in a HeaderViewListAdapter for its header
        // rows, and getRealCount on the unwrapped adapter leaves out the loader row.
        return ((AbstractPullToRefreshAdapter<?>) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter()).getRealCount();
    }

    /** The shown list row whose title reads title. */
    private View row(String title) {
        ListView l = list();
        // Only rows currently laid out are searched, so a caller scrolls first when the row may be
        // off screen.
        for (int i = 0; i < l.getChildCount(); i++) {
            TextView t = l.getChildAt(i).findViewById(R.id.txt_title);
            if (t != null && title.contentEquals(t.getText())) return l.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in\n" + host.screenTexts());
    }

    /** Scrolls the list so that adapter row n shows, and lets the list come to rest there. */
    private void scrollTo(int n) {
        ListView l = list();
        // setSelection counts header rows too, so adding them turns n into an adapter index.
        l.setSelection(n + l.getHeaderViewsCount());
        host.settle();
        ((AbsListView.OnScrollListener) view(R.id.list_container)).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.settle();
    }

    /** A finger put down on v's middle, moved by dx, dy in ten steps and lifted. */
    private void drag(View v, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The touch starts at the view's horizontal middle and at most 20 pixels down; on a
        // 300-pixel row it starts 20 pixels from the top.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + Math.min(v.getHeight() / 2f, 20);
        View root = current().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // All events share down time t, and moves come 20 ms apart. Each of the ten steps covers a
        // tenth of the offset, so a dx of -150 moves 15 pixels left per step. The UP comes at the
        // full offset, 220 ms after the down.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        host.settle();
    }

    /** An unread row has the white arrow; a read one the plain arrow. */
    private static boolean unread(View row) {
        // Robolectric's shadow reports the resource a drawable was created from, which tells the
        // two arrows apart.
        return shadowOf(((ImageView) row.findViewById(R.id.img_right_circle)).getDrawable()).getCreatedFromResId() == R.drawable.arrow_white;
    }

    /** The unread count on the slide menu's Inbox row. */
    private String badge() {
        ListView rows = view(R.id.slideMenuContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // SlideMenu.INBOX_ITEM is used as a view id to pick the Inbox row out of the visible
            // menu rows.
            TextView title = rows.getChildAt(i).findViewById(SlideMenu.INBOX_ITEM);
            if (title != null) {
                TextView count = rows.getChildAt(i).findViewById(R.id.count_element);
                // A hidden count reads as "", so no unread messages compares as empty rather than
                // "0".
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        }
        throw new AssertionError("no inbox row in the menu");
    }

    private String webText(int id) {
        // The WebView shadow records the last loadDataWithBaseURL call, and data is the HTML the
        // screen loaded.
        return shadowOf((WebView) view(id)).getLastLoadDataWithBaseURL().data;
    }

    private Intent lastIntent(String action) {
        // Searches from the end, so the most recent intent with the action is returned.
        for (int i = host.handedToSystem.size() - 1; i >= 0; i--) {
            if (action.equals(host.handedToSystem.get(i).getAction())) return host.handedToSystem.get(i);
        }
        throw new AssertionError("no " + action + " in " + host.handedToSystem);
    }

    /** How often the server logged the use of kind id with type. */
    private int logged(String kind, int id, String type) {
        int n = 0;
        // withArray creates the log array when it is absent, and path turns missing fields into
        // empty text or 0, so malformed entries just don't match.
        for (JsonNode e : server.state().withArray("log")) {
            if (kind.equals(e.path("kind").asText()) && e.path("id").asInt() == id && type.equals(e.path("type").asText())) n++;
        }
        return n;
    }

    private ObjectNode serverMessage(int id) {
        return serverItem("messages", id);
    }

    private ObjectNode serverPost(int id) {
        return serverItem("posts", id);
    }

    private ObjectNode serverItem(String list, int id) {
        for (JsonNode m : server.state().withArray(list)) {
            // Returns the live node, so put and remove on it change the server's state directly.
            if (m.path("id").asInt() == id) return (ObjectNode) m;
        }
        throw new AssertionError("no " + list + " " + id);
    }

    private void addPost(int id, String title, int days) {
        // Dates are Unix seconds plus days times 86400; days -10 gives now minus 864000. Each
        // added post carries one image served by the local server.
        server.state().withArray("posts").addObject().put("id", id).put("title", title).put("name", "Care team")
                .put("date", System.currentTimeMillis() / 1000 + days * 86400L).put("teaser", "<p>" + title + "</p>")
                .put("body", "<p>" + title + "</p>").putArray("images").add(server.getEndpoint().replace("/api/v2", "/files/post1.png"));
    }

    private void addMessage(int id, String title, int days, int readDaysAgo) {
        long now = System.currentTimeMillis() / 1000;
        // A readDaysAgo of 0 stores read_date 0 (unread); otherwise read_date is that many days
        // before now. _user 11 is the user whose password LoginTest's reset test checks.
        server.state().withArray("messages").addObject().put("id", id).put("_user", 11).put("title", title)
                .put("description", "<p>" + title + "</p>").put("sender_name", "Care team").put("sender_email", "")
                .put("sender_phone", "").put("date", now + days * 86400L).put("read_date", readDaysAgo == 0 ? 0 : now - readDaysAgo * 86400L)
                .put("link", "").put("internal_link", 0).put("internal_link_title", "").put("external_link", "");
    }
}
