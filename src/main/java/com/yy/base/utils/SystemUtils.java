/*
 * Reports whether environment settings are shown, which follows only the debuggable flag.
 */
package com.yy.base.utils;

import com.yy.base.env.RuntimeContext;

public class SystemUtils {
	public static boolean isShowEnvSetting() {
		return RuntimeContext.sIsDebuggable;
	}
}
