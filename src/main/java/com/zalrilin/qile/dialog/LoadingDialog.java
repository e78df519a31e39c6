/*
 * Keeps one static loading dialog with a rotating image and optional text. showLoadingDialog
 * creates and shows it only when none exists, and stopLoadingDialog dismisses and clears it, so
 * calls must be paired. The text is kept in a static field and stored before construction, because
 * init reads it while the themed constructor builds the view.
 */
package com.zalrilin.qile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.IsEmtry;

/**
 * 加载数据时候的Dialog
 */
public class LoadingDialog extends Dialog {
	private Context mContext;
	private ImageView loading_image;
	private TextView loading_text;
	private static LoadingDialog loadingDialog;
	/**
	 * Read only in init, so setting it while a dialog is already showing does not change the
	 * displayed text.
	 */
	private static String m_text;

	/**
	 * This constructor sets no content view; only the themed constructor inflates the layout.
	 */
	public LoadingDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		View initView = init(context);
		setContentView(initView);
	}

	private View init(Context context) {
		View loadingView  = View.inflate(context, R.layout.twzw_loading, null);
		//加载动画
		loading_image = (ImageView) loadingView.findViewById(R.id.loading_image);
		loading_text = (TextView) loadingView.findViewById(R.id.loading_text);
		// The cast requires the animation resource to be a rotate animation; any other type throws
		// ClassCastException here.
		RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.twzw_loading);
		loading_image.setAnimation(rotateAnimation);
		if (!IsEmtry.isEmtry(m_text)) {
			loading_text.setText(m_text);
		}
		return loadingView;
	}
	
   /**
    * 设置对话框不可取消
    * @param progressDialog
    */
   public static void dialogUnCancel(Dialog progressDialog){
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}
   
   /**
    * 显示加载数据对话框
    */
   public static void showLoadingDialog(Context context) {
	   if (loadingDialog == null) {
		   loadingDialog = new LoadingDialog(context, R.style.twzwDialog);
		   dialogUnCancel(loadingDialog);
		   loadingDialog.show();
	   }
   }
   
   /**
    * 显示加载数据对话(可设置加载文本)
    */
   public static void showLoadingDialog(Context context,String text) {
	   // Assigned before the null check, but it only takes effect if a new dialog is created.
	   m_text = text;
	   if (loadingDialog == null) {
		   loadingDialog = new LoadingDialog(context, R.style.twzwDialog);
		   dialogUnCancel(loadingDialog);
		   loadingDialog.show();
	   }
   }
   
   /**
    * 隐藏加载数据对话框
    */
   public static void stopLoadingDialog() {
	   m_text = null;
	   // If the dialog exists but is not showing, the reference is kept, and later show calls will
	   // not create a new one.
	   if(loadingDialog != null && loadingDialog.isShowing()){
		   loadingDialog.dismiss();
		   loadingDialog = null;
	   }
   }
}
