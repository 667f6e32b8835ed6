package com.torvetor.trade.xiaolei.xlauthmodle;

/**
 * The data of AuthCheckUserEnv: the certificate state (0 = valid) and whether the account is
 * registered on this device.
 */
public class AccoutNameEvnResponse {

    private int cert_state;
    private boolean registered;

    public int getCert_state() {
        return cert_state;
    }

    public void setCert_state(int cert_state) {
        this.cert_state = cert_state;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
