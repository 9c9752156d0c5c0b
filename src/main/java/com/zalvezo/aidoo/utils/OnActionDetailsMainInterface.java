/*
 * Callback contract whose implementers supply a single method, cleanAllTabs.
 */
package com.zalvezo.aidoo.utils;

public interface OnActionDetailsMainInterface {
	void cleanAllTabs();
}
