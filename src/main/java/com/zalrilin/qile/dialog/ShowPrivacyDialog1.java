/*
 * Asks for consent to a privacy text read from an asset file and remembers the answer in the
 * "privacy_agreement" preferences. A stored "1" skips the dialog and calls listener.agree(true) at
 * once. Otherwise the text goes into the given layout inside a BaseDialog, and the two text views
 * act as decline and accept buttons that notify the listener, close the dialog and store "2" or
 * "1". A stored "2" does not skip the dialog, so a user who declined is asked again on the next
 * call.
 */
package com.zalrilin.qile.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalrilin.qile.listener.PrivacyAgreementListener;
import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户隐私声明
 */
public class ShowPrivacyDialog1 {
	private static final String TAG = "ShowPrivacyDialog1";
	
	/**
	 * Set to true on a stored or new acceptance and never set back to false here.
	 */
	public static boolean userAgreementPrivacy;//用户是否同意用户隐私协议

	/**
	 * Static so stopPrivacyDialog1 can close the last dialog shown; a second call replaces the
	 * reference.
	 */
	private static BaseDialog dialog;
	private static Context mContext;
	/**
	 * @param context  Dialog的上下文对象
	 * @param layoutName 布局文件的名称
	 * @param listener 隐私协议listener对象
	 */
	public static void showPrivacyDialog1(final Context context,final String layoutName,final PrivacyAgreementListener listener) {
		mContext = context;
		Map<String, String> stringMap = SharedPreferencesUtil
				.getSharedPreferences(context, "privacy_agreement");
		if (!stringMap.isEmpty() && stringMap.containsKey("agree")) {//已经同意了SDK协议，则不会在展示
			// Any other value, including the "2" written on decline, falls through and shows the
			// dialog again.
			if("1".equals(stringMap.get("agree"))){
				userAgreementPrivacy = true;
				listener.agree(true);
				LogUtil.i(TAG, "执行了，用户已同意协议");
				return;
			}
		}
		InputStream inputStream;
		String privacyContent;
		try {
			// If the asset cannot be opened or read, the IOException is caught below and the
			// listener is never called, so the caller gets no answer.
			inputStream = context.getResources().getAssets().open("qile_privacy.txt");
			IOUtil ioUtil = new IOUtil();
			privacyContent = ioUtil.readInputStream(inputStream);
			View privacyView = DialogUtil.getView(context, layoutName);
			TextView tv1 = (TextView) privacyView.findViewById(GetResource.getResourceID(context, "tv1"));
			TextView tv2 = (TextView) privacyView.findViewById(GetResource.getResourceID(context, "tv2"));
			TextView tv_content = (TextView) privacyView.findViewById(GetResource.getResourceID(context, "tv_content"));
			tv_content.setText(privacyContent);
			tv_content.setMovementMethod(LinkMovementMethod.getInstance());
			dialog = BaseDialog.showBaseDialog(context, "qileDialog2", privacyView, 0.6, 0.8);
			
			tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is told before the dialog closes and before the choice is
					// saved.
					listener.agree(false);
					stopPrivacyDialog1();
					//保存用户不同意协议
					Map<String, String> stringMap = new HashMap<String,String>();
					stringMap.put("agree", "2");
					SharedPreferencesUtil.setSharedPreferences(mContext, "privacy_agreement", stringMap);
				}
			});
			
			tv2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					userAgreementPrivacy = true;
					listener.agree(true);
					stopPrivacyDialog1();
					Map<String, String> stringMap = new HashMap<String,String>();
					stringMap.put("agree", "1");
					SharedPreferencesUtil.setSharedPreferences(mContext, "privacy_agreement", stringMap);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	 //关闭Dialog
    public static void stopPrivacyDialog1() {
        BaseDialog.stopBaseDialog(dialog);
    }
}
