package su.priritia.gifty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import su.priritia.gifty.utils.ThreadManager;
import webstub.WebStub;

/** The host's part of a start: the device's accelerometer, the market and the web, then the activity. */
public final class Host {
    /** The folder the web stand-in serves during the next start. */
    public static File web = new File("stubs/run/web");

    public static ActivityController<GiftyCocos2dxActivity> start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setMaximumRange(19.6f);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", MarketBillingService.class.getName()),
                new MarketBillingService(app));
        WebStub.serve(web);
        ActivityController<GiftyCocos2dxActivity> controller =
                Robolectric.buildActivity(GiftyCocos2dxActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The PlatformMethods that the activity registered with the game. */
    public static PlatformMethods platform(GiftyCocos2dxActivity activity) throws ReflectiveOperationException {
        Field field = GiftyCocos2dxActivity.class.getDeclaredField("mPlatformMethods");
        field.setAccessible(true);
        return (PlatformMethods) field.get(activity);
    }

    /** What the native game was told, in order. */
    public static List<String> game() {
        return logs("gifty");
    }

    /** The messages logged under tag, in order. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits up to ten seconds for done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    /** Waits until the GL thread has run everything posted to it so far. */
    public static void gl(GiftyCocos2dxActivity activity) {
        ThreadManager.runOnThreadWait(activity, () -> { });
    }
}
