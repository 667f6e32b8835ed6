package gateway.sdk.config;

import com.koal.smf.constant.LogLevel;

/**
 * Stand-in for the Koal SSL gateway SDK (not on Maven Central): settings of one SSL channel, kept
 * as given (the stand-in channel does no TLS, so they are not applied).
 */
public class SslConfig {
    public final String name;
    public String certPath, logPath;
    public LogLevel logLevel = LogLevel.NONE;
    public String[] rootCerts = new String[0];

    public SslConfig(String name) {
        this.name = name;
    }

    public void setCertPath(String certPath) {
        this.certPath = certPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setRootCerts(String[] rootCerts) {
        this.rootCerts = rootCerts;
    }
}
