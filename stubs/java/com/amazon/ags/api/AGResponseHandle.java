// Stand-in for Amazon GameCircle's AGResponseHandle: hands a request's answer to its callback.
package com.amazon.ags.api;

public class AGResponseHandle<T> {
    private final T mResult;
    public AGResponseHandle(T result) { mResult = result; }
    public void setCallback(AGResponseCallback<T> callback) { callback.onComplete(mResult); }
}
