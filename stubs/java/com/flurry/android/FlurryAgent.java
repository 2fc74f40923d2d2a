/*
 * Stand-in for the Flurry analytics SDK. It reports each session start and end and, within a
 * session while event logging is on, each event, timed-event start and timed-event end through
 * android.util.Log (tag "FlurryAgent") instead of sending them to Flurry.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean sLogEnabled;
    private static boolean sLogEvents;
    private static int sSessions;

    public static void onStartSession(Context context, String apiKey) {
        sSessions++;
        Log.i(TAG, "onStartSession");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
        sSessions = Math.max(0, sSessions - 1);
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void setLogEvents(boolean logEvents) {
        sLogEvents = logEvents;
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, false);
    }

    public static void logEvent(String eventId, boolean timed) {
        report("logEvent " + eventId + (timed ? " timed" : ""));
    }

    public static void endTimedEvent(String eventId) {
        report("endTimedEvent " + eventId);
    }

    private static void report(String message) {
        if (sSessions > 0 && sLogEnabled && sLogEvents) Log.i(TAG, message);
    }
}
