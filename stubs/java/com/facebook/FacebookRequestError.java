/*
 * Stand-in for the Facebook SDK's FacebookRequestError: why a graph request failed.
 */
package com.facebook;

public class FacebookRequestError {
    private final String mErrorMessage;

    FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
