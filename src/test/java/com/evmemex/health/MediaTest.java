/*
 * Robolectric tests for the services list and detail, the health-education media screens and links
 * passed to the system. Each test reaches its screen as a user would: openFromMenu logs in, opens
 * the drawer by drawing frames, and clicks a menu row. drag feeds touch events to the
 * pull-to-refresh list to reload it or load its next page. Results are turned into strings so
 * whole lists can be compared in order: uses() reads the server's "log" array and handed() reads
 * the intents given to the system. base() is the server endpoint without "/api/v2", the root under
 * which the test files are served.
 */
package com.evmemex.health;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evmemex.health.model.CHMedia;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.activity.VideoActivity;
import com.evmemex.health.view.adapter.AbstractPullToRefreshAdapter;
import com.evmemex.health.view.fragment.AbstractFragment;
import com.evmemex.health.view.fragment.MessageFragment;
import com.evmemex.health.view.fragment.ServiceItemFragment;
import com.evmemex.health.view.fragment.media.MediaFactory;
import com.evmemex.health.view.fragment.media.MediaItemFragment;
import com.evmemex.health.view.fragment.media.MediaListFragment;
import com.evmemex.health.view.fragment.media.MediaMP3Fragment;
import com.evmemex.health.view.fragment.media.MediaMP4Fragment;
import com.evmemex.health.view.fragment.media.MediaPDFFragment;
import com.evmemex.health.view.fragment.media.MediaTxtFragment;
import com.evmemex.health.view.fragment.media.MediaVimeoFragment;
import com.evmemex.health.view.fragment.media.MediaYoutubeFragment;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import host.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Services, health-education media and external links. */
public class MediaTest extends AppTestBase {
    /**
     * Row indices of the drawer list: Home is 0, then Services, Inbox, Plan of Care and Health Ed.
     */
    private static final int SERVICES_ROW = 1, INBOX_ROW = 2, HEALTH_ED_ROW = 4;

    /** Logs in as Anna and opens a row of the slide menu, as the user does in portrait. */
    private void openFromMenu(int row) {
        login(ANNA, ANNA_PASS);
        // Login can return before MainActivity is current. Up to three settles wait for it, and
        // the loop does not fail if it never comes.
        for (int i = 0; i < 3 && !(current() instanceof MainActivity); i++) host.settle();
        click(R.id.left_btn);
        // The click starts the drawer opening; frames are drawn until it is open. slide(false)
        // after the item click waits until the drawer has closed.
        slide(true);
        ListView menu = view(R.id.slideMenuContainer);
        menu.performItemClick(menu.getChildAt(row), row, row);
        slide(false);
        host.settle();
    }

