/*
 * Shows a full-window dialog listing event items for one stock in a RecyclerView, opening at a
 * given position. Each item's cats value picks its row: cats 2 gives a stock card with the top
 * three names and a rank, any other value gives an event card with date, title, content and an
 * optional jump button. Both kinds inflate the same item layout and differ only in holder and
 * binding. Setup registers the adapter with UserManager and onDismiss removes it. A one-time
 * layout pass flags a tall dialog and clamps long content to five lines until the list first
 * settles after a scroll.
 */
package app.margin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.Stock3017Vo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.util.Functions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.core.FontManager;
import app.core.LoadStateListener;
import app.core.RequestedStockTracker;
import app.core.ThemeManager;
import app.util.ScreenUtils;
import app.util.StockNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 历史消息
 *
 */

public class MajorEventDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, RequestedStockTracker.ResultCallback {

    /**
     * Static, so all instances share it: a successful onResult sets it false, and opening a cats 0
     * event in the browser sets it true.
     */
    private static boolean firstTimeShown = true; //是否首次显示

    private FloatingActionButton closeButton;
    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * Index the list scrolls to when the dialog is built.
     */
    private int position;
    private List<Stock3017Vo.Item> events;
    private EventAdapter adapter;
    private String stockCode;
    private LookFace lookFace;
    /**
     * Last resultNum seen by onResult; it both limits list refreshes and is passed along when an
     * event row is tapped.
     */
    private int lastPosition;
    /**
     * One drawable instance each, set as the background of every stock row; bottomBackground is
     * also set on every event row's button area.
     */
    private GradientDrawable rootBackground;
    private GradientDrawable bottomBackground;
    private final String stockName;
    /**
     * Line limit for event content when the dialog is tall, and the step the tap toggle collapses
     * back to.
     */
    private final int maxLines = 5;
    /**
     * Becomes true once the list first settles after a scroll; after that, newly bound rows use
     * the layout's line limit.
     */
    private boolean scrolled;
    private LinearLayout rootLayout;
    /**
     * Set by the one-time layout check when the dialog's root fills the screen below the status
     * bar.
     */
    private boolean tallScreen;

