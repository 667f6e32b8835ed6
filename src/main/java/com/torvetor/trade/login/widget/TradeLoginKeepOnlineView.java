/*
 * A login-screen widget that turns "keep online" on or off and lets the user pick its length in
 * minutes. selectedMinutes is the shared state: 0 means off, and any other value means on, shown
 * in minutes or, from 1440 up, in whole days. Every change is copied into the static
 * AccountTable.savedOnlineMinutes and saved through saveOnlineTime. Building the view inflates the
 * layout, finds the row views, wires the clicks, loads the saved minutes and creates the time
 * dialog. Tapping the time row opens that dialog, where the seek bar sets the minutes and the
 * confirm button applies them.
 */
package com.torvetor.trade.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.R;

import app.settings.AccountTable;
import app.util.ResponseChecks;
import app.util.FeatureSwitches;

import lib.dialog.TimePickerDialog;

public class TradeLoginKeepOnlineView extends LinearLayout {

	public LayoutInflater mInflater;
	/**
	 * These dialog controls are null until bindTimeSetDialog assigns them from the dialog's
	 * layout, and setupTimePicker dereferences them.
	 */
	public TextView timeText;
	public TextView unitText;
	public TextView minText;
	public TextView maxText;
	public Button okButton;
	public SeekBar mSeekBar;

	/** 保持在线按钮 */
	public LinearLayout keepOnlineLayout;
	/** 保持在线勾选图片 */
	public ImageView keepOnlineImage;
	/** 保持在线时间 */
	public LinearLayout keepOnlineTimeLayout;
	/** 保持在线时间文字 */
	public TextView keepOnlineTimeText;
	/** 保持在线设置时间对话框 */
	public TimePickerDialog timeSetDialog = null;

	/** 没有设定时间、或者取消了 */
	public int selectedMinutes = 0;
	/** 保持在线默认值 175分钟 ***/
	public int defaultMinutes = 175;
	/** 时间单位 */
	public int timeUnit = 2;
	/** 最大在线时长 */
	public final int maxMinutes = FeatureSwitches.getMaxOnlineTime();
	/** 最小在线时长 */
	public final int minMinutes = 5;
	/** 最大天数 */
	public final int maxDays = 365;
	/** 步长 */
	public final int stepMinutes = 1;

	/**
	 * Each constructor ends in initView, so the layout and listeners are ready however the view is
	 * built.
	 */
	public TradeLoginKeepOnlineView(Context context, AttributeSet attrs,
			int defStyleAttr) {

		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public TradeLoginKeepOnlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TradeLoginKeepOnlineView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Runs as the dialog builder's view binder on the dialog's own layout, not on this view, which
	 * is why the lookups go through the view passed in.
	 */
	private void bindTimeSetDialog(View view) {
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(
				R.string.torvetor_login_keep_online_title));
		unitText = (TextView) view.findViewById(R.id.tv_dw);
		minText = (TextView) view.findViewById(R.id.mintext);
		maxText = (TextView) view.findViewById(R.id.maxtext);
		mSeekBar = (SeekBar) view.findViewById(R.id.online_set_Seekbar);
		timeText = (TextView) view.findViewById(R.id.timetext);
		okButton = (Button) view.findViewById(R.id.online_confirm_bt);
	}

	/**
	 * The label holds the number written by onProgressChanged, for example progress 170 gives
	 * "175" and so 175 minutes; updateTimeDisplay then saves and redraws before the dialog closes.
	 */
	private void onConfirmTime(View view) {

		selectedMinutes = Integer.parseInt(timeText.getText().toString());

		updateTimeDisplay();

		timeSetDialog.dismiss();
	}

	/**
	 * 保存并显示选择的时间
	 */
	public void updateTimeDisplay() {
		// Writes only when the value differs from the shared static one, so redrawing with the
		// value just loaded does not save it again.
		if (selectedMinutes != AccountTable.savedOnlineMinutes) {
			saveOnlineTime();
		}
		if (selectedMinutes != 0) {
			keepOnlineImage
					.setImageResource(R.drawable.torvetor_login_keep_online_select);
			// 1440 minutes is one day, and integer division drops the rest: 2000 minutes shows
			// "1天", while 1439 shows "1439分钟".
			if (selectedMinutes >= 1440) {
				keepOnlineTimeText.setText(selectedMinutes / 24 / 60 + "天");
			} else {
				keepOnlineTimeText.setText(selectedMinutes + "分钟");
			}
			keepOnlineTimeLayout.setVisibility(View.VISIBLE);
		} else {
			keepOnlineImage
					.setImageResource(R.drawable.torvetor_login_keep_online_unselect);
			keepOnlineTimeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The lookups search this view's own children, so they work only after initView has inflated
	 * the layout into it.
	 */
	public final void findKeepOnlineViews() {
		keepOnlineLayout = (LinearLayout) findViewById(R.id.llKeepOnlineBtn);
		keepOnlineImage = (ImageView) findViewById(R.id.imgKeepOnline);
		keepOnlineTimeLayout = (LinearLayout) findViewById(R.id.llKeepOnlineTime);
		keepOnlineTimeText = (TextView) findViewById(R.id.tvKeepOnlineTime);
	}

	/**
	 * The order matters: inflate before the lookups, the lookups before bindClickListeners (which
	 * uses keepOnlineImage and keepOnlineTimeLayout), and the saved minutes before
	 * updateTimeDisplay.
	 */
	public final void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.torvetor_widget_trade_keeponline, this);

		findKeepOnlineViews();
		bindClickListeners();

		selectedMinutes = AccountTable.savedOnlineMinutes;
		// 部分机型保持在线时间不能超过最大在线时长
		if (ResponseChecks.isType8635()
				&& selectedMinutes > FeatureSwitches.getMaxOnlineTime()) {
			// Example: with 500 saved and a maximum of 240, selectedMinutes becomes 240, and
			// updateTimeDisplay then sees that it differs from the saved value and saves 240.
			selectedMinutes = FeatureSwitches.getMaxOnlineTime();
		}
		updateTimeDisplay();

		// A single dialog is built per view and reused each time the time row is tapped.
		createTimeDialog();
	}

