/*
 * Builds one home-screen news section: a header with a title, a type icon and a "more" button,
 * above a non-scrolling list whose rows come from an adapter the caller supplies. Callers fill the
 * header with setNewsInfo, the rows with setListAdapter and the target of "more" with setMoreUrl.
 * Tapping "more" opens NewsMoreListActivity with that address and the shown title. updateTheme and
 * applyTheme recolor the header from ThemeManager's current look and make the adapter redraw its
 * rows.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.news.NewsMoreListActivity;
import com.torvetor.news.presenter.NewsListPresenter;

import app.core.ThemeManager;

public class HomeNewsItemView extends RelativeLayout {

	public View contentView;
	public TextView nameText;
	public TextView moreButton;
	public NoScrollListView newsList;
	public ImageView researchImage;
	public View divider;
	public String moreUrl;
	public Context context;
	/**
	 * Last look applied. updateTheme compares against it so repeated calls with an unchanged look
	 * do nothing; it starts null, so the first updateTheme call normally applies colors.
	 */
	public LookFace theme;

	public HomeNewsItemView(Context context) {
		super(context);
		initView(context);
	}

	public HomeNewsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;
		// Inflated with a null root, so the layout root's own layout_ attributes are not applied;
		// the view then joins this layout through addView with default params.
		contentView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.home_news_item, null);
		nameText = (TextView) contentView.findViewById(R.id.home_news_name);
		moreButton = (TextView) contentView.findViewById(R.id.home_news_more_button);
		divider = contentView.findViewById(R.id.divider);
		researchImage = ((ImageView) contentView.findViewById(R.id.research_img));
		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openMoreList();
			}
		});
		newsList = (NoScrollListView) contentView.findViewById(R.id.home_news_list);
		addView(contentView);
	}

	public void setNewsInfo(String newsName, String type) {
		this.nameText.setText(newsName);
		// type must be non-null; any code other than the three listed falls through to the "none"
		// icon.
		if (type.equals("rdxw")) {
			researchImage.setImageResource(R.drawable.blackfire);
		} else if (type.equals("jbgg")) {
			researchImage.setImageResource(R.drawable.jbgg);
		} else if (type.equals("jh")) {
			researchImage.setImageResource(R.drawable.chance);
		} else {
			researchImage.setImageResource(R.drawable.none);
		}
	}

	public void setListAdapter(BaseAdapter adapter) {
		newsList.setAdapter(adapter);
	}

	public void openMoreList() {
		Intent intent = new Intent(context, NewsMoreListActivity.class);
		Bundle bundle = new Bundle();
		// Passed as stored, so it is null if setMoreUrl was never called.
		bundle.putString("url", moreUrl);
		// The same fixed type code is sent for every section.
		bundle.putInt("type", NewsListPresenter.NewsType.TYPE_JSON_NEWS.getType());
		bundle.putString("name", nameText.getText().toString());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public void setMoreUrl(String url) {
		this.moreUrl = url;
	}

	public void updateTheme() {
		if (theme != ThemeManager.getInstance().getLookFace()) {
			theme = ThemeManager.getInstance().getLookFace();
			applyTheme();
		}
	}

	public void applyTheme() {
		if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {// 当前为黑色版
			divider.setBackgroundColor(0xff13232c);
			nameText.setTextColor(0xffd6e0ed);
			contentView.setBackgroundColor(0xff262d38);
			moreButton.setTextColor(0xff939495);
		} else {
			// 当前为白色版
			divider.setBackgroundColor(getResources().getColor(R.color.theme_white_main_screen_tab_bg_grey));
			nameText.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text));
			contentView.setBackgroundColor(getResources().getColor(R.color.theme_white_main_screen_tab_bg_white));
			moreButton.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text));
		}
		((BaseAdapter) newsList.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * applyTheme reads ThemeManager rather than this field, so colors still follow the manager's
	 * look; setting the field to WHITE only means a later updateTheme reapplies whenever the
	 * manager's look is not WHITE.
	 */
	public void applyWhiteTheme() {
		theme = LookFace.WHITE;
		applyTheme();
	}
}
