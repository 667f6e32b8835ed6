/*
 * Connects a web page to native screens. Page script calls the @JavascriptInterface methods, which
 * open activities, query the trade account or build encrypted payloads, and each result goes back
 * to the page by loading a "javascript:" URL that names a page function. Login and registration
 * outcomes arrive later through EventBus callbacks once the bridge has registered itself, while
 * the account query goes through NetworkManager and its callbacks answer only when the request is
 * the one held in loginRequest. The two data-info methods read an RSA public key from assets,
 * decrypt the page input, and build an AES key from a server string plus a local random part. They
 * then AES-encrypt a JSON of device or trade fields and RSA-encrypt the bundle back to the page.
 * Bridge methods are not called on the UI thread, so WebView and view work is posted through
 * runOnUiThread.
 */
package app.margin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.MobileLoginSM;
import com.android.dazhihui.ui.delegate.screen.trade.EarmarkedEitor;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.MyWebView;
import com.torvetor.trade.login.TradeLoginActivity;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.core2.AppContext;
import app.settings.AccountTable;
import app.main.core.ui.event.EventBus;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.Packet;
import app.client.RedirectRouter;
import app.client.FragmentHolder;
import app.client.TradeConstants;
import app.util.StockNavigator;
import app.util.RsaCipher;
import app.util.CryptoUtil;
import app.util.FeatureSwitches;
import app.codec.Base642;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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

