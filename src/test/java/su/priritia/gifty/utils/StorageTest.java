/*
 * Checks that values the game stores through PlatformMethods outlive a restart of the activity. It
 * also checks how defaults.xml in the app's external files folder is passed to the game by path.
 * That file must stay as it is when the directory in Host.web serves none, and must be replaced
 * when it does.
 */
package su.priritia.gifty.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import su.priritia.gifty.GiftyCocos2dxActivity;
import su.priritia.gifty.Host;
import su.priritia.gifty.PlatformMethods;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Test
    public void gameValuesAreKeptByKeyAndOutliveARestart() throws Exception {
        ActivityController<GiftyCocos2dxActivity> controller = Host.start();
        PlatformMethods game = Host.platform(controller.get());
        // An unset key returns the default the caller passes.
        assertEquals(1.5f, game.platformFloatForKey("speed", 1.5f), 0);
        assertEquals("none", game.platformValueForKey("nick", "none"));

        game.platformSetFloatForKey("speed", 2.25f);
        game.platformSetIntForKey("bags", 3);
        // A second write to the same key overwrites the first, so 7 must come back, not 3.
        game.platformSetIntForKey("bags", 7);
        game.platformSetBoolForKey("sound", true);
        game.platformSetValueForKey("nick", "Santa");
        // The first activity is fully destroyed before a new one starts, so the values must come
        // from storage, not from memory.
        controller.pause().stop().destroy();

        game = Host.platform(Host.start().get());
        assertEquals(2.25f, game.platformFloatForKey("speed", 0f), 0);
        assertEquals(7, game.platformIntForKey("bags", 0));
        assertTrue(game.platformBoolForKey("sound", false));
        assertEquals("Santa", game.platformValueForKey("nick", "none"));
    }

    @Test
    public void aDefaultsFileAlreadyThereStaysWhenTheWebHasNone() throws Exception {
        File defaults = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "defaults.xml");
        String kept = "<defaults kept=\"" + "y".repeat(1007) + "\u00e9\"/>"; // é takes bytes 1023 and 1024
        // The whole text is compared later, so any change to the file, including to its two-byte
        // é, fails the test.
        Files.write(defaults.toPath(), kept.getBytes(StandardCharsets.UTF_8));
        // An empty temp directory, so the web serves no defaults.
        Host.web = Files.createTempDirectory("web").toFile();
        Host.start();

        assertTrue(Host.game().contains("putXmlPath(" + defaults.getAbsolutePath() + ")"));
        // Gives any background refresh time to overwrite the file before it is compared.
        Thread.sleep(500);
        assertEquals(kept, UtilFileSystem.readFileStr(defaults.getAbsolutePath()));
    }

    @Test
    public void theDefaultsAreRefreshedFromTheWeb() throws Exception {
        // A relative path, resolved against the test's working directory.
        Host.web = new File("stubs/run/web");
        String served = Files.readString(new File(Host.web, "defaults.example/defaults.xml").toPath());
        String defaults = new File(Host.start().get().getExternalFilesDir(null), "defaults.xml").getAbsolutePath();

        // The refresh runs in the background, so the test waits until the file matches.
        Host.await(() -> served.equals(UtilFileSystem.readFileStr(defaults)));
        // Repeats the check with assertEquals, which reports both texts when they differ.
        assertEquals(served, UtilFileSystem.readFileStr(defaults));
    }
}
