/*
 * Checks a start under Robolectric. The first message the game hears is initWithPlatformClass().
 * It is given the path of defaults.xml, which is copied unchanged from the assets to the external
 * files dir. The activity is a sensor listener while resumed and stops being one on pause.
 */
package su.priritia.gifty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorManager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startHandsTheGameItsDefaultsAndListensToTiltWhileResumed() throws Exception {
        // An empty temp folder is served as the web; Host.web is static, so later starts in the
        // same JVM serve this folder too.
        Host.web = Files.createTempDirectory("web").toFile();
        ActivityController<GiftyCocos2dxActivity> controller = Host.start();
        GiftyCocos2dxActivity activity = controller.get();

        File defaults = new File(activity.getExternalFilesDir(null), "defaults.xml");
        assertEquals("initWithPlatformClass()", Host.game().get(0));
        assertTrue(Host.game().contains("putXmlPath(" + defaults.getAbsolutePath() + ")"));
        // The asset and the copied file are compared as UTF-8 text.
        try (InputStream asset = activity.getAssets().open("defaults.xml")) {
            assertEquals(new String(asset.readAllBytes(), StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(defaults.toPath()), StandardCharsets.UTF_8));
        }

        ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
        assertTrue(sensors.hasListener(activity));
        // Pause alone is enough to remove the activity as a sensor listener.
        controller.pause();
        assertFalse(sensors.hasListener(activity));
        controller.stop().destroy();
    }
}
