/*
 * Shows a confirmation dialog that lists agreement items as underlined, clickable lines, and the
 * user must open every item before the check box can be ticked. setData supplies the context and
 * items. onContentReady builds one TextView per item, keyed by its position in protocolViews and
 * readStates. protocolClickListener marks an item read and opens it, and the check box ticks only
 * when every readStates entry is true. The confirm button runs confirmListener only once checked
 * is set; otherwise it shows a prompt and keeps this dialog open.
 */
package app.margin.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BrowserActivity;

import app.core2.AppContext;
import app.reason.SuitabilityFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListDialog extends BaseDialog {

    /**
     * 协议文案集合
     */
    public ArrayList<SuitabilityFlow.RiskItem> protocols;
    /**
     * 是否没有协议列表
     */
    public boolean noProtocols = true;
    /**
     * 协议勾选容器
     */
    public LinearLayout protocolContainer;
    /**
     *当前的context
     */
    public Context context;
    /**
     * 协议是否勾选标志
     */
    public ImageView checkImage;
    /**
     * 协议是否阅读标志
     */
    public Map<Integer, Boolean> readStates = new HashMap<Integer, Boolean>();
    /**
     * 是否勾选状态标志
     */
    public boolean checked;
    /**
     * 提醒语
     */
    public String hint;
    /**
     * 提醒语控件
     */
    public TextView hintView;
    /**
     * 提醒语
     */
    public TextView tipView;

    /**
     * 协议文件集合
     */
    public List<TextView> protocolViews = new ArrayList<TextView>();

    public ListDialog() {

    }

    /**
     * Shows a one-button dialog over this dialog's activity with the given title and text; it is
     * used both for prompts and for showing an item's text inline.
     */
    @Override
    public void showProtocolDialog(String title, String content) {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(title);
        baseDialog.setContentText(content);
        baseDialog.setConfirmButton("确认", null);
        baseDialog.showInActivity(this.getActivity());
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.agreement_dialog_layout, null);
    }

    /**
     * Must be called before onContentReady, because the context creates and styles the item views.
     * A null or empty list leaves noProtocols true, so the box can then be ticked without reading
     * anything.
     */
    public void setData(Context context, ArrayList<SuitabilityFlow.RiskItem> protocols) {
        this.context = context;
        this.protocols = protocols;
    }

    /**
     * After the base start, sets the window width to 90 percent of the screen (a 1080 px wide
     * display gives 972 px) and lets the height wrap the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            window.setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * onContentReady uses tipView and protocolContainer, so they must be bound here before it
     * runs.
     */
    @Override
    public void onViewsBound(View rootView) {
        protocolContainer = (LinearLayout) rootView.findViewById(R.id.ll_qrs);
        checkImage = (ImageView) rootView.findViewById(R.id.imgCheck);
        hintView = (TextView) rootView.findViewById(R.id.tv_hint);
        tipView = (TextView) rootView.findViewById(R.id.tvTip);
        // noProtocols only turns false in onContentReady, which also shows the tip; this covers
        // the case where it ran before the views were bound.
        if (!noProtocols)tipView.setVisibility(View.VISIBLE);
        // A null or empty hint keeps the layout's own text.
        if (!TextUtils.isEmpty(hint)) {
            hintView.setText(hint);
        }
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!noProtocols) {
                    // Ticking needs every item read; a single false entry in readStates shows the
                    // prompt and leaves checked false.
                    boolean readAll = true;
                    for (Map.Entry<Integer, Boolean> entry : readStates.entrySet()) {
                        if (!entry.getValue()) {
                            readAll = false;
                            break;
                        }
                    }
                    if (readAll) {
                        checked = true;
                        checkImage.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                    } else {
                        showProtocolDialog("提示", "经检测您还未阅读完以上协议,请按顺序依次阅读");
                    }
                } else {
                    // With no items there is nothing to read, so the box ticks at once; no click
                    // ever clears checked.
                    checked = true;
                    checkImage.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                }
            }
        });
    }

    /**
     * Handles confirm and cancel, and dismisses the dialog after any click except one case. A
     * confirm while unticked with a confirmListener set sets showingProtocol, so the final branch
     * clears the flag instead of dismissing.
     */
    @Override
    public void onButtonClick(View clickedView) {
        if (clickedView.getId() == R.id.confirm) {
            if (confirmListener != null) {
                if (!checked) {
                    showingProtocol = true;
                    showProtocolDialog("提示", "阅读完以上协议,请打钩");
                } else {
                    confirmListener.onListener();
                }
            }
        } else if (clickedView.getId() == R.id.cancel) {
            if (cancelListener != null) {
                cancelListener.onListener();
            }
        }
        if (showingProtocol) {
            showingProtocol = false;
        } else {
            dismiss();
        }
    }

    /**
     * Each item view's id is its index into protocolViews and readStates; tag_first holds the
     * name, tag_second the value, and tag_third whether itemCode is "1".
     */
    public View.OnClickListener protocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = view.getId();
            // The item is greyed and marked read on the click itself, before it opens, so opening
            // counts as reading.
            protocolViews.get(index).setTextColor(getResources().getColor(R.color.text_gray));
            readStates.put(index, true);
            // Items with code "1" start BrowserActivity from the current activity with tag_second
            // passed as "nexturl"; other items show their name and value in a one-button dialog.
            if ((Boolean) view.getTag(R.id.tag_third)) {
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", view.getTag(R.id.tag_second).toString());
                AppContext.getInstance().getCurrentActivity().startActivity(BrowserActivity.class, bundle);
            } else {
                showProtocolDialog(view.getTag(R.id.tag_first).toString(), view.getTag(R.id.tag_second).toString());
            }
        }
    };

    @Override
    public void onContentReady() {
        // A null or empty list adds no views and leaves the tip hidden and noProtocols true.
        if (protocols != null && protocols.size() > 0) {
            noProtocols = false;
            tipView.setVisibility(View.VISIBLE);
            for (int i = 0; i < protocols.size(); i++) {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // Using the loop index as the view id lets protocolClickListener find both the
                // view and its readStates entry from the clicked view alone.
                textView.setId(i);
                textView.setTag(R.id.tag_first, protocols.get(i).itemName);
                textView.setTag(R.id.tag_second, protocols.get(i).itemValue);
                textView.setTag(R.id.tag_third, protocols.get(i).itemCode.equals("1"));
                textView.setOnClickListener(protocolClickListener);
                textView.setTextColor(context.getResources().getColor(R.color.contract_color));
                textView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dip20),
                        context.getResources().getDimensionPixelOffset(R.dimen.dip10),
                        context.getResources().getDimensionPixelOffset(R.dimen.dip20),
                        context.getResources().getDimensionPixelOffset(R.dimen.dip10));
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.getPaint().setAntiAlias(true);
                textView.setClickable(true);
                textView.setText(protocols.get(i).itemName);
                protocolViews.add(textView);
                protocolContainer.addView(textView);
                // Every item starts unread, so the box cannot be ticked until each one has been
                // clicked.
                readStates.put(i, false);
            }
        }
    }

}
