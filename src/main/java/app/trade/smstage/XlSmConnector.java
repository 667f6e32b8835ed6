package app.trade.smstage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.model.sm.SM2Cipher;
import com.android.dazhihui.ui.delegate.model.sm.exception.InvalidKeyDataException;
import com.android.dazhihui.ui.delegate.model.sm.tlv.IllegalPbocTlvFormatException;
import com.android.dazhihui.util.Functions;
import com.torvetor.errorInfoUpload.ErrorInfoUploadUtils;
import com.torvetor.trade.xiaolei.XlSmConst;

import app.core.ThemeManager;
import app.core2.AppContext;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.bravebex.region.RegionConfig;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.core.trade.protocol.sm.CipherEncryptor;
import app.core.trade.protocol.sm.KeyCipher;
import app.trade.protocol.session.SessionKeys;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.thread.AppExecutors;
import app.trade.accountcache.LoginTimeStats;
import trade.ui.model.ServerAddress;
import trade.ui.model.ServerInfo;

import java.io.InputStream;
import java.security.SecureRandom;

public class XlSmConnector implements RequestCallback {
    public XlSmConst.XiaoleiSmConnectionState connectionState;
    public Context context;
    public ConnectListener listener;
    public String sessionId;
    public String serverRandom;
    // 连接起始时间
    public long connectStartTime;
    // 连接成功时间
    public long connectedTime;
    public boolean sessionFlag;
    public NioRequest deRequest;
    public NioRequest d0Request;

    public XlSmConnector(Context context) {
        this.connectionState = XlSmConst.XiaoleiSmConnectionState.DISCONNECT;
        this.connectStartTime = 0L;
        this.connectedTime = 0L;
        this.sessionFlag = true;
        this.deRequest = null;
        this.d0Request = null;
        this.context = context;
    }

    private void performKeyExchange(byte[] authKey, String serverRandomStr) {
        if (authKey == null) {
            if (this.listener != null) {
                this.listener.onConnectFailed(XlSmConst.ConnectFailState.REAL_RANDOM_ERROR, "获取随机数失败");
            }

            this.connectionState = XlSmConst.XiaoleiSmConnectionState.DISCONNECT;
        } else {
            String _s = this.generateRandom();
            Functions.logDebugInfo("客户端生成的随机数：" + _s);
            byte[] _o = null;
            byte[] _sClient = null;
            byte[] staticKey = null;
            staticKey = KeyCipher.digest(new byte[][]{Base64.decode(_s, 0), authKey, Base64.decode(serverRandomStr, 0)});
            _o = new byte[16];
            _sClient = new byte[16];

            // 前16字节作为对称密钥，后16字节作为会话密钥
            for(int i = 0; i < staticKey.length; ++i) {
                if (i < 16) {
                    _o[i] = staticKey[i];
                }

                if (i >= 16 && i < 32) {
                    _sClient[i - 16] = staticKey[i];
                }
            }

            SessionKeys.setSessionKey(_sClient);
            CipherEncryptor _encryptor = new CipherEncryptor();
            _encryptor.setKey(_o);
            byte[] _encrypted = _encryptor.encrypt(_sClient);
            SM2Cipher _sm2Cipher = new SM2Cipher();
            byte[] _sOEncrypted = null;
            byte[] _sServerEncrypted = null;

            try {
                _sOEncrypted = _sm2Cipher.encrypt(SessionKeys.parsePublicKey(SessionKeys.getPublicKeyHex()), _o);
            } catch (InvalidKeyDataException | IllegalPbocTlvFormatException e) {
                if (this.listener != null) {
                    this.listener.onConnectFailed(XlSmConst.ConnectFailState.REAL_RANDOM_ERROR, "密钥验证失败");
                }

                this.connectionState = XlSmConst.XiaoleiSmConnectionState.DISCONNECT;
                return;
            }

            try {
                _sServerEncrypted = _sm2Cipher.encrypt(SessionKeys.parsePublicKey(SessionKeys.getPublicKeyHex()), _sClient);
            } catch (InvalidKeyDataException | IllegalPbocTlvFormatException e) {
                if (this.listener != null) {
                    this.listener.onConnectFailed(XlSmConst.ConnectFailState.REAL_RANDOM_ERROR, "密钥验证失败");
                }

                this.connectionState = XlSmConst.XiaoleiSmConnectionState.DISCONNECT;
                return;
            }

            TradePacket _tradePackage = (new TradePacket("10000")).put("1205", "13").put("1202", ThemeManager.getInstance().getClientTag()).put("1750", "2").put("9030", Base64.encodeToString(_encrypted, Base64.NO_WRAP)).put("9031", Base64.encodeToString(_sOEncrypted, Base64.NO_WRAP)).put("9032", Base64.encodeToString(_sServerEncrypted, Base64.NO_WRAP));
            Packet[] _packets = new Packet[]{new Packet((short)208, _tradePackage.toBytes())};
            this.d0Request = new TradeRequest(_packets);
            this.d0Request.setCallback(this);
            this.connectStartTime = System.currentTimeMillis();
            NetworkManager.getInstance().sendRequest(this.d0Request);
        }

    }

