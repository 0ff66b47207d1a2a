/*
 * Serializable holder for a login jump: a string s1, a toast text and an int loginSucessTo, all
 * exposed through plain accessors.
 */
package com.norlelor.video.lib.share.uikit2.action.data;

import java.io.Serializable;

public class LoginJumpData implements Serializable {
    private static final long serialVersionUID = -7067986356723831090L;
    private String s1;
    private String toastText;
    /**
     * This field defaults to 0 until setLoginSucessTo is called.
     */
    private int loginSucessTo;

    public int getLoginSucessTo() {
        return loginSucessTo;
    }

    public String getS1() {
        return s1;
    }

    public String getToastText() {
        return toastText;
    }

    public void setLoginSucessTo(int loginSucessTo) {
        this.loginSucessTo = loginSucessTo;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public void setToastText(String toastText) {
        this.toastText = toastText;
    }

    @Override
    public String toString() {
        // The output leaves toastText out, so a log shows only the two other fields, for example
        // LoginJumpData{s1='a', loginSucessTo=2}.
        return "LoginJumpData{" +
                "s1='" + s1 + '\'' +
                ", loginSucessTo=" + loginSucessTo +
                '}';
    }
}
