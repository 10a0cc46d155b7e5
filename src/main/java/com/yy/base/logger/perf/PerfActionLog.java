/*
 * Logs an action at info level with the milliseconds elapsed since boot appended.
 */
package com.yy.base.logger.perf;

import android.os.SystemClock;
import android.util.Log;

public class PerfActionLog {
	public static void add(String action) {
		Log.i("PerfActionLog", action + " at " + SystemClock.elapsedRealtime());
	}
}
