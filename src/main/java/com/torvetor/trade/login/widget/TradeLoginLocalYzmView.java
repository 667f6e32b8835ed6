/*
 * A text view that shows a locally made captcha and checks the typed input against it. Each tap
 * makes a new code with NonceGenerator, shows it, and clears the EditText linked through
 * setEditText, if one is set.
 */
package com.torvetor.trade.login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.ui.widget.CustomTextView;

import app.util.NonceGenerator;

public class TradeLoginLocalYzmView extends CustomTextView {
	/**
	 * Null until the first refreshCode.
	 */
	public String mCode;
	public EditText mEt;

	public TradeLoginLocalYzmView(Context context) {
		super(context);
		bindClickListener();
	}

	public TradeLoginLocalYzmView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		bindClickListener();
	}

	public TradeLoginLocalYzmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindClickListener();
	}

	private void bindClickListener() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshCode();
			}
		});
	}

	/**
	 * 判断输入的验证码是否正确
	 * 
	 * @param inputedCode 输入的验证码
	 * @return 是否与当前验证码一致
	 */
	public boolean isCodeMatch(String inputedCode) {
		// TextUtils.equals treats two nulls as equal, so before the first refreshCode a null input
		// counts as a match; the comparison is case-sensitive.
		return TextUtils.equals(inputedCode, this.mCode);
	}

	/**
	 * 随机生成验证码
	 */
	public void refreshCode() {
		mCode = new NonceGenerator().generate();
		setText(mCode);
		// Clearing the input stops text typed for the old code from being checked against the new
		// one.
		if (mEt != null) {
			mEt.setText("");
		}
	}

	public void setEditText(EditText et) {
		mEt = et;
	}

}
