/*
 * Manages the account session for the quote connection: it builds binary login packets, sends them
 * through NetworkManager, and reads the replies in handleResponse to set login state, rights,
 * token and packet sequence numbers. Login calls go to a main-looper Handler with a 1.2 s delay,
 * so calls made close together collapse into one; the handler first fetches an RSA key when none
 * is stored and chains the login request after it through a RequestHandler. Replies are matched by
 * comparing the request object with the mEncrytRequest, mTokenRequest, mLoginRequest,
 * mLoginL2Request and mLoginRequestAgain fields, so those fields must be set before each send.
 * When a login reply carries rights bit 7, and a feature flag allows it, a dispatch lookup finds
 * the SZMARKET server address, connects to it and sends a second login there. Status changes go
 * out to the login and logout listener lists, and up to five recent user names are kept in
 * SharedPreferences.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.DispatchAddr;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;

import app.core.LoadStateListener;
import app.core.PrefsStore;
import app.core.ThemeManager;
import app.settings.LocalDataStore;
import app.main.core.ui.config.AppConfig;
import app.ralrator.sync.RalraTorSync;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.client.AddressUtil;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.net.NetConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestHandler;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.core2.AppContext;
import app.util.CryptoUtil;
import app.util.FeatureSwitches;
import app.util.FileLogger;
import app.base.core.util.crypto.HashUtil;
import app.base.core.util.crypto.RsaCipher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that also serves as the RequestListener for every request it builds, so
 * all replies, errors and timeouts for those requests come back to handleResponse, netException
 * and handleTimeout.
 */
public class UserManager implements RequestListener {
    public static final int LOGIN_SUCCESS = 0;//登陆成功
    public static final int LOGIN_MISTAKE = 1;//密码错误
    public static final int LOGIN_FAIL = 2;//登陆失败
    public static final int NOT_LOGIN = -1;//未登陆
    /**
     * 85,800,000 ms is 23 h 50 min, which is ten minutes less than the 86400 s in
     * TOKEN_VALID_TIME. checkTokenValidate uses this shorter limit, so a token is treated as
     * expired before that full period has passed.
     */
    public static final long TOKEN_END_TIME = 85800000L;//设置token的失效时间
    public static final int TOKEN_VALID_TIME = 86400;//token有效时间(s)

    /**
     * What codes for mHandler; only DISPATCH_MSG, USERLOGIN_MSG, USERLOGIN_LEVEL2_MSG and
     * USERLOGIN_AGAIN_MSG have cases in handleMessage.
     */
    private static final int STATISTIC_MSG = 0;
    private static final int SYNC_SELF_STOCK_MSG = 1;
    private static final int USERLOGIN_MSG = 2;
    private static final int USERLOGIN_LEVEL2_MSG = 3;
    private static final int DISPATCH_MSG = 4;
    private static final int USERLOGIN_AGAIN_MSG = 5;
    private static final long STATISTIC_PERIOD = 60000;
    /**
     * Delay in ms used both to debounce login and level2Login and as the minimum spacing between
     * automatic re-logins in loginRequestAutoAgain.
     */
    private static final long LOGIN_DELAYED_TIME = 1200;


    private static UserManager s_Instance;
    /**
     * Wall-clock ms of the last loginRequestAutoAgain call, used to space re-login attempts.
     */
    private long lastTime = 0;//上一次重新登录请求的时间
    /**
     * Rights bit field read from the login reply; handleResponse tests bit 7 of it, for example a
     * value of 128 has bit 7 set.
     */
    private long mLimitRight = 0; //用户权限
    private int mbirdVipLimitTime = 0; //鸟VIP权限到期时间
    private int myttdLimitTime = 0;//YYTD权限到期时间
    private int isVip = 0;//是否VIP
    private String userName = "";//用户昵称
    private String nickName = "";//真实名字
    private String userMD5Pwd = "";//密码
    private String userId = "";//返回的用户ID
    private String phoneNumber = null;//手机号
    private int userScore = 0;//用户积分
    private int userGrade = 0;//用户等级
    /**
     * Holds the raw result code from the last main-server login reply (0 to 3 or another code) or
     * NOT_LOGIN; isLogin() is true only when it equals LOGIN_SUCCESS.
     */
    private int isLogin = -1;//用户是否已经登录，0代表已登录
    private ILoginListener.LoginStatus loginStatus = ILoginListener.LoginStatus.END_LOGIN;//登录状态
    /**
     * Listeners notified by changeLoginStatus; addLoginListener skips duplicates but
     * addLoginListenerNoFirst does not.
     */
    private List<ILoginListener> mLoginListenerList = new ArrayList<ILoginListener>();
    private List<LoadStateListener> mLogoutListenerList = new ArrayList<LoadStateListener>();
    public String activity_url = "";
    private String vuserinfo = "";
    private boolean vuser = false;
    /**
     * Reply routing in handleResponse depends on identity with these request fields, so each one
     * must point to the request most recently sent for that purpose.
     */
    private NioRequest mEncrytRequest = null;//加密请求
    private NioRequest mLoginRequest = null;//用户登录
    private NioRequest mLoginL2Request = null;//L2用户登录
    private NioRequest mLoginRequestAgain = null;//2972重新用户登录
    private String token = "";//sso_token
    private NioRequest mTokenRequest = null;//sso_token请求
    private String userImgUrl;//用户头像完整URL
    public int isFirstThirdLogin;//0-不是 1-三方账户第一次登录
    private int userLevel = 0;//用户等级
    private String mUserMoney = "0.0"; //用户赠送金额
    /**
     * Shared settings object that supplies the RsaCipher used to encrypt passwords and captcha
     * codes, and the device and account values written into packets.
     */
    private ThemeManager mSettingMgr = ThemeManager.getInstance();
    /**
     * Most-recent-first list of user names, capped at five by syncUserInfo and saved
     * space-separated by saveUserList.
     */
    private List<String> mUserList = new ArrayList<String>(); //存储历史登录用户
    public String deviceId; //手机设备号
    private String lotteryUser; //彩票用户名
    private int lotteryUserId; //彩票用户id

    /**
     * Page address opened after a successful login; it is set by each login call and ignored when
     * empty.
     */
    private String manageUrl = "";
    /**
     * When true, a successful main login opens the sync choice dialog before it finishes;
     * END_LOGIN is then sent only after the user picks an option.
     */
    private Boolean isShowSyncBox = false; //判断是否弹出同步对话框
    public static final int MOBILE_LOGIN = 0;       // 免密
    public static final int ONE_CLICK_LOGIN = 1;    // 一键登录
    public static final int PASSWORD_LOGIN = 2;     // 密码登录
    /**
     * Chooses which credential genLoginRequest requires and sends; the 2986 handler sets it back
     * to PASSWORD_LOGIN before the level-2 dispatch starts.
     */
    private int mLoginType = PASSWORD_LOGIN;                        //现今登录方式
    private String mVerifyCode, mOneKeyToken, mOneKeyCarrier, mOneKeySdkVersion, mAuthCode;   // 短信验证码，一键登录Token、运营商，SDK版本号
    private String securityCaptcha;
    /**
     * Counts dispatch attempts in processRequestDispatchAddress; once it passes the number of
     * dispatch addresses, it is reset and a delayed retry is scheduled.
     */
    private int mRequestDispatchAddressCount = 0;
    private String mMarketSzAddr;
    private int mMarketSzPort;
    private List<DispatchAddr> mDispatchAdds;
    /**
     * Counts failed or timed-out dispatch requests; when it reaches the address count, the
     * dispatch cycle restarts. It is reset to 0 when an address reply arrives.
     */
    private AtomicInteger mDispathErrorCount = new AtomicInteger(0);
    private int[]mLimitTime;
    /**
     * Key bytes passed to CryptoUtil.decryptToString when the password and phone number fields of
     * the login reply are decrypted.
     */
    private byte [] keyVals;

    private UserManager() {
    }

