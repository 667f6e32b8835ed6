/*
 * A dialog that requests a voice verification code for phoneNumber, then counts down on its button
 * before another request can be made. Tapping the button checks a per-phone send record kept in
 * SettingsStore. If sending is allowed, it records the send, builds a trade packet and sends it
 * through NetworkManager with this dialog as the callback, then starts a one-second countdown on a
 * Handler created in onCreateView. handleResponse acts only on the request this dialog sent. On
 * success it stores the phone in AccountTable and saves; on failure it clears a pending value and
 * shows the server's message. setPhoneNumber must be called before the button is used, because
 * both the record and the packet use the phone as their key.
 */
package app.margin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.DialogFragment;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.core2.AppContext;
import app.settings.AccountTable;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.Packet;
import app.util.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsVerifyDialog extends DialogFragment implements RequestCallback{

    private int intervalMillis = 1000; // 计时器间隔时间
    private int remainingMillis = 60000; // 剩余时间(默认60秒)
    private Handler handler;
    private Runnable countdownRunnable;
    private String defaultButtonText;
    private Button codeButton; // 获取验证码按钮
    private TextView contentView; // 内容区域
    private TextView titleView; // 标题控件
    private ImageView closeView; // 关闭按钮
    private TradeRequest request=null;// 交易请求
    private String phoneNumber; // 手机号码
    /**
     * The stored record has the form 'phone,count,yyyyMMddHHmmss', as written by recordSendTime. A
     * send is refused only when the gap that Functions.getTimeDiff reports is below 2000 and the
     * stored count is exactly 4, making this the fifth send. For example, 'p,4,<recent>' gives
     * counts 5, returns false and shows the warning dialog.
     */
    private boolean isSendAllowed() {
        boolean isSendAllowed = true;
        long stamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTime = sdf.format(new Date(stamp));
        String keyValue = SettingsStore.getInstance(AppContext.getInstance().getCurrentActivity())
                .getString(phoneNumber);
        if (!TextUtils.isEmpty(keyValue)) {
            String[] values = keyValue.split(",");
            long interval = Functions.getTimeDiff(currentTime,
                    values[2]);
            if (interval < 2000) {
                int counts = Functions.parseInt(values[1]) + 1;
                if (counts == 5) {
                    isSendAllowed = false;
                    showTooFrequencyDialog();
                }
            }

        }
        return isSendAllowed;
    }

    private void showTooFrequencyDialog() {
        BaseDialog builder = new BaseDialog();
        builder.setContent("您的操作太频繁，如需帮助，请拨打客服电话： 00000 .");
        builder.setPositiveButton("确定", null);
        builder.show(AppContext.getInstance().getCurrentActivity());
    }
    /**
     * The count restarts at 1 unless the previous send falls inside the 2000 window and was for
     * the same phone; in that case the stored count is added. For example, 'p,2,<recent>' becomes
     * 'p,3,<now>'. The timestamp is always set to now, so the window is measured from the latest
     * send.
     */
    private void recordSendTime() {
        long stamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTime = sdf.format(new Date(stamp));
        int counts = 1;
        String keyValue = SettingsStore.getInstance(AppContext.getInstance().getCurrentActivity())
                .getString(phoneNumber);
        if (!TextUtils.isEmpty(keyValue)) {
            String[] values = keyValue.split(",");
            long interval = Functions.getTimeDiff(currentTime,
                    values[2]);
            if (interval < 2000 && phoneNumber.equals(values[0])) {
                counts += Functions.parseInt(values[1]);
            }
        }

        keyValue = phoneNumber + "," + counts + "," + currentTime;
        SettingsStore.getInstance(AppContext.getInstance().getCurrentActivity()).putString2(phoneNumber,
                keyValue);
    }
    /**
     * Skips a null or finishing activity, so no fragment transaction starts on an activity that is
     * going away.
     */
    public void show2(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            super.show(activity.getSupportFragmentManager(), "");
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /*
     * 加载dialog视图
     * */
    public View inflateLayout(LayoutInflater inflater){
        // onCreateView calls this first, then passes its result to bindViews and setListeners.
        return inflater.inflate(R.layout.jz_custom_dialog, null);
    }
    /*
     * 绑定视图控件
     * */
    protected void bindViews(View view){
        titleView = (TextView) view.findViewById(R.id.tv_title);
        closeView = (ImageView) view.findViewById(R.id.img_close);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        codeButton = (Button) view.findViewById(R.id.btn_get);
    }
    /**
     * Saves the button's original label so that resetCodeButton can restore it. Each run shows the
     * remaining seconds, reschedules itself after intervalMillis, then subtracts intervalMillis.
     * Starting from 60000, the label shows 60, 59, ... 1, and the run after 1 resets the button,
     * about 60 seconds after the first run.
     */
    private void initCountdown() {
        defaultButtonText = codeButton.getText().toString();
        handler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (remainingMillis > 0) {
                    // 更新按钮文本
                    codeButton.setBackgroundResource(R.drawable.dialog_shape_jz);
                    codeButton.setTextColor(0xff666666);
                    codeButton.setText("等待接通（" + remainingMillis / 1000 + "）秒");
                    codeButton.setEnabled(false);
                    handler.postDelayed(this, intervalMillis);
                    remainingMillis -= intervalMillis;
                } else {
                    resetCodeButton();
                }
            }
        };
    }
    /**
     * The send is recorded before the request is built, so the counter grows even if the request
     * later fails. The packet is wrapped as the only entry of the array that TradeRequest takes.
     * The request field keeps this request so that handleResponse can match replies to it.
     */
    private void sendSmsRequest() {
        recordSendTime();
        TradePacket pack = new TradePacket("13028");
        pack.put("2002", phoneNumber);              // 手机号
        pack.put("1026", "2");
        pack.put("1205", "13");

        pack.put("1750", TradeConfig.getClientInfo());
        Packet[] pack_array = new Packet[1];
        pack_array[0] = new Packet(0xAC, pack.getData());
        request=new TradeRequest(pack_array);
        request.setCallback(this);
        NetworkManager.getInstance().sendRequest(request);
    }
    /**
     * The no-title feature is requested before any content is set, as the platform requires.
     * bindViews runs before setListeners and initCountdown, because both of those read codeButton.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflateLayout(inflater);
        bindViews(view);
        setListeners();
        initCountdown();
        return view;
    }
    /**
     * Removes pending countdown ticks so the runnable stops touching views after the fragment is
     * detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        handler.removeCallbacks(countdownRunnable);
        handler = null;
        countdownRunnable = null;
    }

    /**
     * Runs the first tick at once. It depends on initCountdown having built the runnable and
     * handler, which onCreateView does.
     */
    public void startCountdown() {
        handler.postDelayed(countdownRunnable, 0);
    }

    /**
     * Cancels pending ticks and sets remainingMillis back to 60000, so the next countdown starts
     * from the full minute.
     */
    public void resetCodeButton() {
        handler.removeCallbacks(countdownRunnable);
        remainingMillis = 60000;
        codeButton.setBackgroundResource(R.drawable.btn_mobile_jz);
        codeButton.setTextColor(getResources().getColor(R.color.white));
        codeButton.setText(defaultButtonText);
        codeButton.setEnabled(true);
    }
    /*
    * 设置控件监听
    * */
    protected void setListeners(){
        // 关闭按钮点击事件
        closeView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // 获取验证码按钮点击事件
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request and countdown start only when the frequency check passes. When it
                // fails, isSendAllowed has already shown its dialog.
                if(isSendAllowed()){
                sendSmsRequest();
                startCountdown();}
            }
        });
    }

    /**
     * 处理服务器响应
     *
     * @param request  请求报文
     * @param response 应答报文
     */
    @Override
    public void handleResponse(Request request, Response response) {
        // Responses to other requests that share this callback are ignored. A response that
        // arrives after the dialog has lost its activity is dropped too.
        if (request == this.request) {
            if (getActivity() == null) {
                return;
            }
            TradeResponse tRes = (TradeResponse) response;
            Packet pack = tRes.getPack();
            // Only a pack accepted by Packet.verifyConnectedWithContext is parsed. Otherwise
            // nothing is shown here.
            if (Packet.verifyConnectedWithContext(pack, getActivity())) {
                TradePacket tPack = TradePacket.parse(pack.getBody());
                if (!tPack.isSuccess()) {
                    TradeConfig.setPendingValue(null);
                    Toast.makeText(getActivity(), tPack.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    AccountTable acct = AccountTable.getInstance();
                    // The phone is written into slot 0 of AccountTable.PRICE_COLORS, which is
                    // allocated with two entries when it is null or shorter. Slot 1 is emptied
                    // before acct.save(43) persists the table.
                    if (AccountTable.PRICE_COLORS == null
                            || AccountTable.PRICE_COLORS.length < 2) {
                        AccountTable.PRICE_COLORS = new String[2];
                    }
                    AccountTable.PRICE_COLORS[0] = phoneNumber;
                    AccountTable.PRICE_COLORS[1] = "";
                    acct.save(43);
                    Toast.makeText(getActivity(), "语音短信已发送,请查收密钥。", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Network errors produce no message here. The countdown keeps running until it ends or
     * resetCodeButton is called.
     */
    @Override
    public void netException(Request request, Exception exception) {

    }

    /**
     * Timeouts are ignored in the same way; the button stays disabled until the countdown
     * finishes.
     */
    @Override
    public void handleTimeout(Request request) {

    }
}
