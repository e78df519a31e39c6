/*
 * Helpers for configuring dialogs: locking them open and fullscreen, inflating a layout by
 * resource name, and sizing a window as a fraction of the screen.
 */
package com.zalrilin.qile.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtil {

    public static void dialogNoCancel(Dialog dialog)
    {
        //禁止外部点击取消 dialog
        dialog.setCancelable(false);
        // Both back-press and outside-touch cancellation are turned off, so the dialog closes only
        // through code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static View getView(Context context,String resoureId)
    {
      return View.inflate(context, GetResource.getResourceLayoutID(context,resoureId),null);
    }

    public static void setWindowDialog(Activity mContext ,Dialog dialog, double width,double height)
    {
        //获取当前窗口
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //设置窗口的位置
        window.setGravity(Gravity.CENTER);
       // The window asks for landscape orientation chosen by the sensor.
       layoutParams.screenOrientation= ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        //设置窗口大小（按屏幕宽高比例）
        layoutParams.width = (int)(ScreenUtil.getInstance(mContext).getScreenWidth() * width);
        layoutParams.height = (int) (ScreenUtil.getInstance(mContext).getScreenHeight() * height);
        window.setAttributes(layoutParams);
    }




}