    public boolean isLoginAble(){
        // True only when NetworkManager reports both an available network and a live connection;
        // loginRequestAutoAgain gives up when this is false.
        return NetworkManager.getInstance().isNetworkAvailable()&&NetworkManager.getInstance().isConnected();
    }

    public void login(boolean isPrompt, String url, int loginType) {
        login(isPrompt, url, loginType, false);
    }

    /**
     * Debounced login: any pending USERLOGIN_MSG is removed before a new one is posted 1.2 s
     * later, so several calls inside that window send a single login that uses the last url,
     * loginType and isHave given. arg1 holds isPrompt as 1 or 0.
     */
    public void login(boolean isPrompt, String url, int loginType, boolean isHave) {
        mHandler.removeMessages(USERLOGIN_MSG);
        Message msg = mHandler.obtainMessage(USERLOGIN_MSG);
        msg.arg1 = isPrompt ? 1 : 0;
        manageUrl = url; //获取管理界面url（可能为空）
        mLoginType = loginType; //获取现今登录方式
        isShowSyncBox = isHave;
        mHandler.sendMessageDelayed(msg, LOGIN_DELAYED_TIME);
    }
    public void resetLoginStatus() {
        loginStatus = ILoginListener.LoginStatus.END_LOGIN;
    }

    /**
     * Same debounce as login, but for the SZMARKET login; the request is built by sendLevel2Login
     * when the message fires.
     */
    public void level2Login(boolean isPrompt) {
        mHandler.removeMessages(USERLOGIN_LEVEL2_MSG);
        Message msg = mHandler.obtainMessage(USERLOGIN_LEVEL2_MSG);
        msg.arg1 = isPrompt ? 1 : 0;
        mHandler.sendMessageDelayed(msg, LOGIN_DELAYED_TIME);
    }

    /**
     * Bound to the main looper, so the dispatch start, the login calls and the re-login all run on
     * the UI thread no matter which thread posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISPATCH_MSG:
                    if(NetworkManager.getInstance().isNetworkAvailable()) {
                        NetworkManager.getInstance().startDispatch();
                    }
                    break;
                case USERLOGIN_MSG:
                    boolean flag = msg.arg1 == 1 ? true : false;
                    // A login started with isPrompt false first sets the RalraTor version of the
                    // self-selected stock manager back to 0.
                    if (!flag) {
                        SelfSelectedStockManager.getInstance().setRalraTorVersion(0);
                    }
                    onLogin(flag);
                    break;
                case USERLOGIN_LEVEL2_MSG:
                    boolean flag2 = msg.arg1==1?true:false;
                    sendLevel2Login(flag2);
                    break;
                case USERLOGIN_AGAIN_MSG:
                    loginAgain();
                    break;
            }
        }
    };

    public int[]getmLimitTime(){return this.mLimitTime;}
    public String getmMarketSzAddr() {
        return mMarketSzAddr;
    }

    public void setmMarketSzAddr(String mMarketSzAddr) {
        this.mMarketSzAddr = mMarketSzAddr;
    }

    public int getmMarketSzPort() {
        return mMarketSzPort;
    }

    public void setmMarketSzPort(int mMarketSzPort) {
        this.mMarketSzPort = mMarketSzPort;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    public String getOneKeyToken() {
        return mOneKeyToken;
    }

    public void setOneKeyToken(String oneKeyToken) {
        this.mOneKeyToken = oneKeyToken;
    }

    public String getOneKeyCarrier() {
        return mOneKeyCarrier;
    }

    public void setOneKeyCarrier(String oneKeyCarrier) {
        this.mOneKeyCarrier = oneKeyCarrier;
    }

    public String getmOneKeySdkVersion() {
        return mOneKeySdkVersion;
    }

    public void setmOneKeySdkVersion(String oneKeySdkVersion) {
        this.mOneKeySdkVersion = oneKeySdkVersion;
    }

    public String getmVerifyCode() {
        return mVerifyCode;
    }

    public void setmVerifyCode(String verifyCode) {
        this.mVerifyCode = verifyCode;
    }

    public NioRequest getL2LoginRequest() {
        return mLoginL2Request;
    }

    /**
     * Saves the mark id, the auto-login flag, the name and the already hashed password to
     * LocalDataStore, releasing the store after each write. The name and hash are also cached in
     * memory, so later getUserName and getUserMD5Pwd calls do not read the store.
     */
    public void setLogin(final String name, final String pwd) {
        LocalDataStore store = LocalDataStore.getInstance();
        store.putInt("MARK_NAME", AppConfig.getInstance().getMarkId());
        store.releaseResources();
        store.putInt("AUTO_LOGIN", ThemeManager.getInstance().getAutoLoginFlag());
        store.releaseResources();
        UserManager.getInstance().setUserName(name);
        UserManager.getInstance().setUserMD5Pwd(pwd);
        store.putString("USER_NAME", UserManager.getInstance().getUserName());
        store.releaseResources();
        store.putString("USER_MD5_PWD", UserManager.getInstance().getUserMD5Pwd());
        store.releaseResources();
    }

    /**
     * Returns the cached id once it holds exactly 32 characters. Otherwise it builds one from the
     * seed: a 20-character seed gets 12 random digits appended, a 40-character seed is cut to its
     * first 32, and an empty seed or one starting with "0000" is replaced by 32 random digits.
     */
    private String getDeviceId() {
        if (deviceId != null && deviceId.length() == 32) {
            return deviceId;
        }
        String designIMEI = ThemeManager.getInstance().getDeviceIdSeed();
        String result = "";
        if (!designIMEI.startsWith("0000") && !TextUtils.isEmpty(designIMEI)) {
            if (designIMEI.length() < 32) {
                result = designIMEI + getRandom(32 - designIMEI.length());
            } else if (designIMEI.length() == 32) {
                result = designIMEI;
            } else {
                result = designIMEI.substring(0, 32);
            }
        } else {
            result = getRandom(32);
        }
        this.deviceId = result;
        return result;
    }

    /**
     * Builds a string of count decimal digits, each taken from Math.random; for example count 3
     * may give "507".
     */
    private String getRandom(int count) {
        String result = "";
        for (int i = 0; i < count; i++) {
            result += (int) (Math.random() * 10);
        }
        return result;
    }

