/*
 * Contract for types that switch on a strict mode through enableStrictMode.
 */
package com.zalvezo.aidoo.utils.base;

public interface IStrictMode {

	void enableStrictMode();
}
