/*
 * Front for the authorization check that screens requests before handing them to a presenter made
 * by LiveComponentFactory.createChecker(). startCheck drops a null content type or a channel
 * without an id, logging an error, then forwards only when the live data provider reports being
 * inside the region; otherwise it calls onNotInRegion on the view itself. The view is kept here as
 * well as passed to the inner presenter so that this out-of-region reply can reach it.
 */
package com.norlelor.video.app.opr.live.check.auth;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.app.opr.live.player.LiveComponentFactory;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;

public class CheckAuthProxyPresenter implements CheckAuthPresenter {

    private CheckAuthPresenter presenter;

    private CheckAuthView view;

    public CheckAuthProxyPresenter() {
        presenter = LiveComponentFactory.createChecker();
    }

    @Override
    public void attachView(CheckAuthView view) {
        this.view = view;
        presenter.attachView(view);
    }

    @Override
    public void detachView() {
        presenter.detachView();
        // Cleared after the inner presenter detaches, so no later out-of-region notice reaches a
        // detached view.
        this.view = null;
    }

    @Override
    public void startCheck(LiveChannelModel currentChannel, OprPlayContentType contentType, Context context) {
        if (contentType == null) {
            LogUtils.e("CheckAuthProxy", "startCheckAuth: contentType is null");
            return;
        }

        if (!isValidChannel(currentChannel)) {
            LogUtils.e("CheckAuthProxy", "getPlayAddress: Invalid data: currentChannel=", currentChannel);
            return;
        }

        if (LiveComponentProvider.getLiveDataProvider().isInsideRegion()) {
            presenter.startCheck(currentChannel, contentType, context);
        } else {
            notifyNotInRegion();
        }
    }

    private boolean isValidChannel(LiveChannelModel channel) {
        return channel != null && !TextUtils.isEmpty(channel.getId());
    }

    private void notifyNotInRegion() {
        if (view != null && view.isActive()) {
            view.onNotInRegion();
        }
    }
}
