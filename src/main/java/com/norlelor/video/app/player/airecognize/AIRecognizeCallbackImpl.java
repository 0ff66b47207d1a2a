/*
 * Acts as the RecognizeGate and decides from the player's current video whether recognition may
 * run. isEnabled turns it off for live trailers and trailer content. isGuideOn turns it off when
 * the album's business types contain "4".
 */
package com.norlelor.video.app.player.airecognize;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.airecognize.RecognizeGate;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

public class AIRecognizeCallbackImpl implements RecognizeGate {
    private OverlayContext overlayContext;

    public AIRecognizeCallbackImpl(Context context, OverlayContext overlayContext) {
        context.getResources().getString(R.string.airecognize_recognize_key_cartoon);
        this.overlayContext = overlayContext;
    }

    @Override
    public boolean isEnabled() {
        IVideo video = this.overlayContext.getPlayerManager().getVideo();
        // A video that is either a live trailer or of content type TRAILER is refused. Every other
        // video is allowed.
        if (video.isLiveTrailer() || video.getContentTypeV2() == ContentTypeV2.TRAILER) {
            LogUtils.d("AIRecognizeController_callback", "isGuideAllowedShown video is trailer");
            return false;
        }
        LogUtils.d("AIRecognizeController_callback", "#### isGuideAllowedShown true");
        return true;
    }

    @Override
    public boolean isGuideOn() {
        LogUtils.i("AIRecognizeController_callback", "isRecognizeAllowed()");
        IVideo video = this.overlayContext.getPlayerManager().getVideo();
        // With no video the answer is false. A video with no album or empty business types is
        // allowed. The contains test matches a substring, so a list such as "1,4" also turns the
        // guide off.
        if (video == null) {
            return false;
        }
        // business type "4" disables recognition
        return video.getAlbum() == null || TextUtils.isEmpty(video.getAlbum().businessTypes)
                || !video.getAlbum().businessTypes.contains("4");
    }
}
