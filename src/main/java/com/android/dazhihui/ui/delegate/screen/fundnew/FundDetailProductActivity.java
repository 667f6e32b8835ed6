/*
 * Shows one fund product's details and routes the user to fixed-investment, purchase, subscription
 * or account-opening screens. init picks a native or web layout, looks up the views, wires the
 * buttons and then calls loadProductData. When the "isfromserver" extra is "1", loadProductData
 * sends a product query and loads a web page; otherwise it renders straight from the intent
 * extras. A product reply copies its first row into the product* fields and calls refreshViews,
 * which applies the same display rules. Both render paths end by sending a company query when a
 * company ID is known, and that reply decides whether the account-opening arrow is shown.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundAddInvestmentActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.fund.autoinvest.FundWebUtil;
import app.util.FeatureSwitches;
import app.client.LofFundDialog;

public class FundDetailProductActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public TextView companyIdView;
    public TextView companyNameView;
    public TextView chargeWaysView;
    public Button buyButton;
    public LinearLayout entrustLayout;
    public Button buyNowButton;
    public View divideView;
    public Button buyNow2Button;
    public ImageView gotoImage;
    public DzhHeader header;
    /**
     * Filled only from the company query reply and passed on to the account-opening screen;
     * separate from productCompanyName and productCompanyId.
     */
    public String companyName;
    public String companyId;
    public TextView fundCodeView;
    public TextView fundNameView;
    public TextView fundValueView;
    public TextView fundTypeView;
    public TextView fundLevelView;
    public TextView fundStatusView;
    /**
     * Set once in init; besides choosing the layout, it keeps the company views from being filled
     * and keeps the opening arrow from being shown.
     */
    public boolean isWebMode;
    public MyWebVeiw webView;
    /**
     * Both request fields are kept so handleResponse can tell the two replies apart by identity;
     * each is replaced by a new object on every send.
     */
    public TradeRequest productRequest;
    public TradeRequest companyInfoRequest;
    /**
     * The product* fields start from the intent extras and are overwritten by a successful product
     * reply; rendering reads these fields, not the views.
     */
    public String productCompanyId;
    public String productChargeWays;
    public String productType;
    public String productCompanyName;
    public String productStatus;
    public String productLevel;
    public String productRiskLevel;
    public String productValue;
    public String productName;
    public String productCode;
    /**
     * Holds the "isfromserver" extra, defaulting to "0" when the key is absent; only "1" selects
     * the server query path.
     */
    public String isFromServer;
    /**
     * Open flag from the company reply, sent as "ctype" when the arrow is tapped; "0" is the only
     * value that shows the arrow.
     */
    public String companyOpenFlag = "";

    @Override // com.android.dazhihui.ui.widget.DzhHeader.OnChildClickListener
    public boolean OnChildClick(View v) {
        // Only the child tagged 0 does anything, closing the screen; every path returns false.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                return false;
            default:
                return false;
        }
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.HeaderCallback
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.HeaderCallback
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // The flags value goes to DzhHeader unchanged; registering this activity as listener is
        // what routes header taps to OnChildClick.
        titleConfig.flags = 40;
        titleConfig.title = "产品详情";
        titleConfig.listener = this;
    }

    @Override
    public void changeLookFace(LookFace lookFaceInfo) {
        super.changeLookFace(lookFaceInfo);
        // header is assigned in initViews and getTitle, so this relies on a theme change arriving
        // after init.
        this.header.refreshLookFace();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Web mode is on when the feature switch is set or the flag is one of two values; the
        // choice fixes which layout the later lookups run against.
        this.isWebMode = FeatureSwitches.isWebDetailMode() || FeatureSwitches.getFlag() == 8628 || FeatureSwitches.getFlag() == 8650;
        if (this.isWebMode) {
            setContentView(R.layout.fund_detail_info_webview_layout);
        } else {
            setContentView(R.layout.fund_detail_info_layout);
        }
        // Order matters: views must be looked up before listeners are bound and before
        // loadProductData writes to them.
        initViews();
        bindClickListeners();
        loadProductData();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        // A non-null response is cast to TradeResponse here, so any other response type would
        // throw.
        TradeResponse tradeData = (TradeResponse) response;
        Packet tPack = tradeData.getPack();
        // Replies that fail the connection check are dropped without touching any field.
        if (Packet.verifyConnectedWithContext(tPack, this)) {
            if (request == this.companyInfoRequest) {
                TradePacket tPacket = TradePacket.parse(tPack.getData());
                // A failed company query shows the server's message and leaves companyName,
                // companyId and the arrow as they were.
                if (!tPacket.isSuccess()) {
                    showShortToast(tPacket.getMessage());
                    return;
                }
                if (tPacket.getRowCount() <= 0) {
                    showShortToast("未查到该公司信息");
                    return;
                }
                this.companyName = Functions.nonNull(tPacket.getString(0, "1089"));
                this.companyId = Functions.nonNull(tPacket.getString(0, "1115"));
                this.companyOpenFlag = Functions.nonNull(tPacket.getString(0, "1944"));
                // Any flag other than "0", including an empty value, hides the arrow; "0" shows it
                // only outside web mode.
                if (this.companyOpenFlag.equals("0")) {
                    if (!this.isWebMode) {
                        this.gotoImage.setVisibility(0);
                    }
                } else {
                    this.gotoImage.setVisibility(8);
                }
            } else if (request == this.productRequest) {
                TradePacket tPacket2 = TradePacket.parse(tPack.getData());
                // Only the first row is read. On failure or an empty reply the fields keep their
                // extras values, yet refreshViews still runs and redraws from them.
                if (tPacket2.isSuccess() && tPacket2.getRowCount() > 0) {
                    this.productName = Functions.nonNull(tPacket2.getString(0, "1091")).trim();
                    this.productCode = Functions.nonNull(tPacket2.getString(0, "1090")).trim();
                    this.productValue = Functions.nonNull(tPacket2.getString(0, "1094")).trim();
                    this.productLevel = Functions.nonNull(tPacket2.getString(0, "1336")).trim();
                    this.productType = Functions.nonNull(tPacket2.getString(0, "1261")).trim();
                    // The status passes through FundWebUtil.riskLabel, and its output is the text
                    // refreshViews compares against the status strings.
                    this.productStatus = FundWebUtil.riskLabel(Functions.nonNull(tPacket2.getString(0, "1338")).trim());
                    this.productCompanyId = Functions.nonNull(tPacket2.getString(0, "1115")).trim();
                    this.productCompanyName = Functions.nonNull(tPacket2.getString(0, "1089")).trim();
                    this.productChargeWays = Functions.nonNull(tPacket2.getString(0, "1256")).trim();
                    this.productRiskLevel = Functions.nonNull(tPacket2.getString(0, "1323")).trim();
                }
                refreshViews();
            }
        }
    }

    /**
     * findViewById returns null for an ID the inflated layout lacks; later code fills the company
     * views only outside web mode.
     */
    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        this.fundCodeView = (TextView) findViewById(R.id.fund_code);
        this.fundNameView = (TextView) findViewById(R.id.fund_name);
        this.fundValueView = (TextView) findViewById(R.id.fund_value);
        this.fundTypeView = (TextView) findViewById(R.id.fund_type);
        this.fundLevelView = (TextView) findViewById(R.id.fund_level);
        this.fundStatusView = (TextView) findViewById(R.id.fund_status);
        this.webView = (MyWebVeiw) findViewById(R.id.mwv);
        this.companyIdView = (TextView) findViewById(R.id.company_id);
        this.companyNameView = (TextView) findViewById(R.id.company_name);
        this.chargeWaysView = (TextView) findViewById(R.id.charge_ways);
        this.buyButton = (Button) findViewById(R.id.btn_buy);
        this.entrustLayout = (LinearLayout) findViewById(R.id.entrust_ll);
        this.buyNowButton = (Button) findViewById(R.id.btn_buynow);
        this.divideView = findViewById(R.id.divide_view);
        this.buyNow2Button = (Button) findViewById(R.id.btn_buynow2);
        this.gotoImage = (ImageView) findViewById(R.id.img_goto);
    }

    public final void loadProductData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.isFromServer = extras.getString("isfromserver", "0");
            this.productCode = Functions.nonNull(extras.getString("productCode"));
            this.productName = Functions.nonNull(extras.getString("productName"));
            this.productValue = Functions.nonNull(extras.getString("productValue"));
            this.productType = Functions.nonNull(extras.getString("productType"));
            this.productLevel = Functions.nonNull(extras.getString("productLevel"));
            this.productStatus = Functions.nonNull(extras.getString("productStatus"));
            this.productCompanyId = Functions.nonNull(extras.getString("productCompanyId"));
            this.productCompanyName = Functions.nonNull(extras.getString("productCompanyName"));
            this.productChargeWays = Functions.nonNull(extras.getString("productChargeWays"));
            this.productRiskLevel = Functions.nonNull(extras.getString("productstr1323"));
        }
        // The server path returns early: nothing from the extras is rendered now, rendering waits
        // for refreshViews after the reply, and the web page is loaded whatever the mode.
        if (this.isFromServer.equals("1")) {
            requestProductInfo();
            LofFundDialog lofFundDialog = new LofFundDialog(this);
            String url = lofFundDialog.getUrl(this.productCode);
            this.webView.loadUrl(url);
            return;
        }
        this.fundCodeView.setText(this.productCode);
        this.fundNameView.setText(this.productName);
        this.fundValueView.setText(this.productValue);
        this.fundTypeView.setText(this.productType);
        this.fundStatusView.setText(this.productStatus);
        if (!this.isWebMode) {
            this.companyIdView.setText(this.productCompanyId);
            this.companyNameView.setText(this.productCompanyName);
            this.chargeWaysView.setText(this.productChargeWays);
        }
        // For flags outside this list the level text carries a risk prefix that sets its colour;
        // for listed flags the text is shown as is and the colour comes from productRiskLevel.
        if (FeatureSwitches.getFlag() != 8646 && FeatureSwitches.getFlag() != 8661 && FeatureSwitches.getFlag() != 8642 && FeatureSwitches.getFlag() != 8628 && FeatureSwitches.getFlag() != 8624 && FeatureSwitches.getFlag() != 8635 && FeatureSwitches.getFlag() != 8650 && FeatureSwitches.getFlag() != 8657 && FeatureSwitches.getFlag() != 8606) {
            // Example: "R3(medium)" has length 10, so prefix is "R3" and substring(3, 9) gives
            // "medium", dropping the prefix, the character after it and the last character. The
            // stripped text replaces productLevel. For a three-character level, substring(3, 2)
            // throws, the catch swallows it and the level view is left as the layout had it.
            if (!TextUtils.isEmpty(this.productLevel) && this.productLevel.length() > 2) {
                try {
                    String prefix = this.productLevel.substring(0, 2);
                    this.productLevel = this.productLevel.substring(3, this.productLevel.length() - 1);
                    // R1 and R2 share one colour, R3 and R4 another and R5 a third; any other
                    // prefix keeps the current colour but the text is still shown.
                    if (prefix.equals("R1")) {
                        this.fundLevelView.setTextColor(-10300749);
                    } else if (prefix.equals("R2")) {
                        this.fundLevelView.setTextColor(-10300749);
                    } else if (prefix.equals("R3")) {
                        this.fundLevelView.setTextColor(-487886);
                    } else if (prefix.equals("R4")) {
                        this.fundLevelView.setTextColor(-487886);
                    } else if (prefix.equals("R5")) {
                        this.fundLevelView.setTextColor(-65536);
                    }
                    this.fundLevelView.setVisibility(0);
                    this.fundLevelView.setText(this.productLevel);
                } catch (Exception e) {
                }
            } else {
                this.fundLevelView.setVisibility(8);
            }
        } else if (TextUtils.isEmpty(this.productLevel)) {
            this.fundLevelView.setVisibility(8);
        } else {
            if (this.productRiskLevel.equals("1")) {
                this.fundLevelView.setTextColor(-10300749);
            } else if (this.productRiskLevel.equals("2")) {
                this.fundLevelView.setTextColor(-10300749);
            } else if (this.productRiskLevel.equals("3")) {
                this.fundLevelView.setTextColor(-487886);
            } else if (this.productRiskLevel.equals("4")) {
                this.fundLevelView.setTextColor(-487886);
            } else if (this.productRiskLevel.equals("5")) {
                this.fundLevelView.setTextColor(-65536);
            } else if (this.productRiskLevel.equals("6")) {
                this.fundLevelView.setTextColor(-65536);
            }
            this.fundLevelView.setVisibility(0);
            this.fundLevelView.setText(this.productLevel);
        }
        // The "不可申认购" status disables and greys both buy buttons and shows the divider. Only the
        // two single-option statuses below re-enable a button, and each of those does so only for
        // the button it shows.
        if (this.productStatus.equals("不可申认购")) {
            this.entrustLayout.setVisibility(0);
            this.buyNowButton.setEnabled(false);
            this.buyNow2Button.setEnabled(false);
            this.buyNowButton.setTextColor(getResources().getColor(R.color.btn_white_pressed));
            this.buyNow2Button.setTextColor(getResources().getColor(R.color.btn_white_pressed));
            this.fundStatusView.setTextColor(-6710887);
            this.divideView.setVisibility(0);
            this.divideView.setBackgroundColor(getResources().getColor(R.color.color_76808D));
        } else {
            // For "可申认购" both buttons are shown, for "可申购" only buyNowButton, and for "可认购" only
            // buyNow2Button; any other status leaves visibility as the layout set it.
            this.entrustLayout.setVisibility(0);
            this.fundStatusView.setTextColor(-65536);
            this.buyNowButton.setTextColor(getResources().getColor(R.color.white));
            this.buyNow2Button.setTextColor(getResources().getColor(R.color.white));
            if (this.productStatus.equals("可申认购")) {
                this.buyNowButton.setVisibility(0);
                this.buyNow2Button.setVisibility(0);
            } else if (this.productStatus.equals("可申购")) {
                this.buyNowButton.setEnabled(true);
                this.buyNowButton.setVisibility(0);
                this.buyNow2Button.setVisibility(8);
            } else if (this.productStatus.equals("可认购")) {
                this.buyNow2Button.setEnabled(true);
                this.buyNow2Button.setVisibility(0);
                this.buyNowButton.setVisibility(8);
            }
        }
        // The company query is sent only when a company ID is known; its reply controls the
        // opening arrow.
        if (!TextUtils.isEmpty(this.productCompanyId)) {
            requestCompanyInfo(this.productCompanyId);
        }
        // In web mode the page is loaded after the native fields have been filled.
        if (this.isWebMode) {
            LofFundDialog lofFundDialog2 = new LofFundDialog(this);
            String url2 = lofFundDialog2.getUrl(this.productCode);
            this.webView.loadUrl(url2);
        }
    }

    /**
     * Runs after every product reply and mirrors the display rules of loadProductData, with two
     * differences: its flag exclusion list lacks 8657 and 8606, so those flags take the prefix
     * branch here, and it loads no web page.
     */
    public final void refreshViews() {
        this.fundCodeView.setText(this.productCode);
        this.fundNameView.setText(this.productName);
        this.fundValueView.setText(this.productValue);
        this.fundTypeView.setText(this.productType);
        this.fundStatusView.setText(this.productStatus);
        if (FeatureSwitches.getFlag() != 8646 && FeatureSwitches.getFlag() != 8661 && FeatureSwitches.getFlag() != 8642 && FeatureSwitches.getFlag() != 8628 && FeatureSwitches.getFlag() != 8624 && FeatureSwitches.getFlag() != 8635 && FeatureSwitches.getFlag() != 8650) {
            // As in loadProductData, productLevel is overwritten with its stripped form, for
            // example "R5(high)" becomes "high".
            if (!TextUtils.isEmpty(this.productLevel) && this.productLevel.length() > 2) {
                try {
                    String prefix = this.productLevel.substring(0, 2);
                    this.productLevel = this.productLevel.substring(3, this.productLevel.length() - 1);
                    if (prefix.equals("R1")) {
                        this.fundLevelView.setTextColor(-10300749);
                    } else if (prefix.equals("R2")) {
                        this.fundLevelView.setTextColor(-10300749);
                    } else if (prefix.equals("R3")) {
                        this.fundLevelView.setTextColor(-487886);
                    } else if (prefix.equals("R4")) {
                        this.fundLevelView.setTextColor(-487886);
                    } else if (prefix.equals("R5")) {
                        this.fundLevelView.setTextColor(-65536);
                    }
                    this.fundLevelView.setVisibility(0);
                    this.fundLevelView.setText(this.productLevel);
                } catch (Exception e) {
                }
            } else {
                this.fundLevelView.setVisibility(8);
            }
        } else if (TextUtils.isEmpty(this.productLevel)) {
            this.fundLevelView.setVisibility(8);
        } else {
            if (this.productRiskLevel.equals("1")) {
                this.fundLevelView.setTextColor(-10300749);
            } else if (this.productRiskLevel.equals("2")) {
                this.fundLevelView.setTextColor(-10300749);
            } else if (this.productRiskLevel.equals("3")) {
                this.fundLevelView.setTextColor(-487886);
            } else if (this.productRiskLevel.equals("4")) {
                this.fundLevelView.setTextColor(-487886);
            } else if (this.productRiskLevel.equals("5")) {
                this.fundLevelView.setTextColor(-65536);
            } else if (this.productRiskLevel.equals("6")) {
                this.fundLevelView.setTextColor(-65536);
            }
            this.fundLevelView.setVisibility(0);
            this.fundLevelView.setText(this.productLevel);
        }
        if (this.productStatus.equals("不可申认购")) {
            this.entrustLayout.setVisibility(0);
            this.buyNowButton.setEnabled(false);
            this.buyNow2Button.setEnabled(false);
            this.buyNowButton.setTextColor(getResources().getColor(R.color.btn_white_pressed));
            this.buyNow2Button.setTextColor(getResources().getColor(R.color.btn_white_pressed));
            this.fundStatusView.setTextColor(-6710887);
            this.divideView.setVisibility(0);
            this.divideView.setBackgroundColor(getResources().getColor(R.color.color_76808D));
        } else {
            this.entrustLayout.setVisibility(0);
            this.fundStatusView.setTextColor(-65536);
            this.buyNowButton.setTextColor(getResources().getColor(R.color.white));
            this.buyNow2Button.setTextColor(getResources().getColor(R.color.white));
            if (this.productStatus.equals("可申认购")) {
                this.buyNowButton.setVisibility(0);
                this.buyNow2Button.setVisibility(0);
            } else if (this.productStatus.equals("可申购")) {
                this.buyNowButton.setEnabled(true);
                this.buyNowButton.setVisibility(0);
                this.buyNow2Button.setVisibility(8);
            } else if (this.productStatus.equals("可认购")) {
                this.buyNow2Button.setEnabled(true);
                this.buyNow2Button.setVisibility(0);
                this.buyNowButton.setVisibility(8);
            }
        }
        // Each product reply that carries a company ID triggers a fresh company query.
        if (!TextUtils.isEmpty(this.productCompanyId)) {
            requestCompanyInfo(this.productCompanyId);
        }
    }

    public final void bindClickListeners() {
        // Each listener reads productCode at click time, so a tap after the product reply sends
        // the code from the server.
        this.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Bundle options = new Bundle();
                options.putString("codes", FundDetailProductActivity.this.productCode);
                options.putInt("screenId", 1);
                // The fixed-investment screen receives the code with screenId 1.
                FundDetailProductActivity.this.startActivity(FundAddInvestmentActivity.class, options);
            }
        });
        this.buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Bundle options = new Bundle();
                options.putString("codes", FundDetailProductActivity.this.productCode);
                options.putInt("screenId", 1);
                // buyNowButton opens the entrust screen with screenId 1 and buyNow2Button opens
                // the same screen with screenId 0; that value is the only difference between them.
                FundDetailProductActivity.this.startActivity(FundEntrustNew.class, options);
            }
        });
        this.buyNow2Button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Bundle options = new Bundle();
                options.putString("codes", FundDetailProductActivity.this.productCode);
                options.putInt("screenId", 0);
                FundDetailProductActivity.this.startActivity(FundEntrustNew.class, options);
            }
        });
        this.gotoImage.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the company reply's id, name and open flag; before that reply arrives,
                // companyOpenFlag is still the empty string.
                bundle.putString("cid", FundDetailProductActivity.this.companyId);
                bundle.putString("cname", FundDetailProductActivity.this.companyName);
                bundle.putString("ctype", FundDetailProductActivity.this.companyOpenFlag);
                FundDetailProductActivity.this.startActivity(FundOpenFormNew.class, bundle);
                // This screen is finished after the form opens, so backing out of the form does
                // not return here.
                FundDetailProductActivity.this.finish();
            }
        });
    }

    public final void requestProductInfo() {
        // When trading is unavailable no request is sent and productRequest keeps its earlier
        // value; on the server path the screen then shows no product fields.
        if (!TradeConfig.canTrade()) {
            return;
        }
        // The product code is sent under "1090", the same key the reply's product code is read
        // from.
        TradePacket tradePack = TradeConfig.createPacket("11916").put("1090", this.productCode).put("1206", "0").put("1277", "1");
        Packet[] reqPackets = {new Packet(tradePack.getData())};
        this.productRequest = new TradeRequest(reqPackets);
        // The listener is registered before sending so that the reply reaches handleResponse.
        registRequestListener(this.productRequest);
        sendRequest(this.productRequest, true);
    }

    public final void requestCompanyInfo(String code) {
        if (!TradeConfig.canTrade()) {
            return;
        }
        // The company code is sent under "1115", the key the company ID is read from in both the
        // product reply and the company reply.
        TradePacket tradePack = TradeConfig.createPacket("11924").put("1011", "");
        tradePack.put("1115", code);
        Packet[] reqPackets = {new Packet(tradePack.getData())};
        this.companyInfoRequest = new TradeRequest(reqPackets);
        registRequestListener(this.companyInfoRequest);
        sendRequest(this.companyInfoRequest, true);
    }
}
