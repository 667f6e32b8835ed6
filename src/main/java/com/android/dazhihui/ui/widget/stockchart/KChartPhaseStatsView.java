/*
 * Overlays two draggable handles on a K-line chart to pick a range of visible bars. Each handle
 * gets a vertical line and a bitmap, with a translucent band drawn between them. drawHandles
 * creates the handles lazily, defaulting to the last ten visible bars; they are dropped on a size
 * change or when hidden, so the next draw rebuilds them. In STATS display mode a touch picks up
 * the handle under the finger, and moveHandle turns x into a bar index, keeping left before right
 * and within the visible bars. Each index change and each lazy creation is reported to
 * OnPhaseStatsChangeListener.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

/**
 * K线图阶段统计
 *
 */
public class KChartPhaseStatsView extends View {
	public KChartContainer container;	
	public StockVo dataModel;
	public Paint paint;
	public int lineColor;
	public int fillColor;
	public Bitmap handleBitmap;
	
	public Rect leftHandle;						// 拖动块左边
	public Rect rightHandle;					// 拖动块右边
	/**
	 * The handle being dragged, matched by reference against leftHandle or rightHandle; it is null
	 * when no drag is active.
	 */
	public Rect draggedHandle;					// 当前拖动的块
	/**
	 * Indexes of visible bars, not absolute rows of the K data.
	 */
	public int leftIndex;						// 拖动块左边区域
	public int rightIndex;						// 拖动块右边区域
	public int handleSize;							// 拖动块大小
	public int touchX;
	public int touchY;								// 触摸点坐标
	/**
	 * The space kept below the band; it starts at defaultBottomOffset.
	 */
	public int bottomOffset;
	public int defaultBottomOffset;
	public int extraOffset;
	/**
	 * Extra pixels around a handle that still count as a hit.
	 */
	public int touchSlop;
	/**
	 * Height reserved above the band; the band's top starts below it.
	 */
	public int averageViewHeight;					// 均线图高度
	public OnPhaseStatsChangeListener listener;		// 监听

	public KChartPhaseStatsView(Context context) {
		super(context);
		initView();
	}

