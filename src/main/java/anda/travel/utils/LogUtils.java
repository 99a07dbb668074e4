/*
 * Writes error-level lines to Android's Log, under the tag "anda" unless a tag is given.
 */
package anda.travel.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "anda";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
