/*
 * Runs certificate-manager work for a trade account through one lazily created instance. Most
 * public operations queue a task on the disk IO executor and return at once. Each task builds a
 * fresh CertManagerApi, and initSmf turns the account into an SmfConfig and initialises the API
 * with it, so no session is kept between calls. createSmfConfig adds the root certificate paths
 * loaded when the instance is built, the app name and version, and the NetConfig server URLs.
 * prepareCert calls prepare() before initialising, while getCid and initAccount use the API after
 * it.
 */
package trade.geer

import app.net.NetConfig
import app.thread.AppExecutors
import app.trade.protocol.TradeConfig
import cert.smf.api.CertManagerApi
import cert.smf.config.SmfConfig
import cert.smf.session.SmfSession
import com.torvetor.network.api.TorvetorNetworkApiImp
import com.torvetor.trade.login.bean.TradeLoginDataVo
import com.koal.smf.constant.CertMgrType
import com.koal.smf.constant.LogLevel
import net.selladex.gateway.SslGateway

class GeerManager private constructor() {

    /**
     * Loaded from "root.pem" once, during the first getInstance call, and reused by every config
     * this instance builds.
     */
    val certPaths: Array<String> = arrayOf(SslGateway.readRootCert(TorvetorNetworkApiImp.getInstance().context, "root.pem"))
    private var lastLoginTime: Long = 0

    companion object {
        private var instance: GeerManager? = null

        /**
         * Synchronizing the null check and construction means concurrent first callers still get
         * one shared instance.
         */
        @Synchronized
        fun getInstance(): GeerManager {
            if (instance == null) {
                instance = GeerManager()
            }
            return instance as GeerManager
        }
    }

    fun prepareCert(tradeLoginDataVo: TradeLoginDataVo, geerInterfaceCallBack: GeerCallback) {
        AppExecutors.getInstance().diskIO.execute {
            val api = CertManagerApi(CertMgrType.CERT_MGR_SIMPLE)
            // Only prepareCert calls prepare(), and it does so before initialize.
            api.prepare()
            initSmf(api, tradeLoginDataVo.account)
        }
    }

    fun checkCert(tradeLoginDataVo: TradeLoginDataVo, geerInterfaceCallBack: GeerCallback) {
        AppExecutors.getInstance().diskIO.execute {
            val api = CertManagerApi(CertMgrType.CERT_MGR_SIMPLE)
            initSmf(api, tradeLoginDataVo.account)
        }
    }

    fun loginCert(tradeLoginDataVo: TradeLoginDataVo, geerInterfaceCallBack: GeerCallback) {
        // The time is recorded on the caller's thread, before the task is queued.
        lastLoginTime = System.currentTimeMillis()
        AppExecutors.getInstance().diskIO.execute {
            val api = CertManagerApi(CertMgrType.CERT_MGR_SIMPLE)
            initSmf(api, tradeLoginDataVo.account)
        }
    }

    fun updateCert(tradeLoginDataVo: TradeLoginDataVo, geerInterfaceCallBack: GeerCallback) {
        AppExecutors.getInstance().diskIO.execute {
            val api = CertManagerApi(CertMgrType.CERT_MGR_SIMPLE)
            initSmf(api, tradeLoginDataVo.account)
        }
    }

    fun getCid(tradeLoginDataVo: TradeLoginDataVo, geerInterfaceCallBack: GeerCallback) {
        AppExecutors.getInstance().diskIO.execute {
            val api = CertManagerApi(CertMgrType.CERT_MGR_SIMPLE)
            initSmf(api, tradeLoginDataVo.account)
            api.getCid()
        }
    }

    fun removeCert(removeCertId: String, tradeLoginDataVo: TradeLoginDataVo, geerInterfaceCallBack: GeerCallback) {
        AppExecutors.getInstance().diskIO.execute {
            val api = CertManagerApi(CertMgrType.CERT_MGR_SIMPLE)
            initSmf(api, tradeLoginDataVo.account)
        }
    }

    fun verifyCert(tradeLoginDataVo: TradeLoginDataVo, geerInterfaceCallBack: GeerCallback) {
        lastLoginTime = System.currentTimeMillis()
        AppExecutors.getInstance().diskIO.execute {
            val api = CertManagerApi(CertMgrType.CERT_MGR_SIMPLE)
            initSmf(api, tradeLoginDataVo.account)
        }
    }

    fun queryCert(tradeLoginDataVo: TradeLoginDataVo, geerInterfaceCallBack: GeerCallback) {
        AppExecutors.getInstance().diskIO.execute {
            val api = CertManagerApi(CertMgrType.CERT_MGR_SIMPLE)
            initSmf(api, tradeLoginDataVo.account)
        }
    }

    fun initAccount(account: String, geerInterfaceCallBack: GeerCallback) {
        AppExecutors.getInstance().diskIO.execute {
            val api = CertManagerApi(CertMgrType.CERT_MGR_SIMPLE)
            initSmf(api, account)
            // createUser runs only after initSmf returns a non-null session; if initSmf throws,
            // the task ends before createUser.
            api.createUser()
        }
    }

    fun checkUser(userId: String): Boolean {
        initSmf(CertManagerApi(CertMgrType.CERT_MGR_SIMPLE), userId)
        throw NullPointerException()
    }

    /**
     * Example: null or "" both fall back to the name "nsslgeer", but the URLs are skipped only for
     * null, so "" still gets them. Calls through initSmf pass a non-null String, so their configs
     * always carry both URLs.
     */
    fun createSmfConfig(account: String?): SmfConfig {
        val config = if (account == null || account.isEmpty()) {
            SmfConfig("nsslgeer")
        } else {
            SmfConfig(account)
        }
        config.setCerts(certPaths)
        config.setLogLevel(LogLevel.DEBUG)
        config.setAppInfo(TradeConfig.getAppName() + " " + TradeConfig.getAppVersion())
        if (account != null) {
            config.setServerUrl(NetConfig.getInstance().fullUrl)
            config.setCertServerUrl(NetConfig.getInstance().fullUrl)
        }
        return config
    }

    /**
     * If initialize returns null, the !! throws NullPointerException rather than returning null to
     * the caller.
     */
    fun initSmf(api: CertManagerApi, account: String): SmfSession {
        val config = createSmfConfig(account)
        val smf = api.initialize(config)
        return smf!!
    }

    fun verifyUser(userId: String): Boolean {
        initSmf(CertManagerApi(CertMgrType.CERT_MGR_SIMPLE), userId)
        throw NullPointerException()
    }

}
