/*
 * Connects the game to Facebook through one shared FacebookHelper holding a single Session. It
 * logs in with publish permissions, fetches the player's own profile and the app's score list, and
 * posts high scores and cards. The activity must call onCreate first, because every other method
 * uses mActivity and mSession. It must also forward onActivityResult, so that login and
 * friend-picker results arrive here. Actions asked for while logged out are kept in mCard or
 * mScore, auth() is started, and onActivityResult replays them once the session opens. Network
 * requests use executeAndWait on background threads, and results reach the game through
 * GameJniFacade, mostly on the GL thread.
 */
package su.priritia.gifty.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.priritia.gifty.GameJniFacade;
import su.priritia.gifty.GiftyCocos2dxActivity;
import su.priritia.gifty.PickFriendsActivity;
import su.priritia.gifty.R;

/**
 * As a Session.StatusCallback, registered in onCreate and auth, it receives every session state
 * change in call().
 */
public class FacebookHelper implements Constants, Session.StatusCallback {
    /**
     * Request code that tells the friend picker's result apart from login results in
     * onActivityResult.
     */
    private static final int PICK_FRIENDS_ACTIVITY = 1111;

    /**
     * Created eagerly; the private constructor leaves getInst as the only access.
     */
    private static final FacebookHelper instance = new FacebookHelper();

    public static FacebookHelper getInst() {
        return instance;
    }

    private FacebookHelper() { }

    private GiftyCocos2dxActivity mActivity;
    private Session mSession;
    /**
     * Set by auth() and cleared in call() after fbConnected is sent, so only logins the game asked
     * for report fbConnected.
     */
    private boolean mStartAuth;
    /**
     * Pending high score; a value above zero is posted by onActivityResult after login, and a
     * successful post resets it to 0.
     */
    private int mScore;
    /**
     * Pending card: first is the picture URL posted as the link, second is the card id that picks
     * the message text.
     */
    private Pair<String, Integer> mCard;
    /**
     * The player's own Facebook id, reloaded from DatabaseClient and used to pick the player's row
     * out of the score list.
     */
    private String mId;
    /**
     * Counts successful feed posts in the current batch; it is reset before fbCardPosted is sent.
     */
    private int mPostedCards = 0;

    /**
     * Permissions requested by openForPublish in auth().
     */
    private static final List<String> PERMISSIONS = new ArrayList<String>() {
        {
            add("publish_actions");
            add("publish_stream");
        }
    };

    /**
     * Friends chosen in the picker; they are posted to and then cleared by the loop in
     * onActivityResult.
     */
    private List<GraphUser> mSelectedUsers = new ArrayList<GraphUser>();

    /**
     * Appends rather than replaces, so repeated picks pile up until the posting loop clears the
     * list.
     */
    public void putSelectedFriends(List<GraphUser> fr) {
        L.e("put " + fr.size() + " fr");
        mSelectedUsers.addAll(fr);
    }

    /**
     * Must run before any other method: it reuses or builds the active session, registers this
     * callback and clears the pending-login flag.
     */
    public void onCreate(GiftyCocos2dxActivity activity) {
        mActivity = activity;
        mSession = createSession();
        mSession.addCallback(this);
        mStartAuth = false;
    }