	public final void createTimeDialog() {
		// 创建保持在线时长对话框，加载布局后初始化对话框上的控件
		timeSetDialog = new TimePickerDialog.Builder(getContext(),
				R.layout.online_time_set_layout).setViewBinder(view -> bindTimeSetDialog(view)).create();
	}

	/**
	 * 设置设置对话框中的按钮、SeekBar以及Text等。
	 *
	 * @param time 当前选择的在线分钟数
	 */
	public final void setupTimePicker(int time) {

		// 设置按钮的事件监听
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirmTime(v);
			}
		});

		// 设置SeekBar的事件监听
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The minute value shown is progress + 5, so the dialog displays from minMinutes
				// to maxMinutes.
				timeText.setText(String.valueOf(progress + minMinutes));
			}
		});

		// 设定初始化默认值。
		unitText.setText("分钟");
		minText.setText(minMinutes + "");
		maxText.setText(maxMinutes + "");
		// The seek bar runs from 0 to max − min, and the start time is shifted the same way: 175
		// minutes gives progress 170.
		mSeekBar.setMax(maxMinutes - minMinutes);
		mSeekBar.setProgress(time - minMinutes);

		// Dialog的属性参数设置
		timeSetDialog.getConfig().setCancelable(true).show();
	}

	/**
	 * The image acts as a toggle, and the time row opens the picker with the current minutes.
	 */
	public final void bindClickListeners() {
		keepOnlineImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning on uses the current maximum online time, turning off stores 0, and both
				// save at once and update the views directly without going through
				// updateTimeDisplay.
				if (selectedMinutes == 0) {
					selectedMinutes = FeatureSwitches.getMaxOnlineTime();
					saveOnlineTime();
					keepOnlineImage
							.setImageResource(R.drawable.torvetor_login_keep_online_select);
					if (selectedMinutes >= 1440) {
						keepOnlineTimeText.setText(selectedMinutes / 24 / 60
								+ "天");
					} else {
						keepOnlineTimeText.setText(selectedMinutes + "分钟");
					}
					keepOnlineTimeLayout.setVisibility(View.VISIBLE);
				} else {
					selectedMinutes = 0;
					saveOnlineTime();
					keepOnlineImage
							.setImageResource(R.drawable.torvetor_login_keep_online_unselect);
					keepOnlineTimeLayout.setVisibility(View.GONE);
				}
			}
		});
		keepOnlineTimeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setupTimePicker(selectedMinutes);
			}
		});
	}

	/**
	 * Sets the shared static value first, then calls putInt(47) on the AccountTable instance and
	 * closes it.
	 */
	public final void saveOnlineTime() {
		AccountTable accountTable = AccountTable.getInstance();
		AccountTable.savedOnlineMinutes = selectedMinutes;
		accountTable.putInt(47);
		accountTable.close();
	}

	/***
	 * 绑定保持在线按钮的点击监听
	 */
	public void bindKeepOnlineButton() {
		// Does the same toggle as the image handler, but on the whole row; initView does not call
		// this method, so the row responds only after a caller binds it.
		keepOnlineLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedMinutes == 0) {
					selectedMinutes = FeatureSwitches.getMaxOnlineTime();
					saveOnlineTime();
					keepOnlineImage
							.setImageResource(R.drawable.torvetor_login_keep_online_select);
					if (selectedMinutes >= 1440) {
						keepOnlineTimeText.setText(selectedMinutes / 24 / 60
								+ "天");
					} else {
						keepOnlineTimeText.setText(selectedMinutes + "分钟");
					}
					keepOnlineTimeLayout.setVisibility(View.VISIBLE);
				} else {
					selectedMinutes = 0;
					saveOnlineTime();
					keepOnlineImage
							.setImageResource(R.drawable.torvetor_login_keep_online_unselect);
					keepOnlineTimeLayout.setVisibility(View.GONE);
				}
			}
		});
	}

}
