/*
 * Builds a fixed row of seven children in the constructor and switches them between shown and
 * hidden from one TitleConfig. setup asks the owner's HeaderCallback to fill a fresh config, and
 * applyConfig stores it in titleObj and shows its texts and images. applyVisibility then works out
 * from the style bits which of the title, radio tabs, badge switch, refresh view and right
 * controls appear. Every child's click comes back to onClick, which picks a listener and otherwise
 * finishes the Activity for the back button. Tabs built by setTabs report through
 * onTabCheckedChanged, where a before-listener can redirect the choice, and refreshLookFace
 * recolours everything for the current theme.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

import java.util.Arrays;
import java.util.List;

/**
 * Title bar of a screen. The owner fills a {@link TitleConfig} in createTitleObj; the header then
 * shows a back button (tag 0), the title (tag 1) or a row of tabs, a refresh or more icon (tag 2) and a
 * right button, image or text (tag 3). A click on any of them goes to the config's listener, or
 * to the one given with setOnHeaderButtonClickListener.
 */
public class DzhHeader extends LinearLayout implements View.OnClickListener {
    /**
     * These values are stored as Integer tags on the children. onClick casts each tag back to
     * Integer, so every view it listens to carries one of them.
     */
    public static final int TAG_BACK = 0, TAG_TITLE = 1, TAG_REFRESH = 2, TAG_RIGHT = 3;
    /**
     * Style bits: back button, title text, tab row, right text, refresh/more icon (tag 2), right button, and
     * 16384 the right text as the owners using it give it (rightText).
     */
    public static final int STYLE_BACK = 8, STYLE_TITLE = 32, STYLE_TABS = 64 | 128, STYLE_RIGHT_TEXT = 256,
            STYLE_REFRESH = 2048, STYLE_RIGHT = 8192, STYLE_MORE = 16384;

    /** Filled by the owner in createTitleObj; field names differ between owners, synonyms are merged. */
    public static class TitleConfig {
        /**
         * Many of these fields mean the same thing. The getters read them in a fixed order and
         * take the first one that is set, so an earlier field wins over a later one.
         */
        public int style, flags, type, STYLE_IDS, styleId, headerType, rightType, titleId, leftIcon, titleType,
                leftStyle, styleFlags, layoutType, height, titleHeight, titleSize, align, functionId;
        public String title, text, titleText, titleName, rightText;
        public Drawable rightImage, rightImage2, rightDrawable, secondRightDrawable, moreImage, moreIcon, rightIcon,
                icon, refreshIcon, iconDrawable, drawable, refreshImage;
        public OnChildClickListener listener, childClickListener, clickListener, departText, callback,
                onChildClickListener, titleListener, headerCallback, onButtonClick;
        public AdapterView.OnItemClickListener onItemClickListener, rightListener;
        public BaseAdapter adapter;
        public Object owner;
        public Activity activity;
        public boolean enabled = true;

        /**
         * Returns the first non-zero int in this order. Example: style 0 and flags
         * STYLE_BACK|STYLE_REFRESH (2056) give 2056, and styleId is then not looked at. When all
         * are zero the result is back plus title (40).
         */
        public int getStyle() {
            int[] all = {style, flags, type, STYLE_IDS, styleId, headerType, rightType, titleId, leftIcon, titleType,
                    leftStyle, styleFlags, layoutType, height, titleHeight, titleSize, align};
            for (int v : all) if (v != 0) return v;
            return STYLE_BACK | STYLE_TITLE;
        }

        /**
         * Returns the first non-null of title, text, titleText and titleName. An empty string
         * counts as set, and none set gives an empty title.
         */
        public String getTitle() {
            for (String s : new String[]{title, text, titleText, titleName}) if (s != null) return s;
            return "";
        }

        /**
         * rightImage wins over the other right-image fields; the result is null when none is set.
         */
        public Drawable getRightImage() {
            for (Drawable d : new Drawable[]{rightImage, rightDrawable, rightIcon, rightImage2, secondRightDrawable})
                if (d != null) return d;
            return null;
        }

        /** The image of the refresh/more button (tag 2); owners that put "more" there give moreImage, before any refresh icon. */
        public Drawable getRefreshIcon() {
            for (Drawable d : new Drawable[]{moreImage, moreIcon, icon, refreshIcon, iconDrawable, drawable, refreshImage}) if (d != null) return d;
            return null;
        }

