/*
 * Shows a progress dialog for downloading an update package and lets callers update its progress
 * bar, percentage and size text. showDownloadDialog must run first: it creates the builder and
 * dialog and binds the view fields. setUpdateView and downloadFail do nothing unless that dialog
 * is showing, and the close button in the layout gets its handler only in downloadFail.
 */
package com.zalrilin.qile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;

/**
 * 下载热更新包弹出的对话框
 */
public class DownloadDialog {

	public Dialog dialog;//对话框
	public Button tips_bt;//对话框关闭按钮
	/**
	 * Cleared to null by the negative button, which stops setUpdateView from updating even while
	 * the dialog reference remains.
	 */
	public AlertDialog.Builder builder;//对话框的创建
	public TextView totalLength_tv,precent_tv;//热更新包的长度（M），下载的百分比
	public ProgressBar progressBar;//热更新的进度
	
	/**
	 * 热更新失败时显示关闭按钮
	 */
	public void downloadFail() {
		if (dialog != null && dialog.isShowing()) {
			// The layout's button is revealed only on failure and receives its dismiss handler at
			// the same moment.
			tips_bt.setVisibility(View.VISIBLE);
			tips_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * 设置热更新的View
	 * 
	 * @param download   热更新的进度
	 * @param down_progress 百分比
	 * @param down_length 已经下载的包的长度
	 */
	public void setUpdateView(int download, String down_progress, String down_length) {

		// Requires showDownloadDialog to have run and the dialog to still be on screen; builder is
		// null after the negative button was pressed.
		if(builder == null || dialog == null || !dialog.isShowing()) {
			//对话框没有创建,则无法设置下载对话框的数据布局
			return;
		}
		// Negative values are ignored, so a caller can pass -1 to update only the text fields.
		if (download >= 0) {
			progressBar.setProgress(download);
		}
		
		
		// Text that IsEmtry reports as empty leaves the previous label in place.
		if (!IsEmtry.isEmtry(down_progress)) {
			precent_tv.setText(down_progress);
		}
		
		if (!IsEmtry.isEmtry(down_length)) {
			totalLength_tv.setText(down_length);
		}
	}
	
	/**
	 * 打开下载热更新包的页面
	 * @param context 上下文对象
	 */
	public void showDownloadDialog(Context context) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(
				GetResource.getResourceString(context, "update_package_title"))
		.setNegativeButton(
				GetResource.getResourceString(context, "update_package_bt"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing builder here also turns setUpdateView into a no-op for this
						// dialog.
						dialog.dismiss();
						builder = null;
					}
				});
		View view = LayoutInflater.from(context).inflate(R.layout.twzw_progress, null);
		progressBar  = (ProgressBar) view.findViewById(R.id.progress);
		precent_tv = (TextView) view.findViewById(R.id.percent);
		totalLength_tv = (TextView) view.findViewById(R.id.size);
		tips_bt = (Button) view.findViewById(R.id.tips);
		builder.setView(view);
		// Each call builds a new dialog and rebinds the view fields, dropping the reference to any
		// earlier dialog without dismissing it.
		dialog  = builder.create();
		DialogUtil.dialogNoCancel(dialog);
		dialog.show();
	}
	
	
	/**
	 * 热更新完成后，关闭对话框
	 */
	public void stopDownloadDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
