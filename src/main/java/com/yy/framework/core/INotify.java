/*
 * Callback a NotificationCenter observer implements to receive each posted notification.
 */
package com.yy.framework.core;

public interface INotify {
	void notify(Notification notification);
}
