/*
 * Builds a panel that stacks a distribution view above four details tables (minute and kline, each
 * in a portrait and a landscape form) and lays a full-size overlay with a centred button over
 * them. switchType and the screen orientation decide which table is shown, refreshed and resized.
 * bindContainer sets the chart type and container, then shows the matching table. onSizeChanged
 * rechecks the tables and reports height changes to the container. scheduleTitleHeight stores a
 * height, and 100 ms later the handler calls adjustChildHeights, which gives the distribution view
 * that height and the shown table the rest.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

public class StockCostView extends RelativeLayout {
   public int backgroundColor;
   public StockChartContainer chartContainer;
   public StockCostDetailsTableKline klineDetailsTable;
   public StockCostDetailsTableKlineLand klineDetailsTableLand;
   public StockCostDetailsTable minDetailsTable;
   public StockCostDetailsTableLand minDetailsTableLand;
   public RelativeLayout overlayLayout;
   public LinearLayout contentLayout;
   public StockCostDistributionView distributionView;
   public Handler heightHandler;
   public int layoutBackgroundRes;
   public TextView openButton;
   public int textBackgroundRes;
   public int textColor;
   /**
    * Pixel height for the distribution view, set only by scheduleTitleHeight. While it is 0,
    * adjustChildHeights changes nothing.
    */
   public int titleHeight;
   /**
    * Each constructor starts this at MIN_CHART, and bindContainer replaces it. It selects the
    * minute or the kline pair of tables in updateVisibility, adjustChildHeights, refreshDetails
    * and setVisibility.
    */
   public StockChartContainer.SwitchType switchType;

   public StockCostView(Context context) {
      super(context);
      this.switchType = StockChartContainer.SwitchType.MIN_CHART;
      // The no-argument Handler uses the Looper of the thread running the constructor. Message 0
      // is the delayed resize posted by scheduleTitleHeight.
      this.heightHandler = new Handler() {
         public void handleMessage(Message message) {
            super.handleMessage(message);
            if(message.what == 0) {
               StockCostView.this.adjustChildHeights();
            }

         }
      };
      this.initViews(context);
   }

   /**
    * Same setup as the one-argument constructor. Layout inflation from XML uses this form.
    */
   public StockCostView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.switchType = StockChartContainer.SwitchType.MIN_CHART;
      this.heightHandler = new Handler() {
         public void handleMessage(Message message) {
            super.handleMessage(message);
            if(message.what == 0) {
               StockCostView.this.adjustChildHeights();
            }

         }
      };
      this.initViews(context);
   }

   public StockCostView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.switchType = StockChartContainer.SwitchType.MIN_CHART;
      this.heightHandler = new Handler() {
         public void handleMessage(Message message) {
            super.handleMessage(message);
            if(message.what == 0) {
               StockCostView.this.adjustChildHeights();
            }

         }
      };
      this.initViews(context);
   }

   // The distribution view takes titleHeight, the visible details table takes the rest.
   public final void adjustChildHeights() {
      // Example: a view 600 px tall with titleHeight 200 gives the shown table 400 px.
      int tableHeight = this.getHeight() - this.titleHeight;
      // Skips when no title height is stored yet, or when the view is not taller than it. For
      // example, height 150 with titleHeight 200 gives -50, so nothing is resized.
      if(this.titleHeight > 0 && tableHeight > 0) {
         LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.distributionView.getLayoutParams();
         // Layout params are reassigned only when the height differs, because setLayoutParams
         // requests a new layout pass each time.
         if(params.height != this.titleHeight) {
            params.height = this.titleHeight;
            this.distributionView.setLayoutParams(params);
         }

         if(this.switchType == StockChartContainer.SwitchType.MIN_CHART) {
            // A visibility of 0 is VISIBLE. The landscape table is resized if it is the one shown;
            // otherwise the portrait table is.
            if(this.minDetailsTableLand.getVisibility() == 0) {
               params = (LinearLayout.LayoutParams)this.minDetailsTableLand.getLayoutParams();
               if(params.height != tableHeight) {
                  params.height = tableHeight;
                  this.minDetailsTableLand.setLayoutParams(params);
               }
            } else {
               params = (LinearLayout.LayoutParams)this.minDetailsTable.getLayoutParams();
               if(params.height != tableHeight) {
                  params.height = tableHeight;
                  this.minDetailsTable.setLayoutParams(params);
               }
            }
         } else if(this.klineDetailsTableLand.getVisibility() == 0) {
            params = (LinearLayout.LayoutParams)this.klineDetailsTableLand.getLayoutParams();
            if(params.height != tableHeight) {
               params.height = tableHeight;
               this.klineDetailsTableLand.setLayoutParams(params);
            }
         } else {
            params = (LinearLayout.LayoutParams)this.klineDetailsTable.getLayoutParams();
            if(params.height != tableHeight) {
               params.height = tableHeight;
               this.klineDetailsTable.setLayoutParams(params);
            }
         }
      }

   }

   public void initViews(Context context) {
      // -1 is the MATCH_PARENT constant.
      byte matchParent = -1;
      this.contentLayout = new LinearLayout(context);
      this.contentLayout.setOrientation(1);
      // Orientation 1 is vertical. Each child starts at height 0 with weight 1, so the shown
      // children split the height equally until adjustChildHeights gives them fixed heights.
      LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, 0, 1.0F);
      this.distributionView = new StockCostDistributionView(context);
      this.contentLayout.addView(this.distributionView, itemParams);
      itemParams = new LinearLayout.LayoutParams(matchParent, 0, 1.0F);
      this.minDetailsTable = new StockCostDetailsTable(context);
      this.contentLayout.addView(this.minDetailsTable, itemParams);
      itemParams = new LinearLayout.LayoutParams(matchParent, 0, 1.0F);
      this.minDetailsTableLand = new StockCostDetailsTableLand(context);
      // 8 is GONE. At first only the distribution view and the portrait minute table are shown,
      // which matches the MIN_CHART default.
      this.minDetailsTableLand.setVisibility(8);
      this.contentLayout.addView(this.minDetailsTableLand, itemParams);
      itemParams = new LinearLayout.LayoutParams(matchParent, 0, 1.0F);
      this.klineDetailsTable = new StockCostDetailsTableKline(context);
      this.klineDetailsTable.setVisibility(8);
      this.contentLayout.addView(this.klineDetailsTable, itemParams);
      itemParams = new LinearLayout.LayoutParams(matchParent, 0, 1.0F);
      this.klineDetailsTableLand = new StockCostDetailsTableKlineLand(context);
      this.klineDetailsTableLand.setVisibility(8);
      this.contentLayout.addView(this.klineDetailsTableLand, itemParams);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(matchParent, matchParent);
      this.addView(this.contentLayout, layoutParams);
      // The overlay is added after the content layout, so when it is visible it draws over the
      // content and covers it.
      this.overlayLayout = new RelativeLayout(context);
      this.openButton = new TextView(context);
      // Unit 2 is scaled pixels (sp). Gravity 17 and rule 13 centre the text and place the button
      // in the middle of the overlay.
      this.openButton.setTextSize(2, 13.0F);
      this.openButton.setText("去开启");
      this.openButton.setGravity(17);
      layoutParams = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelOffset(R.dimen.dip85), this.getResources().getDimensionPixelOffset(R.dimen.dip25));
      layoutParams.addRule(13);
      this.overlayLayout.addView(this.openButton, layoutParams);
      layoutParams = new RelativeLayout.LayoutParams(matchParent, matchParent);
      this.overlayLayout.setVisibility(8);
      this.addView(this.overlayLayout, layoutParams);
      this.openButton.setOnClickListener(new android.view.View.OnClickListener() {
         public void onClick(View view) {
            // The cost views in both the kline and minute containers are shown only when
            // enableStockCost reports success. chartContainer must have been set by bindContainer
            // before the button is clicked.
            if(KChartParamManager.getInstance().enableStockCost(true)) {
               StockCostView.this.chartContainer.getKChartContainer().setChengBenViewVisiable(0);
               StockCostView.this.chartContainer.getMinChartContainer().setCostViewVisibility(0, true);
            }

         }
      });
      // Runs last so that every child already exists when the theme is applied.
      this.applyLookFace(ThemeManager.getInstance().getLookFace());
   }

   // Shows the landscape or portrait details table for the current chart type.
   public final void updateVisibility() {
      if(this.switchType == StockChartContainer.SwitchType.MIN_CHART) {
         // Orientation 1 is portrait. Any other value, including undefined, picks the landscape
         // table.
         if(this.getResources().getConfiguration().orientation != 1) {
            // The minute branch changes only the two minute tables. The kline branch hides both
            // minute tables and shows one kline table.
            this.minDetailsTable.setVisibility(8);
            this.minDetailsTableLand.setVisibility(0);
         } else {
            this.minDetailsTable.setVisibility(0);
            this.minDetailsTableLand.setVisibility(8);
         }
      } else if(this.getResources().getConfiguration().orientation != 1) {
         this.minDetailsTable.setVisibility(8);
         this.minDetailsTableLand.setVisibility(8);
         this.klineDetailsTable.setVisibility(8);
         this.klineDetailsTableLand.setVisibility(0);
      } else {
         this.minDetailsTable.setVisibility(8);
         this.minDetailsTableLand.setVisibility(8);
         this.klineDetailsTable.setVisibility(0);
         this.klineDetailsTableLand.setVisibility(8);
      }

   }

   public void applyLookFace(LookFace lookFace) {
      // WHITE gets its own colours and drawables. Every other face uses the dark set. Each child
      // then receives the face through its own method.
      if(lookFace == LookFace.WHITE) {
         this.backgroundColor = -1;
         this.textColor = -12686651;
         this.layoutBackgroundRes = R.drawable.stock_cost_nolimit_layout_bg_white;
         this.textBackgroundRes = R.drawable.stock_cost_nolimit_text_bg_white;
      } else {
         this.backgroundColor = -14276556;
         this.textColor = -12942377;
         this.layoutBackgroundRes = R.drawable.stock_cost_nolimit_layout_bg_black;
         this.textBackgroundRes = R.drawable.stock_cost_nolimit_text_bg_black;
      }

      this.setBackgroundColor(this.backgroundColor);
      if(this.overlayLayout != null) {
         this.overlayLayout.setBackgroundResource(this.layoutBackgroundRes);
      }

      if(this.openButton != null) {
         this.openButton.setBackgroundResource(this.textBackgroundRes);
         this.openButton.setTextColor(this.textColor);
      }

      if(this.minDetailsTable != null) {
         this.minDetailsTable.setLookFace(lookFace);
      }

      if(this.minDetailsTableLand != null) {
         this.minDetailsTableLand.applyLookFace(lookFace);
      }

      if(this.klineDetailsTable != null) {
         this.klineDetailsTable.applyTheme(lookFace);
      }

      if(this.klineDetailsTableLand != null) {
         this.klineDetailsTableLand.applyTheme(lookFace);
      }

      if(this.distributionView != null) {
         this.distributionView.applyLookFace(lookFace);
      }

   }

   public void bindContainer(StockChartContainer container, StockChartContainer.SwitchType type) {
      this.chartContainer = container;
      // switchType must be set before updateVisibility, because that method reads it to choose
      // which table to show.
      this.switchType = type;
      this.updateVisibility();
      // Only the table pair for the chosen type gets the container as its holder. The distribution
      // view gets both the container and the type.
      if(this.switchType == StockChartContainer.SwitchType.MIN_CHART) {
         this.minDetailsTable.setHolder(container);
         this.minDetailsTableLand.setHolder(container);
      } else {
         this.klineDetailsTable.setHolder(container);
         this.klineDetailsTableLand.setHolder(container);
      }

      this.distributionView.setData(container, type);
   }

   public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      super.onSizeChanged(width, height, oldWidth, oldHeight);
      // && binds tighter than ||, so the test passes on a positive changed height or a positive
      // changed width. For example, a width change from 800 to 1200 at the same height rechecks
      // the tables but does not notify the container.
      if(height > 0 && height != oldHeight || width > 0 && width != oldWidth) {
         this.updateVisibility();
         if(this.chartContainer != null && height > 0 && height != oldHeight) {
            this.chartContainer.onStockCostViewHeightChanged();
         }
      }

   }

   public void refresh() {
      this.refreshDetails();
   }

   /**
    * Refreshes both orientations of the current type's tables, whether or not they are shown.
    * postInvalidate may be called from any thread.
    */
   public void refreshDetails() {
      if(this.switchType == StockChartContainer.SwitchType.MIN_CHART) {
         this.minDetailsTableLand.refresh();
         this.minDetailsTable.updateCostTable();
      } else {
         this.klineDetailsTableLand.refreshData();
         this.klineDetailsTable.refreshData();
      }

      this.distributionView.postInvalidate();
   }

   // Stores the height and posts a delayed height adjustment, replacing any pending one.
   public void scheduleTitleHeight(int height) {
      this.titleHeight = height;
      // Dropping any pending message merges rapid calls into one resize that uses the last height.
      // For example, calls with 180 and then 200, 50 ms apart, give a single adjustment to 200.
      this.heightHandler.removeMessages(0);
      this.heightHandler.sendEmptyMessageDelayed(0, 100L);
   }

   /**
    * Only forwards the height to the distribution view. It neither stores titleHeight nor resizes
    * the children, unlike scheduleTitleHeight.
    */
   public void setTitleHeight(int height) {
      this.distributionView.setTitleHeight(height);
   }

   public void setVisibility(int visibility) {
      // The overlay is re-evaluated only when the view becomes VISIBLE. It shows only for a bound
      // minute chart while the stock-cost setting is disabled. Other visibility values leave the
      // overlay as it was.
      if(visibility == 0) {
         if(this.chartContainer != null && this.switchType == StockChartContainer.SwitchType.MIN_CHART && !KChartParamManager.getInstance().isStockCostEnabled()) {
            this.overlayLayout.setVisibility(0);
         } else {
            this.overlayLayout.setVisibility(8);
         }
      }

      super.setVisibility(visibility);
   }

}
