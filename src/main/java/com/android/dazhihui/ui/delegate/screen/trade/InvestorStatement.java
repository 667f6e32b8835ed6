/*
 * Shows investor statements, each with one checkbox, plus a manager picker, and lets the user
 * continue only after a ten-second countdown and with every statement ticked. initData reads the
 * statement texts from the cached TIP_JSON setting and the managers from the key_manager extra.
 * countdownHandler drives the countdown by re-posting itself once a second while the screen is
 * resumed. Each checkbox change and each tick calls updateConfirmButton, which reads the shared
 * countdown and checkedStates. On confirm, the intent data and the chosen manager's detailKey go
 * to FundsSingleCommitmentDetail when the agreement count is one, or to FundsCommitmentDetail
 * otherwise, and this screen closes.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.FundCommitmentData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.client.TradeConstants;
import app.trade.protocol.TradeConfig;
import app.util.CommonUtils;
import app.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投资者声明
 *
 */
public class InvestorStatement extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {
    public DzhHeader header;
    public LinearLayout statementContainer;
    public Button confirmButton;
    public DropDownEditTextView managerSpinner;

    public String[] statementTexts;
    /**
     * One flag per statement text, written by the checkboxes. It stays null when no texts were
     * loaded.
     */
    public boolean [] checkedStates;

    public TextView signView;
    public TextView timeView;
    /**
     * Seconds left before the button can be enabled. It is not reset on resume, so a screen
     * stopped at 4 continues from 4.
     */
    public int countdown = 10;
    /**
     * Kept parallel to the spinner list, so the spinner's real position indexes straight into it.
     */
    public List<StatementItem> statementItems;

