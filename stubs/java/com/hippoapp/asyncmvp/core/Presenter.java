/*
 * Stand-in for asyncmvp's Presenter: only the application context that it holds for the app.
 */
package com.hippoapp.asyncmvp.core;

import android.content.Context;

public class Presenter {
    private static final Presenter sInstance = new Presenter();

    private Context mApplicationContext;

    public static Presenter getInst() {
        return sInstance;
    }

    public void init(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