        /**
         * Returns the first non-null listener in field order. null lets onClick fall back to the
         * callback, or to the back default.
         */
        public OnChildClickListener getListener() {
            for (OnChildClickListener l : new OnChildClickListener[]{listener, childClickListener, clickListener, departText,
                    callback, onChildClickListener, titleListener, headerCallback, onButtonClick}) if (l != null) return l;
            return null;
        }
    }

    /** A click on a header child; the child's tag tells which one. Returns true when handled. */
    public interface OnChildClickListener { boolean OnChildClick(View v); }
    /**
     * These are other names for the same one-method contract, and each can be passed wherever an
     * OnChildClickListener is taken.
     */
    public interface ChildClickListener extends OnChildClickListener { }
    public interface OnHeaderClickListener extends OnChildClickListener { }
    public interface OnHeaderButtonClickListener extends OnChildClickListener { }
    public interface OnDzhHeaderChildClickListener extends OnChildClickListener { }
    public interface OnChildClickedListener extends OnChildClickListener { }
    public interface ChildClickHandler extends OnChildClickListener { }

    /** Fills the title config and receives the header once it is set up. */
    public interface HeaderCallback {
        void createTitleObj(Context context, TitleConfig config);
        /** Receives the header once it is set up (owners that keep no reference ignore it). */
        default void getTitle(DzhHeader header) { }
    }
    /**
     * These are other names for HeaderCallback; setup accepts any of them.
     */
    public interface DzhHeaderTitleListener extends HeaderCallback { }
    public interface TitleListener extends HeaderCallback { }
    public interface TitleCreator extends HeaderCallback { }
    public interface TitleProvider extends HeaderCallback { }
    public interface TitleObjectCallback extends HeaderCallback { }
    public interface IDzhHeaderEventCallback extends HeaderCallback { }

    /** A tab of the tab row was checked (index = the tab's position). */
    public interface HeaderCheckedChangeListener { void onTabChecked(CompoundButton button, int index, boolean checked); }
    /** Asked before a tab change; returns the index to check, or -1 to keep the current tab. */
    public interface BeforeCheckedChangeListener { int onBeforeTabChanged(CompoundButton button, int index, boolean checked); }
    /** Asked before a tab button changes its checked background. */
    public interface RadioButtonBgListener { boolean allowBgChange(MyRadioButton button); }

    /**
     * Holds the config last applied. It is null until setup, applyConfig or one of the setters
     * creates one.
     */
    public TitleConfig titleObj;
    public HeaderCallback headerCallback;
    /**
     * When non-null this listener is asked before the config's listener.
     */
    public OnChildClickListener buttonListener;
    public HeaderCheckedChangeListener checkedChangeListener;
    public BeforeCheckedChangeListener beforeCheckedChangeListener;
    public RadioButtonBgListener rbBgChangeListener;
    public ImageView backView, refreshView, rightImageView;
    public TextView titleView, rightTextView;
    public RadioGroup mRadioGroup;
    /** Tab switch with count badges, shown in the tab place when the tabs style has no radio tabs. */
    public TorveTorSwitchButton torveTorSwitchButton;
    /**
     * A per-header theme override; null follows ThemeManager's current look face.
     */
    public LookFace lookFace;
    /**
     * Keeps the refresh view shown in applyVisibility even when neither the style nor an icon asks
     * for it.
     */
    public boolean moreRefresh;
    /**
     * The index of the tab last checked. It is restored when a before-listener rejects a change
     * with -1.
     */
    public int currentPosition;
    /**
     * True while onTabCheckedChanged re-checks a tab itself, so the checked-change calls this
     * causes skip both listeners.
     */
    public boolean suppressTabEvent;

    public DzhHeader(Context context) { this(context, null); }

