/*
 * Singleton floating view added to an activity's content area, with its click sending what 1 and
 * the user center URL to the handler given at creation. destroy detaches the view and clears the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravitor.account.util.ResUtils;

/**
 * 游戏上的悬浮球, 点击打开用户中心(mainHandler what=1, "url")
 */
public class FloatView {
    static final String USER_CENTER_URL = "https://user.gamesdk.example/usercenter/index.html";
    private static FloatView mInstance;
    private View mFloatView;

    /**
     * Inflated with no parent and then attached to the content view, pinned at the start edge and
     * centered vertically.
     */
    private FloatView(Context context, Activity activity, final Handler handler) {
        mFloatView = LayoutInflater.from(context).inflate(ResUtils.getLayout("yd_floatball_menu_view"), null);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("url", USER_CENTER_URL);
                msg.setData(bundle);
                // The handler captured here is the one from the first getInstance call after a
                // destroy. Later calls pass theirs in vain.
                handler.sendMessage(msg);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mFloatView, lp);
    }

    /**
     * The arguments are used only when no instance exists. Otherwise the existing view is
     * returned, even if the activity or handler differs.
     */
    public static FloatView getInstance(Context context, Activity activity, Handler handler) {
        if (mInstance == null) {
            mInstance = new FloatView(context, activity, handler);
        }
        return mInstance;
    }

    public void destroy() {
        ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        mInstance = null;
    }
}
