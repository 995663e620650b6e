/*
 * Thin wrapper that forwards debug messages to android.util.Log under the caller's tag.
 */
package com.melvarex.utils;

/**
 * The app's log.
 */
public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
