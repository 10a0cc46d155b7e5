/*
 * Immutable pair of a notification id and an optional payload handed to observers.
 */
package com.yy.framework.core;

public class Notification {
	public final int id;
	public final Object extObj;

	public Notification(int id, Object extObj) {
		this.id = id;
		this.extObj = extObj;
	}
}
