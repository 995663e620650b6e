/*
 * A single instance, created on the first request, sends each reported exception to the warning
 * log under one fixed tag, and callers across the app share it.
 */
package com.melvarex.helpers;

import android.util.Log;

/**
 * Reports the app's handled exceptions. No analytics service is wired in: they go to the log.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";
    private static AnalyticsManager analyticsManager;

    public static AnalyticsManager getAnalyticsManagerInstance() {
        if (analyticsManager == null) {
            analyticsManager = new AnalyticsManager();
        }
        return analyticsManager;
    }

    public void reportException(Exception e) {
        // Log.w with a Throwable writes the exception's stack trace at warning level.
        Log.w(TAG, e);
    }
}
