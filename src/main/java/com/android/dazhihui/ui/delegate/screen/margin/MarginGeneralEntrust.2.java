package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.delegate.view.minchart.TradeMinChartTreadPrice;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import net.sydalor.ApiResult;
import app.trade.protocol.TradeConfig;
import app.trade.delegate.main.BaseTradeFragment;
import trade.entrust.list.EntrustCcAdapter;
import trade.entrust.list.MinChartCallback;
import trade.entrust.list.RalraTorAdapter;
import app.trade.querymenu.view.TradeQueryView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.margin.ui.KeyboardHelper2;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.MarketCodes;
import app.util.PriceLimits;
import app.util.StockClassifier;

import java.lang.reflect.Method;
import java.util.Vector;

public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter>
		implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeQueryView, TransferView {
	public static final String[] repayItems = {"还款总额", "还款利息"};
	public static boolean needRefresh = false;
	public TableLayoutGroup holdingTable;
	public MinChartCallback entrustHelper;
	public String stockName;
	public String businessCode;
	public String[] holdingHeaders;
	public FrameLayout buySellContainer;
	public String selectedStockCode;
	public String entrustPrice;
	public DropDownEditTextView priceInput;
	public String availableQty;
	public BuySellFiveWidget buySellFiveWidget;
	public KeyboardHelper2 inputScroller;
	public TradeMinChartTreadPrice minChartView;
	public KeyboardQuantityUtil keyboardQuantityUtil;
	public TradeStockFuzzyQueryView stockFuzzyQueryView;
	public LinearLayout buyPanelLayout;
	public int marketType;
	public LinearLayout headerLayout;
	public long flagBits;
	public String creditLimit;
	public RecyclerView accountRecycler;
	public ImageView arrowIcon;
	public EntrustCcAdapter entrustCcAdapter;
	public TextView amountLabel;
	public TextView commissionLabel;
	public TextView availableText;
	public Button entrustBtn;
	public StockVo stockVo;
	public TextView amountText;
	public TextView extraHintText;
	public boolean autoFillPrice;
	public boolean hasExtraLayouts;
	public TextView creditLimitText;
	public TextView unitHintText;
	public String accountCode;
	public EditText priceEdit;
	public TextView availableLabel2;
	public Vector<Integer> colorList;
	public Vector<String[]> entrustRows;
	public View dividerView;
	public Vector<String[]> holdingRows;
	public RalraTorAdapter orderPanel;
	public TextView rateText;
	public int entrustType;
	public ImageView clearIcon;
	public String stockCode;
	public TableLayoutGroup entrustTable;
	public String marketCode2;
	public int decimalLen;
	public RelativeLayout bottomBarLayout2;
	public final String defaultTitle;
	public int activeIndex;
	public String entrustNumber;
	public String[] entrustHeaders;
	public boolean isMarginAccount;
	public String bankName;
	public boolean isFirstLoad;
	public int entrustType2;

	/**
	 * Background poller. Each pass sleeps 500 ms and then advances both counters, so a tick value
	 * N is reached about N × 0.5 s after the thread starts.
	 */
	public class FiveGearHeartbeat extends Thread {
		public int priceTick = 0;
		public boolean priceRequestEnabled = false;
		public int realtimeTick = 0;
		public boolean realtimeRequestEnabled = false;

		@Override
		public void run() {
			Thread.currentThread().setName("PriceheartThread");
			// Loops for as long as isRunning returns false for this fragment.
			while (!MarginGeneralEntrust.isRunning(MarginGeneralEntrust.this)) {
				// The counters only grow here, so this matches a single pass: the second one,
				// about 0.5 s in. It fires again only if priceTick is reset to 1 from outside.
				if (priceRequestEnabled && priceTick == 1) {
					MarginGeneralEntrust.this.submitEntrust();
				}
				// This matches at tick 10, about 5 s after start, and then only if realtimeTick is
				// reset from outside.
				if (realtimeRequestEnabled && realtimeTick == 10) {
					MarginGeneralEntrust.this.requestRealtimePrice(false);
				}
				// An interrupt is swallowed and the loop keeps going, so interrupting the thread
				// does not stop it.
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.toString();
				}
				priceTick++;
				realtimeTick++;
			}
		}
	}

	public static TextView getAvailableText(MarginGeneralEntrust entrust) {
		return entrust.availableText;
	}

	public static TableLayoutGroup getEntrustTable(MarginGeneralEntrust entrust) {
		return entrust.entrustTable;
	}

	public static TextView getAmountText(MarginGeneralEntrust entrust) {
		return entrust.amountText;
	}

	public static void callResetEntrustData(MarginGeneralEntrust entrust) {
		entrust.resetEntrustData();
	}

	public static TextView getCommissionLabel(MarginGeneralEntrust entrust) {
		return entrust.commissionLabel;
	}

	public static String setSelectedStockCode(MarginGeneralEntrust entrust, String code) {
		entrust.selectedStockCode = code;
		return code;
	}

	public static TextView getAmountLabel(MarginGeneralEntrust entrust) {
		return entrust.amountLabel;
	}

	public static boolean callIsRepaymentPage(MarginGeneralEntrust entrust) {
		return entrust.isRepaymentPage();
	}

	public static void callSwitchPanelMode(MarginGeneralEntrust entrust, int mode) {
		entrust.switchPanelMode(mode);
	}

	public static Button getEntrustBtn(MarginGeneralEntrust entrust) {
		return entrust.entrustBtn;
	}

	public static String setEntrustNumber(MarginGeneralEntrust entrust, String number) {
		entrust.entrustNumber = number;
		return number;
	}

	public static TextView getCreditLimitText(MarginGeneralEntrust entrust) {
		return entrust.creditLimitText;
	}

	public static boolean callIsFundCode(MarginGeneralEntrust entrust) {
		return entrust.isFundCode();
	}

	public static TradeStockFuzzyQueryView getStockFuzzyQueryView(MarginGeneralEntrust entrust) {
		return entrust.stockFuzzyQueryView;
	}

	public static boolean callIsSpecialAccount(MarginGeneralEntrust entrust) {
		return entrust.isSpecialAccount();
	}

	public static String[] getEntrustHeaders(MarginGeneralEntrust entrust) {
		return entrust.entrustHeaders;
	}

	public static boolean callIsCreditCode(MarginGeneralEntrust entrust) {
		return entrust.isCreditCode();
	}

	public static void callClearStockInfo(MarginGeneralEntrust entrust) {
		entrust.clearStockInfo();
	}

	public static int getEntrustType2(MarginGeneralEntrust entrust) {
		return entrust.entrustType2;
	}

	public static String setEntrustPrice(MarginGeneralEntrust entrust, String price) {
		entrust.entrustPrice = price;
		return price;
	}

	public static TextView getRateText(MarginGeneralEntrust entrust) {
		return entrust.rateText;
	}

	public static MinChartCallback getEntrustHelper(MarginGeneralEntrust entrust) {
		return entrust.entrustHelper;
	}

	public static boolean callIsStockRepayMode(MarginGeneralEntrust entrust) {
		return entrust.isStockRepayMode();
	}

	public static boolean getMarginAccountFlag(MarginGeneralEntrust entrust) {
		return entrust.isMarginAccount;
	}

	public static boolean callIsMarketPriceMode(MarginGeneralEntrust entrust) {
		return entrust.isMarketPriceMode();
	}

	public static TradeMinChartTreadPrice getMinChartView(MarginGeneralEntrust entrust) {
		return entrust.minChartView;
	}

	public static String getAccountCode(MarginGeneralEntrust entrust) {
		return entrust.accountCode;
	}

	public static RecyclerView getAccountRecycler(MarginGeneralEntrust entrust) {
		return entrust.accountRecycler;
	}

	public static RalraTorAdapter getOrderPanel(MarginGeneralEntrust entrust) {
		return entrust.orderPanel;
	}

	public static EntrustCcAdapter getEntrustCcAdapter(MarginGeneralEntrust entrust) {
		return entrust.entrustCcAdapter;
	}

	public static boolean getAutoFillPrice(MarginGeneralEntrust entrust) {
		return entrust.autoFillPrice;
	}

	public static ImageView getArrowIcon(MarginGeneralEntrust entrust) {
		return entrust.arrowIcon;
	}

	public static Vector getColorList(MarginGeneralEntrust entrust) {
		return entrust.colorList;
	}

	public static TableLayoutGroup getHoldingTable(MarginGeneralEntrust entrust) {
		return entrust.holdingTable;
	}

	public static Vector getEntrustRows(MarginGeneralEntrust entrust) {
		return entrust.entrustRows;
	}

	public static String[] getHoldingHeaders(MarginGeneralEntrust entrust) {
		return entrust.holdingHeaders;
	}

	public static Vector getHoldingRows(MarginGeneralEntrust entrust) {
		return entrust.holdingRows;
	}

	/**
	 * Builds the "可卖" or "可买/可融" label from the quantity and a unit. It then picks the keyboard
	 * quantity strategy, which runs even when neither sell nor buy mode is active.
	 */
	public final void updateSellableText() {
		availableLabel2.setVisibility(View.VISIBLE);
		// Face value unit used in place of the quantity unit for bonds
		String sheetName;
		// bankName is used as the quantity unit. "张" maps to "百面额" and "手" maps to "千面额"; any
		// other value maps to an empty suffix.
		if (TextUtils.equals("张", bankName)) {
			sheetName = "百面额";
		} else if (TextUtils.equals("手", bankName)) {
			sheetName = "千面额";
		} else {
			sheetName = "";
		}
		if (isSellMode()) {
			if (availableQty != null) {
				// The face-value suffix is used directly only for type 3 or type 15 markets with
				// the bond face-value switch on. Every other case goes through the finer checks
				// below.
				if (!StockClassifier.isType3(marketType) && !StockClassifier.isType15(marketType) || !TradeConfig.useBondFaceValueUnit()) {
					if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(stockVo) && TradeConfig.useSheetFaceValueUnit()) {
						// parseIntOrZero is used so that an unparsable quantity shows as a number
						// rather than failing.
						availableLabel2.setText(String.format("可卖%s%s", CommonUtils.parseIntOrZero(availableQty), sheetName));
					} else if (!TextUtils.isEmpty(bankName)) {
						availableLabel2.setText(String.format("可卖%s%s", CommonUtils.parseIntOrZero(availableQty), bankName));
					} else if (StockClassifier.isType15(marketType)) {
						availableLabel2.setText(String.format("可卖%s张", CommonUtils.parseIntOrZero(availableQty)));
					} else {
						availableLabel2.setText(String.format("可卖%s股", CommonUtils.parseIntOrZero(availableQty)));
					}
				} else {
					availableLabel2.setText(String.format("可卖%s%s", CommonUtils.parseIntOrZero(availableQty), sheetName));
				}
			} else if (!StockClassifier.isType3(marketType) && !StockClassifier.isType15(marketType) || !TradeConfig.useBondFaceValueUnit()) {
				if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(stockVo) && TradeConfig.useSheetFaceValueUnit()) {
					availableLabel2.setText(String.format("可卖--%s", sheetName));
				} else if (!TextUtils.isEmpty(bankName)) {
					availableLabel2.setText(String.format("可卖--%s", bankName));
				} else if (StockClassifier.isType15(marketType)) {
					availableLabel2.setText("可卖--张");
				} else {
					availableLabel2.setText("可卖--股");
				}
			} else {
				availableLabel2.setText(String.format("可卖--%s", sheetName));
			}
		} else if (isBuyMode()) {
			String str;
			// entrustType 2 is shown as "可融"; every other buy type is shown as "可买".
			if (entrustType == 2) {
				str = "可融";
			} else {
				str = "可买";
			}
			if (availableQty != null) {
				if (!StockClassifier.isType3(marketType) && !StockClassifier.isType15(marketType) || !TradeConfig.useBondFaceValueUnit()) {
					if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(stockVo) && TradeConfig.useSheetFaceValueUnit()) {
						availableLabel2.setText(String.format("%s%s%s", str, CommonUtils.parseIntOrZero(availableQty), sheetName));
					} else if (!TextUtils.isEmpty(bankName)) {
						availableLabel2.setText(String.format("%s%s%s", str, CommonUtils.parseIntOrZero(availableQty), bankName));
					} else {
						availableLabel2.setText(String.format("%s%s股", str, CommonUtils.parseIntOrZero(availableQty)));
					}
				} else {
					availableLabel2.setText(String.format("%s%s%s", str, CommonUtils.parseIntOrZero(availableQty), sheetName));
				}
			} else if (!StockClassifier.isType3(marketType) && !StockClassifier.isType15(marketType) || !TradeConfig.useBondFaceValueUnit()) {
				if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(stockVo) && TradeConfig.useSheetFaceValueUnit()) {
					availableLabel2.setText(String.format("%s--%s", str, sheetName));
				} else if (!TextUtils.isEmpty(bankName)) {
					availableLabel2.setText(String.format("%s--%s", str, bankName));
				} else {
					availableLabel2.setText(str + "--股");
				}
			} else {
				availableLabel2.setText(String.format("%s--%s", str, sheetName));
			}
		}
		// The order sets precedence. A fund code always gets the fixed 200 lot, even if it would
		// also match a later branch.
		if (isFundCode()) {
			keyboardQuantityUtil.useFixedLot200Strategy();
		} else if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(stockVo)) {
			keyboardQuantityUtil.setSheetUnit(bankName);
		} else if (isCreditCode() && StockClassifier.isType66Or67(entrustType2)) {
			keyboardQuantityUtil.useFixedLot100Strategy();
		} else {
			keyboardQuantityUtil.useDefaultStrategy();
		}
	}

	// Keeps the system soft keyboard from showing when the field gets focus
	public final void disableSoftKeyboard(EditText editText) {
		if (Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(0);
		} else {
			// 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, which keeps the keyboard closed for the whole
			// window, not only this field.
			getActivity().getWindow().setSoftInputMode(3);
			Method setShowSoftInputOnFocus = null;
			try {
				setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
			} catch (Exception e) {
				try {
					setShowSoftInputOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
				} catch (NoSuchMethodException e1) {
				}
			}
			if (setShowSoftInputOnFocus != null) {
				setShowSoftInputOnFocus.setAccessible(false);
				try {
					setShowSoftInputOnFocus.invoke(editText, Boolean.FALSE);
				} catch (Exception e) {
					editText.setInputType(0);
				}
			} else {
				editText.setInputType(0);
			}
		}
	}

	@Override
	public void onRequestError(ApiResult result) {
		// Clears the active selection before the dialog, so a later result is not treated as
		// belonging to the failed request.
		activeIndex = -1;
		TradeConfig.showErrorDialog(result.getDataHolder().getString("6274"), getActivity(), result.getDataHolder());
	}

	/**
	 * Switches the price field to protective-limit entry and fills in the limit text when it
	 * applies. The field is then made editable and focused.
	 */
	public void enableOrderInput() {
		priceInput.setVisibility(View.VISIBLE);
		priceEdit.setEnabled(true);
		priceEdit.setHint("保护限价");
		priceEdit.setText("");
		if (!isCreditCode() && TradeConfig.isPriceLimitHintEnabled()) {
			try {
				// The price step follows decimalLen: 4 gives 0.0001, 3 gives 0.001, and any other
				// value gives 0.01.
				String unit = "0.01";
				if (decimalLen == 4) {
					unit = "0.0001";
				} else if (decimalLen == 3) {
					unit = "0.001";
				}
				if (stockVo != null) {
					String limitText = PriceLimits.getLimitDisplay(stockVo, entrustType,
							(flagBits >>> 16 & 1L) == 1L, marketCode2, unit,
							formatVolume(stockVo.getZtTradeValue(), decimalLen),
							formatVolume(stockVo.getDtTradeValue(), decimalLen));
					priceEdit.setText(limitText);
				}
			} catch (Exception e) {
			}
		}
		bottomBarLayout2.setVisibility(View.VISIBLE);
		// entrustType 1, 3 and 5 keep their known quantity. Other types drop it to null and 0, and
		// the label is then either recomputed or hidden, depending on the feature switch.
		if (entrustType != 3 && entrustType != 5 && entrustType != 1) {
			availableQty = null;
			keyboardQuantityUtil.setAvailableQuantity(0);
			if (FeatureSwitches.isMarketPriceGetCount()) {
				updateSellableText();
			} else {
				availableLabel2.setVisibility(View.INVISIBLE);
			}
		} else {
			availableLabel2.setVisibility(View.VISIBLE);
		}
		buyPanelLayout.setEnabled(true);
		headerLayout.setEnabled(true);
		buySellFiveWidget.setEnable(true);
		priceEdit.setFocusable(true);
		priceEdit.setFocusableInTouchMode(true);
		priceEdit.requestFocus();
		if (inputScroller != null) {
			inputScroller.bindEditText(priceEdit);
		}
	}

	@Override
	public void onQuery12124Result(Bean12124 bean) {
		// The button is updated before the empty check, so an empty result still re-enables it and
		// leaves creditLimit unchanged.
		updateEntrustButton(true, true);
		if (bean.getDataHolder().getRowCount() == 0) {
			return;
		}
		creditLimit = bean.getStr1568();
		// On the repayment page the value is stored but not shown.
		if (!isRepaymentPage()) {
			creditLimitText.setText(creditLimit == null ? "--" : creditLimit);
		}
	}

	public void setEntrustHelper(MinChartCallback helper) {
		entrustHelper = helper;
	}

	/**
	 * Fills the lower and upper price hints, but only for entrust types other than 3, 4 and 5 and
	 * for the listed business codes.
	 */
	public final void updatePriceHints() {
		if (!TradeConfig.isPriceLimitHintEnabled()) {
			return;
		}
		if (entrustType != 4 && entrustType != 5 && entrustType != 3) {
			if (MarketCodes.isType128Or129(businessCode)
					|| MarketCodes.isType130(businessCode)
					|| MarketCodes.isType131Or138Or139(businessCode)
					|| MarketCodes.isType132(businessCode)) {
				String unit = "0.01";
				if (decimalLen == 4) {
					unit = "0.0001";
				} else if (decimalLen == 3) {
					unit = "0.001";
				}

				if (entrustType == 0 || entrustType == 2) {

					if (stockVo != null) {
						// A lower-limit value of 1 is shown as "--" instead of a price.
						if (stockVo.getDtTradeValue() == 1) {
							amountLabel.setText("--");
						} else {
							amountLabel.setText(formatVolume(stockVo.getDtTradeValue(), decimalLen));
						}

						String ztPrice = formatVolume(stockVo.getZtTradeValue(), decimalLen);
						// The buy side tries depth price (0, 4) first and then (1, 0). The sell
						// branch below tries them in the reverse order. Both fall back to the
						// current price.
						String currentPx = PriceLimits.firstValidPrice(
								PriceLimits.getDepthPrice(stockVo, 0, 4),
								PriceLimits.getDepthPrice(stockVo, 1, 0),
								marketCode2, formatVolume(stockVo.getCp(), decimalLen));
						String upperLimit = PriceLimits.calcUpperLimit(businessCode, ztPrice, currentPx, unit);
						if (TextUtils.isEmpty(upperLimit)) {
							commissionLabel.setText("--");
						} else {
							commissionLabel.setText(PriceLimits.roundToScale(decimalLen, upperLimit));
						}
					}
				} else if (entrustType == 1) {

					if (stockVo != null) {
						// An upper-limit value of 9999999 is shown as "--" instead of a price.
						if (stockVo.getZtTradeValue() == 9999999) {
							commissionLabel.setText("--");
						} else {
							commissionLabel.setText(formatVolume(stockVo.getZtTradeValue(), decimalLen));
						}

						String dtPrice = formatVolume(stockVo.getDtTradeValue(), decimalLen);
						String currentPx = PriceLimits.firstValidPrice(
								PriceLimits.getDepthPrice(stockVo, 1, 0),
								PriceLimits.getDepthPrice(stockVo, 0, 4),
								marketCode2, formatVolume(stockVo.getCp(), decimalLen));
						String lowerLimit = PriceLimits.calcLowerLimit(businessCode, dtPrice, currentPx, unit);
						if (TextUtils.isEmpty(lowerLimit)) {
							amountLabel.setText("--");
						} else {
							amountLabel.setText(PriceLimits.roundToScale(decimalLen, lowerLimit));
						}
					}
				}

			}
		}
	}

	/**
	 * Shown: the header is centred between ll_dt and tv_limit, and the extra hint is pinned right;
	 * the unit hint is made visible only for entrust types 4 and 5. Hidden: the header is
	 * right-aligned and both hints are removed from layout.
	 */
	public final void layoutHintBar(boolean shown) {
		if (shown) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ll_dt);
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_limit);
			headerLayout.setLayoutParams(layoutParams);
			headerLayout.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			hintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			extraHintText.setLayoutParams(hintParams);
			extraHintText.setVisibility(View.VISIBLE);
			if (entrustType == 4 || entrustType == 5) {
				unitHintText.setVisibility(View.VISIBLE);
			}

		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			headerLayout.setLayoutParams(layoutParams);
			headerLayout.setGravity(Gravity.RIGHT);
			extraHintText.setVisibility(View.GONE);
			unitHintText.setVisibility(View.GONE);
		}
	}

	public final void ensureBuySellWidget() {
		// Adds the widget only to an empty container, so repeated calls do not add it again.
		if (buySellContainer.getChildCount() == 0) {
			prepareContainer(buySellContainer);
			buySellContainer.addView(buySellFiveWidget);
		}
	}

	public final void refreshMode() {
		// Mode 2 applies when the extra layouts exist; otherwise mode 0 applies.
		int mode = hasExtraLayouts ? 2 : 0;
		switchPanelMode(mode);
	}
}
