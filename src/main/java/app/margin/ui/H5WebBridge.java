/*
 * JavaScript bridge for a WebView page. The page calls the annotated methods, which open screens,
 * route payment, share and mini-program requests through RedirectRouter, and set the status bar.
 * Most methods answer by running a named JavaScript function through loadUrl on the UI thread. For
 * account data, getDZHAppLoginAccountInfo either answers at once or saves the request in
 * pendingInfo and starts login, and onLoginResult replays it. loadAccountInfo RSA-decrypts the
 * request with a key from assets, AES-encrypts the account JSON and RSA-wraps the reply.
 * evokeDZHShare fills the share fields that onClick reads from the lazily built popup.
 */
package app.margin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.trade.EarmarkedEitor;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.MyWebView;

import app.codec.Base642;
import app.settings.AccountTable;
import app.main.core.ui.event.EventBus;
import app.trade.protocol.TradeConfig;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.client.TradeConstants;
import app.util.CryptoUtil;
import app.util.RsaCipher;
import app.util.StatusBarUtil;
import app.util.StockNavigator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class H5WebBridge implements EventBus.RegistCallback, View.OnClickListener {
    public Activity activity;
    public View popupView;
    public PopupWindow sharePopup = null;
    public String shareUrl = "";
    public String shareTitle = "";
    public String shareIntroduction = "";
    /**
     * Request saved while the user logs in. loadAccountInfo clears it first, so a later login
     * callback does not send the same answer again.
     */
    public String pendingInfo = "";
    /**
     * Selects which account fields loadAccountInfo sends and which page function receives them. 0
     * sends MPN, ACCOUNT and PASSWORD to getDZHAppLoginAccountInfoResult, and any other value
     * sends the fuller field set to getDZHAppDataInfoResult.
     */
    public int mode = 0;
    public MyWebView webView;

    /**
     * Drops the last character until the default-charset byte length is at most 16. A 20-character
     * ASCII key keeps its first 16 characters, and a multibyte character is removed whole rather
     * than split.
     */
    public static String trimKey16(String key) {
        while (key.getBytes().length > 16) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    /**
     * Returns a random 128-bit AES key as 32 hex digits; loadAccountInfo keeps only its first 8 as
     * a random suffix.
     */
    public final String generateAesKey() {
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            keyGenerator = null;
        }
        keyGenerator.init(128);
        return bytesToHex(keyGenerator.generateKey().getEncoded());
    }

    /**
     * Writes two lowercase hex digits per byte. Integer.toHexString sign-extends negative bytes,
     * so -1 gives "ffffffff" and substring(6) keeps "ff". 10 gives "a", which is padded to "0a",
     * and 0x3c gives "3c" unchanged.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hexString = Integer.toHexString(bytes[i]);
            if (hexString.length() > 3) {
                stringBuffer.append(hexString.substring(6));
            } else if (hexString.length() < 2) {
                stringBuffer.append("0" + hexString);
            } else {
                stringBuffer.append(hexString);
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public void onLoginResult(String account) {
        if (!TextUtils.isEmpty(this.pendingInfo)) {
            loadAccountInfo(this.pendingInfo);
        }
    }

    // Decrypts the page's request with the bundled public key and answers with the account data,
    // AES-encrypted and wrapped with the same public key.
    public final void loadAccountInfo(String encryptedRequest) {
        String encrypted = "";
        this.pendingInfo = "";
        String publicKey = "";
        String decrypted;
        try {
            // Joins the PEM lines with no separators before handing the key to RsaCipher. Any read
            // or decrypt failure leaves decrypted empty, so the JSON parse below fails and
            // serverTime and aesKey fall back to empty.
            InputStream open = this.activity.getAssets().open("public_2048KeyMark.pem");
            StringBuilder sb = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            publicKey = sb.toString();
            decrypted = new String(RsaCipher.decryptWithPublicKey(encryptedRequest.trim().getBytes(), publicKey));
        } catch (Exception e) {
            decrypted = "";
        }
        String keyRandom = "";
        String serverTime;
        String aesKey;
        try {
            JSONObject jsonObject = new JSONObject(decrypted);
            String keyEncrypt = jsonObject.getString("keyEncryptString");
            serverTime = jsonObject.getString("serverTime");
            // The AES key is the page-supplied keyEncryptString plus 8 random hex digits. The page
            // gets those digits back as keyRandomString, so both sides can build the same key.
            // padKey16 later trims or pads it to 16 bytes; for example, an 8-character
            // keyEncryptString plus the 8 digits is exactly 16.
            keyRandom = generateAesKey().substring(0, 8);
            aesKey = keyEncrypt + keyRandom;
        } catch (JSONException e) {
            serverTime = "";
            aesKey = "";
        }
        // Takes the first stored mobile number, or empty when there is none, and uses it for MPN,
        // opStation and purchaserMobile.
        String[] mobileNumbers = AccountTable.mobileNumbers;
        String mpn;
        if (mobileNumbers != null && mobileNumbers.length > 0) {
            mpn = mobileNumbers[0];
        } else {
            mpn = "";
        }
        JSONObject accountJson = new JSONObject();
        try {
            if (this.mode == 0) {
                accountJson.put("MPN", mpn);
                String account = TradeConstants.account;
                accountJson.put("ACCOUNT", account == null ? "" : account);
                String password = TradeConstants.password;
                accountJson.put("PASSWORD", password == null ? "" : password);
            } else {
                accountJson.put("accessToken", "");
                String account = TradeConstants.account;
                accountJson.put("fundAccount", account == null ? "" : account);
                String[][] branchInfo = AccountTable.branchInfo;
                // branchNo takes the second column of the first branchInfo row.
                accountJson.put("branchNo", branchInfo == null ? "" : branchInfo[0][1]);
                accountJson.put("opStation", mpn);
                accountJson.put("clientId", EarmarkedEitor.cachedValue);
                String userName = TradeConstants.userName;
                accountJson.put("purchaser", userName == null ? "" : userName);
                accountJson.put("purchaserId", "");
                accountJson.put("purchaserMobile", mpn);
                accountJson.put("opEntrustWay", "8");
                accountJson.put("pushid", "");
                String riskLevel = AppropriatenessMenu.riskLevel;
                accountJson.put("riskNo", riskLevel == null ? "" : riskLevel);
            }
        } catch (JSONException e) {
        }
        String markInfo = null;
        try {
            // The same string serves as both key and IV, and both are padded by padKey16. On any
            // cipher failure markInfo stays null.
            markInfo = aesEncrypt(accountJson.toString(), aesKey, aesKey);
            aesDecrypt(markInfo, aesKey, aesKey).trim();
        } catch (Exception e) {
        }
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("markInfo", markInfo);
            resultJson.put("ServerTime", serverTime);
            resultJson.put("keyRandomString", keyRandom);
        } catch (JSONException e) {
        }
        // Removes every backslash from the JSON text, such as those the JSON writer puts before
        // the '/' characters of the Base64 markInfo, so the page receives them unescaped.
        String plain = resultJson.toString().replace("\\", "");
        try {
            // If RSA encryption fails, the page is still called, with an empty string.
            encrypted = RsaCipher.encryptWithPublicKey(plain, publicKey);
        } catch (Exception e) {
        }
        final String result = encrypted;
        // JavascriptInterface calls arrive off the main thread, while WebView methods must run on
        // the UI thread, so the call is posted there. The result is placed inside single quotes in
        // the script.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (H5WebBridge.this.mode == 0) {
                    H5WebBridge.this.webView.loadUrl(String.format("javascript:getDZHAppLoginAccountInfoResult('%s')", result));
                } else {
                    H5WebBridge.this.webView.loadUrl(String.format("javascript:getDZHAppDataInfoResult('%s')", result));
                }
            }
        });
    }

    // Cuts the key to 16 bytes or pads it with spaces up to 16.
    public static String padKey16(String key) {
        // For example, "abc" gets 13 trailing spaces. A key with multibyte characters ends with
        // fewer than 16 characters, which makes aesEncrypt and aesDecrypt return null.
        if (key.getBytes().length > 16) {
            key = trimKey16(key);
        }
        int length = 16 - key.getBytes().length;
        String padding = "";
        for (int i = 0; i < length; i++) {
            padding = padding + " ";
        }
        return key + padding;
    }

    /**
     * Returns null for a null key or IV, or when padding leaves a length other than 16 characters;
     * cipher errors propagate to the caller. The output is the Base642 text of the AES/CBC/PKCS5
     * ciphertext.
     */
    public static String aesEncrypt(String plainText, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null) {
            return null;
        }
        if (iv == null) {
            return null;
        }
        String paddedKey = padKey16(key);
        String paddedIv = padKey16(iv);
        if (paddedKey.length() != 16) {
            return null;
        }
        if (paddedIv.length() != 16) {
            return null;
        }
        byte[] bytes = plainText.getBytes("utf-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(paddedKey.getBytes("utf-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE. The key and IV bytes are the UTF-8 encoding of the padded
        // strings.
        cipher.init(1, secretKeySpec, new IvParameterSpec(paddedIv.getBytes("utf-8")));
        return Base642.encodeToString(cipher.doFinal(bytes));
    }

    public H5WebBridge(Activity activity, MyWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Reverses aesEncrypt with the same key and IV rules. Every failure, including bad padding
     * from a wrong key, returns null instead of throwing.
     */
    public static String aesDecrypt(String cipherText, String key, String iv) {
        if (key == null) {
            return null;
        }
        if (iv == null) {
            return null;
        }
        try {
            String paddedKey = padKey16(key);
            String paddedIv = padKey16(iv);
            if (paddedKey.length() != 16) {
                return null;
            }
            if (paddedIv.length() != 16) {
                return null;
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(paddedKey.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(2, secretKeySpec, new IvParameterSpec(paddedIv.getBytes("utf-8")));
            // Mode 2 is Cipher.DECRYPT_MODE. The plaintext bytes become a string in the platform
            // default charset.
            return new String(cipher.doFinal(Base642.decode(cipherText)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the URL in a new BrowserActivity and reports "1" to the page as soon as the activity
     * is started, not when it closes.
     */
    @JavascriptInterface
    public void evokeDZHCommonWebView(final String url, boolean showTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", url);
        bundle.putBoolean("ISSHOWTITLE", showTitle);
        bundle.putBoolean("isNeedVisibleRefresh", false);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this.activity, BrowserActivity.class);
        this.activity.startActivity(intent);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5WebBridge.this.webView.loadUrl(String.format("javascript:evokeDZHCommonWebViewResult('%s')", "1"));
            }
        });
    }

    /**
     * Hands the page's payment info to RedirectRouter under "info", together with the activity and
     * WebView; any reply to the page is left to the routed handler.
     */
    @JavascriptInterface
    public void evokeDZHWeixinPayment(String info) {
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        RedirectRouter.resolveIntent(new FragmentHolder(5036, null, this.activity, this.webView, bundle));
    }

    /**
     * Uses the same routing as the method above, with a different route code.
     */
    @JavascriptInterface
    public void evokeDZHAlipayPayment(String info) {
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        RedirectRouter.resolveIntent(new FragmentHolder(5035, null, this.activity, this.webView, bundle));
    }

    /**
     * The two share buttons build identical bundles except for "friend", which is false for one
     * and true for the other. Both use route 5037 and close the popup. Cancel goes through
     * toggleSharePopup, which dismisses the popup because it is showing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.shareWeixing) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("title", this.shareTitle);
            bundle.putString("content", this.shareIntroduction);
            bundle.putString("url", this.shareUrl);
            bundle.putBoolean("friend", false);
            bundle.putBoolean("current", false);
            intent.putExtras(bundle);
            RedirectRouter.resolveIntent(new FragmentHolder(this.activity, intent, 5037));
            this.sharePopup.dismiss();
        } else if (id == R.id.sharePengyou) {
            Intent friendIntent = new Intent();
            Bundle friendBundle = new Bundle();
            friendBundle.putString("title", this.shareTitle);
            friendBundle.putString("content", this.shareIntroduction);
            friendBundle.putString("url", this.shareUrl);
            friendBundle.putBoolean("friend", true);
            friendBundle.putBoolean("current", false);
            friendIntent.putExtras(friendBundle);
            RedirectRouter.resolveIntent(new FragmentHolder(this.activity, friendIntent, 5037));
            this.sharePopup.dismiss();
        } else if (id == R.id.cancelView) {
            toggleSharePopup();
        }
    }

    /**
     * Builds the popup on the first call and reuses it afterwards; later calls switch between
     * shown and dismissed. The share fields are read only when a button is clicked.
     */
    public void toggleSharePopup() {
        if (this.sharePopup == null) {
            this.sharePopup = new PopupWindow(this.activity);
            this.sharePopup.setBackgroundDrawable(new ColorDrawable(0));
            this.sharePopup.setFocusable(true);
            this.sharePopup.setOutsideTouchable(true);
            this.popupView = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.popupwindow_share_new, null, false);
            TextView weixinView = (TextView) this.popupView.findViewById(R.id.shareWeixing);
            TextView pengyouView = (TextView) this.popupView.findViewById(R.id.sharePengyou);
            TextView weiboView = (TextView) this.popupView.findViewById(R.id.shareWeiBo);
            TextView friendView = (TextView) this.popupView.findViewById(R.id.share_friend);
            TextView cancelView = (TextView) this.popupView.findViewById(R.id.cancelView);
            // 8 is View.GONE, so only two share buttons and cancel are visible. The hidden weibo
            // view still has the listener, but onClick has no branch for it.
            weiboView.setVisibility(8);
            friendView.setVisibility(8);
            weixinView.setOnClickListener(this);
            pengyouView.setOnClickListener(this);
            weiboView.setOnClickListener(this);
            cancelView.setOnClickListener(this);
            this.sharePopup.setContentView(this.popupView);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the full width and
            // is as tall as its content.
            this.sharePopup.setWidth(-1);
            this.sharePopup.setHeight(-2);
            // This second background replaces the transparent one set above.
            this.sharePopup.setBackgroundDrawable(new ColorDrawable(-65536));
        }
        if (this.sharePopup.isShowing()) {
            this.sharePopup.dismiss();
        } else {
            // Gravity 81 is BOTTOM | CENTER_HORIZONTAL, so the popup sits along the bottom edge of
            // the WebView's window.
            this.sharePopup.showAtLocation(this.webView, 81, 0, 0);
        }
    }

    /**
     * Resets mode to 0. When the user is not logged in, the request is kept in pendingInfo and
     * login starts with this bridge as the callback, so onLoginResult answers after login;
     * otherwise the request is answered at once.
     */
    @JavascriptInterface
    public void getDZHAppLoginAccountInfo(String encryptedRequest) {
        this.mode = 0;
        if (!TradeConfig.isLoggedIn()) {
            this.pendingInfo = encryptedRequest;
            Bundle bundle = new Bundle();
            bundle.putString("gotoFlag", "login_deal_close");
            EventBus.getInstance().setLoginBundle(bundle);
            EventBus.getInstance().setRegistCallback(this);
            TradeConfig.startLogin(0);
            return;
        }
        loadAccountInfo(encryptedRequest);
    }

    /**
     * The page is told "1" before the activity finishes, within the same UI-thread task.
     */
    @JavascriptInterface
    public void closeDZHWebView() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5WebBridge.this.webView.loadUrl(String.format("javascript:closeDZHWebViewResult('%s')", "1"));
                H5WebBridge.this.activity.finish();
            }
        });
    }

    /**
     * Opens the quote screen only for a non-empty code, but reports "1" to the page in either
     * case.
     */
    @JavascriptInterface
    public void jumpDZHMinuteView(final String code) {
        if (!TextUtils.isEmpty(code)) {
            StockVo stockVo = new StockVo("", code, 1, false);
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            StockNavigator.openStock(this.activity, stockVo, bundle);
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5WebBridge.this.webView.loadUrl(String.format("javascript:getDZHDownLoadURLResult('%s')", "1"));
            }
        });
    }

    /**
     * Starts login only when checkLogin is "1" and the user is not logged in. Any other case
     * answers with loginStatus "1" or "0" and clientNumber. A login started here produces no
     * answer by itself, since onLoginResult only replays pendingInfo.
     */
    @JavascriptInterface
    public void resultLoginClientNumber(String json) {
        String loggedIn = "1";
        try {
            if (!TextUtils.equals("1", new JSONObject(json).optString("checkLogin")) || TradeConfig.isLoggedIn()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("loginStatus", TradeConfig.isLoggedIn() ? loggedIn : "0");
                String account = TradeConstants.account;
                if (account == null) {
                    account = "";
                }
                jsonObject.put("clientNumber", account);
                // Flag 8 is Base64.URL_SAFE, which uses '-' and '_' instead of '+' and '/'.
                // Trailing '=' padding is then stripped, so input whose byte length leaves
                // remainder 1 when divided by 3 loses two '=' characters.
                final String encoded = Base64.encodeToString(jsonObject.toString().getBytes(StandardCharsets.UTF_8), 8).replaceAll("=+$", "");
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        H5WebBridge.this.webView.loadUrl(String.format("javascript:getDZHAppDataInfoResult('%s')", encoded));
                    }
                });
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("gotoFlag", "login_deal_close");
            EventBus.getInstance().setLoginBundle(bundle);
            EventBus.getInstance().setRegistCallback(this);
            TradeConfig.startLogin(0);
        } catch (Exception e) {
        }
    }

    /**
     * Reads appID and path, with missing keys becoming empty strings, and routes them as appId and
     * url. Malformed JSON does nothing.
     */
    @JavascriptInterface
    public void openWechatMiniProgram(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String appId = jsonObject.optString("appID");
            String path = jsonObject.optString("path");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("appId", appId);
            bundle.putString("url", path);
            intent.putExtras(bundle);
            RedirectRouter.resolveIntent(new FragmentHolder(this.activity, intent, 5055));
        } catch (Exception e) {
        }
    }

    /**
     * Reloads the current page on the UI thread, with no reply to the page.
     */
    @JavascriptInterface
    public void refreshPage() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5WebBridge.this.webView.reload();
            }
        });
    }

    /**
     * Bad JSON keeps the previous share values, yet the popup is still toggled, so a second call
     * while it is showing dismisses it.
     */
    @JavascriptInterface
    public void evokeDZHShare(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.shareUrl = jsonObject.optString("shareUrl");
            this.shareTitle = jsonObject.optString("shareTitle");
            this.shareIntroduction = jsonObject.optString("shareIntroduction");
        } catch (Exception e) {
        }
        toggleSharePopup();
        CryptoUtil.request(new CryptoUtil.CryptoCallback() {
        });
    }

    /**
     * Any value except "0", null included, asks for a light status bar; "0" asks for the opposite.
     */
    @JavascriptInterface
    public void setDZHAppStatusBarColor(final String lightFlag) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil.setLightStatusBar(H5WebBridge.this.activity, !"0".equals(lightFlag));
            }
        });
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB".
     */
    @JavascriptInterface
    public void setDZHAppStatusBarBackgroundColor(final String color) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil.setStatusBarColor(H5WebBridge.this.activity, Color.parseColor(color), 0);
            }
        });
    }

    /**
     * Opens funcUrl, URL-decoded, in BrowserActivity without a title bar. An empty funcUrl or bad
     * JSON opens nothing, and the page gets no reply.
     */
    @JavascriptInterface
    public void requestOpenFunction(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.optString("funcID");
            String funcUrl = jsonObject.optString("funcUrl");
            if (!TextUtils.isEmpty(funcUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", Uri.decode(funcUrl));
                bundle.putBoolean("ISSHOWTITLE", false);
                bundle.putBoolean("isNeedVisibleRefresh", false);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this.activity, BrowserActivity.class);
                this.activity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
}
