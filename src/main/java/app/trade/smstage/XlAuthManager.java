/*
 * Wraps the xlAuth SDK (AuthAPI) calls used for collaborative signing in trading: init and ping,
 * account and password check, certificate fetch, signing, environment check, PIN reset,
 * certificate extension, and listing and deleting devices. Most SDK results are JSON strings that
 * fastjson turns into response beans, and most calls store their duration in the shared
 * startTime/endTime fields and log it. The lazily created singleton runs initialization in its
 * constructor, which stops main-code auth and starts a one-time background prefetch into a
 * random-byte pool that takeRandomBytes draws from. Saved accounts, PINs and default-PIN flags go
 * through XlAuthDbHelper, and a settings flag is the default for accounts not yet saved.
 */
package app.trade.smstage;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.util.Functions;
import com.torvetor.errorInfoUpload.ErrorInfoUploadUtils;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;
import com.torvetor.trade.xiaolei.bean.XlCertDeviceInfo;
import com.torvetor.trade.xiaolei.nssl.SSLSocket;
import com.torvetor.trade.xiaolei.xlauthmodle.AccoutNameEvnResponse;
import com.torvetor.trade.xiaolei.xlauthmodle.AppDeviceInfor;
import com.torvetor.trade.xiaolei.xlauthmodle.AppListDeviceResponseInfor;
import com.torvetor.trade.xiaolei.xlauthmodle.XlAuthAPIGeneralResponse;

