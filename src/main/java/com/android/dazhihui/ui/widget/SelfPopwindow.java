/*
 * Shows a screen-sized popup with a translucent backdrop around a panel three quarters of the
 * screen wide. The panel holds a title, a content area, a divider, a confirm button and a close
 * icon. Every constructor ends in initView, which inflates the layout and fills the fields, so
 * setTitle, addContentView and setBottomView can be called right after construction. toggle shows
 * the popup at the bottom of the anchor view's window, or dismisses it if it is already showing.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import app.core.ThemeManager;

public class SelfPopwindow extends PopupWindow {
	public Context context;
	public TextView titleView;
	public Button confirmButton;
	public ImageView closeButton;
	public String titleText;
	public MaxHeightLinearLayout bottomLayout;
	public View contentView;
	public View divider;
	public LinearLayout rootLayout;

	public SelfPopwindow(Context context) {
		super(context, null);
		this.context = context;
		initView();
	}

	public SelfPopwindow(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initView();
	}

	public SelfPopwindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	/**
	 * The layout must contain title, bottom, line, btn, close and pop_root, because each lookup
	 * result is cast and used straight away.
	 */
	public final void initView() {
		View rootView = LayoutInflater.from(context).inflate(R.layout.self_popwindow, null);
		titleView = (TextView) rootView.findViewById(R.id.title);

		bottomLayout = (MaxHeightLinearLayout) rootView.findViewById(R.id.bottom);
		bottomLayout.setMaxRatio(0.6f);

		divider = rootView.findViewById(R.id.line);
		confirmButton = (Button) rootView.findViewById(R.id.btn);
		// Both the confirm button and the close icon only dismiss the popup, so callers get no
		// separate confirm callback from here.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		closeButton = (ImageView) rootView.findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		int height = ThemeManager.getInstance().getScreenHeight();  
		int width = ThemeManager.getInstance().getScreenWidth();
		rootLayout = (LinearLayout) rootView.findViewById(R.id.pop_root);
		// The cast requires pop_root's parent in the layout to be a RelativeLayout; on a
		// 1080-pixel-wide screen, 1080*3/4 gives a panel 810 pixels wide.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
		params.width=width*3/4;
		params.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
		
		
		// The popup window itself spans the whole screen, so the translucent background set below
		// covers everything around the narrower panel.
		this.setContentView(rootView);
		//设置弹出窗体的宽
		this.setWidth(width);
		//设置弹出窗体的高
		this.setHeight(height);
		//设置弹出窗体不可获取焦点
		this.setFocusable(false);
		// With focus off and outside touches off, the two buttons and toggle are the code's ways
		// to close the popup.
		this.setOutsideTouchable(false);
		this.update();
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Switches the panel to its confirm style: no divider, visible confirm button, hidden close
	 * icon and the capital_detail_bg background; the view is appended, not swapped.
	 */
	public void setBottomView(View view) {
		contentView = view;
		bottomLayout.addView(view);

		// The existing layout params of the content area are changed in place, removing its
		// vertical margins.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
		params.topMargin = 0;
		params.bottomMargin = 0;
		divider.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.GONE);

		rootLayout.setBackgroundResource(R.drawable.capital_detail_bg);
	}

	public void setTitle(String title) {
		this.titleText = title;
		titleView.setText(title);
	}

	public void setTitleSize(float size) {
		titleView.setTextSize(size);
	}

	/**
	 * Adds the view without changing button or divider visibility, unlike setBottomView;
	 * contentView keeps only the last view added.
	 */
	public void addContentView(View view) {
		contentView = view;
		bottomLayout.addView(view);
	}

	public void toggle(View view) {
		if (!this.isShowing()) {
			this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
