package com.evrania.sdk.acct;

/**
 * Result of an account screen or account request; the codes are listed in AcctConstants.
 */
public interface AcctCallback {
    void onCompleted(int code, String msg);
}