	public KChartPhaseStatsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public KChartPhaseStatsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化
	 */
	public void initView() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);

		averageViewHeight = getResources().getDimensionPixelSize(R.dimen.dip20);
		defaultBottomOffset = getResources().getDimensionPixelSize(R.dimen.dip5);
		touchSlop = getResources().getDimensionPixelSize(R.dimen.dip5);
		bottomOffset = defaultBottomOffset;
		extraOffset = getResources().getDimensionPixelSize(R.dimen.dip10);
		handleSize = getResources().getDimensionPixelSize(R.dimen.dip20);
		// Transparent, so the chart underneath shows through.
		setBackgroundColor(Color.TRANSPARENT);
		applyLookFace(ThemeManager.getInstance().getLookFace());
	}

	/**
	 * 换色
	 */
	public void applyLookFace(LookFace lf) {
		if (lf == LookFace.BLACK) {// 黑色
			lineColor = 0xFFFFFFFF;
			// An alpha of 0x19 keeps the band between the handles see-through.
			fillColor = 0x19FFFFFF;
			handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phasestats_move_black);
		} else {// 白色
			lineColor = 0xFF70B7E8;
			fillColor = 0x1970B7E8;
			handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phasestats_move_white);
		}
		postInvalidate();
	}

	/**
	 * 清空拖动块
	 */
	public void resetHandles() {
		// With both handles dropped, the next drawHandles rebuilds them at the default range and
		// notifies the listener.
		leftHandle = null;
		rightHandle = null;
		invalidate();
	}

	/**
	 * 再次绘制
	 */
	public void redraw() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (container == null) {
			return;
		}
		dataModel = container.getDataModel();
		if (dataModel == null) {
			return;
		}
		int[][] kData = dataModel.getKData();
		// A single bar cannot form a range.
		if (kData == null || kData.length <= 1) {
			return;
		}
		canvas.save();
		int left = getPaddingLeft();
		int right = getPaddingRight();
		int top = averageViewHeight + getPaddingTop();
		int bottom = bottomOffset + getPaddingBottom();
		// With extra spacing enabled, the band shrinks by extraOffset at both top and bottom.
		if (KChartParamManager.getInstance().isExtraSpacingEnabled()) {
			top = averageViewHeight + getPaddingTop() + extraOffset;
			bottom = bottomOffset + getPaddingBottom() + extraOffset;
		}
		paint.setStyle(Paint.Style.FILL);
		drawHandles(left, top, right, bottom, canvas);
		canvas.restore();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetHandles();
	}

	/**
	 * 画拖动块
	 *
	 * @param left
	 *            左边
	 * @param top
	 *            顶部
	 * @param right
	 *            右边
	 * @param bottom
	 *            底部
	 */
	public final void drawHandles(int left, int top, int right, int bottom, Canvas canvas) {

		// maxIdx is the last visible bar, the smaller of the visible slot count and the total bar
		// count, minus one. Example: 60 slots and 200 bars give 59, while 30 bars give 29.
		int KLineSize = container.getKLineSize();
		int totalLength = dataModel.getKData().length;
		int maxIdx = 0;
		if (totalLength > KLineSize) {
			maxIdx = KLineSize - 1;
		} else {
			maxIdx = totalLength - 1;
		}
		int kLineWidth = container.getKLineWidth();

		if (leftHandle == null || rightHandle == null) {
			if (leftHandle == null) {
				// The default range covers the last ten bars, or starts from 0 when there are
				// fewer.
				leftIndex = maxIdx - 9;
				if (leftIndex < 0) {
					leftIndex = 0;
				}
				leftHandle = new Rect();
				// A new handle starts midway between the band top and the bottom of the view.
				leftHandle.top = (top + getHeight()) / 2 - handleSize / 2;
			}
			if (rightHandle == null) {
				rightIndex = maxIdx;
				rightHandle = new Rect();
				rightHandle.top = (top + getHeight()) / 2 - handleSize / 2;
			}
			if (listener != null) {
				// Called from inside drawing, once for each lazy creation.
				listener.onPhaseStatsChanged(leftIndex, rightIndex);
			}
		}
		// Both handles' lower limits keep the bottom offset, so they stay within the stats band.
		if (leftHandle.top < top) {
			leftHandle.top = top;
		} else if (leftHandle.top > getHeight() - bottom - handleSize) {
			leftHandle.top = getHeight() - bottom - handleSize;
		}
		if (rightHandle.top < top) {
			rightHandle.top = top;
		} else if (rightHandle.top > getHeight() - bottom - handleSize) {
			rightHandle.top = getHeight() - bottom - handleSize;
		}

		// Each handle is centred on its bar's middle. Example: padding 0, bar width 10, handleSize
		// 20 and index 3 give left 0 + 30 - 10 + 5 = 25 and right 45.
		leftHandle.bottom = leftHandle.top + handleSize;
		leftHandle.left = left + leftIndex * kLineWidth - handleSize / 2 + kLineWidth / 2;
		leftHandle.right = leftHandle.left + handleSize;
		rightHandle.bottom = rightHandle.top + handleSize;
		rightHandle.left = left + rightIndex * kLineWidth - handleSize / 2 + kLineWidth / 2;
		rightHandle.right = rightHandle.left + handleSize;
		paint.setColor(lineColor);
		// The lines and the fill run through the handle centres, from the band top to the band
		// bottom.
		canvas.drawLine(leftHandle.left + handleSize / 2, top, leftHandle.left + handleSize / 2, getHeight() - bottom, paint);
		canvas.drawLine(rightHandle.left + handleSize / 2, top, rightHandle.left + handleSize / 2, getHeight() - bottom, paint);

		paint.setColor(fillColor);
		canvas.drawRect(leftHandle.left + handleSize / 2, top, rightHandle.left + handleSize / 2, getHeight() - bottom, paint);
		paint.setColor(lineColor);
		// Each bitmap is scaled to fill its handle rect.
		canvas.drawBitmap(handleBitmap, null, leftHandle, paint);
		canvas.drawBitmap(handleBitmap, null, rightHandle, paint);
	}

	/**
	 * 判断是否点击了左拖动块
	 *
	 * @param x
	 *            坐标
	 * @param y
	 *            坐标
	 * @return 是否点击块
	 */
	public final boolean hitLeftHandle(int x, int y) {
		if (leftHandle != null) {
			int left = leftHandle.left;
			int right = leftHandle.right;
			int top = leftHandle.top;
			int bottom = leftHandle.bottom;

			// The slop widens the hit area left, up and down but not right; the right handle
			// mirrors this, so each grows away from the range.
			return x > left - touchSlop && x < right && y > top - touchSlop && y < bottom + touchSlop;
		}
		return false;
	}

	/**
	 * 判断是否点击了右拖动块
	 *
	 * @param x
	 *            坐标
	 * @param y
	 *            坐标
	 * @return 是否点击块
	 */
	public final boolean hitRightHandle(int x, int y) {
		if (rightHandle != null) {
			int left = rightHandle.left;
			int right = rightHandle.right;
			int top = rightHandle.top;
			int bottom = rightHandle.bottom;
			return x > left && x < right + touchSlop && y > top - touchSlop && y < bottom + touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only STATS mode handles touches here, and it consumes all of them; other modes get the
		// default View handling.
		if (container.getDisplayModel() == KChartContainer.DisplayModel.STATS) {
			int action = e.getAction();
			touchX = (int) e.getX();
			touchY = (int) e.getY();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (hitLeftHandle(touchX, touchY)) {
					// The left handle is tested first, so it wins where the two hit areas overlap.
					draggedHandle = leftHandle;
				} else if (hitRightHandle(touchX, touchY)) {
					draggedHandle = rightHandle;
				} else {
					draggedHandle = null;
				}
				if (draggedHandle != null) {
					// Stops ancestor views from intercepting the rest of this gesture.
					this.getParent().requestDisallowInterceptTouchEvent(true);
				}
			// With no break above, a down on a handle also runs the move step, snapping the handle
			// to the finger at once.
			case MotionEvent.ACTION_MOVE:
				if (draggedHandle != null) {
					moveHandle(touchX, touchY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				draggedHandle = null;
				break;
			default:
				break;
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * 移动拖动块
	 *
	 * @param x
	 *            坐标
	 * @param y
	 *            坐标
	 */
	public final void moveHandle(int x, int y) {
		int leftX = getPaddingLeft();
		int kLineWidth = container.getKLineWidth();
		// Integer division maps x to a bar column. Example: padding 0, bar width 10 and x 57 give
		// index 5.
		int newIndex = (x - leftX) / kLineWidth;
		boolean changed = false;
		if (draggedHandle == leftHandle) {
			int oldLeftIndex = leftIndex;
			// The left index stays strictly below the right one and never goes below 0.
			if (newIndex < rightIndex) {
				leftIndex = newIndex;
			} else {
				leftIndex = rightIndex - 1;
			}
			if (leftIndex < 0) {
				leftIndex = 0;
			}
			changed = oldLeftIndex != leftIndex;
		} else if (draggedHandle == rightHandle) {
			int oldRightIndex = rightIndex;
			if (newIndex > leftIndex) {
				rightIndex = newIndex;
			} else {
				rightIndex = leftIndex + 1;
			}
			// This cap matches the maxIdx used by drawHandles.
			int maxIdx = container.getKLineSize();
			int totalCount = dataModel.getKData().length;
			if (totalCount > maxIdx) {
				maxIdx--;
			} else {
				maxIdx = totalCount - 1;
			}
			// rightIndex最大显示数
			if (rightIndex > maxIdx) {
				rightIndex = maxIdx;
			}
			changed = oldRightIndex != rightIndex;
		}
		// The listener hears only real index changes; a purely vertical drag just redraws.
		if (changed) {
			if (listener != null) {
				listener.onPhaseStatsChanged(leftIndex, rightIndex);
			}
		}
		// The handle's vertical position follows the finger, and drawHandles clamps it into the
		// band on the next draw.
		draggedHandle.top = y - handleSize / 2;
		invalidate();
	}

	public void setOnPhaseStatsChangeListener(OnPhaseStatsChangeListener listener) {
		this.listener = listener;
	}

	public void setAverageViewHeight(int height) {
		averageViewHeight = height;
	}

	/**
	 * onTouchEvent and moveHandle use the container without a null check, so it must be set before
	 * touches arrive.
	 */
	public void setHolder(KChartContainer holder) {
		this.container = holder;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hiding the view drops the handles, so showing it again starts from the default range.
		if (visibility != View.VISIBLE) {
			leftHandle = null;
			rightHandle = null;
		}
	}

	/**
	 * K线阶段统计视图更新接口
	 */
	public interface OnPhaseStatsChangeListener {
		/**
		 * Receives the visible-bar indexes under the left and right handles.
		 */
		public void onPhaseStatsChanged(int newStartIndex, int newEndIndex);
	}
}
