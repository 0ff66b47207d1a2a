/*
 * Registered implementation of IDanmakuApi, obtained through a lazily created shared instance,
 * whose createOverlay hands out a new DanmakuOverlay on each call.
 */
package com.norlelor.video.app.danamku.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.danamku.DanmakuOverlay;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.danmaku.IDanmakuApi;
import com.norlelor.video.share.player.danmaku.IDanmakuCallBack;
import com.norlelor.video.share.player.danmaku.IDanmakuOverlay;
import com.norlelor.video.share.player.framework.OverlayContext;

@Module(api = IDanmakuApi.class, v2 = true, value = "Danmaku")
@Keep
public class DanmakuApiImpl extends BaseDanmakuModule {
    /**
     * volatile keeps the double-checked locking below correct, so no thread sees a partly built
     * instance.
     */
    private static volatile DanmakuApiImpl sInstance;

    @SingletonMethod(false)
    public static DanmakuApiImpl getInstance() {
        // The unlocked check skips synchronization once the instance exists; the locked recheck
        // stops two racing threads from both constructing one.
        if (sInstance == null) {
            synchronized (DanmakuApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new DanmakuApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public IDanmakuOverlay createOverlay(OverlayContext overlayContext, IDanmakuCallBack callBack) {
        LogUtils.e("DanmakuApiImpl", "createOverlay");
        return new DanmakuOverlay(overlayContext, callBack);
    }
}
