package su.priritia.gifty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as Android would, with Host doing the device's, the market's
 * and the web's part, and prints what the native game stand-in and the other stand-ins receive.
 * The player then connects Facebook (accepting the login page) and buys an item (leaving it
 * unpaid). Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        System.setProperty("facebook.graph", "stubs/run/facebook.json");
        System.setProperty("amazon.catalogue", "stubs/run/amazon-catalogue.properties");
        ActivityController<GiftyCocos2dxActivity> controller = Host.start();
        GiftyCocos2dxActivity game = controller.get();
        PlatformMethods platform = Host.platform(game);

        platform.platformAuthorizeFacebook();
        ShadowActivity shadow = shadowOf(game);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Thread.sleep(1000);
        Host.gl(game);

        game.runOnGLThread(() -> platform.platformBuyItemAtIndex(1));
        Host.gl(game);
        shadowOf(Looper.getMainLooper()).idle();
        Host.gl(game);
        System.out.println("price of item 1: " + platform.platformPriceForItem(1));
        controller.pause().stop().destroy();
    }
}
