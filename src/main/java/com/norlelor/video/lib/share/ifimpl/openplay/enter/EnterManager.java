/*
 * Routes an EnterInfo to a page through ARouter. enterWithCallback validates the info and lets the
 * callback veto the entry. It then builds a Postcard carrying from, mine and each data entry.
 * Navigation runs with an EnterNavigationCallback, which forwards arrival, loss and interception
 * to the caller and reports found or lost results to NavigationResultHandler. parseUri and
 * parseJson just delegate to EnterHelper.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.enter;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.enter.model.EnterInfo;
import com.norlelor.video.lib.share.ifimpl.openplay.enter.navigation.NavigationResultHandler;

import java.util.Map;

public class EnterManager {
    /**
     * The holder class creates the single instance on the first getInstance call.
     */
    private static class SingletonHolder {
        private static EnterManager instance = new EnterManager();
    }

    private EnterManager() {
    }

    public static EnterManager getInstance() {
        return SingletonHolder.instance;
    }

    private void notifyError(EnterCallback callback, String msg) {
        if (callback != null) {
            callback.onEnterError(new EnterException(msg));
        }
    }

    public EnterInfo parseUri(Uri uri) {
        return EnterHelper.parseUri(uri);
    }

    public EnterInfo parseJson(String jsonStr) {
        return EnterHelper.parseJson(jsonStr);
    }

    public void enter(Context context, EnterInfo enterInfo) {
        // With no callback, errors are dropped and navigation is never vetoed.
        enterWithCallback(context, enterInfo, null);
    }

    public void enterWithCallback(Context context, EnterInfo enterInfo, EnterCallback callback) {
        // Checks run in order, and the first failure reports one error and stops. A null data map,
        // as left by a failed parse, is rejected even when uri and from are legal.
        if (enterInfo == null) {
            notifyError(callback, "Data invalid, please check the data.");
        } else if (!enterInfo.isLegal()) {
            notifyError(callback, "Data invalid, please check uri and from.");
        } else if (enterInfo.getData() == null) {
            notifyError(callback, "Data invalid, please check the data.");
        } else if (callback == null) {
            buildPostcard(enterInfo).navigation(context, new EnterNavigationCallback(enterInfo));
        } else if (callback.shouldEnter(enterInfo)) {
            buildPostcard(enterInfo).navigation(context, new EnterNavigationCallback(callback, enterInfo));
        }
    }

    private Postcard buildPostcard(EnterInfo enterInfo) {
        Postcard postcard = ARouter.getInstance().build(enterInfo.getUri()).withString("from", enterInfo.getFrom()).withBoolean("mine", enterInfo.isMine());
        Map<String, String> dataMap = enterInfo.getData();
        if (!ListUtils.isEmpty(dataMap)) {
            // Extras are put after from and mine, so a data key named from or mine replaces that
            // value with a string.
            for (Map.Entry<String, String> kv : dataMap.entrySet()) {
                postcard.withString(kv.getKey(), kv.getValue());
            }
        }
        return postcard;
    }

    /**
     * Inner class that passes ARouter results on to the EnterCallback; the callback is null when
     * entry starts through enter().
     */
    private class EnterNavigationCallback implements NavigationCallback {
        private EnterCallback callback;
        private EnterInfo enterInfo;

        private EnterNavigationCallback(EnterInfo enterInfo) {
            this.enterInfo = enterInfo;
        }

        private EnterNavigationCallback(EnterCallback callback, EnterInfo enterInfo) {
            this.callback = callback;
            this.enterInfo = enterInfo;
        }

        @Override
        public void onFound(Postcard postcard) {
            LogUtils.d("QEnter", "navigation, onFound, Postcard -> " + postcard);
            // The last argument false marks the page as found; onLost passes true.
            NavigationResultHandler.getInstance().onNavigationResult(postcard.getContext(), postcard, postcard.getTag(), false);
        }

        @Override
        public void onLost(Postcard postcard) {
            if (this.callback != null) {
                // The caller learns of the failure before NavigationResultHandler handles the lost
                // result.
                this.callback.onEnterError(new EnterException("No page found, please check the uri(" + this.enterInfo.getUri() + ");"));
            }
            NavigationResultHandler.getInstance().onNavigationResult(postcard.getContext(), postcard, postcard.getTag(), true);
        }

        @Override
        public void onArrival(Postcard postcard) {
            if (this.callback != null) {
                this.callback.onEnter(this.enterInfo);
            }
        }

        @Override
        public void onInterrupt(Postcard postcard) {
            if (this.callback != null) {
                this.callback.onEnterError(new EnterException("This page does not support jumping, uri(" + this.enterInfo.getUri() + ");"));
            }
        }
    }
}
