package com.socks.library;

import android.util.Log;

/**
 * Stand-in for the KLog logging library, which no registry here serves: logs through Android's
 * Log.
 */
public class KLog {
    private static final String TAG = "KLog";

    public static void e(Object msg) {
        if (msg instanceof Throwable) {
            Log.e(TAG, "", (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
