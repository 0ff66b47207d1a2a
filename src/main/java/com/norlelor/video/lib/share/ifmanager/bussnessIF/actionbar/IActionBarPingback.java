/*
 * Declares click reporting for action bar buttons, with the button codes kept as int constants
 * inside an annotation type.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.actionbar;

public interface IActionBarPingback {
    public @interface ButtonsType {
        int HOME = 0;
        int CHECKIN = 1;
        int SEARCH = 2;
        int RECORD = 3;
        int MY = 4;
        int LOW_FREQUENCY_USER = 6;
    }

    void onClickBtn(@ButtonsType int btnType,String rseat,int fromPage);
    void onClickVipBtn(String rseat, int fromPage, String memberState);
}
