/*
 * Shows an agreement page in a web view, then records the user's acceptance on the server and
 * fetches the strategy definitions to decide which screen to open. Both requests run
 * asynchronously: each callback wraps the raw response in a Message (what 0 for the save, 1 for
 * the definitions) and posts it to ProtocolHandler, which calls handleSaveResponse or
 * handleDefsResponse on the activity. requestDefs is only called after a successful save, so the
 * two requests run in that order. Each request signs its parameters by sorting them by key,
 * hashing them with ApiUtils.md5Sign and sending the hash as a "sign" header.
 */
package com.android.dazhihui.ui.strategy.protocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.strategy.StrategyMenu;
import com.android.dazhihui.ui.strategy.model.StrategyMenuModel;
import com.android.dazhihui.ui.strategy.robot.NewRobotMain;
import com.android.dazhihui.ui.widget.MyWebView;

import app.util.ApiUtils;
import app.util.NetUtil;
import app.net.callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyProtocolScreen extends BaseActivity {

    public String url;
    public int pageId;

    public MyWebView webView;
    public RelativeLayout agreeLayout;
    public ImageView checkImage;
    public Button sendButton;

    public ProtocolHandler handler;
    /**
     * Starts false in initData and can only become true; nothing in this screen clears it.
     */
    public boolean agreed;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.strategy_protocol_layout);
        initData();
        initViews();
        bindListeners();
    }

    public final void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url", "");
            pageId = bundle.getInt("id_Mark", 0);
        }
        agreed = false;
        // Created during init, so it is bound to the Looper of the thread running init. The
        // network callbacks hand their results to it instead of touching views themselves.
        handler = new ProtocolHandler(this);
    }

    public final void initViews() {
        webView = (MyWebView) findViewById(R.id.myWebView);
        agreeLayout = (RelativeLayout) findViewById(R.id.sel_rl);
        checkImage = (ImageView) findViewById(R.id.sel_iv);
        sendButton = (Button) findViewById(R.id.send_btn);
    }

    public final void bindListeners() {
        webView.loadUrl(url);
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes the tap one-way: later taps leave the check image and the send
                // button as they are.
                if (!agreed) {
                    agreed = true;
                    checkImage.setImageResource(R.drawable.check_select);
                    sendButton.setEnabled(true);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSaveAgreement();
            }
        });
    }

    public final void handleSaveResponse(String result) {
        // An empty or null body is ignored without any message to the user.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // A missing code defaults to "", which is not "0", so that response goes to the
            // error-message branch.
            String code = json.optString("code", "");
            if (code.equals("0")) {
                // The save counts only when the code is "0" and result is true; only then are the
                // definitions fetched.
                if (json.optBoolean("result")) {
                    showMsg("协议签署成功");
                    requestDefs();
                } else {
                    showMsg("协议签署失败");
                }
            } else {
                showMsg(ApiUtils.getErrorMessage(code));
            }
        } catch (Exception e) {
            // Tell the user the response could not be read
            showMsg("协议签署结果解析失败");
        }
    }

    public final void handleDefsResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            String code = json.optString("code", "");
            if (code.equals("0")) {
                JSONArray jsonArr = json.optJSONArray("result");
                if (jsonArr != null) {
                    // One definition skips the menu and opens NewRobotMain with its name. Two or
                    // more are turned into StrategyMenuModel entries and open StrategyMenu. An
                    // empty array does nothing.
                    if (jsonArr.length() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_Mark", jsonArr.getJSONObject(0).optString("name"));
                        startActivity(NewRobotMain.class, bundle);
                    } else if (jsonArr.length() > 1) {
                        ArrayList<StrategyMenuModel> menuList = new ArrayList<StrategyMenuModel>();
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject item = jsonArr.getJSONObject(i);
                            StrategyMenuModel model = new StrategyMenuModel();
                            // The empty-string defaults keep every field non-null, so
                            // StrategyMenu's comparison of icon with "1" always gets a string.
                            model.setName(item.optString("name", ""));
                            model.setDepict(item.optString("depict", ""));
                            model.setIcon(item.optString("icon", ""));
                            menuList.add(model);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("name_Mark", getResources().getString(R.string.Strategy_Trade));
                        bundle.putSerializable("list", menuList);
                        startActivity(StrategyMenu.class, bundle);
                    }
                }
            } else {
                showMsg(ApiUtils.getErrorMessage(code));
            }
        } catch (Exception e) {
            // Tell the user the strategy list could not be opened
            showMsg("策略列表加载失败");
        }
    }

    public final void requestDefs() {
        String Uri = "https://203.0.113.10:9443/v1/strategy-def/defs?";
        Map<String, String> getParms = ApiUtils.buildCommonParams();
        // The signature covers the parameters in key order, while the unsorted map itself is sent
        // as the query.
        List<Map.Entry<String, String>> sortedParms = ApiUtils.sortEntriesByKey(getParms);
        String sign = ApiUtils.md5Sign(sortedParms);
        Map<String, String> mHeaders = new HashMap<String, String>();
        mHeaders.put("sign", sign);

        NetUtil.sendRequestAsync(Uri, getParms, mHeaders, "GET", new ResultCallback() {
            @Override
            public void onResult(final String result) {
                String text = "result=" + result;
                Message msg = Message.obtain();
                // what 1 routes the body to handleDefsResponse, which receives it unchanged, even
                // when it is empty.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }

        });
    }

    public final void requestSaveAgreement() {
        String Uri = "https://203.0.113.10:9443/v1/agreement-def/saveTrace";
        // The account and agreement id are added before sorting and signing, so the signature
        // covers them too.
        Map<String, String> parms = ApiUtils.buildCommonParams();
        parms.put("userAcct", DelegateLoginManager.getInstance().getLoginData().getAccount());
        parms.put("agreementId", "1");

        List<Map.Entry<String, String>> sortedParms = ApiUtils.sortEntriesByKey(parms);
        String sign = ApiUtils.md5Sign(sortedParms);
        Map<String, String> mHeaders = new HashMap<String, String>();
        mHeaders.put("sign", sign);

        // Unlike requestDefs, this posts the sorted entry list, the same sequence that was signed.
        NetUtil.postJsonAsync(Uri, sortedParms, mHeaders, new ResultCallback() {
            @Override
            public void onResult(final String result) {
                String text = "result=" + result;
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * Holds the activity only through a WeakReference, so a pending response does not keep a
     * closed screen alive. If the activity has been collected, the message is dropped.
     */
    public static class ProtocolHandler extends Handler {
        public final WeakReference<StrategyProtocolScreen> screenRef;

        public ProtocolHandler(StrategyProtocolScreen screen) {
            this.screenRef = new WeakReference<StrategyProtocolScreen>(screen);
        }

        @Override
        public void handleMessage(Message msg) {
            StrategyProtocolScreen screen = screenRef.get();
            if (screen == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    screen.handleSaveResponse((String) msg.obj);
                    break;
                case 1:
                    screen.handleDefsResponse((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
