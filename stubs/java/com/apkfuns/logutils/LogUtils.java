package com.apkfuns.logutils;

import android.util.Log;

/**
 * Stand-in for the LogUtils logging library, which no registry here serves: the two calls the
 * app makes, handed on to android.util.Log.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