    /** Draws frames until the drawer has slid open or shut: it moves only as it is drawn. */
    private void slide(boolean open) {
        DrawerLayout drawer = view(R.id.drawer);
        View root = drawer.getRootView();
        // The canvas matches the root's size so each draw call runs the drawer's animation step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // The loop stops at most after 200 frames of 16 ms, about 3.2 s of looper time, and
        // earlier once the drawer reaches the wanted state. It does not fail if that state is
        // never reached.
        for (int i = 0; i < 200 && drawer.isDrawerOpen(Gravity.LEFT) != open; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** A finger drag over the view, from one height to another. */
    private void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // The finger moves straight up or down along the view's horizontal middle.
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        // The UP event comes 120 ms after the DOWN, 20 ms after the last move, at the target
        // height.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
        host.settle();
    }

    /** The number of items in the shown list, without its loader row. */
    private int count() {
        // The list wraps its adapter in a HeaderViewListAdapter because it has header or footer
        // rows. getRealCount on the inner adapter leaves out the loader row.
        return ((AbstractPullToRefreshAdapter<?>) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter()).getRealCount();
    }

    private ListView list() {
        return ((PullToRefreshListView) view(R.id.list_container)).getRefreshableView();
    }

    /** Taps the row of the n-th item (from 0) of the shown list. */
    private void tapItem(int n) {
        // The list's position 0 is its header, so item n sits at position n + 1. No row view is
        // passed.
        list().performItemClick(null, n + 1, n + 1);
        host.settle();
    }

    /** The uses the server logged, as "kind id type". */
    private List<String> uses() {
        List<String> uses = new ArrayList<>();
        for (JsonNode u : server.state().withArray("log"))
            uses.add(u.path("kind").asText() + " " + u.path("id").asInt() + " " + u.path("type").asText());
        return uses;
    }

    private String base() {
        return server.getEndpoint().replace("/api/v2", "");
    }

    private List<String> handed() {
        List<String> handed = new ArrayList<>();
        // getSchemeSpecificPart is decoded, so "%20" in a mailto query appears as a space in the
        // result.
        for (Intent i : host.handedToSystem) handed.add(i.getAction() + " " + i.getScheme() + ":" + i.getData().getSchemeSpecificPart());
        return handed;
    }

    private String loadedUrl(int webViewId) {
        // Reads the last URL passed to loadUrl on the WebView with that id in the current
        // fragment's view.
        return shadowOf((WebView) fragment().getView().findViewById(webViewId)).getLastLoadedUrl();
    }

    private ObjectNode stateItem(String list, int id) {
        // Returns the first entry with a matching id. If none matches, it throws an AssertionError
        // naming the list and id, which fails the test.
        for (JsonNode n : server.state().withArray(list)) if (n.path("id").asInt() == id) return (ObjectNode) n;
        throw new AssertionError(list + " " + id);
    }

    // ---- services

    /** The services list shows the server's services; a pull reloads it, the end loads the next page. */
    @Test
    public void servicesListRefreshesAndPages() {
        ArrayNode services = server.state().withArray("services");
        // Adds services 5 to 14, ten more rows after the server's existing ones, so they span more
        // than one page.
        for (int id = 5; id <= 14; id++)
            services.addObject().put("id", id).put("title", "Service " + id).put("teaser", "").put("description", "");
        openFromMenu(SERVICES_ROW);
        assertTrue(host.screenTexts(), host.screenTexts().startsWith("Services\nNurse line\nTalk to a nurse, day or night\nDiabetes clinic"));
        // The first page holds ten services.
        assertEquals(10, count());

        // Renames service 1 on the server only. The screen must show the new title after the pull
        // below.
        stateItem("services", 1).put("title", "Nurse line 24/7");
        // Dragging down from near the top, from 20 to 400, is the pull that reloads the list.
        drag(view(R.id.list_container), 20, 400);
        assertTrue(host.screenTexts(), host.screenTexts().contains("Nurse line 24/7"));

        // Three upward drags scroll to the end, where the next page loads, bringing the count to
        // 14.
        for (int i = 0; i < 3; i++) drag(view(R.id.list_container), 400, 20);
        assertTrue(host.screenTexts(), host.screenTexts().contains("Service 14"));
        assertEquals(14, count());
    }

    /** A service shows its description and buttons; each records its use and hands the address to the system. */
    @Test
    public void serviceButtonsRecordUseAndHandOff() {
        openFromMenu(SERVICES_ROW);
        tapItem(0);
        assertTrue(fragment() instanceof ServiceItemFragment);
        assertTrue(host.screenTexts(), host.screenTexts().contains("555-0199\nnurse@example.com\nHow it works"));
        WebView body = view(R.id.web_body);
        // The description is loaded as HTML through loadDataWithBaseURL, not through loadUrl.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<b>24 hours a day</b>"));

        click(R.id.text_phone_number);
        click(R.id.text_email);
        click(R.id.text_web);
        // The order matches the click order: phone gives DIAL, e-mail gives SENDTO and the web
        // button gives VIEW on the file address.
        assertEquals(Arrays.asList("android.intent.action.DIAL tel:555-0199", "android.intent.action.SENDTO mailto:nurse@example.com",
                "android.intent.action.VIEW " + base() + "/files/note.txt"), handed());
        // Each button logs kind "service", the service id 1 and the button's type.
        assertEquals(Arrays.asList("service 1 phone", "service 1 mail", "service 1 link"), uses());

        // Only the buttons whose fields are filled show: Cardiac rehab has no e-mail.
        back();
        // Opens the third service in the list.
        tapItem(2);
        assertEquals(View.VISIBLE, view(R.id.text_phone_number).getVisibility());
        assertEquals(View.GONE, view(R.id.text_email).getVisibility());
        // The web button's text comes from the service's data, not a fixed label.
        assertEquals("Programme guide", ((TextView) view(R.id.text_web)).getText().toString());
    }

    /** Links in a description open through the system; a web link no app can open gives the app's dialog. */
    @Test
    public void externalLinksGoToTheSystemOrTheAppsDialog() {
        openFromMenu(SERVICES_ROW);
        tapItem(0);
        WebView body = view(R.id.web_body);
        // true means the app handles the link itself and passes it on, instead of loading it in
        // the WebView.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, base() + "/files/guide.pdf"));
        host.settle();
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "mailto:desk@example.com"));
        host.settle();
        // The query string is kept; handed() shows it decoded.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "mailto:desk@example.com?subject=Visit%20at%2010:30"));
        host.settle();
        assertEquals(Arrays.asList("android.intent.action.VIEW " + base() + "/files/guide.pdf",
                "android.intent.action.SENDTO mailto:desk@example.com", "android.intent.action.SENDTO mailto:desk@example.com?subject=Visit at 10:30"), handed());