    /**
     * Blocking; call() runs it on a background thread. It returns without telling the game
     * anything when the session is not open.
     */
    private void getFriends() {
        if (!mSession.isOpened())
            return;
        // Reloaded so the own-row check uses the latest stored id; if none is stored it is "", no
        // row matches, and the player's row is treated as a friend.
        mId = DatabaseClient.getInst().get(PREF_FB_ID, "");

        final List<FbFriend> frList = new ArrayList<FbFriend>();

        // GETs the app's score list, where each entry has a score and a user object with id and
        // name.
        Request request = new Request(mSession,
                "/" + FB_APP_ID + "/scores",
                null,
                HttpMethod.GET,
                new Request.Callback() {
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        GraphObject go = response.getGraphObject();
                        if (error != null) {
                            L.e(error.getErrorMessage());
                        } else {
                            try {
                                if (go != null) {
                                    JSONArray data = go.getInnerJSONObject().getJSONArray("data");

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject o = data.getJSONObject(i);
                                        long score = o.getLong("score");
                                        L.e("" + score);

                                        // Example: another user's entry with score 40 becomes an
                                        // FbFriend with points 40 and picture <external
                                        // dir>/<id>.png. A score of 0 is dropped. The player's own
                                        // entry instead updates myPhotoUrl and myName.
                                        if (!o.getJSONObject("user").getString("id").equals(mId)) {
                                            if (score > 0) {
                                                FbFriend fr = new FbFriend();

                                                fr.points = score;
                                                String id = o.getJSONObject("user").getString("id");
                                                fr.name = o.getJSONObject("user").getString("name");
                                                String img = "http://graph.facebook.com/" + id + "/picture/?type=large";
                                                fr.imageFilename = DefaultsManager.getExternalDir() + File.separator
                                                        + id + ".png";
                                                // Downloads the large profile picture, and
                                                // ImageGrapher writes a circular version to
                                                // fr.imageFilename.
                                                ImageGrapher.toCircleImage(UtilFileSystem.downloadFile(img,
                                                        DefaultsManager.getExternalDir(), true), fr.imageFilename);

                                                frList.add(fr);
                                                L.e("!!!!!ADDFR!!!! " + fr.name + " " + fr.points);
                                            }
                                        } else {
                                            L.e("continue");
                                            String id = o.getJSONObject("user").getString("id");
                                            String img = "http://graph.facebook.com/" + id + "/picture/?type=large";
                                            String photoPath = DefaultsManager.getExternalDir() + File.separator
                                                    + id + ".png";
                                            DatabaseClient.getInst().put("myPhotoUrl", photoPath);
                                            ImageGrapher.toCircleImage(UtilFileSystem.downloadFile(img,
                                                    DefaultsManager.getExternalDir(), true), photoPath);
                                            DatabaseClient.getInst().put("myName", o.getJSONObject("user").getString("name"));
                                            mId = DatabaseClient.getInst().get(PREF_FB_ID, "");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any JSON or download exception ends the loop; friends already
                                // added stay in frList.
                                L.e("error", e);
                            }
                        }
                    }
                });
        // Blocks until the response is handled, so frList is filled before it is sorted.
        request.executeAndWait();

        // Ascending by points via FbFriend.compareTo; for example, scores 120, 40 and 75 become
        // 40, 75, 120.
        Collections.sort(frList);

        ThreadManager.runOnThreadWait(mActivity, new Runnable() {
            @Override
            public void run() {
                // The game's list is cleared first, so each fetch replaces it instead of adding to
                // it.
                GameJniFacade.clearFbFriends();
                for (FbFriend fr : frList) {
                    GameJniFacade.addFbFriend(fr.points, fr.name, fr.imageFilename);
                    L.e("add friend: "+fr.points+fr.name+fr.imageFilename);
                }
            }
        });
    }

    /**
     * Tries mSession.open(); if the session is still not open afterwards, whether or not open
     * threw, the game is told it is not connected.
     */
    public void initFbIcon() {
        L.e("init fb icon");
        try {
            mSession.open();
            mSession.isOpened();
        } catch (Exception e) {
            L.e("error", e);
        }
        if (!mSession.isOpened()) {
            GameJniFacade.fbNotConnected();
        }
    }

    /**
     * Keeps the active session unless there is none or it is closed; otherwise a new one is built
     * for FB_APP_ID and made active.
     */
    private Session createSession() {
        Session session = Session.getActiveSession();
        if (session == null || session.getState().isClosed()) {
            session = new Session.Builder(mActivity).setApplicationId(FB_APP_ID).build();
            Session.setActiveSession(session);
        }
        return session;
    }

    public void onActivityResult(int rc, int resultCode, Intent data) {
        switch (rc) {
            case PICK_FRIENDS_ACTIVITY:
                L.e("fr");
                // With no chosen friends or no pending card nothing is posted, and mCard and
                // mSelectedUsers are left as they are.
                if (mSelectedUsers.isEmpty() || mCard == null) {
                    L.e("return");
                    return;
                }
                // Posts one feed entry per chosen friend on a new thread, because each
                // executeAndWait blocks.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        L.e("start");
                        for (int i = 0; i < mSelectedUsers.size(); i++) {
                            L.e("iter");
                            Bundle param = new Bundle();

                            // The message comes from a string resource named after the card id;
                            // for example, card 3 uses CARD_3_FB_TEXT.
                            int textId = mActivity.getResources().getIdentifier("CARD_" + mCard.second + "_FB_TEXT",
                                    "string", mActivity.getPackageName());
                            param.putString("message", mActivity.getString(textId));
                            param.putString("link", mCard.first);

                            Request request = new Request(mSession, mSelectedUsers.get(i).getId() + "/feed",
                                    param, HttpMethod.POST, new Request.Callback() {
                                @Override
                                public void onCompleted(Response response) {
                                    FacebookRequestError error = response.getError();

                                    if (error != null) {
                                        L.e("error " + error.getErrorMessage());
                                    } else {
                                        L.e("posted card");
                                        mPostedCards++;
                                    }
                                }
                            });
                            request.executeAndWait();
                        }

                        mSelectedUsers.clear();
                        mCard = null;
                        // The game is notified once per batch, and only if at least one post
                        // succeeded; the counter resets so the next batch starts at zero.
                        if (mPostedCards > 0) {
                            mPostedCards = 0;
                            mActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    GameJniFacade.fbCardPosted();
                                }
                            });
                        }
                        mSelectedUsers.clear();
                    }
                }).start();
                break;
            default:
                // Every other request code belongs to the login flow and goes to the session; the
                // rest runs only when the session handled it and is open.
                if (mSession.onActivityResult(mActivity, rc, resultCode, data) && mSession.getState().isOpened()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Profile info is refreshed on its own thread and not awaited, so the
                            // replay below runs alongside it.
                            getMyInfo();
                        }
                    }).start();

                    // A pending card takes precedence over a pending score; postCard now finds the
                    // session open and opens the friend picker.
                    if (mCard != null) {
                        postCard(mCard.first, mCard.second);
                    } else if (mScore > 0) {
                        postHiScore(mScore);
                    }
                }
                break;
        }
    }

    @Override
    public void call(Session session, SessionState sessionState, Exception e) {

        // A session error is reported to the game, but handling continues with the state checks
        // below.
        if (e != null) {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GameJniFacade.fbNotConnected();
                    GameJniFacade.fbNotConnectedError();
                }
            });
        }

        if (sessionState.isOpened()) {
            L.e("fb opened");
            // Only logins started by auth() report fbConnected; a session opened by initFbIcon
            // does not.
            if (mStartAuth) {
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        GameJniFacade.fbConnected();
                    }
                });
                mStartAuth = false;
            }

            // Runs on a background thread because both calls block. Own info is fetched only when
            // no id is stored, and before the friend list, so mId is ready for the own-row check.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (DatabaseClient.getInst().get(PREF_FB_ID, "").equals("")) {
                        L.e("get my infoo");
                        getMyInfo();
                    }
                    getFriends();
                }
            }).start();
        }
    }

    /**
     * Blocking: it stores the player's id, photo path and name in DatabaseClient and downloads the
     * circular photo; callers run it off the UI thread.
     */
    private void getMyInfo() {
        Bundle param = new Bundle();
        param.putString("fields", "id,picture,name");

        Request request = new Request(mSession,
                "/me", param, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                FacebookRequestError error = response.getError();

                if (error == null) {
                    try {
                        GraphObject go = response.getGraphObject();

                        JSONObject o = go.getInnerJSONObject();
                        // The id is stored first so a later getFriends can recognise the player's
                        // own row.
                        DatabaseClient.getInst().put(PREF_FB_ID, o.getString("id"));

                        String img = "http://graph.facebook.com/" + o.getString("id") + "/picture/?type=large";

                        String photoPath = DefaultsManager.getExternalDir() + File.separator + o.getString("id") + ".png";
                        DatabaseClient.getInst().put("myPhotoUrl", photoPath);
                        ImageGrapher.toCircleImage(UtilFileSystem.downloadFile(img, DefaultsManager.getExternalDir(), true), photoPath);
                        DatabaseClient.getInst().put("myName", o.getString("name"));

                        mId = DatabaseClient.getInst().get(PREF_FB_ID, "");
                        L.e("getmyinfo " + mId);
                    } catch (Exception e) {
                        L.e("error", e);
                    }
                } else {
                    L.e("error " + error.getErrorMessage());
                }
            }
        });
        request.executeAndWait();
    }

    /**
     * POSTs the score as a decimal string along with the access token. When the session is closed
     * it does nothing, with no login and no pending state, unlike postHiScore.
     */
    public void setScore(final long score) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mSession.isOpened()) {
                    Bundle param = new Bundle();
                    param.putString("score", "" + score);
                    param.putString("access_token", mSession.getAccessToken());

                    Request request = new Request(mSession,
                            "/me/scores", param, HttpMethod.POST, new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            FacebookRequestError error = response.getError();

                            if (error != null) {
                                L.e("error " + error.getErrorMessage());
                            } else {
                                L.e("hiscore updated");
                            }
                        }
                    });
                    request.executeAndWait();
                }
            }
        }).start();
    }

    public void postCard(String picUrl, int cardId) {
        L.e("post card");
        // Stored before the session check so the card survives a login; after auth() completes,
        // onActivityResult calls postCard again.
        mCard = new Pair<String, Integer>(picUrl, cardId);
        if (mSession.isOpened()) {
            Intent i = new Intent(mActivity, PickFriendsActivity.class);
            PickFriendsActivity.populateParameters(i, null, true, true);
            mActivity.startActivityForResult(i, PICK_FRIENDS_ACTIVITY);
        } else {
            auth();
        }
    }

    /**
     * When logged in, it renders a high-score image, reads its bytes into "picture" and uploads
     * them to me/photos with the FB_HS_TEXT message. When logged out, it stores the score and
     * starts login.
     */
    public void postHiScore(final int score) {
        L.e("post hiscore");
        if (mSession.isOpened()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    L.e("post hiscore authed");
                    Bundle param = new Bundle();
                    String img = ImageGrapher.makeNewHiScoreImg(score);
                    L.e(img);
                    param.putByteArray("picture", UtilFileSystem.readFile(img));
                    param.putString("message", mActivity.getString(R.string.FB_HS_TEXT));
                    Request request = new Request(mSession, "me/photos", param, HttpMethod.POST,
                            new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            FacebookRequestError error = response.getError();

                            if (error != null) {
                                L.e("error " + error.getErrorMessage());
                            } else {
                                // Cleared only on success, which stops onActivityResult from
                                // posting the same score again after a later login.
                                mScore = 0;
                                mActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameJniFacade.fbScorePosted();
                                    }
                                });
                            }
                        }
                    });
                    request.executeAndWait();
                }
            }).start();
        } else {
            L.e("post hiscore not auth");
            // Kept for replay by onActivityResult once login succeeds.
            mScore = score;
            auth();
        }
    }

    /**
     * Sets mStartAuth before starting login so call() reports fbConnected, then opens the session
     * for publishing on the UI thread.
     */
    public void auth() {
        mStartAuth = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Normal case: the current session is opened with the publish permissions.
                    if (!mSession.getState().equals(SessionState.CLOSED_LOGIN_FAILED)) {
                        Session.OpenRequest r = new Session.OpenRequest(mActivity);
                        r.setPermissions(PERMISSIONS);
                        mSession.addCallback(FacebookHelper.this);
                        mSession.openForPublish(r);
                    } else {
                        // After a failed login, the session's token is cleared and createSession
                        // supplies a fresh session, which is then opened the same way.
                        mSession.closeAndClearTokenInformation();
                        mSession = createSession();
                        Session.OpenRequest r = new Session.OpenRequest(mActivity);
                        r.setPermissions(PERMISSIONS);
                        mSession.addCallback(FacebookHelper.this);
                        mSession.openForPublish(r);
                    }
                } catch (Exception e) {
                    // Any exception while starting login is reported to the game as not connected,
                    // on the GL thread.
                    L.e("error", e);
                    mActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            GameJniFacade.fbNotConnectedError();
                            GameJniFacade.fbNotConnected();
                        }
                    });
                }
            }
        });
    }

}