import app.core2.AppContext;
import app.log.Logger;
import app.net.NetConfig;
import app.thread.AppExecutors;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.SettingsStore;
import trade.geer.GeerManager;
import trade.store.XlAuthDbHelper;
import trade.ui.model.AccountInfo;
import trade.ui.model.QsAccountInfo;
import xl.auth.sdk.api.AuthAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class XlAuthManager {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to an instance that is only partly built.
     */
    public static volatile XlAuthManager instance;

    /**
     * Used by convertGmtToBeijing both to parse its input and to format its output, so both
     * strings share this layout.
     */
    public final String timeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Field initializers run before this body, so appKey, mainCode and randomPool are already set
     * when initXlAuth uses them, even though they appear later in the class.
     */
    public XlAuthManager() {
        initXlAuth();
    }

    /**
     * The first call builds the instance and, through the constructor, can start SDK init and the
     * background prefetch. Later calls return that same object without locking.
     */
    public static XlAuthManager getInstance() {
        if (instance == null) {
            synchronized (XlAuthManager.class) {
                if (instance == null) {
                    instance = new XlAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passed to xlAuthInit along with the server URL and the root certificate path list.
     */
    public final String appKey = "YOUR_APP_KEY";

    /**
     * Shared by every timed SDK call and overwritten each time. They only feed the logged
     * durations, so overlapping calls can log mixed timings without changing any result.
     */
    public long startTime = 0, endTime = 0;

    /**
     * 初始化 -- AuthInit
     */
    public void initXlAuth() {
        // With no configured URL, or with the feature switch off, the SDK is not initialized and
        // no prefetch starts, so initStarted stays false.
        if (Functions.nonNull(NetConfig.getInstance().getFullUrl()).length() > 0) {
            if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
                ArrayList<String> pathList = new ArrayList<String>();
                // The root certificate text from root.pem is the only entry in the list handed to
                // the SDK.
                pathList.add(getRootPem());
                String result = AuthAPI.xlAuthInit(DzhApplication.getInstance(), appKey, NetConfig.getInstance().getFullUrl(), pathList);
                Functions.printTrace("协同初始化（XlAuthInit）," + NetConfig.getInstance().getFullUrl() + ",result:" + result);
                // Init is followed at once by stopping auth with main code 15.
                stopAuthWithMainCode();
                // 预取随机数
                AppExecutors.getInstance().getNetworkIO().execute(this::startPrefetch);
            }
        }
    }

    public void noop() {
    }

    /**
     * 预取随机数标识 -- 只预取一次
     */
    public boolean initStarted = false;

    /**
     * Ping认证服务 --- AuthPing
     */
    public String pingAuth() {
        // The raw JSON is returned unparsed. fetchRandomBytes parses it to set multiPin.
        String result = AuthAPI.authPing(DzhApplication.getInstance());
        Functions.printTrace("AuthPing = " + result);
        return result;
    }

    /**
     * 带主功能码 -- StopAuthWithMainCode
     */
    public final int mainCode = 15;

    /**
     * Sends mainCode, 15, to the SDK. initXlAuth calls this right after init.
     */
    public void stopAuthWithMainCode() {
        AuthAPI.stopAuth(mainCode);
    }

    /**
     * 带子功能码 -- StopAuthWithSubCode
     */
    public final int subCode = 5;

    /**
     * Same SDK call as stopAuthWithMainCode but with subCode, 5.
     */
    public void stopAuthWithSubCode() {
        AuthAPI.stopAuth(subCode);
    }

    /**
     * 检验账号密码 -- AuthCheckUserId
     */
    public XlAuthAPIGeneralResponse checkAccountPassword(TradeLoginDataVo tradeLoginDataVo) {
        // The request string comes from buildAuthRequest, and the SDK receives the current
        // foreground activity rather than the application context.
        startTime = System.currentTimeMillis();
        String result = AuthAPI.authCheckUserId(AppContext.getInstance().getCurrentActivity(), XlAuthManager.getInstance().buildAuthRequest(tradeLoginDataVo));
        endTime = System.currentTimeMillis();
        long numberSpan = endTime - startTime;
        Functions.printTrace("账号密码校验(AuthAPI.AuthCheckUserId),耗时：" + numberSpan);
        Functions.printInfo("账号密码校验(AuthCheckUserId):" + result);
        return JSON.parseObject(result, XlAuthAPIGeneralResponse.class);
    }

    /**
     * 获取用户证书 -- AuthGetCert
     */
    public String getUserCert(String accountName) {
        // The SDK answer is nested: the outer JSON maps to AccountInfo, its accountNo field holds
        // a second JSON object that maps to QsAccountInfo, and that object's qsName holds the
        // certificate body.
        startTime = System.currentTimeMillis();
        String result = AuthAPI.authGetCert(DzhApplication.getInstance(), accountName, true);
        endTime = System.currentTimeMillis();
        long numberSpan = endTime - startTime;
        Functions.printTrace("获取用户证书(AuthAPI.AuthGetCert),耗时：" + numberSpan);
        Functions.printInfo("双向网关用户证书（authGetCert），accountName：" + accountName);
        AccountInfo accountInfo = JSON.parseObject(result, AccountInfo.class);
        // Each of the three missing-data cases reports to the error center under code "15" and
        // returns null, so callers must handle null.
        if (accountInfo == null) {
            //上报数据至数据中心
            ErrorInfoUploadUtils.Companion.getSingleton().reportError("15", "获取用户证书返回数据为空", null);
            return null;
        }
        String accountNo = accountInfo.getAccountNo();
        if (accountNo == null) {
            ErrorInfoUploadUtils.Companion.getSingleton().reportError("15", "获取用户证书返回证书数据为空，错误信息" + accountInfo.getAccountName(), null);
            return null;
        }
        QsAccountInfo qsAccountInfo = JSON.parseObject(accountNo, QsAccountInfo.class);
        if (qsAccountInfo == null) {
            ErrorInfoUploadUtils.Companion.getSingleton().reportError("15", "获取用户证书返回证书数据为空", null);
            Functions.printInfo("双向网关证书获取异常：" + accountNo);
            return null;
        }
        // qsName is taken as the bare certificate body and framed with PEM BEGIN/END CERTIFICATE
        // lines to produce a full PEM string.
        String certBody = "-----BEGIN CERTIFICATE-----\n" + qsAccountInfo.getQsName();
        certBody = certBody + "\n-----END CERTIFICATE-----";
        Functions.printInfo("双向网关用户证书（authGetCert），accountName：" + accountName);
        return certBody;
    }

    /**
     * 获取证书对应的本机id -- AuthGetCert
     */
    public String getCertDeviceId(String accountName) {
        // Makes the same authGetCert call as getUserCert but reads qsCode as the device id. It
        // does not report errors, and returns null when either JSON layer is missing.
        startTime = System.currentTimeMillis();
        String certResult = AuthAPI.authGetCert(DzhApplication.getInstance(), accountName, true);
        endTime = System.currentTimeMillis();
        long numberSpan = endTime - startTime;
        Functions.printTrace("获取证书本机id(AuthAPI.AuthGetCert),耗时：" + numberSpan);
        AccountInfo accountInfo = JSON.parseObject(certResult, AccountInfo.class);
        if (accountInfo == null) {
            System.out.println("Could NOT get Cert.");
            return null;
        }
        QsAccountInfo qsAccountInfo = JSON.parseObject(accountInfo.getAccountNo(), QsAccountInfo.class);
        Functions.printInfo("获取证书对应的本机id（authGetCertDeviceId），accountName：" + accountName + ",deviceId:" + (qsAccountInfo == null ? "null" : qsAccountInfo.getQsCode()));
        return qsAccountInfo != null ? qsAccountInfo.getQsCode() : null;
    }

    /**
     * 数字签名 --- authSignwithMessage
     */
    public String signWithMessage(String signStr) {
        // The signature comes back as the SDK's raw string, unparsed, and the current activity is
        // passed as context.
        startTime = System.currentTimeMillis();
        String signResult = AuthAPI.authSignWithMessage(AppContext.getInstance().getCurrentActivity(), signStr);
        endTime = System.currentTimeMillis();
        long numberSpan = endTime - startTime;
        Functions.printTrace("6743数字签名（authSignwithMessage）,耗时：" + numberSpan);
        return signResult;
    }

    /**
     * 检验协同账号环境 --- AuthCheckUserEnv
     */
    public XlAuthAPIGeneralResponse checkCoopEnv(String accountName) {
        // The parsed response is what isCertValid and isRegistered2 inspect; its data field holds
        // a further JSON object.
        startTime = System.currentTimeMillis();
        String envResult = AuthAPI.authCheckUserEnv(AppContext.getInstance().getCurrentActivity(), accountName);
        endTime = System.currentTimeMillis();
        long numberSpan = endTime - startTime;
        Functions.printTrace("检验协同账号环境(AuthAPI.AuthCheckUserEnv),耗时：" + numberSpan);
        Functions.printInfo("检验协同账号环境(AuthCheckUserEnv):" + envResult);
        return JSON.parseObject(envResult, XlAuthAPIGeneralResponse.class);
    }

    /**
     * 重置PIN码 --- AuthResetPin
     */
    public XlAuthAPIGeneralResponse resetPin(Activity activity, String pin, String accountName) {
        // When the SDK returns null, the method returns null before logging or parsing.
        // deleteDevice, deleteDevice2 and delayCert follow the same pattern.
        startTime = System.currentTimeMillis();
        String result = AuthAPI.authResetPin(activity, pin, accountName);
        endTime = System.currentTimeMillis();
        long numberSpan = endTime - startTime;
        Functions.printTrace("重置PIN码(AuthAPI.AuthResetPin),耗时：" + numberSpan);
        if (result == null)
            return null;
        Functions.printInfo("重置PIN码（AuthResetPin）,result:" + result);
        return JSON.parseObject(result, XlAuthAPIGeneralResponse.class);
    }

    /**
     * 延期证书 --- AuthDelayCert
     */
    public XlAuthAPIGeneralResponse delayCert(Activity activity, String accountName) {
        startTime = System.currentTimeMillis();
        String result = AuthAPI.authDelayCert(activity, accountName);
        endTime = System.currentTimeMillis();
        long numberSpan = endTime - startTime;
        Functions.printTrace("延期证书(AuthAPI.AuthDelayCert),耗时：" + numberSpan);
        if (result == null)
            return null;
        Functions.printInfo("延期证书（AuthDelayCert）,result:" + result);
        return JSON.parseObject(result, XlAuthAPIGeneralResponse.class);
    }

    /**
     * 注销证书 --- AuthDeleteDevice
     */
    public XlAuthAPIGeneralResponse deleteDevice(Activity activity, String deviceId, String accountName) {
        startTime = System.currentTimeMillis();
        String result = AuthAPI.authDeleteDevice(activity, deviceId, accountName);
        endTime = System.currentTimeMillis();
        long numberSpan = endTime - startTime;
        Functions.printTrace("注销证书(AuthAPI.AuthDeleteDevice),耗时：" + numberSpan);
        if (result == null)
            return null;
        Functions.printInfo("注销证书（AuthDeleteDevice）,result:" + result);
        return JSON.parseObject(result, XlAuthAPIGeneralResponse.class);
    }

    /**
     * 注销证书2 --- AuthDeleteDevice2
     */
    public XlAuthAPIGeneralResponse deleteDevice2(Activity activity, String deviceId, String accountName) {
        // Same shape as deleteDevice but calls the SDK's authDeleteDevice2 entry point.
        startTime = System.currentTimeMillis();
        String result = AuthAPI.authDeleteDevice2(activity, deviceId, accountName);
        endTime = System.currentTimeMillis();
        long numberSpan = endTime - startTime;
        Functions.printTrace("注销证书(AuthAPI.AuthDeleteDevice2),耗时：" + numberSpan);
        if (result == null)
            return null;
        Functions.printInfo("注销证书（AuthDeleteDevice2）,result:" + result);
        return JSON.parseObject(result, XlAuthAPIGeneralResponse.class);
    }

    /**
     * AuthCheckUserId请求报文参数
     */
    public String buildAuthRequest(TradeLoginDataVo tradeLoginDataVo) {
        // Builds a packet for function "22108" and encodes its text form. The account is placed in
        // both 1016 and 1019, and the department is made null-safe. Trade mode 1 gives 1552="1"
        // and 2315="0", mode 2 gives the reverse, and any other mode sets both to "0".
        TradePacket tradeConfig = TradeConfig.create("22108");
        String tradeBufStr = PacketBuffer.encode(tradeConfig
                .put("1207", "")
                .put("1016", tradeLoginDataVo.getAccount())
                .put("1019", tradeLoginDataVo.getAccount())
                .put("1005", Functions.nonNull(tradeLoginDataVo.getDepart()))
                .put("1030", tradeLoginDataVo.getAccountPassword())
                .put("1021", tradeLoginDataVo.getAccountType())
                .put("9006", "")
                .put("1552", tradeLoginDataVo.getTradeMode() == 1 ? "1" : "0")
                .put("2315", tradeLoginDataVo.getTradeMode() == 2 ? "1" : "0")
                .put("2316", "1")
                .toText());
        return tradeBufStr;
    }

    /**
     * 获取根证书 --- root.pem的字符串形式
     */
    public final String getRootPem() {
        // Reads root.pem through SSLSocket.loadRootCert with the application context. initXlAuth
        // passes the result to the SDK.
        return SSLSocket.loadRootCert(DzhApplication.getInstance(), "root.pem");
    }

    /**
     * Holds "1", "0" or null. It is filled lazily from the ping response on the first
     * fetchRandomBytes call and stays null if the ping reports an error or its answer does not
     * parse.
     */
    public String multiPin;

    /**
     * 获取账号对应的设备证书列表 --- AuthListDevice
     */
    public ArrayList<XlCertDeviceInfo> listDevices(Activity activity, String accountName) {
        // Returns null when the SDK result, its parsed form or its data field is missing. It
        // returns a possibly empty list once data is present, so callers must tell these two cases
        // apart.
        startTime = System.currentTimeMillis();
        String result = AuthAPI.authListDevice(activity, accountName);
        endTime = System.currentTimeMillis();
        long numberSpan = endTime - startTime;
        Functions.printTrace("获取账号对应的设备证书列表(AuthAPI.AuthListDevice),耗时：" + numberSpan);
        if (result == null) {
            Functions.printDebug("AuthListDevice failed.");
            return null;
        }
        AppListDeviceResponseInfor listDevicesResponse = JSON.parseObject(result, AppListDeviceResponseInfor.class);
        if (listDevicesResponse == null) {
            Functions.printDebug("AuthListDevice response invalid.");
            return null;
        }
        String data = listDevicesResponse.getData();
        if (data == null) {
            Functions.printDebug("AuthListDevice response: NO device.");
            return null;
        }
        JSONArray jsonArray = JSON.parseArray(data);
        ArrayList<XlCertDeviceInfo> deviceList = new ArrayList<XlCertDeviceInfo>();
        // Each element is serialized and parsed again to map it onto AppDeviceInfor. The time
        // fields go through convertGmtToBeijing, which passes a missing value on as null.
        for (int deviceNumber = 0; deviceNumber < jsonArray.size(); deviceNumber++) {
            AppDeviceInfor device = JSON.parseObject(JSON.toJSONString(jsonArray.get(deviceNumber)),
                    AppDeviceInfor.class);
            String deviceId = device.getDevice_id();
            // The display name is name, two spaces, then model, so name "A" and model "B" give "A
            // B".
            String deviceName = device.getDevice_name() + "  " + device.getDevice_model();
            // These locals shadow the startTime/endTime timing fields, so the loop leaves the
            // fields untouched.
            String startTime = convertGmtToBeijing(device.getValidity_not_before());
            String endTime = convertGmtToBeijing(device.getValidity_not_after());
            String lastLoginTime = convertGmtToBeijing(device.getLast_login_time());
            String certOSInfo = device.getOs_info();
            int state = device.getState();
            int ok = device.getOk();
            // 券商8638不显示ok为1的设备
            if (FeatureSwitches.getFlag() != 8638 || ok != 1) {
                deviceList.add(new XlCertDeviceInfo(deviceId, deviceName, startTime, endTime, lastLoginTime, certOSInfo, state));
            }
        }
        Functions.printInfo("获取账号对应的设备证书列表（AuthListDevice）,accountName:" + accountName);
        return deviceList;
    }

    /**
     * 保存账号信息
     */
    public void saveAccountInfo(TradeLoginDataVo tradeLoginDataVo, String accountFromXlAuth) {
        // A saved account matches on flag, trade mode, account and account type. For a match, only
        // the PIN is rewritten, then the method returns, so the stored default-PIN flag stays as
        // it was.
        for (XlAuthAccount account : XlAuthDbHelper.getInstance().queryAllAccounts()) {
            if (account.getQsId() == FeatureSwitches.getFlag() && tradeLoginDataVo.getTradeMode() == account.getMode()
                    && tradeLoginDataVo.getAccount().equals(account.getAccount())
                    && tradeLoginDataVo.getAccountType().equals(account.getAccountType())) {
                XlAuthDbHelper.getInstance().updateShaPin(
                        new XlAuthAccount(
                                FeatureSwitches.getFlag(),
                                tradeLoginDataVo.getTradeMode(),
                                tradeLoginDataVo.getDepart(),
                                tradeLoginDataVo.getDepartCNName(),
                                tradeLoginDataVo.getAccount(),
                                tradeLoginDataVo.getAccountType(),
                                accountFromXlAuth, tradeLoginDataVo.getPin()),
                        tradeLoginDataVo.getPin());
                return;
            }
        }
        Functions.printInfo("保存账号信息,accountFromXlAuth = " + accountFromXlAuth);
        //新账号，使用免PIN码交易标识
        boolean defaultPin = false;
        // A new account gets default-PIN false unless SmStageManager requires default PINs. In
        // that case it uses the settings flag, which is true when unset.
        if (SmStageManager.getInstance().isDefaultPinRequired()) {
            defaultPin = SettingsStore.getInstance(DzhApplication.getInstance()).getFlagOr("IS_OTHERACCOUNT_DEFAULT_PIN", true);
        }
        XlAuthAccount account = new XlAuthAccount(FeatureSwitches.getFlag(), tradeLoginDataVo.getTradeMode(), tradeLoginDataVo.getDepart(),
                tradeLoginDataVo.getDepartCNName(), tradeLoginDataVo.getAccount(), tradeLoginDataVo.getAccountType(), accountFromXlAuth, null, defaultPin);
        // The row is inserted with a null PIN first, and updateShaPin then stores the PIN for it,
        // so the insert has to come first.
        XlAuthDbHelper.getInstance().insertAccount(account);
        XlAuthDbHelper.getInstance().updateShaPin(account, tradeLoginDataVo.getPin());
    }

    /**
     * 保存默认PIN标识
     *
     * @param category            交易模式
     * @param market              账号
     * @param account             账号类型
     * @param isCurrentAccountPin 是否默认PIN码
     */
    public void saveAccountWithPinFlag(int category, String market, String account, boolean isCurrentAccountPin) {
        // The market argument fills the account slot of XlAuthAccount and account fills the
        // account-type slot, the same matching fields that getPin2 and isDefaultPin2 compare.
        XlAuthAccount acc = new XlAuthAccount(FeatureSwitches.getFlag(), category, null, null, market, account, null, null, isCurrentAccountPin);
        // When updateDefaultPin returns false, the value goes into the settings flag that
        // saveAccountInfo and isDefaultPin2 read for accounts that are not yet saved.
        if (!XlAuthDbHelper.getInstance().updateDefaultPin(acc)) {
            SettingsStore.getInstance(DzhApplication.getInstance()).putFlag("IS_OTHERACCOUNT_DEFAULT_PIN", isCurrentAccountPin);
            Logger.logVerbose("默认PIN码设置变化，设置(新账号) " + acc.isDefaultPin() + "：成功");
        }
    }

    /**
     * 生成随机数池，避免频繁请求Auth服务器生成随机数
     */
    public volatile List<byte[]> randomPool = new ArrayList<byte[]>();
    /**
     * 每个随机数的字节数
     */
    public final int randomChunkSize = 32;
    /**
     * 每次填充随机数池的个数
     */
    public final int randomChunkCount = 32;

    /**
     * 获取随机数（池头取一个，并从池子删除）
     */
    public synchronized byte[] takeRandomBytes() {
        // Both this and fetchRandomBytes synchronize on the instance, so pool reads and refills
        // from these methods never interleave.
        if (randomPool.size() > 0)
            return randomPool.remove(0);
        // A refill appends 32 chunks and returns the pool head. Removing that array by reference
        // stops it from being handed out again. If the fetch fails, null is returned and nothing
        // is removed, because only non-null arrays are ever added.
        byte[] rnd = fetchRandomBytes();
        randomPool.remove(rnd);
        return rnd;
    }

    private void startPrefetch() {
        // Guards against a second prefetch. The flag is set before fetching, so a failed fetch is
        // not retried here.
        if (initStarted)
            return;
        initStarted = true;
        // 预取随机数
        fetchRandomBytes();
    }

    /**
     * 请求随机数 - 生成随机数 --- AuthGenerateRandom
     */
    public synchronized byte[] fetchRandomBytes() {
        // The ping runs only while multiPin is null, so after a failed ping each later fetch pings
        // again until one succeeds.
        if (multiPin == null) {
            String result = pingAuth();
            XlAuthAPIGeneralResponse response = null;
            try {
                response = JSON.parseObject(result, XlAuthAPIGeneralResponse.class);
            } catch (Exception e) {
            }
            // A null, empty or unparsable ping result leaves response null and multiPin unset; a
            // success without data counts as no MultiPin.
            if (response != null && response.getError_code() == 0) {
                // A plain substring test: data {"MultiPin":"1"} gives "1", while {"MultiPin": "1"}
                // with a space, or no data at all, gives "0".
                if (Functions.nonNull(response.getData()).contains("\"MultiPin\":\"1\""))
                    multiPin = "1";
                else
                    multiPin = "0";
            }
        }

        startTime = System.currentTimeMillis();
        // Requests 32 × randomChunkSize = 1024 bytes, exactly the randomChunkSize ×
        // randomChunkCount minimum that the length check below accepts.
        String result = AuthAPI.authGenerateRandom(DzhApplication.getInstance(), 32 * randomChunkSize);
        endTime = System.currentTimeMillis();
        long numberSpan = endTime - startTime;
        Functions.printTrace("获取真随机数,耗时：" + numberSpan);
        try {
            JSONObject json = new JSONObject(result);
            int errorCode = json.optInt("error_code");
            String errorMsg = errorCode == 0 ? "OK" : json.optString("error_message");
            Functions.printDebug("获取协同签名真随机数：" + errorMsg);
            if (errorCode == 0) {
                byte[] message = Base64.decode(json.optString("data"), Base64.DEFAULT);
                // Chunk i takes bytes i×32 through i×32+31; chunk 2, for example, is bytes 64 to
                // 95. Chunks go on the end of the pool, so get(0) is a new chunk only when the
                // pool was empty.
                if (message != null && message.length >= randomChunkSize * randomChunkCount) {
                    for (int i = 0; i < randomChunkCount; i++) {
                        byte[] rnd = new byte[randomChunkSize];
                        System.arraycopy(message, i * randomChunkSize, rnd, 0, randomChunkSize);
                        randomPool.add(rnd);
                    }
                    return randomPool.get(0);
                }
            }
            // Reached for a non-zero error code, or for decoded data shorter than 1024 bytes. Both
            // end with null and leave the pool as it was.
            Functions.printInfo("获取真随机数（AuthGenerateRandom）,result:" + errorCode);
        } catch (Exception e) {
            // Bad JSON or a bad base64 payload also yields null.
            return null;
        }
        return null;
    }

    /**
     * 获取已保存账号的PIN码，没有则返回null
     *
     * @param category        交易模式
     * @param market          账号
     * @param currentClientNo 账号类型
     */
    public String getPin2(int category, String market, String currentClientNo) {
        // Returns the PIN of the first saved account whose mode, account and account type all
        // match, or null if none matches.
        ArrayList<XlAuthAccount> accountList = XlAuthDbHelper.getInstance().queryAllAccounts();
        for (int i = 0; i < accountList.size(); i++) {
            if (accountList.get(i).getMode() == category && accountList.get(i).getAccount().equals(market)
                    && accountList.get(i).getAccountType().equals(currentClientNo)) {
                return accountList.get(i).getPin();
            }
        }
        return null;
    }

    /**
     * 是否是默认PIN码账号
     *
     * @param category        交易模式
     * @param market          账号
     * @param currentClientNo 账号类型
     */
    public boolean isDefaultPin2(int category, String market, String currentClientNo) {
        // Without the default-PIN requirement, every account counts as not using a default PIN.
        if (!SmStageManager.getInstance().isDefaultPinRequired()) {
            return false;
        }
        ArrayList<XlAuthAccount> accountList = XlAuthDbHelper.getInstance().queryAllAccounts();
        for (int i = 0; i < accountList.size(); i++) {
            // When isType8657 holds, only the account is compared, so the first saved row with
            // that account wins whatever its mode or type.
            if (ResponseChecks.isType8657()) {
                if (accountList.get(i).getAccount().equals(market)) {
                    return accountList.get(i).isDefaultPin();
                }
            } else if (accountList.get(i).getMode() == category && accountList.get(i).getAccount().equals(market)
                    && accountList.get(i).getAccountType().equals(currentClientNo)) {
                return accountList.get(i).isDefaultPin();
            }
        }

        // For an account that is not saved, a user the Geer check verifies never gets the
        // default-PIN behaviour.
        if (FeatureSwitches.isGeerSmTradeFlag()) {
            if (GeerManager.Companion.getInstance().verifyUser(market))
                return false;
        }

        //新账号，默认免PIN码交易
        return SettingsStore.getInstance(DzhApplication.getInstance()).getFlagOr("IS_OTHERACCOUNT_DEFAULT_PIN", true);
    }

    /** A certificate account for this trade mode, account and account type is saved on this device. */
    public boolean isCertExist(int category, String market, String currentClientNo) {
        // Matches on trade mode, account and account type through queryAccount.
        return XlAuthDbHelper.getInstance().queryAccount(category, market, currentClientNo) != null;
    }

    /**
     * 是否存在多PIN码标识
     */
    public boolean isMultiPin() {
        // Both null, meaning not yet known, and "0" count as not multi-PIN.
        return "1".equals(Functions.nonNull(multiPin));
    }

    /**
     * 证书是否过期
     */
    public boolean isCertExpired(String notAfter) {
        // An empty or unparsable date counts as not expired. Parsing uses the device's default
        // time zone.
        if (TextUtils.isEmpty(notAfter))
            return false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar cNow = Calendar.getInstance();
            cNow.setTimeInMillis(sdf.parse(notAfter).getTime());
            Date endTime = cNow.getTime();
            long diff = endTime.getTime() - System.currentTimeMillis();
            return diff < 0;
        } catch (ParseException e) {
        }
        return false;
    }

    /**
     * The threshold is 60 × 24 × 60 × 60 × 1000 = 5,184,000,000 ms, about 60 days; the L keeps the
     * last product in long. A date 10 days away (864,000,000 ms) gives true, and so does a date
     * already past, since its diff is negative.
     */
    public boolean isCertExpiringSoon(String notAfter) {//距离失效日期60天
        if (TextUtils.isEmpty(notAfter))
            return false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar cNow = Calendar.getInstance();
            cNow.setTimeInMillis(sdf.parse(notAfter).getTime());
            Date endTime = cNow.getTime();
            long diff = endTime.getTime() - System.currentTimeMillis();
            return diff < 60 * 24 * 60 * 60 * 1000L;
        } catch (ParseException e) {
        }
        return false;
    }

    /**
     * 证书是否有效
     */
    public boolean isCertValid(XlAuthAPIGeneralResponse checkUserEnvResponse) {
        // Valid only when the call succeeded, cert_state is 0 and the account is registered. The
        // data field is parsed before any of these checks.
        AccoutNameEvnResponse accountNameEnvResponse = JSON.parseObject(checkUserEnvResponse.getData(), AccoutNameEvnResponse.class);
        return checkUserEnvResponse.getError_code() == 0 && accountNameEnvResponse.getCert_state() == 0 && accountNameEnvResponse.isRegistered();
    }

    /**
     * AuthCheckUserEnv 已注册才返回True
     */
    public boolean isRegistered2(XlAuthAPIGeneralResponse checkUserEnvResponse) {
        // Unlike isCertValid, this ignores both the error code and the certificate state.
        AccoutNameEvnResponse accountNameEnvResponse = JSON.parseObject(checkUserEnvResponse.getData(), AccoutNameEvnResponse.class);
        return accountNameEnvResponse.isRegistered();
    }

    /**
     * 返回北京时间
     */
    public String convertGmtToBeijing(String sDateTime) {
        // A null input, such as a device without a last login time, and strings without "GMT"
        // are returned unchanged, and so are strings that fail to parse.
        if (sDateTime == null || !sDateTime.contains("GMT")) {
            return sDateTime;
        }
        // Starts as the input, so a parse failure returns the original text unchanged.
        String rst = sDateTime;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            // Removing "GMT" can leave trailing text such as a space.
            // SimpleDateFormat.parse(String) stops once the pattern is matched and ignores what
            // follows.
            String timeStr = sDateTime.replace("GMT", "");
            long ldt = sdf.parse(timeStr).getTime();
            Calendar cNow = Calendar.getInstance();
            cNow.setTimeInMillis(sdf.parse(timeStr).getTime());

            Date endTime = cNow.getTime();
            System.out.println("格林威治时间：" + endTime);

            // Parsing and formatting share the device zone, so the output text is the input text
            // plus 8 hours; 20:30:00 GMT becomes 04:30:00 on the next day.
            cNow.add(Calendar.HOUR, 8);
            endTime = cNow.getTime();
            System.out.println("北京时间：" + endTime);
            rst = sdf.format(endTime);
        } catch (ParseException e) {
        }
        return rst;
    }
}
