/*
 * Shows a title and body text taken from the launching intent's extras ("title" and "content"),
 * closes on the header's left button, and recolors the header for the black or white skin.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

public class SettingGap extends BaseActivity {

	public View headerView;
	public TextView titleView;
	public TextView contentView;

	@Override
	public void init(Bundle icicle) {
		setContentView(R.layout.setting_gap_activity);

		headerView = findViewById(R.id.header);
		titleView = (TextView) findViewById(R.id.tv_head);
		contentView = (TextView) findViewById(R.id.tv_content);

		// Runs after the views are found, because it writes into titleView and contentView.
		showIntentContent();

		findViewById(R.id.head_menu_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public final void showIntentContent() {
		Bundle data = getIntent().getExtras();
		// With no extras, both text views keep whatever text the layout gives them.
		if (data != null) {
			titleView.setText(data.getString("title"));
			contentView.setText(data.getString("content"));
		}
	}

	// *********************换肤*************************
	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		// The base class still gets the null theme; only the header recoloring is skipped.
		if (lookface == null) {
			return;
		}
		switch (lookface) {
		case BLACK:
			if (headerView != null) {
				headerView.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
			}
			break;
		case WHITE:
			if (headerView != null) {
				headerView.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
			}
			break;
		default:
			break;
		}
	}

}
