/*
 * Builds a keyboard's key views from an XML resource and hands them to a KDS_KeyBoardWorkspace.
 * The constructor records the screen size. Each call to getKeyBoardView creates the workspace if
 * it does not exist yet and then re-parses the XML through parserKeyXml, which reads Keyboard, Row
 * and Key tags in document order to fix the background colour, keyboard height, preview flag and
 * each Key's cell size, padding and position. The parsed values and the random flag are then
 * pushed to the workspace, and getKeys and getWorkspace return null until that first call has run.
 */
package com.fennovik.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Keep
public class Kds_KeyBoard {

	/** 上下文 */
	private Context context;

	/** 书写键盘使用 */
	private KDS_KeyBoardWorkspace workspace;

	/** 默认按钮背景 */
	private Drawable defaultKeyBackground;

	/** 当前键盘Key的xml id */
	private int keyXmlId = -1;
	
	/**当前是否是随机键盘*/
	private boolean isRandomKey;

	/** 键盘背景颜色 */
	private int keyboardBgColor;

	/** 键盘的高 */
	private int keyboardHeight;

	/** 屏幕的宽 */
	private int screenWidth;

	/** 屏幕的高 */
	private int screenHeight;
	
	/** 是否开启按键预览 */
	private boolean mKeyPreviewEnable;

