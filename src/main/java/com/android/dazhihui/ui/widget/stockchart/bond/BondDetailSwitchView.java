/*
 * A custom view that hands drawing, touch, click, long-click, scrolling and refresh completion to
 * a swappable drawer component chosen by deal type: MATCH gets a MatchDetailSwitchDrawer, any
 * other value an OtherDetailSwitchDrawer. The drawer is rebuilt on stock change, size change and
 * type change, and each new drawer shares the same size and skin objects. onTouchEvent records the
 * down position, and the click and long-click listeners later pass that position to the drawer,
 * since those callbacks carry no coordinates. A range-item click opens a popup that is built once
 * and then reused; tapping buy or sell in it starts a trade with the clicked value, and dismissing
 * it clears the drawer's long-click state. The mode-change and pull-down listeners are held
 * through weak references.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.bond.right.BaseBondSwitchDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.right.BaseRefreshableDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.right.BaseScrollDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.right.BondDetailSwitchViewSize;
import com.android.dazhihui.ui.widget.stockchart.bond.right.BondSwitchDetailColor;
import com.android.dazhihui.ui.widget.stockchart.bond.right.MatchDetailSwitchDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.right.OtherDetailSwitchDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.right.TenRangeDetailDrawer;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.BondConst;

import app.trade.protocol.TradeConfig;

import java.lang.ref.WeakReference;

public class BondDetailSwitchView<C extends ViewGroup & IBondContainer<C>> extends BaseBondView<C>
        implements IBondDetailSwitchView.IRefreshable, IBondDetailSwitchView,
        IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener, TenRangeDetailDrawer.ItemClickListener {
    /**
     * Active drawer. changeType replaces it with a new instance each time, so any scroll, refresh
     * or long-click state it held is dropped on every stock, size or type change.
     */
    private BaseBondSwitchDrawer<C> component;
    /**
     * Position of the last down event. The click and long-click listeners read it, and
     * onTouchEvent uses it for the hit test until the next down event.
     */
    private int downX;
    private int downY;
    /**
     * The popup's divider color and background are set only in changeLookFace, so they keep their
     * defaults (0 and null) until that method has run.
     */
    private int mPopDividerColor;
    private Drawable mPopDrawable;
    /**
     * Only one of these per-theme drawables is cached at a time, because loading one clears the
     * other.
     */
    private Drawable mPopDrawableBlack;
    private Drawable mPopDrawableWhite;
    private int mPopWindowHeight;
    private int mPopWindowWidth;
    /**
     * Held weakly, so registering a listener does not keep it alive; the caller must hold its own
     * reference.
     */
    private WeakReference<IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener> onDetailModeChangeListenerReference;
    private WeakReference<IBondDetailSwitchView.BondDetailSwitchViewPullDownListener> onPullDownListenerReference;
    /**
     * Created lazily by the first showPopView and reused by every later call.
     */
    private PopupWindow popupWindow;
    private BondDetailSwitchViewSize size;
    private BondSwitchDetailColor skin;

    public BondDetailSwitchView(Context context) {
        super(context);
    }

    public BondDetailSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BondDetailSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.size = new BondDetailSwitchViewSize(context);
        this.skin = new BondSwitchDetailColor(getDisplayLookFace());
        this.mPopWindowWidth = getResources().getDimensionPixelSize(R.dimen.dip120);
        this.mPopWindowHeight = getResources().getDimensionPixelSize(R.dimen.dip50);
        this.component = new OtherDetailSwitchDrawer<>(this, this.size, this.skin);
        this.bottomLine = true;
        this.rightLine = true;
        this.topLine = true;
        // Both listeners forward the position stored at the last down event, because click
        // callbacks do not report where the tap happened.
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BondDetailSwitchView.this.component.handleClick(BondDetailSwitchView.this, BondDetailSwitchView.this.downX, BondDetailSwitchView.this.downY);
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return BondDetailSwitchView.this.component.handleLongClick(BondDetailSwitchView.this, BondDetailSwitchView.this.downX, BondDetailSwitchView.this.downY);
            }
        });
    }

    @Override
    public void onChangeStock(StockVo vo) {
        // Chooses the drawer for the container's current deal type. Without a container the
        // existing drawer stays.
        C container = this.container;
        if (container != null) {
            changeType(((IBondContainer) container).getDealType());
        }
    }

    /**
     * Nothing to do here; the drawer depends only on the deal type.
     */
    @Override
    public void onChangeMode(BondConst.BondMode mode) {
    }

    @Override
    public void onChangeType(BondConst.BondDeal type) {
        changeType(type);
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * Rebuilds the drawer after a resize so that it starts from the new bounds with fresh state.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        C container = this.container;
        if (container != null) {
            changeType(((IBondContainer) container).getDealType());
        }
    }

    /**
     * Starts a trade for the bond's stock code with the clicked value. The last argument is 0 for
     * the buy item, 1 for the sell item and 2 for del_view. Nothing happens if the container, bond
     * or stock is missing, or if the view is none of the three. Before each start, a logged-in
     * session on the default account type is reset.
     */
    private void doLongClick(View view, String tenRent) {
        StockVo stock;
        C container = getContainer();
        BondVo bond = null;
        if (container != null) {
            bond = ((IBondContainer) container).getBondData();
        }
        if (bond != null) {
            stock = bond.stockVo;
        } else {
            stock = null;
        }
        if (stock != null) {
            if (view.getId() == R.id.trade_buy_view) {
                if (TradeConfig.isLoggedIn() && TradeConfig.currentAccountType == TradeConfig.defaultAccountType) {
                    TradeConfig.resetAccount();
                }
                TradeConfig.startTrade(getRootView().getContext(), 1, stock.getCode(), tenRent, 0);
            } else if (view.getId() == R.id.trade_sell_view) {
                if (TradeConfig.isLoggedIn() && TradeConfig.currentAccountType == TradeConfig.defaultAccountType) {
                    TradeConfig.resetAccount();
                }
                TradeConfig.startTrade(getRootView().getContext(), 1, stock.getCode(), tenRent, 1);
            } else if (view.getId() == R.id.del_view) {
                if (TradeConfig.isLoggedIn() && TradeConfig.currentAccountType == TradeConfig.defaultAccountType) {
                    TradeConfig.resetAccount();
                }
                TradeConfig.startTrade(getRootView().getContext(), 1, stock.getCode(), tenRent, 2);
            }
        }
    }

    /**
     * On the first call this builds the popup with a transparent background and makes it
     * outside-touchable and focusable. The dismiss listener is registered only then, so it keeps
     * the detailDrawer passed to that first call. Later calls reuse the content view.
     */
    private void showPopView(final String tenRent, int higth, final TenRangeDetailDrawer detailDrawer) {
        View.OnClickListener clickListener;
        LinearLayout layout;
        View topLine;
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(this);
            layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ralrator_edit_min_popup, (ViewGroup) null);
            topLine = layout.findViewById(R.id.divide_line1);
            this.popupWindow.setContentView(layout);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            this.popupWindow.setWidth(this.mPopWindowWidth);
            this.popupWindow.setHeight(this.mPopWindowHeight);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public final void onDismiss() {
                    BondDetailSwitchView.this.onPopDismiss(detailDrawer);
                }
            });
        } else {
            layout = (LinearLayout) this.popupWindow.getContentView();
            topLine = layout.findViewById(R.id.divide_line1);
        }
        // Theme colors are applied again on every show, so a look-face change between two shows
        // takes effect.
        layout.setBackground(this.mPopDrawable);
        topLine.setBackgroundColor(this.mPopDividerColor);
        TextView buyView = (TextView) layout.findViewById(R.id.trade_buy_view);
        TextView sellView = (TextView) layout.findViewById(R.id.trade_sell_view);
        TextView revoke = (TextView) layout.findViewById(R.id.del_view);
        TextView moveView = (TextView) layout.findViewById(R.id.move_view);
        layout.findViewById(R.id.divide_line1);
        View topLine2 = layout.findViewById(R.id.divide_line2);
        View topLine3 = layout.findViewById(R.id.divide_line3);
        // Only buy and sell stay visible. The move item, del_view and the second and third
        // dividers are hidden, although del_view still receives the click listener below.
        moveView.setVisibility(8);
        topLine3.setVisibility(8);
        topLine2.setVisibility(8);
        revoke.setVisibility(8);
        revoke.setText("撤");
        // A new listener is created on each show so that it captures the current clicked value.
        clickListener = new View.OnClickListener() {
            public final void onClick(View view) {
                BondDetailSwitchView.this.onPopItemClick(tenRent, view);
            }
        };
        buyView.setOnClickListener(clickListener);
        sellView.setOnClickListener(clickListener);
        revoke.setOnClickListener(clickListener);
        // Places the popup at the view's on-screen top-left, shifted down by higth. For example, a
        // view at screen y 300 with higth 150 puts the popup at y 450.
        int[] location = new int[2];
        getLocationOnScreen(location);
        this.popupWindow.showAtLocation(this, 0, location[0], location[1] + higth);
    }

    /**
     * Runs on every dismissal, whether from an item tap or an outside touch. It clears the
     * drawer's long-click state and redraws without it.
     */
    private void onPopDismiss(TenRangeDetailDrawer detailDrawer) {
        detailDrawer.clearLongClick();
        invalidate();
    }

    /**
     * The trade is started before the dismiss, and the dismiss then triggers onPopDismiss.
     */
    private void onPopItemClick(String tenRent, View v) {
        doLongClick(v, tenRent);
        this.popupWindow.dismiss();
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        // The skin is shared with every drawer, so updating it here restyles the current drawer as
        // well as future ones.
        this.skin.changeLookFace(lookFace);
        Resources res = getResources();
        if (lookFace == LookFace.BLACK) {
            if (this.mPopDrawableBlack == null) {
                this.mPopDrawableWhite = null;
                this.mPopDrawableBlack = ResourcesCompat.getDrawable(res, R.drawable.kuang, null);
            }
            this.mPopDrawable = this.mPopDrawableBlack;
            this.mPopDividerColor = -11776948;
        } else {
            this.mPopDividerColor = -3618616;
            if (this.mPopDrawableWhite == null) {
                this.mPopDrawableBlack = null;
                this.mPopDrawableWhite = ResourcesCompat.getDrawable(res, R.drawable.kuang_white, null);
            }
            this.mPopDrawable = this.mPopDrawableWhite;
        }
        postInvalidate();
    }

    /**
     * Always builds a new drawer, even when the type is unchanged. A null type takes the Other
     * branch. The drawer is then given the type and a redraw is posted.
     */
    public void changeType(BondConst.BondDeal bondDeal) {
        if (bondDeal == BondConst.BondDeal.MATCH) {
            this.component = new MatchDetailSwitchDrawer<>(this, this.size, this.skin);
            String logText = "BondDetailSwitchView MatchDetailSwitchDrawer changeType BondDeal:" + bondDeal;
        } else {
            this.component = new OtherDetailSwitchDrawer<>(this, this.size, this.skin);
            String logText = "BondDetailSwitchView OtherDealTypeDrawer changeType BondDeal:" + bondDeal;
        }
        this.component.setBondDeal(bondDeal);
        postInvalidate();
    }

    public void clear() {
        this.component.clear();
    }

    /**
     * Lets the drawer's scroll component advance its scroller on each frame, but only when it has
     * both a scroll component and a scroller.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        BaseScrollDrawer scroll = this.component.getScrollComponent();
        if ((scroll != null ? scroll.getScroller() : null) != null) {
            scroll.computeScroll(this);
        }
    }

    /**
     * The paint is created on first draw and set to one fixed color on every draw. The drawer gets
     * the full current bounds before each draw, so it always lays out against the current size.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.paint == null) {
            this.paint = new Paint(1);
        }
        this.paint.setColor(-16777216);
        this.component.set(0, 0, getWidth(), getHeight());
        this.component.onDraw(canvas, this.paint);
    }

    /**
     * Only the down event updates the stored position, so the drawer hit test is decided once per
     * gesture. A gesture that starts outside the drawer is never forwarded, even if it moves
     * inside. super still runs so that the click and long-click listeners fire.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == 0) {
            this.downX = (int) event.getX();
            this.downY = (int) event.getY();
        }
        if (this.component.contains(this.downX, this.downY)) {
            this.component.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The mode comes from the active drawer, so it can change whenever changeType swaps the
     * drawer.
     */
    @Override
    public BondDetailSwitchViewMode getDetailMode() {
        return this.component.getMode();
    }

    public void setOnPullDownListener(IBondDetailSwitchView.BondDetailSwitchViewPullDownListener pullDownListener) {
        this.onPullDownListenerReference = new WeakReference<>(pullDownListener);
    }

    @Override
    public IBondDetailSwitchView.BondDetailSwitchViewPullDownListener getOnPullDownListener() {
        WeakReference<IBondDetailSwitchView.BondDetailSwitchViewPullDownListener> weakReference = this.onPullDownListenerReference;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public void setOnDetailModeChangeListener(IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener listener) {
        this.onDetailModeChangeListenerReference = new WeakReference<>(listener);
    }

    /**
     * Requires setOnDetailModeChangeListener to have been called first, because the reference is
     * read without a null check. A listener that has been collected is skipped.
     */
    @Override
    public void onDetailModeChange(IBondDetailSwitchView.BondDetailSwitchViewMode oldMode, IBondDetailSwitchView.BondDetailSwitchViewMode newMode) {
        IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener listener = this.onDetailModeChangeListenerReference.get();
        if (listener != null) {
            listener.onDetailModeChange(oldMode, newMode);
        }
    }

    /**
     * Redraws only when the requested mode is the active drawer's mode; updates aimed at another
     * mode are ignored.
     */
    @Override
    public void updateView(IBondDetailSwitchView.BondDetailSwitchViewMode viewType) {
        if (getDetailMode() == viewType) {
            postInvalidate();
        }
    }

    /**
     * A value of "--" is passed on as "0" for the trade. For example, with a row at higth 200 and
     * a popup height of 50, the popup is shown 150 px below the view's top.
     */
    @Override
    public void onClickRangeItem(String tenRent, int higth, TenRangeDetailDrawer detailDrawer) {
        // The popup is placed so that it ends at the clicked row
        showPopView("--".equals(tenRent) ? "0" : tenRent, higth - this.mPopWindowHeight, detailDrawer);
        invalidate();
    }

    /**
     * Forwards completion only when the drawer has a refreshable component.
     */
    @Override
    public void onRefreshComplete() {
        if (((BaseRefreshableDrawer) this.component.getRefreshableComponent()) != null) {
            this.component.getRefreshableComponent().onRefreshComplete();
        }
    }
}
