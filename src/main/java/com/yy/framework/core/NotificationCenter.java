/*
 * Keeps observers per notification id in one global registry and calls them synchronously on the
 * poster's thread, in registration order. Observers are never removed here, an observer added
 * twice is called twice, and an id with no observers is ignored.
 */
package com.yy.framework.core;

import android.util.SparseArray;

import java.util.ArrayList;

public class NotificationCenter {
	private static final NotificationCenter sGlobalInstance = new NotificationCenter();
	private final SparseArray<ArrayList<INotify>> mObservers = new SparseArray<ArrayList<INotify>>();

	public static NotificationCenter getGlobalInstance() {
		return sGlobalInstance;
	}

	public void register(int id, INotify observer) {
		ArrayList<INotify> observers = mObservers.get(id);
		if (observers == null) {
			observers = new ArrayList<INotify>();
			mObservers.put(id, observers);
		}
		observers.add(observer);
	}

	public void notify(Notification notification) {
		ArrayList<INotify> observers = mObservers.get(notification.id);
		if (observers != null) {
			for (INotify observer : observers) {
				observer.notify(notification);
			}
		}
	}
}