	/**
	 * 自定义外投股基键盘
	 * 
	 * @param context
	 * @param xmlres
	 */
	public Kds_KeyBoard(Context context, int xmlres) {
		this.context = context;
		keyXmlId = xmlres;
		// Screen size is read once here: the width is the base for fractional key widths and the
		// default key width (a fifth of the screen), and the height is the base for a fractional
		// keyboardHeight.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * A dimension becomes a pixel offset, and a fraction is scaled against base, so 20% with a
	 * base of 1080 gives 216; a missing attribute or any other value type yields defValue.
	 */
	private static int getDimensionOrFraction(TypedArray a, int index, int base, int defValue) {
		TypedValue value = a.peekValue(index);
		if (value == null) {
			return defValue;
		}
		if (value.type == TypedValue.TYPE_DIMENSION) {
			return a.getDimensionPixelOffset(index, defValue);
		} else if (value.type == TypedValue.TYPE_FRACTION) {
			return Math.round(a.getFraction(index, base, base, defValue));
		} else {
			return defValue;
		}

	}

	/**
	 * Keys are returned in document order; the map keyed by (row, column) lets a non-uniform
	 * layout find the keys above in the same column, and a parse error ends the loop while keeping
	 * the keys built so far.
	 */
	private List<Key> parserKeyXml(int keyXmlId) {
		List<Key> keyboardKeys = new ArrayList<Key>();
		Map<Point, Key> map = new LinkedHashMap<Point, Key>();
		Resources res = context.getResources();
		XmlResourceParser xmlPull = res.getXml(keyXmlId);
		// These defaults hold until a Row tag overrides them; the height is a quarter of the
		// current keyboardHeight field and is recomputed once the Keyboard tag sets that field.
		int defKeyWidth = screenWidth / 5;
		int defKeyHeight = keyboardHeight / 4;
		// 当前Key所在的列和行
		int column = -1;
		// Both start at -1 so the first increment gives index 0.
		int row = -1;
		// 当前Key左上角的坐标
		int keyY = 0;
		int keyX = 0;
		// When true, every key in a row takes the row's keyY; when false, keyY is recomputed per
		// key from the column above it.
		boolean keyUniform = true;
		try {
			// Only START_TAG and END_DOCUMENT events matter; every other event is skipped.
			while (true) {
				int next = xmlPull.next();
				if (next == XmlPullParser.START_TAG) {
					String tagName = xmlPull.getName();
					if ("Keyboard".equals(tagName)) {
						AttributeSet attrs = Xml.asAttributeSet(xmlPull);
						TypedArray a = res.obtainAttributes(attrs, R.styleable.Keyboard);
						keyboardBgColor = a.getColor(R.styleable.Keyboard_keyboardBgColor, 0xffaaaaaa);
						// The height may be a dimension or a fraction of the screen height, and
						// defaults to a quarter of the screen: on a 2000 px tall screen that is
						// 500, which gives 125 per default key row.
						keyboardHeight = getDimensionOrFraction(a, R.styleable.Keyboard_keyboardHeight, screenHeight,
								screenHeight / 4);
						// Recomputed because keyboardHeight has just changed.
						defKeyHeight = keyboardHeight / 4;
						boolean keyRoundEnable = a.getBoolean(R.styleable.Keyboard_keyroundEnable, false);
						keyUniform  = a.getBoolean(R.styleable.Keyboard_keyUniform, keyUniform);
						mKeyPreviewEnable = a.getBoolean(R.styleable.Keyboard_keyPreviewEnable, mKeyPreviewEnable);
						a.recycle();
						// Keys without their own backgroundColor drawable use this one.
						defaultKeyBackground = res
								.getDrawable(keyRoundEnable ? R.drawable.kds_keyboard_v2_key_round_bg : R.drawable.kds_keyboard_v2_key_bg);
					} else if ("Row".equals(tagName)) {
						AttributeSet attrs = Xml.asAttributeSet(xmlPull);
						TypedArray a = res.obtainAttributes(attrs, R.styleable.Keyboard_Row);
						// The previous row height is saved before the row attributes override it,
						// and the new width and height become defaults that later rows keep unless
						// they set their own.
						int lastRowHeight = defKeyHeight;
						defKeyWidth = getDimensionOrFraction(a, R.styleable.Keyboard_Row_keyCellWidth, screenWidth,
								defKeyWidth);
						defKeyHeight = getDimensionOrFraction(a, R.styleable.Keyboard_Row_keyCellHeight, keyboardHeight,
								defKeyHeight);
						a.recycle();
						// The first row stays at y = 0, and each later row moves down by the
						// previous row's default key height.
						if (++row >= 1) {
							keyY += lastRowHeight;
						}
						// Reset so that the row's first key gets column 0 at x = 0.
						column = -1;
						keyX = 0;
					} else if ("Key".equals(tagName)) {
						column++;
						AttributeSet attrs = Xml.asAttributeSet(xmlPull);
						TypedArray k = res.obtainAttributes(attrs, R.styleable.Keyboard_Row_Key);
						Drawable drawable = k.getDrawable(R.styleable.Keyboard_Row_Key_backgroundColor);
						boolean statePressed = k.getBoolean(R.styleable.Keyboard_Row_Key_statePressed, true);
						boolean stateClickEnable = k.getBoolean(R.styleable.Keyboard_Row_Key_stateClickEnable, true);
						int code = k.getInt(R.styleable.Keyboard_Row_Key_codes, KeyCodes.KEYCODE_LABEL_NULL);
						String label = k.getString(R.styleable.Keyboard_Row_Key_keyLabel);
						Drawable keyIcon = k.getDrawable(R.styleable.Keyboard_Row_Key_keyIcon);
						// A result of -1, or any value of 0 or less, means unset and is replaced
						// below by the row defaults.
						int width = getDimensionOrFraction(k, R.styleable.Keyboard_Row_Key_cellWidth, screenWidth, -1);
						int height = getDimensionOrFraction(k, R.styleable.Keyboard_Row_Key_cellHeight, keyboardHeight,
								-1);
						int paddingAll = k.getDimensionPixelOffset(R.styleable.Keyboard_Row_Key_padding, 0);
						int paddingLeft = k.getDimensionPixelOffset(R.styleable.Keyboard_Row_Key_paddingLeft, 0);
						int paddingTop = k.getDimensionPixelOffset(R.styleable.Keyboard_Row_Key_paddingTop, 0);
						int paddingRight = k.getDimensionPixelOffset(R.styleable.Keyboard_Row_Key_paddingRight, 0);
						int paddingBottom = k.getDimensionPixelOffset(R.styleable.Keyboard_Row_Key_paddingBottom, 0);
						// When the left padding read as a truncated offset is 0, all five values
						// are read again with getDimensionPixelSize, which rounds and turns a
						// small nonzero dimension into at least 1 px.
						if (paddingLeft == 0) {
							paddingAll = k.getDimensionPixelSize(R.styleable.Keyboard_Row_Key_padding, 0);
							paddingLeft = k.getDimensionPixelSize(R.styleable.Keyboard_Row_Key_paddingLeft, 0);
							paddingTop = k.getDimensionPixelSize(R.styleable.Keyboard_Row_Key_paddingTop, 0);
							paddingRight = k.getDimensionPixelSize(R.styleable.Keyboard_Row_Key_paddingRight, 0);
							paddingBottom = k.getDimensionPixelSize(R.styleable.Keyboard_Row_Key_paddingBottom, 0);
						}
						ColorStateList stateColors = k.getColorStateList(R.styleable.Keyboard_Row_Key_keyTextColor);
						int textSize = k.getDimensionPixelOffset(R.styleable.Keyboard_Row_Key_keyTextSize, 0);
						boolean bold = k.getBoolean(R.styleable.Keyboard_Row_Key_keyTextBold, false);
						k.recycle();
						Key key = new Key(context);
						key.code = code;
						key.label = label;
						key.setTextColor(stateColors);
						key.setTextSize(textSize);
						key.setTextBold(bold);
						key.icon = keyIcon;
						// 是否可以点击
						key.setEnabled(statePressed);
						key.setClickEnable(stateClickEnable);
						key.background = drawable != null ? drawable : defaultKeyBackground;
						// 设置Key的LayoutParams
						WsLayoutParams params = new WsLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						// A side with no positive value falls back to padding, so padding 4 with
						// no paddingLeft gives a left padding of 4.
						if (paddingLeft <= 0) {
							paddingLeft = paddingAll;
						}
						params.leftPadding = paddingLeft;
						if (paddingTop <= 0) {
							paddingTop = paddingAll;
						}
						params.topPadding = paddingTop;
						if (paddingRight <= 0) {
							paddingRight = paddingAll;
						}
						params.rightPadding = paddingRight;
						if (paddingBottom <= 0) {
							paddingBottom = paddingAll;
						}
						params.bottomPadding = paddingBottom;
						if (width <= 0) {
							width = defKeyWidth;
						}
						params.cellWidth = width;
						if (height <= 0) {
							height = defKeyHeight;
						}
						params.cellHeight = height;
						// The view size is the cell minus its padding: a cellWidth of 216 with 4
						// on each side gives a width of 208.
						params.width = width - paddingLeft - paddingRight;
						params.height = height - paddingTop - paddingBottom;
						// In a non-uniform layout keyY is the sum of cellHeight over rows 0 to
						// row-1 in the same column, skipping empty cells: keys of height 100 and
						// 150 above give keyY = 250.
						if(!(keyUniform)){		//是否均匀键盘
							if(row>=1){
								// 按同一列上方各Key的高累加出当前Key的纵坐标
								keyY = 0;
								for(int i = 0;i<row;i++){
									View view = map.get(new Point(i, column));
									if(view!=null){
										keyY +=((WsLayoutParams) view.getLayoutParams()).cellHeight;
									}
								}
							}
						}
						
						// x adds up whole cell widths, padding included, so cells in a row sit
						// edge to edge.
						params.x = keyX;
						keyX += params.cellWidth;
						params.y = keyY;
						key.setLayoutParams(params);

						// The Point holds (row, column), the same order the lookup above uses.
						Point point = new Point(row, column);
						map.put(point, key);
						keyboardKeys.add(key);
					}
				} else if (next == XmlPullParser.END_DOCUMENT) {
					break;
				}
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		} finally {
			// The parser is closed in finally, so it is released after an error as well.
			xmlPull.close();
		}
		return keyboardKeys;
	}

	/**
	 * 获取键盘的高
	 * 
	 * @return
	 */
	public int getKeyBoardHeight() {
		// The workspace is set only by getKeyBoardView, so that call must come first.
		return workspace.getKeyboardHeight();
	}

	/**
	 * 获取键盘的view
	 * 
	 * @return
	 */
	public KDS_KeyBoardWorkspace getKeyBoardView() {
		// The workspace is created once and reused; later calls re-parse the XML and replace its
		// keys.
		if (workspace == null) {
			workspace = new KDS_KeyBoardWorkspace(context);
		}
		// Parsing must come before the setters below because it sets keyboardBgColor,
		// keyboardHeight and mKeyPreviewEnable.
		List<Key> keyboardKeys = parserKeyXml(keyXmlId);
		workspace.setBackgroundColor(keyboardBgColor);
		// setIsRandomKey only takes effect if it is called before this point.
		workspace.setKeys(keyboardKeys, keyboardHeight, isRandomKey);
		workspace.setKeyPreviewEnable(mKeyPreviewEnable);

		return workspace;
	}

	public List<Key> getKeys() {
		if (workspace != null) {
			return workspace.getKeys();
		}
		return null;
	}

	public KDS_KeyBoardWorkspace getWorkspace() {
		return workspace;
	}

	public int getmCurrentKeyboardXmlId() {
		return keyXmlId;
	}
	
	public void setIsRandomKey(boolean isRandomKey){
		this.isRandomKey = isRandomKey;
	}
}
