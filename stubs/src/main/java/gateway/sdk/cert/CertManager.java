package gateway.sdk.cert;

import com.koal.smf.constant.CertMgrType;

import gateway.sdk.config.SslConfig;

/** Stand-in for the Koal SSL gateway SDK (not on Maven Central): holds a channel's configuration. */
public class CertManager {
    public final CertMgrType type;
    public SslConfig config;

    public CertManager(CertMgrType type) {
        this.type = type;
    }

    public void setConfig(SslConfig config) {
        this.config = config;
    }
}
