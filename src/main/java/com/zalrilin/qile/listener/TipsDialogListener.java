/*
 * Callback whose click() runs when a tips dialog's close button is pressed.
 */
package com.zalrilin.qile.listener;

/**
 * 提示Dialog关闭按钮的监听
 */
public interface TipsDialogListener {
	void click();
}