    public DzhHeader(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public DzhHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(44));
        // The back and right image views start with Word placeholders. applyConfig replaces an
        // image only when the config gives one.
        backView = newImage(new Word("返回"), TAG_BACK);
        titleView = new TextView(context);
        titleView.setTag(TAG_TITLE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setOnClickListener(this);
        mRadioGroup = new RadioGroup(context);
        mRadioGroup.setOrientation(HORIZONTAL);
        mRadioGroup.setGravity(Gravity.CENTER);
        refreshView = newImage(new Word("刷新"), TAG_REFRESH); // widgets_header_refresh, the art of a refresh no owner gave an image
        rightImageView = newImage(new Word("刷新"), TAG_RIGHT); // the owners giving no image of their own reload with it
        rightTextView = new TextView(context);
        rightTextView.setTag(TAG_RIGHT);
        rightTextView.setPadding(dp(10), 0, dp(10), 0);
        rightTextView.setOnClickListener(this);
        // The order of addView is the left-to-right order. Title, tab group and switch each take
        // the remaining width with weight 1, and applyVisibility shows exactly one of them.
        addView(backView, new LayoutParams(dp(44), dp(44)));
        LayoutParams center = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(titleView, center);
        addView(mRadioGroup, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        torveTorSwitchButton = new TorveTorSwitchButton(context);
        torveTorSwitchButton.setGravity(Gravity.CENTER);
        addView(torveTorSwitchButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        torveTorSwitchButton.setVisibility(GONE);
        addView(refreshView, new LayoutParams(dp(44), dp(44)));
        addView(rightImageView, new LayoutParams(dp(44), dp(44)));
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // All optional children start hidden; applyVisibility decides later which ones appear.
        mRadioGroup.setVisibility(GONE);
        refreshView.setVisibility(GONE);
        rightImageView.setVisibility(GONE);
        rightTextView.setVisibility(GONE);
        // Colours are set last, after every child exists, because refreshLookFace touches each of
        // them.
        refreshLookFace();
    }

    private ImageView newImage(Drawable image, int tag) {
        ImageView v = new ImageView(getContext());
        v.setImageDrawable(image);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        v.setPadding(dp(10), dp(10), dp(10), dp(10));
        v.setTag(tag);
        v.setOnClickListener(this);
        return v;
    }

    /** The card/list toggle's placeholder art (card, list) reads the style a tap turns to: 列表 or 卡片; icon_refresh reads 刷新, the font button's 字体, zhanghu 账户. */
    private Drawable word(Drawable d) {
        // Compares ConstantState references against each listed resource. A null drawable, or one
        // whose state matches none of them, is returned unchanged.
        Drawable.ConstantState state = d == null ? null : d.getConstantState();
        // the archive, search, tip/help and settings buttons read 归档, 搜索, 说明 and 设置
        if (state != null && state == getResources().getDrawable(R.drawable.ic_archive_query).getConstantState()) return new Word("归档");
        for (int art : new int[]{R.drawable.icon_black_search, R.drawable.icon_white_search, R.drawable.icon_xiadan})
            if (state != null && state == getResources().getDrawable(art).getConstantState()) return new Word("搜索");
        for (int art : new int[]{R.drawable.block_trade_tip, R.drawable.offer_question, R.drawable.question_mark})
            if (state != null && state == getResources().getDrawable(art).getConstantState()) return new Word("说明");
        if (state != null && state == getResources().getDrawable(R.drawable.push_setting).getConstantState()) return new Word("设置");
        if (state != null && state == getResources().getDrawable(R.drawable.icon_refresh).getConstantState()) return new Word("刷新");
        if (state != null && state == getResources().getDrawable(R.drawable.card).getConstantState()) return new Word("列表");
        if (state != null && state == getResources().getDrawable(R.drawable.list).getConstantState()) return new Word("卡片");
        if (state != null && state == getResources().getDrawable(R.drawable.news_detail_font).getConstantState()) return new Word("字体");
        if (state != null && state == getResources().getDrawable(R.drawable.zhanghu).getConstantState()) return new Word("账户");
        return d;
    }

    /** The back and right buttons' placeholder art: their word, in the title's colour. */
    private final class Word extends WordDrawable {
        /**
         * The colour is read through a supplier when the word is drawn. After refreshLookFace
         * changes the title colour, an invalidate is enough to recolour the word.
         */
        Word(String text) { super(text, dp(12), () -> titleView.getCurrentTextColor()); }
    }

    /**
     * Rounds to the nearest pixel: 44dp at density 1.5 gives 66px, and 10dp at 2.625 gives 26.25 +
     * 0.5, truncated to 26.
     */
    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Asks the callback for its title config and hands it this header, then shows the config. */
    public void setup(Context context, HeaderCallback callback) {
        // Kept so that onClick can use the callback as a fallback listener.
        this.headerCallback = callback;
        TitleConfig config = new TitleConfig();
        if (callback != null) {
            // Each call starts from a new config, so nothing from an earlier setup carries over.
            // getTitle runs before applyConfig, so titleObj still holds the previous config there,
            // or null on the first setup.
            callback.createTitleObj(context, config);
            callback.getTitle(this);
        }
        // A callback that also implements OnChildClickListener becomes the listener only when the
        // config names none.
        if (config.getListener() == null && callback instanceof OnChildClickListener) {
            config.listener = (OnChildClickListener) callback;
        }
        applyConfig(config);
    }

    /**
     * Each of these other entry points just runs setup.
     */
    public void create(Context context, HeaderCallback callback) { setup(context, callback); }
    public void init(Context context, HeaderCallback callback) { setup(context, callback); }
    public void initHeader(Context context, HeaderCallback callback) { setup(context, callback); }
    public void setupHeader(Context context, HeaderCallback callback) { setup(context, callback); }
    public void setListeners(Context context, HeaderCallback callback) { setup(context, callback); }
    public void setCallbacks(Context context, HeaderCallback callback) { setup(context, callback); }
    public void setupNormalTitle(Context context, HeaderCallback callback) { setup(context, callback); }
    public void bind(Context context, HeaderCallback callback) { setup(context, callback); }
    public void bindListeners(Context context, HeaderCallback callback) { setup(context, callback); }
    public void setHeaderCallbacks(Context context, HeaderCallback callback) { setup(context, callback); }
    public void initTitle(Context context, HeaderCallback callback) { setup(context, callback); }
    public void setOnChildClickListener(Context context, HeaderCallback callback) { setup(context, callback); }

    /** Sets the header up with a row of tabs, one per name, instead of the title. */
    public void setupWithTabs(Context context, HeaderCallback callback, List<String> names) {
        setup(context, callback);
        // getStyle returns an earlier non-zero field before styleId. It is applyVisibility's
        // second test, tabs present and styleId equal to STYLE_TABS, that shows the tabs in that
        // case.
        titleObj.styleId = STYLE_TABS;
        setTabs(names);
        // This call is needed again because setTabs added the buttons after applyConfig had
        // already run.
        applyVisibility();
    }
    public void setupWithTabs(Context context, HeaderCallback callback, String[] names) { setupWithTabs(context, callback, Arrays.asList(names)); }
    public void setupTabTitle(Context context, HeaderCallback callback, List<String> names) { setupWithTabs(context, callback, names); }
    public void setupTabTitle(Context context, HeaderCallback callback, String[] names) { setupWithTabs(context, callback, names); }
    public void initTabs(Context context, HeaderCallback callback, List<String> names) { setupWithTabs(context, callback, names); }

    public void applyConfig(TitleConfig config) {
        this.titleObj = config;
        titleView.setText(config.getTitle());
        rightTextView.setText(config.rightText == null ? "" : config.rightText);
        Drawable right = config.getRightImage();
        // Only non-null images replace the current one, so the placeholder word stays when the
        // config gives none. word() can also swap a listed icon for its Word.
        if (right != null) rightImageView.setImageDrawable(word(right));
        Drawable icon = config.getRefreshIcon();
        if (icon != null) refreshView.setImageDrawable(word(icon));
        setEnabled(config.enabled);
        applyVisibility();
    }

    private void applyVisibility() {
        TitleConfig c = titleObj;
        int style = c.getStyle();
        // Tabs need both bits of STYLE_TABS (64|128 = 192), so a style of 64 alone is not tabs.
        // Example: style 192 with no radio buttons sets switchTabs, and the badge switch shows
        // instead of the radio group.
        boolean tabs = (style & STYLE_TABS) == STYLE_TABS || mRadioGroup.getChildCount() > 0 && c.styleId == STYLE_TABS;
        // INVISIBLE rather than GONE keeps the 44dp slot taken, so the middle part starts at the
        // same place with or without a back button.
        backView.setVisibility((style & STYLE_BACK) != 0 ? VISIBLE : INVISIBLE);
        titleView.setVisibility(tabs ? GONE : VISIBLE);
        boolean switchTabs = tabs && mRadioGroup.getChildCount() == 0;
        mRadioGroup.setVisibility(tabs && !switchTabs ? VISIBLE : GONE);
        torveTorSwitchButton.setVisibility(switchTabs ? VISIBLE : GONE);
        // A config icon alone is enough to show the refresh view, even without STYLE_REFRESH.
        refreshView.setVisibility((style & STYLE_REFRESH) != 0 || c.getRefreshIcon() != null || moreRefresh ? VISIBLE : GONE);
        rightImageView.setVisibility((style & STYLE_RIGHT) != 0 || c.getRightImage() != null ? VISIBLE : GONE);
        // Either STYLE_RIGHT_TEXT or STYLE_MORE shows the right text, as does any non-empty
        // rightText.
        rightTextView.setVisibility((style & (STYLE_RIGHT_TEXT | STYLE_MORE)) != 0 || !TextUtils.isEmpty(c.rightText) ? VISIBLE : GONE);
    }

    public TitleConfig getTitleObj() { return titleObj; }

    public void setTitle(String title) {
        // The setters create a config when none was applied yet, so refresh() draws the value
        // again later.
        if (titleObj == null) titleObj = new TitleConfig();
        titleObj.title = title;
        titleView.setText(title);
    }

    public TextView getTitleView() { return titleView; }

    public void setRightText(String text) {
        if (titleObj == null) titleObj = new TitleConfig();
        titleObj.rightText = text;
        rightTextView.setText(text);
        // Visibility here follows the text alone, whatever the style bits say, until
        // applyVisibility runs again.
        rightTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightImage(Drawable d) {
        if (titleObj == null) titleObj = new TitleConfig();
        titleObj.rightImage = d;
        // word(null) returns null, so passing null clears the image and hides the view.
        rightImageView.setImageDrawable(word(d));
        rightImageView.setVisibility(d == null ? GONE : VISIBLE);
    }

    /** The image of the more button (tag 2, in the refresh place); null hides it. */
    public void setMoreImage(Drawable d) {
        if (titleObj == null) titleObj = new TitleConfig();
        titleObj.moreImage = d;
        refreshView.setImageDrawable(word(d));
        refreshView.setVisibility(d == null ? GONE : VISIBLE);
    }

    /** Shows the refresh icon (tag 2) even when the style does not ask for it. */
    public void setMoreRefresh(boolean show) {
        moreRefresh = show;
        // Hiding the view here ignores the style and any config icon until applyVisibility runs
        // again.
        refreshView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Spins the refresh icon until stopRefresh. */
    public void startRefresh() {
        // Spins about the view's centre, one turn per 800 ms, at a linear and endless rate. A
        // second call replaces the running animation.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        refreshView.startAnimation(spin);
    }

    public void stopRefresh() { refreshView.clearAnimation(); }
    public void startProgress() { startRefresh(); }
    public void stopProgress() { stopRefresh(); }
    public void finishRefresh() { stopRefresh(); }

    /** Hides the right button (tag 3). */
    public void hideMenuButton() { rightImageView.setVisibility(GONE); }

    public void setOnHeaderButtonClickListener(OnChildClickListener l) { buttonListener = l; }

    @Override
    public void onClick(View v) {
        // The order is: the explicit button listener, then the config's listener, then a callback
        // that implements OnChildClickListener.
        OnChildClickListener l = buttonListener != null ? buttonListener : titleObj == null ? null : titleObj.getListener();
        if (l == null && headerCallback instanceof OnChildClickListener) l = (OnChildClickListener) headerCallback;
        // Returning true skips the default. Only the back button has one: it finishes the hosting
        // Activity when the context is an Activity.
        if (l != null && l.OnChildClick(v)) {
            return;
        } else if (((Integer) v.getTag()) == TAG_BACK && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    // ---- tabs ----
    public void setTabs(List<String> names) {
        // Buttons get ids 0 to n-1, equal to their position. This lets onTabCheckedChanged read
        // the index from getId, and lets mRadioGroup.check(index) select by position.
        mRadioGroup.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            final MyRadioButton b = new MyRadioButton(getContext());
            b.setId(i);
            b.setText(names.get(i));
            b.setGravity(Gravity.CENTER);
            // With no radio circle, the checked state shows only through the colours
            // refreshLookFace sets.
            b.setButtonDrawable(null);
            b.setPadding(dp(12), dp(6), dp(12), dp(6));
            b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    onTabCheckedChanged(button, checked);
                }
            });
            mRadioGroup.addView(b);
        }
        // New buttons take their colours at once.
        refreshLookFace();
    }

    private void onTabCheckedChanged(CompoundButton button, boolean checked) {
        int index = button.getId();
        // Only a check is offered to the before-listener, not the uncheck of the old tab. The
        // offer is also skipped while this method is re-checking a tab itself.
        if (checked && !suppressTabEvent && beforeCheckedChangeListener != null) {
            int target = beforeCheckedChangeListener.onBeforeTabChanged(button, index, true);
            if (target != index) {
                // mRadioGroup.check below calls this method again for the button it checks and the
                // one it unchecks; the flag makes those calls only update currentPosition and
                // colours. Example: current 0, tap 2, listener returns 1; tab 1 ends up checked,
                // currentPosition becomes 1 and checkedChangeListener hears nothing. A return of
                // -1 or an out-of-range value puts currentPosition back.
                suppressTabEvent = true;
                if (target >= 0 && target < mRadioGroup.getChildCount()) mRadioGroup.check(target);
                else if (currentPosition < mRadioGroup.getChildCount()) mRadioGroup.check(currentPosition);
                suppressTabEvent = false;
                return;
            }
        }
        // Unchecks leave currentPosition alone, so it names the tab last checked.
        if (checked) currentPosition = index;
        refreshLookFace();
        // Both the check of the new tab and the uncheck of the old one are passed on, with checked
        // telling which is which.
        if (checkedChangeListener != null && !suppressTabEvent) checkedChangeListener.onTabChecked(button, index, checked);
    }

    /**
     * Checks tab index; the listeners are told as for a tap (the trade page's first tab shows its page so, and a
     * programmatic selection is told too, its owner skipping it by its own flag). notify is not used.
     */
    public void selectTab(int index, int notify) {
        // Out-of-range indexes are ignored. check goes through the same checked-change path as a
        // tap, including the before-listener's redirect.
        if (index < 0 || index >= mRadioGroup.getChildCount()) return;
        mRadioGroup.check(index);
        refreshLookFace();
    }

    public void setSelectedIndex(int index, int notify) { selectTab(index, notify); }
    public void setCheckedTab(int index, int notify) { selectTab(index, notify); }
    public void setSelectedTab(int index, int notify) { selectTab(index, notify); }
    /**
     * Returns currentPosition as last set in onTabCheckedChanged; it is 0 before any tab has been
     * checked.
     */
    public int getCurrentPostion() { return currentPosition; }
    public RadioGroup getMRadioGroup() { return mRadioGroup; }
    public void setOnCheckedChangeListener(HeaderCheckedChangeListener l) { checkedChangeListener = l; }
    public void setBeforeCheckedChangeListener(BeforeCheckedChangeListener l) { beforeCheckedChangeListener = l; }
    public void setRbBgChangeListener(RadioButtonBgListener l) { rbBgChangeListener = l; }

    // ---- look face ----
    public void refreshLookFace() {
        // A face set with setLookFace overrides the global theme.
        LookFace face = lookFace != null ? lookFace : ThemeManager.getInstance().getLookFace();
        boolean white = face == LookFace.WHITE;
        int bg = white ? 0xFFFFFFFF : 0xFF1C1F26;
        int fg = white ? 0xFF333333 : 0xFFE6E6E6;
        setBackgroundColor(bg);
        titleView.setTextColor(fg);
        rightTextView.setTextColor(fg);
        // The Word placeholders read the title colour when drawn, so invalidating the image views
        // repaints them in the new colour.
        backView.invalidate();
        refreshView.invalidate();
        rightImageView.invalidate();
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            MyRadioButton b = (MyRadioButton) mRadioGroup.getChildAt(i);
            boolean on = b.isChecked();
            // The listener can keep a button's own background. The text colour is updated either
            // way, white when checked.
            if (rbBgChangeListener == null || rbBgChangeListener.allowBgChange(b)) {
                b.setBackgroundColor(on ? 0xFF3D7EFF : 0x00000000);
            }
            b.setTextColor(on ? 0xFFFFFFFF : fg);
        }
    }

    public void setLookFace(LookFace face) { lookFace = face; refreshLookFace(); }
    public void changeLookFace(LookFace face) { setLookFace(face); }
    public void changeLookFace() { refreshLookFace(); }
    public void applyLookFace() { refreshLookFace(); }
    public void applyLookFace(LookFace face) { setLookFace(face); }
    public void refreshTheme() { refreshLookFace(); }
    public void refreshSkin() { refreshLookFace(); }
    public void updateTheme() { refreshLookFace(); }
    public void updateLookFace() { refreshLookFace(); }
    public void applyTheme() { refreshLookFace(); }
    public void refreshStyle() { refreshLookFace(); }
    public void applyFace(LookFace face) { setLookFace(face); }

    /** Shows the current title config again (after the owner changed it). */
    public void refresh() {
        // applyConfig does not set colours, so the look face is applied after it. Without a
        // config, only the colours are refreshed.
        if (titleObj != null) applyConfig(titleObj);
        refreshLookFace();
    }
}
