/*
 * Makes LoopView a non-wrapping picker and adds drawing and tap handling around it. onDraw paints
 * the curtain band before LoopView draws its rows, then the close mark and the edge fades over
 * them, all with one shared Paint. onTouchEvent lets LoopView scroll first, and only on finger-up
 * decides whether the gesture was a tap on the middle row. A tap there reports the item at
 * getCurrentItem() to the close or click listener. setData hands the same list to LoopView and
 * keeps it for those reports.
 */
package torvetor.baseui.wheelpick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.dazhihui.ui.widget.pickerview.LoopView;

import java.util.List;

/**
 * The LoopView wheel (no wrapping) as the picker dialogs use it: a tap on the middle row clicks
 * that item, a tap on its "×" (shown with setShowItemClose) closes it. The curtain is a band of
 * colour behind the middle row; atmospheric fades the rows towards the top and bottom edges.
 */
public class WheelPicker extends LoopView {

    public interface OnItemClickListener {
        void onItemClick(WheelPicker picker, Object data, int position);
    }

    public interface OnItemCloseListener {
        void onItemClose(WheelPicker picker, Object data, int position);
    }

    /**
     * Shared by the curtain, the close mark and the fades, so each pass first sets the shader,
     * colour or style it needs.
     */
    private final Paint extraPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data;
    private boolean curtain;
    private int curtainColor = 0x88FFFFFF;
    private boolean atmospheric;
    private boolean showItemClose;
    private OnItemClickListener clickListener;
    private OnItemCloseListener closeListener;
    private float downX, downY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNotLoop();
        // The close mark's lines are drawn with this 2dp stroke.
        extraPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setData(List<String> data) {
        this.data = data;
        setList(data);
    }

    public void setSelectedItemPosition(int position) {
        setCurrentItem(position);
    }

    public int getCurrentItemPosition() {
        return getCurrentItem();
    }

    public void setCurtain(boolean curtain) {
        this.curtain = curtain;
        invalidate();
    }

    public void setCurtainColor(int color) {
        this.curtainColor = color;
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    public void setShowItemClose(boolean show) {
        this.showItemClose = show;
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemCloseListener(OnItemCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ih = itemHeight();
        float top = getHeight() / 2f - ih / 2;
        // Drawn before super.onDraw so the rows lie on top of the band, which is one item high and
        // vertically centred: height 600 and item height 90 give a band from 255 to 345.
        if (curtain) {
            extraPaint.setShader(null);
            extraPaint.setStyle(Paint.Style.FILL);
            extraPaint.setColor(curtainColor);
            canvas.drawRect(0, top, getWidth(), top + ih, extraPaint);
        }
        super.onDraw(canvas);
        if (showItemClose && data != null && !data.isEmpty()) {
            // a "×" centred in the last item-height square of the middle row
            float cx = getWidth() - ih / 2, cy = top + ih / 2, r = ih / 6;
            // Width 1080 and item height 90 put the centre at x 1035 with r 15, so each diagonal
            // spans 1020 to 1050.
            extraPaint.setShader(null);
            extraPaint.setColor(Color.GRAY);
            canvas.drawLine(cx - r, cy - r, cx + r, cy + r, extraPaint);
            canvas.drawLine(cx - r, cy + r, cx + r, cy - r, extraPaint);
        }
        // Painted last so the fades cover the rows and the close mark; each band is a third of the
        // height, white at the edge and transparent towards the middle.
        if (atmospheric) {
            float edge = getHeight() / 3f;
            extraPaint.setStyle(Paint.Style.FILL);
            extraPaint.setShader(new LinearGradient(0, 0, 0, edge, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), edge, extraPaint);
            extraPaint.setShader(new LinearGradient(0, getHeight() - edge, 0, getHeight(), Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - edge, getWidth(), getHeight(), extraPaint);
            extraPaint.setShader(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        // LoopView sees every event first, so dragging and flinging still scroll, and its result
        // is what this method returns.
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && data != null && !data.isEmpty()) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            float ih = itemHeight();
            // A tap moved less than the touch slop on both axes between down and up; anything
            // farther counts as a scroll.
            boolean tap = Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop;
            // Only a tap within half an item of the vertical centre hits the middle row: with
            // height 600 and item height 90, y must lie between 255 and 345.
            if (tap && Math.abs(event.getY() - getHeight() / 2f) < ih / 2) {
                int position = getCurrentItem();
                // The rightmost item-height strip is the close mark's hit area, where onDraw draws
                // it; a tap elsewhere on the row is a click.
                if (showItemClose && event.getX() > getWidth() - ih) {
                    if (closeListener != null) closeListener.onItemClose(this, data.get(position), position);
                } else if (clickListener != null) {
                    clickListener.onItemClick(this, data.get(position), position);
                }
            }
        }
        return handled;
    }
}
