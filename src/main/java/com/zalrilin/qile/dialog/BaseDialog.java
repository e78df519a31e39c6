/*
 * Creates a Dialog whose theme is found by style name, sizes its window to fractions of the
 * current screen and shows it; stopBaseDialog is the matching close and ignores null or hidden
 * dialogs.
 */
package com.zalrilin.qile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.ScreenUtil;

/**
 * 按屏幕比例显示的Dialog
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 显示Dialog
	 * 
	 * @param context 上下文对象
	 * @param styleName 样式名称
	 * @param view 内容View
	 * @param widthShare 宽度占屏幕宽度的比例
	 * @param heightShare 高度占屏幕高度的比例
	 * @return 显示的Dialog
	 */
	public static BaseDialog showBaseDialog(Context context, String styleName, View view,
			double widthShare, double heightShare) {
		BaseDialog dialog = new BaseDialog(context, GetResource.getResourceStyleID(context, styleName));
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// For example, a widthShare of 0.8 on a 1080-pixel-wide screen gives (int) 864.0 = 864;
		// the cast drops any fraction.
		layoutParams.width = (int) (ScreenUtil.getInstance(context).getScreenWidth() * widthShare);
		layoutParams.height = (int) (ScreenUtil.getInstance(context).getScreenHeight() * heightShare);
		window.setAttributes(layoutParams);
		dialog.show();
		return dialog;
	}

	/**
	 * 关闭Dialog
	 */
	public static void stopBaseDialog(BaseDialog dialog) {
		// Skips dismiss when the dialog is already hidden, so calling this twice is harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
