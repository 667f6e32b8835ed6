/*
 * Static drawing helpers for an Android Canvas: text measurement and wrapping, bitmap loading and
 * placement, lines and rectangles, text placed by its top edge, and lenient number parsing and
 * formatting. Many helpers change shared static Paint objects (color, style, alignment, size,
 * stroke width) and leave them changed, so each call inherits what the previous call set.
 * wrapTextLines chains splitLines with measureDefaultTextWidth, so its wrapping assumes textPaint
 * at one sixteenth of the screen width.
 */
package app.util;

import app.quote.util.NumberUtil;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.core.FontManager;
import app.core.ThemeManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CanvasUtils
{
	public static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint secondaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint linePaint = new Paint();
	public static Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static int textSize = 20;
	public static Paint.FontMetrics textFontMetrics = null;
	public static Paint scratchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static final Rect scratchBounds = new Rect();

	/**
	 * Splits on "\r\n", "\r" or "\n", with "\r\n" counted as one break: "a\r\nb" gives ["a","b"],
	 * "a\n" gives ["a",""], and an empty string gives [""].
	 */
	public static ArrayList<String> splitLines(String source)
	{
		if (source == null) {
			throw new NullPointerException();
		}
		int i = 0;
		int sourceLength = source.length();
		ArrayList<String> list = new ArrayList<String>();
		do {
			int end;
			int cr_end = source.indexOf('\r', i);
			int ln_end = source.indexOf('\n', i);
			end = (ln_end < 0) ? sourceLength : ln_end;
			if (cr_end < 0) {
				cr_end = sourceLength;
			}
			if (end > cr_end) {
				end = cr_end;
			}
			list.add(source.substring(i, end));
			i = end + 1;
			if (end == sourceLength) {
				return list;
			}
			// Skips the "\n" of a "\r\n" pair so it does not produce an extra empty line.
			if (source.charAt(end) == '\r' && i < sourceLength && source.charAt(i) == '\n') {
				i++;
			}
			if (i != sourceLength) {
				continue;
			}
			list.add("");
			return list;
		} while (true);
	}

	/**
	 * Starts from a guess of maxWidth divided by the first character's width and adjusts one
	 * character at a time. If every n-character substring measured 10n with maxWidth 100, the
	 * guess is 10, adding an eleventh reaches 110, so the first line holds 10 characters. Content
	 * that already fits, including an empty string, comes back as one line.
	 */
	public static List<String> wrapText(final String content, final int maxWidth, Paint paint) {
		List<String> list = new ArrayList<String>();
		if (measureTextWidth(content, paint) > maxWidth) {
			int width = measureTextWidth(content.substring(0, 1), paint);
			// If the first character measures wider than maxWidth, len becomes 0, and a character
			// wider than maxWidth is put on a line of its own. A zero-width first character counts as 1.
			int len = maxWidth / Math.max(width, 1);
			int start = 0;
			int end;
			if (len > content.length()) {
				end = content.length();
			} else {
				end = len;
			}
			do {
				int curWidth = measureTextWidth(content.substring(start, end), paint);
				if (curWidth > maxWidth) {
					end--;
				}
				else if (curWidth <= maxWidth) {
					int next = end + 1;
					if (next > content.length()) {
						list.add(content.substring(start));
						break;
					}
					int nextWidth = measureTextWidth(content.substring(start, next), paint);
					// The test is >=, so a line that would reach exactly maxWidth by growing is
					// closed one character earlier.
					if (nextWidth >= maxWidth) {
						// Even one character does not fit; taking it anyway keeps each line
						// non-empty so the loop always advances.
						if (end == start) {
							end = next;
						}
						list.add(content.substring(start, end));
						start = end;
						if (start >= content.length()) {
							break;
						}
						end = start + len;
						if (end > content.length()) {
							end = content.length();
						}
					} else {
						end = next;
					}
				}
			} while (true);
		} else {
			list.add(content);
		}
		return list;
	}
	
	/**
	 * getTextBounds gives the box around the glyphs actually drawn, so the height depends on the
	 * characters, not only the size; a throwaway Paint leaves shared paints untouched.
	 */
	public static int measureTextHeight(String content, int size)
	{
		if(content == null)
			return 0;
		if(content.length() == 0)
			return 0;
		Paint temp = new Paint(Paint.ANTI_ALIAS_FLAG);
		temp.setTextSize(size);
		Rect r = new Rect();
		temp.getTextBounds(content, 0, content.length(), r);
		return r.height();
	}

	/**
	 * Overwrites the static textSize with screen width / 16 (67 on a 1080-pixel-wide screen, after
	 * integer division) and sets it on textPaint, so later text drawn with textPaint uses that
	 * size.
	 */
	public static int measureDefaultTextWidth(String tv) {
		if(tv == null)
			return 0;
		if(tv.length() == 0)
			return 0;
		textSize = ThemeManager.getInstance().getScreenWidth() / 16;
		textPaint.setTextSize(textSize);

		Rect r = new Rect();
		textPaint.getTextBounds(tv, 0, tv.length(), r);
		return r.width();
	}
	
	/**
	 * Replaces textPaint's size with NumberUtil.defaultTextSize, which also affects later drawing
	 * with textPaint.
	 */
	public static int measureStoredTextWidth(String s)
	{
		if(s == null)
			return 0;
		if(s.length() == 0)
			return 0;
		textPaint.setTextSize(NumberUtil.defaultTextSize);

		Rect r = new Rect();
		textPaint.getTextBounds(s, 0, s.length(), r);
		return r.width();
	}
	
	public static int measureTextHeightSized(String s, int size)
	{
		if(s == null)
			return 0;
		if(s.length() == 0)
			return 0;
		Paint temp = new Paint(Paint.ANTI_ALIAS_FLAG);
		temp.setTextSize(size);

		Rect r = new Rect();
		temp.getTextBounds(s, 0, s.length(), r);
		return r.height();
	}

	/**
	 * Uses the caller's paint as configured; the glyph bounding-box width can differ from the
	 * advance width measureText reports.
	 */
	public static int measureTextWidth(String s, Paint p) {
		if(s == null)
			return 0;
		if(s.length() == 0)
			return 0;
		Rect r = new Rect();
		p.getTextBounds(s, 0, s.length(), r);
		return r.width();
	}

	public static int measureTextWidthF(String s, float size)
	{
		if(s == null)
			return 0;
		if(s.length() == 0)
			return 0;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(size);

		Rect r = new Rect();
		p.getTextBounds(s, 0, s.length(), r);
		return r.width();
	}
	
	public static int measureTextWidthSized(String s, int size)
	{
		if(s == null)
			return 0;
		if(s.length() == 0)
			return 0;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(size);

		Rect r = new Rect();
		p.getTextBounds(s, 0, s.length(), r);
		return r.width();
	}
	
	/**
	 * When boldMedium is set, FontManager adjusts the throwaway paint first, so the width reflects
	 * that font.
	 */
	public static int measureTextWidthWithEffect(String s, int size, boolean boldMedium)
	{
		if(s == null)
			return 0;
		if(s.length() == 0)
			return 0;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(size);
		if(boldMedium)
		{
			FontManager.getInstance().applyMediumFont(p);
		}

		Rect r = new Rect();
		p.getTextBounds(s, 0, s.length(), r);
		return r.width();
	}
	
	/**
	 * Rotation is in degrees; createBitmap returns a new bitmap sized to hold the rotated image,
	 * so a 90-degree turn swaps width and height.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotate)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * sizeX and sizeY are scale factors, not pixel sizes: a 100×50 resource with 2 and 0.5 yields
	 * 200×25.
	 */
	public static Bitmap loadScaledBitmap(Resources r, int id, float sizeX, float sizeY)
	{
		Bitmap b = BitmapFactory.decodeResource(r, id);
		int w = b.getWidth();
		int h = b.getHeight();
		Matrix m = new Matrix();
		m.postScale(sizeX * 1.0f, sizeY * 1.0f);
		return Bitmap.createBitmap(b, 0, 0, w, h, m, true);
	}
	
	public static Bitmap loadBitmap(Resources r, int id)
	{
		return BitmapFactory.decodeResource(r, id);
	}
	
	public static Drawable loadDrawable(Resources r, int id)
	{
		return r.getDrawable(id);
	}
	
	/**
	 * Source and destination are both width by height, so the region at (x1, y1) is copied to (x2,
	 * y2) at the same size.
	 */
	public static void drawBitmapScaled(Bitmap b, int x1, int y1, int width, int height, int x2, int y2, Canvas c)
	{
		Rect src = new Rect(x1, y1, x1 + width, y1 + height);
		RectF dist = new RectF(x2, y2, x2 + width, y2 + height);
		c.drawBitmap(b, src, dist, textPaint);
	}
	
	/**
	 * align is a bit set: 0x20 makes y the bottom edge, 0x08 makes x the right edge, 0x02 centres
	 * vertically, 0x01 centres horizontally. A 40×20 bitmap at (100, 100) with 0x20|0x01 is drawn
	 * at (80, 80).
	 */
	public static void drawBitmapAligned(Bitmap b, int x, int y, int align, Canvas c)
	{
		// Each alignment bit shifts the anchor point by the bitmap's size
		if ((align & 0x20) == 0x20) {
			y -= b.getHeight();
		}
		if ((align & 0x08) == 0x08) {
			x -= b.getWidth();
		}
		if ((align & 0x02) == 0x02) {
			y -= b.getHeight() / 2;
		}
		if ((align & 0x01) == 0x01) {
			x -= b.getWidth() / 2;
		}
		c.drawBitmap(b, x, y, textPaint);
	}
	
	/**
	 * Draws through textPaint, whose alpha from the last color change also applies to the bitmap.
	 */
	public static void drawBitmap(Bitmap b, int x, int y, Canvas c)
	{
		c.drawBitmap(b, x, y, textPaint);
	}
	
	/**
	 * The end point is pushed one pixel further: vertical lines get y + 1, horizontal lines x + 1,
	 * diagonals move both coordinates away from the start. The color stays on linePaint.
	 */
	public static void drawColoredLine(float a, float b, float x, float y, int color, Canvas c)
	{
		linePaint.setAntiAlias(true);
		linePaint.setColor(color);
		if(a == x)
		{
			c.drawLine(a, b, x, y + 1.0f, linePaint);
		}
		else
		if(b == y)
		{
			c.drawLine(a, b, x + 1.0f, y, linePaint);
		}
		else
		if(y > b)
		{
			if(x > a)
				c.drawLine(a, b, x + 1.0f, y + 1.0f, linePaint);
			else
				c.drawLine(a, b, x - 1.0f, y + 1.0f, linePaint);
		}
		else
		if(x > a)
			c.drawLine(a, b, x + 1.0f, y - 1.0f, linePaint);
		else
			c.drawLine(a, b, x - 1.0f, y - 1.0f, linePaint);
	}
	
	/**
	 * Leaves a 2-pixel stroke on the shared linePaint, so drawColoredLine afterwards also draws 2
	 * pixels wide; the color is whatever the last call set.
	 */
	public static void drawStrokeLine(float a, float b, float x, float y, Canvas c)
	{
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(2.0f);
		if(a == x)
		{
			c.drawLine(a, b, x, y + 1.0f, linePaint);
		}
		else
		if(b == y)
		{
			c.drawLine(a, b, x + 1.0f, y, linePaint);
		}
		else
		if(y > b)
		{
			if(x > a)
				c.drawLine(a, b, x + 1.0f, y + 1.0f, linePaint);
			else
				c.drawLine(a, b, x - 1.0f, y + 1.0f, linePaint);
		}
		else
		if(x > a)
			c.drawLine(a, b, x + 1.0f, y - 1.0f, linePaint);
		else
			c.drawLine(a, b, x - 1.0f, y - 1.0f, linePaint);
	}
	
	public static void drawStrokeLineInt(int a, int b, int x, int y, Canvas c)
	{
		drawStrokeLine(a, b, x, y, c);
	}
	
	public static void drawLineWithPaint(float a, float b, float x, float y, Canvas c, Paint p)
	{
		if(a == x)
		{
			c.drawLine(a, b, x, y + 1.0f, p);
		}
		else
		if(b == y)
		{
			c.drawLine(a, b, x + 1.0f, y, p);
		}
		else
		if(y > b)
		{
			if(x > a)
				c.drawLine(a, b, x + 1.0f, y + 1.0f, p);
			else
				c.drawLine(a, b, x - 1.0f, y + 1.0f, p);
		}
		else
		if(x > a)
			c.drawLine(a, b, x + 1.0f, y - 1.0f, p);
		else
			c.drawLine(a, b, x - 1.0f, y - 1.0f, p);
	}
	
	/**
	 * Leaves textPaint in STROKE style with this color, so later text or bitmap drawing through
	 * textPaint sees both.
	 */
	public static void drawColoredOutlineRect(int x, int y, int width, int height, int color, Canvas c)
	{
		textPaint.setColor(color);
		textPaint.setStyle(Paint.Style.STROKE);
		c.drawRect(x, y, x + width, y + height, textPaint);
	}
	
	public static void drawOutlineRect(int x, int y, int width, int height, Canvas c)
	{
		textPaint.setStyle(Paint.Style.STROKE);
		c.drawRect(x, y, x + width, y + height, textPaint);
	}
	
	/**
	 * y is the top of the text: ascent is negative, so y - ascent puts the baseline below y; with
	 * ascent -18 and y 10 the baseline is 28.
	 */
	public static void drawColoredText(String content, int x, int y, int color, Paint.Align align, Canvas c)
	{
		textPaint.setColor(color);
		textPaint.setTextAlign(align);
		textFontMetrics = textPaint.getFontMetrics();
		float ascent = textFontMetrics.ascent;
		c.drawText(content, x, (float)y - ascent, textPaint);
	}
	
	public static void drawTextAligned(String content, int x, int y, Paint.Align align, Canvas c)
	{
		textPaint.setTextAlign(align);
		textFontMetrics = textPaint.getFontMetrics();
		float ascent = textFontMetrics.ascent;
		c.drawText(content, x, (float)y - ascent, textPaint);
	}
	
	public static void drawSecondaryText(String content, int x, int y, Paint.Align align, Canvas c)
	{
		secondaryTextPaint.setTextAlign(align);
		textFontMetrics = secondaryTextPaint.getFontMetrics();
		float ascent = textFontMetrics.ascent;
		c.drawText(content, x, (float)y - ascent, secondaryTextPaint);
	}
	
	/**
	 * null content draws "--", while the literal string "null" draws nothing.
	 */
	public static void drawTextWithPaint(String content, int x, int y, Paint.Align align, Canvas c, Paint p)
	{
		p.setTextAlign(align);
		String newContent;
		if(content == null)
			newContent = "--";
		else
			newContent = content;
		if(newContent.equals("null"))
			newContent = "";
		textFontMetrics = p.getFontMetrics();
		float ascent = textFontMetrics.ascent;
		c.drawText(newContent, x, (float)y - ascent, p);
	}
	
	/**
	 * Switches textPaint to FILL, which later text drawing keeps until a stroke call changes it.
	 */
	public static void fillRect(int x, int y, int width, int height, int color, Canvas c)
	{
		textPaint.setColor(color);
		textPaint.setStyle(Paint.Style.FILL);
		c.drawRect(x, y, x + width, y + height, textPaint);
	}

	public static void fillRoundRect(int x, int y, int width, int height, int rX, int rY, int color, Canvas c)
	{
		textPaint.setColor(color);
		textPaint.setStyle(Paint.Style.FILL);
		c.drawRoundRect(new RectF(x, y, x + width, y + height), rX, rY, textPaint);
	}
	
	/**
	 * Unparseable or null input formats as zero: "abc" with pattern "0.00" gives "0.00".
	 */
	public static String formatNumberString(String n, String reg)
	{
		return new DecimalFormat(reg).format(parseDouble(n));
	}
	
	public static String formatNumber(double n, String reg)
	{
		return new DecimalFormat(reg).format(n);
	}
	
	/**
	 * Any failure, including null input, yields 0, so a bad value cannot be told from a real zero.
	 */
	public static double parseDouble(String text)
	{
		double result = 0;
		try {
			result = Double.parseDouble(text);
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}
	
	public static float parseFloat(String text)
	{
		float result = 0;
		try {
			result = Float.parseFloat(text);
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}
	
	public static int parseInt(String text)
	{
		int result = 0;
		try {
			result = Integer.parseInt(text);
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}
	
	public static void clipRect(int x, int y, int width, int height, Canvas c)
	{
		c.clipRect(x, y, x + width, y + height);
	}
	
	/**
	 * Keeps source line breaks and empty lines. firstMaxWidth limits only the first output line of
	 * the whole text; every later line uses maxWidth. content must not be null.
	 */
	public static ArrayList<String> wrapTextLines(String content, int maxWidth, int firstMaxWidth)
	{
		content = content.replaceAll("\t", " ");
		ArrayList<String> list = CanvasUtils.splitLines(content);
		ArrayList<String> resultList = new ArrayList<String>();
		// Initial guess of characters per line, from the width of one wide character
		int maxColumn = Math.max(maxWidth / measureDefaultTextWidth("国"), 1);
		for(int i = 0; i < list.size(); i++)
		{
			String curText = list.get(i);
			// An empty source line is kept as is and also uses up the first-line width.
			if(curText.length() < 1)
			{
				resultList.add(curText);
				firstMaxWidth = maxWidth;
				continue;
			}
			while(true)
			{
				int end;
				int length = curText.length();
				int len;
				// With maxWidth 300 and "国" measuring 30, the first attempt is 10 characters, or
				// the whole line if shorter.
				if (maxColumn > length)
				{
					len = length;
				}
				else
					len = maxColumn;
				int width = measureDefaultTextWidth(curText.substring(0, len));
				// Shrinks one character at a time but never below one, so each pass consumes at
				// least one character and the loop ends.
				if (width > firstMaxWidth)
				{
					if(len > 1)
					{
						for (end = len - 1; end > 1 && measureDefaultTextWidth(curText.substring(0, end)) > firstMaxWidth; end--) {}
						len = end;
					}
				}
				else if (width < firstMaxWidth && len < length)
				{
					// Grows until one more character would exceed the limit.
					for (; len < length; len = end)
					{
						end = len + 1;
						if (measureDefaultTextWidth(curText.substring(0, end)) > firstMaxWidth)
							break;
					}
				}
				
				if (len >= length)
				{
					resultList.add(curText);
					break;
				}
				else
				{
					resultList.add(curText.substring(0, len));
					curText = curText.substring(len);
				}
				
				// Only the first wrapped line uses the separate width
				firstMaxWidth = maxWidth;
			}
			
			firstMaxWidth = maxWidth;
		}
		
		return resultList;
	}
	
}
