/*
 * Sends info messages to Log.i under a fixed or a given tag, while logWithCode and logDebug
 * discard their arguments, so debug calls across the app print nothing.
 */
package cn.dramerix.loan.utils;

import android.util.Log;

/**
 * 日志工具类
 */

public class LogUtil {

    // 日志标签
    private static final String logTag = "Minnie";

    // 不输出日志
    public static void logWithCode(int position, String theCode) {
    }

    // 不输出日志
    public static void logDebug(String msg) {
    }

    public static void logInfo(String msg) {
        Log.i(logTag, msg);
    }

    public static void logInfoWithTag(String tag,String msg) {
        Log.i(tag, msg);
    }

}
