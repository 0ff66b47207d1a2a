/*
 * Holds one authorization result passed from a checker to LiveCheckManager. It records whether the
 * check passed and whether the cookie was rejected. It also says whether the result should not be
 * broadcast and may carry an error code.
 */
package com.norlelor.video.app.opr.live.check;

class LiveCheckModel {
    private boolean mCheck;
    private boolean cookieInvalid;
    /**
     * When true, LiveCheckManager skips the failure event on the timer path.
     */
    private boolean isCheckResultInvalid;
    
    /**
     * Set only on error paths, such as a nonzero server status or a request error; null otherwise.
     */
    private String errorCode;

    
    public boolean getCheck() {
        return mCheck;
    }

    
    public void setCheck(boolean c) {
        mCheck = c;
    }


    
    
    public boolean getCookieInvalid() {
        return cookieInvalid;
    }

    
    
    public void setCookieInvalid(boolean invalid) {
        cookieInvalid = invalid;
    }

    
    
    public String getErrorCode() {
        return errorCode;
    }

    
    
    
    public void setErrorCode(String error) {
        errorCode = error;
    }


    public boolean isCheckResultInvalid() {
        return isCheckResultInvalid;
    }


    public void setCheckResultInvalid(boolean checkResultInvalid) {
        isCheckResultInvalid = checkResultInvalid;
    }
}
