/*
 * Cycles a TextSwitcher through a list of strings on a Handler timer, playing a sliding enter and
 * exit animation on each change. start caches the list size and schedules switchTask, which
 * reposts itself every intervalMs, advances the index and sets the next text. Strings that parse
 * as integers are shown as a colored count with a unit suffix. showPlaceholder stops the cycle and
 * shows fixed text. The attach and detach callbacks pause and resume the timer around window
 * attachment.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * makeView builds each child of the switcher as a single-line TextView.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public FlipAnimation inAnimation;
    public FlipAnimation outAnimation;
    public AutoTextView switcher;
    public final Handler handler = new Handler();
    public ArrayList<String> showData;
    public int dataSize = 0;
    public int currentIndex = -1;
    public int intervalMs = 5000;
    public Context context;
    private boolean running = false;
    private boolean resumeOnAttach = false;

    /**
     * Slides a child vertically by one view height while rotating it about the X axis, pivoting on
     * the switcher's bottom-right corner.
     */
    public class FlipAnimation extends Animation {
        public Camera camera;
        public final boolean down;
        public float pivotX;
        public float pivotY;
        public final boolean reverse;
        public final float fromDegrees;
        public final float toDegrees;

        public FlipAnimation(float fromDegrees, float toDegrees, boolean down, boolean reverse) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.down = down;
            this.reverse = reverse;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // Pivot values come from the switcher's size when the animation starts, not from the
            // animated child.
            this.pivotY = (float) AutoTextView.this.getHeight();
            this.pivotX = (float) AutoTextView.this.getWidth();
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation at) {
            float degrees = this.fromDegrees + ((this.toDegrees - this.fromDegrees) * interpolatedTime);
            float centerX = this.pivotX;
            float centerY = this.pivotY;
            Camera camera = this.camera;
            int i = this.reverse ? 1 : -1;
            Matrix matrix = at.getMatrix();
            camera.save();
            // For the entering view (down) the offset runs from -height at t=0 to 0 at t=1, ending
            // at rest. The leaving view runs from 0 to +height; reverse flips both signs.
            if (this.down) {
                camera.translate(0.0f, this.pivotY * ((float) i) * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, this.pivotY * ((float) i) * interpolatedTime, 0.0f);
            }
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // The pre and post translations make the camera transform act about the pivot instead
            // of the origin.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public final void init() {
        setFactory(this);
        // Both animations use 0 to 0 degrees, so only the slide is visible.
        this.inAnimation = createAnimation(0.0f, 0.0f, true, true);
        this.outAnimation = createAnimation(0.0f, 0.0f, false, true);
        this.switcher = this;
    }

    public final FlipAnimation createAnimation(float fromDegrees, float toDegrees, boolean down, boolean reverse) {
        FlipAnimation rotation = new FlipAnimation(fromDegrees, toDegrees, down, reverse);
        rotation.setDuration(800);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(this.context);
        t.setTextColor(-1996488705);
        t.setMaxLines(1);
        return t;
    }

    /**
     * Only strings that parse as a Java int count, so decimals or values beyond the int range are
     * shown as plain text.
     */
    public boolean isNumeric(String text) {
        try {
            Integer.valueOf(text).intValue();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the cycle going even if the text update below throws.
            AutoTextView.this.handler.removeCallbacks(this);
            AutoTextView.this.handler.postDelayed(this, (long) AutoTextView.this.intervalMs);
            // Reapplies the animations that showPlaceholder clears, but only when they differ from
            // the current ones.
            AutoTextView.this.switcher.applyAnimations();
            // Wraps around the list, e.g. with 3 items the index goes 0, 1, 2, 0. It starts at -1,
            // so the first switch shows item 0.
            AutoTextView.this.currentIndex = (AutoTextView.this.currentIndex + 1) % AutoTextView.this.dataSize;
            String tmpData = AutoTextView.this.switcher.showData.get(AutoTextView.this.currentIndex);
            if (AutoTextView.this.isNumeric(tmpData)) {
                double playCount = Double.parseDouble(tmpData);
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String count = "";
                // Counts below 10000 are shown whole. Larger counts are divided by 10000 or 1e8
                // and formatted to one decimal, e.g. "123456" becomes "12.3" with the ten-thousand
                // unit.
                if (playCount < 10000.0d) {
                    AutoTextView.this.switcher.setText(Html.fromHtml("<font color='#ffea00'>" + tmpData + "</font><font color='#88ffffff'>在播</font>"));
                    return;
                } else if (playCount < 100000000.0d) {
                    count = decimalFormat.format(playCount / 10000.0d);
                    AutoTextView.this.switcher.setText(Html.fromHtml("<font color='#ffea00'>" + count + "</font><font color='#88ffffff'>万在播</font>"));
                    return;
                } else {
                    count = decimalFormat.format(playCount / 1.0E8d);
                    AutoTextView.this.switcher.setText(Html.fromHtml("<font color='#ffea00'>" + count + "</font><font color='#88ffffff'>亿在播</font>"));
                    return;
                }
            }
            AutoTextView.this.switcher.setText((CharSequence) AutoTextView.this.showData.get(AutoTextView.this.currentIndex));
        }
    };

    public void applyAnimations() {
        if (getInAnimation() != this.inAnimation) {
            setInAnimation(this.inAnimation);
        }
        if (getOutAnimation() != this.outAnimation) {
            setOutAnimation(this.outAnimation);
        }
    }

    /**
     * Call after setShowData; dataSize is captured here, so a list changed later is not seen until
     * start runs again.
     */
    public void start() {
        if (this.switchTask != null) {
            this.handler.removeCallbacks(this.switchTask);
        }
        // An empty or missing list shows the placeholder instead of cycling, since the modulo step
        // needs a non-zero size.
        if (this.showData == null || this.showData.size() <= 0) {
            showPlaceholder();
            return;
        }
        this.dataSize = this.showData.size();
        this.currentIndex = -1;
        this.running = true;
        // The first change comes after 2 seconds; later ones follow every intervalMs.
        this.handler.postDelayed(this.switchTask, 2000);
    }

    public void showPlaceholder() {
        if (this.switchTask != null) {
            this.handler.removeCallbacks(this.switchTask);
        }
        this.running = false;
        // Animations are cleared so the placeholder appears without sliding.
        setInAnimation(null);
        setOutAnimation(null);
        setText("主播名/视吧/话题");
    }

    public void setShowData(ArrayList<String> data) {
        this.showData = data;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if a detach stopped a running cycle, waiting a full interval before the
        // next switch.
        if (this.resumeOnAttach) {
            this.resumeOnAttach = false;
            if (this.running) {
                this.handler.removeCallbacks(this.switchTask);
                this.handler.postDelayed(this.switchTask, (long) this.intervalMs);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending switch keeps the handler from updating a view that is off screen;
        // resumeOnAttach records that it should restart.
        if (this.running) {
            this.handler.removeCallbacks(this.switchTask);
            this.resumeOnAttach = true;
        }
    }
}
