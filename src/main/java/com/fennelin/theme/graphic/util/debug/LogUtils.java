/*
 * Writes Android log entries only while the static DEBUG flag is set, adding where each call was
 * made. e and d each capture a fresh stack trace and pass it to getStackInfo, which formats the
 * logging method and its caller into a bracketed suffix.
 */
package com.fennelin.theme.graphic.util.debug;

import android.util.Log;

import java.util.Locale;

/**
 * 日志打印工具类
 */
public final class LogUtils {
    /**
     * Use this to control whether log information is logged
     */
    public static boolean DEBUG = false;

    /**
     * Logs at error level; msg must be non-null because toString is called on it.
     */
    public static void e(String tag, Object msg) {
        StringBuilder sb;
        if (DEBUG) {
            sb = new StringBuilder(String.valueOf(msg.toString()));
            // The Throwable is created here, so its frame 0 is this method and frame 1 is the code
            // that called it.
            sb.append(" ").append(getStackInfo(new Throwable().getStackTrace()));
            Log.e(tag, sb.toString());
        }
    }

    /**
     * Same as e, but at debug level.
     */
    public static void d(String tag, Object msg) {
        if (DEBUG) {
            StringBuilder sb = new StringBuilder(String.valueOf(msg.toString()));
            sb.append(" ").append(getStackInfo(new Throwable().getStackTrace()));
            Log.d(tag, sb.toString());
        }
    
    }

    private static String getStackInfo(StackTraceElement[] stackTrace) {
        String result = "";
        try {
            if (stackTrace.length < 2) {
                return result;
            }

            // Keeps the file name up to its first dot, so MainActivity.java becomes MainActivity.
            String thisClass = stackTrace[1].getFileName().split("\\.")[0];
            String thisFunction = stackTrace[1].getMethodName();
            int thisLineNumber = stackTrace[1].getLineNumber();

            // Caller of the logging call site
            String callerClass = null;
            String callerFunction = null;
            int callerLineNumber = -1;
            if (stackTrace[2] != null) {
                callerClass = stackTrace[2].getFileName().split("\\.")[0];
                callerFunction = stackTrace[2].getMethodName();
                callerLineNumber = stackTrace[2].getLineNumber();
            }

            // Example output: [Home.onCreate-40 => Loader.load-12], with the caller first and the
            // logging site second.
            return String.format(Locale.getDefault(), "[%s.%s-%d => %s.%s-%d]", callerClass,
                    callerFunction, callerLineNumber, thisClass, thisFunction, thisLineNumber);
          

        } catch (Exception e) {
            // Any failure gives an empty suffix, so the message is still logged.
            e.printStackTrace();
            return result;
        }
    }

}
