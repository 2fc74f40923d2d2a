/*
 * Stand-in for the Facebook SDK's login page, started by Session.openForPublish. The user (a test
 * or the launcher) answers it with RESULT_OK or RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;

public class LoginActivity extends Activity {
}
