/*
 * Carries the play form, either video (0) or audio (1), and is passed to Cupid.setPlayRoutines.
 * setPlayForm accepts any int without checking it. toString gives text such as
 * "CupidPlayRoutines{playForm = 1}".
 */
package com.norvabex.base.jni.cupid;

public class CupidPlayRoutines {

    /**
     * 视频
     */
    public static final int PLAY_FORM_VIDEO = 0;
    /**
     * 纯音频
     */
    public static final int PLAY_FORM_AUDIO = 1;

    /**
     * 播放形式
     */
    private int playForm;

    public int getPlayForm() {
        return playForm;
    }

    public void setPlayForm(int playForm) {
        this.playForm = playForm;
    }

    @Override
    public String toString() {
        return "CupidPlayRoutines{" +
                "playForm = " + playForm +
                '}';
    }

    public CupidPlayRoutines(int playForm) {
        this.playForm = playForm;
    }
}