    private String getRandomEightByte() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 8; i++) {
            buffer.append(chars.charAt(new Random().nextInt(61)));
        }
        return buffer.toString();
    }

    /**
     * Builds the two-packet login request: a 2972 packet wrapping sub-packet 0x82 (phone,
     * encrypted secret, a zero byte and a JSON device config), followed by a 2986 packet carrying
     * the int 1. It returns null when the login type lacks its required credential, and callers
     * treat that null as an ended login.
     */
    private NioRequest genLoginRequest(boolean flag) {
        // Under this feature flag an empty phone number is reloaded from LocalDataStore; a stored
        // value shorter than 11 characters is replaced by "".
        if (TextUtils.isEmpty(phoneNumber) && FeatureSwitches.getFlag() == 8646) {
            LocalDataStore store = LocalDataStore.getInstance();
            phoneNumber = store.getString("PHONE_NUMBER");
            store.releaseResources();
            if (phoneNumber == null || phoneNumber.length() < 11) {
                phoneNumber = "";
            }
        }
        // Sets the main sequence counter back to 0 before a new login is written.
        NetworkManager.getInstance().setNextSequence(0);
        PacketWriter[] packet = new PacketWriter[2];
        PacketWriter firstPacket = new PacketWriter(2972);
        firstPacket.writeByte(2);
        PacketWriter subPacket = new PacketWriter(0x82);
        subPacket.writeString(phoneNumber);

        final String userPwd = getUserMD5Pwd();
        final String verifyCode = getmVerifyCode();

        // Password login needs a phone number and a stored password hash, captcha login needs a
        // phone number and a verify code, and one-click login needs only the one-key token.
        if ((mLoginType == PASSWORD_LOGIN && (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(userPwd)))
                || (mLoginType == MOBILE_LOGIN && (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)))
                || (mLoginType == ONE_CLICK_LOGIN && (TextUtils.isEmpty(mOneKeyToken)))) {
            return null;
        }


        RsaCipher cipher = mSettingMgr.getCipher();
        // The secret field depends on the mode: the RSA-encrypted verify code, the RSA-encrypted
        // password hash, or an empty byte array for one-click login.
        if (mLoginType == MOBILE_LOGIN) { // 免密
            subPacket.writeSizedBytes(cipher.encrypt(verifyCode.getBytes()),0);
        } else if (mLoginType == PASSWORD_LOGIN) { // 密码
            subPacket.writeSizedBytes(getUserRsaPwd(),0);
        } else if (mLoginType == ONE_CLICK_LOGIN) { // 一键登录暂无密码
            subPacket.writeSizedBytes(new byte[0],0);
        }
        subPacket.writeByte(0);

        String deviceConfig = "";
        try {
            JSONObject secondJson = new JSONObject();
            // keytp is "" for a prompted login and "unknown" otherwise; the same flag is also
            // stored on the request through setError.
            if (flag) {
                secondJson.put("keytp", "");
            } else {
                secondJson.put("keytp", "unknown");
            }
            secondJson.put("platform", "android");
            if (mLoginType == MOBILE_LOGIN) { // 免密
                secondJson.put("login_type", "captcha");
                secondJson.put("key_id", TradeConfig.getKeyId());
            } else if (mLoginType == PASSWORD_LOGIN) {
                secondJson.put("login_type", "password");
            } else if (mLoginType == ONE_CLICK_LOGIN) { // 一键登录
                secondJson.put("login_type", "onekey");
                secondJson.put("key_id", TradeConfig.getKeyId());
                secondJson.put("onekey_appid", "YOUR_ONEKEY_APP_ID");
                secondJson.put("onekey_token", mOneKeyToken);
                secondJson.put("carrier", mOneKeyCarrier);
                secondJson.put("sdk_version", mOneKeySdkVersion);
                if (!TextUtils.isEmpty(mAuthCode)) {
                    secondJson.put("auth_code", mAuthCode);
                }
            }
            secondJson.put("device_id", getDeviceId());
            deviceConfig = secondJson.toString();
        } catch (Exception e) {
        }
        subPacket.writeString(deviceConfig);
        firstPacket.sendEmptyHeader(subPacket);
        packet[0] = firstPacket;

        packet[1] = new PacketWriter(2986);
        packet[1].writeInt(1);

        NioRequest request = new NioRequest(packet);
        request.setRequestType(NioRequest.NioRequestType.BEFRORE_LOGIN);
        request.setCallback(this);
        request.setError(flag);
        return request;
    }

    /**
     * Only when logged in: moves the current user name to the front of the history, dropping any
     * earlier copy, trims the list to five entries and saves it. For example, [b, a, c] with user
     * a becomes [a, b, c].
     */
    public void syncUserInfo() {
        if (isLogin()) {
            boolean isExist = isExistUser(userName);
            if (mUserList != null) {
                if (isExist) {
                    for (int i = 0; i < mUserList.size(); i++) {
                        String user = mUserList.get(i);
                        if (userName.equals(user)) {
                            mUserList.remove(i);
                            break;
                        }
                    }
                }
                mUserList.add(0, userName);
                if (mUserList.size() > 5) {
                    mUserList.remove(mUserList.size() - 1);
                }
                saveUserList();
            }
        }
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static UserManager getInstance() {
        if (s_Instance == null) {
            s_Instance = new UserManager();
        }
        return s_Instance;
    }

    /**
     * Any positive limit time counts as VIP; 0 or a negative value does not.
     */
    public boolean isBirdVip() {
        if (mbirdVipLimitTime > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isYTTDVip() {
        if (myttdLimitTime > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void cleanLimit() {
        mbirdVipLimitTime = 0;
        myttdLimitTime = 0;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Also stamps tokenTime with the current time, so clearing the token with "" still resets the
     * age used by checkTokenValidate.
     */
    public void setToken(String token) {
        this.token = token;
        tokenTime = System.currentTimeMillis();
    }

    /**
     * Time in ms when setToken was last called.
     */
    private long tokenTime;

    /**
     * Valid only while the token is non-empty and less than TOKEN_END_TIME ms have passed since
     * setToken; for example, a token set 24 h ago fails this check.
     */
    public boolean checkTokenValidate() {
        long timeDifference = System.currentTimeMillis() - tokenTime;
        if (!TextUtils.isEmpty(token) && timeDifference <= TOKEN_END_TIME) {
            return true;
        } else {
            return false;
        }
    }

    public void setmLimitTime(int[]mLimitTime){this.mLimitTime = mLimitTime;}

    public void setLimitRight(long mLimitRight) {
        this.mLimitRight = mLimitRight;
    }

    public long getLimitRight() {
        return mLimitRight;
    }

    public void setMbirdVipLimitTime(int mOneLimitTime) {
        this.mbirdVipLimitTime = mOneLimitTime;
    }

    public int getMbirdVipLimitTime() {
        return mbirdVipLimitTime;
    }

    public void setMyttdLimitTime(int myttdLimitTime){this.myttdLimitTime=myttdLimitTime;}

    public int getMyttdLimitTime(){return this.myttdLimitTime;}

    public int getUserScore() {
        return userScore;
    }

    public int getUserGrade() {
        return userGrade;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Falls back to the stored USER_NAME when the in-memory name is empty and caches what it
     * reads; returns "" rather than null when nothing is stored.
     */
    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            LocalDataStore store = LocalDataStore.getInstance();
            userName = store.getString("USER_NAME");
            store.releaseResources();
            if (TextUtils.isEmpty(userName)) {
                return "";
            }
        }
        return userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setUserMD5Pwd(String md5Pwd) {
        this.userMD5Pwd = md5Pwd;
    }

    /**
     * Takes a plain password, keeps only its MD5 hash in memory and writes that hash to
     * LocalDataStore under USER_MD5_PWD.
     */
    public void setUserPwd(String pwd) {
        userMD5Pwd = HashUtil.md5(pwd);
        LocalDataStore store = LocalDataStore.getInstance();
        store.putString("USER_MD5_PWD", userMD5Pwd);
        store.releaseResources();
    }

    /**
     * RSA-encrypts the password hash with the current cipher, loading the hash from the store
     * first when it is empty. It returns an empty array when no hash is found or when encryption
     * returns null.
     */
    public byte[] getUserRsaPwd() {
        RsaCipher cipher = mSettingMgr.getCipher();
        byte[] pwd = "".getBytes();
        if (TextUtils.isEmpty(userMD5Pwd)) {
            getUserMD5Pwd();
            if (userMD5Pwd == null) {
                return "".getBytes();
            }
        }
        byte[] psw = cipher.encrypt(userMD5Pwd.getBytes());
        if (psw != null) {
            pwd = psw;
        }
        return pwd;
    }

    /**
     * Reads the hash from the store only when the in-memory copy is empty, and maps null to "" so
     * callers can test it with TextUtils.isEmpty.
     */
    public String getUserMD5Pwd() {
        if (TextUtils.isEmpty(userMD5Pwd)) {
            //no password cache in memory, get it from local store
            LocalDataStore store = LocalDataStore.getInstance();
            userMD5Pwd = store.getString("USER_MD5_PWD");
            store.releaseResources();
        }
        if (userMD5Pwd == null) {
            return "";
        }
        return userMD5Pwd;
    }

    public void setVip(int isVip) {
        this.isVip = isVip;
    }

    public int isVip() {
        return this.isVip;
    }

    public void setMannualExitFlag(boolean isFlag) {
        PrefsStore store = PrefsStore.getInstance();
        store.putBoolean("user_action", "user_exit", isFlag);
    }

    /**
     * Defaults to true when the flag has never been written.
     */
    public boolean getMannualExitFlag() {
        PrefsStore store = PrefsStore.getInstance();
        return store.getBoolean("user_action", "user_exit", true);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public int getisFirstThirdLogin() {
        return this.isFirstThirdLogin;
    }

    public String getLotteryUser() {
        return lotteryUser;
    }

    public void setLotteryUser(String lotteryUser) {
        this.lotteryUser = lotteryUser;
    }

    public int getLotteryUserId() {
        return lotteryUserId;
    }

    public void setLotteryUserId(int lotteryUserId) {
        this.lotteryUserId = lotteryUserId;
    }

    /**
     * Gives the user name cut to at most 16 GBK bytes, with "..." added when characters were
     * dropped; eight two-byte Chinese characters fill the limit. An empty name makes truncate
     * throw, and the catch then returns "".
     */
    public String initNickName() {
        String strTemp;
        strTemp = "";
        boolean isRealNameFlag = TextUtils.isEmpty("");
        try {

            if (isRealNameFlag) {
                strTemp = truncate(getUserName(),16, "GBK");
                if (strTemp.length() < getUserName().length()) {
                    strTemp = strTemp + "...";
                }
            } else {
                strTemp = truncate(getNickName(),16, "GBK");
                if (strTemp.length() < getNickName().length()) {
                    strTemp = strTemp + "...";
                }
            }
            return strTemp;
        } catch (Exception e) {
        }
        return strTemp;
    }

    /**
     * Copies whole characters until the next one would pass n bytes in the given charset, so a
     * multi-byte character is never split. For example, "abc" with n = 2 gives "ab". A null or
     * empty s and n <= 0 throw.
     */
    private String truncate(String s, int n, String charset) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            throw new java.lang.NullPointerException("StringUtils: truncate(String s, int n), 参数s不能为空！");
        }
        if (n <= 0) {
            throw new java.lang.ArrayIndexOutOfBoundsException("StringUtils: truncate(String s, int n), 参数n不能为负数!");
        }
        if (n > s.getBytes(charset).length) {
            n = s.getBytes(charset).length;
        }
        byte[] bytes = new byte[n];

        int m = 0;
        for (int i = 0; i < s.length(); i++) {
            byte[] b = String.valueOf(s.charAt(i)).getBytes(charset);
            if (b.length > n - m)
                break;
            for (int j = 0; j < b.length; j++)
                bytes[m++] = b[j];
        }
        return new String(bytes, 0, m, charset);
    }


    /**
     * Unpacks a bit-packed date into yyyyMMdd: day is bits 27 to 31, month is bits 23 to 26 and
     * year minus 2000 is bits 16 to 22. Year 24, month 3 and day 5 give "20240305".
     */
    public String IntToDateTimeStr(int nDate) {
        int day = nDate >> 27 & 31;
        int moth = nDate >> 23 & 15;
        int year = nDate >> 16 & 127;
        String strDate = "" + (year + 2000);
        if (moth < 10) {
            strDate = strDate + "0" + moth;
        } else {
            strDate = strDate + moth;
        }
        if (day < 10) {
            strDate = strDate + "0" + day;
        } else {
            strDate = strDate + day;
        }
        return strDate;
    }

    /**
     * Starts a dispatch round right away. If one was already queued, the queued one is cancelled
     * and the attempt counter goes back to 0 so the new round starts fresh.
     */
    public void init() {
        if (mHandler.hasMessages(DISPATCH_MSG)) {
            mRequestDispatchAddressCount = 0;
            mHandler.removeMessages(DISPATCH_MSG);
        }
        mHandler.sendEmptyMessage(DISPATCH_MSG);
    }

    public void setKeyVals (byte[] keyVals) {
        this.keyVals = keyVals;
    }

    public byte[] getKeyVals() {
        return keyVals;
    }

    /**
     * Writes each byte as two lowercase hex digits, padding single digits, so {0x0A, 0xFF} becomes
     * "0aff".
     */
    public static String byte2HexStr(byte[] bArr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bArr.length; i++) {
            String hex = Integer.toHexString(bArr[i] & 255);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString().toLowerCase(Locale.getDefault()).trim();
    }

    /**
     * Lower-cases the name, Base64-encodes it (trimming the newline the default flag adds),
     * appends "UserCenter", takes the SHA-1 digest and returns it as 40 hex characters. It returns
     * "" if SHA-1 is unavailable.
     */
    public String getHeaderId(String userName){
        byte[] encodePwd = "".getBytes();
        String encodeName = Base64.encodeToString(userName.toLowerCase(Locale.getDefault()).getBytes(), 0).trim();
        String strName = encodeName + "UserCenter";
        try {
            encodePwd = MessageDigest.getInstance("SHA-1").digest(strName.getBytes());
        }
        catch (NoSuchAlgorithmException e) {
        }
        String headerId = byte2HexStr(encodePwd);
        headerId=headerId.toLowerCase(Locale.getDefault());
        return headerId;
    }

    public boolean isExistUser(String userNmae) {
        if (mUserList != null && !TextUtils.isEmpty(userNmae)) {
            for (String curuser : mUserList) {
                if (userNmae.equals(curuser)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setLoginStatus(ILoginListener.LoginStatus status) {
        loginStatus = status;
    }

    public ILoginListener.LoginStatus getLoginStatus() {
        return loginStatus;
    }

    /**
     * Adds the listener only once and calls it right away with the current status so it starts in
     * sync.
     */
    public void addLoginListener(ILoginListener listener) {
        if (listener != null && !mLoginListenerList.contains(listener)) {
            mLoginListenerList.add(listener);
            listener.onLoginStatusChanged(loginStatus);
        }
    }

    /**
     * Adds without a duplicate check and without the first callback, so the listener hears only
     * later changes.
     */
    public void addLoginListenerNoFirst(ILoginListener listener) {
        if (listener != null) {
            mLoginListenerList.add(listener);
        }
    }

    public boolean removeLoginListener(ILoginListener listener) {
        if (listener != null && mLoginListenerList.contains(listener)) {
            mLoginListenerList.remove(listener);
            return true;
        } else {
            return false;
        }
    }

    public void addLogoutListener(LoadStateListener listener) {
        if (listener != null && !mLogoutListenerList.contains(listener)) {
            mLogoutListenerList.add(listener);
        }

    }

    public void removeLogoutListener(LoadStateListener listener) {
        if (listener != null && mLogoutListenerList.contains(listener)) {
            mLogoutListenerList.remove(listener);
        }
    }

    /**
     * Stores the new status before notifying, so a listener that calls getLoginStatus during the
     * callback sees the new value.
     */
    public void changeLoginStatus(ILoginListener.LoginStatus status) {
        loginStatus = status;
        for (ILoginListener listener : mLoginListenerList) {
            if (listener != null) {
                listener.onLoginStatusChanged(status);
            }
        }
    }

    //清除用户登录数据并通知登出监听
    public void exceptionLogout() {
        // Clears rights, limit times, VIP limits, login state and token, and sets both the main
        // and SZ sequence counters to 0, before logout listeners are called with true.
        setLimitRight(0);
        setmLimitTime(null);
        cleanLimit();
        this.isLogin = NOT_LOGIN;
        setToken("");
        NetworkManager.getInstance().setNextSequence(0);
        NetworkManager.getInstance().setSzNextSequence(0);
        dispatchLogoutEvent(true);
    }

    /**
     * Calls logout listeners with false and sets the RalraTor version to 0; unlike
     * exceptionLogout, it does not clear the login fields.
     */
    public void logout() {
        dispatchLogoutEvent(false);
        SelfSelectedStockManager.getInstance().setRalraTorVersion(0);
    }

    private void dispatchLogoutEvent(boolean b) {
        for (LoadStateListener listener : mLogoutListenerList) {
            if (listener != null) {
                listener.onLoadState(b);
            }
        }
    }

    /**
     * Builds a 2972 packet wrapping sub-type 0x7d (125) that carries the cipher's current key
     * version; the reply is handled in the subType 125 branch of handleResponse, which stores any
     * new key.
     */
    public NioRequest genEncryptRequest() {
        RsaCipher cipher = mSettingMgr.getCipher();
        PacketWriter packet = new PacketWriter(2972);
        packet.writeByte(2);
        PacketWriter buffer = new PacketWriter(0x7d);
        buffer.writeInt(cipher.getKeyVersion());
        packet.sendEmptyHeader(buffer);
        mEncrytRequest = new NioRequest(packet, NioRequest.NioRequestType.BEFRORE_LOGIN);
        mEncrytRequest.setCallback(this);
        return mEncrytRequest;
    }

    /**
     * Used when a login reply returns code 3: it gets a fresh key and then repeats the login. For
     * level 2 the key request goes to the SZMARKET server and the main login state is left
     * unchanged; otherwise isLogin is set to NOT_LOGIN first.
     */
    public void encryptRequestLogin(final boolean flag, final boolean isLevel2) { //重新获取加密密钥，再登录
        changeLoginStatus(ILoginListener.LoginStatus.START_LOGIN);
        genEncryptRequest();
        if (isLevel2) {
            mEncrytRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
        } else {
            isLogin = NOT_LOGIN;
        }
        mEncrytRequest.setNextHandler(new RequestHandler(this) {

            @Override
            public void invokeNextHandle(Object responseData) {
                if (isLevel2) {
                    sendLevel2Login(flag);
                } else {
                    loginRequest(flag);
                }
            }
        });
        NetworkManager.getInstance().sendRequest(mEncrytRequest);
    }

    /**
     * Clears the session and sets START_LOGIN. Unless one-click login is used, it fetches the RSA
     * key first when the cipher has none and runs loginRequest from the key request's next
     * handler; otherwise it logs in right away.
     */
    public void onLogin(final boolean flag) { //先清除数据再登录
        exceptionLogout();
        changeLoginStatus(ILoginListener.LoginStatus.START_LOGIN);
        if (!mSettingMgr.getCipher().isKeyReady() && mLoginType != ONE_CLICK_LOGIN) { //假如没有密钥存储，重新获取
            genEncryptRequest();
            mEncrytRequest.setNextHandler(new RequestHandler(this) {

                @Override
                public void invokeNextHandle(Object responseData) {
                    loginRequest(flag);
                }
            });
            NetworkManager.getInstance().sendRequest(mEncrytRequest);
        } else {
            loginRequest(flag);
        }
    }

    /**
     * Clears mLoginRequestAgain so a late reply to an older re-login is no longer matched by
     * identity, then sends a fresh login or sets END_LOGIN when genLoginRequest returns null.
     */
    public void loginRequest(final boolean flag) {
        mLoginRequestAgain = null;
        mLoginRequest = genLoginRequest(flag);
        if (mLoginRequest == null) {
            changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
            return;
        }
        FileLogger.logLogin("UserManager---->2972_1300  level1登录请求");
        NetworkManager.getInstance().setNextSequence(0);
        mLoginRequest.setNextHandler(new RequestHandler(this) {

            @Override
            public void invokeNextHandle(Object responseData) {
            }
        });
        NetworkManager.getInstance().sendRequest(mLoginRequest);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Trade-protocol replies come only from the dispatch request built by
        // getProtocol1000RequestNew; field "1007" holds the SZ market address, which is split into
        // ip and port and then applied the same way as the type 1000 reply below.
        if(response instanceof TradeResponse){
            Packet pack = ((TradeResponse)response).getPack();
            if(!Packet.checkConnected(pack, AppContext.getInstance().getTopActivity())){
                return;
            }
            TradePacket tradePacket = TradePacket.parse(pack.getData());
            if(tradePacket == null){
                return;
            }
            if(!tradePacket.isSuccess()){
                Toast.makeText(AppContext.getInstance().getTopActivity(), tradePacket.getErrorMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            String[] addrString = {tradePacket.getString(0, "1007")};
            String [] marketSz = AddressUtil.parseAddress(addrString[0]);
            String ip = marketSz[0];
            int port = Integer.parseInt(marketSz[1]);
            mMarketSzAddr = ip;
            mMarketSzPort = port;
            NetConfig.getInstance().setProxyAddr(mMarketSzAddr);
            NetConfig.getInstance().setRetryCount(mMarketSzPort);
            mDispathErrorCount.set(0);
            mRequestDispatchAddressCount = 0;
            NetworkManager.getInstance().setSzNextSequence(0);
            NetworkManager.getInstance().setLevel2Dispatch(false);
            PacketResponse.clearPending();
            NetworkManager.getInstance().connectSzMarket();
            return;
        }
        // Every other reply is expected to be a PacketResponse; a reply with no data is ignored.
        PacketResponse.ResponseData res = ((PacketResponse) response).getResponseData();
        if (res == null) {
            return;
        }
        try {
            if (request == mEncrytRequest || request == mTokenRequest) {
                if (res.type == 2972) {
                    // Each 2972 reply starts with an error byte, a sub-type short and two unused
                    // shorts; the code treats err == 2 as the success path.
                    ByteReader data = new ByteReader(res.data);
                    int err = data.readByteSafe();
                    int subType = data.readShort();
                    data.readShort();
                    data.readShort();
                    if (subType == 125) { //请求加密密钥
                        if (err == 2) {
                            int nKeyVersion = data.readInt();
                            // Key version 0 means no key string follows, so the stored key is left
                            // as it is.
                            if (nKeyVersion != 0) {
                                String encryKey = data.readString();
                                RsaCipher cipher = mSettingMgr.getCipher();
                                cipher.storeKey(encryKey, String.valueOf(nKeyVersion));
                            }
                            request.setResult(null);
                        } else {
                            changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
                        }
                    } else if (subType == 0x97) {   // 请求token
                        if (err == 2) {
                            int code = data.readByteSafe();
                            if (code == 0) {    //token -> json
                                String json = data.readString();
                                if (!TextUtils.isEmpty(json)) {
                                    try {
                                        JSONObject tokenJson = new JSONObject(json);
                                        String newToken = tokenJson.optString("token");
                                        setToken(newToken);
                                        request.setResult(null);
                                    } catch (Exception e) {
                                    }
                                }
                            } else if (code == 1) {   //用户名或密码异常
                                if (request.getConfig().getRequestListener() != null) {
                                    request.getConfig().getRequestListener().netException(request, new Exception("User name or password exception!"));
                                }
                            } else if (code == 2) {   //未知异常
                                if (request.getConfig().getRequestListener() != null) {
                                    request.getConfig().getRequestListener().netException(request, new Exception("Unknow Exception"));
                                }
                            }
                        } else {
                            if (request.getConfig().getRequestListener() != null) {
                                request.getConfig().getRequestListener().netException(request, new Exception("Unknow Exception"));
                            }
                        }
                    }
                    data.close();
                }
                return;
            } else if (request == mLoginRequest || request == mLoginL2Request || request == mLoginRequestAgain) { //登录请求
                // The request's stored result is read as the prompt flag; when it is true, the
                // error toasts for the main server are not shown.
                boolean flag = Boolean.parseBoolean(request.getResult().toString());
                if (res.type == 2972) {
                    if (AppContext.getInstance().getTopActivity() != null && AppContext.getInstance().getTopActivity().getLoadingDialog().isShowing()) {
                        AppContext.getInstance().getTopActivity().getLoadingDialog().dismiss();
                    }
                    ByteReader data = new ByteReader(res.data);
                    try {
                        int err = data.readByteSafe();
                        int subType = data.readShort();
                        data.readShort();
                        data.readShort();
                        if (subType == 0x82) {
                            if (err == 2) {
                                final int result = data.readByteSafe();
                                // Only a main-server reply updates isLogin; an SZMARKET reply
                                // leaves the main login state unchanged.
                                if(((NioRequest) request).getServerType()!=AbstractRequest.ServerAddressType.SZMARKET) {
                                    setLogin(result);
                                }
                                if (result == 0) {
                                    userScore = 0;
                                    userGrade = 0;
                                } else if(result == 1){
                                    if(((NioRequest)request).getServerType()==AbstractRequest.ServerAddressType.SZMARKET) {
                                        showShortToast("[130-1]深圳行情用户名或密码错误。");
                                    }else if(!flag){
                                        showShortToast("[130-1]用户名或密码错误。");
                                    }
                                } else if (result == 2) {
                                    if(((NioRequest)request).getServerType()==AbstractRequest.ServerAddressType.SZMARKET) {
                                        showShortToast("[130-2]深圳行情登录失败。");
                                    }else if(!flag){
                                        showShortToast("[130-2]登录失败，请稍后尝试。");
                                    }
                                } else if(result == 3){
                                    if(((NioRequest)request).getServerType()==AbstractRequest.ServerAddressType.SZMARKET) {
                                        encryptRequestLogin(flag, true);
                                    }else{
                                        encryptRequestLogin(flag, false);
                                    }
                                    return;
                                } else {//--未知返回值
                                    if(((NioRequest)request).getServerType()==AbstractRequest.ServerAddressType.SZMARKET) {
                                        showShortToast("[130-2]深圳行情登录失败。");
                                    }else if(!flag){
                                        showShortToast("[130-2]登录失败，请稍后尝试。");
                                    }
                                }
                                if (result == 0) {
                                    // A level-2 success returns here without reading rights or
                                    // changing the login status.
                                    if(((NioRequest)request).getServerType()==AbstractRequest.ServerAddressType.SZMARKET) {
                                        FileLogger.logLogin("UserManager---->2972_1300  level2登录成功");
                                        return;
                                    }
                                    FileLogger.logLogin("UserManager---->2972_1300  level1登录成功");
                                    // 权限
                                    mLimitRight = data.readLong64();
                                    String limit = "" + mLimitRight;
                                    mLimitTime = data.readIntArray();
                                    StringBuilder limitTime = new StringBuilder();
                                    for(int i = 0;i<mLimitTime.length;i++){
                                        limitTime.append(mLimitTime[i]);
                                        if(i == mLimitTime.length-1){
                                            limitTime.toString();
                                        }
                                    }
                                    setLimitRight(mLimitRight);
                                    boolean m100D100S = (mLimitRight >>> 7 & 1) == 1;
                                    boolean experienceSpe = (mLimitRight >>> 8 & 1) == 1;
                                    String spe = ""+m100D100S;
                                    spe = ""+experienceSpe;
                                    this.setmLimitTime(mLimitTime);
                                    String json = data.readString();
                                    LocalDataStore store = LocalDataStore.getInstance();
                                    // The rights value is saved under LIMITS before the user info
                                    // is parsed.
                                    store.putLong("LIMITS", mLimitRight);
                                    if (TextUtils.isEmpty(json)) {
                                        phoneNumber = "";
                                    } else {
                                        JSONObject userInfo;
                                        try {
                                            userInfo = new JSONObject(json);
                                            userName = userInfo.optString("realuname");
                                            setToken(userInfo.optString("sse_cloud_token"));
                                            securityCaptcha = userInfo.optString("security_captcha");
                                            // Captcha login (0) receives the decrypted password
                                            // hash, and one-click login (1) also receives the
                                            // decrypted phone number; password login keeps its own
                                            // values.
                                            if (mLoginType == 0) {
                                                userMD5Pwd = CryptoUtil.decryptToString(userInfo.optString("password"),getKeyVals());
                                            } else if (mLoginType == 1) {
                                                userMD5Pwd = CryptoUtil.decryptToString(userInfo.optString("password"),getKeyVals());
                                                phoneNumber = CryptoUtil.decryptToString(userInfo.optString("msisdn"),getKeyVals());
                                            }
                                            Bundle bData = new Bundle();
                                            bData.putString("realuname", userName);
                                            bData.putString("phoneNumber",phoneNumber);
                                            bData.putString("security_captcha", securityCaptcha);
                                            bData.putString("userMD5Pwd", userMD5Pwd);
                                            if (isShowSyncBox) {
                                                // The user's choice selects target 5008 or 5054 for
                                                // the login bundle. Cleanup, the manageUrl redirect
                                                // and END_LOGIN run inside the callback, so they
                                                // wait until the dialog is answered.
                                                RalraTorSync.askSyncChoice(AppContext.getInstance().getTopActivity(), which -> {
                                                    FragmentHolder holder;
                                                    if (which == 0) {
                                                        holder = new FragmentHolder(null, null, bData, 0, 5008);
                                                    } else {
                                                        holder = new FragmentHolder(null, null, bData, 0, 5054);
                                                    }
                                                    RedirectRouter.resolveIntent(holder);
                                                    BaseActivity topFragment = AppContext.getInstance().getTopActivity();
                                                    if (topFragment != null && !TextUtils.isEmpty(manageUrl)) {
                                                        RedirectRouter.resolveIntent(
                                                                new FragmentHolder(5009,
                                                                        null, topFragment, manageUrl));
                                                    }
                                                    request.setResult(null);
                                                    store.releaseResources();
                                                    changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
                                                });
                                            } else {
                                                BaseActivity topFragment = AppContext.getInstance().getTopActivity();
                                                if (topFragment != null && !TextUtils.isEmpty(manageUrl)) {
                                                    RedirectRouter.resolveIntent(
                                                            new FragmentHolder(5009,
                                                                    null, topFragment, manageUrl));
                                                }
                                                request.setResult(null);
                                                store.releaseResources();
                                                changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
                                            }
                                            data.close();
                                            // This return skips the shared END_LOGIN below,
                                            // because each branch above sends it itself.
                                            return;
                                        } catch (JSONException e) {
                                        }
                                    }
                                    // Reached when the user JSON is empty or cannot be parsed;
                                    // END_LOGIN then follows from the line after this block.
                                    request.setResult(null);
                                    store.releaseResources();
                                }
                            }
                            changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
                        }
                    } catch (Exception e) {
                        changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
                    }
                    data.close();
                } else if (res.type == 2986) {
                    if(isLogin()) {
                        ByteReader data = new ByteReader(res.data);
                        data.readInt();
                        long nextSentSequence = data.readLong64();
                        if(((NioRequest)request).getServerType()==AbstractRequest.ServerAddressType.SZMARKET) {
                            NetworkManager.getInstance().setSzNextSequence(nextSentSequence);
                        }else{
                            NetworkManager.getInstance().setNextSequence(nextSentSequence);
                        }
                        data.close();
                    }else{
                        if(((NioRequest)request).getServerType()==AbstractRequest.ServerAddressType.SZMARKET) {
                            NetworkManager.getInstance().setSzNextSequence(0);
                        }else{
                            NetworkManager.getInstance().setNextSequence(0);
                        }
                    }
                    // Rights bit 7 starts the level-2 setup: with the feature flag, on a
                    // main-server reply, and when SZ is not connected or its sequence is 0, it
                    // turns on level-2 dispatch, switches to password login and starts a dispatch
                    // round.
                    int limitRight = (int) (mLimitRight >>> 7 & 1);
                    if(limitRight==1){
                        if(FeatureSwitches.getFlag()==8646 && ((NioRequest)request).getServerType()!=AbstractRequest.ServerAddressType.SZMARKET && (!NetworkManager.getInstance().isSzMarketConnected() || NetworkManager.getInstance().getSzNextSequence() == 0)) {
                            FileLogger.logLogin("UserManager---->2972_1300  初始化level2行情");
                            NetworkManager.getInstance().setLevel2Dispatch(true);
                            mLoginType = PASSWORD_LOGIN; //切换为密码登录
                            init();
                        }
                    }
                }
            } else if(res.type == 3001){
                ByteReader data = new ByteReader(res.data);
                int err = data.readByteSafe();
                if(err == 2){
                    int subType = data.readShort();
                    data.readShort();
                    data.readShort();
                    if(subType == 0x205){
                        if (data.readByteSafe() == 0) {
                            String info = data.readString();
                            System.out.println(info);
                        } else {
                            int errCode = data.readInt();
                            String message = data.readString();
                            System.out.println("error code:   "+errCode+"     message:    "+message);
                        }
                    }
                }
                data.close();
            } else if (res.type == 1000 || res.type == 10001) {
                ByteReader data = new ByteReader(res.data);
                String[] addrString=data.readStringArray();
                String [] marketSz = AddressUtil.parseAddress(addrString[0]);
                String ip = marketSz[0];
                int port = Integer.parseInt(marketSz[1]);
                mMarketSzAddr = ip;
                mMarketSzPort = port;
                NetConfig.getInstance().setProxyAddr(mMarketSzAddr);
                NetConfig.getInstance().setRetryCount(mMarketSzPort);
                mDispathErrorCount.set(0);
                mRequestDispatchAddressCount = 0;
                NetworkManager.getInstance().setSzNextSequence(0);
                NetworkManager.getInstance().setLevel2Dispatch(false);
                PacketResponse.clearPending();
                NetworkManager.getInstance().connectSzMarket();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Re-login throttle: if the previous call was less than 1.2 s ago the attempt waits 1.2 s,
     * otherwise it fires after 10 ms; any attempt already queued is replaced.
     */
    private void loginRequestAutoAgain(){
        if(!isLoginAble()){
            FileLogger.logLogin("UserManager---->2972_1300  不可连接状态  mLoginRequestAgain"+NetworkManager.getInstance().isNetworkAvailable()+NetworkManager.getInstance().isConnected());
            return;
        }
        mHandler.removeMessages(USERLOGIN_AGAIN_MSG);
        Message msg = mHandler.obtainMessage(USERLOGIN_AGAIN_MSG);
        if ((System.currentTimeMillis() - lastTime) < LOGIN_DELAYED_TIME) { //若请求间隔少于1.2秒，延时1.2秒重新登陆
            mHandler.sendMessageDelayed(msg, LOGIN_DELAYED_TIME);
        } else { //重新登陆
            mHandler.sendMessageDelayed(msg, 10);
        }
        lastTime = System.currentTimeMillis();
    }

    /**
     * Clears mLoginRequest so later errors route to the mLoginRequestAgain branches, then sends a
     * prompted login or sets END_LOGIN when credentials are missing.
     */
    private void loginAgain() {
        FileLogger.logLogin("UserManager---->2972_1300  登陆请求  mLoginRequestAgain");
        changeLoginStatus(ILoginListener.LoginStatus.START_LOGIN);
        mLoginRequest = null;
        mLoginRequestAgain = genLoginRequest(true);
        if (mLoginRequestAgain == null) {
            changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
            return;
        }
        mLoginRequestAgain.setNextHandler(new RequestHandler(this) {

            @Override
            public void invokeNextHandle(Object responseData) {
            }
        });
        NetworkManager.getInstance().sendRequest(mLoginRequestAgain);
    }

    /**
     * Builds the same login packets but sends them to the SZMARKET server after setting the SZ
     * sequence to 0; nothing is sent when credentials are missing, and no status change is made
     * then.
     */
    private void sendLevel2Login(boolean isPrompt) {
        FileLogger.logLogin("UserManager---->2972_1300  发送level2请求");
        mLoginL2Request = genLoginRequest(isPrompt);
        if (mLoginL2Request == null)
            return;
        NetworkManager.getInstance().setSzNextSequence(0);
        mLoginL2Request.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
        mLoginL2Request.setNextHandler(new RequestHandler(this) {

            @Override
            public void invokeNextHandle(Object responseData) {
            }
        });
        NetworkManager.getInstance().sendRequest(mLoginL2Request);
    }

    public boolean isLogin() {
        return this.isLogin == LOGIN_SUCCESS ? true : false;
    }

    public void setLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public int getIsLogin(){return this.isLogin;}

    public boolean isVuser() {
        return vuser;
    }

    /**
     * Legacy dispatch request of type 0x3e8 (1000) carrying account, app version, channel, VIP
     * byte and address family (0 for IPv4, 1 otherwise), with a 6 s timeout; when the feature
     * switch is on, the trade-protocol form is used instead.
     */
    public NioRequest getProtocol1000Request(DispatchAddr addr) {
        if(FeatureSwitches.isSupportDispatchFixAgreement()){
            return getProtocol1000RequestNew(addr);
        }
        PacketWriter writer = new PacketWriter(0x3e8);
        writer.writeString(ThemeManager.getInstance().getAccountNo());
        writer.writeString(ThemeManager.getInstance().getAppVersion());
        writer.writeString(ThemeManager.getInstance().getChannelId());
        writer.writeByte(getInstance().isVip());
        writer.writeByte(addr.family == DispatchAddr.IPFamily.IPV4 ? 0 : 1);
        NioRequest request = new NioRequest(writer, NioRequest.NioRequestType.BEFRORE_LOGIN);
        request.setTimeout(6000);
        request.setCallback(this);
        return request;
    }

    public TradeRequest getProtocol1000RequestNew(DispatchAddr addr){
        TradePacket packet = new TradePacket("1000");
        packet.putField("1001", ThemeManager.getInstance().getAccountNo()).
                putField("1002", ThemeManager.getInstance().getAppVersion()).  //应用版本号
                putField("1003", ThemeManager.getInstance().getChannelId());
        Packet pack = new Packet(15,packet.toBytes());
        Packet[]codecs = new Packet[]{pack};
        TradeRequest request = new TradeRequest(codecs);
        request.setTimeout(6000);
        request.setCallback(this);
        return request;
    }

    /**
     * Rebuilds the dispatch list in the order of the given array, reusing an existing DispatchAddr
     * when its host matches the trimmed entry and creating a new one otherwise; an entry
     * containing "/" is marked IPv6. Hosts missing from the array are dropped.
     */
    public void setDispatchAddress(String[] dispatchAddress) {
        List<DispatchAddr> newAddrs = new ArrayList<DispatchAddr>();
        if (mDispatchAdds != null && mDispatchAdds.size() > 0) {
            for (String add : dispatchAddress) {
                boolean isExist = false;
                for (int i = 0; i < mDispatchAdds.size(); i++) {
                    if (mDispatchAdds.get(i).host.equals(add.trim())) {
                        newAddrs.add(mDispatchAdds.get(i));
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    if (add.contains("/")) {
                        DispatchAddr newAddr = new DispatchAddr(DispatchAddr.IPFamily.IPV6);
                        newAddr.host = add.trim();
                        newAddrs.add(newAddr);
                    } else {
                        DispatchAddr newAddr = new DispatchAddr(DispatchAddr.IPFamily.IPV4);
                        newAddr.host = add.trim();
                        newAddrs.add(newAddr);
                    }
                }
            }
        } else {
            for (String add : dispatchAddress) {
                if (add.contains("/")) {
                    DispatchAddr newAddr = new DispatchAddr(DispatchAddr.IPFamily.IPV6);
                    newAddr.host = add.trim();
                    newAddrs.add(newAddr);
                } else {
                    DispatchAddr newAddr = new DispatchAddr(DispatchAddr.IPFamily.IPV4);
                    newAddr.host = add.trim();
                    newAddrs.add(newAddr);
                }
            }
        }
        mDispatchAdds = newAddrs;
    }

    /**
     * Reloads the list from the feature-switch server set on every call and returns a copy, so
     * callers cannot change mDispatchAdds through it.
     */
    public List<DispatchAddr> getDispatchAddress() {
        setDispatchAddress(FeatureSwitches.getMarketSzServers());
        List<DispatchAddr> newAddress = new ArrayList<DispatchAddr>();
        for (DispatchAddr addr : mDispatchAdds) {
            newAddress.add(addr);
        }
        return newAddress;
    }


    /**
     * With 3 addresses, calls 1 to 3 each start an immediate dispatch if none is queued; call 4
     * resets the counter and schedules the next round after 3 s when polling is on, or after 5 min
     * otherwise.
     */
    private void processRequestDispatchAddress() {
        if (++mRequestDispatchAddressCount > mDispatchAdds.size()) {
            mRequestDispatchAddressCount = 0;
            ThemeManager mSettingManager = ThemeManager.getInstance();
            if (mSettingManager.isPollingEnabled()) {
                mHandler.sendEmptyMessageDelayed(DISPATCH_MSG, 1000 * 3);
            } else {
                mHandler.sendEmptyMessageDelayed(DISPATCH_MSG, 1000 * 60 * 5);
            }
            AppContext.getInstance().getTopActivity();
        } else {
            if (!mHandler.hasMessages(DISPATCH_MSG)) {
                mHandler.sendEmptyMessage(DISPATCH_MSG);
                if (AppContext.getInstance().getTopActivity() != null) {
                    if (!DzhApplication.getInstance().isActive()) {
                        NetworkManager.getInstance().isNetworkAvailable();
                    }
                }
            }
        }
    }

    private void reSendDispatchAddress() {
        mDispathErrorCount.set(0);
        processRequestDispatchAddress();
    }


    @Override
    public void netException(Request request, Exception e) {
        Object result =request.getResult();
        // A List result marks a dispatch request; once the failure count equals the address count,
        // the dispatch round restarts.
        if(result!=null&&result instanceof List) {
            if (mDispathErrorCount.incrementAndGet() == getDispatchAddress().size()) {
                reSendDispatchAddress();
            }
        }
        if (request == mEncrytRequest||request==mLoginL2Request||request==mLoginRequest) {
            changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
            if (request == mLoginRequest) {
                FileLogger.logLogin("UserManager---->2972_1300  mLoginRequest netException");
                if (AppContext.getInstance().getTopActivity() != null && AppContext.getInstance().getTopActivity().getLoadingDialog().isShowing()) {
                    AppContext.getInstance().getTopActivity().getLoadingDialog().dismiss();
                }
                Functions.reportEvent("", 1424);
                // For a prompted main login, a failure triggers a throttled automatic re-login; if
                // mLoginRequest targets SZMARKET, a level-2 login is sent instead.
                boolean flag = Boolean.parseBoolean(request.getResult().toString());
                if (flag) {
                    if(mLoginRequest.getServerType()!=AbstractRequest.ServerAddressType.SZMARKET) {
                        loginRequestAutoAgain();
                    }else{
                        sendLevel2Login(false);
                    }
                }
            }
        } else if (request == mTokenRequest) {
            if (request.getConfig().getRequestListener() != null) {
                request.getConfig().getRequestListener().netException(request, e);
            }
        } else if (request == mLoginRequestAgain) {
            FileLogger.logLogin("UserManager---->2972_1300  mLoginRequestAgain netException");
            changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
        }
    }

    @Override
    public void handleTimeout(Request request) {
        // Handles timeouts the same way netException handles errors, except that a token-request
        // timeout is passed to that request's own listener through handleTimeout.
        Object result =request.getResult();
        if(result!=null&&result instanceof List) {
            if (mDispathErrorCount.incrementAndGet() == getDispatchAddress().size()) {
                reSendDispatchAddress();
            }
        }
        if (request == mEncrytRequest||request==mLoginL2Request||request==mLoginRequest) {
            changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
            if (request == mLoginRequest) {
                FileLogger.logLogin("UserManager---->2972_1300  mLoginRequest handleTimeout");
                if (AppContext.getInstance().getTopActivity() != null && AppContext.getInstance().getTopActivity().getLoadingDialog().isShowing()) {
                    AppContext.getInstance().getTopActivity().getLoadingDialog().dismiss();
                }
                Functions.reportEvent("", 1424);
                boolean flag = Boolean.parseBoolean(request.getResult().toString());
                if (flag) {
                    if(mLoginRequest.getServerType()!=AbstractRequest.ServerAddressType.SZMARKET) {
                        loginRequestAutoAgain();
                    }else{
                        sendLevel2Login(false);
                    }
                }
            }
        } else if (request == mTokenRequest) {
            if (request.getConfig().getRequestListener() != null) {
                request.getConfig().getRequestListener().handleTimeout(request);
            }
        } else if (request == mLoginRequestAgain) {
            FileLogger.logLogin("UserManager---->2972_1300  mLoginRequestAgain handleTimeout");
            changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
        }
    }

    /**
     * Shows the text on the top activity only when one exists; despite the name it uses a long
     * toast, and any error from showing it is swallowed.
     */
    private void showShortToast(String tips){
        BaseActivity activity = AppContext.getInstance().getTopActivity();
        if(activity!=null) {
            try {
                ToastMaker.showLongToast(activity, tips);
            }catch (Exception e){
            }
        }
    }

    /**
     * Sends a 3001 packet with sub-type 517 carrying user name, device seed, platform id and
     * account; the last byte is 1 to bind and 2 to unbind, and the header is written with the app
     * encrypt key.
     */
    public void requestSetUserDeviceBindOrNot(boolean isBind) {
        PacketWriter packet = new PacketWriter(3001);
        packet.writeByte(2);
        PacketWriter buffer = new PacketWriter(517);
        buffer.writeString(getUserName());
        buffer.writeString(mSettingMgr.getDeviceIdSeed());
        buffer.writeByte(mSettingMgr.getPlatformId());
        buffer.writeString(mSettingMgr.getAccountNo());
        if (isBind) {
            buffer.writeByte(1);
        } else {
            buffer.writeByte(2);
        }
        packet.sendHeader(buffer, 1, AppConfig.getInstance().getEncryptKey());
        AbstractRequest request = new NioRequest(packet, NioRequest.NioRequestType.BEFRORE_LOGIN);
        request.setCallback(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    /**
     * Sends a single 2972/0x82 login using userName instead of the phone number and the extend
     * info [{"keytp":""}]; it sets mLoginRequest so the reply goes through the normal login
     * branch.
     */
    public void specialLogin(){
        PacketWriter packet = new PacketWriter(2972);
        packet.writeByte(2);
        PacketWriter buffer = new PacketWriter(0x82);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Map map = new LinkedHashMap();
        map.put("keytp","");
        List myTwo = new ArrayList(1);
        myTwo.add(map);
        Type listCode = new TypeToken<ArrayList<Map<String, String>>>(){}.getType();
        String extendInfo = gson.toJson(myTwo,listCode);
        buffer.writeString(userName);
        buffer.writeSizedBytes(getUserRsaPwd(),0);
        buffer.writeByte(0);
        buffer.writeString(extendInfo);
        packet.sendEmptyHeader(buffer);
        mLoginRequest = new NioRequest(packet);
        mLoginRequest.setRequestType(NioRequest.NioRequestType.BEFRORE_LOGIN);
        mLoginRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(mLoginRequest);
    }

    /**
     * Replaces the history with the space-separated names stored under USER_LIST; an empty stored
     * value splits into one empty entry.
     */
    public void loadUserList(){
        SharedPreferences info = DzhApplication.getInstance().getSharedPreferences("USER_LIST", Context.MODE_PRIVATE);
        String userName = info.getString("USER_LIST", "");
        String userArray[] = userName.split(" ");
        if (userArray != null && userArray.length > 0) {
            mUserList.clear();
            for (String userTemp : userArray) {
                String user = userTemp;
                mUserList.add(user);
            }
        }
    }

    /**
     * Writes the names joined by spaces with a trailing space; when the list is empty nothing is
     * written, so the previous stored value stays.
     */
    public void saveUserList(){
        SharedPreferences info = DzhApplication.getInstance().getSharedPreferences("USER_LIST", Context.MODE_PRIVATE);
        String userList = "";
        if (mUserList != null && mUserList.size() > 0) {
            for (String user : mUserList) {
                userList += user;
                userList += " ";
            }
            SharedPreferences.Editor editor = info.edit();
            editor.putString("USER_LIST", userList);
            editor.commit();
        }
    }

    public String getVuserinfo(){ return vuserinfo; }
}
