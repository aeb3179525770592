package com.evmemex.health;

import com.evmemex.health.view.activity.SplashActivity;
import com.evmemex.health.view.activity.StartActivity;
import com.evmemex.health.view.fragment.login.LoginFragment;
import com.evmemex.health.view.fragment.login.SplashFragment;

import android.os.AsyncTask;
import android.os.Looper;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /** The start: the splash screen, then the login screen with the server's app name. */
    @Test
    public void launcherShowsSplashThenLogin() {
        host.start(SplashActivity.class);
        assertTrue(fragment() instanceof SplashFragment);
        host.settle();
        assertTrue(current() instanceof StartActivity);
        assertTrue(fragment() instanceof LoginFragment);
        assertTrue(host.screenTexts().contains("Community Health"));
    }

    /** With no server to reach, the splash screen shows the app's own dialog for a failed request. */
    @Test
    public void noServerGivesTheAppsDialog() throws Exception {
        server.stop();
        try {
            host.start(SplashActivity.class);
            host.settle();
            assertTrue(current() instanceof SplashActivity);
            assertTrue(dialogText(), dialogText().contains("No internet connection."));
        } finally {
            Host.restartServer();
        }
    }

    /** The user leaves the splash screen before the app info arrives: the late answer ends nothing. */
    @Test
    public void splashLeftBeforeAppInfoArrives() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        splash.destroy();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.get().isDestroyed());
    }

    /** ACRA starts with the application, with the addresses TheApplication gives it. */
    @Test
    public void acraStartsWithTheApplication() {
        assertEquals(Arrays.asList("crash-reports@mail.example", "crash-team@mail.example"),
                Arrays.asList(ACRA.getConfig().mailTo().split(",\\s*")));
        assertTrue(ACRA.getErrorReporter() != null);
    }
}
