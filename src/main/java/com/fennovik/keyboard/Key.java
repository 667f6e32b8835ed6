/*
 * A single key view that draws its background drawable and then either a text label or, when the
 * label is empty, an icon. The parser fills its public fields and layout params, and onLayout
 * records the size that onDraw and updateTextPosition use. The text colour follows
 * textColorStateList whenever the drawable state changes, while the background state is chosen in
 * onDraw from the enabled, selected and pressed flags.
 */
package com.fennovik.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class Key extends View {

	/** 默认Key的背景*/
	public Drawable background;

	/**是否可以点击*/
	public boolean pressedFlag = false;
	
	/** Key的图标*/
	public Drawable icon;

	public float textX;
	
	public float textY;
	
	public int textColor = 0xFF030303;

	public Paint textPaint;
	
	public int textAlign;
	public int textSize;
	/**key显示的文本*/
	public String label = "";
	
	/**key对应的code*/
	public int code = KeyCodes.KEYCODE_LABEL_NULL;
	public boolean clickEnable = true;
	public int viewHeight;
	public int viewWidth;

	public Paint.FontMetrics fontMetrics;
	public ColorStateList textColorStateList;
	public Context context;
	
	/**
	 * These shared state arrays are passed to the background drawable in onDraw; the enabled and
	 * normal sets hold the same value.
	 */
	public static final int[]	enabledStateSet		= new int[]{android.R.attr.state_enabled};
	public static final int[]	normalStateSet		= new int[]{android.R.attr.state_enabled};
	public static final int[]	pressedStateSet		= new int[]{android.R.attr.state_enabled,
																android.R.attr.state_pressed};
	public static final int[]	selectedStateSet	= new int[]{android.R.attr.state_enabled,
																android.R.attr.state_selected};

	/**
	 * 键盘Key代表一个Label
	* @param context
	 */
	public Key(Context context) {
		this(context, null);
	}

	public Key(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		// The default text size comes from a resource, and setTextSize replaces it only with a
		// positive value.
		textSize = context.getResources().getDimensionPixelSize(R.dimen.kds_keyboard_v2_stocksearch_key_font_size);
		initPaint();
	}

	public final void initPaint() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(textColor);
		// 水平、垂直均居中
		textAlign = 0x1100;
	}
	
	/**
	 * 对齐方式的取值：水平方向 0x1 靠左、0x10 靠右、0x1000 居中；
	 * 垂直方向 0x100 居中、0x10000 靠上、0x100000 靠下。
	 */
	public final void updateTextPosition() {
		// The size is applied to the paint on every call, so a change made through setTextSize
		// shows at the next draw.
		textPaint.setTextSize(textSize);
		fontMetrics = textPaint.getFontMetrics();

		float textWidth = textPaint.measureText(label);

		//垂直居中时的基线
		float baseY = viewHeight / 2 - fontMetrics.descent + ((fontMetrics.descent - fontMetrics.ascent) / 2);
		// Each case adds one horizontal and one vertical flag, so 0x10001 is top plus left; textX
		// is the text centre because the paint is centred, and an unknown combination keeps the
		// previous position.
		switch (textAlign) {
			case 0x10001:
				textX = textWidth / 2f;
				textY = -fontMetrics.ascent;
				break;
			case 0x11000:
				textX = viewWidth / 2;
				textY = -fontMetrics.ascent;
				break;
			case 0x10010:
				textX = viewWidth - textWidth / 2f;
				textY = -fontMetrics.ascent;
				break;
			case 0x101:
				textX = textWidth / 2f;
				textY = baseY;
				break;
			case 0x1100:
				textX = viewWidth / 2f;
				textY = baseY;
				break;
			case 0x110:
				textX = viewWidth - textWidth / 2f;
				textY = baseY;
				break;

			case 0x100001:
				textX = textWidth / 2f;
				textY = viewHeight - fontMetrics.bottom;
				break;
			case 0x101000:
				textX = viewWidth / 2;
				textY = viewHeight - fontMetrics.bottom;
				break;
			case 0x100010:
				textX = viewWidth - textWidth / 2f;
				textY = viewHeight - fontMetrics.bottom;
				break;
			default:
				break;
		}
	}
	
	
	public void setLabel(String keyLabel) {
		this.label = keyLabel;
		invalidate();
	}
	
	public void setKeyIcon(int res) {
		this.icon = context.getResources().getDrawable(res);
		invalidate();
	}
	public void setClickEnable(boolean clickEnable){
		this.clickEnable = clickEnable;
		// The clickable flag is set to the inverse of clickEnable: a key that is not clickable
		// leaves its touches to the workspace, which handles key presses.
		setClickable(!clickEnable);
	}
	
	public final void updateColorFromState() {
		final int[] drawableState = getDrawableState();
		boolean hasStateful = false;
		// textColorStateList is set by setTextColor(ColorStateList); until then the current
		// textColor is kept.
		if (textColorStateList == null) {
			return;
		}
		// textColor is the default, so a state with no matching entry keeps the current colour,
		// and the view is redrawn only when the colour changes.
		int color = textColorStateList.getColorForState(drawableState, textColor);
		if (color != textColor) {
			hasStateful = true;
			textColor = color;
		}
		if (hasStateful) {
			invalidate();
		}
	}
	
	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		updateColorFromState();
	}
	
	
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// 首先在背景中进行绘制
		if (background != null) {
			final Drawable drawable = background;
			int[] drawableState = null;
			// The clickable flag is applied again before the state is chosen, because the selected
			// branches below set clickable to false.
			setClickEnable(clickEnable);
			if (isEnabled()) {
				if (isSelected()) {
					drawableState = selectedStateSet;
					setClickable(false);
				} else if (isPressed()) {
					drawableState = pressedStateSet;
				} else {
					drawableState = normalStateSet;
				}
			} else {
				if (isSelected()) {
					drawableState = selectedStateSet;
					setClickable(false);
				} else {
					// A key that is disabled and not selected gets a null state.
					drawableState = null;
				}
			} 

			drawable.setState(drawableState);
			
			WsLayoutParams params = (WsLayoutParams) getLayoutParams();
			// The bounds come from the layout params, which are the cell minus its padding, and
			// not from the view's measured size.
			drawable.setBounds(0, 0, params.width, params.height);
			canvas.translate(0, 0);
			drawable.draw(canvas);
		} 
		
		// A non-empty label takes precedence, and the icon is drawn only when there is no label.
		if (!TextUtils.isEmpty(label)) {
			updateTextPosition();
			textPaint.setColor(textColor);
			canvas.drawText(label, textX, textY, textPaint);
		} else if(icon != null) {
			int iw = icon.getIntrinsicWidth();
			int ih = icon.getIntrinsicHeight();
			float ratioVale = 0.55f;
			// An icon larger than three quarters of the key in either dimension is scaled to 55%
			// along its limiting side, keeping its aspect ratio: on a 200x100 key a 180x60 icon
			// (ratio 3 > 2) becomes 110x36.
			if (iw > viewWidth * 3 / 4 || ih > viewHeight * 3 / 4) {
				// 按比例绘制
				float iconRatio = (float) icon.getIntrinsicWidth() / icon.getIntrinsicHeight();
				final float keyRatio = (float) viewWidth / (float) viewHeight;
				if (iconRatio > keyRatio) {
					iw = (int) (viewWidth * ratioVale);
					ih = (int) (iw / iconRatio);
				} else {
					ih = (int) (viewHeight * ratioVale);
					iw = (int) (ih * iconRatio);
				}
			}

			// The icon is centred, and the canvas is translated back afterwards so later drawing
			// is not offset.
			int tx = (viewWidth - iw) / 2;
			int ty = (viewHeight - ih) / 2;

			canvas.translate(tx, ty);
			icon.setBounds(0, 0, iw, ih);
			icon.draw(canvas);
			canvas.translate(-tx, -ty);
		}
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The size is stored before super so that onDraw and updateTextPosition can use it.
		viewWidth = getWidth();
		viewHeight = getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setTextColor(ColorStateList textColor) {
		if (textColor == null) {
			// A null argument is replaced by a list built from the current textColor, so
			// updateColorFromState always finds a list to read.
			this.textColorStateList = new ColorStateList(new int[][]{}, new int[]{this.textColor});
		} else {
			this.textColorStateList = textColor;
		}
		invalidate();
	}
	
	public void setText(String text) {
		this.label = text;
		invalidate();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		invalidate();
	}

	public void setTextAlign(int alignment) {
		textAlign = alignment;
		invalidate();
	}

	public void setTextSize(int size) {
		// A size of 0 or less is ignored, so the parser's 0 for a missing keyTextSize keeps the
		// resource default.
		if (size > 0) {
			this.textSize = size;
		}
		invalidate();
	}
	
	public void setTextBold(boolean bold) {
		textPaint.setFakeBoldText(bold);
		invalidate();
	}
	

}
