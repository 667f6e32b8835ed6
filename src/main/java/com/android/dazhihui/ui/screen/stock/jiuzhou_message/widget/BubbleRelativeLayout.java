/*
 * Draws a speech-bubble background behind a RelativeLayout's children: a rounded rectangle inset
 * by padding, plus an optional triangular leg on one side. initAttributes reads XML overrides,
 * sets up a shadowed paint in shadowColor and a white paint, builds the leg triangle once, and
 * enables drawing. onDraw first fills the bubble with the shadowed paint, then fills a copy shrunk
 * by strokeWidth in white on top, so only a thin coloured frame and the shadow remain visible. The
 * same padding also insets the children, so they sit inside the bubble.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;

public class BubbleRelativeLayout extends RelativeLayout {
    /**
     * Each instance keeps its own values, so attributes read by one bubble leave the others as
     * they are.
     */
    public int padding = 30;
    public int halfBaseOfLeg = padding;
    public float strokeWidth = 2f;
    public float cornerRadius = 8f;
    public int shadowColor = Color.argb(100, 0, 0, 0);

    /**
     * Defaults to 60 (30 + 30) and is recomputed after the XML values are read. It is how far
     * along an edge the leg's tip is placed.
     */
    public float legOffset = padding + halfBaseOfLeg;
    public Paint gradientPaint = null;
    public final Path bubblePath = new Path();
    public final Path legPath = new Path();
    public final Paint fillPaint = new Paint(Paint.DITHER_FLAG);
    /**
     * Smaller than any default legOffset, so Math.max in createLegMatrix normally picks legOffset.
     */
    public float minLeg = 0.75f;
    public BubbleLegOrientation legOrientation = BubbleLegOrientation.LEFT;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public enum BubbleLegOrientation {
        TOP,LEFT, RIGHT, BOTTOM, NONE
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // set a default layout for the container
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TypedArray a = null;
        if (null != attrs) {
            try {
                a = context.obtainStyledAttributes(attrs, R.styleable.bubble);
                // Each default passed in is the field's current value, so a missing attribute
                // leaves that field unchanged.
                padding = a.getDimensionPixelSize(R.styleable.bubble_padding, padding);

                shadowColor = a.getInt(R.styleable.bubble_shadowColor, shadowColor);

                halfBaseOfLeg = a.getDimensionPixelSize(R.styleable.bubble_halfBaseOfLeg, halfBaseOfLeg);
                legOffset = padding + halfBaseOfLeg;
                strokeWidth = a.getFloat(R.styleable.bubble_bubbleStrokeWidth, strokeWidth);
                cornerRadius = a.getFloat(R.styleable.bubble_corner_radius, cornerRadius);
            } finally {
                if (null != a) {
                    a.recycle();
                }
            }
        }

        // update dynamic Paint objects from the XML settings
        fillPaint.setColor(shadowColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        // The corner effect also rounds the leg triangle's corners, not just the rectangle's.
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));

        // render with a software layer
        if(Build.VERSION.SDK_INT >= 11) {
            // setShadowLayer on shapes is drawn only with software rendering on
            // hardware-accelerated views. The second setLayerType call below replaces this layer
            // paint with gradientPaint.
            setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);
        }

        gradientPaint = new Paint(fillPaint);
        gradientPaint.setColor(Color.WHITE);
        // white fill inside the bubble
    	gradientPaint.setShader(new LinearGradient( 100, 0, 100, 200, Color.WHITE, Color.WHITE, android.graphics.Shader.TileMode.CLAMP));
    	
        if(Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);
        }
        // shadow in the configured shadow color
        fillPaint.setShadowLayer(2.0f, 2.0f, 5.0f, shadowColor);

        // This must come after the padding attribute is read, because the triangle's size is taken
        // from padding.
        buildLegPath();

        // A layout skips onDraw unless told otherwise; the bubble is drawn there.
        setWillNotDraw(false);

        // The children are inset by the same amount as the bubble rectangle.
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Rotation is applied before translation, so the leg turns about its tip and the tip is then
     * moved to the edge. For example, with width 400, height 200 and legOffset 60, LEFT puts the
     * tip at (0, 60). On a 100-high view it would be at (0, min(60, 40)) = (0, 40).
     */
    public final Matrix createLegMatrix(float width, float height) {
        // work out where to place the leg
        float calculatedMinLeg = Math.max(minLeg, legOffset);
        float leftLegPosition;
        float topLegPosition = Math.min(calculatedMinLeg, height-legOffset);
        Matrix matrix = new Matrix();

        switch (legOrientation) {
        case TOP:
            leftLegPosition = Math.min(calculatedMinLeg, width-legOffset);
            topLegPosition = 0;
            matrix.postRotate(90);
            break;
        case BOTTOM:
            leftLegPosition = Math.min(calculatedMinLeg, width-legOffset);
            topLegPosition = height;
            matrix.postRotate(270);
            break;
        case RIGHT:
            leftLegPosition = width;
            topLegPosition = Math.min(calculatedMinLeg, height-legOffset);
            matrix.postRotate(180);
            break;
        default:
            leftLegPosition = 0;
            break;
        }
        matrix.postTranslate(leftLegPosition, topLegPosition);
        return matrix;
    }

    /**
     * The tip is at the origin and the base is 1.5·padding along x, spanning ±padding/1.5. With
     * padding 30, that is a base at x = 45 from y = −20 to 20, reaching 15 px past the rectangle
     * edge into the bubble. Each call appends to legPath, and it is called once per view.
     */
    public final void buildLegPath() {
        // calculate the path of the leg
        legPath.moveTo(0f, 0f);
        legPath.lineTo(1.5f * padding, -padding / 1.5f);
        legPath.lineTo(1.5f * padding, padding / 1.5f);
        legPath.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDraw(Canvas canvas) {
    	// draw the bubble, then a slightly scaled-down copy on top of it to form the frame
    	
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        // rewind clears the path but keeps its storage, since the path is rebuilt on every draw.
        bubblePath.rewind();
        bubblePath.addRoundRect(new RectF(padding, padding, width - padding, height - padding), cornerRadius, cornerRadius, Path.Direction.CW);
        if (legOrientation != BubbleLegOrientation.NONE) {
            bubblePath.addPath(legPath, createLegMatrix(width, height));
        }
        // draw the outline
        canvas.drawPath(bubblePath, fillPaint);
        // draw the smaller bubble filled with only white color
        final float sx = (width - strokeWidth) / width;
        final float sy = (height-strokeWidth) / height;
        canvas.scale(sx, sy, width/2, height/2);
    	canvas.drawPath(bubblePath, gradientPaint);
    }
}
