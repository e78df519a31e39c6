/*
 * Shows one static message dialog with a close button. showTipsDialog stores the text and an
 * optional listener in static fields, then builds and shows a dialog only if none is open. init
 * copies the stored text into the view during construction. The close button calls the listener
 * first, then stopTipsgDialog dismisses the dialog and clears both the instance and the listener.
 */
package com.zalrilin.qile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.listener.TipsDialogListener;
import com.zalrilin.qile.util.DialogUtil;

/**
 * 提示Dialog
 */
public class TipsDialog extends Dialog {
	private static TipsDialog tipsDialog;
	private Context mContext;
	/**
	 * Read only when a dialog is built, so new text passed while one is open is not shown.
	 */
	private static String tipsContent;// 对话框中的内容
	private TextView tips;// 对话框的内容View
	private Button close;// 对话框中的关闭按钮
	/**
	 * The two-argument show leaves this untouched, so a listener from an earlier call can still
	 * fire if stop never cleared it.
	 */
	private static TipsDialogListener tipsDialogListener;// 点击关闭按钮的监听

	/**
	 * @param context 上下文对象
	 */
	public TipsDialog(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 * @param context 上下文对象
	 * @param theme
	 */
	public TipsDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		View initView = init(context);
		setContentView(initView);
	}
	

	/**
	 * 初始化对话框的内容View
	 * 
	 * @param context  上下文对象
	 * @return
	 */
	private View init(Context context) {
		View tipslView  = View.inflate(context, R.layout.twzw_dialog_tips, null);
		tips = (TextView) tipslView.findViewById(R.id.tips);
		close = (Button) tipslView.findViewById(R.id.close);
		// A null tipsContent leaves the message empty.
		tips.setText(tipsContent);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Called before stop, because stop sets the listener to null.
				if (tipsDialogListener != null) {
					tipsDialogListener.click();
				}
				stopTipsgDialog();
			}
		});
		return tipslView;
	}
	
   /**
    * 显示消息Dialog
    * 
    * @param context   上下文对象
    * @param tipsContent   对话框的内容
    */
   public static void showTipsDialog(Context context,String tipsContent) {
	   TipsDialog.tipsContent = tipsContent;
	   if (tipsDialog == null) {
		   tipsDialog = new TipsDialog(context, R.style.twzwDialog);
		   DialogUtil.dialogNoCancel(tipsDialog);
		   tipsDialog.show();
	   }
   }
   
   /**
    * 显示消息Dialog
    * 
    * @param context 上下文对象
    * @param tipsContent 对话框的内容
    * @param tipsDialogListener  点击关闭按钮的监听
    */
   public static void showTipsDialog(Context context,String tipsContent,TipsDialogListener tipsDialogListener) {
	   TipsDialog.tipsContent = tipsContent;
	   // Replaced even when a dialog is already open, so that open dialog's close button will call
	   // the new listener.
	   TipsDialog.tipsDialogListener = tipsDialogListener;
	   if (tipsDialog == null) {
		   tipsDialog = new TipsDialog(context, R.style.twzwDialog);
		   DialogUtil.dialogNoCancel(tipsDialog);
		   tipsDialog.show();
	   }
   }
   
   /**
    * 影藏消息Dialog
    */
   public static void stopTipsgDialog() {
	   // If the dialog was dismissed some other way, the instance and listener both stay set and
	   // later show calls do nothing.
	   if(tipsDialog != null && tipsDialog.isShowing()){
		   if (tipsDialogListener != null) {
			   tipsDialogListener = null;
		   }
		   tipsDialog.dismiss();
		   tipsDialog = null;
	   }
   }
}
