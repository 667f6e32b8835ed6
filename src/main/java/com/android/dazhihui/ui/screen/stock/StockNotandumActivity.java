/*
 * Shows and edits a note for a single stock whose StockVo arrives in the intent extras, and stores
 * it in LocalDataStore as a six-string array keyed by the stock code. initFromIntent takes the
 * code, deletes the note when the RalraTor manager's exitRalraTor check fails, loads any stored
 * note, and calls refreshNoteView in either view mode (saved note, read-only) or edit mode (fresh
 * header, keyboard shown). The save/edit button flips the shared mIsView flag, and saving copies
 * the displayed header texts and the trimmed body into mNoteInfo before writing it. confirmExit
 * reads the button label, so the label text must stay in step with the mode.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

import app.main.core.ui.config.AppConfig;
import app.net.request.Request;
import app.net.request.Response;
import app.settings.LocalDataStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StockNotandumActivity extends BaseActivity implements View.OnClickListener {
    public Button mSaveOrEditBtn;
    public TextView mCreateTime;
    public TextView mCreateTimeH;
    public EditText mEditBtn;
    public TextView mHintTV;
    public StockVo mItem = null;
    public String mCode = null;
    public String mName = null;
    public TextView mPriceTV;
    public TextView mUpOrDownTV;
    /**
     * True while a saved note is shown read-only and false while editing; initFromIntent sets it
     * first and each save/edit click flips it.
     */
    public boolean mIsView = false;
    /**
     * loadNote replaces this with the stored note, or with a fresh empty NoteInfo when none is
     * stored, so it is not null once loading has run.
     */
    public NoteInfo mNoteInfo = new NoteInfo();
    public RelativeLayout mHeader;
    
    public TextView mNewStockName;
    public View mReturnBtn;
    /**
     * Plain holder whose six fields map one-to-one onto the stored array, in the order date, time,
     * stockName, price, changeRate, content.
     */
    public static class NoteInfo {
        public String date; // 日期
        public String stockName; // 名字
        public String price;
        public String changeRate; // 涨跌
        public String content; // 内容

        public String time;
    }

    /**
     * Each method gets the LocalDataStore singleton, makes one access under "mNoteInfoKey_" plus
     * the stock code, and then calls releaseResources.
     */
    public static class NoteStorage {
        public static NoteInfo load(String code) {
            LocalDataStore store = LocalDataStore.getInstance();
        	String[] data = store.getStringArray("mNoteInfoKey_" + code);
        	store.releaseResources();
            // A missing key or an array with fewer than six entries counts as no note; entries
            // past index 5 are ignored.
            if (data == null || data.length < 6) {
            	return null;
            }
            NoteInfo info = new NoteInfo();
            info.date = data[0];
            info.time = data[1];
            info.stockName = data[2];
            info.price = data[3];
            info.changeRate = data[4];
            info.content = data[5];

            return info;
        }

        public static void save(String code, NoteInfo info) {
            // The index order here must match load, or stored fields come back in the wrong slots.
            String[] value = new String[6];
            value[0] = info.date;
            value[1] = info.time;
            value[2] = info.stockName;
            value[3] = info.price;
            value[4] = info.changeRate;
            value[5] = info.content;
            LocalDataStore store = LocalDataStore.getInstance();
            store.putStringArray("mNoteInfoKey_" + code, value);
            store.releaseResources();
        }

        /**
         * The argument is a stock code; the same key prefix as load and save is added here.
         */
        public static void remove(String key) {
            LocalDataStore store = LocalDataStore.getInstance();
            store.deleteByKey("mNoteInfoKey_" + key);
            store.releaseResources();
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same unsaved-changes check as the header's return button.
        confirmExit();
    }

    /**
     * 页面初始化
     */
    @Override
    public void init(Bundle savedInstanceState) {
        // Views are bound before initFromIntent runs, because refreshNoteView writes to all of
        // them.
        setContentView(R.layout.stock_notandum_activity);
        
        mHeader = (RelativeLayout) findViewById(R.id.header);
        mReturnBtn = findViewById(R.id.head_menu_left);
        mReturnBtn.setOnClickListener(this);
        
        mCreateTime = (TextView) findViewById(R.id.create_date);
        mCreateTimeH = (TextView) findViewById(R.id.create_time);
        mNewStockName = (TextView) findViewById(R.id.name);
        mPriceTV = (TextView) findViewById(R.id.pice_value);
        mUpOrDownTV = (TextView) findViewById(R.id.zdf_value);
        mEditBtn = (EditText) findViewById(R.id.et_value);
        mHintTV = (TextView) findViewById(R.id.size);
        mSaveOrEditBtn = (Button) findViewById(R.id.save_or_edit);
        mSaveOrEditBtn.setOnClickListener(this);
        mEditBtn.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The remaining count is 140 minus the current length, so 25 typed characters show
                // 115. This is only a display; nothing here stops typing past 140.
                getHintText(StockNotandumActivity.this).setText(Html.fromHtml("还可以输入<font color='#3f3f3f'>" + (140 - s.length()) + "</font>字"));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        
        initFromIntent();
    }

    public void initFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mItem = (StockVo) bundle.getParcelable("stockVo");
            if (mItem != null) {
                mCode = mItem.getCode();
                mName = mItem.getName();
            }
        }
        // Without a code it shows a toast and stops. Nothing is loaded, the views keep their
        // layout defaults, and later saves return early in saveNote.
        if (mCode == null) {
            Toast.makeText(this, "股票代码未拿到，请重新打开此页面", Toast.LENGTH_SHORT).show();
            return;
        }

        // 如果不在自选股中
        if (!AppConfig.getInstance().getRalraTorManager().exitRalraTor(mCode)) {
            // 删除该股票的日记
            removeNote(mCode);
        }

        loadNote();

        // View mode needs stored content; an empty NoteInfo has null content and so opens in edit
        // mode.
        if (mNoteInfo != null && mNoteInfo.content != null) {
            mIsView = true;
        } else {
            mIsView = false;
        }

        refreshNoteView(mIsView);
    }

    public void loadNote() {
        if (TextUtils.isEmpty(mCode)) {
            return;
        }

        mNoteInfo = NoteStorage.load(mCode);
        if (mNoteInfo == null) {
            mNoteInfo = new NoteInfo();
        }
    }

    /**
     * Saving empty content deletes the stored entry instead of writing it. A non-empty note also
     * adds the stock through addRalraTor when exitRalraTor is false, so the next initFromIntent
     * does not delete it.
     */
    public void saveNote(NoteInfo info) {
        if (TextUtils.isEmpty(mCode)) {
            return;
        }
        /*
         * 内容为空不保存到记事列表中
         */
        if (TextUtils.isEmpty(info.content)) {
            removeNote(mCode);
            return;
        }

        //
        // 添加到自选里.
        //
        if (!AppConfig.getInstance().getRalraTorManager().exitRalraTor(mCode)) {
            AppConfig.getInstance().getRalraTorManager().addRalraTor(mCode, mName);
        }

        NoteStorage.save(mCode, info);
    }

    /**
     * Static so it needs no instance; a null or empty key does nothing.
     */
    public static void removeNote(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        NoteStorage.remove(key);
    }

    public void confirmExit() {
        // The label "保存" means edit mode, so there may be unsaved text and a confirm dialog is
        // shown. Any other label finishes at once.
        if (mSaveOrEditBtn.getText().equals("保存")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("编辑备注");
            builder.setMessage("你还未保存，确定退出？");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Leaving from the dialog discards the editor text; "取消" only closes the
                    // dialog.
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            finish();
        }
    }

    /**
     * Showing requests focus first so the keyboard targets the view; hiding uses the view's window
     * token. The Boolean is unboxed, so passing null throws.
     */
    public void toggleSoftInput(Boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void changeLookFace(LookFace lookface) {
    	super.changeLookFace(lookface);
		if (lookface != null) {
			switch (lookface) {
			case BLACK:
				mHeader.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
				break;
			case WHITE:
				mHeader.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
				break;
			default:
				break;
			}
		}
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_menu_left) {
            toggleSoftInput(false, mEditBtn);
            confirmExit();
        } else if (id == R.id.save_or_edit) {
            // View mode to edit mode: view mode turned focus off on the EditText, so focus is
            // turned back on here, and the cursor moves to the end of the existing text before the
            // keyboard opens.
            if (mIsView) {
                mSaveOrEditBtn.setText("保存");
                mSaveOrEditBtn.setBackgroundResource(R.drawable.stock_nota_button_bg_save);
                mHintTV.setVisibility(View.VISIBLE);
                mEditBtn.setFocusable(true);
                mEditBtn.setFocusableInTouchMode(true);
                mEditBtn.requestFocus();
                mEditBtn.findFocus();
                mEditBtn.setSelection(mEditBtn.getText().length());
                mIsView = false;
                toggleSoftInput(true, mEditBtn);
            } else {
                // The header texts are copied from the screen as shown. A new note keeps the time
                // set when edit mode opened, and an edited note keeps its original saved date and
                // time.
                mNoteInfo.date = mCreateTime.getText().toString();
                mNoteInfo.time = mCreateTimeH.getText().toString();
                mNoteInfo.stockName = mNewStockName.getText().toString();
                mNoteInfo.price = mPriceTV.getText().toString();
                mNoteInfo.changeRate = mUpOrDownTV.getText().toString();
                // Trimming turns whitespace-only input into an empty string, which makes saveNote
                // delete the note.
                mNoteInfo.content = mEditBtn.getText().toString().trim();
                mHintTV.setVisibility(View.GONE);

                // The screen switches to view mode even when saveNote deleted the note or returned
                // early.
                saveNote(mNoteInfo);
                mEditBtn.setFocusable(false);
                mIsView = true;
                mSaveOrEditBtn.setText("编辑");
                mSaveOrEditBtn.setBackgroundResource(R.drawable.stock_nota_button_bg_edit);
                toggleSoftInput(false, mEditBtn);
            }
        }
    }

    /**
     * isView true fills the views from mNoteInfo and locks the editor. False stamps the current
     * date and time, takes name, price and change from mItem, and opens the editor with the
     * keyboard.
     */
    public final void refreshNoteView(boolean isView) {
    	String date="";
    	String time="";
		if (isView) {
			mCreateTime.setText(mNoteInfo.date);
			mCreateTimeH.setText(mNoteInfo.time);
			mNewStockName.setText(mNoteInfo.stockName);
			mPriceTV.setText(mNoteInfo.price);
			mUpOrDownTV.setText(mNoteInfo.changeRate);
			// A change value containing "-" turns price and change green (0xFF4FAA2D); otherwise
			// the colour from the layout stays.
			if (mNoteInfo.changeRate.contains("-")) {// 如果涨跌是 -号，将涨跌文字变成绿色
				mPriceTV.setTextColor(0xFF4FAA2D);
				mUpOrDownTV.setTextColor(0xFF4FAA2D);
			}
			mEditBtn.setText(mNoteInfo.content);

			mSaveOrEditBtn.setText("编辑");
			mSaveOrEditBtn.setBackgroundResource(R.drawable.stock_nota_button_bg_edit);
			mEditBtn.setFocusable(false);
			toggleSoftInput(false, mEditBtn);
			mHintTV.setVisibility(View.GONE);
		} else {

			try {
				Date timeItem = new Date(System.currentTimeMillis());
				// The date pattern gives a four-digit year and two-digit month and day, separated
				// by 年 and 月. If formatting fails, the exception is swallowed and both fields show
				// empty strings.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd", Locale.getDefault());
				date = dateFormat.format(timeItem);
				SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
				time = timeFormat.format(timeItem);
			} catch (Exception e) {
			}
			mCreateTime.setText(date);
			mCreateTimeH.setText(time);
			// The values come from the StockVo passed in the intent, not from live data, so price
			// and change are as they were when the screen opened.
			if(mItem!=null){
				mNewStockName.setText(mItem.getName());
				mPriceTV.setText(mItem.getCurrentValue());
				mUpOrDownTV.setText(mItem.getZf());
				
				if (mItem.getZf() != null && mItem.getZf().contains("-")) {
					mPriceTV.setTextColor(0xFF4FAA2D);
					mUpOrDownTV.setTextColor(0xFF4FAA2D);
				}
			}
			
			mSaveOrEditBtn.setText("保存");
			mSaveOrEditBtn.setBackgroundResource(R.drawable.stock_nota_button_bg_save);
			// The starting count of 140 is what the TextWatcher would show for an empty editor.
			mHintTV.setText(Html.fromHtml("还可以输入<font color='#3f3f3f'>" + 140 + "</font>字"));
			mEditBtn.setFocusable(true);
			mEditBtn.setFocusableInTouchMode(true);
			mEditBtn.requestFocus();
			mEditBtn.findFocus();
			toggleSoftInput(true, mEditBtn);
			mHintTV.setVisibility(View.VISIBLE);
		}
    }

	/**
	 * Static accessor the anonymous TextWatcher uses to reach the hint view.
	 */
	public static TextView getHintText(StockNotandumActivity activity) {
        return activity.mHintTV;
    }
}