        // From here, starting an activity that no installed app resolves fails, which is what
        // triggers the app's dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.text_web);
        assertTrue(dialogText(), dialogText().contains("mail app not found on the device."));
        // Only this button click is logged; the three links from the description added no entries.
        assertEquals(Arrays.asList("service 1 link"), uses());
    }

    // ---- media

    /** The media list shows the server's media items, the next page at its end. */
    @Test
    public void mediaListShowsTheServersItems() {
        openFromMenu(HEALTH_ED_ROW);
        assertTrue(fragment() instanceof MediaListFragment);
        assertTrue(host.screenTexts(), host.screenTexts().startsWith("Health Ed\nWelcome note\nStart here\nCare guide\nYour plan explained"));
        for (int i = 0; i < 3; i++) drag(view(R.id.list_container), 400, 20);
        assertTrue(host.screenTexts(), host.screenTexts().contains("Step log"));
        // The list holds 14 media items once its later pages have loaded.
        assertEquals(14, count());
    }

    /** Text and PDF load their URL, MP3 plays the server's file, other types open the document view; each is recorded. */
    @Test
    public void eachMediaTypeOpensItsScreen() {
        // Documents and PDFs are shown by loading this resource string followed by the URL-encoded
        // file address.
        String docs = RuntimeEnvironment.getApplication().getString(R.string.google_docs_link);
        openFromMenu(HEALTH_ED_ROW);
        tapItem(0);
        assertTrue(fragment() instanceof MediaTxtFragment);
        // The text item loads its file address directly, with no prefix.
        assertEquals(base() + "/files/note.txt", loadedUrl(R.id.txt_reader));
        back();
        tapItem(1);
        assertTrue(fragment() instanceof MediaPDFFragment);
        assertEquals(docs + Uri.encode(base() + "/files/guide.pdf"), loadedUrl(R.id.txt_reader));
        back();
        tapItem(2);
        assertTrue(fragment() instanceof MediaItemFragment);
        // File type 2, a slides file here, opens the document view and loads it through the docs
        // prefix into web_body.
        assertEquals(docs + Uri.encode(base() + "/files/slides.ppt"), loadedUrl(R.id.web_body));
        back();
        tapItem(3);
        Fragment mp3 = fragment();
        assertTrue(mp3 instanceof MediaMP3Fragment);
        // No dialog is expected when the MP3 screen opens.
        assertEquals("", dialogText());
        click(R.id.btn_play_youtube_video);
        // The screen's private mediaPlayer field is read through reflection.
        MediaPlayer player = ReflectionHelpers.getField(mp3, "mediaPlayer");
        // The shadow's data source keeps the address in its own dataSource field, read through
        // reflection too.
        assertEquals(base() + "/files/relax.mp3", ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
        // Robolectric's player reaches PLAYBACK_COMPLETED after play, so the whole play path ran.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
        // The third field is the file type: item 1 is text (8), item 2 PDF (1), item 3 a document
        // (2) and item 4 MP3 (3).
        assertEquals(Arrays.asList("media 1 8", "media 2 1", "media 3 2", "media 4 3"), uses());
    }

    /** MP4 plays in VideoActivity from the server's file, Vimeo from the stream its page names. */
    @Test
    public void mp4AndVimeoPlayInTheVideoScreen() {
        openFromMenu(HEALTH_ED_ROW);
        // Row 8 is media 9, file type 7 (MP4), and row 6 is media 7, file type 6 (Vimeo), matching
        // the log check below.
        tapItem(8);
        assertTrue(fragment() instanceof MediaMP4Fragment);
        assertVideoPlays(base() + "/files/clip360.mp4");
        back();
        tapItem(6);
        assertTrue(fragment() instanceof MediaVimeoFragment);
        // For Vimeo the path is the HLS stream the lookup found, not the item's own URL.
        assertVideoPlays(base() + "/files/clip.m3u8");
        assertEquals(Arrays.asList("media 9 7", "media 7 6"), uses());
    }

    private void assertVideoPlays(String path) {
        click(R.id.btn_play_youtube_video);
        // The play button starts VideoActivity rather than playing inside the fragment.
        assertTrue(current() instanceof VideoActivity);
        VideoView video = view(R.id.video);
        assertEquals(path, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // The progress bar is hidden once the video plays. back() then returns to the media
        // screen.
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
        back();
    }

    /** A message's internal link to a YouTube item plays it in the player stand-in. */
    @Test
    public void youtubeFromAMessageShowsThePlayer() {
        // Message 2 now links internally to media item 6, which is of YouTube type (5).
        stateItem("messages", 2).put("internal_link", 6).put("internal_link_title", "Chair exercises");
        openFromMenu(INBOX_ROW);
        ListView inbox = list();
        // Searches the visible inbox rows for the message's title and clicks the matching row.
        for (int i = 0; i < inbox.getChildCount(); i++) {
            View title = inbox.getChildAt(i).findViewById(R.id.txt_title);
            if (title != null && ((TextView) title).getText().toString().equals("Read before your visit")) inbox.getChildAt(i).performClick();
        }
        host.settle();
        assertTrue(fragment() instanceof MessageFragment);
        click(R.id.text_web_link);
        assertTrue(fragment() instanceof MediaYoutubeFragment);
        click(R.id.btn_play_youtube_video);
        assertTrue(current() instanceof VideoActivity);
        assertTrue(host.screenTexts(), host.screenTexts().contains("YouTube video chairEx01"));
        // The play is logged for media 6 with file type 5.
        assertTrue(uses().contains("media 6 5"));

        // Without a network the player reports its failure: the app's dialog, whose OK goes back.
        back();
        // A null active network info means the device reports no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.btn_play_youtube_video);
        assertTrue(dialogText(), dialogText().contains("No internet connection."));
        Host.dialog().findViewById(android.R.id.button1).performClick();
        host.settle();
        // After OK the YouTube screen is in front again.
        assertTrue(fragment() instanceof MediaYoutubeFragment);
    }

    // ---- the rules these rest on

    /** MediaFactory picks the screen from the file type; any other type opens the document view. */
    @Test
    public void mediaFactoryPicksTheScreenPerFileType() throws Exception {
        openFromMenu(HEALTH_ED_ROW);
        // Indexed by file type 0 to 12. Index 13 checks the unknown type 42, which must open the
        // document view.
        Class<?>[] screens = {MediaItemFragment.class, MediaPDFFragment.class, MediaItemFragment.class, MediaMP3Fragment.class,
                MediaItemFragment.class, MediaYoutubeFragment.class, MediaVimeoFragment.class, MediaMP4Fragment.class,
                MediaTxtFragment.class, MediaItemFragment.class, MediaItemFragment.class, MediaItemFragment.class,
                MediaItemFragment.class, MediaItemFragment.class};
        for (int type = 0; type < screens.length; type++) {
            int fileType = type == 13 ? 42 : type;
            CHMedia media = new ObjectMapper().readValue("{\"id\":1,\"title\":\"T\",\"file_type\":" + fileType
                    + ",\"url_to_file\":\"" + base() + "/files/note.txt\"}", CHMedia.class);
            // The factory is called directly with media parsed from JSON, so only the file type
            // differs between rounds.
            new MediaFactory((AbstractFragment) fragment()).startMedia(media);
            // Commits the pushed fragment at once so fragment() reports it.
            current().getFragmentManager().executePendingTransactions();
            assertEquals("type " + fileType, screens[type], fragment().getClass());
            // Pops back to the list before the next type, so each round starts from the same
            // screen.
            current().getFragmentManager().popBackStackImmediate();
        }
        host.settle();
        // On API > 20 the list hands YouTube items to the system instead.
        tapItem(5);
        assertTrue(fragment() instanceof MediaListFragment);
        // Item 5, of YouTube type, gives a VIEW intent for its watch URL instead of a fragment.
        assertEquals(Arrays.asList("android.intent.action.VIEW " + base() + "/watch?v=chairEx01"), handed());
    }

    /** The Vimeo lookup plays the HLS stream, else the MP4 one, else shows the app's error dialog. */
    @Test
    public void vimeoLookupPrefersHlsThenMp4ThenTheDialog() throws Exception {
        server.state().withArray("media").addObject().put("id", 16).put("title", "Gone").put("file_type", 6)
                .put("url_to_file", "{base}/vimeo/video/70003");
        // Parallel to ids. null means no video path is set and the error dialog shows, as for
        // video 70003.
        String[] expected = {base() + "/files/clip.m3u8", base() + "/files/clip360.mp4", null};
        int[] ids = {70001, 70002, 70003};
        for (int i = 0; i < ids.length; i++) {
            CHMedia media = new ObjectMapper().readValue("{\"id\":1,\"title\":\"V\",\"file_type\":6,\"url_to_file\":\""
                    + base() + "/vimeo/video/" + ids[i] + "\"}", CHMedia.class);
            // VideoActivity is started directly with the media under the CM_MEDIA_MP4 extra,
            // without the list.
            host.start(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("CM_MEDIA_MP4", media));
            host.settle();
            VideoView video = view(R.id.video);
            assertEquals(expected[i], shadowOf(video).getVideoPath());
            // Only the third lookup, which finds no stream, shows the error dialog.
            assertEquals(i == 2, dialogText().contains("Can't find vimeo video stream"));
        }
    }
}
