/*
 * Static helpers for empty-string checks, background execution and dp to pixel conversion.
 */
package com.melvarex.utils;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {

    /**
     * A cached pool reuses idle threads and creates new ones as needed, with no fixed limit.
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool();

    public static boolean isEmptyString(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Runs the task on a background thread.
     */
    public static void executeTask(Runnable task) {
        executorService.execute(task);
    }

    public static int convertDpToPx(Context context, int dp) {
        // The result is rounded to the nearest pixel: 10 dp at density 2.625 gives 26.25, so 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
