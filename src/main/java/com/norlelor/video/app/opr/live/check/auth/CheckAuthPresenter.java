/*
 * Contract for a live-channel authorization check: a view is attached, startCheck runs the check
 * for a channel and content type, and detachView drops the view.
 */
package com.norlelor.video.app.opr.live.check.auth;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;

public interface CheckAuthPresenter {

    void startCheck(LiveChannelModel currentChannel,
                    OprPlayContentType contentType,
                    Context context);

    void attachView(CheckAuthView view);

    void detachView();
}
