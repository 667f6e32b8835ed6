/*
 * Shows one agreement document and lets the user accept it, talking to the trade server through
 * four kinds of request. init binds views, installs listeners, then reads the intent. The document
 * comes from the "document" extra or is parsed from generalInfo, and its type picks the path. Type
 * "0" fetches text into contentView, using function 12378 when mark is 12376 and 12384 otherwise;
 * type "1" loads document.http in the WebView. The confirm button sends either the open request
 * (12380, mark 12376) or the confirm request (12386), and handleResponse routes each reply by the
 * request field it matches. The step field is shared between the risk dialog and the confirm
 * request, so an accepted risk prompt resends the confirm with a higher step.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.FundCommitmentData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

/**
 * 单个协议的查看与签署。
 * 通过UI传送过来的文档类型不同去分类处理。
 * 如果是直接提供的http类型，就直接加载显示。其他类型就请求文档详情。
 */
public class FundsSingleCommitmentDetail extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener{
    public Button confirmButton;
    public DzhHeader header;
    public TextView titleView;
    public TextView contentView;
    public CheckBox checkBox;
    public WebView webView;
    /**
     * Each request field holds the latest request of its kind. handleResponse compares replies
     * against these fields by identity, so once a field is replaced, replies to the older request
     * match nothing.
     */
    public TradeRequest confirmRequest;
    public TradeRequest detailRequest;
    public TradeRequest signRequest;
    public TradeRequest openAccountRequest;
    public String generalInfo;
    public String fundCode;    // 基金代码
    public FundsCommitmentDetail.SignDocument document;
    public String qsCode;
    public ScrollView scrollView;
    public String callArg;
    /**
     * Defaults to true when the intent has no "isneedsign" key. When false, the checkbox is hidden
     * and the confirm button only closes the screen.
     */
    public boolean needSign;
    public String protocolId;
    public String signType;
    public String account;
    public String accountType;
    public String secondaryCode;
    public boolean electric;
    public String keyMarks;
    public int shShType;
    /**
     * Compared with 12376 to choose between the sign-document/open-account path and the
     * protocol-detail/confirm path.
     */
    public int mark;
    /**
     * Sent as field 1396 in the confirm request. It starts at 1, rises by one each time the risk
     * dialog is confirmed, and goes back to 1 when that dialog is cancelled or dismissed.
     */
    public int step =1;



