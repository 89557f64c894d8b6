/*
 * Routes every log line to Android's log under the single Constants.TAG, folding the caller's tag
 * into the message text. The error variants also pass the exception for its stack trace, and
 * appending "" turns a null message into the text null.
 */
package com.mivilor.zbk.mkt.util;

/**
 * 日志输出，统一使用应用的TAG
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(Constants.TAG, tag + msg);
	}

	public static void showError(Exception e) {
		android.util.Log.e(Constants.TAG, e.getMessage() + "", e);
	}

	public static void showError(String tag, Exception e) {
		android.util.Log.e(Constants.TAG, tag + e.getMessage(), e);
	}

	public static void showMsg(String msg) {
		android.util.Log.i(Constants.TAG, msg + "");
	}
}
