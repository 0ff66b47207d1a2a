/*
 * Serializable holder of a string s1 and an int day, read and written through plain accessors.
 */
package com.norlelor.video.lib.share.uikit2.action.data;

import java.io.Serializable;

public class BindWechatJumpData implements Serializable {
    private static final long serialVersionUID = 4374615542635430029L;
    private String s1;
    /**
     * The day field defaults to 0 until setDay is called.
     */
    private int day;

    public int getDay() {
        return day;
    }
    public String getS1() {
        return s1;
    }
    public void setDay(int day) {
        this.day = day;
    }
    public void setS1(String s1) {
        this.s1 = s1;
    }
}
