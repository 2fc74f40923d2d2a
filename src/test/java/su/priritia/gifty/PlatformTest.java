/*
 * Robolectric tests of the PlatformMethods the activity registers with the game. Tilt turns
 * accelerometer readings into setAccelerometerX messages. Localisation looks strings and plurals
 * up by resource name. The Game Center entry sends share text. Analytics calls are logged between
 * the session's start and end. Each test starts its own activity through Host, which adds an
 * accelerometer with a 19.6 maximum range.
 */
package su.priritia.gifty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /** Two readings of (x, y), then what the game was told last. */
    private static String tiltTwice(float x, float y) throws Exception {
        GiftyCocos2dxActivity activity = Host.start().get();
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 2; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, 9.8f}).build());
        }
        Host.gl(activity);
        List<String> game = Host.game();
        return game.get(game.size() - 1);
    }

    @Test
    public void tiltSendsTheMeanRollOfTheWindow() throws Exception {
        // With no display rotation, a reading of x = 4.9, y = 0 gives -0.5.
        assertEquals("setAccelerometerX(-0.5)", tiltTwice(4.9f, 0));
    }

    @Test
    public void tiltTakesTheRollFromYWhenTheDisplayIsRotated270() throws Exception {
        // With the display rotated 270 degrees, the same -0.5 comes from y = 4.9 with x = 0.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertEquals("setAccelerometerX(-0.5)", tiltTwice(0, 4.9f));
    }

    @Test
    public void localisePicksStringsAndPluralsByName() throws Exception {
        PlatformMethods game = Host.platform(Host.start().get());
        assertEquals("Play Gifty with me!", game.platformLocalize("SEND_TEXT"));
        // The quantity picks the plural form: "bag" for 1, "bags" for 5.
        assertEquals("bag", game.platformLocalizeCount("BAGS", 1));
        assertEquals("bags", game.platformLocalizeCount("BAGS", 5));
        // An unknown name throws Resources.NotFoundException rather than returning a fallback.
        assertThrows(Resources.NotFoundException.class, () -> game.platformLocalize("NO_SUCH_KEY"));
    }

    @Test
    public void openGcSharesTheSendText() throws Exception {
        GiftyCocos2dxActivity activity = Host.start().get();
        Host.platform(activity).platformOpenGc();
        // The share appears as the next activity the game started.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(activity.getString(R.string.SEND_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void analyticsEventsReachFlurryWithinTheSession() throws Exception {
        ActivityController<GiftyCocos2dxActivity> controller = Host.start();
        PlatformMethods game = Host.platform(controller.get());
        game.platformLogEvent("level");
        game.platformLogTimedEventStart("round");
        game.platformLogTimedEventEnd("round");
        // Pausing and stopping ends the session, so the Flurry log runs from onStartSession to
        // onEndSession with the three calls in order and the timed start marked "timed".
        controller.pause().stop();
        assertEquals(List.of("onStartSession", "logEvent level", "logEvent round timed",
                "endTimedEvent round", "onEndSession"), Host.logs("FlurryAgent"));
    }
}
