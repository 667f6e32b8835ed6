/*
 * Shows a titled block of Hong Kong industry sector chips that opens a market list for the tapped
 * sector. initView builds one chip per entry of plateNames, tags it with its index and makes this
 * view its click listener. onClick then uses that tag to pick the matching plateIds and plateNames
 * entries. The "more" text toggles expanded, and updateExpandView either caps the flow at two rows
 * or lifts the cap, swapping the arrow icon. applyFace restyles the chips already added and the
 * title for the light or dark theme.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.widget.FlowLayout;
import com.hjq.shape.view.ShapeTextView;

import app.common.lib.utils.BitmapHelper;
import app.common.lib.utils.ColorHelper;
import app.common.lib.utils.SizeHelper;

public class MarketHkPlateLayout extends FrameLayout implements View.OnClickListener {


    public TextView titleView;
    public FlowLayout flowLayout;
    public ConstraintLayout contentLayout;
    public ImageView arrowLeft;
    public TextView moreView;

    /**
     * False means the flow shows at most two rows; only the moreView listener toggles it.
     */
    public boolean expanded = false;
    /**
     * Both icons are the same drawable rotated, +90 degrees for expand and -90 for collapse, and
     * both are built once in initView.
     */
    public Bitmap expandIcon;
    public Bitmap collapseIcon;

    /**
     * Parallel arrays: each chip's tag is an index into both, so they must keep the same length
     * and order.
     */
    public String[] plateNames;
    public int[] plateIds;

    public MarketHkPlateLayout(Context context) {
        this(context, null);
    }

    public MarketHkPlateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketHkPlateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Casts every child of flowLayout to ShapeTextView, so the flow must hold only chips made by
     * createPlateView; the fills and strokes are fixed colours, not resources.
     */
    public void applyFace(LookFace face) {
        if (face == LookFace.WHITE) {
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                ShapeTextView itemView = (ShapeTextView) flowLayout.getChildAt(i);
                itemView.setTextColor(ColorHelper.getColor(R.color.option_white_stock_name));
                itemView.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#FAFAFA")).setStrokeWidth(1).setStrokeColor(Color.parseColor("#E4E4E4"))
                        .setRadius(SizeHelper.dpToPx(4)).intoBackground();
            }
            titleView.setTextColor(ColorHelper.getColor(R.color.option_white_stock_name));
        } else {
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                ShapeTextView itemView = (ShapeTextView) flowLayout.getChildAt(i);
                itemView.setTextColor(ColorHelper.getColor(R.color.option_black_stock_name));
                itemView.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#0D1821")).setStrokeWidth(1).setStrokeColor(Color.parseColor("#4E83AC"))
                        .setRadius(SizeHelper.dpToPx(4)).intoBackground();
            }
            titleView.setTextColor(ColorHelper.getColor(R.color.option_black_stock_name));

        }
    }

    /**
     * New chips always start in the light style; the dark style appears only once applyFace is
     * called with a non-white face.
     */
    public final TextView createPlateView(int index) {
        ShapeTextView view = new ShapeTextView(getContext());
        view.setText(plateNames[index]);
        view.setTextColor(ColorHelper.getColor(R.color.option_white_stock_name));
        // onClick unboxes this Integer tag to find the sector.
        view.setTag(index);
        view.setMinWidth(SizeHelper.dpToPx(55));
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        view.setPadding(SizeHelper.dpToPx(9), SizeHelper.dpToPx(9), SizeHelper.dpToPx(9), SizeHelper.dpToPx(9));
        view.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#FAFAFA")).setStrokeWidth(1).setStrokeColor(Color.parseColor("#E4E4E4"))
                .setRadius(SizeHelper.dpToPx(4)).intoBackground();
        return view;
    }

    public final void initView() {
        View view = inflate(getContext(), R.layout.torvetor_market_hk_plate_layout, this);
        contentLayout = (ConstraintLayout) view.findViewById(R.id.content);
        flowLayout = (FlowLayout) view.findViewById(R.id.flow);
        arrowLeft = (ImageView) view.findViewById(R.id.img_arrow_left);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        moreView = (TextView) view.findViewById(R.id.tv_more);
        titleView.setText("行业板块");
        Bitmap m = BitmapFactory.decodeResource(getResources(), R.drawable.torvetor_market_more);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        expandIcon = Bitmap.createBitmap(m, 0, 0, m.getWidth(), m.getHeight(), matrix, true);
        Matrix matrix1 = new Matrix();
        matrix1.postRotate(-90);
        collapseIcon = Bitmap.createBitmap(m, 0, 0, m.getWidth(), m.getHeight(), matrix1, true);
        // Sets the initial collapsed state: two rows and the expand icon.
        updateExpandView();
        plateNames = new String[]{"能源", "原材料", "公用事业", "工业", "地产建筑", "消费品制造", "电讯", "信息科技", "消费者服务",
                "金融", "综合企业"};
        plateIds = new int[]{2002, 2003, 2008, 2004, 2010, 2005, 2007, 2011, 2006, 2009, 2012};
        for (int i = 0; i < plateNames.length; i++) {
            TextView plateView = createPlateView(i);
            plateView.setOnClickListener(this);
            flowLayout.addView(plateView);
        }
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                updateExpandView();
            }
        });
    }

    /**
     * Expanded removes the row limit and shows the collapse icon, while collapsed limits the flow
     * to two rows. Bounds come from the drawable's minimum size because setCompoundDrawables draws
     * nothing without bounds.
     */
    public final void updateExpandView() {
        if (expanded == true) {
            moreView.setText("收起");
            flowLayout.setMaxRows(Integer.MAX_VALUE);
            Drawable d = BitmapHelper.toDrawable(collapseIcon);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            moreView.setCompoundDrawables(null, null, d, null);
        } else {
            moreView.setText("展开");
            flowLayout.setMaxRows(2);
            Drawable d = BitmapHelper.toDrawable(expandIcon);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            moreView.setCompoundDrawables(null, null, d, null);
        }
    }

    @Override
    public void onClick(View v) {
        // This is the tag set in createPlateView; for example, tapping the third chip gives index
        // 2, which pairs plateIds[2] with plateNames[2].
        int index = (int) v.getTag();
        Bundle bundle = new Bundle();
        int plateId = plateIds[index];
        String plateName = plateNames[index];
        // The sector reaches the market screen as a MarketVo under "market_vo", with both boolean
        // arguments false.
        bundle.putParcelable("market_vo", new MarketVo(plateName, false, false, plateId));
        Intent intent = Functions.createMarketIntent(getContext());
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    /**
     * A null or empty title is ignored and the current text is kept.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
    }
}
