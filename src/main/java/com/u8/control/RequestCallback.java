/*
 * Receives the outcome of a ControlModel request: onSuccess gets the data object as JSON text, and
 * onFail gets an error as JSON text.
 */
package com.u8.control;

public interface RequestCallback {
	void onSuccess(String content);

	void onFail(String error);
}
