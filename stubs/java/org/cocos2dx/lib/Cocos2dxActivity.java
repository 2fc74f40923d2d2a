/*
 * Stand-in for cocos2d-x's Cocos2dxActivity, the engine's host activity. The engine itself is not
 * here: this is an Activity whose runOnGLThread runs the tasks in order on one GL thread of its own.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor();

    public void runOnGLThread(Runnable runnable) {
        mGLThread.execute(runnable);
    }
}
