package com.android.dazhihui.ui.widget.stockchart.bond.left;

/**
 * Horizontal window over a bond's deal list: the views draw getDisplayPoint() items from
 * getStart(); a seek bar (0..100) and drags move the window. Each item takes ITEM_WIDTH pixels.
 */
public class MoveManager {

    /** Data the window moves over. */
    public interface IMovableData {
        /** Items loaded so far. */
        int getItemCount();

        /** Items the server has in all. */
        int getTotalCount();

        /** The window now shows count items from startIndex. */
        void onDisplayRangeChange(int startIndex, int count);
    }

    /** Told when the window moves, so a seek bar can follow. */
    public interface ProgressListener {
        void onProgressChange(int progress);
    }

    public static final float ITEM_WIDTH = 6f;

    private final ProgressListener listener;
    private IMovableData data;
    private float width;
    private float scrollX;
    private int progress;
    private boolean pressed;

    public MoveManager(ProgressListener listener) {
        this.listener = listener;
    }

    public void onDataChange(IMovableData data) {
        this.data = data;
        clampScroll();
    }

    public void onSizeChange(float width) {
        this.width = Math.max(0f, width);
        clampScroll();
    }

    /** Back to the start of the list. */
    public void reset() {
        scrollX = 0f;
        updateProgress();
    }

    public float getDesireWidth() {
        return data != null ? data.getItemCount() * ITEM_WIDTH : 0f;
    }

    public float getScrollX() {
        return scrollX;
    }

    /** Moves the window by dx pixels, within the list. */
    public void scrollBy(float dx) {
        scrollX += dx;
        clampScroll();
    }

    /**
     * Pixels between items: ITEM_WIDTH, or, while the items do not fill the window (nothing to scroll), the
     * window's width shared out, so the first item sits at the left edge and the last at the right.
     */
    public float getItemWidth() {
        int n = data != null ? data.getItemCount() : 0;
        return n > 1 && n * ITEM_WIDTH <= width ? width / (n - 1) : ITEM_WIDTH;
    }

    public int getStart() {
        return (int) (scrollX / ITEM_WIDTH);
    }

    public int getDisplayPoint() {
        return (int) (width / ITEM_WIDTH);
    }

    public int getProgress() {
        return progress;
    }

    /** From the seek bar: 0 shows the first items, 100 the last. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        scrollX = maxScroll() * this.progress / 100f;
        if (data != null) {
            data.onDisplayRangeChange(getStart(), getDisplayPoint());
        }
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    private float maxScroll() {
        return Math.max(0f, getDesireWidth() - width);
    }

    private void clampScroll() {
        scrollX = Math.max(0f, Math.min(scrollX, maxScroll()));
        updateProgress();
    }

    private void updateProgress() {
        if (data != null) {
            data.onDisplayRangeChange(getStart(), getDisplayPoint());
        }
        float max = maxScroll();
        int p = max > 0f ? Math.round(scrollX * 100f / max) : 0;
        if (p != progress) {
            progress = p;
            if (listener != null) {
                listener.onProgressChange(p);
            }
        }
    }
}
