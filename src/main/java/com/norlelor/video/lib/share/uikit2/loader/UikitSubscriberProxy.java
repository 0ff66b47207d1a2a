/*
 * Forwards each card update event to a replaceable delegate, logging it first when
 * LogUtils.mIsDebug is set; with no delegate, the event is dropped.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import android.support.annotation.Keep;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit.UikitEventListener;

@Keep
public class UikitSubscriberProxy implements UikitEventListener {
    private static final String TAG = "UikitSubscriberProxy";
    private volatile UikitEventListener mDelegate;

    public void setDelegate(UikitEventListener mDelegate) {
        this.mDelegate = mDelegate;
    }

    public UikitEventListener getDelegate() {
        return this.mDelegate;
    }

    @Override
    public void onGetUikitEvent(CardUpdateMessage msg) {
        if(LogUtils.mIsDebug){
            LogUtils.d(TAG, "onUikitEvent, event="+msg);
        }

        // The volatile field is read once, so a concurrent setDelegate(null) cannot clear it
        // between the check and the call.
        UikitEventListener delegate = mDelegate;

        if (delegate != null) {
            delegate.onGetUikitEvent(msg);
        }
    }
}
