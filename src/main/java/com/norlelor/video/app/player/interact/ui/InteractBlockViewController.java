/*
 * Holds one interaction view for the current block and picks a probe or branch layout from the
 * block's UI type. Key events, visibility queries and hide requests are forwarded to that view.
 * The block info, listener and image URL are only stored by their setters and are applied in
 * showInteractView, so they must be set before that call. Until the first show there is no view,
 * so the forwarding methods return false or do nothing.
 */
package com.norlelor.video.app.player.interact.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.sdk.player.interact.InteractBlockInfo;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.player.feature.interact.view.InteractBlockBranchView;
import com.norlelor.video.player.feature.interact.view.InteractView;
import com.norlelor.video.player.feature.interact.view.InteractViewListener;
import com.sccngitv.rzd.R;

public class InteractBlockViewController {
    private Context context;
    private ViewGroup container;
    private InteractBlockInfo blockInfo;
    private InteractView blockView;
    private InteractViewListener viewListener;
    private String videoImageUrl;

    public InteractBlockViewController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Only the UI types UI0005 and UI0011 get a probe view. Every other value, null included, gets
     * the branch view. This needs blockInfo to be non-null, which showInteractView checks before
     * calling here.
     */
    private InteractView createBlockView() {
        if (TextUtils.equals(blockInfo.getInteractUIType(), "UI0005")
                || TextUtils.equals(blockInfo.getInteractUIType(), "UI0011")) {
            LogUtils.d("InteractBlockViewController", "generateBlockView PROB");
            return new InteractBlockProbeView(context, container);
        } else {
            LogUtils.d("InteractBlockViewController", "generateBlockView BRANCH");
            return new InteractBlockBranchView(context, container);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (blockView != null) {
            return blockView.dispatchKeyEvent(event);
        } else {
            return false;
        }
    }

    public void hideInteractView(int showFlag) {
        if (blockView != null) {
            blockView.hideInteractView(showFlag);
        }
    }

    public boolean isViewShown() {
        if (blockView != null) {
            return blockView.isViewShown();
        }
        return false;
    }

    public boolean onInterceptKeyEvent(KeyEvent event) {
        if (blockView != null) {
            return blockView.onInterceptKeyEvent(event);
        }
        return false;
    }

    public void setBlockInfo(InteractBlockInfo info) {
        this.blockInfo = info;
    }

    public void setViewListener(InteractViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setVideoImageUrl(String url) {
        this.videoImageUrl = url;
    }

    public void showInteractView(int showFlag) {
        LogUtils.d("InteractBlockViewController", "showInteracView type = ", showFlag);
        if (blockInfo != null) {

            // The view is reused across blocks as long as it accepts the new UI type. Otherwise
            // its old view is removed from the container before the replacement is built, so the
            // stale view does not stay behind in the container.
            if (blockView == null) {
                blockView = createBlockView();
            } else {
                if (!blockView.isAdaptable(blockInfo.getInteractUIType())) {
                    container.removeView(blockView.getView());
                    blockView = createBlockView();
                }
            }

            // Every show applies the logo, image, data and listener again, so values changed
            // through the setters since the last show reach the view here.
            blockView.setVipLogo(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getVipConner(), R.drawable.player_vip_icon);
            blockView.setVideoImageUrl(videoImageUrl);
            blockView.setData(blockInfo);
            blockView.setInteractViewListener(viewListener);
            blockView.showInteracView(showFlag);
        }
    }
}