    /**
     * All setup runs from here, so every view and listener exists before the dialog is shown.
     */
    public MajorEventDialog(Activity activity, List<Stock3017Vo.Item> events, String stockCode, int position, String stockName) {
        super(activity, R.style.major_event_dialog);
        this.activity = activity;
        this.events = events;
        this.stockCode = stockCode;
        this.position = position;
        this.stockName = stockName;
        lookFace = ThemeManager.getInstance().getLookFace();
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.layout_major_event_dialog);
        Window window = getWindow();
        int padding = (int) getContext().getResources().getDimension(R.dimen.dip25);
        // Horizontal padding on the decor view plus MATCH_PARENT size leaves a side margin of
        // dip25 around the dialog.
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        adapter = new EventAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SpaceItemDecoration((int) getContext().getResources().getDimension(R.dimen.dip10)));
        recyclerView.setAdapter(adapter);
        // Scrolling before the first layout makes the list open at the requested item.
        recyclerView.getLayoutManager().scrollToPosition(position);
        // The adapter is registered for login and logout; onDismiss removes it again, so the pair
        // must stay balanced.
        UserManager.getInstance().addLoginListener(adapter);
        UserManager.getInstance().addLogoutListener(adapter);

        setOnDismissListener(this);

        bottomBackground = new GradientDrawable();
        bottomBackground.setColor(Color.parseColor(lookFace == LookFace.BLACK ? "#222432" : "#FFF4F8FF"));
        float corner = activity.getResources().getDimension(R.dimen.dip4);
        // The eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the bottom corners are rounded.
        bottomBackground.setCornerRadii(new float[]{0, 0, 0, 0, corner, corner, corner, corner});

        rootBackground = new GradientDrawable();
        rootBackground.setColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.plate_calendar_background_black : R.color.white));
        rootBackground.setCornerRadius(corner);

        // A tap on the outer root area closes the dialog, as does the close button below.
        findViewById(R.id.rl_root).setOnClickListener(this);

        closeButton = (FloatingActionButton) findViewById(R.id.fab);
        closeButton.setImageResource(lookFace == LookFace.BLACK ? R.drawable.icon_close_event_black : R.drawable.icon_close_event);
        ColorStateList colorStateList = ContextCompat.getColorStateList(activity, lookFace == LookFace.BLACK ?
                R.color.plate_calendar_background_black : R.color.white);
        closeButton.setBackgroundTintList(colorStateList);
        closeButton.setOnClickListener(this);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        // Runs once, since the listener removes itself on the first layout pass.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = rootLayout.getHeight();
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A root at least as tall as the screen minus the status bar counts as tall: the
                // root is pinned to the top and event contents are clamped to maxLines. Only rows
                // already laid out are found; rows bound later are clamped by bindEvent while
                // scrolled is false.
                if (height >= ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight(MajorEventDialog.this.getContext())) {
                    tallScreen = true;
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) rootLayout.getLayoutParams();
                    lp.gravity = Gravity.TOP;
                    final int itemCount = recyclerView.getAdapter().getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        if (recyclerView.getAdapter().getItemViewType(i) == 0) {
                            View view = layoutManager.findViewByPosition(i);
                            if (view != null) {
                                View contentView = view.findViewById(R.id.content);
                                if (contentView instanceof TextView) {
                                    TextView content = (TextView) contentView;
                                    if (content.getLineCount() > maxLines) {
                                        content.setMaxLines(maxLines);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The first time the list comes to rest, scrolled is set and the listener removes
                // itself, so this happens only once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolled = true;
                    recyclerView.removeOnScrollListener(this);
                }
            }
        });
    }

    @Override
    public void onResult(boolean isSuc, int resultNum, String request) {
        // Refreshes only on success with a new number, e.g. results 3, 3, 4 refresh on the first
        // and third calls. lastPosition is updated even on failure.
        if (isSuc && resultNum != lastPosition) {
            adapter.notifyDataSetChanged();
        }
        lastPosition = resultNum;
        if (isSuc) {
            firstTimeShown = false;
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public abstract class BaseEventViewHolder extends RecyclerView.ViewHolder {

        public BaseEventViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Keeps the layout's own content, button text, image, clickability and line limit, so a
     * recycled row bound to a cats other than 1 can be put back.
     */
    public class EventViewHolder extends BaseEventViewHolder implements View.OnClickListener {

        private TextView timeText;
        private TextView titleText;
        private TextView contentText;
        private TextView watchText;
        private LinearLayout buttonLayout;
        private Stock3017Vo.Item eventItem;
        private LinearLayout rootLayout;
        private ImageView imageView;
        private CharSequence defaultContent;
        private CharSequence defaultWatch;
        private Drawable defaultImage;
        private boolean defaultContentClickable;
        private int defaultMaxLines;

        public EventViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.time);
            titleText = (TextView) itemView.findViewById(R.id.title);
            contentText = (TextView) itemView.findViewById(R.id.content);
            watchText = (TextView) itemView.findViewById(R.id.watch);
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.btn);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            // These defaults are read before any binding changes the views, so they hold the
            // inflated layout's values.
            defaultContent = contentText.getText();
            defaultWatch = watchText.getText();
            defaultImage = imageView.getDrawable();
            defaultContentClickable = contentText.isClickable();
            defaultMaxLines = contentText.getMaxLines();
            titleText.setTextColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_highlight_text : R.color.black));
            timeText.setTextColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_highlight_assist_text : R.color.gray777));
            contentText.setTextColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_highlight_text : R.color.black));
            watchText.setTextColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.black_style_blue : R.color.color_video_text_blue));
        }

        /**
         * Each bind builds a new rounded background for the row. The button area shows only when
         * the item has a non-empty jump url.
         */
        public void bindEvent(Stock3017Vo.Item item) {
            timeText.setText(formatTime(item.time));
            titleText.setText(item.name);
            eventItem = item;
            String url = item.getJumpUrl();
            buttonLayout.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

            buttonLayout.setBackground(bottomBackground);

            GradientDrawable background = new GradientDrawable();
            background.setColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.plate_calendar_background_black : R.color.white));
            background.setCornerRadius(activity.getResources().getDimension(R.dimen.dip4));
            rootLayout.setBackground(background);
            buttonLayout.setOnClickListener(this);
            // Content, the tap toggle and the button text are set for cats 1; other rows get the
            // layout's defaults back.
            if (item.cats == 1) {
                // Clamped to maxLines only in a tall dialog that has not yet been scrolled;
                // otherwise the layout's own limit applies.
                if (tallScreen && !scrolled) {
                    contentText.setMaxLines(maxLines);
                } else {
                    contentText.setMaxLines(defaultMaxLines);
                }
                contentText.setText(item.getDisplayContent());
                contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击正文在收起与展开之间切换
                        if (tallScreen) {
                            final int lineCount = contentText.getLineCount();
                            // Acts only with at least maxLines lines: a count equal to maxLines
                            // expands to 100 lines, any other count collapses to maxLines.
                            if (lineCount >= maxLines) {
                                contentText.setMaxLines(contentText.getLineCount() == maxLines ? 100 : maxLines);
                            }
                        }
                    }
                });
                watchText.setText("查看更多");
                imageView.setImageResource(R.drawable.icon_min_major_event_notice_dialog);
            } else {
                contentText.setText(defaultContent);
                contentText.setOnClickListener(null);
                contentText.setClickable(defaultContentClickable);
                watchText.setText(defaultWatch);
                imageView.setImageDrawable(defaultImage);
            }
        }

        /**
         * cats 0 opens the jump url in BrowserActivity under the "nexturl" key, cats 1 goes
         * through StockNavigator, other cats open nothing. In every case the tap is then passed to
         * RequestedStockTracker and the dialog closes.
         */
        @Override
        public void onClick(View v) {
            switch (eventItem.cats) {
                case 0:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("nexturl", eventItem.getJumpUrl());
                    intent.putExtras(bundle);
                    intent.setClass(activity, BrowserActivity.class);
                    activity.startActivity(intent);
                    firstTimeShown = true;
                    break;
                case 1:
                    StockNavigator.openJumpUrl(eventItem.getJumpUrl(), activity, null, null);
                    break;
            }
            RequestedStockTracker.buildLimitJson(stockCode, eventItem, true, -1, lastPosition);
            dismiss();
        }

    }

    /**
     * Builds the stock card for cats 2 items; its shown name and code come from the dialog's
     * fields, not from the item.
     */
    public class StockViewHolder extends BaseEventViewHolder implements View.OnClickListener {

        private TextView top1Text;
        private TextView top2Text;
        private TextView top3Text;
        private TextView stockNameText;
        private TextView stockCodeText;
        private TextView rankText;
        private LinearLayout rootLayout;
        private RelativeLayout bottomLayout;
        private Stock3017Vo.Item item;

        public StockViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.rl_bottom);
            top1Text = (TextView) itemView.findViewById(R.id.tv1);
            top2Text = (TextView) itemView.findViewById(R.id.tv2);
            top3Text = (TextView) itemView.findViewById(R.id.tv3);
            stockNameText = (TextView) itemView.findViewById(R.id.tv_stock_name);
            stockCodeText = (TextView) itemView.findViewById(R.id.tv_stock_code);
            rankText = (TextView) itemView.findViewById(R.id.tv_rank);
            TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
            titleText.setTextColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_highlight_text : R.color.black));
            top1Text.setTextColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_highlight_text : R.color.black));
            top2Text.setTextColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_highlight_text : R.color.black));
            top3Text.setTextColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_highlight_text : R.color.black));
            stockNameText.setTextColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_highlight_text : R.color.black));
            stockCodeText.setTextColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_highlight_assist_text : R.color.gray777));
            rankText.setTextColor(getContext().getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_highlight_assist_text : R.color.gray777));
        }

        public void bindStock(Stock3017Vo.Item item) {
            this.item = item;
            rootLayout.setBackground(rootBackground);
            bottomLayout.setBackground(bottomBackground);
            rootLayout.setOnClickListener(this);
            List<Stock3017Vo.TopNBean> topList = item.topNBeanList;
            // With fewer than three entries the three name texts are left untouched.
            if (topList != null && topList.size() >= 3) {
                top1Text.setText(topList.get(0).StkName);
                top2Text.setText(topList.get(1).StkName);
                top3Text.setText(topList.get(2).StkName);
            }
            stockNameText.setText(stockName);
            stockCodeText.setText(Functions.formatStockCode(stockCode));
            FontManager.getInstance().applyMediumFont(stockCodeText);
            // Only the part before "/" is colored, e.g. Rank 12 and Total 300 give "12 /300" with
            // "/" at index 3, so "12 " is red.
            String rankString = item.Rank + " /" + item.Total;
            SpannableString spannableString = new SpannableString(rankString);
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.single_stock_diagosis_red))
                    , 0, rankString.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rankText.setText(spannableString);
            FontManager.getInstance().applyMediumFont(rankText);
        }

        @Override
        public void onClick(View v) {
            // Only a tap on the card root acts: it closes the dialog and, inside StockChartScreen,
            // calls getChartFragment.
            if (v.getId() == rootLayout.getId()) {
                dismiss();
                if (activity instanceof StockChartScreen) {
                    ((StockChartScreen) activity).getChartFragment();
                }
            }
        }
    }

    private static String formatTime(long millis) {
        return formatDate(millis);
    }

    /**
     * The value is multiplied by 1000, so it is read as seconds since the epoch: 86400 becomes one
     * day after the epoch, shown as yyyy-MM-dd in the device's time zone.
     */
    private static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date(millis * 1000));
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Undoes the registration made in setupViews, so UserManager stops holding the adapter
        // after the dialog closes.
        UserManager.getInstance().removeLoginListener(adapter);
        UserManager.getInstance().removeLogoutListener(adapter);
    }

    private class EventAdapter extends RecyclerView.Adapter<BaseEventViewHolder> implements ILoginListener, LoadStateListener {


        @Override
        public BaseEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both row kinds inflate item_major_event; viewType 1, meaning cats 2, gets a
            // StockViewHolder, any other type an EventViewHolder.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_major_event, parent, false);
            if (viewType == 1) {
                return new StockViewHolder(view);
            }
            return new EventViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BaseEventViewHolder holder, int position) {
            // The holder's class follows the view type from getItemViewType, so each cast matches
            // what onCreateViewHolder built.
            if (getItemViewType(position) == 1) {
                StockViewHolder stockViewHolder = (StockViewHolder) holder;
                stockViewHolder.bindStock(events.get(position));
            } else {
                EventViewHolder eventViewHolder = (EventViewHolder) holder;
                eventViewHolder.bindEvent(events.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty instead of failing.
            return events != null ? events.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return events.get(position).cats == 2 ? 1 : 0;
        }

        @Override
        public void onLoginStatusChanged(ILoginListener.LoginStatus status) {

        }

        @Override
        public void onLoadState(boolean isLoaded) {

        }
    }

    /**
     * Adds a dip10 gap below every row, the last one included.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

}
