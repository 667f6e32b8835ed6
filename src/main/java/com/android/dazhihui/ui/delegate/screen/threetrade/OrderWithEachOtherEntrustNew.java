/*
 * Runs the screen for entering a negotiated order against a named counterparty. The user picks a
 * shareholder account, a six-digit stock code, a price and a quantity, and fills in the agreement
 * number, the counterparty seat and the counterparty account, then confirms. Choosing a stock
 * sends a trade quote request; its reply selects the matching account row, sets a default price
 * and starts a one-off snapshot request and a repeating depth request, whose replies fill the
 * level, delivery mode and three-level bid/ask panel. A background RefreshThread turns price edits
 * into a debounced available-quantity check. Confirming submits the order directly, or on the buy
 * screen when logged in goes through SuitabilityFlow first, whose callbacks finish or cancel the
 * submission.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.reason.SuitabilityFlow;
import app.trade.querymenu.OrderInfo;
import app.margin.ui.BaseDialog;
import app.util.CanvasUtils;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.StockClassifier;

import java.util.ArrayList;

public class OrderWithEachOtherEntrustNew extends DelegateBaseActivity
    implements DzhHeader.ChildClickListener,
        DzhHeader.DzhHeaderTitleListener,
        SuitabilityFlow.ViewCallback,
        TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener {

  /**
   * Label above the quantity field; initFromIntent sets it to the action name followed by the word
   * for quantity.
   */
  public TextView operateNumText;
  public Button clearBtn;
  public ImageView priceAddBtn;
  public Button operateBtn;
  public EditText stockNumEt;
  public EditText priceEt;
  public TextView dealTypeText;
  public EditText contractNumEt;
  public EditText otherSeatEt;
  public EditText otherAccountEt;
  public ImageView priceReduceBtn;
  public ImageView numAddBtn;
  public TextView deliveryTypeText;
  public TextView xyText;
  public TextView stockAccountText;
  public LinearLayout zjLayout;
  public LinearLayout zdLayout;
  public LinearLayout zgLayout;
  public LinearLayout buy3Layout;
  public LinearLayout buy2Layout;
  public LinearLayout buy1Layout;
  public LinearLayout sell1Layout;
  public LinearLayout sell2Layout;
  public LinearLayout sell3Layout;
  public LinearLayout selfLayout;
  public TextView buy1PriceText;
  public TextView buy1NumText;
  public TextView buy2PriceText;
  public TextView buy2NumText;
  public TextView buy3NumText;
  public TextView buy3PriceText;
  public TextView sell1PriceText;
  public TextView sell1NumText;
  public TextView sell2PriceText;
  public TextView sell2NumText;
  public TextView sell3PriceText;
  public TextView sell3NumText;
  public TextView zjText;
  public TextView zgText;
  public TextView zdText;

  public TextView xiweiText;
  public LinearLayout avaCountLayout;
  public EditText avaCountEt;
  public TextView avaCountNameText;
  /**
   * Quote-server requests built in startPeriodicRequests: the snapshot is sent once per stock,
   * while the depth request is registered as the auto request and repeats on a 5000 ms period.
   */
  public NioRequest depthRequest;
  public NioRequest snapshotRequest;

  /**
   * Trade requests are kept as fields because handleResponse tells the replies apart by comparing
   * the finished request with each field by reference, so each must be overwritten only by a new
   * send of the same kind.
   */
  public TradeRequest accountRequest;
  public TradeRequest quoteRequest = null;
  public TradeRequest checkRequest;
  public TradeRequest entrustRequest = null;

  public TradeStockFuzzyQueryView stockQueryView;

  public ImageView numReduceBtn;

  /**
   * Background ticker that debounces price edits into check requests; created and started in
   * initFromIntent and dropped in onDestroy.
   */
  public RefreshThread refreshThread;

  /**
   * Volatile because RefreshThread reads it on its own thread while the UI thread writes it. It
   * starts true so initFromIntent starts the thread exactly once, and onDestroy sets it back to
   * true so the loop ends after its current sleep.
   */
  public volatile boolean threadStopped = true;

  /**
   * Comes from the "bjs_type" intent extra; it picks which disabled-trade tip is shown, and it
   * gates the renaming of account entries in the snapshot handler and in resetAllFields.
   */
  public boolean isBjs = false;

  public DropDownEditTextView accountSpinner;

  public DzhHeader header;
  public String title;
  /**
   * Value 8 is treated as buy and 9 as sell throughout. For labels any value other than 8 falls to
   * sell, while sendCheckRequest sends nothing for values other than 8 or 9.
   */
  public int screenId;
  /**
   * Kind of the last trade request sent, or -1 when none is outstanding. handleTimeout and
   * netException read it to choose their message, onKeyDown reads it to hold the back key during a
   * submit, and every response resets it.
   */
  public int pendingRequest = -1;

  public String lastStockCode;

  /**
   * Number of decimal places for quote-server integer prices, read from the snapshot reply and
   * used by formatWithScale when showing depth and reference prices.
   */
  public int decimalPlaces;

  private static final int PRICE_PRECISION_DEFAULT = 2;
  private static final int PRICE_PRECISION_SPECIAL = 3;
  /**
   * Step used by the price buttons: 2 means 0.01, 3 means 0.001, and any other value falls back to
   * 0.01. It comes from quote field 3801 normally, or from the snapshot's decimalPlaces in the
   * special environment.
   */
  public int priceScale = PRICE_PRECISION_DEFAULT;

  public final int initFlag = 1;

  public String pendingTip = "";
  public String pendingTitle = "";

  /**
   * True when the feature flag equals SPECIAL_FLAG. The price step and the default price then come
   * from the snapshot and depth replies instead of the trade quote reply, and the disabled-trade
   * checks are skipped.
   */
  public boolean isSpecialEnv = false;
  private static final int SPECIAL_FLAG = 8661;
  /**
   * Level values from the snapshot reply mapped to the basic-layer and innovation-layer labels in
   * handleResponse.
   */
  private static final int LAYER_BASE = 1;
  private static final int LAYER_STAR = 2;

  /**
   * Optional code from the "scode" extra, quoted at start-up without waiting for a search pick;
   * accountCode comes from "saccount" and overrides the automatic account choice after a quote
   * reply.
   */
  public String initialStockCode = null;
  public String accountCode = null;

  @Override
  public void init(Bundle savedInstanceState) {
    // The order of these steps matters: views must be bound before listeners are attached, and
    // initFromIntent needs both the header and the spinner before it configures them.
    setContentView(R.layout.order_eachother_layout_new);
    findViews();
    setupListeners();
    initFromIntent();
    clearInputFields();
    // A code passed in by the launcher goes into the query view and into stockCode directly, so
    // the quote request can go out at once with whatever marketCode holds, which is null at start.
    if (initialStockCode != null) {
      stockQueryView.setStockCode(initialStockCode);
      stockCode = initialStockCode;
      requestQuoteData();
    }

    // Independent of the quote; its reply fills holdingRows, which refreshRowQuoteView needs
    // before it can show the account and seat of the selected row.
    requestAccountInfo();
  }

  /**
   * Binds the view fields from order_eachother_layout_new; it must run before setupListeners and
   * initFromIntent, which dereference these fields without null checks.
   */
  public final void findViews() {
    header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
    accountSpinner = (DropDownEditTextView) findViewById(R.id.account_spinner1);
    stockQueryView = (TradeStockFuzzyQueryView) findViewById(R.id.fuzzy_query_code);
    avaCountEt = (EditText) findViewById(R.id.et_ava_count);
    avaCountNameText = (TextView) findViewById(R.id.tv_ava_count_name);
    avaCountLayout = (LinearLayout) findViewById(R.id.ll_ava_count);
    deliveryTypeText = (TextView) findViewById(R.id.tv_zrfs);
    dealTypeText = (TextView) findViewById(R.id.tv_cj);
    stockNumEt = (EditText) findViewById(R.id.stock_operate_et);
    priceEt = (EditText) findViewById(R.id.price_et);
    numReduceBtn = (ImageView) findViewById(R.id.num_reduce_btn);
    numAddBtn = (ImageView) findViewById(R.id.num_add_btn);
    priceReduceBtn = (ImageView) findViewById(R.id.price_reduce_btn);
    priceAddBtn = (ImageView) findViewById(R.id.price_add_btn);
    contractNumEt = (EditText) findViewById(R.id.contract_num_et);
    otherSeatEt = (EditText) findViewById(R.id.other_xiwei_et);
    otherAccountEt = (EditText) findViewById(R.id.other_account_et);
    operateNumText = (TextView) findViewById(R.id.operate_num_text);
    operateBtn = (Button) findViewById(R.id.operate_btn);
    clearBtn = (Button) findViewById(R.id.clear_btn);
    xyText = (TextView) findViewById(R.id.tv_xy);
    zjText = (TextView) findViewById(R.id.tv_zj);
    zgText = (TextView) findViewById(R.id.tv_zg);
    zdText = (TextView) findViewById(R.id.tv_zd);
    buy1PriceText = (TextView) findViewById(R.id.tv_buy1_price);
    buy1NumText = (TextView) findViewById(R.id.tv_buy1_num);

    buy2PriceText = (TextView) findViewById(R.id.tv_buy2_price);
    buy2NumText = (TextView) findViewById(R.id.tv_buy2_num);

    buy3PriceText = (TextView) findViewById(R.id.tv_buy3_price);
    buy3NumText = (TextView) findViewById(R.id.tv_buy3_num);

    sell1PriceText = (TextView) findViewById(R.id.tv_sell1_price);
    sell1NumText = (TextView) findViewById(R.id.tv_sell1_num);

    sell2PriceText = (TextView) findViewById(R.id.tv_sell2_price);
    sell2NumText = (TextView) findViewById(R.id.tv_sell2_num);

    sell3PriceText = (TextView) findViewById(R.id.tv_sell3_price);
    sell3NumText = (TextView) findViewById(R.id.tv_sell3_num);

    zjLayout = (LinearLayout) findViewById(R.id.ll_zj);
    zgLayout = (LinearLayout) findViewById(R.id.ll_zg);
    zdLayout = (LinearLayout) findViewById(R.id.ll_zd);

    buy1Layout = (LinearLayout) findViewById(R.id.ll_buy1);
    buy2Layout = (LinearLayout) findViewById(R.id.ll_buy2);
    buy3Layout = (LinearLayout) findViewById(R.id.ll_buy3);

    sell1Layout = (LinearLayout) findViewById(R.id.ll_sell1);
    sell2Layout = (LinearLayout) findViewById(R.id.ll_sell2);
    sell3Layout = (LinearLayout) findViewById(R.id.ll_sell3);
    stockAccountText = (TextView) findViewById(R.id.tv_stockAccount);
    xiweiText = (TextView) findViewById(R.id.tv_xiwei);
    selfLayout = (LinearLayout) findViewById(R.id.linear_self);
  }

  /**
   * Attaches the handlers for the query view, the clear and submit buttons, the account spinner,
   * the price watcher, the quantity and price steppers, and the tappable quote rows. The steppers
   * act only once a full six-character code and a stock name are present, and the quote rows copy
   * their shown price into the price field.
   */
  public final void setupListeners() {
    stockQueryView.setTradeStockFuzzyQueryListener(this);
    clearBtn.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            clearInputFields();
          }
        });

    // A new spinner index refreshes the shown shareholder account and seat from holdingRows for
    // that row.
    accountSpinner.setOnItemChangeListener(
        new DropDownEditTextView.ItemChangeListener() {
          @Override
          public void onItemChanged(String newItem, int index) {
            refreshRowQuoteView(index);
          }
        });

    operateBtn.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            // All five fields must be non-empty first, and only then must the code be exactly six
            // characters; each failure shows a toast and returns without opening the confirmation
            // dialog.
            if (stockQueryView.getmEtCode().getText().length() != 0
                && contractNumEt.getText().length() != 0
                && stockNumEt.getText().length() != 0
                && otherSeatEt.getText().length() != 0
                && otherAccountEt.getText().length() != 0) {
              if (stockQueryView.getmEtCode().getText().length() != 6) {
                showShortToast("　　股票代码须为完整 6 位。");
                return;
              } else {
                showConfirmDialog();
              }
            } else {
              showShortToast("　　股票代码、成交约定号、对方席位、对方股东号、数量都必须填写。");
            }
          }
        });
    priceEt.addTextChangedListener(
        new TextWatcher() {
          // Once a stock name is known, each non-empty price edit restarts the refresh thread's
          // count and marks a check as pending. The check therefore goes out only after four quiet
          // 500 ms ticks, about two seconds, and a further edit in that window restarts the wait.
          public void afterTextChanged(Editable s) {
            if (s.length() > 0
                && Functions.nonNull(stockQueryView.getStockName()).length() > 0) {
              refreshThread.tickCount = 0;
              refreshThread.refreshPending = true;
            }
          }

          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    numReduceBtn.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            // Every stepper returns early unless stockCode has six characters, which also keeps
            // the two-character substring calls below in range.
            if (stockCode.length() != 6) {
              return;
            }
            if (Functions.nonNull(stockQueryView.getStockName()).length() > 0) {
              // An empty quantity is left empty by the minus button; only the plus button seeds a
              // first value.
              if (stockNumEt.getText().toString() == null
                  || stockNumEt.getText().toString().equals("")) {

              } else {
                int num = CanvasUtils.parseInt(stockNumEt.getText().toString());
                // Lot size rule shared with the plus button: convertible stocks step by 10; codes
                // starting 83, 43, 82 or 87 step by 1000; so do SO or BJ markets, but only when
                // the account is privileged and the feature switch is on, because && binds tighter
                // than ||; everything else steps by 100.
                if (isConvertible) {
                  if (num >= 10) {
                    stockNumEt.setText(num - 10 + "");
                  }
                } else {
                  if (stockCode.substring(0, 2).equals("83")
                      || stockCode.substring(0, 2).equals("43")
                      || stockCode.substring(0, 2).equals("82")
                      || stockCode.substring(0, 2).equals("87")
                      || ("SO".equals(marketCode) || "BJ".equals(marketCode))
                          && isPrivilegedAccount
                          && FeatureSwitches.isSupportBjSoConvertibleBond()) {
                    // The value never goes below zero: with step 100, 150 becomes 50, and a
                    // further press leaves 50 unchanged because 50 is less than 100.
                    if (num >= 1000) {
                      stockNumEt.setText(num - 1000 + "");
                    }
                  } else {
                    if (num >= 100) {
                      stockNumEt.setText(num - 100 + "");
                    }
                  }
                }
              }
            }
          }
        });

    numAddBtn.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            if (stockCode.length() != 6) {
              return;
            }
            if (Functions.nonNull(stockQueryView.getStockName()).length() > 0) {
              if (stockNumEt.getText().toString() == null
                  || stockNumEt.getText().toString().equals("")) {
                // An empty field is seeded with one lot, for example 1000 for a code starting 83,
                // and 100 for an ordinary code.
                if (isConvertible) {
                  stockNumEt.setText(10 + "");
                } else {
                  if (stockCode.substring(0, 2).equals("83")
                      || stockCode.substring(0, 2).equals("43")
                      || stockCode.substring(0, 2).equals("82")
                      || stockCode.substring(0, 2).equals("87")
                      || ("SO".equals(marketCode) || "BJ".equals(marketCode))
                          && isPrivilegedAccount
                          && FeatureSwitches.isSupportBjSoConvertibleBond()) {
                    stockNumEt.setText(1000 + "");
                  } else {
                    stockNumEt.setText(100 + "");
                  }
                }
              } else {
                // A filled field grows by one lot, for example 1000 becomes 2000 when the lot size
                // is 1000.
                int num = CanvasUtils.parseInt(stockNumEt.getText().toString());
                if (isConvertible) {
                  stockNumEt.setText(num + 10 + "");
                } else {
                  if (stockCode.substring(0, 2).equals("83")
                      || stockCode.substring(0, 2).equals("43")
                      || stockCode.substring(0, 2).equals("82")
                      || stockCode.substring(0, 2).equals("87")
                      || ("SO".equals(marketCode) || "BJ".equals(marketCode))
                          && isPrivilegedAccount
                          && FeatureSwitches.isSupportBjSoConvertibleBond()) {
                    stockNumEt.setText(num + 1000 + "");
                  } else {
                    stockNumEt.setText(num + 100 + "");
                  }
                }
              }
            }
          }
        });

    priceReduceBtn.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            if (stockCode.length() != 6) {
              return;
            }
            if (Functions.nonNull(stockQueryView.getStockName()).length() > 0) {
              if (priceEt.getText().toString() == null
                  || priceEt.getText().toString().equals("")) {
              } else {
                // The decrement happens only when the parsed price is above zero. The result is
                // reformatted to the step's precision, so 10.00 becomes 9.99 at scale 2 and 1.000
                // becomes 0.999 at scale 3.
                double or = CanvasUtils.parseDouble(priceEt.getText().toString());
                if (or > 0) {
                  switch (priceScale) {
                    case PRICE_PRECISION_DEFAULT:
                      {
                        priceEt.setText(
                            CanvasUtils.formatNumber(
                                CanvasUtils.parseDouble(priceEt.getText().toString()) - 0.01,
                                "0.00"));
                        break;
                      }
                    case PRICE_PRECISION_SPECIAL:
                      {
                        priceEt.setText(
                            CanvasUtils.formatNumber(
                                CanvasUtils.parseDouble(priceEt.getText().toString()) - 0.001,
                                "0.000"));
                        break;
                      }
                    default:
                      {
                        priceEt.setText(
                            CanvasUtils.formatNumber(
                                CanvasUtils.parseDouble(priceEt.getText().toString()) - 0.01,
                                "0.00"));
                        break;
                      }
                  }
                }
              }
            }
          }
        });

    priceAddBtn.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            if (stockCode.length() != 6) {
              return;
            }
            if (Functions.nonNull(stockQueryView.getStockName()).length() > 0) {
              if (priceEt.getText().toString() == null
                  || priceEt.getText().toString().equals("")) {
                // An empty price starts at "0.01" whatever the scale; a later press at scale 3
                // then reads it and gives "0.011".
                priceEt.setText("0.01");
              } else {
                // The case labels are the precision constants, so only scales 2 and 3 are
                // distinct; for example "5" at scale 3 becomes "5.001".
                switch (priceScale) {
                  case PRICE_PRECISION_DEFAULT:
                    {
                      priceEt.setText(
                          CanvasUtils.formatNumber(
                              CanvasUtils.parseDouble(priceEt.getText().toString()) + 0.01,
                              "0.00"));
                      break;
                    }
                  case PRICE_PRECISION_SPECIAL:
                    {
                      priceEt.setText(
                          CanvasUtils.formatNumber(
                              CanvasUtils.parseDouble(priceEt.getText().toString()) + 0.001,
                              "0.000"));
                      break;
                    }
                  default:
                    {
                      priceEt.setText(
                          CanvasUtils.formatNumber(
                              CanvasUtils.parseDouble(priceEt.getText().toString()) + 0.01,
                              "0.00"));
                      break;
                    }
                }
              }
            }
          }
        });
    /** 最新 */
    zjLayout.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // Tapping a quote row copies its text into the price field, skipping the empty text
            // and the "--" placeholder that resetAllFields and formatWithScale write when there is
            // no value. The new price fires the price watcher and so schedules a fresh check.
            if (TextUtils.isEmpty(zjText.getText().toString())
                || "--".equals(zjText.getText().toString())) {
              return;
            }
            priceEt.setText(zjText.getText().toString());
          }
        });

    /** 最高 */
    zgLayout.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // Same rule as the latest-price row, applied to the high price.
            if (TextUtils.isEmpty(zgText.getText().toString())
                || "--".equals(zgText.getText().toString())) {
              return;
            }
            priceEt.setText(zgText.getText().toString());
          }
        });

    /** 最低 */
    zdLayout.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // Same rule, applied to the low price.
            if (TextUtils.isEmpty(zdText.getText().toString())
                || "--".equals(zdText.getText().toString())) {
              return;
            }
            priceEt.setText(zdText.getText().toString());
          }
        });

    /** 买一 */
    buy1Layout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Same copy rule for the first bid level; the second and third bid levels below follow
            // it too.
            if (TextUtils.isEmpty(buy1PriceText.getText().toString())
                || "--".equals(buy1PriceText.getText().toString())) {
              return;
            }
            priceEt.setText(buy1PriceText.getText().toString());
          }
        });

    /** 买二 */
    buy2Layout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (TextUtils.isEmpty(buy2PriceText.getText().toString())
                || "--".equals(buy2PriceText.getText().toString())) {
              return;
            }
            priceEt.setText(buy2PriceText.getText().toString());
          }
        });

    /** 买三 */
    buy3Layout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (TextUtils.isEmpty(buy3PriceText.getText().toString())
                || "--".equals(buy3PriceText.getText().toString())) {
              return;
            }
            priceEt.setText(buy3PriceText.getText().toString());
          }
        });

    /** 卖一 */
    sell1Layout.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // Same copy rule for the first ask level; the second and third ask levels below follow
            // it too.
            if (TextUtils.isEmpty(sell1PriceText.getText().toString())
                || "--".equals(sell1PriceText.getText().toString())) {
              return;
            }
            priceEt.setText(sell1PriceText.getText().toString());
          }
        });

    /** 卖二 */
    sell2Layout.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (TextUtils.isEmpty(sell2PriceText.getText().toString())
                || "--".equals(sell2PriceText.getText().toString())) {
              return;
            }
            priceEt.setText(sell2PriceText.getText().toString());
          }
        });

    /** 卖三 */
    sell3Layout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (TextUtils.isEmpty(sell3PriceText.getText().toString())
                || "--".equals(sell3PriceText.getText().toString())) {
              return;
            }
            priceEt.setText(sell3PriceText.getText().toString());
          }
        });
  }

  /**
   * Sends a function 11154 trade packet with no fields of its own. The listener is registered
   * before sending so that the reply reaches handleResponse, where it is matched by reference to
   * accountRequest and fills holdingRows.
   */
  public final void requestAccountInfo() {
    TradePacket tNJZHQueryPacket = TradeConfig.createPacket("11154");
    Packet[] accountPackets = new Packet[1];
    accountPackets[0] = new Packet(tNJZHQueryPacket.getData());
    accountRequest = new TradeRequest(accountPackets);
    registRequestListener(accountRequest);
    sendRequest(accountRequest);
  }

  /**
   * Reads the feature flag and the intent extras, starts the refresh thread, and sets the labels,
   * button style, header and account list for the buy or sell screen.
   */
  public final void initFromIntent() {
    if (FeatureSwitches.getFlag() == SPECIAL_FLAG) {
      isSpecialEnv = true;
    }

    refreshThread = new RefreshThread();
    // threadStopped starts true, so this guard starts the thread on the first call and then marks
    // it running.
    if (threadStopped) {
      refreshThread.start();
      threadStopped = false;
    }
    // The launching intent must carry extras, because they are read without a null check; screenId
    // 8 gives the buy wording and any other value gives the sell wording.
    Bundle extras = getIntent().getExtras();
    screenId = extras.getInt("screenId");
    isBjs = extras.getBoolean("bjs_type");
    initialStockCode = extras.getString("scode");
    accountCode = extras.getString("saccount");
    title = extras.getString("name");
    // actionName is also passed to the TradeConfig price helpers and used in the dialog title, so
    // it must stay one of these two labels.
    actionName = screenId == 8 ? "买入" : "卖出";
    operateNumText.setText(actionName + "数量");
    header.setup(this, this);

    // Spinner entries are added in the same order as TradeConfig.accountTable rows, each as the
    // type name, a space and the column 1 account, so a spinner position can index the table
    // directly in getAccountRow and handleResponse.
    ArrayList<String> accountNameList = new ArrayList<String>();
    if (TradeConfig.accountTable != null) {
      for (int i = 0; i < TradeConfig.accountTable.length; i++) {
        accountNameList.add(TradeConfig.getAccountTypeName(TradeConfig.accountTable[i][0]) + " "
            + TradeConfig.accountTable[i][1]);
      }
    }
    accountSpinner.setVisibility(View.VISIBLE);
    accountSpinner.setEditable(false);
    accountSpinner.setDataAndSelect(accountNameList, 0, true);
    if (actionName != null) {
      operateBtn.setText(actionName);
    }
    if (screenId == 8) {
      operateBtn.setBackgroundResource(R.drawable.wt_button_buy);
    } else {
      operateBtn.setBackgroundResource(R.drawable.wt_button_sell);
    }
    stockQueryView.getmEtCode().setBackgroundResource(R.color.transparent);

    // The available-quantity row is shown only for screen 8 or 9, which are also the only screens
    // for which sendCheckRequest fills it.
    if (screenId == 8) {
      avaCountLayout.setVisibility(View.VISIBLE);
      avaCountNameText.setText("可买数量");
    } else if (screenId == 9) {
      avaCountLayout.setVisibility(View.VISIBLE);
      avaCountNameText.setText("可卖数量");
    }
    if (FeatureSwitches.getFlag() == 8650){
      selfLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Shows a table of the account, name, code, quantity, price, agreement number, counterparty seat
   * and counterparty account. On confirm, a buy while logged in stores the selected row and starts
   * a fresh SuitabilityFlow with the code and that row's columns 0 and 1. Any other case submits
   * at once with no tip message.
   */
  public final void showConfirmDialog() {
    final DialogModel alert = DialogModel.create();
    alert.add("股东账号:", accountSpinner.getCurrentItem());
    alert.add("股票名称:", stockQueryView.getStockName());
    alert.add("股票代码:", stockQueryView.getmEtCode().getText().toString());
    alert.add("委托数量:", stockNumEt.getText().toString());
    alert.add("委托价格:", priceEt.getText().toString());
    alert.add("成交约定号:", contractNumEt.getText().toString());
    alert.add("对方席位号:", otherSeatEt.getText().toString());
    alert.add("对方股东号:", otherAccountEt.getText().toString());
    BaseDialog dialog = new BaseDialog();
    dialog.setTitle(actionName + "确认");
    dialog.setTableRows(alert.getTableList());
    dialog.setConfirmButton(
        getString(R.string.confirm), new BaseDialog.ConfirmListener() {
          @Override
          public void onListener() {
            if (screenId == 8
                && FeatureSwitches.isLoggedIn()) {
              selectedRow = getAccountRow();
              SuitabilityFlow.getInstance().resetState();
              SuitabilityFlow.getInstance().startFlow(OrderWithEachOtherEntrustNew.this,OrderWithEachOtherEntrustNew.this,stockQueryView.getmEtCode().getText().toString(), selectedRow[0], selectedRow[1], "11","28","0");
            } else {
              submitOrder(null);
            }
          }
        });
    dialog.setCancelButton(getString(R.string.cancel), null);
    dialog.showInActivity(this);
  }

  /**
   * Returns the accountTable row at the spinner position; column 0 is the type code matched
   * against quote field 1021 and column 1 is the account number. An empty table gives three empty
   * strings, so callers can still read indexes 0 and 1.
   */
  public final String[] getAccountRow() {
    int selectedIndex = accountSpinner.getSelectedItemPosition();
    if (TradeConfig.accountTable.length == 0) {
      return new String[] {"", "", ""};
    }
    return TradeConfig.accountTable[selectedIndex];
  }

  /**
   * When the user returns to this screen while a suitability flow attached to this activity is
   * waiting, the check is resumed, but only if the user is still logged in.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (FeatureSwitches.isLoggedIn()) {
      if (SuitabilityFlow.getInstance().isAttachedTo(this) && SuitabilityFlow.getInstance().isWaiting()) {
        SuitabilityFlow.getInstance().continueCheck();
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The search key opens the stock search screen and then still falls through to the checks
    // below.
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      startActivity(SearchStockActivity.class);
    }

    // While a submit is outstanding, the back key shows a notice to check today's orders and
    // returns false without calling super, so the base activity does not act on that press.
    if (keyCode == KeyEvent.KEYCODE_BACK && pendingRequest == SUBMIT_REQUEST) {
      showMessage(
          "委托请求已发送，请查询当日委托，确认是否成功提交",
          true);
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Clears only the code and the three counterparty fields; price, quantity and the quote panel
   * are reset in resetAllFields.
   */
  public final void clearInputFields() {
    stockQueryView.clearCode();
    otherSeatEt.setText("");
    otherAccountEt.setText("");
    contractNumEt.setText("");
  }

  @Override
  public void onSearchRequested(String fuzzyResult) {
    // The fuzzy result is used as the code as it stands, and marketCode keeps whatever value the
    // previous selection left.
    stockCode = fuzzyResult;
    requestQuoteData();
  }

  @Override
  public void onInputChanged(CharSequence charSequence) {}

  /**
   * Ticks every 500 ms until threadStopped is set. When a check is pending and the count is
   * exactly 4, it posts sendCheckRequest to the UI thread. Since the count keeps rising past 4,
   * each reset of the count yields at most one post.
   */
  public class RefreshThread extends Thread {
    public volatile int tickCount = 0;
    public volatile boolean refreshPending = false;

    @Override
    public void run() {
      while (!threadStopped) {
        // The post runs later on the UI thread, where refreshPending is cleared. Because tickCount
        // moves on to 5 before the next test, a flag that is still set cannot cause a second post.
        if (refreshPending && tickCount == 4) {
          runOnUiThread(
              new Runnable() {
                public void run() {
                  sendCheckRequest();
                }
              });
        }
        try {
          // An interruption is swallowed and the loop goes on; only threadStopped ends it.
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.toString();
        }
        tickCount++;
      }
    }
  }

  /**
   * exchangeCode holds quote field 1021, and holdingRows holds rows of type, account and seat from
   * the account reply. prevClose is a raw integer price from the snapshot and is the reference for
   * colours. marketCode is a two-character prefix, and stockCode is the code without that prefix.
   */
  public String exchangeCode;
  public String[][] holdingRows;
  public int prevClose;
  public String[] selectedRow;
  public String marketCode;
  public String stockCode = "";
  public String lastPrice = "";
  public String lastPriceText;
  public String actionName = "";

  /**
   * The trade constants match the function codes passed to createPacket and are the values stored
   * in pendingRequest. The quote-server ones are written into each PacketWriter and compared with
   * responseData.type in handleResponse.
   */
  private static final int QUOTE_REQUEST = 11102;
  private static final int CHECK_REQUEST = 12124;
  private static final int SUBMIT_REQUEST = 12526;
  private static final int DEPTH_REQUEST = 2940;
  private static final int SNAPSHOT_REQUEST = 2939;

  /**
   * Sends function 11102 with the market in field 1003, empty when marketCode is null, and the
   * code in 1036. A successful reply with data goes on to startPeriodicRequests, so this is the
   * single entry point for loading a stock.
   */
  public void requestQuoteData() {
    if (stockCode == null) {
      return;
    }
    pendingRequest = QUOTE_REQUEST;
    TradePacket quotePacket = TradeConfig.createPacket("11102");
    quotePacket.set("1003", Functions.nonNull(marketCode));
    quotePacket.set("1036", stockCode);
    Packet[] quotePackets = new Packet[1];
    quotePackets[0] = new Packet(quotePacket.getData());
    quoteRequest = new TradeRequest(quotePackets);
    registRequestListener(quoteRequest);
    sendRequestWithDialog(quoteRequest, false);
  }

  /**
   * isPrivilegedAccount is set when the picked stock's flag or the snapshot's type byte equals 12.
   * Together with isSupportBjSoConvertibleBond it switches the lot size to 1000 and the 1026 codes
   * to their alternate values. isConvertible is set from the snapshot's status bits and makes the
   * lot 10.
   */
  public boolean isPrivilegedAccount = false;
  public boolean isConvertible = false;

  @Override
  public void onStockSelected(OrderInfo orderInfo, boolean edited) {
    if (orderInfo != null) {
      if (orderInfo.getFlag() == 12) {
        isPrivilegedAccount = true;
      } else {
        isPrivilegedAccount = false;
      }
    }
    stockCode = Functions.stripMarketPrefix(orderInfo.getName());
    if (orderInfo.getName().length() > 2) {
      marketCode = orderInfo.getName().substring(0, 2);
    }
    requestQuoteData();
  }

  /**
   * The refresh thread posts this to the UI thread. It needs a full 6-digit code and a
   * selected account row, and any screenId other than 8 or 9 sends nothing.
   */
  public void sendCheckRequest() {
    selectedRow = getAccountRow();
    if (stockCode == null || stockCode.length() != 6 || selectedRow == null) {
      return;
    }
    pendingRequest = CHECK_REQUEST;
    // The pending mark is cleared before sending, so the refresh thread posts nothing more until
    // the next price edit restarts the count.
    refreshThread.refreshPending = false;
    String price = "";
    if (priceEt.getText().toString().length() > 0) {
      price = priceEt.getText().toString();
    } else {
      price = "";
    }
    // Field 1026 selects the check kind: buy uses 78, or 50 with a privileged account and the
    // switch on; sell uses 79, or 51 under the same condition.
    String rzrqbz = "78";
    if (screenId == 8) {
      rzrqbz =
          isPrivilegedAccount && FeatureSwitches.isSupportBjSoConvertibleBond() ? "50" : "78";
    } else if (screenId == 9) {
      rzrqbz =
          isPrivilegedAccount && FeatureSwitches.isSupportBjSoConvertibleBond() ? "51" : "79";
    } else {
      return;
    }
    // For example, an empty price on the sell screen parses to 0.0 and is sent as "1".
    if (screenId == 9
        && 0.0 == CommonUtils.parseDoubleOrZero(price)) {
      price = "1"; // check查询价为0
    }
    TradePacket checkPacket = TradeConfig.createPacket("12124");
    checkPacket.set("1026", rzrqbz);
    // Column 0 of the selected row goes in 1021 and column 1 in 1019, the same pairing that
    // submitOrder uses; the reply's field 1462 fills the available-quantity box.
    checkPacket.set("1021", selectedRow[0]);
    checkPacket.set("1019", selectedRow[1]);
    checkPacket.set("1036", stockCode);
    checkPacket.set("1041", price);

    Packet[] checkPackets = new Packet[1];
    checkPackets[0] = new Packet(checkPacket.getData());

    checkRequest = new TradeRequest(checkPackets);
    registRequestListener(checkRequest);
    sendRequestWithDialog(checkRequest, false);
  }

  /**
   * Needs the quote service and a code. It builds the full code from marketCode plus stockCode, or
   * through addMarketPrefix with exchangeCode when marketCode is empty. It sends the snapshot once
   * and the depth request as a repeating request, and the snapshot reply supplies the
   * decimalPlaces and prevClose that the depth handler uses.
   */
  public void startPeriodicRequests(boolean showDialog) {
    if (!TradeConfig.isQuoteAvailable()) {
      return;
    }

    if (stockCode == null) {
      return;
    }

    String code = stockCode;
    if (Functions.nonNull(marketCode).length() > 0) {
      code = marketCode + code;
    } else {
      code = Functions.addMarketPrefix(code, exchangeCode);
    }

    final long period = 5000L;
    PacketWriter snapshotWriter = new PacketWriter(SNAPSHOT_REQUEST);
    snapshotWriter.writeString(code);
    snapshotRequest = new NioRequest(new PacketWriter[] {snapshotWriter});
    registRequestListener(snapshotRequest);
    sendRequestWithDialog(snapshotRequest, showDialog);

    PacketWriter depthWriter = new PacketWriter(DEPTH_REQUEST);
    depthWriter.writeString(code);
    depthRequest = new NioRequest(new PacketWriter[] {depthWriter});
    registRequestListener(depthRequest);
    // Only the depth request is set as the auto request, so only it repeats every 5000 ms once
    // startAutoRequestPeriod runs.
    setAutoRequest(depthRequest);
    setAutoRequestPeriod(period);
    sendRequestWithDialog(depthRequest, showDialog);

    mRequestAdapter.startAutoRequestPeriod();
  }

  /**
   * Turns a raw integer price into text with scale decimal places. For example, 1234 at scale 2
   * gives "12.34", and 5 at scale 2 is padded to "005" and gives "0.05". Zero gives "--", the sign
   * is dropped, and padding until the length exceeds scale keeps at least one digit before the
   * point.
   */
  public String formatWithScale(int value, int scale) {
    if (value == 0) {
      return "--";
    }
    String raw = String.valueOf(Math.abs(value));
    while (raw.length() <= scale) {
      raw = '0' + raw;
    }
    if (scale == 0) {
      return raw;
    }
    return raw.substring(0, raw.length() - scale)
        + '.'
        + raw.substring(raw.length() - scale);
  }

  /**
   * Colour rule for prices against the previous close: above is red, equal is gray and below is
   * green; for example, 1010 against 1000 is red.
   */
  public final int colorByCompare(int current, int reference) {
    if (current > reference) {
      return Color.RED;
    }
    if (current == reference) {
      return Color.GRAY;
    }
    return getResources().getColor(R.color.dzh_green);
  }

  /**
   * Sends function 12526. Field 1026 is 89 for a buy, or 87 for a privileged account with the
   * switch on, and 90 or 88 for a sell; any other screen sends it empty. A non-null tipMsg from
   * the suitability flow goes in 6225. pendingRequest is set first, so the back key and the
   * timeout messages treat the order as in flight.
   */
  public void submitOrder(String tipMsg) {
    pendingRequest = SUBMIT_REQUEST;
    selectedRow = getAccountRow();
    String code = stockQueryView.getmEtCode().getText().toString();
    String price = priceEt.getText().toString();
    String amount = stockNumEt.getText().toString();
    String actionID = "";

    if (screenId == 8) {
      actionID =
          isPrivilegedAccount && FeatureSwitches.isSupportBjSoConvertibleBond() ? "87" : "89";
    } else if (screenId == 9) {
      actionID =
          isPrivilegedAccount && FeatureSwitches.isSupportBjSoConvertibleBond() ? "88" : "90";
    }
    TradePacket orderPacket = TradeConfig.createPacket("12526");
    orderPacket.set("1026", actionID);
    orderPacket.set("1021", selectedRow[0]);
    orderPacket.set("1019", selectedRow[1]);
    orderPacket.set("1036", code);
    orderPacket.set("1041", price);
    orderPacket.set("1040", amount);
    orderPacket.set("1059", otherSeatEt.getText().toString());
    orderPacket.set("1347", contractNumEt.getText().toString());
    orderPacket.set("2324", otherAccountEt.getText().toString());
    orderPacket.set("2325", "");
    orderPacket.set("1024", "");
    if (tipMsg != null) {
      orderPacket.set("6225", tipMsg);
    }

    Packet[] orderPackets = new Packet[1];
    orderPackets[0] = new Packet(orderPacket.getData());
    entrustRequest = new TradeRequest(orderPackets);
    registRequestListener(entrustRequest);
    sendRequestWithDialog(entrustRequest, true);
    // The form is cleared right after sending, before any reply arrives; the reply only reports
    // the contract number or the failure message.
    clearInputFields();
  }

  /**
   * Prompts according to the kind of trade request outstanding; depth and snapshot requests do not
   * set pendingRequest, so they prompt nothing here unless a trade request is still marked. The
   * mark is reset afterwards.
   */
  @Override
  public void handleTimeout(Request request) {
    super.handleTimeout(request);
    switch (pendingRequest) {
      case CHECK_REQUEST:
      case QUOTE_REQUEST:
        {
          promptOnUiThread("网络中断，请设置网络连接");
          break;
        }
      case SUBMIT_REQUEST:
        {
          promptOnUiThread("请求超时，请查询当日委托，确认是否成功提交 ");
          break;
        }
    }
    pendingRequest = -1;
  }

  /**
   * Returns the screen to its no-stock state: codes and prices are cleared, each quote field shows
   * a gray "--", and the two stock flags are reset.
   */
  public final void resetAllFields() {
    stockCode = "";
    exchangeCode = null;
    marketCode = null;
    priceEt.setText("");
    stockNumEt.setText("");
    lastPriceText = null;
    decimalPlaces = 0;
    prevClose = 0;
    avaCountEt.setText("");
    deliveryTypeText.setText("");
    dealTypeText.setText("");
    zjText.setText("--");
    zjText.setTextColor(Color.GRAY);
    xyText.setText("--");
    xyText.setTextColor(Color.GRAY);
    zgText.setText("--");
    zgText.setTextColor(Color.GRAY);
    zdText.setText("--");
    zdText.setTextColor(Color.GRAY);
    buy1PriceText.setText("--");
    buy1NumText.setText("--");
    buy1PriceText.setTextColor(Color.GRAY);
    buy2NumText.setText("--");
    buy2PriceText.setText("--");
    buy2PriceText.setTextColor(Color.GRAY);
    buy3PriceText.setText("--");
    buy3PriceText.setTextColor(Color.GRAY);
    buy3NumText.setText("--");
    sell1PriceText.setText("--");
    sell1PriceText.setTextColor(Color.GRAY);
    sell1NumText.setText("--");
    sell2PriceText.setText("--");
    sell2PriceText.setTextColor(Color.GRAY);
    sell2NumText.setText("--");
    sell3PriceText.setText("--");
    sell3PriceText.setTextColor(Color.GRAY);
    sell3NumText.setText("--");
    // Undoes the "股转A" to "京A" rename that the snapshot handler makes for a BJ-level stock, under
    // the same switch and account-name conditions.
    if (isBjs
        && FeatureSwitches.isSupportBjStockExchange()
        && !TradeConfig.hasFixedAccountNames()) {
      accountSpinner.replaceText("京A", "股转A"); // 将京A服务器名称改为股转名
    }
    isPrivilegedAccount = false;
    isConvertible = false;
  }

  @Override
  public void getTitle(DzhHeader header) {
    this.header = header;
  }

  @Override
  public void createTitleObj(Context context, DzhHeader.TitleConfig tc) {
    // Header style 40 with the title taken from the "name" extra; this activity receives the
    // header's child clicks.
    tc.style = 40;
    tc.title = title;
    tc.listener = this;
  }

  /**
   * 点击界面控件处理事件.
   *
   * @param v 控件对象.
   */
  @Override
  public boolean OnChildClick(View v) {
    // Only tag 0 is handled, and it closes the screen; the cast requires every clicked header
    // child to carry an Integer tag.
    switch ((Integer) v.getTag()) {
      case 0:
        finish();
        break;
    }
    return false;
  }

  @Override
  public void changeLookFace(LookFace skin) {
    super.changeLookFace(skin);
    header.applyLookFace();
  }

  @Override
  public void handleResponse(Request request, Response response) {
    // The outstanding mark is cleared before anything else, so a late timeout for the same request
    // finds -1 and shows no message.
    pendingRequest = -1;
    super.handleResponse(request, response);

    if (response == null) {
      return;
    } else if (response instanceof PacketResponse) {
      PacketResponse packetResponse = (PacketResponse) response;
      PacketResponse.ResponseData responseData = packetResponse.getResponseData();
      boolean flag = false;
      if (responseData != null) {
        int requestType = responseData.type;
        switch (requestType) {
          case SNAPSHOT_REQUEST:
            {
              ByteReader reader = null;
              byte[] responseBytes = responseData.data;
              if (responseBytes != null && responseBytes.length > 0) {
                reader = new ByteReader(responseBytes);
                // These locals shadow the stockCode field, so the BJ and SO prefix checks below
                // use the code as returned in the reply.
                String stockCode = reader.readString();
                String stockName = reader.readString();
                if (12 == reader.readByteSafe()) { // 0x0C
                  isPrivilegedAccount = true;
                } else {
                  isPrivilegedAccount = false;
                }
                decimalPlaces = reader.readByteSafe();
                // Each unused read must stay, because every read advances the position in the
                // fixed field order that the later fields depend on.
                reader.readShort();
                prevClose = reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readByteSafe();
                reader.readInt();

                int dealLevel = reader.readByteSafe();
                int rightEx = reader.readShort();
                reader.readInt();
                reader.readString();
                reader.readShort();
                int timeNow = reader.readByteSafe();
                long marketStatus = reader.readLong64();
                reader.close();

                // Labels are chosen in order: the bit-34 status wins and also sets the convertible
                // lot of 10, then levels 1 and 2, then level 3 or a BJ code, then an SO code whose
                // label is shown only for a privileged account with the switch on.
                if (StockClassifier.hasBit34Status(marketStatus)) {
                  isConvertible = true;
                  dealTypeText.setText("退市可转债");
                } else if (dealLevel == LAYER_BASE) {
                  dealTypeText.setText("基础层");
                } else if (dealLevel == LAYER_STAR) {
                  dealTypeText.setText("创新层");
                } else if (dealLevel == 3 || stockCode.startsWith("BJ")) {
                  if (FeatureSwitches.isSupportBjStockExchange()) {
                    if (isPrivilegedAccount
                        && FeatureSwitches.isSupportBjSoConvertibleBond()) {
                      dealTypeText.setText("北交所可转债");
                    } else {
                      dealTypeText.setText("北交所");
                    }
                    if (!TradeConfig.hasFixedAccountNames()
                        && isBjs) {
                      accountSpinner.replaceText("股转A", "京A"); // 将股转服务器名称改为京A
                    }
                  } else {
                    dealTypeText.setText("精选层");
                  }
                } else if (stockCode.startsWith("SO")) {
                  if (isPrivilegedAccount
                      && FeatureSwitches.isSupportBjSoConvertibleBond()) {
                    dealTypeText.setText("新三板可转债");
                  }
                }

                // The delivery byte maps to agreement, market making, call plus continuous
                // auction, call auction and other; any other value leaves the previous text.
                if (timeNow == 0x54) {
                  deliveryTypeText.setText("协议");
                } else if (timeNow == 0x4D) {
                  deliveryTypeText.setText("做市");
                } else if (timeNow == 0x42) {
                  deliveryTypeText.setText("集合竞价+连续竞价");
                } else if (timeNow == 0x43) {
                  deliveryTypeText.setText("集合竞价");
                } else if (timeNow == 0x30) {
                  deliveryTypeText.setText("其他");
                }

                // Bit 13 of this short sets the yes/no field; for example, a value of 8192 shows
                // yes and 0 shows no.
                flag = ((rightEx >>> 13) & 1) == 1;
                xyText.setText(flag ? "是" : "否");
                stockQueryView.setStockName(stockName);
                // In the special environment, the price buttons step by the snapshot's own decimal
                // count.
                if (isSpecialEnv) {
                  priceScale = decimalPlaces;
                }
                // Outside SPECIAL_FLAG, a non-BJS screen refuses stocks with exchange 23, level 3
                // or a BJ code. A BJS screen refuses an SO stock that is neither exchange 23, nor
                // a BJ code, nor level 3. The tip's confirm clears the code.
                if (FeatureSwitches.getFlag() != SPECIAL_FLAG) {
                  if (!isBjs
                      && (Functions.nonNull(exchangeCode).equals("23")
                      || dealLevel == 3
                      || stockCode.startsWith("BJ"))) { // 精选层
                    showDisabledTradeTip();
                  } else if (isBjs && (!Functions.nonNull(exchangeCode).equals("23")
                      && !stockCode.startsWith("BJ")) &&
                      stockCode.startsWith("SO") && dealLevel != 3) {// 三板
                    showDisabledTradeTip();
                  }
                }
              }
            }
            break;
          case DEPTH_REQUEST:
            {
              ByteReader reader = null;
              byte[] responseBytes = responseData.data;
              if (responseBytes != null && responseBytes.length > 0) {
                reader = new ByteReader(responseBytes);
                // Type 1 replies carry three extra integers, which are read only to keep the
                // following fields aligned.
                int type = reader.readByteSafe();
                int lastPrice = reader.readInt();
                reader.readInt();
                int highPrice = reader.readInt();
                int lowPrice = reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                if (type == 1) {
                  reader.readInt();
                  reader.readInt();
                  reader.readInt();
                }
                reader.readShort();
                int groupNum = reader.readShort();
                final String[] prices = new String[groupNum];
                final String[] volumes = new String[groupNum];
                final int[] colors = new int[groupNum];
                // Each entry is a price and volume pair. The price is scaled with decimalPlaces
                // and coloured against prevClose, so the snapshot values must already be in place
                // for correct output.
                for (int i = 0; i < groupNum; i++) {
                  int price = reader.readInt();
                  int volume = reader.readInt();
                  prices[i] = formatWithScale(price, decimalPlaces);
                  volumes[i] = "" + volume;
                  colors[i] = colorByCompare(price, prevClose);
                }
                reader.close();
                // If the screen was reset while the reply was in flight, stockCode is empty and
                // the parsed levels are discarded.
                if (TextUtils.isEmpty(stockCode)) {
                  return;
                }
                // The entries hold asks before bids around the midpoint. With groupNum 10, half is
                // 5, so asks one to three are indexes 4, 3 and 2 and bids one to three are 5, 6
                // and 7. Deeper levels, and a trailing entry when the count is odd, are not shown.
                int half = groupNum / 2;
                String buyPrice = "";
                String sellPrice = "";
                for (int i = 0; i < half; i++) {
                  if (i == 0) {
                    buyPrice = prices[half + i];
                    sellPrice = prices[half - 1 - i];
                    sell1PriceText.setText(prices[half - 1 - i]);
                    sell1NumText.setText(volumes[half - 1 - i]);
                    sell1PriceText.setTextColor(colors[half - 1 - i]);

                    buy1PriceText.setText(prices[half + i]);
                    buy1NumText.setText(volumes[half + i]);
                    buy1PriceText.setTextColor(colors[half + i]);
                  } else if (i == 1) {
                    sell2PriceText.setText(prices[half - 1 - i]);
                    sell2NumText.setText(volumes[half - 1 - i]);
                    sell2PriceText.setTextColor(colors[half - 1 - i]);

                    buy2PriceText.setText(prices[half + i]);
                    buy2NumText.setText(volumes[half + i]);
                    buy2PriceText.setTextColor(colors[half + i]);

                  } else if (i == 2) {
                    sell3PriceText.setText(prices[half - 1 - i]);
                    sell3NumText.setText(volumes[half - 1 - i]);
                    sell3PriceText.setTextColor(colors[half - 1 - i]);

                    buy3PriceText.setText(prices[half + i]);
                    buy3NumText.setText(volumes[half + i]);
                    buy3PriceText.setTextColor(colors[half + i]);
                  }
                }
                lastPriceText = this.formatWithScale(lastPrice, decimalPlaces);
                zjText.setText(lastPriceText);

                zjText.setTextColor(colorByCompare(lastPrice, prevClose));

                zgText.setText(formatWithScale(highPrice, decimalPlaces));
                zgText.setTextColor(colorByCompare(highPrice, prevClose));

                zdText.setText(formatWithScale(lowPrice, decimalPlaces));
                zdText.setTextColor(colorByCompare(lowPrice, prevClose));
                // In the special environment an empty price field gets a default from
                // getQuotePrice, using the action, the best bid, the best ask, the last price and
                // the formatted previous close.
                if (isSpecialEnv
                    && priceEt.getText().toString().length() == 0) {
                  this.lastPrice = lastPriceText;
                  String bidPrice = TradeConfig
                      .getQuotePrice(
                              actionName,
                              buyPrice,
                              sellPrice,
                              this.lastPrice,
                              formatWithScale(prevClose, decimalPlaces));
                  priceEt.setText(bidPrice);
                }
              }
            }
            break;
          default:
            break;
        }
      }
    } else if (response instanceof TradeResponse) {
      Packet packet = ((TradeResponse) response).getPack();
      // The reply is processed only if the packet passes verifyConnectedWithContext for this
      // activity.
      if (Packet.verifyConnectedWithContext(packet, this)) {
        if (request == quoteRequest) {
          TradePacket tradePacket = TradePacket.parse(packet.getBody());
          String func = PacketBuffer.decodeString(packet.getBody());
          // A failed quote clears the shown name; an empty result set or an empty field 1036 stops
          // here without starting the quote-server requests.
          if (!tradePacket.isSuccess()) {
            stockQueryView.setStockName("");
          } else {
            if (tradePacket.getRowCount() == 0) {
              return; // 无数据返回
            }
            if (tradePacket.getString(0, "1036").equals("")) {
              return;
            }

            String exchangeCodeStr = tradePacket.getString(0, "1021");
            exchangeCode = exchangeCodeStr;
            // When this check is switched on outside SPECIAL_FLAG, an exchange that
            // isStreeBoardExchange rejects shows the tip and stops before the account or price is
            // touched.
            if (FeatureSwitches.getFlag() != SPECIAL_FLAG
                && FeatureSwitches.isCheckOtherTradeType()
                && !StockClassifier.isThreeBoardExchange(exchangeCodeStr)) {
              showDisabledTradeTip();
              return;
            }
            int tableLength = TradeConfig.accountTable.length;
            int flag = 0;
            // Each row whose column 0 matches the exchange is selected in turn, and the loop stops
            // at the first one whose column 2 is "1". For example, with two matches and neither
            // marked, the first loop ends on the second, and the flag==0 loop below selects the
            // first match instead.
            for (int i = 0; i < tableLength; i++) {
              if (TradeConfig.accountTable[i][0].equals(exchangeCodeStr)) {
                if (TradeConfig.accountTable[i][2] != null
                    && TradeConfig.accountTable[i][2].equals("1")) {
                  accountSpinner.setDataAndSelect(
                      accountSpinner.getDataList(), i, true);
                  flag = 1;
                  break;
                } else {
                  accountSpinner.setDataAndSelect(
                      accountSpinner.getDataList(), i, true);
                }
              }
            }

            if (flag == 0) {
              for (int j = 0; j < tableLength; j++) {
                if (TradeConfig.accountTable[j][0].equals(exchangeCodeStr)) {
                  accountSpinner.setDataAndSelect(
                      accountSpinner.getDataList(), j, true);
                  break;
                }
              }
            }

            // An account number passed in the intent overrides the automatic choice, but only if
            // some row's column 1 equals it.
            if (accountCode != null && !accountCode.equals("")) {
              for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                if (accountCode.equals(TradeConfig.accountTable[i][1])) {
                  accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                  break;
                }
              }
            }
            lastStockCode = tradePacket.getString(0, "1021");
            stockQueryView.setStockName(tradePacket.getString(0, "1037"));
            if (!isSpecialEnv) {
              // Field 3801 sets the price step; a missing or unparsable value keeps 2, so the
              // buttons move by 0.01.
              String priceDigitText = tradePacket.getExtraField(func, "3801");
              int priceDigit = PRICE_PRECISION_DEFAULT;
              if (priceDigitText != null) {
                try {
                  priceDigit = Integer.parseInt(priceDigitText);
                } catch (Exception e) {

                }
              }
              priceScale = priceDigit;
              // The default price is filled only when the user has not typed one. Fields 1181,
              // 1178, 1156 and 1167 are formatted to the step's digits and passed with the action
              // to getDefaultPrice, and the normalized 1181 value is also kept as lastPrice.
              if (priceEt.getText().toString().length() == 0) {

                String sellStr = TradeConfig
                    .formatPrice(tradePacket.getString(0, "1181"), priceDigit);
                String buyStr = TradeConfig
                    .formatPrice(tradePacket.getString(0, "1178"), priceDigit);
                sellStr = TradeConfig.normalizePrice(sellStr);
                buyStr = TradeConfig.normalizePrice(buyStr);
                lastPrice = sellStr;
                String zgPrice =
                    TradeConfig
                        .formatPrice(tradePacket.getString(0, "1156"), priceDigit);
                String zdPrice =
                    TradeConfig
                        .formatPrice(tradePacket.getString(0, "1167"), priceDigit);
                String bidPrice =
                    TradeConfig
                        .getDefaultPrice(
                            actionName,
                            zgPrice,
                            zdPrice,
                            sellStr,
                            buyStr);
                priceEt.setText(bidPrice);
              }
            }
            // Quote-server requests start only after a successful quote that carries data, which
            // is why every early return above also leaves the depth panel idle.
            startPeriodicRequests(false);
          }
        } else if (request == accountRequest) {
          TradePacket tradePacket = TradePacket.parse(packet.getBody());
          if (!tradePacket.isSuccess()) {
            promptTrade(tradePacket.getMessage());
          } else {
            // Each returned row is stored as fields 1021, 1019 and 1059, with nulls turned into
            // empty strings, and the row for the current spinner position is then shown.
            int count = tradePacket.getRowCount();

            if (count > 0) {
              holdingRows = new String[count][3];
              for (int i = 0; i < count; i++) {
                holdingRows[i][0] =
                    Functions.nonNull(tradePacket.getString(i, "1021"));
                holdingRows[i][1] =
                    Functions.nonNull(tradePacket.getString(i, "1019"));
                holdingRows[i][2] =
                    Functions.nonNull(tradePacket.getString(i, "1059"));
              }
              refreshRowQuoteView(
                  accountSpinner.getSelectedItemPosition());
            }
          }
        } else if (request == checkRequest) {
          TradePacket tradePacket = TradePacket.parse(packet.getBody());
          // A failed check is ignored silently; a successful one writes field 1462, or an empty
          // string, into the available-quantity box.
          if (!tradePacket.isSuccess()) {
            return;
          } else {
            if (tradePacket.getRowCount() > 0) {
              String ava =
                  tradePacket.getStringOrDefault(0, "1462", "");
              avaCountEt.setText(ava);
            }
          }
        } else if (request == entrustRequest) {
          TradePacket tradePacket = TradePacket.parse(packet.getBody());
          // A failed submit shows the server message; a successful one shows the contract number
          // from field 1042.
          if (!tradePacket.isSuccess()) {
            promptTrade(tradePacket.getMessage());
          } else {
            String contractNum =
                tradePacket.getString(0, "1042"); // 返回的合同号
            promptTrade("委托请求提交成功。合同号为：" + contractNum);
          }
        }
      }
    }
  }

  /**
   * Suitability flow error path: the order is not sent and the user is told that the check was
   * interrupted.
   */
  @Override
  public void onFailure() {
    promptTrade("网络或接口异常，适当性检查中断");
  }

  /**
   * Suitability flow success path: the data it returns is passed on as the tip message, which
   * submitOrder sends in field 6225.
   */
  @Override
  public void onDataReceived(String data) {
    submitOrder(data);
  }

  /**
   * The user cancelled, or the flow rejected the order; any message is shown and the counterparty
   * fields and code are cleared.
   */
  @Override
  public void onSuitabilityCancel(String errorMessage) {
    if (errorMessage != null) {
      promptTrade(errorMessage);
    }
    clearInputFields();
  }

  /**
   * Called by the query view when its code is cleared. It resets the whole screen and the
   * suitability state, and it asks mRequestAdapter to clear its requests.
   */
  @Override
  public void onInputCleared() {
    resetAllFields();
    SuitabilityFlow.getInstance().resetState();
    mRequestAdapter.clearRequest();
  }

  /**
   * The text depends on isBjs. The dialog cannot be cancelled, so confirming it is the only way
   * out, and that clears the code.
   */
  public final void showDisabledTradeTip() {
    BaseDialog dialog = new BaseDialog();
    if (isBjs) {
      dialog.setContentText(getResources().getString(R.string.bjs_disable_other_trade_type_tip));
    } else {
      dialog.setContentText(getResources().getString(R.string.threeban_disable_other_trade_type_tip));
    }
    dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
      @Override
      public void onListener() {
        // Clearing the code here should trigger onInputCleared and reset the screen, since the
        // dialog cannot be cancelled.
        stockQueryView.setStockCode("");
      }
    });
    dialog.setCancelable(false);
    dialog.showInActivity(this);
  }

  /**
   * Network errors use the same messages and the same reset of pendingRequest as handleTimeout.
   */
  @Override
  public void netException(Request request, Exception exception) {
    super.netException(request, exception);
    switch (pendingRequest) {
      case CHECK_REQUEST:
      case QUOTE_REQUEST:
        {
          promptOnUiThread("网络中断，请设置网络连接");
          break;
        }
      case SUBMIT_REQUEST:
        {
          promptOnUiThread("请求超时，请查询当日委托，确认是否成功提交 ");
          break;
        }
    }
    pendingRequest = -1;
  }

  /**
   * Wraps promptTrade in runOnUiThread, so that the timeout and network error callbacks show their
   * prompt on the UI thread.
   */
  public final void promptOnUiThread(final String message) {
    runOnUiThread(
        new Runnable() {
          public void run() {
            promptTrade(message);
          }
        });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Setting the flag ends the ticker loop after its current 500 ms sleep; the field is then
    // dropped.
    threadStopped = true;
    refreshThread = null;
  }

  /**
   * Shows the shareholder account and seat for a spinner row. It does so only when the row's
   * column 0 is 9, 10 or 23 and some holdingRows entry matches both its type and its account
   * number. For example, a row of type 23 with an account that has no matching entry shows "--" in
   * both fields.
   */
  public final void refreshRowQuoteView(int refreshRow) {
    if (TradeConfig.accountTable == null
        || holdingRows == null
        || holdingRows.length <= 0) {
      return;
    }
    boolean holdingRowFlag = false; // 是否找到匹配的股东账号
    for (int i = 0; i < holdingRows.length; i++) {
      if ((TradeConfig.accountTable[refreshRow][0].equals("9")
          || TradeConfig.accountTable[refreshRow][0].equals("10")
          || TradeConfig.accountTable[refreshRow][0].equals("23"))
          && holdingRows[i][0].equals(TradeConfig.accountTable[refreshRow][0])
          && holdingRows[i][1].equals(TradeConfig.accountTable[refreshRow][1])) {
        stockAccountText.setText(holdingRows[i][1]);
        xiweiText.setText(holdingRows[i][2]);
        holdingRowFlag = true;
        break;
      }
    }
    if (!holdingRowFlag) { // 未找到则显示--
      stockAccountText.setText("--");
      xiweiText.setText("--");
    }
  }
}
