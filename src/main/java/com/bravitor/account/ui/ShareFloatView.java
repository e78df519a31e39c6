/*
 * Places a floating share button on the right edge of an activity's content view, centred
 * vertically. Tapping it opens a dialog that shows the stored download_url as an invitation link,
 * with a button that copies the link. A single static instance is kept: getInstance reuses it for
 * the same activity and replaces it for a different one. destroy removes the button and clears the
 * static field only when it is still the current instance.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;

/**
 * 游戏上的分享按钮, 点击显示邀请链接("download_url")和复制按钮
 */
public class ShareFloatView {
    /**
     * The current button holder; null before the first getInstance and after the current instance
     * is destroyed.
     */
    private static ShareFloatView mInstance;
    /**
     * Used for the clipboard service and toasts, while mActivity owns the button and is used to
     * build the dialog.
     */
    private Context mContext;
    private Activity mActivity;
    private View mShareView;

    private ShareFloatView(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        // Inflated without a parent so it can be added to the content frame with its own layout
        // params.
        mShareView = LayoutInflater.from(context).inflate(ResUtils.getLayout("yd_share_menu_view"), null);
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mShareView, lp);
    }

    //每次登录成功都会调用, 同一个游戏activity只放一个分享按钮
    public static ShareFloatView getInstance(Context context, Activity activity) {
        // A button left on another activity is removed first. Without this, the static field would
        // keep pointing at the old activity and the new one would get no button.
        if (mInstance != null && mInstance.mActivity != activity) {
            mInstance.destroy();
        }
        // For the same activity the existing holder is returned and no second button is added.
        if (mInstance == null) {
            mInstance = new ShareFloatView(context, activity);
        }
        return mInstance;
    }

    private void showShareDialog() {
        // Read each time the dialog opens, so a link saved after the button was created still
        // appears; with none stored, both the shown and the copied link are empty.
        final String url = PreferenceUtils.getPrefString("download_url", "");
        View view = LayoutInflater.from(mActivity).inflate(ResUtils.getLayout("yd_share"), null);
        ((TextView) view.findViewById(ResUtils.getId("yd_share_copy_text"))).setText(url);
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("邀请好友").setView(view).create();
        view.findViewById(ResUtils.getId("yd_share_copy_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the link captured when this dialog opened, not a value read again at
                // click time.
                cm.setPrimaryClip(ClipData.newPlainText("invitation", url));
                ToastUtils.showLong(mContext, "邀请链接已复制");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //LoginSDKActivity可能还拿着被getInstance换掉的旧按钮, 再次destroy时不影响新的
    public void destroy() {
        // The parent check makes a second destroy of the same instance leave the view hierarchy
        // alone.
        if (mShareView.getParent() != null) {
            ((ViewGroup) mShareView.getParent()).removeView(mShareView);
        }
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
