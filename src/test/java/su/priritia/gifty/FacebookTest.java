/*
 * Robolectric tests of the Facebook flow against the graph data named by the facebook.graph
 * property and the web folder Host serves. Each test starts a fresh activity and drives login by
 * answering the login activity the game started for a result. It then waits with until() for a
 * message in the game log before checking the whole log, stored keys, or graph objects read back
 * with the active session. FRIENDS holds the expected friend messages, with %1$s replaced by the
 * external files dir where friend pictures are saved.
 */
package su.priritia.gifty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.FriendPickerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import su.priritia.gifty.utils.FacebookHelper;
import webstub.WebStub;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /** What the game hears of the friends in stubs/run/facebook.json (%1$s: the external files dir). */
    private static final String FRIENDS = "clearFbFriends(), addFbFriend(50, Dee Park, %1$s/100004.png), "
            + "addFbFriend(300, Bob Stone, %1$s/100002.png)";

    /**
     * These three fields are set by start(), which fbIconReopensTheSavedLoginAfterARestart calls a
     * second time to begin again with a new activity.
     */
    private GiftyCocos2dxActivity mGame;
    private PlatformMethods mPlatform;
    private String mDir;

    @Before
    public void start() throws Exception {
        System.setProperty("facebook.graph", "stubs/run/facebook.json");
        Session.setActiveSession(null); // a new process has no session yet
        mGame = Host.start().get();
        mPlatform = Host.platform(mGame);
        mDir = mGame.getExternalFilesDir(null).getAbsolutePath();
    }

    /** Plays the user at the login page. */
    private void login(int result) {
        // Takes the intent of the activity the game most recently started for a result, the login
        // page, and answers it with result and no data.
        shadowOf(mGame).receiveResult(shadowOf(mGame).getNextStartedActivityForResult().intent, result, null);
    }

    /** All the game heard, once it heard msg and the GL thread is idle. */
    private String until(String msg) throws InterruptedException {
        // Host.await gives up after ten seconds without failing, so the assert below is what
        // reports a missing msg, with the full log as its message.
        Host.await(() -> Host.game().contains(msg));
        // Idling the GL thread lets messages already posted to it reach the log before it is
        // joined.
        Host.gl(mGame);
        String game = String.join(", ", Host.game());
        assertTrue(game, game.contains(msg));
        return game;
    }

    /** Logs in, then waits for the friends that the login sends. */
    private String loggedIn() throws InterruptedException {
        mPlatform.platformAuthorizeFacebook();
        login(Activity.RESULT_OK);
        // Waits for clearFbFriends(), the message that opens the friend list the login sends.
        return until("clearFbFriends()");
    }

    private static JSONObject graph(String path) {
        // Requests the graph path synchronously with executeAndWait, using the active session, so
        // a login must have happened first.
        return new Request(Session.getActiveSession(), path, null, HttpMethod.GET, null).executeAndWait()
                .getGraphObject().getInnerJSONObject();
    }

    @Test
    public void authorizeConnectsStoresThePlayerAndSendsScoringFriendsButNotThePlayer() throws Exception {
        String game = loggedIn();
        // The log must end with fbConnected() followed by exactly the FRIENDS messages; the
        // player's own id 100001 is not among them.
        assertTrue(game, game.endsWith("fbConnected(), " + String.format(FRIENDS, mDir)));
        // The player's id and name are stored and read back through platformValueForKey, with ""
        // as the default.
        assertEquals("100001", mPlatform.platformValueForKey("fb_id", ""));
        assertEquals("Ann Player", mPlatform.platformValueForKey("myName", ""));
    }

    @Test
    public void friendsWhosePictureIsNoImageOrMissingAreStillSent() throws Exception {
        // Serves a temp web folder for this test: only the player's picture is copied, Bob Stone's
        // picture is text that is not an image, and Dee Park's has no file. WebStub.serve is
        // called before loggedIn, so the login's downloads hit this folder.
        File web = Files.createTempDirectory("web").toFile();
        File mine = new File(web, "graph.facebook.com/100001/picture");
        mine.getParentFile().mkdirs();
        Files.copy(new File(Host.web, "graph.facebook.com/100001/picture").toPath(), mine.toPath());
        File bob = new File(web, "graph.facebook.com/100002/picture"); // Dee Park's (100004) is missing
        bob.getParentFile().mkdirs();
        Files.write(bob.toPath(), "no image".getBytes(StandardCharsets.UTF_8));
        WebStub.serve(web);
        // The same FRIENDS messages, picture paths included, are still sent.
        assertTrue(loggedIn().endsWith(String.format(FRIENDS, mDir)));
    }

    @Test
    public void cancelledLoginTellsTheGameAndTheNextLoginWorks() throws Exception {
        mPlatform.platformAuthorizeFacebook();
        login(Activity.RESULT_CANCELED);
        // A cancelled login ends the log with fbNotConnected() then fbNotConnectedError(), and a
        // second login after it still connects.
        assertTrue(until("fbNotConnectedError()").endsWith("fbNotConnected(), fbNotConnectedError()"));
        assertTrue(loggedIn().contains("fbConnected()"));
    }

    @Test
    public void fbIconReopensTheSavedLoginAfterARestart() throws Exception {
        mPlatform.platformInitFbIcon();
        // Before any login, the icon tells the game it is not connected.
        assertTrue(Host.game().contains("fbNotConnected()"));
        loggedIn();
        // Deleting the saved pictures checks that the second start downloads them again.
        new File(mDir, "100002.png").delete();
        new File(mDir, "100004.png").delete();
        // A restart: a new process (no session, no FacebookHelper state), same app data.
        ReflectionHelpers.setField(FacebookHelper.getInst(), "mId", null);
        // Clearing the log leaves the checks below seeing only the second start's messages.
        ShadowLog.clear();
        start();
        mPlatform.platformInitFbIcon();
        String game = until("clearFbFriends()");
        // After the restart the friends arrive again without any fbNotConnected() message.
        assertTrue(game, game.endsWith(String.format(FRIENDS, mDir)) && !game.contains("fbNotConnected()"));
        assertTrue(new File(mDir, "100002.png").exists() && new File(mDir, "100004.png").exists());
    }

    @Test
    public void playerScoreIsPostedToTheAppScores() throws Exception {
        loggedIn();
        mPlatform.platformSetPlayerScore(777);
        String mine = "{\"user\":{\"id\":\"100001\",\"name\":\"Ann Player\"},\"score\":777}";
        // The score post is asynchronous, so the scores path is polled until the player's entry
        // with 777 appears, then asserted.
        Host.await(() -> graph("YOUR_FB_APP_ID/scores").toString().contains(mine));
        assertTrue(graph("YOUR_FB_APP_ID/scores").toString().contains(mine));
    }

    @Test
    public void hiScorePostLogsInFirstThenPostsThePicture() throws Exception {
        // Posting while logged out starts the login first; after the OK, the photo post and then
        // the friend list are awaited.
        mPlatform.platformPostHighscoreToFacebook(1234);
        login(Activity.RESULT_OK);
        until("fbScorePosted()");
        until("clearFbFriends()");
        JSONObject photo = graph("me/photos").getJSONArray("data").getJSONObject(0);
        assertEquals(mGame.getString(R.string.FB_HS_TEXT), photo.getString("message"));
        // Bytes 1 to 3 of an uploaded PNG spell "PNG", the letters of the PNG file signature.
        assertEquals("PNG", new String((byte[]) photo.get("picture"), 1, 3));
    }

    @Test
    public void cardIsPostedToTheFeedsOfThePickedFriends() throws Exception {
        loggedIn();
        mPlatform.platformPostCardToFacebook("http://cards.example/2.png", 2);
        // The card post opened PickFriendsActivity for a result; its intent carries the picker
        // settings.
        Intent pick = shadowOf(mGame).getNextStartedActivityForResult().intent;
        PickFriendsActivity picker = Robolectric.buildActivity(PickFriendsActivity.class, pick).setup().get();
        // Child 1 of the picker view is used as the friend list and child 0 as the Done button.
        FriendPickerView view = picker.findViewById(R.id.friend_picker_fragment);
        ((ListView) view.getChildAt(1)).setItemChecked(0, true); // Bob Stone
        ((ListView) view.getChildAt(1)).setItemChecked(2, true); // Dee Park
        view.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the same intent back to the game as an OK result, so it posts to the friends now
        // held by FacebookHelper.
        shadowOf(mGame).receiveResult(pick, Activity.RESULT_OK, null);
        until("fbCardPosted()");
        for (String id : new String[] {"100002", "100004"}) {
            JSONObject post = graph(id + "/feed").getJSONArray("data").getJSONObject(0);
            assertEquals(mGame.getString(R.string.CARD_2_FB_TEXT), post.getString("message"));
            assertEquals("http://cards.example/2.png", post.getString("link"));
        }
        // Reading 100003's feed returns an error, showing that no post was made there.
        assertNotNull(new Request(Session.getActiveSession(), "100003/feed", null, HttpMethod.GET, null)
                .executeAndWait().getError());
    }
}
