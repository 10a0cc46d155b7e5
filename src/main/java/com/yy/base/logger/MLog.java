/*
 * Writes debug lines to Logcat unless sLogLevel is raised above Log.DEBUG, as Log.INFO is.
 */
package com.yy.base.logger;

import android.util.Log;

public class MLog {
	public static int sLogLevel = Log.DEBUG;

	public static boolean isLogLevelAboveDebug() {
		return sLogLevel > Log.DEBUG;
	}

	public static void debug(String tag, String msg) {
		if (!isLogLevelAboveDebug()) {
			Log.d(tag, msg);
		}
	}
}
