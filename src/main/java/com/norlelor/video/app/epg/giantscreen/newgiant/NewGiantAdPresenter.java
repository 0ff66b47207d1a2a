/*
 * Contract that a big-screen ad view calls into. It covers lifecycle callbacks (onShow,
 * onActivityResume, onRelease) and getters for texts, duration, played time and pingback fields.
 * It also has the actions that the view's buttons and keys trigger, such as toggleVoice,
 * onDetailClicked and dispatchAdEvent.
 */
package com.norlelor.video.app.epg.giantscreen.newgiant;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norvabex.ads.constants.AdEvent;

public interface NewGiantAdPresenter {

    void onShow();

    void onActivityResume();

    void onRelease();

    boolean isCostReportable();

    boolean isFloatingEnabled();

    String getTitle();

    String getDetailText();

    String getTvUrl();

    String getDspName();

    int getPlayedTime();

    int getDuration();

    void setPlayPosition(int position);

    boolean isBadgeShown();

    boolean isVoiceOn();

    /**
     * 广告详情
     */
    boolean onDetailClicked();

    AdsConstants.AdClickType getClickType();

    String getBlock();

    String getPingbackCtp();

    void toggleVoice();
    void dispatchAdEvent(AdEvent event);

}
