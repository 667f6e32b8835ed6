/*
 * Shows a dialog-style screen with no title where the user picks one of three sync choices and
 * confirms it. onCreate binds the views, registers this activity as their click listener and shows
 * the cloud and local counts taken from the launching intent. Each tap on an option row updates
 * operationType and its check images. Confirm passes the current choice to the
 * SelfSelectedStockManager singleton and then closes the screen.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;

public class RalraTorDialog extends Activity implements View.OnClickListener {

	/**
	 * The three choices; each value maps to exactly one SelfSelectedStockManager call in onClick.
	 */
	public enum OperationType {
		CLOUD, LOCAL, MERGE

	}

	public Button confirmButton;
	/**
	 * Starts as CLOUD, so confirming before tapping any option row runs the CLOUD branch.
	 */
	public OperationType operationType = OperationType.CLOUD;
	public TextView cloudNumText;
	public TextView localNumText;
	public ImageView cloudCheck;
	public ImageView localCheck;
	public ImageView mergeCheck;
	public LinearLayout cloudLayout;
	public LinearLayout localLayout;
	public LinearLayout mergeLayout;
	public TextView autoSelectText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A tap outside the window does not close this dialog-style activity.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.sync_self_stock_dialog);
		confirmButton = (Button) findViewById(R.id.sync_self_confirm);
		confirmButton.setOnClickListener(this);
		cloudNumText = (TextView) findViewById(R.id.dialog_cloud_str);
		localNumText = (TextView) findViewById(R.id.dialog_local_str);
		cloudCheck = (ImageView) findViewById(R.id.dialog_sync_stock_cloud);
		localCheck = (ImageView) findViewById(R.id.dialog_sync_stock_local);
		mergeCheck = (ImageView) findViewById(R.id.dialog_sync_stock_merge);
		cloudLayout = (LinearLayout) findViewById(R.id.dialog_sync_stock_cloud_layout);
		localLayout = (LinearLayout) findViewById(R.id.dialog_sync_stock_local_layout);
		mergeLayout = (LinearLayout) findViewById(R.id.dialog_sync_stock_merge_layout);
		cloudLayout.setOnClickListener(this);
		localLayout.setOnClickListener(this);
		mergeLayout.setOnClickListener(this);
		autoSelectText = (TextView) findViewById(R.id.auto_select_btn);
		autoSelectText.setOnClickListener(this);

		int cloudNum = 0;
		int localNum = 0;
		// If the intent carries no extras, or a key is absent, that count stays 0 and is shown as
		// "0".
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			cloudNum = bundle.getInt("cloud_num", 0);
			localNum = bundle.getInt("local_num", 0);
		}
		cloudNumText.setText(String.valueOf(cloudNum));
		localNumText.setText(String.valueOf(localNum));
	}

	@Override
	public void onClick(View v) {
		// The branches are exclusive, so one confirm triggers at most one manager request before
		// finish() closes the screen.
		if (v == confirmButton) {
			if (operationType == OperationType.CLOUD) {
				SelfSelectedStockManager.getInstance()
						.requestDownloadRalraTor();
			} else if (operationType == OperationType.LOCAL) {
				SelfSelectedStockManager.getInstance().requestUploadRalraTor();
			} else if (operationType == OperationType.MERGE) {
				SelfSelectedStockManager.getInstance()
						.syncRalraTorByProtocol_3003_110();
			}
			finish();
		} else if (v == cloudLayout) {
			// Tapping the option that is already chosen does nothing. Otherwise one image is set
			// to selected and the other two to unselected, so only one check shows as selected.
			if (operationType != OperationType.CLOUD) {
				operationType = OperationType.CLOUD;
				cloudCheck.setImageResource(R.drawable.dialog_sync_stock_select_img);
				localCheck.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
				mergeCheck.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
			}

		} else if (v == localLayout) {
			if (operationType != OperationType.LOCAL) {
				operationType = OperationType.LOCAL;
				cloudCheck.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
				localCheck.setImageResource(R.drawable.dialog_sync_stock_select_img);
				mergeCheck.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
			}
		} else if (v == mergeLayout) {
			if (operationType != OperationType.MERGE) {
				operationType = OperationType.MERGE;
				cloudCheck.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
				localCheck.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
				mergeCheck.setImageResource(R.drawable.dialog_sync_stock_select_img);
			}
		} else if (v == autoSelectText) {
			// Shows the local and merge option rows and hides this link, which cannot then be
			// tapped again.
			localLayout.setVisibility(View.VISIBLE);
			mergeLayout.setVisibility(View.VISIBLE);
			autoSelectText.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is not passed to the default Activity handling, so it does not take the
		// usual back path.
		if (KeyEvent.KEYCODE_BACK == keyCode)
			return false;
		return super.onKeyDown(keyCode, event);
	}

}
