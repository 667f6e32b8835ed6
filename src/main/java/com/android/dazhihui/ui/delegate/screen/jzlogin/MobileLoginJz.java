/*
 * First step of a phone login. The user types a phone number, ticks the agreement box and taps
 * send, which opens MobileVerifyJz for a result, with the phone number added to the extras this
 * screen received. The send button is enabled only while the input is exactly 11 characters long.
 * The click handler rechecks the network, emptiness, length and the tick flag before moving on. A
 * result code of 1 from the next screen closes this one. The two agreement links read a stored
 * JSON setting to decide whether to show text in TradeTextNew or a page in BrowserActivity.
 */
package com.android.dazhihui.ui.delegate.screen.jzlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.TradeTextNew;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;

import app.net.NetConfig;
import app.util.SettingsStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileLoginJz extends BaseActivity implements View.OnClickListener {

    public EditText phoneInput;
    public Button sendButton;
    public ImageView closeImage;
    public ImageView protocolCheck;
    public TextView userAgreeText;
    public TextView privacyPolicyText;

    /**
     * Mirrors the tick-box image. It is toggled only in onClick and must be true before goToVerify
     * runs.
     */
    public boolean protocolChecked = false;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.mobile_login_jz);
        initViews();
        setupListeners();
        // onInitComplete has an empty body, so setup ends once the listeners are bound.
        onInitComplete();
    }

    public final void initViews() {
        phoneInput = (EditText) findViewById(R.id.edit_phone);
        sendButton = (Button) findViewById(R.id.btn_send);
        closeImage = (ImageView) findViewById(R.id.img_close);
        protocolCheck = (ImageView) findViewById(R.id.img_protocol_check);
        userAgreeText = (TextView) findViewById(R.id.tv_user_agree);
        privacyPolicyText = (TextView) findViewById(R.id.tv_private_policy);
    }

    public final void setupListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the character count is tested. For example, 10 characters disables the
                // button and 11 enables it.
                if (s.length() == 11) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });
        closeImage.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        protocolCheck.setOnClickListener(this);
        userAgreeText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
    }

    public final void onInitComplete() {
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_close) {
            finish();
        } else if (viewId == R.id.btn_send) {
            // Check network
            if (!isNetworkConnected()) {
                Toast.makeText(getApplicationContext(), "网络不给力请重试！",
                        Toast.LENGTH_LONG).show();
                return;
            }
            // The click path tests the text itself rather than relying on the button state, so
            // both length rules are checked again here.
            if (phoneInput.getText().toString()
                    .length() == 0) {
                Toast.makeText(this, "　　手机号码必须填写。",
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (phoneInput.getText().toString()
                    .length() != 11) {
                Toast.makeText(this, "　　手机号码须为 11 位。",
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (!protocolChecked) {
                showShortToast("请阅读并勾选下方用户协议和隐私政策。");
                return;
            }
            goToVerify();
        } else if (viewId == R.id.img_protocol_check) {
            if (protocolChecked) {
                // Already checked, uncheck it
                protocolChecked = false;
                protocolCheck.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_uncheck));
            } else {
                protocolChecked = true;
                protocolCheck.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_check));
            }
        } else if (viewId == R.id.tv_user_agree) {
            openAgreement(false);
        } else if (viewId == R.id.tv_private_policy) {
            openAgreement(true);
        }
    }

    /**
     * Treats the network as connected whenever NetConfig has a primary host; no live connection
     * test is made.
     */
    public final boolean isNetworkConnected() {
        return NetConfig.getInstance().getPrimaryHost() != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the verify screen closes this one too. Any other result, including a
        // plain back press, leaves it open.
        if (resultCode == 1) {
            finish();
        }
    }

    public final void goToVerify() {
        String phoneNumber = this.phoneInput.getText().toString();
        Intent intent = new Intent();
        // The incoming extras are reused, so whatever started this screen also reaches the verify
        // screen, with "phone" added or overwritten.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("phone", phoneNumber);
        intent.setClass(this, MobileVerifyJz.class);
        intent.putExtras(bundle);
        // Request code 0 is not examined later; onActivityResult looks only at the result code.
        startActivityForResult(intent, 0);
    }

    /**
     * Reads TIP_JSON, takes data.kjxy from the first array element and searches it for flag "yszc"
     * when called from the privacy link, or "yhxy" otherwise. An rb of "0", also the default when
     * rb is absent, opens TradeTextNew with value as the title and info as the text. An rb of "1"
     * opens BrowserActivity with info as the URL. Any other rb opens nothing.
     */
    public final void openAgreement(boolean isFromPrivacyPolicy) {
        String tipsJson = SettingsStore.getInstance(this).getString("TIP_JSON");
        JSONArray contentArray;
        try {
            contentArray = new JSONArray(tipsJson);
            JSONObject contentObject = contentArray.getJSONObject(0);
            JSONObject jsonObject = contentObject.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("kjxy");
            int index = 0;
            // index advances only past entries that do not match, and a match breaks the loop, so
            // only the first matching entry is ever used.
            while (index < jsonArray.length()) {
                JSONObject object = jsonArray
                        .getJSONObject(index);
                String type = object.optString("flag");
                String value = object.optString("value");
                String info = object.optString("info");
                String rb = object.optString("rb", "0");
                if (isFromPrivacyPolicy) {
                    if (type.equals("yszc")) {
                        if (rb.equals("0")) {
                            Intent settingIntent = new Intent(this,
                                    TradeTextNew.class);
                            settingIntent.putExtra("title", value);
                            settingIntent.putExtra("str", info);
                            startActivity(settingIntent);
                        } else if (rb.equals("1")) {
                            Intent intent = new Intent(this,
                                    BrowserActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("names", value);
                            bundle.putString("nexturl", info);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    }
                    index++;
                } else {
                    if (type.equals("yhxy")) {
                        if (rb.equals("0")) {
                            Intent settingIntent = new Intent(this,
                                    TradeTextNew.class);
                            settingIntent.putExtra("title", value);
                            settingIntent.putExtra("str", info);
                            startActivity(settingIntent);
                        } else if (rb.equals("1")) {
                            Intent intent = new Intent(this,
                                    BrowserActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("names", value);
                            bundle.putString("nexturl", info);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    }
                    index++;
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing array or object throws and lands here, so the tap does
            // nothing beyond this log line.
            Log.w("MobileLoginJz", "Failed to open agreement from stored tips", e);
        }
    }
}
