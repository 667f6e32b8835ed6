// Stand-in for the Koal SMF certificate SDK (not on Maven Central): an initialised session of one user.
package cert.smf.session;

import cert.smf.config.SmfConfig;

public class SmfSession {
    private final SmfConfig config;
    private boolean userCreated;

    public SmfSession(SmfConfig config) {
        this.config = config;
    }

    public SmfConfig getConfig() { return config; }
    public boolean isUserCreated() { return userCreated; }
    public void setUserCreated(boolean userCreated) { this.userCreated = userCreated; }
}
