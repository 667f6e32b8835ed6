/*
 * Shows a list of agreement documents as underlined links, records which ones the user has opened,
 * and holds back the confirm button until a check box is ticked. addItems and addItemsFlagged
 * build one TextView per document and store its title, content, enabled flag and URL flag as view
 * tags. itemClickListener4 reads those tags to open the document in one of four ways: a system
 * browser, an in-app web view dialog, a full-screen activity or a nested dialog. It also marks the
 * document read in checkedItems. onViewsBound reads the configuration fields once to set up the
 * hint, tip and check box, so setters only affect the views if they are called before it runs.
 * onButtonClick then either runs the confirm listener or shows a reminder dialog and keeps this
 * dialog open.
 */
package app.margin.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.widget.MyWebVeiw;

import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertDialogBuilder extends BaseDialog {
    public String hintText;
    public String tipText;
    public String unreadHint;
    public String unreadMessage;
    public boolean confirmAllowed = true;
    public boolean emptyList = true;
    public boolean fullScreenMode = true;
    public boolean useWebView = false;
    public boolean checkRequired = true;
    public boolean browserMode = false;
    public boolean checked;
    public TextView tipView;
    public TextView hintView;
    public ImageView checkImage;
    public LinearLayout checkLayout;
    public LinearLayout browserModeLayout;
    public ConfirmListener callback;
    public View.OnClickListener browserClickListener;

    /**
     * The view id is the item's index from addItemsFlagged, so it keys both textViews, to grey out
     * the link, and checkedItems, to mark it read. tag_third chooses between treating tag_second
     * as an address or as body text, and tag_fourth sends an address to the system browser through
     * ACTION_VIEW.
     */
    public View.OnClickListener itemClickListener4 =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int id = v.getId();
                    textViews.get(id).setTextColor(getResources().getColor(R.color.text_gray));
                    checkedItems.put(id, true);

                    final boolean isUrl = (boolean) v.getTag(R.id.tag_fourth);

                    // Items added with enables[i] true carry an address in tag_second, while the
                    // others carry the document text itself.
                    if ((boolean) v.getTag(R.id.tag_third)) {
                        if (isUrl) {
                            final Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);

                            // trim drops leading and trailing whitespace from the stored address
                            // before it is parsed into a Uri.
                            intent.setData(Uri.parse(
                                    v.getTag(R.id.tag_second).toString().trim()));
                            getActivity().startActivity(intent);
                        } else if (useWebView) {
                            showAgreement(v.getTag(R.id.tag_first).toString(), v.getTag(R.id.tag_second).toString());
                        } else {
                            // The bundle carries type "1" and the address under nexturl, unlike
                            // the text branch below, which sends type "0" with a title and
                            // content.
                            final Intent intent = new Intent(getActivity(), FullScreenDialogActivity.class);
                            final Bundle bundle = new Bundle();
                            bundle.putString("type", "1");
                            bundle.putString("nexturl", v.getTag(R.id.tag_second).toString());
                            // The extra encode_type of GBK is added only when the feature flag
                            // equals 8635.
                            if (8635 == FeatureSwitches.getFlag()) {
                                bundle.putString("encode_type", "GBK");
                            }
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        // fullScreenMode defaults to true, so the nested dialog is used only after
                        // setFullScreenMode(false).
                        if (!fullScreenMode) {
                            showProtocolDialog(v.getTag(R.id.tag_first).toString(), v.getTag(R.id.tag_second).toString());
                        } else {
                            final Intent intent = new Intent(getActivity(), FullScreenDialogActivity.class);
                            final Bundle bundle = new Bundle();
                            bundle.putString("type", "0");
                            bundle.putString("title", v.getTag(R.id.tag_first).toString());
                            bundle.putString("content", v.getTag(R.id.tag_second).toString());
                            if (8635 == FeatureSwitches.getFlag()) {
                                bundle.putString("encode_type", "GBK");
                            }
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    }
                }
            };

    /**
     * Both collections grow with each added item. checkedItems starts each entry at false and sets
     * it to true on the first click, and no code here ever resets it.
     */
    public List<TextView> textViews = new ArrayList<>();
    public Map<Integer, Boolean> checkedItems = new HashMap<>();

    /**
     * Opens a separate BaseDialog with the given text. The same path serves document bodies and
     * reminder messages. A cancel button, which reuses this dialog's cancelListener, appears only
     * when a callback has been set.
     */
    @Override
    public void showProtocolDialog(String title, String text){
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title);
        dialog.setContentText(text);
        dialog.setConfirmButton("确认", null);
        if (callback != null) {
            dialog.setCancelButton(getResources().getString(R.string.cancel), cancelListener);
        }
        dialog.showInActivity(getActivity());
    }



    /**
     * The same feature switch is checked again in onContentReady to hide the dividers that belong
     * to the default layout.
     */
    @Override
    public View inflateLayout(LayoutInflater inflater) {
        if(FeatureSwitches.isSupportFutureProtocolUiShow()){
            return  inflater.inflate(R.layout.private_agreement_layout_future_ui,null);
        }
        return inflater.inflate(R.layout.basedialog_layout2, null);
    }

    public boolean isChecked() {

        return checked;
    }

    public  void setBrowserClickListener(View.OnClickListener listner){
        this.browserClickListener = listner;
    }

    public void setHintText(String text) {

        this.hintText = text;
    }

    public void setCallback(ConfirmListener callback) {

        this.callback = callback;
    }

    public void setConfirmAllowed(boolean confirmAllowed) {
        this.confirmAllowed = confirmAllowed;
    }

    public void addItems(Context ctx, String[] names, String[] contents, boolean[] enables) {
        addItemsFlagged(ctx, names, contents, enables, false);
    }

    /**
     * Leaves the dialog unchanged when names is empty or when names and contents differ in length.
     * enables must have at least names.length entries, or indexing it throws. flag applies to
     * every item added in this call.
     */
    public void addItemsFlagged(Context ctx, String[] names, String[] contents, boolean[] enables, boolean flag) {
        if (names.length <= 0 || (names.length != contents.length)) {
            return;
        }

        // Clearing emptyList makes the tip visible in onViewsBound and turns on the "all read"
        // check before the box can be ticked.
        emptyList = false;

        final LinearLayout itemsView = new LinearLayout(ctx);
        itemsView.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < names.length; ++i) {
            final TextView itemView = new TextView(ctx);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            // The id equals the loop index, for example 0, 1 and 2 for three names, and the click
            // listener uses it as the key into textViews and checkedItems.
            itemView.setId(i);
            itemView.setTag(R.id.tag_first, names[i]);
            itemView.setTag(R.id.tag_second, contents[i]);
            itemView.setTag(R.id.tag_third, enables[i]);
            itemView.setTag(R.id.tag_fourth, flag);
            itemView.setOnClickListener(itemClickListener4);

            itemView.setTextColor(ctx.getResources().getColor(R.color.contract_color));

            itemView.setPadding(ctx.getResources().getDimensionPixelOffset(R.dimen.dip20),
                    ctx.getResources().getDimensionPixelOffset(R.dimen.dip10),
                    ctx.getResources().getDimensionPixelOffset(R.dimen.dip20),
                    ctx.getResources().getDimensionPixelOffset(R.dimen.dip10));

            // setFlags replaces every paint flag with underline only, so anti-aliasing has to be
            // switched back on afterwards.
            itemView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            itemView.getPaint().setAntiAlias(true);
            itemView.setClickable(true);
            itemView.setText(names[i]);
            textViews.add(itemView);

            itemsView.addView(itemView);

            checkedItems.put(i, false);
        }

        // The whole list becomes the dialog's custom content, built from this call's items.
        setCustomContent(itemsView);
    }

    public void setBrowserMode(boolean browserMode) {
        this.browserMode = browserMode;
    }

    public void setCheckRequired(boolean checkRequired) {
        this.checkRequired = checkRequired;
    }

    public void setFullScreenMode(boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
    }

    public void setUseWebView(boolean useWebView) {
        this.useWebView = useWebView;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setUnreadHint(String unreadHint) {
        this.unreadHint = unreadHint;
    }

    public void setUnreadMessage(String unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    /**
     * Builds a non-cancelable dialog, so only its buttons close it. Any url beginning with "http",
     * including "https", is loaded into a web view. Any other non-empty string is shown as plain
     * text, and an empty url leaves a dialog with buttons only.
     */
    public final void showAgreement(String title, String url) {
        BaseDialog dialog = new BaseDialog();

        if(!TextUtils.isEmpty(url)){
            if(url.startsWith("https") || url.startsWith("http")){
                LinearLayout dialogLayout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.dialog_webview, null);
                MyWebVeiw webView= (MyWebVeiw) dialogLayout.findViewById(R.id.webview);
                webView.loadUrl(url);
                dialog.setCustomContent(dialogLayout);
            }else {
                dialog.setContentText(url);
            }
        }

        dialog.setConfirmButton(getResources().getString(R.string.confirm), null);
        if (callback != null) {
            dialog.setCancelButton(getResources().getString(R.string.cancel), cancelListener);
        }
        dialog.setCancelable(false);
        dialog.showInActivity(getActivity());
    }


    /**
     * Sets the window to 90% of the screen width, truncated to an int, with a wrap-content height.
     * For example, a 1080 px wide display gives 972 px. The dialog can be null here, in which case
     * nothing is resized.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics manager = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(manager);
            dialog.getWindow().setLayout((int) (manager.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewsBound(View contentView) {
        checkLayout = (LinearLayout) contentView.findViewById(R.id.check_ll);
        checkImage = (ImageView) contentView.findViewById(R.id.imgCheck);
        hintView = (TextView) contentView.findViewById(R.id.tvHint);
        tipView = (TextView) contentView.findViewById(R.id.tvTip);
        browserModeLayout = (LinearLayout)contentView.findViewById(R.id.ll_browser_mode);
        // The browser-mode row is hidden unless setBrowserMode(true) was called first, and it gets
        // a click listener only if one was supplied.
        browserModeLayout.setVisibility(browserMode? View.VISIBLE : View.GONE);
        if(browserClickListener!=null){
            browserModeLayout.setOnClickListener(browserClickListener);
        }

        if (!emptyList) {
            // 有多项内容时显示下面的提示信息。单项完全靠提示信息来提示阅读。
            tipView.setVisibility(View.VISIBLE);
        }

        // The hint and tip keep their layout text unless non-empty strings were set.
        if (!TextUtils.isEmpty(hintText)) {
            hintView.setText(hintText);
        }
        if (!TextUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
        }

        if (checkRequired) {
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            checkLayout.setVisibility(View.GONE);
        }

        // Unticking is always allowed. Ticking checks the read state only when confirmAllowed is
        // true and items were added. In that case every checkedItems value must be true, or a
        // reminder is shown using unreadMessage or the default text. With confirmAllowed false, or
        // with no items, the box ticks at once.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked) {
                    checked = false;
                    checkImage.setBackgroundResource(R.drawable.news_comment_cbox_normal);
                } else {
                    if (confirmAllowed) {
                        if (!emptyList) {
                            boolean allRead = true;
                            // For example, with three items where only ids 0 and 2 were clicked,
                            // entry 1 is false, so allRead ends false and the reminder appears.
                            for (Map.Entry<Integer, Boolean> entry : checkedItems.entrySet()) {
                                if (!entry.getValue()) {
                                    allRead = false;
                                    break;
                                }
                            }
                            if (allRead) {
                                checked = true;
                                checkImage.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                            } else {
                                showProtocolDialog("提示", TextUtils.isEmpty(unreadMessage) ? "经检测您还未阅读完以上协议,请按顺序依次阅读" : unreadMessage);
                            }
                        } else {
                            checked = true;
                            checkImage.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                        }
                    } else{
                        checked = true;
                        checkImage.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                    }
                }
            }
        });
    }

    /**
     * When confirm is pressed with checkRequired on and the box unticked, showingProtocol is set
     * so that the final step skips dismiss and the dialog stays under the reminder. The flag is
     * then cleared, so the next click dismisses normally. If confirmListener is null, confirm
     * simply dismisses.
     */
    @Override
    public void onButtonClick(View view) {
        if (view.getId() == R.id.confirm) {
            if (confirmListener != null) {
                if (checkRequired && !checked) {
                    showingProtocol = true;
                    // The default reminder quotes the hint view's current text, so it follows
                    // whatever hintText set there.
                    showProtocolDialog("提示", TextUtils.isEmpty(unreadHint) ? "阅读完以上协议,请打勾“" +hintView.getText().toString() +"”" : unreadHint);
                } else {
                    confirmListener.onListener();
                }
            }
        } else if (view.getId() == R.id.cancel) {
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
     * Runs the same feature switch as inflateLayout, so the dividers are hidden only with the
     * alternate layout.
     */
    @Override
    public void onContentReady(){
        if(FeatureSwitches.isSupportFutureProtocolUiShow()){
            divider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }

    }
}
