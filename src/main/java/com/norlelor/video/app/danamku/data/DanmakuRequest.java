/*
 * Danmaku load policy that fetches one time part at a time over HTTP. When the base policy reports
 * a part through onPartParsed, fetchDanmakuData turns the part number and player duration into a
 * ts window and sends the request asynchronously. It then pushes the response body into the given
 * StreamParser and tells the IDanmakuCallBack whether any bls.ids came back, together with the
 * tvId and the part's start second. The three overrides give the base policy a preload count of 1,
 * prefetch on and at most 3 retries.
 */
package com.norlelor.video.app.danamku.data;

import app.danmaku.player.loader.DanmakuLoadPolicy;
import app.danmaku.player.loader.DanmakuPart;
import app.danmaku.player.loader.StreamParser;

import com.alibaba.fastjson.JSON;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.rxjava2.CallbackThread;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.share.player.danmaku.IDanmakuCallBack;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.io.ByteArrayInputStream;

public class DanmakuRequest extends DanmakuLoadPolicy {

    private final String tag = "DanmakuRequest@" + Integer.toHexString(hashCode());

    private OverlayContext overlayContext;
    private IDanmakuCallBack callBack;

    public DanmakuRequest(OverlayContext overlayContext, IDanmakuCallBack callBack) {
        this.overlayContext = overlayContext;
        this.callBack = callBack;
    }

    @Override
    public int getPreloadCount() {
        return 1;
    }

    @Override
    public boolean isPrefetchEnabled() {
        return true;
    }

    @Override
    public int getMaxRetryTimes() {
        return 3;
    }

    private void fetchDanmakuData(DanmakuPart part, StreamParser parser) {
        String tvId = part.tvId;
        int appendAt = 0;
        // Duration is treated as milliseconds: it is divided by 1000 below to compare with part
        // bounds in seconds, and zero or less means unknown.
        int duration = this.overlayContext.getPlayerManager().getDuration();
        LogUtils.d(tag, "fetchDanmakuData() duration:", duration, "; video:", this.overlayContext.getVideoProvider().getCurrent());
        String ts = null;
        // Parts below 1 send an empty ts and report a start of 0.
        if(part.part < 1) {
            ts = "";
        } else {
            // each part covers 300 seconds
            appendAt = 300 * (part.part - 1);
            // Example: part 3 with a 700000 ms duration gives appendAt 600 and ts "600,700",
            // clamping the window to the video end; with an unknown duration it stays "600,900".
            if(duration > 0) {
                ts = String.valueOf(appendAt) + "," + Math.min(300 * part.part, duration / 1000);
            }
            else {
                ts = String.valueOf(appendAt) + "," + 300 * part.part;
            }
        }

        LogUtils.i(tag, "fetchDanmakuData() tvId:", tvId, "; part:", part.part, "; ts:", ts);

        final String ppuid = GetInterfaceTools.getIGalaAccountManager().getUID();
        final String deviceUid = DeviceUtils.getDeviceId();
        final String ip = DeviceUtils.getIpAddress();
        // appendAt is reassigned above, so this final copy is what the anonymous callback can
        // capture.
        final int partStart = appendAt;

        // The host's url config is what HttpFactory sends through; TvApiConfig's local prefix
        // map may point the host elsewhere.
        HttpRequestConfigManager.registerUrlConfig("danmaku.example", "danmaku.example", false, false);
        HttpFactory.get("http://danmaku.example/bullet_p13n/resys")
                .requestName("danmaku_api")
                .param("area", "hyena")
                .param("tvid", tvId)
                .param("ppuid", ppuid)
                .param("uid", deviceUid)
                .param("type", "0,8,100,200,108,208")
                .param("ts", ts)
                .param("limit", "1")
                .param("fc", "1")
                .param("rltfmt", "json")
                .param("ip", ip)
                .param("play_platform", "TV_EXAMPLE")
                .async(true)
                .callbackThread(CallbackThread.DEFAULT).execute(new HttpCallBack<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(tag, "fetchDanmakuData() success response:", response);
                boolean isSuccess = false;
                // An empty body or a null parser skips parsing and reports failure.
                if(!StringUtils.isEmpty(response) && parser != null) {
                    parser.parseStream(new ByteArrayInputStream(response.getBytes()), false);
                    // The body is parsed a second time only to decide the success flag. The flag
                    // is true just when bls.ids is non-empty, so a well-formed reply with no
                    // groups still reports false.
                    DanmakuData result = JSON.parseObject(response, DanmakuData.class);
                    if(result != null && result.data != null && result.data.bls != null && !ListUtils.isEmpty(result.data.bls.ids)) {
                        isSuccess = true;
                    }
                }
                if(callBack != null) {
                    callBack.onRuestCallBack(isSuccess, tvId, partStart);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                String error = "";
                if(e != null) {
                    error = e.getError();
                }
                LogUtils.w(tag, "fetchDanmakuData() fail:", error);

                // On failure the parser is released and the callback gets false with the same tvId
                // and start second.
                if(parser != null) {
                    parser.release();
                }

                if(callBack != null) {
                    callBack.onRuestCallBack(false, tvId, partStart);
                }
            }
        });
    }

    @Override
    public void onPartLoaded(DanmakuPart newPart, DanmakuList addedDanmakus) {
        super.onPartLoaded(newPart, addedDanmakus);
        LogUtils.d(tag, "onDanmakusFetchFinish danmakus:", addedDanmakus.size(), "; downloadInfo:", newPart);
    }

    @Override
    public void onPartParsed(DanmakuPart newPart, StreamParser parser) {
        // The request is asynchronous, so this returns before any data arrives.
        fetchDanmakuData(newPart, parser);
    }
}
