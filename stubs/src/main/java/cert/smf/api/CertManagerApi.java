// Stand-in for the Koal SMF certificate SDK (not on Maven Central): entry point that prepares the certificate
// store and opens a session per user. There is no real certificate store here: the client id is derived from
// the user name of the session, and created users are only marked on the session.
package cert.smf.api;

import cert.smf.config.SmfConfig;
import cert.smf.session.SmfSession;
import com.koal.smf.constant.CertMgrType;

public class CertManagerApi {
    private final CertMgrType type;
    private boolean prepared;
    private SmfSession session;

    public CertManagerApi(CertMgrType type) {
        this.type = type;
    }

    public CertMgrType getType() { return type; }

    public void prepare() {
        prepared = true;
    }

    public boolean isPrepared() { return prepared; }

    public SmfSession initialize(SmfConfig config) {
        session = new SmfSession(config);
        return session;
    }

    /** Client id of the current session's user, or null before initialize. */
    public String getCid() {
        return session == null ? null : Integer.toHexString(session.getConfig().getName().hashCode());
    }

    public void createUser() {
        if (session != null) {
            session.setUserCreated(true);
        }
    }
}
