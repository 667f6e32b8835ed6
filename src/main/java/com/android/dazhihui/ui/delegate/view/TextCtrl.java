/*
 * Draws wrapped text in black with the shared CanvasUtils text paint, starting 5 pixels right of
 * and below origin, one line every lineHeight pixels. lineHeight is a sixteenth of the screen
 * width and is recomputed on every draw. For example, a width of 1080 gives 67, so the third line
 * sits at origin.y + 5 + 134. setText wraps text to the screen width minus 10 and requests a
 * redraw. Both lines and origin must be set before a draw, and lines must already hold a list
 * before setText, which clears it before replacing it.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.core.ThemeManager;
import app.margin.ui.HitBox;
import app.util.CanvasUtils;

import java.util.ArrayList;

public class TextCtrl extends View {

	public HitBox origin;
	public int lineHeight;
	public ArrayList<String> lines;

	public TextCtrl(Context context) {
		super(context);
	}
	 
	@Override
	public void onDraw(Canvas canvas) {
		lineHeight = ThemeManager.getInstance().getScreenWidth() / 16;
		CanvasUtils.textPaint.setTextSize(lineHeight);
		CanvasUtils.textPaint.setStyle(Paint.Style.FILL);
	  
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			int x = origin.x + 5;
			int y = origin.y + 5;
			CanvasUtils.drawColoredText(line, x, y + lineHeight*i, Color.BLACK, Paint.Align.LEFT, canvas);
		}
	}
	
	public void setText(String text){
		lines.clear();
		lines = CanvasUtils.wrapTextLines(text, ThemeManager.getInstance().getScreenWidth()-10, ThemeManager.getInstance().getScreenWidth()-10);  
		
		invalidate();
	}

}
