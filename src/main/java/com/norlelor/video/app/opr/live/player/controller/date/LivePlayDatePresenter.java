/*
 * Defines the date-list presenter. It loads a channel's dates, keeps the list, today's index and
 * the spread index (the row marked as chosen), and reports to a LivePlayDateListCallback that must
 * be set first. It also listens to its own loading timer's timeout.
 */
package com.norlelor.video.app.opr.live.player.controller.date;

import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.player.controller.TimeoutListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.util.List;

public interface LivePlayDatePresenter extends TimeoutListener {
    void clearSpreadPosition();

    List<LivePlayDate> getDates();

    int getSpreadPosition();

    int getTodayPosition();

    boolean isSpreadPosition(int position);

    void loadDates(LiveChannelModel channelModel, boolean loadingVisible);

    void release();

    void resetSpreadPosition();

    void selectDate(int position);

    void setCallback(LivePlayDateListCallback callback);

    void setSpreadPosition(int position);
}
