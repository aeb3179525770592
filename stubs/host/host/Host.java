/*
 * Stand-in for the Android device that runs the app: Robolectric is the host. It does the host's
 * part and no more: it starts each activity of the app that the app asks to start, runs the main
 * looper until the screen settles, and reads back the current screen (its texts and a PNG).
 * The content server replacement (stubs/server) is started in-process when no endpoint is given.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    private static ContentServer server;

    /** Intents the app handed to the system (dialer, mail, browser, ...), in order. */
    public final List<Intent> handedToSystem = new ArrayList<>();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /**
     * Starts the content server replacement once for this JVM, unless -Devmemex.api.endpoint
     * points the app elsewhere, and points the app at it. Returns null when no server runs here.
     */
    public static synchronized ContentServer server() {
        if (server == null && System.getProperty("evmemex.api.endpoint") == null) {
            server = ContentServer.start(Integer.getInteger("stub.port", 0));
            System.setProperty("evmemex.api.endpoint", server.getEndpoint());
            System.setProperty("evmemex.vimeo.base", server.getVimeoBase());
        }
        return server;
    }

    /** Starts the server again on its port, after a case that stopped it. */
    public static synchronized ContentServer restartServer() {
        server = ContentServer.start(server.getPort());
        return server;
    }

    public <A extends Activity> A start(Class<A> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    @SuppressWarnings("unchecked")
    public <A extends Activity> A start(Class<A> activity, Intent intent) {
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null) top.pause().stop();
        ActivityController<A> controller = Robolectric.buildActivity(activity, intent).setup();
        stack.push(controller);
        return controller.get();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Runs the main looper, starts the app's activities it asks for and drops finished ones,
     * until nothing has changed for a while (or the time is up).
     */
    public Activity settle() {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        String last = null;
        // Each pass lets 50 ms of the app's clock go by, so delayed posts run; background work
        // runs in real time. Settled: nothing changed for 80 passes (4 s of the app's clock).
        while (System.currentTimeMillis() < end && quiet < 80) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            draw();
            boolean changed = followStarts() | dropFinished() | busy();
            String now = screenTexts();
            quiet = changed || !now.equals(last) ? 0 : quiet + 1;
            last = now;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return current();
    }

    /** Draws the current screen, as a device does each frame; scrolling views (the drawer, pagers) move on in draw. */
    private void draw() {
        Activity a = current();
        View root = a == null ? null : a.getWindow().getDecorView();
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** The app's background work (its AsyncTasks) is still running. */
    private static boolean busy() {
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
    }

    private boolean followStarts() {
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                handedToSystem.add(intent);
                continue;
            }
            try {
                start(Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            started = true;
        }
        return started;
    }

    private boolean dropFinished() {
        boolean dropped = false;
        List<ActivityController<? extends Activity>> live = new ArrayList<>(stack);
        for (ActivityController<? extends Activity> c : live) {
            if (c.get().isFinishing()) {
                boolean wasTop = c == stack.peek();
                stack.remove(c);
                c.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) stack.peek().restart().resume();
                dropped = true;
            }
        }
        return dropped;
    }

    /** The shown dialog, if any. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The visible texts of the current screen, then those of a shown dialog and the last toast. */
    public String screenTexts() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        if (a != null) texts(a.getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null) {
            sb.append("[dialog]\n");
            texts(d.getWindow().getDecorView(), sb);
        }
        if (ShadowToast.getTextOfLatestToast() != null) sb.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) sb.append(t.toString().trim()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    /** Writes a PNG of the current screen, with a shown dialog drawn over its middle. */
    public void screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
