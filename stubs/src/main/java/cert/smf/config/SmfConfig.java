// Stand-in for the Koal SMF certificate SDK (not on Maven Central): settings of one certificate user.
package cert.smf.config;

import com.koal.smf.constant.LogLevel;

public class SmfConfig {
    private final String name;
    private String[] certs;
    private LogLevel logLevel = LogLevel.NONE;
    private String appInfo;
    private String serverUrl;
    private String certServerUrl;

    public SmfConfig(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public String[] getCerts() { return certs; }
    public void setCerts(String[] certs) { this.certs = certs; }
    public LogLevel getLogLevel() { return logLevel; }
    public void setLogLevel(LogLevel logLevel) { this.logLevel = logLevel; }
    public String getAppInfo() { return appInfo; }
    public void setAppInfo(String appInfo) { this.appInfo = appInfo; }
    public String getServerUrl() { return serverUrl; }
    public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }
    public String getCertServerUrl() { return certServerUrl; }
    public void setCertServerUrl(String certServerUrl) { this.certServerUrl = certServerUrl; }
}
