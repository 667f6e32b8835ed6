/*
 * Shows one bond trade-state popup over a parent view and fills its BondStateView with formatted
 * states from a BondDetailItem. The popup and its inflated view are stored as a Pair, held
 * strongly in sPopupPair and exposed through the WeakReference sPopup, which dismiss, show and
 * bindDetails read. The dismiss listener clears both fields. show has to store the pair before
 * calling bindDetails, because bindDetails reaches the view only through sPopup.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.stockchart.bond.BondStateView;

import java.lang.ref.WeakReference;

/**
 * 文件名：BondDetailPopup.java
 *
 * @brief：债券详情弹窗
 */
public class BondDetailPopup {
    /**
     * sPopupPair holds the same pair strongly, so this reference stays valid until the dismiss
     * listener clears both.
     */
    public static WeakReference<Pair<FixedPopupWindow, View>> sPopup;
    private static Pair<FixedPopupWindow, View> sPopupPair;

    /**
     * Does nothing when no popup exists or it is not showing; the fields are cleared by the
     * dismiss listener, not here.
     */
    public static void dismiss() {
        WeakReference<Pair<FixedPopupWindow, View>> nodePop = sPopup;
        PopupWindow nodePopup = null;
        Pair<FixedPopupWindow, View> nodePopupRefs =  nodePop != null ?  nodePop.get() : null;
        if (nodePopupRefs != null) {
            nodePopup = nodePopupRefs.first;
        }
        if (nodePopup != null && nodePopup.isShowing()) {
            nodePopup.dismiss();
        }
    }

    /**
     * Returns early while a popup is showing, so a second call neither moves it nor rebinds it
     * with the new item.
     */
    public static void show(View parentView, BondDetailItem item, LookFace lookFace, int xMargin, int yMargin) {
        WeakReference<Pair<FixedPopupWindow, View>> popupWindowWeakReference = sPopup;
        Pair<FixedPopupWindow, View> popupWindowViewPair =  popupWindowWeakReference != null ?  popupWindowWeakReference.get() : null;
        FixedPopupWindow popupWindow = null;
        if (popupWindowViewPair != null) {
            popupWindow = popupWindowViewPair.first;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        FixedPopupWindow nodePopup = new FixedPopupWindow();
        // A transparent ColorDrawable(0) background, together with focusable and
        // outside-touchable, lets a touch outside the popup dismiss it.
        nodePopup.setBackgroundDrawable(new ColorDrawable(0));
        nodePopup.setFocusable(true);
        nodePopup.setOutsideTouchable(true);
        nodePopup.setOnDismissListener(()-> {
            sPopup = null;
            sPopupPair = null;
        });

        Context context = parentView.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.popup_deal_state, null);
        // Must come before bindDetails below, which finds the view through sPopup.
        sPopupPair = new Pair<>(nodePopup, view);
        sPopup = new WeakReference<>(sPopupPair);

        //调整位置
        ImageView arrow = view.findViewById(R.id.arrow);
        // The arrow's left margin is changed in place; the inflated view is not attached yet, so
        // it takes effect at the first layout.
        FrameLayout.LayoutParams newLayoutParams = (FrameLayout.LayoutParams)arrow.getLayoutParams();
        newLayoutParams.leftMargin = xMargin;

        // With a null item nothing is bound and the layout's own colors and backgrounds remain.
        if (item != null) {
            bindDetails(item, lookFace);
        }
        nodePopup.setContentView(view);
        nodePopup.setWidth(parentView.getWidth());
        nodePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        nodePopup.setBackgroundDrawable(new ColorDrawable(0));

        // The popup's top-left corner is placed at the parent's window position moved down by
        // yMargin, e.g. a parent at y = 300 with yMargin -120 gives y = 180; xMargin only moves
        // the arrow.
        int[] location = new int[2];
        parentView.getLocationInWindow(location);
        nodePopup.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, location[0], location[1] + yMargin);
    }

    /**
     * No-op when no popup view is held. LookFace.WHITE picks the white-style arrow and background;
     * every other face gets the default ones. Label and detail share one color in each branch.
     */
    public static void bindDetails(BondDetailItem item, LookFace lookFace) {
        WeakReference<Pair<FixedPopupWindow, View>> popupWindowWeakReference = sPopup;
        Pair<FixedPopupWindow, View> popupWindowViewPair = popupWindowWeakReference != null ? popupWindowWeakReference.get() : null;
        View popupView = null;
        if (popupWindowViewPair != null) {
            popupView = popupWindowViewPair.second;
        }
        if (popupView != null) {
            ImageView arrow = popupView.findViewById(R.id.arrow);
            View popParent = popupView.findViewById(R.id.content);

            int textColor, textColorGray;
            if (lookFace == LookFace.WHITE) {
                arrow.setBackgroundResource(R.drawable.icon_popup_arrow_down_white_style);
                popParent.setBackgroundResource(R.drawable.stock_chart_popuwindow_white_bg);
                textColor = 0xFF222222;
                textColorGray = 0xFF222222;
            } else {
                arrow.setBackgroundResource(R.drawable.icon_popup_arrow_down);
                popParent.setBackgroundResource(R.drawable.stock_chart_popuwindow_bg);
                textColor = 0xFFB4BDCE;
                textColorGray = 0xFFB4BDCE;
            }

            BondStateView stateView = popParent.findViewById(R.id.bond_state_view);
            stateView.setLabelColor(textColor);
            stateView.setDetailColor(textColorGray);
            // Each detail slot is written by matching its label's text; labels not listed keep
            // their existing detail. invalidate() then asks for a redraw.
            if (item != null) {
                // 格式化记入popup浮动框详情
                String[] details = stateView.getDetails();
                String[] labels = stateView.getLabels();
                for (int i = 0; i < labels.length; ++i) {
                    switch (labels[i]) {
                        case "交易状态":
                            details[i] = BondVo.formatDealState(item.dealState);
                            break;
                        case "匹配方式":
                            details[i] = BondVo.formatDealState(item.matchDealState);
                            break;
                        case "竞买方式":
                            details[i] = BondVo.formatDealState(item.biddingDealState);
                            break;
                        case "询价方式":
                            details[i] = BondVo.formatDealState(item.inquiryDealState);
                            break;
                        case "协商方式":
                            details[i] = BondVo.formatDealState(item.consultDealState);
                            break;
                        case "点击方式":
                            details[i] = BondVo.formatDealState(item.clickDealState);
                            break;
                    }
                }
                stateView.invalidate();
            }
        }
    }
}
