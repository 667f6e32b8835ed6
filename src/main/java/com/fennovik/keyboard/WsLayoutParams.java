package com.fennovik.keyboard;

import android.view.ViewGroup;

/**
 * Layout params of a Key inside KDS_KeyBoardWorkspace: the key's cell (x, y, cellWidth, cellHeight)
 * in absolute pixels, the padding inside the cell, and the drawn size (width, height).
 * offsetX/offsetY shift where the key is laid out without moving its cell.
 */
public class WsLayoutParams extends ViewGroup.LayoutParams {

	public int x;
	public int y;
	public int offsetX;
	public int offsetY;
	public int cellWidth;
	public int cellHeight;
	public int leftPadding;
	public int topPadding;
	public int rightPadding;
	public int bottomPadding;

	public WsLayoutParams(int width, int height) {
		super(width, height);
	}
}
