/*
 * Shows the image fitted with FIT_CENTER until the user pinches. A pinch clamps the zoom to 1x–4x,
 * copies the fitted transform into a matrix and scales that matrix around the fingers. A drag pans
 * the matrix, but only while zoomed. Both detectors see every touch, and the shared `scale` field
 * decides whether drags move anything. Zooming back to 1x or setting a new drawable drops the
 * matrix and refits the image.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user can zoom with two fingers (1x to 4x) and drag; a single tap is passed on
 * as a click, a long press as a long click. The image starts fitted into the view.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Current zoom relative to the fitted size, kept within 1 to 4.
     */
    private float scale = 1f;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, at scale 3.5 with a detector factor of 1.5 the target of 5.25 is
                // clamped to 4.
                float target = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                // postScale multiplies the existing matrix, so it needs the relative step: 4 / 3.5
                // ≈ 1.143 in the example above.
                float factor = target / scale;
                scale = target;
                // At 1x the matrix and any pan are discarded, and FIT_CENTER recomputes the fit.
                if (scale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }
                // This must run before postScale so the scaling starts from the fitted transform
                // and not from a stale matrix.
                useMatrix();
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    useMatrix();
                    // dx and dy are the distance scrolled (old position minus new), so they are
                    // negated to move the image with the finger.
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /** Switches from the fitted layout to the matrix, starting from what is shown. */
    private void useMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            // Under FIT_CENTER the image matrix holds the fit transform, so copying it keeps the
            // image exactly where it was drawn.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
