/*
 * Stand-in for the Facebook SDK's Session: a login for publishing goes through LoginActivity, whose
 * result opens the session or ends it in CLOSED_LOGIN_FAILED; callbacks hear every state change.
 * The token of an opened session is kept in the SharedPreferences of the Builder's context, so
 * open() reopens it at the next start.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Session {
    private static final int LOGIN_REQUEST = 0xface;
    private static final String TOKEN = "token";
    private static Session sActive;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {
        private final Context mContext;
        private String mApplicationId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setApplicationId(String applicationId) {
            mApplicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(mContext, mApplicationId);
        }
    }

    public static class OpenRequest {
        private final Activity mActivity;
        private List<String> mPermissions = new ArrayList<String>();

        public OpenRequest(Activity activity) {
            mActivity = activity;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            mPermissions = permissions;
            return this;
        }
    }

    final String mApplicationId;
    private final SharedPreferences mPrefs;
    private final Set<StatusCallback> mCallbacks = new LinkedHashSet<StatusCallback>();
    private SessionState mState = SessionState.CREATED;
    private String mToken;

    private Session(Context context, String applicationId) {
        mApplicationId = applicationId;
        mPrefs = context.getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
    }

    public static Session getActiveSession() {
        return sActive;
    }

    public static void setActiveSession(Session session) {
        sActive = session;
    }

    public SessionState getState() {
        return mState;
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public String getAccessToken() {
        return mToken;
    }

    public void addCallback(StatusCallback callback) {
        mCallbacks.add(callback);
    }

    /** Opens the session with the token that an earlier login saved; without one it stays as it is. */
    public void open() {
        String token = mPrefs.getString(TOKEN, null);
        if (token != null)
            setState(SessionState.OPENED, token, null);
    }

    public void openForPublish(OpenRequest request) {
        setState(SessionState.OPENING, null, null);
        request.mActivity.startActivityForResult(new Intent(request.mActivity, LoginActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<String>(request.mPermissions)), LOGIN_REQUEST);
    }

    /** Takes the login page's answer; false when the result is not the login's. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST)
            return false;
        if (resultCode == Activity.RESULT_OK) {
            String token = UUID.randomUUID().toString();
            mPrefs.edit().putString(TOKEN, token).commit();
            setState(SessionState.OPENED, token, null);
        } else {
            setState(SessionState.CLOSED_LOGIN_FAILED, null, new Exception("Log in attempt aborted."));
        }
        return true;
    }

    public void closeAndClearTokenInformation() {
        mPrefs.edit().remove(TOKEN).commit();
        setState(SessionState.CLOSED, null, null);
    }

    private void setState(SessionState state, String token, Exception exception) {
        mState = state;
        mToken = token;
        for (StatusCallback callback : mCallbacks)
            callback.call(this, state, exception);
    }
}
