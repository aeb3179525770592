/*
 * The README's run command: the host (Robolectric) starts the app's launcher activity,
 * SplashActivity, against the content server replacement, follows the screens it opens, then
 * prints the texts of the screen it settles on and writes target/screen.png. Not a test of the
 * default run (its name matches no test pattern).
 */
package host;

import com.evmemex.health.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Host.server();
        Host host = new Host();
        host.start(SplashActivity.class);
        host.settle();
        System.out.println("== screen: " + host.current().getClass().getSimpleName());
        System.out.print(host.screenTexts());
        for (android.content.Intent i : host.handedToSystem) System.out.println("handed to the system: " + i);
        File png = new File("target/screen.png");
        host.screenshot(png);
        System.out.println("== picture: " + png.getAbsolutePath());
    }
}
