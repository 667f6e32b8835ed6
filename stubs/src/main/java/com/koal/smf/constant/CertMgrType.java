package com.koal.smf.constant;

/** Stand-in for the Koal SSL gateway SDK (not on Maven Central): kind of certificate store. */
public enum CertMgrType {
    CERT_MGR_SIMPLE
}