    /**
     * 解析文档对象。
     */
    public static FundsCommitmentDetail.SignDocument parseSignDocument(String info) {
        FundsCommitmentDetail.SignDocument document = new FundsCommitmentDetail.SignDocument();
        String informations[] = info.split("" + (char) 2 + "", -1);
        document.name = informations[0];
        document.id = informations[1];
        document.type = informations[2];
        document.http = informations[3];
        return document;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Only tag 0 is handled. It sets returnFlag to 1 on both entrust screens before closing,
        // the same as onBackPressed. The method returns false for every tag.
        int index = ((Integer) v.getTag()).intValue();
        switch (index) {
            case 0:
                FundEntrust.returnFlag = 1;
                FundEntrustNew.returnFlag = 1;
                finish();
                break;
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = "协议";
        titleConfig.listener = this;
    }

    public final void bindViews(){
        header = (DzhHeader) findViewById(R.id.header);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        webView = (WebView) findViewById(R.id.webview);
        scrollView = (ScrollView) findViewById(R.id.scroll_content);
    }

    public final void readIntentData(){
        // Must run after bindViews, since it writes titleView, scrollView, webView and checkBox
        // and may start a request at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            needSign = bundle.getBoolean("isneedsign", true);
            FundCommitmentData data = (FundCommitmentData) bundle.getSerializable("data");
            if (data != null) {
                generalInfo = data.getGeneralInfo();
                callArg = data.getCallArg();
                qsCode = data.getQsCode();
                fundCode = data.getFundCode();
            }
            protocolId = bundle.getString("id_protocol");
            signType = bundle.getString("id_signtype");
            mark=bundle.getInt("id_Mark");
            account = bundle.getString("id_account");
            accountType = bundle.getString("id_accounttype");
            secondaryCode = bundle.getString("str6225");
            electric = bundle.getBoolean("iselectric", false);
            shShType = bundle.getInt("sh_sz_type");
            keyMarks = bundle.getString("key_marks", null);

            document = (FundsCommitmentDetail.SignDocument) bundle.getSerializable("document");
            String string = "无相关协议，不能正常开通沪港通权限。";
            // When both the extra and generalInfo are missing, the prompt branch applies only if
            // the feature flag is 8659 or 8664 and mark is 12376. The prompt text depends on
            // whether shShType is zero.
            if (document == null &&  ! TextUtils.isEmpty(generalInfo)) {
                // 没有传入文档时，从 generalInfo 中解析需要签的文档
                document = parseSignDocument(generalInfo);
            } else if (document == null && TextUtils.isEmpty(generalInfo) && (FeatureSwitches.getFlag() == 8659 || FeatureSwitches.getFlag() == 8664) && mark == 12376) {
                // 需要按沪深类型进行提示
                N2Prompt(shShType != 0 ? "无相关协议，不能正常开通深港通权限。" : string);
                // Returning here skips the document handling below, as well as header.setup and
                // the checkbox hiding at the end of this method.
                return;
            }
            titleView.setText(document.name);
            // Type "0" fetches the text from the server into contentView. With mark 12376 it asks
            // by protocol id and document id; otherwise by fundCode, qsCode and document id. A
            // type other than "0" or "1" loads nothing.
            if (document.type.equals("0")) {
                if (this.mark == 12376) {
                    this.requestSignDocument(document);
                } else {
                    this.requestProtocolDetail(document);
                }
            } else if (document.type.equals("1")) {
                // Type "1" swaps the scrolling text area for the WebView and loads document.http.
                // An empty address shows the same prompt as above under the same flag and mark
                // conditions, but does not return.
                scrollView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // 网页形式，直接加载
                if (TextUtils.isEmpty(document.http) && (FeatureSwitches.getFlag() == 8659 || FeatureSwitches.getFlag() == 8664) && mark == 12376) {
                    // 需要按沪深类型进行提示
                    N2Prompt(shShType != 0 ? "无相关协议，不能正常开通深港通权限。" : string);
                } else {
                    this.webView.loadUrl(document.http);
                }
            }
        }
        if (!needSign) {
            checkBox.setVisibility(View.GONE);
        }
        header.setup(this, this);
    }

    private void N2Prompt(String message) {
        showMessage(message, true);
    }