    private void startKeyExchange(String serverRandomStr) {
        byte[] authKey = XlAuthManager.getInstance().takeRandomBytes();
        AppExecutors.getInstance().getMainThread().execute(() -> {
            this.performKeyExchange(authKey, serverRandomStr);
        });
    }

    public void connect(boolean isTest, boolean shouldFetchToken) {
        if (this.connectionState != XlSmConst.XiaoleiSmConnectionState.CONNECTING) {
            this.connectionState = XlSmConst.XiaoleiSmConnectionState.CONNECTING;
            this.sessionFlag = shouldFetchToken;

            if (isTest && !TextUtils.isEmpty(this.serverRandom)) {
                this.startCertExchange(this.serverRandom);
            } else {
                this.requestDE();
            }
        }

    }

    public String coSign(TradePacket packet) {
        try {
            String originalMessage = PacketBuffer.decodeString(packet.toBytes()) + this.getSessionId();
            String signaturedData = Base64.encodeToString(KeyCipher.digest(new byte[][]{originalMessage.getBytes("GBK")}), Base64.NO_WRAP);
            // 调用组件中的数字签名能力
            String signatureResponse = XlAuthManager.getInstance().signWithMessage(signaturedData);
            if (signatureResponse != null && signatureResponse.length() >= 32) {
                ServerInfo responseGson = JSON.parseObject(signatureResponse, ServerInfo.class);
                if (responseGson == null) {
                    ErrorInfoUploadUtils.Companion.getSingleton().reportError("16", "6743签名(signatureResponse)返回数据为空", (String)null);
                    System.out.println("coSign failed[signatureResponse is null]. ");
                    return "";
                } else if (responseGson.getServerName() == null) {
                    ErrorInfoUploadUtils.Companion.getSingleton().reportError("16", "6743签名(signatureResponse getData)返回数据为空", (String)null);
                    System.out.println("coSign failed[signatureResponse getData is null]. ");
                    return "";
                } else {
                    ServerAddress server = JSON.parseObject(responseGson.getServerName(), ServerAddress.class);
                    if (server == null || server.getAddress() == null) {
                        ErrorInfoUploadUtils.Companion.getSingleton().reportError("16", "6743签名(signaturedData)返回数据为空", (String)null);
                        System.out.println("coSign failed[signaturedData is null]. ");
                        return "";
                    } else {
                        Functions.logDebugInfo("数字签名，原数据：" + signaturedData + ",签名后的数据：" + server.getAddress());
                        return "\u00016743=" + server.getAddress() + "\u0001";
                    }
                }
            } else {
                ErrorInfoUploadUtils.Companion.getSingleton().reportError("16", "6743签名返回数据为空", (String)null);
                return "";
            }
        } catch (Exception e) {
            ErrorInfoUploadUtils.Companion.getSingleton().reportError("16", "6743签名异常：" + e.getMessage(), (String)null);
            return "";
        }
    }

