/*
 * Callback the exit dialogs receive; SDK.esc passes one that kills the process.
 */
package com.jallerel.mysdk;

public interface OnExitListener {
	void onExitEvent();
}
