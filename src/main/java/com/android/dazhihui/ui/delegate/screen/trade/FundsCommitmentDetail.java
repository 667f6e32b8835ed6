package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.FundCommitmentData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomMaxWidthTextView;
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
import app.util.StockNavigator;

import java.io.Serializable;
import java.util.ArrayList;

public class FundsCommitmentDetail extends DelegateBaseActivity implements View.OnClickListener, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public String callArg;
    public Button cancelButton;
    public LinearLayout topLinear;
    public TextView tipsView;
    public CustomMaxWidthTextView fundNameView;
    public TextView fundCodeView;
    public TextView qsNameView;
    public TextView qsTypeView;
    public TextView riskLevelView;
    public TextView agreementNumView;
    public LinearLayout bookFrame;
    public Button confirmButton;
    public CheckBox checkBox;
    public boolean[] isRead;
    public String fundCode;
    public int idMark;
    public int shSzType;
    public ArrayList<FundsCommitmentDetail.SignDocument> documents;
    public String accountType;
    public String accountId;
    public String signType;
    public String protocolId;
    public String generalInfo;
    public String qsCode;
    public TradeRequest protocolRequest;
    public boolean electric = false;
    public String cardNo;
    public DzhHeader header;
    public String title;
    public String keyMarks;
    public int step = 1;
    public TradeRequest queryRequest;

    public FundsCommitmentDetail() {
    }

    @Override
    public void onBackPressed() {
        FundEntrust.returnFlag = 1;
        FundEntrustNew.returnFlag = 1;
        finish();
    }
    @Override
    public boolean OnChildClick(View topMenuView) {
        if((Integer)topMenuView.getTag() == 0) {
            FundEntrust.returnFlag = 1;
            FundEntrustNew.returnFlag = 1;
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = title;
        titleConfig.listener = this;
    }
    @Override
    public void getTitle(DzhHeader dzhHeader) {
        header = dzhHeader;
    }
    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        header.refreshLookFace();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.funds_commitemt_detail_activity);
        initViews();
        bindListeners();
        loadData();
    }
    public final void initViews() {
        header =  findViewById(R.id.header);
         tipsView = (TextView) findViewById(R.id.tv_tips);
        fundNameView = (CustomMaxWidthTextView) findViewById(R.id.tv_fundName);
       fundCodeView = (TextView) findViewById(R.id.tv_fundCode);
        qsNameView = (TextView) findViewById(R.id.tv_qsName);
        agreementNumView = (TextView) findViewById(R.id.tv_agreementNum);
        riskLevelView = (TextView) findViewById(R.id.tv_risklevel);
        qsTypeView = (TextView) findViewById(R.id.tv_qsType);
        bookFrame = (LinearLayout) findViewById(R.id.BookFrame);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        confirmButton =  findViewById(R.id.btn_confirm);
        cancelButton =  findViewById(R.id.btn_cancel);
        topLinear  = (LinearLayout) findViewById(R.id.top_linear);
    }
    public final void bindListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean flag = true;
                    int  i = 0;
                    // every document must have been opened before the terms can be accepted
                    int length = isRead == null ? 0 : isRead.length;
                    for( i = 0; i < length; i++) {
                        if(!isRead[i]) {
                            break;
                        }
                    }
                    flag=(i==length?true:false);
                    if(flag) {
                       checkBox.setChecked(true);
                    }else {
                        FundsCommitmentDetail.this.promptTrade("请先阅读协议内容。");
                        checkBox.setChecked(false);
                    }
                }
            }
        });
    }
    public final void loadData() {
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
            int type = bundle.getInt("type");
            if(type==2) {
                confirmButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
            this.title = bundle.getString("title");
            FundCommitmentData data = (FundCommitmentData) bundle.getSerializable("data");
            this.generalInfo = data.getGeneralInfo();
            this.callArg = data.getCallArg();
            this.qsCode = data.getQsCode();
            this.shSzType = bundle.getInt("sh_sz_type");
            if(this.generalInfo != null) {
                this.documents =  parseDocuments(this.generalInfo);
            }
            this.protocolId = bundle.getString("id_protocol");
            this.signType = bundle.getString("id_signtype");
            this.idMark = bundle.getInt("id_Mark");
            this.accountId = bundle.getString("id_account");
            this.accountType = bundle.getString("id_accounttype");
            this.cardNo = bundle.getString("str6225");
            this.electric = bundle.getBoolean("iselectric", false);
            this.keyMarks = bundle.getString("key_marks", (String)null);
            if(idMark==12376) {
                topLinear.setVisibility(View.GONE);
                tipsView.setText("请仔细阅读以下相关协议文本，若您已阅读并同意相关协议内容，请选择“同意签署”按钮，反之可点击“不同意”按钮退出。");
            }else {
                tipsView.setText(data.getTips());
                fundNameView.setText(data.getFundName());
                this.fundCode = (data.getFundCode());
                fundCodeView.setText("(" + this.fundCode + ")");
                qsNameView.setText(data.getQsName());
                agreementNumView.setText(data.getAgreementNum());
                riskLevelView.setText(data.getRiskLevel());
                qsTypeView.setText(data.getQsType());

            }
        }
        header.setup(this, this);
        renderDocuments();

    }
    public final boolean isAgreed() {
        return this.checkBox.isChecked() ? true : false;
    }
    public final void sendProtocolRequest(String cardNo) {
        String func = String.valueOf(12380);
        String type = Functions.safeString(this.protocolId);
        Functions.safeString(this.signType);
        String callArg = Functions.safeString(this.callArg);
        TradePacket tPacket = TradeConfig.createPacket(func).setString("1864", type).setString("1026", "0").setString("1021", accountType + "").setString("1019", "" + accountId).setString("1800", callArg);
        if(cardNo != null) {
            tPacket.setString("6225", cardNo);
        }
        Packet pkt = new Packet(tPacket.toBytes());
        this.protocolRequest = new TradeRequest( new Packet[]{pkt});

        this.registRequestListener(this.protocolRequest);
        this.sendRequest(this.protocolRequest, true);
    }

    public final void sendFundQuery() {
        String tNo = String.valueOf(12386);
        String code = Functions.safeString(this.fundCode);
        String cCode = Functions.safeString(this.qsCode);
        String callArg = Functions.safeString(this.callArg);
        TradePacket tPacket = TradeConfig.createPacket(tNo).setString("1090", code).setString("1115", cCode).setString("1026", "0").setString("1800", callArg).setInt("1396", this.step);
        if(this.keyMarks != null) {
            tPacket.setString("1025", this.keyMarks);
        }
        Packet pkt = new Packet(tPacket.toBytes());
        this.queryRequest = new TradeRequest( new Packet[]{pkt});
        this.registRequestListener(this.queryRequest);
        this.sendRequest(this.queryRequest, true);
    }
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet pkt = ((TradeResponse)response).getPack();
        if(!Packet.verifyConnectedWithContext(pkt, this)) {
            return;
        }
        if(request==this.queryRequest) {
            TradePacket tPacket = TradePacket.parse(pkt.getBody());
            if(!tPacket.isSuccess()) {
                this.promptTrade(tPacket.getMessage());
                return;
            }
            handleQueryResult(tPacket);
        }else if(request==this.protocolRequest) {
            TradePacket tPacket = TradePacket.parse(pkt.getBody());
            if(!tPacket.isSuccess()) {
                this.promptTrade(tPacket.getMessage());
                return;
            }
            String ack = tPacket.getString(0, "1208");
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(this.getResources().getString(R.string.warn));
            dialog.setContentText(ack);
            dialog.setCancelable(false);
            dialog.setConfirmButton(this.getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                public void onListener() {
                    if(FundsCommitmentDetail.this.electric) {
                      setResult(2);
                    } else {
                      setResult(3);
                    }

                    finish();
                }
            });
            dialog.showInActivity(this);
        }

    }
    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.btn_confirm) {
            if (!isAgreed()) {
                promptTrade("\t\t请仔细阅读并接受相关条款");
                return;
            }
            if(idMark==12376) {
                    this.sendProtocolRequest(this.cardNo);
            }else {
                this.sendFundQuery();
            }
        }else if(id == R.id.btn_cancel) {
            finish();
        }
    }
    public final void showDocument(Object item) {
        FundsCommitmentDetail.SignDocument info = (FundsCommitmentDetail.SignDocument)item;
        Bundle bundle;

        if(info.type.equals("0")) {
            bundle = new Bundle();
            bundle.putBoolean("isneedsign", false);
            bundle.putSerializable("document", info);
            bundle.putSerializable("data", this.getIntent().getExtras().getSerializable("data"));
            this.startActivity(FundsSingleCommitmentDetail.class, bundle);
        }else if (info.type.equals("1")) {
            StockNavigator.openBrowser(info.http, this, null, null);
        }else if(info.type.equals("5")){
            TradeConfig.openDocument(FundsCommitmentDetail.this, info.http);
        }
    }
    public final void handleQueryResult(TradePacket pkt) {
        String ack = pkt.getString(0, "1208");
        String warn = pkt.getString(0, "1947");
        if(warn != null && !TextUtils.isEmpty(warn.trim())) {
            BaseDialog dialog = new BaseDialog();
            dialog.setContentText(warn);
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                public void onListener() {
                    step++;
                    sendFundQuery();
                }
            });
            dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                public void onListener() {
                    step = 1;
                }
            });
            dialog.setDismissListener(new BaseDialog.ConfirmListener() {
                public void onListener() {
                    step = 1;
                }
            });
            dialog.showInActivity(this);
        }else if(ack != null) {
            if(!TextUtils.isEmpty(ack.trim())) {
                this.showMessage(ack, true);
            } else {
                this.showMessage("电子产品开通成功!", true);
            }
        } else {
            this.showMessage("电子产品开通成功!", true);
        }

    }
    public final void renderDocuments() {
        if(this.documents != null && this.documents.size() > 0) {
            int size = this.documents.size();
            isRead = new boolean[size];

            for(int i = 0; i < size; ++i) {
                this.isRead[i] = false;
                TextView t = new TextView(this);
                t.setTextSize(16.0F);
                t.setTextColor(-15300355);
                t.setClickable(true);
                t.setText("《" + this.documents.get(i).name + "》");
                final int index = i;
                final TextView tv=t;
                t.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        isRead[index] = true;
                        tv.setTextColor(getResources().getColor(R.color.text_gray));
                        showDocument(documents.get(index));
                    }
                });
                this.bookFrame.addView(t);
            }
        } else {
            int flag = FeatureSwitches.getFlag();
            if(flag == 8659 && this.idMark == 12376) {
                String warn = this.shSzType == 0?"无相关协议，不能正常开通沪港通权限。":"无相关协议，不能正常开通深港通权限。";
                this.showMessage(warn, true);
            }
        }
    }

    // Each document takes four \u0002-separated fields: name, id, type and url.
    public static ArrayList<FundsCommitmentDetail.SignDocument> parseDocuments(String generalInfo) {
        ArrayList<FundsCommitmentDetail.SignDocument> documents = new ArrayList();
        String[] r = generalInfo.split("\\" + '\u0002', -1);
        int count = r.length / 4;

        for(int i = 0; i < count; ++i) {
            FundsCommitmentDetail.SignDocument doc = new FundsCommitmentDetail.SignDocument();
            doc.name = r[i * 4 + 0];
            doc.id = r[i * 4 + 1];
            doc.type = r[i * 4 + 2];
            doc.http = r[i * 4 + 3];
            if(!doc.type.equals("1") || !TextUtils.isEmpty(doc.http)) {
                documents.add(doc);
            }
        }

        return documents;
    }


    public static class SignDocument  implements Serializable {
        public String name;
        public String id;
        public String type;
        public String http;
    }

}
