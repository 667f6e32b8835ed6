/*
 * A configurable Android dialog fragment. Callers set text, buttons, colours, tables, custom
 * views, countdowns and a protocol line through setters that mostly only store values, and then
 * show the dialog. When the platform builds the view, onCreateView inflates one of two layouts.
 * bindViews then looks up the widgets, bindClickListeners routes the buttons to onButtonClick, and
 * refreshViews turns the stored fields into visibility, text and colour. A click runs the stored
 * ConfirmListener for that button and then dismisses, unless keepOpen, dismissDisabled,
 * heightTracking or a pending protocol prompt keeps the dialog open. Two handlers drive the
 * confirm button: one counts down, and one greys it while must-read text is taller than its scroll
 * view.
 */
package app.margin.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.widget.DzhScrollView;
import com.android.dazhihui.ui.widget.MaxHeightLinearLayout;
import com.android.dazhihui.ui.widget.NoScrollListView;

import app.util.FeatureSwitches;

import app.common.DensityUtil2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Setters that return BaseDialog can be chained. Most must be called before show, because
 * refreshViews reads their fields only while the view is being created. A few, such as
 * setConfirmText and setCancelText, also update an already bound button directly.
 */
@TargetApi(11)
public class BaseDialog extends DialogFragment {

    /**
     * When set, this view replaces everything inside contentContainer during refreshViews, and it
     * takes precedence over alternateContentView.
     */
    public View customContentView;
    /**
     * Shown in frameContent in place of the scroll view, and only when customContentView is null.
     */
    public View alternateContentView;
    public TextView titleView;
    public LinearLayout contentContainer;
    public NoScrollListView tableList;
    public DzhScrollView scrollContent;
    public FrameLayout frameContent;
    /**
     * Format pattern for the countdown label. String.format gets the whole seconds left as its one
     * argument, so a pattern holding %d and a tick of 3 shows the number 3.
     */
    public String messageTitle;
    public TextView mainContentView;
    public TextView contentView;
    public AppCompatTextView bottomTipsView;
    public Button confirmButton;
    public Button cancelButton;
    public View divider;
    public Button confirm1Style2Button;
    public Button confirm2Style2Button;
    public Button cancelStyle2Button;
    public View divider1Style2;
    public View divider2Style2;
    public View bottomDivider;
    public LinearLayout bottomLayout;
    public LinearLayout bottomStyle2Layout;
    public MaxHeightLinearLayout containerLayout;
    public LinearLayout bottomStyle3Layout;
    public TextView confirmStyle3View;
    public ImageView cancelStyle3Image;
    public LinearLayout bottomStyle3CancelLayout;
    public String titleText;
    public String contentText;
    public String confirmText;
    public String cancelText;
    /**
     * Confirm label shown once the countdown reaches zero and the button is enabled again.
     */
    public String messageContent;
    public BaseAdapter listAdapter;
    public AdapterView.OnItemClickListener itemClickListener;
    public ConfirmListener confirmListener;
    public ConfirmListener confirm2Listener;
    public ConfirmListener cancelListener;
    public ConfirmListener menuListener;
    public ConfirmListener dismissListener;
    /**
     * Countdown length in milliseconds, set by setCountdownWithListener. startCountdown lowers it
     * by 1000 on each tick until it drops below zero. Any value above zero makes show() start the
     * countdown.
     */
    public double countdownMillis;
    public boolean hasConfirmButton;
    public boolean hasCancelButton;
    /**
     * -1 means not set. Any other value is applied to the style-1 cancel button after the
     * per-style colours, so it overrides them. Opaque white is also -1 as a colour int, so it
     * reads as not set.
     */
    public int cancelButtonColor = -1;
    public int confirmButtonColor = -1;
    /**
     * 0 means not set. Otherwise refreshViews uses it to colour the confirm button of either
     * style.
     */
    public int confirmTextColorValue;
    public int cancelTextColor;
    public String mainContent;
    public boolean fullScreen;
    public String confirm2Text;
    public CountdownListener countdownListener;
    public DialogInterface.OnKeyListener keyListener;
    public int confirm2TextColor;
    /**
     * 1 selects the confirm/cancel bar, driven by hasConfirmButton and hasCancelButton. Any other
     * value selects the three-button style-2 bar, where each button shows only if its text is
     * non-empty.
     */
    public int styleType = 1;
    /**
     * 0 means no limit. A positive value caps the title lines and ellipsizes the end.
     */
    public int maxLines;
    /**
     * When true, a handled button click leaves the dialog open instead of dismissing it.
     */
    public boolean keepOpen = false;
    public SpannableStringBuilder spannableContent;
    public int contentGravity;
    /**
     * Set only through setTitle. While false, refreshViews leaves the title view as the layout
     * defines it.
     */
    public boolean hasTitle = false;
    public boolean linkMovable;
    /**
     * Set when confirm is blocked by an unaccepted protocol. onButtonClick clears it on that same
     * click and skips the dismiss, so it lasts one click.
     */
    public boolean showingProtocol = false;
    public boolean protocolCheckable;
    public boolean protocolOpenDirect;
    public String protocolText;
    public String protocolUrl;
    /**
     * Starts true, so confirm works when there is no checkable protocol. setupProtocolCheck sets
     * it to false when the box is required.
     */
    public boolean protocolAccepted = true;
    public boolean transparentBackground;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public boolean warnMode = false;
    public boolean onlineMode = false;
    public boolean highlightMode = false;
    public String bottomTipText;
    /**
     * Above zero, this selects the max-height layout in inflateLayout, and the ratio is passed to
     * its container in refreshViews.
     */
    public float maxRatio = 0;
    public float minRatio = -1;
    /**
     * -1 leaves the dialog default. 0 turns off cancelling by a touch outside, and any other value
     * turns it on. Read once in onCreateView.
     */
    public int touchOutsideCancelable = -1;
    public Runnable countdownTask;
    /**
     * The adapter reads each row as [key, value] at indices 0 and 1, so every row needs at least
     * two entries.
     */
    public String[][] tableRows;
    /**
     * Zero keeps the row layout's own width for that column. A nonzero weight gives the column
     * width 0 and a 30dp height with that weight.
     */
    public float keyColumnWeight;
    public float valueColumnWeight;
    /**
     * Both are -1 until the onResume posts measure the views after layout. heightHandler compares
     * them only once both are known.
     */
    public int contentHeight = -1;
    public int scrollHeight = -1;
    public boolean autoLink;
    /**
     * 0 means not set. Holds a size given before the content view existed, for refreshViews to
     * apply.
     */
    public int contentTextSize = 0;
    /**
     * Key text whose value cell gets the special colour. The empty default never matches, because
     * empty keys are skipped.
     */
    public String highlightText = "";
    /**
     * Colours the target with the special-key colour only under two feature flag values, and only
     * when content is non-empty and equal to highlightText. Otherwise the target keeps its colour.
     * The table adapter calls this for each row with the key and the value view.
     */
    public final void highlightIfSpecial(String content, TextView target) {
        if (FeatureSwitches.getFlag() == 8627 || FeatureSwitches.getFlag() == 8657) {
            if (!TextUtils.isEmpty(content) && content.equals(highlightText)) {
                target.setTextColor(getResources().getColor(R.color.xc_dialog_special_key));
            }
        }
    }
    /**
     * Must-read mode. It adds the read check box and the scroll-bottom listener in bindViews, runs
     * the height comparison in onResume, and stops onButtonClick from dismissing.
     */
    public boolean heightTracking = false;
    /**
     * Receives the whole seconds left as msg.what from startCountdown. Above zero, confirm shows
     * the formatted countdown in grey and is disabled. At zero it shows messageContent in the
     * contract colour and is enabled again. countdownListener hears every tick, including zero.
     */
    public final Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isHidden()) { // 已隐藏，则不进行任何操作
                return false;
            }
            if (msg.what > 0){
                confirmButton.setText(String.format(messageTitle, msg.what));
                confirmButton.setTextColor(getResources().getColor(R.color.dialog_gray));
                confirmButton.setEnabled(false);
            }else{
                confirmButton.setText(messageContent);
                confirmButton.setTextColor(getResources().getColor(R.color.contract_color));
                confirmButton.setEnabled(true);
            }
            if (countdownListener != null) {
                countdownListener.onCountdown(msg.what);
            }

            return false;
        }
    });

    /**
     * Each of the two onResume posts sends one message after storing its height. The first message
     * finds one value still -1 and does nothing. The second finds both set and greys the confirm
     * text if the content is taller than the scroll view. Example: content 900px in a 400px scroll
     * view turns it grey, while 300px leaves the colour unchanged.
     */
    public final Handler heightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contentHeight != -1 && scrollHeight != -1) {
                if (contentHeight > scrollHeight) {
                    confirmButton.setTextColor(Color.parseColor("#ffd0d0d0"));
                }
            }
        }
    };
    /**
     * Read once by bindClickListeners to decide whether the title gets a click listener, so it
     * must be set before the view is created.
     */
    public boolean titleClickConfirm = false;
    /**
     * When true, onButtonClick never dismisses after a click.
     */
    public boolean dismissDisabled = false;
    /**
     * Set in refreshViews just before setupTable. KeyValueAdapter inflates its rows with it, so
     * the adapter relies on that order.
     */
    public LayoutInflater inflater;
    public int titleSize = -1;
    public int unusedPadding = -1;
    public int unusedMarginStart = -1;
    public int unusedMarginEnd = -1;
    public int unusedMinSize = -1;

    /**
     * Warn colour takes precedence over the online and highlight colours in refreshViews.
     */
    public void setWarnMode(boolean warnMode) {
        this.warnMode = warnMode;
    }

    /**
     * Has effect only before the view is created, because bindClickListeners reads the flag only
     * then.
     */
    public void enableTitleConfirm() {
        this.titleClickConfirm = true;
    }

    public void setTransparentBackground(boolean transparentBackground) {
        this.transparentBackground = transparentBackground;
    }

    /**
     * Looks up every widget by id. An id missing from the inflated layout leaves its field null,
     * which is why later code null-checks some fields. onViewsBound runs after the lookups, so
     * subclass code sees bound fields, and before the read box, auto-link and bottom listener are
     * added.
     */
    public final void bindViews(View var) {
        this.titleView = (TextView)var.findViewById(R.id.title);
        this.contentContainer = (LinearLayout)var.findViewById(R.id.ll_content);
        this.tableList = (NoScrollListView)var.findViewById(R.id.table_content);
        this.scrollContent = (DzhScrollView)var.findViewById(R.id.svContent);
        this.frameContent = (FrameLayout)var.findViewById(R.id.flContent);
        this.bottomTipsView = (AppCompatTextView)var.findViewById(R.id.bottom_tips);
        this.mainContentView = (TextView)var.findViewById(R.id.main_content);
        this.contentView = (TextView)var.findViewById(R.id.content);
        this.confirmButton = (Button)var.findViewById(R.id.confirm);
        this.cancelButton = (Button)var.findViewById(R.id.cancel);
        this.divider = var.findViewById(R.id.divider);
        this.confirm1Style2Button = (Button)var.findViewById(R.id.confirm1_style2);
        this.confirm2Style2Button = (Button)var.findViewById(R.id.confirm2_style2);
        this.cancelStyle2Button = (Button)var.findViewById(R.id.cancel_style2);
        this.divider1Style2 = var.findViewById(R.id.divider1_style2);
        this.divider2Style2 = var.findViewById(R.id.divider2_style2);
        this.bottomDivider = var.findViewById(R.id.bottomDivider);
        this.bottomLayout = (LinearLayout)var.findViewById(R.id.bottom);
        this.bottomStyle2Layout = (LinearLayout)var.findViewById(R.id.bottom_style2);
        // Only the max-height layout holds this container, which matches the choice made in
        // inflateLayout.
        if (this.maxRatio > 0) {
            this.containerLayout = (MaxHeightLinearLayout)var.findViewById(R.id.container);
        }

        this.bottomStyle3Layout = (LinearLayout)var.findViewById(R.id.bottom_style3);
        this.confirmStyle3View = (TextView)var.findViewById(R.id.confirm_style3);
        this.cancelStyle3Image = (ImageView)var.findViewById(R.id.cancel_style3);
        this.bottomStyle3CancelLayout = (LinearLayout)var.findViewById(R.id.bottom_style3_cancel);
        this.onViewsBound(var);
        // A must-read text also gets an "I have read it" box under the content.
        if (this.heightTracking && this.contentContainer != null) {
            this.contentContainer.addView(getCheckBoxState());
        }
        // Mask 1 is Linkify.WEB_URLS, so web addresses in the content become tappable links.
        if (this.autoLink) {
            this.contentView.setAutoLinkMask(1);
        }

        // Reaching the bottom of the scroll view gives confirm its active colour. Together with
        // heightHandler, this marks must-read text as read.
        if (this.scrollContent != null && this.heightTracking) {
            this.scrollContent.setBottomClick(new DzhScrollView.BottomListener() {
                @Override
                public void onBottom() {
                    confirmButton.setTextColor(Color.parseColor("#ff3D77F0"));
                }
            });
        }
    }

    public void setConfirm2TextColor(int confirmTextColor) {
        this.confirm2TextColor = confirmTextColor;
    }

    /**
     * Null until refreshViews runs. Afterwards it holds the buttons of the active style, in the
     * order refreshViews adds them.
     */
    public ArrayList<Button> getButtons() {
        return this.buttons;
    }

    public ArrayList<Button> buttons;

    /**
     * Does nothing for a null or finishing activity. It shows with an empty tag, so the tag cannot
     * tell several of these dialogs apart.
     */
    public void showInActivity(Activity var) {
        if (var != null && !var.isFinishing()) {
            this.show(var.getFragmentManager(), "");
        }

    }

    public Button getConfirmButton() {
        return this.confirmButton;
    }

    /**
     * Uses reflection to set the two private DialogFragment flags that the platform show() sets.
     * It then adds the fragment and commits with commitAllowingStateLoss, so showing after the
     * activity saved its state does not throw. If a field is missing or inaccessible, the
     * exception is dropped and the dialog is still added.
     */
    public void showAllowingState(FragmentManager manager, String tag) {
        try {
            Field fPvField = DialogFragment.class.getDeclaredField("mDismissed");
            fPvField.setAccessible(true);
            fPvField.set(this, false);
        } catch (NoSuchFieldException e){

        } catch (IllegalAccessException e){

        }

        try {
            Field fSbField = DialogFragment.class.getDeclaredField("mShownByMe");
            fSbField.setAccessible(true);
            fSbField.set(this, true);
        } catch (NoSuchFieldException e){

        } catch (IllegalAccessException e){

        }

        //正常弹出对话框
        FragmentTransaction ft = manager.beginTransaction();
        // Added without a container view: DialogFragment puts its content into its own dialog
        // window.
        ft.add(this,tag);
        ft.commitAllowingStateLoss();
    }

    public View getCustomContentView() {
        return this.customContentView;
    }

    /**
     * Shows a separate BaseDialog with one confirm button and no listener, so pressing it only
     * closes that prompt. This dialog stays open because onButtonClick sees showingProtocol.
     */
    public void showProtocolDialog(String title, String message) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title);
        dialog.setContentText(message);
        dialog.setConfirmButton("确认", (ConfirmListener)null);
        dialog.showInActivity(this.getActivity());
    }

    public DzhScrollView getScrollView() {
        return this.scrollContent;
    }

    /**
     * Builds the tick task once and reuses it on later calls; each call posts it to run at once.
     * Each run sends the whole seconds left and reschedules itself one second later. Example: 3000
     * ms sends 3, 2, 1 and 0 one second apart, then stops at -1000. The cast applies before the
     * division, so 2500 ms sends 2, then 1 at 1500 and 0 at 500.
     */
    public void startCountdown() {
        if (this.countdownTask == null) {
            this.countdownTask = new Runnable(){
                @Override
                public void run() {
                    if (countdownMillis >= 0) {
                        countdownHandler.sendEmptyMessage((int)countdownMillis / 1000);
                        countdownHandler.postDelayed(this, 1000);
                        countdownMillis -= 1000;
                    }else{
                        countdownHandler.removeCallbacks(countdownTask);
                    }
                }
            };
        }

        this.countdownHandler.postDelayed(this.countdownTask, 0L);
    }

    /**
     * Subclasses may return their own view. bindViews still looks up the standard ids in it, so
     * missing ones stay null.
     */
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(this.maxRatio > 0.0F ? R.layout.basedialog_layout_maxheight : R.layout.basedialog_layout, null);
    }

    /**
     * Applies the stored fields to the bound views. It is called from onCreateView after bindViews
     * and bindClickListeners, and it needs both the views and getDialog() to exist. Most setters
     * called later have no visible effect unless this runs again.
     */
    public final void refreshViews() {
        if (this.hasTitle) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.titleText);
            if (this.titleSize != -1) {
                this.titleView.setTextSize((float)this.titleSize);
            }
            if (this.maxLines != 0) {
                this.titleView.setMaxLines(this.maxLines);
                this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        // Rebuilt on each call, so getButtons reflects the latest style.
        this.buttons = new ArrayList<>();
        // Only the bar for the chosen buttons is made visible. With neither flag set, the bar
        // stays as the layout defines it.
        if (this.styleType == 1) {
            if (this.hasCancelButton && this.hasConfirmButton) {
                this.confirmButton.setVisibility(View.VISIBLE);
                this.cancelButton.setVisibility(View.VISIBLE);
                this.divider.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.confirmButton.setText(this.confirmText);
                this.cancelButton.setText(this.cancelText);
                if (this.confirmTextColorValue != 0) {
                    this.confirmButton.setTextColor(this.confirmTextColorValue);
                }

                if (this.cancelTextColor != 0) {
                    this.cancelButton.setTextColor(this.cancelTextColor);
                }

                // Cancel is listed before confirm, matching their left-to-right order in the
                // style-1 bar.
                this.buttons.add(this.cancelButton);
                this.buttons.add(this.confirmButton);
            } else if (this.hasCancelButton) {
                this.cancelButton.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.cancelButton.setText(this.cancelText);
                if (this.cancelTextColor != 0) {
                    this.cancelButton.setTextColor(this.cancelTextColor);
                }

                this.buttons.add(this.cancelButton);
            } else if (this.hasConfirmButton) {
                this.confirmButton.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.confirmButton.setText(this.confirmText);
                if (this.confirmTextColorValue != 0) {
                    this.confirmButton.setTextColor(this.confirmTextColorValue);
                }

                this.buttons.add(this.confirmButton);
            }
        } else {
            // Style-2 buttons are shown by their text alone, without the has flags. A null or
            // empty text leaves that button hidden.
            if (this.confirmText != null && !this.confirmText.equals("")) {
                this.confirm1Style2Button.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
                this.bottomStyle2Layout.setVisibility(View.VISIBLE);
                this.confirm1Style2Button.setText(this.confirmText);
                if (this.confirmTextColorValue != 0) {
                    this.confirm1Style2Button.setTextColor(this.confirmTextColorValue);
                }
            }

            // divider1 separates the first two buttons. The cancel branch also shows it.
            if (this.confirm2Text != null && !this.confirm2Text.equals("")) {
                this.confirm2Style2Button.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
                this.bottomStyle2Layout.setVisibility(View.VISIBLE);
                this.confirm2Style2Button.setText(this.confirm2Text);
                this.divider1Style2.setVisibility(View.VISIBLE);
                if (this.confirm2TextColor != 0) {
                    this.confirm2Style2Button.setTextColor(this.confirm2TextColor);
                }
            }

            if (this.cancelText != null && !this.cancelText.equals("")) {
                this.cancelStyle2Button.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
                this.bottomStyle2Layout.setVisibility(View.VISIBLE);
                this.cancelStyle2Button.setText(this.cancelText);
                if (this.cancelTextColor != 0) {
                    this.cancelStyle2Button.setTextColor(this.cancelTextColor);
                }

                this.divider1Style2.setVisibility(View.VISIBLE);
                this.divider2Style2.setVisibility(View.VISIBLE);
            }

            // Failures while loading the drawables are ignored, leaving the layout backgrounds in
            // place.
            try {
                this.confirm1Style2Button.setBackground(this.getResources().getDrawable(R.drawable.base_dialog_confirm));
                this.confirm2Style2Button.setBackground(this.getResources().getDrawable(R.drawable.base_dialog_confirm));
                this.cancelStyle2Button.setBackground(this.getResources().getDrawable(R.drawable.base_dialog_confirm));
            } catch (Exception e) {
            }

            // All three style-2 buttons are listed even when hidden, so getButtons always returns
            // three entries in this style.
            this.buttons.add(this.confirm1Style2Button);
            this.buttons.add(this.confirm2Style2Button);
            this.buttons.add(this.cancelStyle2Button);
        }

        // These override colours apply after the style colours, and only to the style-1 buttons.
        if (this.cancelButtonColor != -1) {
            this.cancelButton.setTextColor(this.cancelButtonColor);
        }

        if (this.confirmButtonColor != -1) {
            this.confirmButton.setTextColor(this.confirmButtonColor);
        }

        // Plain contentText takes precedence over spannableContent. With neither, the content view
        // is hidden. Spannable text gets LinkMovementMethod so its ClickableSpans respond to taps.
        if (!TextUtils.isEmpty(this.contentText)) {
            this.contentView.setText(this.contentText);
        } else {
             if(!TextUtils.isEmpty(this.spannableContent)){
                this.contentView.setText(this.spannableContent);
                this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                this.contentView.setVisibility(View.GONE);
            }
        }
        // Applies a size stored before contentView existed. setContentTextSize now sees a bound
        // view and sets the size directly.
        if (this.contentTextSize != 0) {
            this.setContentTextSize(this.contentTextSize);
        }

        if (this.bottomTipsView != null && !TextUtils.isEmpty(this.bottomTipText)) {
            this.bottomTipsView.setText(this.bottomTipText);
            this.bottomTipsView.setVisibility(View.VISIBLE);
        }

        if (this.linkMovable) {
            this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (this.contentGravity != 0) {
            this.contentView.setGravity(this.contentGravity);
        }

        // Colours apply only to visible content, checked in the order warn, online, highlight; the
        // first flag that is set wins.
        if (this.contentView.getVisibility() == View.VISIBLE) {
            if (this.warnMode) {
                this.contentView.setTextColor(this.getResources().getColor(R.color.dialog_warn));
            } else if (this.onlineMode) {
                this.contentView.setTextColor(this.getResources().getColor(R.color.livebar_item_online_color));
            } else if (this.highlightMode) {
                this.contentView.setTextColor(this.getResources().getColor(R.color.color_5893fb));
            }
        }

        if (this.mainContentView != null) {
            if (!TextUtils.isEmpty(this.mainContent)) {
                this.mainContentView.setText(this.mainContent);
            } else {
                this.mainContentView.setVisibility(View.GONE);
            }
        }

        // removeAllViews also drops anything added to the container earlier, including the read
        // check box that bindViews adds in must-read mode.
        if (this.customContentView != null) {
            if (this.scrollContent != null && this.frameContent != null) {
                this.scrollContent.setVisibility(View.VISIBLE);
                this.frameContent.setVisibility(View.GONE);
            }

            this.contentContainer.removeAllViews();
            this.contentContainer.addView(this.customContentView);
        } else if (this.alternateContentView != null) {
            this.scrollContent.setVisibility(View.GONE);
            this.frameContent.setVisibility(View.VISIBLE);
            this.frameContent.removeAllViews();
            this.frameContent.addView(this.alternateContentView);
        }

        // Replaces the key listener that onCreateView installs.
        if (this.keyListener != null) {
            this.getDialog().setOnKeyListener(this.keyListener);
        }

        // The table shows for non-empty rows or a non-empty adapter. Otherwise the list is hidden
        // (8 is View.GONE).
        if (this.tableRows != null && this.tableRows.length != 0 || this.listAdapter != null && this.listAdapter.getCount() != 0) {
            this.inflater = LayoutInflater.from(this.getActivity());
            this.setupTable();
        } else if (this.tableList != null) {
            this.tableList.setVisibility(8);
        }

        if (this.contentTextSize != 0) {
            this.setContentTextSize(this.contentTextSize);
        }

        if (this.customContentView != null) {
            this.contentContainer.removeAllViews();
            this.contentContainer.addView(this.customContentView);
        }

        if (this.keyListener != null) {
            this.getDialog().setOnKeyListener(this.keyListener);
        }

        if (this.containerLayout != null && this.maxRatio > 0.0F) {
            this.containerLayout.setMaxRatio(this.maxRatio);
        }

        // Reapplies the enabled states kept by setCancelEnabled and setConfirmEnabled, so states
        // set before the view existed take effect.
        this.applyButtonsEnabled();
        // Subclass hook, run after every stored value has been applied.
        this.onContentReady();
    }

    /**
     * Rows take precedence over listAdapter, and only the adapter path installs itemClickListener.
     */
    public final void setupTable() {
        if (this.tableRows != null && this.tableRows.length > 0) {
            BaseDialog.KeyValueAdapter adapter = new BaseDialog.KeyValueAdapter();
            this.tableList.setAdapter(adapter);
        } else if (this.listAdapter != null && this.listAdapter.getCount() > 0) {
            this.tableList.setOnItemClickListener(this.itemClickListener);
            this.tableList.setAdapter(this.listAdapter);
        }

    }

    /**
     * One shared listener serves every button, and onButtonClick tells them apart by view id. The
     * style-3 views get no listener here.
     */
    public final void bindClickListeners() {
        BaseDialog.ButtonClickListener listener = new BaseDialog.ButtonClickListener();
        if (this.titleClickConfirm && this.titleView != null) {
            this.titleView.setOnClickListener(listener);
        }
        if (this.confirmButton != null) {
            this.confirmButton.setOnClickListener(listener);
        }

        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(listener);
        }

        if (this.confirm1Style2Button != null) {
            this.confirm1Style2Button.setOnClickListener(listener);
        }

        if (this.confirm2Style2Button != null) {
            this.confirm2Style2Button.setOnClickListener(listener);
        }

        if (this.cancelStyle2Button != null) {
            this.cancelStyle2Button.setOnClickListener(listener);
        }

    }

    public void setHighlightMode(boolean highlightMode) {
        this.highlightMode = highlightMode;
    }

    /** Marks the dialog as reporting a success: its content is shown in the highlight colour. */
    public void setSuccess(boolean success) {
        this.highlightMode = success;
    }

    /**
     * Subclass hook, called by bindViews after the standard lookups and before the must-read
     * additions.
     */
    public void onViewsBound(View var) {
    }

    public void onContentReady() {
    }

    public void setHeightTracking(boolean heightTracking) {
        this.heightTracking = heightTracking;
    }

    /**
     * Shown only if the layout has the bottom tips view and the text is non-empty.
     */
    public BaseDialog setBottomTip(String bottomTipText) {
        this.bottomTipText = bottomTipText;
        return this;
    }

    /**
     * Sets hasCancelButton for the style-1 bar; in style 2 the text alone decides visibility. A
     * null listener still shows the button, and its click then only dismisses.
     */
    public BaseDialog setCancelButton(String cancelText, ConfirmListener cancelListener) {
        this.cancelText = cancelText;
        this.hasCancelButton = true;
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Writes straight to the bound button without storing the colour, so the view must already
     * exist.
     */
    public void setCancelTextColor(int cancelTextColor) {
        this.cancelButton.setTextColor(cancelTextColor);
    }

    /**
     * Runs only from onCancel, that is when the dialog is cancelled, and not after a dismiss
     * caused by a button click.
     */
    public void setDismissListener(ConfirmListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Stores the text for refreshViews and updates the style-1 cancel button at once if it is
     * bound. The style-2 cancel button keeps its text until refreshViews runs.
     */
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (this.cancelButton != null) {
            this.cancelButton.setText(cancelText);
        }
    }

    public void setCancelButtonColor(int cancelButtonColor) {
        this.cancelButtonColor = cancelButtonColor;
    }

    /**
     * Kept in fields so refreshViews can reapply them to the buttons after binding.
     */
    public boolean cancelEnabled = true;
    public boolean confirmEnabled = true;

    /** Enables or disables the cancel button; kept across view refreshes. */
    public void setCancelEnabled(boolean enabled) {
        this.cancelEnabled = enabled;
        this.applyButtonsEnabled();
    }

    /** Enables or disables the confirm button; kept across view refreshes. */
    public void setConfirmEnabled(boolean enabled) {
        this.confirmEnabled = enabled;
        this.applyButtonsEnabled();
    }

    /**
     * Affects only the style-1 buttons. The null checks let the setters run before the view
     * exists.
     */
    private void applyButtonsEnabled() {
        if (this.cancelButton != null) this.cancelButton.setEnabled(this.cancelEnabled);
        if (this.confirmButton != null) this.confirmButton.setEnabled(this.confirmEnabled);
    }

    /** Whether the back key may close the dialog. */
    public void setBackCancelable(boolean cancelable) {
        // Delegates to DialogFragment.setCancelable, which also decides whether a touch outside
        // can cancel.
        this.setCancelable(cancelable);
    }

    public BaseDialog setTouchOutsideCancelable(int touchOutsideCancelable) {
        this.touchOutsideCancelable = touchOutsideCancelable;
        return this;
    }

    /**
     * Sets hasConfirmButton for the style-1 bar. The listener runs only if any checkable protocol
     * has been accepted.
     */
    public BaseDialog setConfirmButton(String confirmText, ConfirmListener confirmListener) {
        this.confirmText = confirmText;
        this.hasConfirmButton = true;
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Style 2 only: the button shows when confirm2Text is non-empty, and its click runs
     * confirm2Listener.
     */
    public void setConfirm2Button(String confirm2Text, ConfirmListener confirm2Listener) {
        this.confirm2Text = confirm2Text;
        this.confirm2Listener = confirm2Listener;
    }

    /**
     * Stores the text for refreshViews and updates the style-1 confirm button at once if it is
     * bound.
     */
    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (this.confirmButton != null) {
            this.confirmButton.setText(confirmText);
        }
    }

    /**
     * Writes straight to the bound button without storing the colour, so the view must already
     * exist.
     */
    public void setConfirmTextColor(int textColor) {
        this.confirmButton.setTextColor(textColor);
    }

    public void setConfirmButtonColor(int confirmButtonColor) {
        this.confirmButtonColor = confirmButtonColor;
    }

    /**
     * Same as setCountdownWithListener, without a tick listener.
     */
    public void setCountdown(String title, String content, int countdownSecond, ConfirmListener confirmListener) {
        this.setCountdownWithListener(title, content, countdownSecond, confirmListener, (CountdownListener)null);
    }

    /**
     * Sets hasConfirmButton so style 1 shows confirm. title formats the tick labels and content
     * labels the enabled button. countdownSecond * 1000L is computed as a long, so large second
     * counts do not overflow int; for example 5 gives 5000.0 ms. The countdown starts when show()
     * runs.
     */
    public void setCountdownWithListener(String title, String content, int countdownSecond, ConfirmListener confirmListener, CountdownListener countdownListener) {
        this.messageTitle = title;
        this.messageContent = content;
        this.countdownMillis = (double)(countdownSecond * 1000L);
        this.hasConfirmButton = true;
        this.confirmListener = confirmListener;
        this.countdownListener = countdownListener;
    }

    public BaseDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public void setSpannableContent(SpannableStringBuilder contentText) {
        this.spannableContent = contentText;
    }

    /**
     * 0 leaves the gravity from the layout.
     */
    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    /**
     * Does nothing when the fragment has no manager, for example before it is added. On API 26 and
     * later, a dismiss after the state was saved goes through dismissAllowingStateLoss to avoid
     * the state-loss exception. Older versions always take the normal path.
     */
    @Override
    public void dismiss() {
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null) {
            if (Build.VERSION.SDK_INT >= 26 && fragmentManager.isStateSaved()) {
                this.dismissAllowingStateLoss();
            } else {
                super.dismiss();
            }
        }

    }

    /**
     * Before the view exists, the size is stored for refreshViews. Afterwards it is applied at
     * once but not stored, so contentTextSize keeps its old value. The size is in sp, the TextView
     * default unit.
     */
    public void setContentTextSize(int contentTextSize) {
        if (this.contentView == null) {
            this.contentTextSize = contentTextSize;
        } else {
            this.contentView.setTextSize((float)contentTextSize);
        }

    }

    public BaseDialog setCustomContent(View customContentView) {
        this.customContentView = customContentView;
        return this;
    }

    public void setTitleSize(int titleSizeValue) {
        this.titleSize = titleSizeValue;
    }

    public void setShowingProtocol(boolean showingProtocol) {
        this.showingProtocol = showingProtocol;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setDismissDisabled(boolean dismissDisabled) {
        this.dismissDisabled = dismissDisabled;
    }

    public void setColumnWeights(float keyWeight, float valueWeight) {
        this.keyColumnWeight = keyWeight;
        this.valueColumnWeight = valueWeight;
    }

    public void setCancelColor(int cancelColor) {
        this.cancelTextColor = cancelColor;
    }

    public void setMainContent(String mainContent) {
        this.mainContent = mainContent;
    }

    /**
     * Ignored while a custom content view is also set.
     */
    public void setAlternateContent(View custom) {
        this.alternateContentView = custom;
    }

    public void setKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before super puts the content
     * into the dialog, which is why this call comes first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (this.fullScreen) {
            this.getDialog().getWindow().requestFeature(1);
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The dismiss listener runs before the platform cancel handling.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.dismissListener != null) {
            this.dismissListener.onListener();
        }

        super.onCancel(dialog);
    }

    /**
     * setStyle must run before the dialog is built, which happens after onCreate. Style 0 is
     * STYLE_NORMAL with the given theme, applied for one feature flag value only.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FeatureSwitches.getFlag() == 8650) {
            this.setStyle(0, R.style.DZH_BaseDialog);
        }

    }

    /**
     * The order matters. Widgets must be bound before listeners are attached and before
     * refreshViews reads them. The protocol line goes into the inner frame of the same root
     * afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(1);
        // 0 turns it off and any other value turns it on, expressed as a negated comparison.
        if (this.touchOutsideCancelable != -1) {
            this.getDialog().setCanceledOnTouchOutside(this.touchOutsideCancelable == 0 != true);
        }

        this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Keycode 84 is the search key. The listener returns true for every key, so the dialog
        // consumes all key events, including back, unless refreshViews installs keyListener
        // instead.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == 84 && menuListener != null) {
                    menuListener.onListener();
                }

                return true;
            }
        });
        View view = this.inflateLayout(inflater);
        this.bindViews(view);
        this.bindClickListeners();
        this.refreshViews();
        if (!TextUtils.isEmpty(this.protocolText)) {
            this.setupProtocolCheck(view);
        }

        // Width -1 is MATCH_PARENT, height -2 is WRAP_CONTENT, and gravity 17 is Gravity.CENTER.
        if (this.transparentBackground) {
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.getDialog().getWindow().getDecorView().setBackgroundColor(0);
            WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
            params.width = -1;
            params.height = -2;
            params.gravity = 17;
            this.getDialog().getWindow().setAttributes(params);
        }

        // The padding defaults to zero on every side and is always applied, replacing the decor
        // view's own padding.
        this.getDialog().getWindow().getDecorView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return view;
    }

    /**
     * Removes pending countdown ticks so the handler stops changing the confirm button. Listeners
     * are dropped here and again in onDetach.
     */
    @Override
    public void onDestroy() {
        this.countdownHandler.removeCallbacksAndMessages(null);
        this.releaseListeners();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        this.releaseListeners();
        super.onDetach();
    }

    /**
     * post runs after the next layout pass, when getHeight returns the measured size instead of 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.heightTracking) {
            this.scrollContent.post(new Runnable() {
                @Override
                public void run() {
                    BaseDialog.this.scrollHeight = BaseDialog.this.scrollContent.getHeight();
                    BaseDialog.this.heightHandler.sendEmptyMessage(0);
                }
            });
            this.contentView.post(new Runnable() {
                @Override
                public void run() {
                    BaseDialog.this.contentHeight = BaseDialog.this.contentView.getHeight();
                    BaseDialog.this.heightHandler.sendEmptyMessage(1);
                }
            });
        }

    }

    /**
     * Full-screen mode stretches the window to fill the screen in both directions with a
     * transparent background. This is done in onStart, once the dialog window exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.fullScreen) {
            Dialog dialog = this.getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(-1, -1);
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
            }
        }

    }

    /**
     * Stores the listener in menuListener, so it runs on the search key and not on a confirm
     * click.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.menuListener = confirmListener;
    }

    /** Sets menuListener, fired by the search key in onCreateView. */
    public void setMenuListener(ConfirmListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Applied as decor view padding in onCreateView.
     */
    public void setPadding2(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setConfirmColor(int confirmColor) {
        this.confirmTextColorValue = confirmColor;
    }

    /**
     * title is the protocol line and content is the address of the text. open chooses between
     * loading the address directly and passing it as content. check makes confirm wait for the
     * box. A line without both 《 and 》, or with an empty address, gets no link and no box.
     */
    public void setProtocol(String title,String content,boolean open,boolean check) {
        this.protocolText = title;
        this.protocolUrl = content;
        this.protocolOpenDirect = open;
        this.protocolCheckable = check;
    }

    /**
     * Shows without the state check, and starts the countdown only when a positive length was set.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        showAllowingState(manager, tag);
        if (this.countdownMillis > 0) {
            this.startCountdown();
        }

    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    /**
     * See styleType: 1 is the confirm/cancel bar, and any other value is the style-2 bar.
     */
    public void setDialogType(int styleType) {
        this.styleType = styleType;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    /** Auto-dismiss off keeps the dialog open after a button press. */
    public void setAutoDismiss(boolean autoDismiss) {
        setKeepOpen(!autoDismiss);
    }

    public BaseDialog setContentView(View contentView) {
        return setCustomContent(contentView);
    }

    // ---- the other names the screens call these setters by ----
    public void setKeepShowing(boolean keepShowing) {
        setKeepOpen(keepShowing);
    }

    /** The "我已阅读并知晓" box of a must-read dialog; created on first use, unchecked. */
    public android.widget.CheckBox getCheckBoxState() {
        // Falls back to the application context while detached, so the box can be built before the
        // dialog is attached.
        if (this.readCheckBox == null) {
            this.readCheckBox = new android.widget.CheckBox(getActivity() != null ? getActivity()
                    : com.android.dazhihui.DzhApplication.getInstance());
            this.readCheckBox.setText("我已阅读并知晓");
        }
        return this.readCheckBox;
    }

    public android.widget.CheckBox readCheckBox;

    /** One colour for the text of all buttons. */
    public void setButtonTextColor(int color) {
        // Stored colours, applied in refreshViews; 0 leaves each button's layout colour.
        setConfirmColor(color);
        setConfirm2TextColor(color);
        setCancelColor(color);
    }

    /** A text that must be read: confirm stays grey until the content is scrolled to the bottom. */
    public void setMustRead(boolean mustRead) {
        setHeightTracking(mustRead);
    }

    public BaseDialog setContent(String contentText) {
        return setContentText(contentText);
    }

    public BaseDialog setMessage(String message) {
        return setContentText(message);
    }

    /** A protocol line with a check box: label, address, open the address directly, must be checked. */
    public void setCheckOption(String title, String url, boolean openDirect, boolean checkable) {
        setProtocol(title, url, openDirect, checkable);
    }

    /** Table mode shows the key/value rows; turning it off drops them. */
    public void setTableMode(boolean tableMode) {
        // Only false has an effect; true keeps whatever rows were already set.
        if (!tableMode) {
            this.tableRows = null;
        }
    }

    public BaseDialog setTitleText(String title) {
        return setTitle(title);
    }

    public void setTableList(List<String[]> rows) {
        setTableRows(rows);
    }

    public void setTableData(List<String[]> rows) {
        setTableRows(rows);
    }

    /** The table shows whenever it has rows; hiding it drops the rows. */
    public void setTableVisible(boolean visible) {
        // Only false has an effect; true keeps whatever rows were already set.
        if (!visible) {
            this.tableRows = null;
        }
    }

    public BaseDialog setMessageText(String contentText) {
        return setContentText(contentText);
    }

    /** Content given as HTML (font colours and the like). */
    public void setRichContent(String html) {
        // Html.fromHtml parses the markup into spans. The result goes through the spannable path,
        // so contentText must be empty for it to appear.
        setSpannableContent(new SpannableStringBuilder(android.text.Html.fromHtml(html)));
    }

    public void setContentSpan(SpannableStringBuilder contentText) {
        setSpannableContent(contentText);
    }

    public void showIn(Activity activity) {
        showInActivity(activity);
    }

    public BaseDialog setConfirm(String confirmText, ConfirmListener confirmListener) {
        return setConfirmButton(confirmText, confirmListener);
    }

    public BaseDialog setPositiveButton(String confirmText, ConfirmListener confirmListener) {
        return setConfirmButton(confirmText, confirmListener);
    }

    /**
     * Uses a fixed default label for the cancel button.
     */
    public BaseDialog setCancelButton(ConfirmListener cancelListener) {
        return setCancelButton("取消", cancelListener);
    }

    public BaseDialog setCancel(String cancelText, ConfirmListener cancelListener) {
        return setCancelButton(cancelText, cancelListener);
    }

    public BaseDialog setNegativeButton(String cancelText, ConfirmListener cancelListener) {
        return setCancelButton(cancelText, cancelListener);
    }

    public void showDialog(Activity activity) {
        showInActivity(activity);
    }

    public void show(Activity activity) {
        showInActivity(activity);
    }

    /**
     * Adds the protocol line to the inner frame. The link and box are set up only when text and
     * address are both non-empty and the text contains both brackets; otherwise the frame shows
     * the inflated item unchanged. A fixed resource prefix is put in front of the text before the
     * brackets are located.
     */
    public final void setupProtocolCheck(View rootView) {
        FrameLayout frameInside = (FrameLayout)rootView.findViewById(R.id.flInsideContent);
        frameInside.setVisibility(View.VISIBLE);
        View protocolContent = LayoutInflater.from(this.getActivity()).inflate(R.layout.protocol_check_item, (ViewGroup)null);
        frameInside.addView(protocolContent);
        if (!TextUtils.isEmpty(this.protocolText) && !TextUtils.isEmpty(this.protocolUrl) && this.protocolText.contains("《") && this.protocolText.contains("》")) {
            this.protocolText = this.getResources().getString(R.string.kcbkzz_title_startpart)+this.protocolText;

            // The title runs from the first 《 up to, but not including, the first 》. For example,
            // a line containing 《A》 gives the title 《A.
            final String title = this.protocolText.substring(this.protocolText.indexOf("《"), this.protocolText.indexOf("》"));
            SpannableString spannableString = new SpannableString(this.protocolText);
            // The link covers both brackets because end is one past 》. For example, in X《A》 the
            // link runs from start 1 to end 4.
            int recordStart = spannableString.toString().indexOf("《");
            int recordEnd = spannableString.toString().indexOf("》") + 1;
            TextView tvHint = (TextView)protocolContent.findViewById(R.id.tv_hint);
            final ImageView imgCheck = (ImageView)protocolContent.findViewById(R.id.img_check);
            ClickableSpan itemSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent mIntent2;
                    Bundle mBundle2;
                    // Direct mode passes the address as the next page to load. Otherwise the
                    // address is passed as content together with the extracted title.
                    if (protocolOpenDirect) {
                        mIntent2 = new Intent(getActivity(), FullScreenDialogActivity.class);
                        mBundle2 = new Bundle();
                        mBundle2.putString("type", "1");
                        mBundle2.putString("nexturl", protocolUrl);
                        // One feature flag value marks the text as GBK-encoded for the full-screen
                        // activity.
                        if(8635 == FeatureSwitches.getFlag()){
                            mBundle2.putString("encode_type", "GBK");
                        }
                        mIntent2.putExtras(mBundle2);
                        getActivity().startActivity(mIntent2);
                    } else {
                        mIntent2 = new Intent(getActivity(), FullScreenDialogActivity.class);
                        mBundle2 = new Bundle();
                        mBundle2.putString("type", "0");
                        mBundle2.putString("title", title);
                        mBundle2.putString("content", protocolUrl);
                        if(8635 == FeatureSwitches.getFlag()){
                            mBundle2.putString("encode_type", "GBK");
                        }
                        mIntent2.putExtras(mBundle2);
                        getActivity().startActivity(mIntent2);
                    }
                    // Opening the text counts as accepting it when the box is required.
                    if (protocolCheckable) {
                        protocolAccepted = true;
                        imgCheck.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                    }
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setColor(getResources().getColor(R.color.approriateness_blue));
                    textPaint.setUnderlineText(false);
                }
            };
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge would not
            // become part of the link.
            spannableString.setSpan(itemSpan, recordStart, recordEnd, 33);
            // A required box starts unchecked and blocks confirm in onButtonClick until it is
            // toggled on or the text is opened.
            if (protocolCheckable) {
                this.protocolAccepted = false;
                imgCheck.setVisibility(View.VISIBLE);
                imgCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!protocolAccepted) {
                            protocolAccepted = true;
                            imgCheck.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                        } else {
                            protocolAccepted = false;
                            imgCheck.setBackgroundResource(R.drawable.news_comment_cbox_normal);
                        }
                    }
                });
            }

            tvHint.setText(spannableString);
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            tvHint.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setAutoLink(boolean autoLink) {
        this.autoLink = autoLink;
    }

    /**
     * Drops the caller's listeners and the dialog's callbacks, so the fragment no longer holds
     * references to caller code. Called from both onDestroy and onDetach.
     */
    public final void releaseListeners() {
        this.confirmButton.setOnClickListener(null);
        this.cancelButton.setOnClickListener(null);
        this.cancelListener = null;
        this.confirmListener = null;
        this.dismissListener = null;
        this.menuListener = null;
        if (this.getDialog() != null) {
            this.getDialog().setOnDismissListener(null);
            this.getDialog().setOnCancelListener(null);
            this.getDialog().setOnKeyListener(null);
            this.getDialog().setOnShowListener(null);
        }

    }

    /**
     * Copies the row references into a new array, so adding to the list later adds no rows,
     * although changes inside a row array still show. A null or empty list leaves the previous
     * rows as they are.
     */
    public void setTableRows(List<String[]> rows) {
        if (rows != null && rows.size() != 0) {
            this.tableRows = new String[rows.size()][];

            for(int i = 0; i < rows.size(); ++i) {
                this.tableRows[i] = rows.get(i);
            }
        }

    }

    /**
     * Confirm and the first style-2 confirm share one path: while a checkable protocol is not yet
     * accepted, it shows the prompt instead of running confirmListener. Cancel of either style
     * runs cancelListener. When titleClickConfirm is set, the title runs confirmListener without
     * the protocol check. The second style-2 confirm runs confirm2Listener. Null listeners are
     * skipped, but the dismiss step below still runs.
     */
    public void onButtonClick(View view) {
        label51: {
            if (view.getId() != R.id.confirm && view.getId() != R.id.confirm1_style2) {
                if (view.getId() != R.id.cancel && view.getId() != R.id.cancel_style2) {
                    if ((view.getId() == R.id.title || view.getId() == R.id.confirm1_style2) && this.titleClickConfirm) {
                        if (this.confirmListener != null) {
                            this.confirmListener.onListener();
                        }
                        break label51;
                    }

                    if (view.getId() == R.id.confirm2_style2 && this.confirm2Listener != null) {
                        this.confirm2Listener.onListener();
                    }
                } else if (this.cancelListener != null) {
                    this.cancelListener.onListener();
                }
                break label51;
            }

            if (!this.protocolAccepted) {
                this.showingProtocol = true;
                this.showProtocolDialog("提示", "请阅读协议并打勾");
            } else if (this.confirmListener != null) {
                this.confirmListener.onListener();
            }
        }

        // After any handled click the dialog closes unless a protocol prompt was just shown,
        // keepOpen is set, dismiss is disabled or height tracking is on. The showingProtocol flag
        // is cleared here, so it lasts for a single click only.
        if (this.showingProtocol) {
            this.showingProtocol = false;
        } else if (!this.keepOpen && !this.heightTracking && !this.dismissDisabled) {
            this.dismiss();
        }

    }

    /**
     * hasTitle follows the text: null or empty means refreshViews leaves the title view as the
     * layout defines it.
     */
    public BaseDialog setTitle(String title) {
        this.titleText = title;
        if (TextUtils.isEmpty(title)) {
            this.hasTitle = false;
        } else {
            this.hasTitle = true;
        }

        return this;
    }

    public void setTitleMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Called on each countdown tick with the whole seconds left, ending with 0.
     */
    public interface CountdownListener {
        void onCountdown(int secondsLeft);
    }

    /**
     * One callback type serves every button, the search key and cancellation.
     */
    public interface ConfirmListener {
        void onListener();
    }

    /** The same button listener under the names some screens use. */
    public interface OnButtonListener extends ConfirmListener {
    }

    public interface DialogListener extends ConfirmListener {
    }

    public interface OnConfirmListener extends ConfirmListener {
    }

    public interface OnDialogListener extends ConfirmListener {
    }

    public interface ButtonListener extends ConfirmListener {
    }

    /**
     * Serves tableRows directly: the count is the number of rows. It is set only while tableRows
     * is non-empty, as setupTable does.
     */
    public class KeyValueAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return BaseDialog.this.tableRows.length;
        }

        @Override
        public Object getItem(int position) {
            return BaseDialog.this.tableRows[position];
        }

        @Override
        public long getItemId(int position) {
            return (long)position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseDialog.ViewHolder holder;
            // A new row is inflated and its views cached in a holder on the tag. Recycled rows
            // reuse the holder instead of looking the views up again.
            if (convertView == null) {
                convertView = BaseDialog.this.inflater.inflate(R.layout.base_dialog_adapter, (ViewGroup)null);
                holder = new BaseDialog.ViewHolder();
                BaseDialog.ViewHolder.setNameView(holder, (TextView)convertView.findViewById(R.id.tv_name));
                BaseDialog.ViewHolder.setValueView(holder, (TextView)convertView.findViewById(R.id.tv_value));
                BaseDialog.ViewHolder.setKeyLayout(holder, (LinearLayout)convertView.findViewById(R.id.layout_key));
                BaseDialog.ViewHolder.setValueLayout(holder, (LinearLayout)convertView.findViewById(R.id.layout_value));
                convertView.setTag(holder);
            } else {
                holder = (BaseDialog.ViewHolder)convertView.getTag();
            }

            // An empty key hides the name cell, so a row can show only its value.
            if (!TextUtils.isEmpty(BaseDialog.this.tableRows[position][0])) {
                BaseDialog.ViewHolder.getNameView(holder).setVisibility(View.VISIBLE);
                BaseDialog.ViewHolder.getNameView(holder).setText(BaseDialog.this.tableRows[position][0]);
            } else {
                BaseDialog.ViewHolder.getNameView(holder).setVisibility(View.GONE);
            }

            // Non-empty values are reset to black before highlightIfSpecial runs, so a recycled
            // row does not keep an earlier special colour.
            if (!TextUtils.isEmpty(BaseDialog.this.tableRows[position][1])) {
                BaseDialog.ViewHolder.getValueView(holder).setTextColor(BaseDialog.this.getResources().getColor(R.color.black));
                BaseDialog.ViewHolder.getValueView(holder).setVisibility(View.VISIBLE);
                BaseDialog.ViewHolder.getValueView(holder).setText(BaseDialog.this.tableRows[position][1]);
            } else {
                BaseDialog.ViewHolder.getValueView(holder).setVisibility(View.GONE);
            }

            // A nonzero weight replaces the key column's layout params with a fixed 30dp height.
            if (BaseDialog.this.keyColumnWeight != 0.0F) {
                BaseDialog.ViewHolder.getKeyLayout(holder).setLayoutParams(new LinearLayout.LayoutParams(0, DensityUtil2.dp2px(30.0F), BaseDialog.this.keyColumnWeight));
            }

            if (BaseDialog.this.valueColumnWeight != 0.0F) {
                BaseDialog.ViewHolder.getValueLayout(holder).setLayoutParams(new LinearLayout.LayoutParams(0, DensityUtil2.dp2px(30.0F), BaseDialog.this.valueColumnWeight));
            }

            // Passes the row key, so the value cell is coloured when the key matches
            // highlightText.
            BaseDialog.this.highlightIfSpecial(BaseDialog.this.tableRows[position][0], BaseDialog.ViewHolder.getValueView(holder));
            return convertView;
        }
    }

    /**
     * Holds a row's four views on the row's tag. Each static setter stores a view and returns that
     * same view.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView valueView;
        public LinearLayout keyLayout;
        public LinearLayout valueLayout;

        public static TextView getNameView(BaseDialog.ViewHolder holder) {
            return holder.nameView;
        }

        public static TextView setNameView(BaseDialog.ViewHolder holder, TextView textView) {
            holder.nameView = textView;
            return textView;
        }

        public static TextView getValueView(BaseDialog.ViewHolder holder) {
            return holder.valueView;
        }

        public static TextView setValueView(BaseDialog.ViewHolder holder, TextView textView) {
            holder.valueView = textView;
            return textView;
        }

        public static LinearLayout getKeyLayout(BaseDialog.ViewHolder holder) {
            return holder.keyLayout;
        }

        public static LinearLayout setKeyLayout(BaseDialog.ViewHolder holder, LinearLayout layout) {
            holder.keyLayout = layout;
            return layout;
        }

        public static LinearLayout getValueLayout(BaseDialog.ViewHolder holder) {
            return holder.valueLayout;
        }

        public static LinearLayout setValueLayout(BaseDialog.ViewHolder holder, LinearLayout layout) {
            holder.valueLayout = layout;
            return layout;
        }
    }

    // 按钮点击监听器
    public class ButtonClickListener implements View.OnClickListener {
        /**
         * Forwards every click to onButtonClick, which decides by view id.
         */
        @Override
        public void onClick(View view) {
            onButtonClick(view);
        }
    }
}
