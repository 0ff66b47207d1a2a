package com.pridelix.wspay;

/**
 * Stand-in for the WS payment SDK's account callback (the SDK can't be had here): the login
 * outcome, a failure code and message, or the account id and token.
 */
public interface WsAccountInfoCallback {
    void onFail(int code, String message);

    void onSuccess(String accountId, String token);
}
