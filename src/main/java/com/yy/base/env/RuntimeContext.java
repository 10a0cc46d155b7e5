/*
 * Keeps process-wide static flags for a debuggable build and for party SDK mode.
 */
package com.yy.base.env;

public class RuntimeContext {
	public static boolean sIsDebuggable;

	// The app sets it before the first controller class loads when it runs as the party SDK.
	public static boolean sIsPartySdk;

	public static boolean isHagoPartySdk() {
		return sIsPartySdk;
	}
}
