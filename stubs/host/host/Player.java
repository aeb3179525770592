/*
 * Stand-in for the device's media stack (part of the host): a MediaPlayer or VideoView given an
 * http address streams it from there. A stream that answers is prepared and fully buffered; one
 * that doesn't gives the player's I/O error, as on a device.
 */
package host;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

final class Player {
    private static final List<MediaPlayer> players = new ArrayList<>();
    /** The path each VideoView was last prepared for. */
    private static final Map<VideoView, String> videos = new WeakHashMap<>();

    private Player() {
    }

    /** Called for each new host: the media players the app makes from now on stream their source. */
    static void install() {
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(Player::open);
    }

    /** The length of a source that answers (its size at 128 kbit/s, at least a second); -1 if it doesn't. */
    static int fetch(String address) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
            long size = 0;
            try (InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) size += n;
            }
            return (int) Math.max(1000, size * 8 / 128);
        } catch (Exception e) {
            return -1;
        }
    }

    private static ShadowMediaPlayer.MediaInfo open(DataSource source) {
        int duration = fetch(ReflectionHelpers.getField(source, "dataSource"));
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Math.max(duration, 0), 0);
        if (duration < 0) info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        return info;
    }

    /**
     * One pass of the media stack: prepared players report their stream buffered, and each
     * VideoView on the screen given a new path streams it (prepared, or its error listener).
     */
    static void pass(Activity activity) {
        for (MediaPlayer p : new ArrayList<>(players)) {
            ShadowMediaPlayer s = shadowOf(p);
            MediaPlayer.OnBufferingUpdateListener l = ReflectionHelpers.getField(p, "mOnBufferingUpdateListener");
            if (s.isPrepared() && s.getState() != ShadowMediaPlayer.State.END && l != null) {
                players.remove(p);
                l.onBufferingUpdate(p, 100);
            }
        }
        if (activity != null) videos(activity.getWindow().getDecorView());
    }

    private static void videos(View v) {
        if (v instanceof VideoView) {
            ShadowVideoView s = shadowOf((VideoView) v);
            String path = s.getVideoPath() != null ? s.getVideoPath() : s.getVideoURIString();
            if (path != null && !path.equals(videos.get(v))) {
                videos.put((VideoView) v, path);
                if (fetch(path) >= 0) {
                    if (s.getOnPreparedListener() != null) s.getOnPreparedListener().onPrepared(new MediaPlayer());
                } else if (s.getOnErrorListener() != null) {
                    s.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) videos(((ViewGroup) v).getChildAt(i));
    }
}
