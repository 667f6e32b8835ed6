/*
 * Builds centered, cancelable progress dialogs: create() picks a theme from ProgressStyle and sets
 * the content view, and setLoadInfo changes the message text afterwards.
 */
package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.android.dazhihui.R;

public class CustomCircleProgress extends Dialog {
	/** 
	 * 进度对话框的样式
	 */
	public static enum ProgressStyle{
		DEFAULT, LOTTERY_COMMON, COMMON, LOTTERY_OVERLAY, DZH_STYLE
	}
	
	
	public CustomCircleProgress(Context context) {
		super(context);
	}

	public CustomCircleProgress(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Does nothing when the current content has no dialog_load_info view, so it must be called
	 * after create() has set the layout.
	 */
	public void setLoadInfo(String message) {
		TextView tv = (TextView) findViewById(R.id.dialog_load_info);
		if (tv != null) {
			tv.setText(message);
		}
	}

	/**
	 * 按指定样式创建居中、可取消的进度对话框。
	 * 
	 * @return The progress dialog
	 */
	public static CustomCircleProgress create(Context context, ProgressStyle g) {
		// Every style except DZH_STYLE then has its content set to ui_custom_progress.
		// DZH_STYLE keeps its own layout.
		CustomCircleProgress dialog = null;
		switch (g) {
			case COMMON:
				dialog = new CustomCircleProgress(context, R.style.CommProgressDialog);
				break;
			case LOTTERY_COMMON:
				// LOTTERY_COMMON uses the same theme and layout as COMMON.
				dialog = new CustomCircleProgress(context, R.style.CommProgressDialog);
				break;
			case LOTTERY_OVERLAY:
				dialog = new CustomCircleProgress(context, R.style.CustomProgressDialog);
				break;
			case DZH_STYLE:
				dialog = new CustomCircleProgress(context, R.style.CommProgressDialog);
				dialog.setContentView(R.layout.ui_dzh_circular_progress_dialog);
				break;
			case DEFAULT:
			default:
				dialog = new CustomCircleProgress(context);
				break;
		}
		if (g != ProgressStyle.DZH_STYLE) {
			dialog.setContentView(R.layout.ui_custom_progress);
		}
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	public void dismiss() {
		// Any exception from the parent dismiss is swallowed, so the call can be made at any time
		// without crashing the caller.
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

}
