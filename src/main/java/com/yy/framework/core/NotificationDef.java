/*
 * Notification ids posted through NotificationCenter, such as the app restart one.
 */
package com.yy.framework.core;

public class NotificationDef {
	public static final int N_APP_RESTART = 1;
}
