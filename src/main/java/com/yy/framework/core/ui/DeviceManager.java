/*
 * Empty holder that each Environment creates and hands out.
 */
package com.yy.framework.core.ui;

public class DeviceManager {
}