    @Override
    public boolean OnChildClick(View v) {
        int id = ((Integer) v.getTag()).intValue();
        if (id == 0){
            finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "投资者声明";
        config.listener = this;
    }

    /**
     * 绑定按钮
     */
    public final void bindViews(){
        header = (DzhHeader) findViewById(R.id.header);
        statementContainer = (LinearLayout) findViewById(R.id.llStatement);
        confirmButton = (Button)findViewById(R.id.btnConfirm);
        managerSpinner = (DropDownEditTextView)findViewById(R.id.spManager);
        signView = (TextView)findViewById(R.id.tvSign);
        timeView = (TextView)findViewById(R.id.tvTime);
    }

    /**
     * 加载数据
     */
    public final void initData(){
        header.setup(this, this);
        statementTexts =loadStatementJson();
        // A missing cache, a parse failure and an empty list all end here. They leave
        // checkedStates null, which keeps the button disabled for good.
        if (statementTexts == null || statementTexts.length == 0) {
            // 没有获取到声明内容
            showMessage("未获取到投资者声明内容！", true);
        }else {
            addStatementItems();
        }
        managerSpinner.setEditable(false);
        Bundle extras = getIntent().getExtras();
        // 添加可以销售的基金公司
        String managerString = extras.getString("key_manager","");
        parseManagers(managerString);

        // Shows TradeConstants.accountName and the dashed date from TradeConfig.getDate(0) twice,
        // with fixed text between them.
        signView.setText(TradeConstants.accountName + "\n\n" + CommonUtils.toDashedDate(TradeConfig.getDate(0)) + "\n\n示范理财集团\n" +CommonUtils.toDashedDate(TradeConfig.getDate(0)));
        timeView.setText(CommonUtils.toDashedDate(TradeConfig.getDate(0)));
    }

    /**
     * 下拉加载可以销售的基金公司
     */
    public final void parseManagers(String manager){
        // Entries are separated by | (escaped because split takes a regex) and fields by commas.
        // Entries with fewer than five fields are skipped. For "a,b,c,d,e" the name is d and
        // detailKey is c|b|d|e| with a trailing bar; field 0 is not used.
        String[] splitArr = manager.split("\\|");
        ArrayList<String> manaList=new ArrayList<>();
        statementItems = new ArrayList<>();
        for (int i = 0; i < splitArr.length; i++) {
            String[] splitArr2 = splitArr[i].split(",");
            if(splitArr2.length<5){
                continue;
            }
            StatementItem item = new StatementItem();
            item.name = splitArr2[3];
            item.detailKey=splitArr2[2] + "|" + splitArr2[1] + "|"+splitArr2[3] + "|"+splitArr2[4] + "|";
            manaList.add(item.name);
            statementItems.add(item);
        }
        managerSpinner.setDataAndSelect(manaList, 0, false);
    }

    /**
     * 解析投资者声明内容
     */
    public String[] loadStatementJson() {
        //提示文件缓存
        String js = SettingsStore.getInstance(this).getString("TIP_JSON");
        // An empty cache and any parse error both yield null.
        if (TextUtils.isEmpty(js)) {
            return null;
        }
        try {
            // The expected shape is an array whose first object holds data.tzzsm, a list of
            // objects each with an info string. For example,
            // [{"data":{"tzzsm":[{"info":"A"},{"info":"B"}]}}] gives {"A","B"}.
            JSONArray array = new JSONArray(js);
            JSONObject array0 = array.getJSONObject(0);
            JSONObject data = array0.getJSONObject("data");
            JSONArray tzzsm_borad = data.getJSONArray("tzzsm");
            String[] firmname= new String[tzzsm_borad.length()];
            for(int i=0;i<tzzsm_borad.length();i++){
                JSONObject firmObject=tzzsm_borad.getJSONObject(i);
                firmname[i] = firmObject.getString("info");
            }
            return firmname;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * 添加声明条目到布局
     */
    public final void addStatementItems(){
        LayoutInflater inflater = LayoutInflater.from(this);
        // Sized to match the texts, so each checkbox's captured index addresses its own slot.
        checkedStates = new boolean[statementTexts.length];
        for(int i=0; i<statementTexts.length; i++){
            View view = inflater.inflate(R.layout.statement_item_layout, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
            TextView textView = (TextView)view.findViewById(R.id.tvStatement);
            textView.setText(statementTexts[i]);
            final int index = i;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedStates[index] = isChecked;
                    updateConfirmButton();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Views are inflated with no parent, so the layout params, including a top margin, are
            // supplied here.
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
            statementContainer.addView(view, params);
        }
    }

    /**
     * 判断投资者的声明是否已全部勾选
     */
    public final boolean allChecked(){
        // Null means no statements were added, and that counts as not all checked.
        if(checkedStates != null){
            for(boolean checked : checkedStates){
                if(!checked){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.investor_statement_layout);
        bindViews();
        initListeners();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing pending ticks first keeps only one chain running. A resume without a stop would
        // otherwise add a second chain and count down twice as fast.
        countdownHandler.removeMessages(0);
        startCountdown();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Dropping the pending tick pauses the countdown until the next resume.
        countdownHandler.removeMessages(0);
    }

    /**
     * 开始倒计时
     * */
    public final void startCountdown(){
        // While time remains, this posts one tick a second later. At zero no further tick is
        // posted, which ends the chain.
        if(countdown > 0){
            //不断发消息
            countdownHandler.sendEmptyMessageDelayed(0,1000);
        }else {
            countdownHandler.removeMessages(0);
        }
        updateConfirmButton();
    }

    /**
     * 刷新按钮
     * */
    public final void updateConfirmButton(){
        // 刷新按钮
        if(countdown > 0){
            // While counting, the button shows the remaining seconds and stays disabled. At zero
            // it is enabled only when every statement is ticked.
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.btn_gray);
            confirmButton.setText("已阅读并同意（" + countdown + "s）");
        }else if(countdown == 0 && allChecked()){
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.btn_blue_corner_selector);
            confirmButton.setText("已阅读并同意");
        }else if(countdown == 0 && !allChecked()){
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.btn_gray);
            confirmButton.setText("已阅读并同意");
        }
    }

    /**
     * 添加监听事件
     */
    public final void initListeners(){
        // 读10秒后点击确定按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read again from the intent at click time. Without extras nothing is
                // started, but the screen still closes.
                if(getIntent().getExtras() != null){
                    Bundle bundle = getIntent().getExtras();
                    FundCommitmentData data = (FundCommitmentData)bundle.getSerializable("data");
                    int type = bundle.getInt("type");
                    Bundle newBundle = new Bundle();
                    if(statementItems!=null&&!statementItems.isEmpty()) {
                        // The detailKey of the selected manager travels as key_marks.
                        newBundle.putString("key_marks", statementItems.get(managerSpinner.getRealPosition()).detailKey);
                    }
                    newBundle.putSerializable("data", data);
                    // 签署一个即可（协议个数）
                    if (Functions.toInt(data.getAgreementNum()) == 1) {
                        if(type == 2){
                            newBundle.putBoolean("isneedsign", false);
                        }
                        startActivity(FundsSingleCommitmentDetail.class, newBundle);
                    } else {
                        newBundle.putString("title", bundle.getString("title"));
                        newBundle.putInt("type", type);
                        startActivity(FundsCommitmentDetail.class, newBundle);
                    }
                }
                finish();
            }
        });
    }

    /**
     * 是一个定时器
     * 用来10秒控制倒计时
     */
    public Handler countdownHandler = new Handler(){
        // Created without a Looper argument, so it uses the looper of the thread that builds the
        // activity. Each message takes one second off and schedules the next tick through
        // startCountdown.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdown--;
            startCountdown();
        }
    };

    /**
     * name is shown in the spinner. detailKey is forwarded as key_marks, which the single-document
     * screen sends as field 1025.
     */
    public static class StatementItem{
        public String name;
        public String detailKey;
    }
}