    public final String generateRandom() {
        SecureRandom _random = new SecureRandom();
        byte[] _randByte = new byte[32];

        for(int _i = 0; _i < 32; ++_i) {
            _randByte[_i] = (byte)_random.nextInt(256);
        }

        return Base64.encodeToString(_randByte, Base64.NO_WRAP);
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public boolean isConnected() {
        return this.connectionState == XlSmConst.XiaoleiSmConnectionState.CONNECTED;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (response instanceof TradeResponse) {
            Packet packet = ((TradeResponse)response).getPack();
            Context applicationContext = DzhApplication.getInstance();
            if (!Packet.verifyConnectedWithContext(packet, applicationContext)) {
                return;
            }

            TradePacket tradePackage = TradePacket.parse(packet.getBody());
            if (tradePackage == null) {
                return;
            }

            Functions.logDebugInfo(tradePackage.toString());
            if (this.deRequest == request) {
                this.handleDEResponse(tradePackage);
            } else if (this.d0Request == request) {
                this.handleD0Response(tradePackage);
            }
        }

    }

    @Override
    public void handleTimeout(Request request) {
        if (TradeConfig.isSupportTradingAssistantPush()) {
            if (request == this.deRequest) {
                ErrorInfoUploadUtils.Companion.getSingleton().reportError("5", "DE超时", (String)null);
            } else if (request == this.d0Request) {
                ErrorInfoUploadUtils.Companion.getSingleton().reportError("6", "D0超时", (String)null);
            }
        }

        DelegateLoginManager.getInstance().setSmConnectStage(0);
        this.connectionState = XlSmConst.XiaoleiSmConnectionState.DISCONNECT;
        if (this.listener != null) {
            if (request == this.deRequest) {
                this.listener.onConnectFailed(XlSmConst.ConnectFailState.DE_TIMEOUT, "DE超时");
            } else if (request == this.d0Request) {
                this.listener.onConnectFailed(XlSmConst.ConnectFailState.DE_TIMEOUT, "D0超时");
            }
        }

    }

    public final void handleD0Response(TradePacket packet) {
        if (packet.isSuccess()) {
            DelegateLoginManager.getInstance().setSmConnectStage(0);
            this.connectedTime = System.currentTimeMillis();
            Functions.logCostTime("D0成功，耗时：" + (this.connectedTime - this.connectStartTime));
            LoginTimeStats.INSTANCE.recordD0Time(this.connectedTime - this.connectStartTime);
            this.connectionState = XlSmConst.XiaoleiSmConnectionState.CONNECTED;
            TradePacket _tradePackage = packet;

            Packet.setSeq(_tradePackage.getInt(0, "1208"));
            String _regionKey = _tradePackage.getString(0, "9030");
            String _crc = _tradePackage.getString(0, "9031");
            _tradePackage.getString(0, "9032");
            this.sessionId = _tradePackage.getString(0, "9033");
            RegionConfig.getInstance().setRegionKey(_regionKey);
            RegionConfig.getInstance().setCrc(_crc);
            TradeConfig.smConnected = true;
            if (this.listener != null) {
                this.listener.onConnectFinished(this.sessionFlag);
            }
        } else {
            DelegateLoginManager.getInstance().setSmConnectStage(0);
            this.connectionState = XlSmConst.XiaoleiSmConnectionState.DISCONNECT;
            if (this.listener != null) {
                this.listener.onConnectFailed(XlSmConst.ConnectFailState.D0_ERROR, (String)null);
            }

            if (TradeConfig.isSupportTradingAssistantPush()) {
                ErrorInfoUploadUtils.Companion.getSingleton().reportError("6", "D0接口报错：" + packet.getErrorMessage(), (String)null);
            }
        }

    }

    // 处理DE应答：校验服务端证书后发起D0
    public final void handleDEResponse(TradePacket packet) {
        this.connectedTime = System.currentTimeMillis();
        Functions.logCostTime("DE成功，耗时(包含网关连接耗时)：" + (this.connectedTime - this.connectStartTime));
        LoginTimeStats.INSTANCE.recordDeTime(this.connectedTime - this.connectStartTime);
        String clientRandom = packet.getString(0, "9030");
        clientRandom = clientRandom.trim();
        this.serverRandom = packet.getString(0, "9031");
        this.serverRandom = this.serverRandom.trim();
        Functions.logDebugInfo("服务端随机数：" + this.serverRandom);
        DelegateLoginManager.getInstance().setSmConnectStage(0);
        try (InputStream caStream = DzhApplication.getInstance().getAssets().open("smcert.txt")) {
            String caCertHex = CommonUtils.readStreamToString(caStream);
            if (SessionKeys.verifyCertificate(caCertHex, clientRandom) && SessionKeys.checkCertificate(clientRandom)) {
                SessionKeys.saveCertificate(clientRandom);
            } else {
                if (this.listener != null) {
                    this.listener.onConnectFailed(XlSmConst.ConnectFailState.DE_ERROR, "DE证书验证失败");
                }

                this.connectionState = XlSmConst.XiaoleiSmConnectionState.DISCONNECT;
                Toast.makeText(DzhApplication.getInstance(), "证书验证失败！", 0).show();
                return;
            }
        } catch (Exception e) {
            if (TradeConfig.isSupportTradingAssistantPush()) {
                ErrorInfoUploadUtils.Companion.getSingleton().reportError("5", "DE证书验证失败！", (String)null);
            }

            Toast.makeText(AppContext.getInstance().getContext(), "证书验证失败！", 0).show();
            if (this.listener != null) {
                this.listener.onConnectFailed(XlSmConst.ConnectFailState.DE_ERROR, "DE证书验证异常");
            }

            this.connectionState = XlSmConst.XiaoleiSmConnectionState.DISCONNECT;
            return;
        }

        this.startCertExchange(this.serverRandom);
    }

    public void reset() {
        this.connectionState = XlSmConst.XiaoleiSmConnectionState.DISCONNECT;
    }

    public final void startCertExchange(String serverRandomStr) {
        if (DelegateLoginManager.getInstance().getSmConnectStage() != 5) {
            DelegateLoginManager.getInstance().setSmConnectStage(5);
            AppExecutors.getInstance().getNetworkIO().execute(() -> {
                this.startKeyExchange(serverRandomStr);
            });
        }

    }

    public final void requestDE() {
        if (DelegateLoginManager.getInstance().getSmConnectStage() != 4) {
            DelegateLoginManager.getInstance().setSmConnectStage(4);
            TradePacket _packet = (new TradePacket("10000")).put("1205", "13").put("1202", ThemeManager.getInstance().getClientTag()).put("1750", "2").put("9030", FeatureSwitches.getQsFlag());
            Packet[] _packets = new Packet[]{new Packet((short)222, _packet.toBytes())};
            this.deRequest = new TradeRequest(_packets);
            this.deRequest.setCallback(this);
            NetworkManager.getInstance().sendRequest(this.deRequest);
            this.connectStartTime = System.currentTimeMillis();
        }

    }

    @Override
    public void netException(Request request, Exception ex) {
        if (TradeConfig.isSupportTradingAssistantPush()) {
            if (request == this.deRequest) {
                ErrorInfoUploadUtils.Companion.getSingleton().reportError("5", "DE发送或接收数据异常", (String)null);
            } else if (request == this.d0Request) {
                ErrorInfoUploadUtils.Companion.getSingleton().reportError("6", "D0发送或接收数据异常", (String)null);
            }
        }

        DelegateLoginManager.getInstance().setSmConnectStage(0);
        this.connectionState = XlSmConst.XiaoleiSmConnectionState.DISCONNECT;
        if (this.listener != null) {
            if (request == this.deRequest) {
                this.listener.onConnectFailed(XlSmConst.ConnectFailState.DE_TIMEOUT, "DE发送或接收数据异常");
            } else if (request == this.d0Request) {
                this.listener.onConnectFailed(XlSmConst.ConnectFailState.DE_TIMEOUT, "D0发送或接收数据异常");
            }
        }

    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    public interface ConnectListener {
        void onConnectFinished(boolean needFetchToken);

        void onConnectFailed(XlSmConst.ConnectFailState state, String message);
    }
}
