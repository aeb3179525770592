package com.evmemex.health;

import com.evmemex.health.view.activity.SplashActivity;
import com.evmemex.health.view.activity.StartActivity;
import com.evmemex.health.view.fragment.login.LoginFragment;
import com.evmemex.health.view.fragment.login.SplashFragment;

import org.acra.ACRA;
import org.junit.Test;

import java.util.Arrays;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /** J39: ACRA starts with the application, with the addresses TheApplication gives it. */
    @Test
    public void acraStartsWithTheApplication() {
        assertEquals(Arrays.asList("crash-reports@mail.example", "crash-team@mail.example"),
                Arrays.asList(ACRA.getConfig().mailTo().split(",\\s*")));
        assertTrue(ACRA.getErrorReporter() != null);
    }
}