public class WebBridge implements View.OnClickListener,
        EventBus.RegistCallback, EventBus.AccountLoginCallback, RequestCallback {

    /**
     * Used to start screens, open asset files and post work to the UI thread.
     */
    public Activity activity;
    public MyWebView webView;
    public WebViewHeightListener heightListener;
    /**
     * The four share fields are written by evokeDZHShare and read by onClick; an empty title or
     * intro is replaced there by fixed fallback text.
     */
    public String shareUrl = "";
    public String shareTitle = "";
    public String shareIntro = "";
    public String shareIcon = "";
    /**
     * Holds the page input for getDZHAppDataInfo while the user logs in; onLoginResult replays it
     * when the login marker is "isfromlogininfo". It is not cleared after a replay.
     */
    public String pendingAppData = "";
    /**
     * Static, so it is shared by every bridge instance; evokeDZHWTAccountLogin writes it before
     * any login branch.
     */
    public static String pendingAccount = "";
    public TextView titleView;

    /**
     * Built lazily by toggleSharePopup; onClick dismisses it, which relies on the popup existing
     * because the click listeners are only attached when it is built.
     */
    public PopupWindow sharePopup = null;
    public View shareMenuView;
    /**
     * Latest account query sent by queryAccount; the network callbacks compare against it by
     * identity, so replies to an older, replaced query are ignored.
     */
    public TradeRequest loginRequest;

    /**
     * Without a title view, setDZHNavigationBarTitle only reports its result and changes no text.
     */
    public WebBridge(Activity activity, MyWebView webView, WebViewHeightListener heightListener) {
        this(activity, webView, heightListener, null);
    }

    public WebBridge(Activity activity, MyWebView webView, WebViewHeightListener heightListener, TextView titleView) {
        this.activity = activity;
        this.webView = webView;
        this.heightListener = heightListener;
        this.titleView = titleView;
    }

    // ==================== AES加解密工具 ====================

    public static String decryptAes(String data, String key, String iv) {
        // Reverses encryptAes: Base64-decodes the input and runs AES/CBC/PKCS5Padding with key and
        // IV each normalized by padKey. Any failure, including a bad padding or a null input,
        // returns null instead of throwing.
        try {
            if (key == null) return null;
            if (iv == null) return null;
            key = padKey(key);
            iv = padKey(iv);
            // padKey counts bytes but these checks count chars, so a key with multibyte chars
            // fails here. For example, five 3-byte chars are 15 bytes, padKey adds one space, and
            // the 6-char result returns null.
            if (key.length() != 16) return null;
            if (iv.length() != 16) return null;
            // Once both checks pass the strings are all single-byte, so key and IV are exactly 16
            // UTF-8 bytes, which is an AES-128 key and a full CBC block.
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv_spce = new IvParameterSpec(iv.getBytes("utf-8"));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv_spce);
            byte[] decrypted = cipher.doFinal(Base642.decode(data));
            // Bytes become text with the platform default charset, not the UTF-8 used for the key.
            return new String(decrypted);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Mirror of decryptAes: it returns null only for a null key or IV or a bad normalized length,
     * and any cipher or encoding error is thrown to the caller.
     */
    public static String encryptAes(String data, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null) return null;
        if (iv == null) return null;
        key = padKey(key);
        iv = padKey(iv);
        if (key.length() != 16) return null;
        if (iv.length() != 16) return null;
        byte[] raw = data.getBytes("utf-8");
        String aesPassword = key;
        String aesIv = iv;
        SecretKeySpec skeySpec = new SecretKeySpec(aesPassword.getBytes("utf-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv2 = new IvParameterSpec(aesIv.getBytes("utf-8"));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv2);
        byte[] encrypted = cipher.doFinal(raw);
        return Base642.encode(encrypted);
    }

    /**
     * Normalizes a key to 16 bytes in the default charset. Longer keys are cut by trimKey, then
     * spaces fill the rest; for example, "abc" becomes "abc" followed by 13 spaces. A null key
     * throws, so callers check for null first.
     */
    public static String padKey(String key) {
        if (key.getBytes().length > 16) {
            key = trimKey(key);
        }
        StringBuilder builder = new StringBuilder(key);
        int padding = 16 - key.getBytes().length;
        for (int i = 0; i < padding; i++) {
            builder.append(" ");
        }
        return builder.toString();
    }

    /**
     * Drops one trailing char at a time until the key is at most 16 bytes. Cutting a multibyte
     * char can leave fewer than 16: 15 ASCII chars plus one 3-byte char is 18 bytes, and one cut
     * leaves 15, which padKey tops up with a space.
     */
    public static String trimKey(String key) {
        while (key.getBytes().length > 16) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    /**
     * Writes each byte as two lowercase hex digits, so 16 bytes give 32 chars.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int digital = bytes[i];
            String hex = Integer.toHexString(digital);
            // A negative byte sign-extends, and Integer.toHexString gives 8 chars, e.g. -85 gives
            // "ffffffab"; substring(6) keeps "ab". Values 0 to 15 give one digit, so 5 becomes
            // "05".
            if (hex.length() > 3) {
                md5str.append(hex.substring(6));
            } else {
                if (hex.length() < 2) {
                    md5str.append("0" + hex);
                } else {
                    md5str.append(hex);
                }
            }
        }
        return md5str.toString();
    }

    // ==================== EventBus回调 ====================

    @Override
    public void onRegistSuccess() {
        // Reports success as "1," followed by the first stored credential entry, which is read
        // when the callback fires.
        final String result = "1," + AccountTable.accountCredentials[0];
        // The EventBus callback may arrive off the UI thread, and WebView calls must run on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(String.format("javascript:evokeDZHPhoneNormalRegistResult('%s')", result));
            }
        });
    }

    @Override
    public void onRegistFailure() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(String.format("javascript:evokeDZHPhoneNormalRegistResult('%s')", "0,"));
            }
        });
    }

    @Override
    public void onLoginResult(final String account) {
        // Three cases, checked in order. A pending data-info request whose login marker equals
        // "isfromlogininfo" is replayed. An empty account starts queryAccount, whose answer comes
        // through handleResponse. Any other value is reported at once as "1,<account>".
        if (!TextUtils.isEmpty(pendingAppData) && "isfromlogininfo".equals(account)) {
            sendAppDataInfo(pendingAppData);
        } else if (TextUtils.isEmpty(account)) {
            queryAccount();
        } else {
            final String result = "1," + account;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(String.format("javascript:evokeDZHWTAccountLoginResult('%s')", result));
                }
            });
        }
    }

    @JavascriptInterface
    public void closeDZHWebView() {
        // The result call and finish() share one runnable, so the page call is issued before the
        // activity starts closing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(String.format("javascript:closeDZHWebViewResult('%s')", "1"));
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void evokeDZHAlipayPayment(String info) {
        // Hands the page's info string under "info" to RedirectRouter with code 5010; no result is
        // posted back to the page here.
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        FragmentHolder holder = new FragmentHolder(5010, null, activity, webView, bundle);
        RedirectRouter.resolveIntent(holder);
    }

    @JavascriptInterface
    public void evokeDZHCommonWebView(final String nexturl) {
        // Opens the URL in a new BrowserActivity without a title bar. The "1" result is posted
        // right after startActivity, not when the new page loads.
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", nexturl);
        bundle.putBoolean("ISSHOWTITLE", false);
        bundle.putBoolean("isNeedVisibleRefresh", false);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, BrowserActivity.class);
        activity.startActivity(intent);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(String.format("javascript:evokeDZHCommonWebViewResult('%s')", "1"));
            }
        });
    }

    @JavascriptInterface
    public void evokeDZHCommonWebViewWithTitle(final String nexturl, final String names) {
        // Same as evokeDZHCommonWebView but shows a title bar and passes the names string.
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", nexturl);
        bundle.putBoolean("ISSHOWTITLE", true);
        bundle.putString("names", names);
        bundle.putBoolean("isNeedVisibleRefresh", false);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, BrowserActivity.class);
        activity.startActivity(intent);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(String.format("javascript:evokeDZHCommonWebViewResult('%s')", "1"));
            }
        });
    }

    @JavascriptInterface
    public void evokeDZHPhoneNormalRegist() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_close", true);
        intent.setClass(activity, MobileLoginSM.class);
        intent.putExtras(bundle);
        // The bridge must be registered before the screen opens so that onRegistSuccess or
        // onRegistFailure reaches it.
        EventBus.getInstance().setRegistCallback(this);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void evokeDZHShare(String content) {
        // The popup is queued on the UI thread while parsing goes on in the bridge thread. This is
        // enough because the share fields are only read when a share button is clicked.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleSharePopup();
            }
        });
        try {
            try {
                // Keys that are missing give "" through optString. If the input is not JSON at
                // all, the whole string is used as the URL and the other fields are cleared.
                JSONObject jsonObject = new JSONObject(content);
                this.shareUrl = jsonObject.optString("shareUrl");
                this.shareTitle = jsonObject.optString("shareTitle");
                this.shareIntro = jsonObject.optString("shareIntroduction");
                this.shareIcon = jsonObject.optString("shareIcon");
            } catch (Exception e) {
                this.shareUrl = content;
                this.shareTitle = "";
                this.shareIntro = "";
                this.shareIcon = "";
            }
            CryptoUtil.execute(new CryptoUtil.CryptoCallback() {
            });
        } catch (Throwable th) {
            throw th;
        }
    }

    @JavascriptInterface
    public void evokeDZHWTAccountLogin(String account) {
        // Stored before branching, so it holds the last requested account even if login is then
        // cancelled.
        pendingAccount = account;
        // When not logged in, the bridge registers for the login result and picks a login screen
        // from the stored credentials. It uses TradeLoginActivity when the first entry has 11
        // chars and the second is non-empty, and MobileLoginSM otherwise. When logged in, it
        // refreshes the login state and queries the account, and the answer arrives through
        // handleResponse.
        if (!TradeConfig.isLoggedIn()) {
            EventBus.getInstance().setLoginCallback(this);
            Intent intent = new Intent();
            if (AccountTable.accountCredentials != null && AccountTable.accountCredentials.length >= 2 && AccountTable.accountCredentials[0].length() == 11 && !AccountTable.accountCredentials[1].equals("")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isfromlogin", true);
                bundle.putString("gotoFlag", "login_deal_close");
                // In this branch the flags travel through EventBus, not intent extras, so
                // TradeLoginActivity has to read them from there.
                EventBus.getInstance().setLoginBundle(bundle);
                intent.setClass(activity, TradeLoginActivity.class);
                activity.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isfromlogin", true);
                intent.putExtras(bundle);
                intent.setClass(activity, MobileLoginSM.class);
                activity.startActivity(intent);
            }
        } else {
            TradeConfig.refreshLoginState();
            queryAccount();
        }
    }

    @JavascriptInterface
    public void getDZHAppDataInfo(String content) {
        // Same branching as evokeDZHWTAccountLogin, but with the "isfromlogininfo" flag. The input
        // is parked in pendingAppData so that onLoginResult can finish the request after login.
        if (!TradeConfig.isLoggedIn()) {
            pendingAppData = content;
            EventBus.getInstance().setLoginCallback(this);
            Intent intent = new Intent();
            if (AccountTable.accountCredentials != null && AccountTable.accountCredentials.length >= 2 && AccountTable.accountCredentials[0].length() == 11 && !AccountTable.accountCredentials[1].equals("")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isfromlogininfo", true);
                bundle.putString("gotoFlag", "login_deal_close");
                EventBus.getInstance().setLoginBundle(bundle);
                intent.setClass(activity, TradeLoginActivity.class);
                activity.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isfromlogininfo", true);
                intent.putExtras(bundle);
                intent.setClass(activity, MobileLoginSM.class);
                activity.startActivity(intent);
            }
        } else {
            sendAppDataInfo(content);
        }
    }

    @JavascriptInterface
    public void getDZHAppIntelligentAdviser(String url) {
        // Opens the URL in BrowserActivity without a title bar; no result is posted to the page.
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("ISSHOWTITLE", false);
        intent.putExtra("nexturl", url);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void getDZHAppLeaveMarkInfo(String content) {
        // Same pipeline as sendAppDataInfo, but with a different public-key asset and a payload of
        // device fields instead of trade fields.
        String decoded = "";
        String pubkey = "";
        try {
            StringBuilder sb = new StringBuilder();
            // The PEM lines are joined without line breaks before being handed to RsaCipher.
            try (InputStream inStream = activity.getAssets().open("public_2048Key_leaveMark.pem");
                 BufferedReader br = new BufferedReader(new InputStreamReader(inStream))) {
                while (true) {
                    String readLine = br.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
            }
            pubkey = sb.toString();
            // The page input is decrypted with the public key. Any failure, such as a missing
            // asset or bad input, ends the call with no page result.
            decoded = new String(RsaCipher.decryptWithPublicKey(content.trim().getBytes(), pubkey));
        } catch (Exception e) {
            return;
        }
        String key = null;
        String keyRandomString = "";
        String serverTime = "";
        try {
            // The decrypted JSON needs keyEncryptString and serverTime. If either is missing, both
            // the key and the time are reset and keyRandomString stays empty, because it is set
            // only after both reads succeed.
            JSONObject jsonObject = new JSONObject(decoded);
            String keyEncryptString = jsonObject.getString("keyEncryptString");
            serverTime = jsonObject.getString("serverTime");
            // AES密钥由服务端下发的keyEncryptString拼接本地生成的8位随机串组成
            keyRandomString = generateRandomKey().substring(0, 8);
            // The combined string serves as both AES key and IV below, and padKey fits it to 16
            // bytes. For example, an 8-char keyEncryptString plus the 8 random chars fills it
            // exactly, while anything past 16 bytes is cut off. keyRandomString is sent back so
            // that the receiver can rebuild the same key.
            key = keyEncryptString + keyRandomString;
        } catch (JSONException e) {
            serverTime = "";
            key = "";
        }
        String key2 = key;
        String serverTime2 = serverTime;
        // The first stored credential entry, or "" when there are none.
        String mpn = (AccountTable.accountCredentials == null || AccountTable.accountCredentials.length <= 0) ? "" : AccountTable.accountCredentials[0];
        String appV = ThemeManager.getInstance().getAppVersion();
        // A failed put is swallowed, and fields added before it remain.
        JSONObject json2 = new JSONObject();
        try {
            json2.put("MPN", mpn);
            json2.put("MIP", "");
            json2.put("MAC", TradeConfig.getMac());
            json2.put("UUID", TradeConfig.getUuid() == null ? "" : TradeConfig.getUuid());
            json2.put("IMSI", TradeConfig.getImsi());
            json2.put("OSV", "android");
            json2.put("VER", appV);
        } catch (JSONException e2) {
        }
        String leaveMark = null;
        try {
            // If encryption throws, leaveMark stays null. org.json's put with a null value drops
            // the key, so markInfo is then missing from the result.
            leaveMark = encryptAes(json2.toString(), key2, key2);
            decryptAes(leaveMark, key2, key2).trim();
        } catch (Exception e3) {
        }
        JSONObject json3 = new JSONObject();
        try {
            json3.put("markInfo", leaveMark);
            json3.put("ServerTime", serverTime2);
            json3.put("keyRandomString", keyRandomString);
        } catch (JSONException e4) {
        }
        // org.json escapes "/" as "\/", and Base64 text contains "/", so all backslashes are
        // stripped from the serialized JSON before RSA encryption.
        String value = json3.toString().replace("\\", "");
        String result = "";
        try {
            // If RSA encryption fails, the empty string is still posted to the page.
            result = RsaCipher.encryptWithPublicKey(value, pubkey);
        } catch (Exception e5) {
        }
        String resultC = result;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result is placed inside single quotes in the script call.
                webView.loadUrl(String.format("javascript:getDZHAppLeaveMarkInfoResult('%s')", resultC));
            }
        });
    }

    @JavascriptInterface
    public void getDZHDownLoadURL() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Answers with a fixed "1,<url>" string without doing any native work.
                webView.loadUrl(String.format("javascript:getDZHDownLoadURLResult('%s')", "1,http://www.baidu.com"));
            }
        });
    }

    @JavascriptInterface
    public void getDZHMoblePhone() {
        // The reply has comma-separated fields. With a stored first entry it is "1,<entry>,1" plus
        // the login flag, e.g. "1,<entry>,1,1" when logged in; otherwise it is "0,,0,0".
        if (AccountTable.accountCredentials != null && AccountTable.accountCredentials.length > 0 && !TextUtils.isEmpty(AccountTable.accountCredentials[0])) {
            String result = "1," + AccountTable.accountCredentials[0] + ",1";
            if (TradeConfig.isLoggedIn()) {
                result = result + ",1";
            } else {
                result = result + ",0";
            }
            final String resultC = result;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(String.format("javascript:getDZHMoblePhoneResult('%s')", resultC));
                }
            });
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(String.format("javascript:getDZHMoblePhoneResult('%s')", "0,,0,0"));
            }
        });
    }

    @JavascriptInterface
    public void getDZHwebViewhigh(String sHeight) {
        // The height string is passed on unparsed; with no listener the call does nothing.
        if (this.heightListener != null) {
            this.heightListener.onWebViewHeight(sHeight);
        }
    }

    /**
     * The base method throws a NullPointerException, so a listener given to the bridge must
     * override onWebViewHeight.
     */
    public static class WebViewHeightListener {
        public void onWebViewHeight(String sHeight) {
            throw null;
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The response is cast to TradeResponse because queryAccount is the only request this
        // class sends. Packets that fail the session check get no page result at all.
        Packet p = ((TradeResponse) response).getPack();
        if (Packet.isValid(p, AppContext.getInstance().getSession())) {
            TradePacket pk = TradePacket.from(p.getData());
            // Only the current query is answered, so a reply to a query replaced by a later
            // queryAccount is ignored.
            if (request == this.loginRequest) {
                // A success with at least one row reports "1," plus field "6227" of row 0. A
                // failure or an empty result reports "1," with nothing after it.
                if (pk.isSuccess() && pk.getRowCount() != 0) {
                    String result = "1," + pk.getString(0, "6227");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(String.format("javascript:evokeDZHWTAccountLoginResult('%s')", result));
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(String.format("javascript:evokeDZHWTAccountLoginResult('%s')", "1,"));
                        }
                    });
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        // A timeout reports "1," just like an empty result, so the page still gets an answer.
        if (request == this.loginRequest) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(String.format("javascript:evokeDZHWTAccountLoginResult('%s')", "1,"));
                }
            });
        }
    }

    /**
     * Called from getDZHAppDataInfo when already logged in, or from onLoginResult after login. It
     * follows getDZHAppLeaveMarkInfo step for step, with its own key asset and a payload of trade
     * and session fields.
     */
    public final void sendAppDataInfo(String content) {
        String keyAES = null;
        String decoded = "";
        String pubkey = "";
        try {
            StringBuilder sb = new StringBuilder();
            try (InputStream inStream = activity.getAssets().open("public_2048KeyMark.pem");
                 BufferedReader br = new BufferedReader(new InputStreamReader(inStream))) {
                while (true) {
                    String readLine = br.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
            }
            pubkey = sb.toString();
            decoded = new String(RsaCipher.decryptWithPublicKey(content.trim().getBytes(), pubkey));
        } catch (Exception e) {
            return;
        }
        String serverTime = "";
        String keyRandomString = "";
        try {
            JSONObject jsonObject = new JSONObject(decoded);
            String keyEncryptString = jsonObject.getString("keyEncryptString");
            serverTime = jsonObject.getString("serverTime");
            // AES密钥由服务端下发的keyEncryptString拼接本地生成的8位随机串组成
            keyRandomString = generateRandomKey().substring(0, 8);
            keyAES = keyEncryptString + keyRandomString;
        } catch (JSONException e2) {
            serverTime = "";
            keyAES = "";
        }
        String mpn = (AccountTable.accountCredentials == null || AccountTable.accountCredentials.length <= 0) ? "" : AccountTable.accountCredentials[0];
        // Resolves an intent through RedirectRouter with code 5050 and reads its "regiserId"
        // extra, which is sent as pushid.
        String mExtras = RedirectRouter.resolveIntent(new FragmentHolder(DzhApplication.getInstance().getApplicationContext(), 5050)).getStringExtra("regiserId");
        JSONObject json = new JSONObject();
        try {
            // Null static values are turned into "" so the keys still appear, since putting a null
            // value would drop them.
            String accessToken = DelegateLoginManager.serialNo;
            if (accessToken == null) {
                accessToken = "";
            }
            json.put("accessToken", accessToken);
            String fundAccount = TradeConstants.fundAccount;
            if (fundAccount == null) {
                fundAccount = "";
            }
            json.put("fundAccount", fundAccount);
            String[][] branchTable = AccountTable.branchTable;
            // Uses the second column of the first branch row, or "" when the table is null.
            json.put("branchNo", branchTable == null ? "" : branchTable[0][1]);
            json.put("opStation", mpn);
            // Put as stored; a null value means the clientId key is left out.
            json.put("clientId", EarmarkedEitor.cachedValue);
            String purchaser = TradeConstants.purchaser;
            if (purchaser == null) {
                purchaser = "";
            }
            json.put("purchaser", purchaser);
            json.put("purchaserId", "");
            json.put("purchaserMobile", mpn);
            // Fixed entrust-way value sent with every request.
            json.put("opEntrustWay", "8");
            json.put("pushid", mExtras);
            String riskLevel = AppropriatenessMenu.riskLevel;
            if (riskLevel == null) {
                riskLevel = "";
            }
            json.put("riskNo", riskLevel);
        } catch (JSONException e3) {
        }
        String leaveMark = null;
        try {
            // As in the leave-mark path, the same string is both key and IV, and an encryption
            // failure leaves markInfo out of the result.
            leaveMark = encryptAes(json.toString(), keyAES, keyAES);
            decryptAes(leaveMark, keyAES, keyAES).trim();
        } catch (Exception e4) {
        }
        JSONObject json2 = new JSONObject();
        try {
            json2.put("markInfo", leaveMark);
            json2.put("ServerTime", serverTime);
            json2.put("keyRandomString", keyRandomString);
        } catch (JSONException e5) {
        }
        // Backslashes are removed so that escaped "\/" in the Base64 text becomes "/" before RSA
        // encryption.
        String value = json2.toString().replace("\\", "");
        String result = "";
        try {
            result = RsaCipher.encryptWithPublicKey(value, pubkey);
        } catch (Exception e6) {
        }
        String resultC = result;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(String.format("javascript:getDZHAppDataInfoResult('%s')", resultC));
            }
        });
    }

    /**
     * Makes a fresh 128-bit AES key and returns it as 32 hex chars; the callers keep only the
     * first 8.
     */
    public final String generateRandomKey() {
        KeyGenerator kgen = null;
        try {
            kgen = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
        }
        kgen.init(128);
        return bytesToHex(kgen.generateKey().getEncoded());
    }

    @JavascriptInterface
    public void jumpDZHMinuteView(String content) {
        // The content is used as the stock code both in StockVo and in the bundle. An empty code
        // skips navigation, but the page still gets "1".
        if (!TextUtils.isEmpty(content)) {
            StockVo stock = new StockVo("", content, 1, false);
            Bundle bunlde = new Bundle();
            bunlde.putString("code", content);
            StockNavigator.openStock(activity, stock, bunlde);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply goes to getDZHDownLoadURLResult, so the page receives it through that
                // function.
                webView.loadUrl(String.format("javascript:getDZHDownLoadURLResult('%s')", "1"));
            }
        });
    }

    @JavascriptInterface
    public void setDZHNavigationBarTitle(final String title) {
        // The title changes only when a title view exists and the text is non-empty; the page
        // always gets "1".
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleView != null && !TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                webView.loadUrl(String.format("javascript:setDZHNavigationBarTitleResult('%s')", "1"));
            }
        });
    }

    @Override
    public void netException(Request request, Exception e) {
        // A network error on the current query reports "1,", the same as an empty result.
        if (request == this.loginRequest) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(String.format("javascript:evokeDZHWTAccountLoginResult('%s')", "1,"));
                }
            });
        }
    }

    public void queryAccount() {
        // Builds trade packet "22036" with field "1026" set to 0. Replacing loginRequest makes any
        // reply to an earlier query be ignored.
        TradePacket p = TradeConfig.createPacket("22036").setValue("1026", 0);
        Packet[] packets = {new Packet(p.toBytes())};
        this.loginRequest = new TradeRequest(packets);
        this.loginRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(this.loginRequest);
    }

    @Override
    public void onClick(View v) {
        // Both share buttons send the same bundle to RedirectRouter with code 5037 and differ only
        // in the "friend" flag; the popup is then dismissed.
        if (v.getId() == R.id.shareWeixing) {
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("title", TextUtils.isEmpty(this.shareTitle) ? "示例金融" : this.shareTitle);
            bundle.putString("content", TextUtils.isEmpty(this.shareIntro) ? "示例金融" : this.shareIntro);
            bundle.putString("url", this.shareUrl);
            bundle.putBoolean("friend", false);
            bundle.putBoolean("current", false);
            i.putExtras(bundle);
            FragmentHolder holder = new FragmentHolder(activity, i, 5037);
            RedirectRouter.resolveIntent(holder);
            this.sharePopup.dismiss();
        } else if (v.getId() == R.id.sharePengyou) {
            Intent i2 = new Intent();
            Bundle bundle2 = new Bundle();
            bundle2.putString("title", TextUtils.isEmpty(this.shareTitle) ? "示例金融" : this.shareTitle);
            bundle2.putString("content", TextUtils.isEmpty(this.shareIntro) ? "示例金融" : this.shareIntro);
            bundle2.putString("url", this.shareUrl);
            bundle2.putBoolean("friend", true);
            bundle2.putBoolean("current", false);
            i2.putExtras(bundle2);
            FragmentHolder holder2 = new FragmentHolder(activity, i2, 5037);
            RedirectRouter.resolveIntent(holder2);
            this.sharePopup.dismiss();
        } else if (v.getId() == R.id.cancelView) {
            toggleSharePopup();
        }
    }

    public void toggleSharePopup() {
        // Built once and reused; later calls only switch it between shown and dismissed.
        if (this.sharePopup == null) {
            this.sharePopup = new PopupWindow(this.activity);
            this.sharePopup.setBackgroundDrawable(new ColorDrawable(0));
            this.sharePopup.setFocusable(true);
            this.sharePopup.setOutsideTouchable(true);
            this.shareMenuView = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.popupwindow_share_new, null, false);
            TextView shareWeixing = (TextView) this.shareMenuView.findViewById(R.id.shareWeixing);
            TextView sharePengyou = (TextView) this.shareMenuView.findViewById(R.id.sharePengyou);
            TextView shareWeiBo = (TextView) this.shareMenuView.findViewById(R.id.shareWeiBo);
            TextView cancelView = (TextView) this.shareMenuView.findViewById(R.id.cancelView);
            // View visibility 0 is VISIBLE, so the third share option is shown unless the feature
            // flag equals 8646.
            if (FeatureSwitches.getFlag() != 8646) {
                shareWeiBo.setVisibility(0);
            }
            shareWeixing.setOnClickListener(this);
            sharePengyou.setOnClickListener(this);
            shareWeiBo.setOnClickListener(this);
            cancelView.setOnClickListener(this);
            this.sharePopup.setContentView(this.shareMenuView);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
            // menu.
            this.sharePopup.setWidth(-1);
            this.sharePopup.setHeight(-2);
            this.sharePopup.setBackgroundDrawable(new ColorDrawable(-65536));
        }
        if (this.sharePopup.isShowing()) {
            this.sharePopup.dismiss();
        } else {
            // Gravity 81 is BOTTOM with CENTER_HORIZONTAL, so the menu sits at the bottom of the
            // screen, anchored on the WebView's window.
            this.sharePopup.showAtLocation(this.webView, 81, 0, 0);
        }
    }
}