    public final void initListeners(){
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters. An unchecked box blocks only when signing is required; when it is
                // not, the button simply closes the screen without sending anything.
                if (!checkBox.isChecked() && needSign) {
                    promptTrade("\t\t请仔细阅读并接受相关条款");
                    return;
                }
                if (!needSign) {
                    finish();
                    return;
                }
                // 发送请求。
                if(mark == 12376){
                    // Mark 12376 sends the open request with the str6225 extra; every other mark
                    // sends the confirm request with the current step.
                    requestOpenAccount(secondaryCode);
                }else{
                    requestConfirm();
                }

            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 选擇打開瀏覽器或者打開webview
                if (url.contains("download")) {
                    // Addresses containing "download" are handed to an outside app through
                    // ACTION_VIEW; every other address stays in this WebView. Returning true in
                    // both cases means the WebView never navigates on its own.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView progress runs from 0 to 100 and the activity progress bar from 0 to
                // 10000, so multiplying by 100 maps 50 percent to 5000.
                FundsSingleCommitmentDetail.this.setProgress(newProgress * 100);
            }

        });
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript and built-in zoom are enabled for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // 移除系统注入的 JS 接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Stops the WebView from offering to save passwords typed into page forms.
        webView.getSettings().setSavePassword(false);
    }

    /**
     * 将标题栏保存下来.
     */
    @Override
    public void getTitle(DzhHeader titlePage) {
        // Replaces the header bound in bindViews with the instance the header itself reports.
        header = titlePage;
    }

    /**
     * 处理协议签署的结果。
     */
    public final void handleProtocolResult(TradePacket packet){
        // If the 1947 value is null or blank, a non-blank 1208 value is shown as the message, and
        // a null or blank one gives the fixed success text. A non-blank 1947 value instead opens a
        // confirm/cancel dialog showing that text.
        String errorInfo = packet.getString(0, "1208");
        String riskInfo = packet.getString(0, "1947");
        if ((riskInfo == null) || (TextUtils.isEmpty(riskInfo.trim()))) {
            if (errorInfo != null) {
                if (!TextUtils.isEmpty(errorInfo.trim())) {
                    showMessage(errorInfo, true);
                } else {
                    showMessage("电子产品开通成功!", true);
                }
            } else {
                showMessage("电子产品开通成功!", true);
            }
        } else {
            BaseDialog dialog = new BaseDialog();
            dialog.setContent(riskInfo);
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // Accepting resends the confirm request with step raised by one, so the first
                    // risk prompt leads to a request with step 2.
                    step++;
                    requestConfirm();
                }
            });
            dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // Cancelling resets step, so a later confirm starts again from 1.
                    step = 1;
                }
            });
            dialog.setDismissListener(new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    step = 1;
                }
            });
            dialog.showDialog(this);
        }
    }


    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // The cast assumes every reply here is a TradeResponse.
        TradeResponse radarResponse = (TradeResponse) response;
        Packet packet = radarResponse.getPack();
        if (Packet.verifyConnectedWithContext(packet, this)) {
            // Replies are matched to the request fields by identity. A reply to a request that has
            // since been replaced by a newer one of the same kind falls through every branch.
            if (request == signRequest) {
                TradePacket output = TradePacket.parse(packet.getData());
                if (output.isSuccess()) {
                    // case 12378:
                    String errorInfo = output.getString(0, "1208");
                    // For both the sign-document and protocol-detail replies, the 1208 value of
                    // the first row becomes the displayed document text.
                    contentView.setText(errorInfo);
                } else {
                    promptTrade(output.getMessage());
                }
            } else if (request == confirmRequest) {
                TradePacket output = TradePacket.parse(packet.getData());
                if (output.isSuccess()) {
                    handleProtocolResult(output);
                } else {
                    promptTrade(output.getMessage());
                }
            } else if (request == detailRequest) {
                TradePacket output = TradePacket.parse(packet.getData());
                if (output.isSuccess()) {
                    String errorInfo = output.getString(0, "1208");
                    contentView.setText(errorInfo);
                } else {
                    promptTrade(output.getMessage());
                }
            } else if (request == openAccountRequest) {
                TradePacket output = TradePacket.parse(packet.getData());
                if (output.isSuccess()) {
                    String errorInfo = output.getString(0, "1208");
                    // A successful open shows the 1208 text in a dialog marked non-cancelable. Its
                    // confirm button sets result code 2 when the iselectric extra was true and 3
                    // otherwise, then closes the screen.
                    BaseDialog commitDialog = new BaseDialog();
                    commitDialog.setTitleText(getResources().getString(R.string.warn));
                    commitDialog.setContent(errorInfo);
                    commitDialog.setCancelable(false);
                    commitDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {

                        @Override
                        public void onListener() {
                            if (electric) {
                                setResult(2);
                            } else {
                                setResult(3);
                            }
                            finish();
                        }
                    });
                    commitDialog.showDialog(this);
                } else {
                    promptTrade(output.getMessage());
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    /**
     * 获取详情
     * 通过文档id+protocolid 请求签署文档详情。
     */
    public final void requestSignDocument(FundsCommitmentDetail.SignDocument document){
        // Function 12378 carries protocol id (1864), document id (1868) and callArg (1800), each
        // passed through Functions.nonNull first. The request is stored in signRequest before
        // sending so that its reply can be recognised.
        int funcNo = 12378;
        String protocolID = Functions.nonNull(protocolId);
        String documentId = Functions.nonNull(document.id);
        String callArgSafe = Functions.nonNull(callArg);
        TradePacket packet = TradeConfig.createPacket(String.valueOf(funcNo));
        packet.put("1864", protocolID);
        packet.put("1868", documentId);
        packet.put("1800", callArgSafe);
        Packet[] params = {new Packet(packet.build())};
        signRequest = new TradeRequest(params);
        registRequestListener(signRequest);
        sendRequest(signRequest, true);
    }

    /**
     * 通过基金代码、券商代码和文档id查询文档的详情。
     */
    public final void requestProtocolDetail(FundsCommitmentDetail.SignDocument document){
        int funcNo = 12384;
        String fundCodeSafe = Functions.nonNull(fundCode);
        String qsCodeSafe = Functions.nonNull(qsCode);
        String documentId = Functions.nonNull(document.id);
        String callArgSafe = Functions.nonNull(callArg);
        TradePacket packet = TradeConfig.createPacket(String.valueOf(funcNo));
        packet.put("1090", fundCodeSafe);
        packet.put("1115", qsCodeSafe);
        packet.put("1868", documentId);
        packet.put("1800", callArgSafe);
        // Field 1025 is added only when the key_marks extra was given. InvestorStatement supplies
        // it from the chosen manager's detailKey.
        if(keyMarks!=null) {
            packet.put("1025", keyMarks);
        }
        Packet[] params = {new Packet(packet.build())};
        detailRequest = new TradeRequest(params);
        registRequestListener(detailRequest);
        sendRequest(detailRequest, true);
    }

    /**
     * 确认查看文档
     */
    public final void requestConfirm(){
        int funcNo = 12386;
        String fundCodeSafe = Functions.nonNull(fundCode);
        String qsCodeSafe = Functions.nonNull(qsCode);
        String callArgSafe = Functions.nonNull(callArg);
        TradePacket packet = TradeConfig.createPacket(String.valueOf(funcNo));
        packet.put("1090", fundCodeSafe);
        packet.put("1115", qsCodeSafe);
        packet.put("1026", "0");
        packet.put("1800", callArgSafe);
        // step is read at send time, so a resend from the risk dialog carries the value already
        // incremented.
        packet.putInt("1396",step);
        Packet[] params = {new Packet(packet.build())};
        confirmRequest = new TradeRequest(params);
        registRequestListener(confirmRequest);
        sendRequest(confirmRequest, true);
    }

    /**
     * 开通请求。
     */
    public final void requestOpenAccount(String secondarycode) {
        int funcNo = 12380;
        String proID = Functions.nonNull(protocolId);
        String signType = Functions.nonNull(this.signType);
        String callaArg = Functions.nonNull(this.callArg);
        TradePacket packet = TradeConfig.createPacket(String.valueOf(funcNo));
        packet.put("1864", proID);
        packet.put("1026", "0");
        packet.put("1021", accountType + "");
        packet.put("1019", account + "");
        packet.put("1800", callaArg);
        // Field 6225 is included only when the str6225 extra was present.
        if (secondarycode != null) {
            packet.put("6225", secondarycode);
        }
        Packet[] params = {new Packet(packet.build())};
        openAccountRequest = new TradeRequest(params);
        registRequestListener(openAccountRequest);
        sendRequest(openAccountRequest, true);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must be set before bindViews. Listeners are installed before readIntentData
        // so that the WebViewClient is in place before the first loadUrl.
        setContentView(R.layout.funds_single_commitment_detail);
        bindViews();
        initListeners();
        readIntentData();
    }

    @Override
    public void onBackPressed() {
        FundEntrust.returnFlag = 1;
        FundEntrustNew.returnFlag = 1;
        finish();
    }

}
