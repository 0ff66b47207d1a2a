package com.norlelor.video.lib.share.ifimpl.openplay.service.model;

import android.os.Bundle;
import android.os.Parcelable;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.service.m.NetworkHolder;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.BundleUtils;

import java.util.ArrayList;

/**
 * The result of an open-API data command that answers a list (media): the items collected, the
 * result code, and (NetworkHolder) whether the network answered; getResult makes the bundle the
 * client reads, as ResultStringListHolder does for strings.
 */
public class AINewsView<T extends Parcelable> extends NetworkHolder {
    private static final String TAG = "ResultListHolder";
    private int mCode = 0;
    /** No limit of its own unless one is given: the commands hand their count to whoever fills it. */
    private int mMaxCount = Integer.MAX_VALUE;
    private final ArrayList<T> mList = new ArrayList<T>();

    public void add(T item) {
        this.mList.add(item);
    }

    public boolean isReachMax() {
        return this.mList.size() >= this.mMaxCount;
    }

    public void setCode(int code) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setCode(" + code + ")");
        }
        this.mCode = code;
    }

    public Bundle getResult() {
        return BundleUtils.createParcelableListBundle(this.mCode, this.mList);
    }

    @Override
    public String toString() {
        return "ResultListHolder(code=" + this.mCode + ", size=" + this.mList.size() + ")";
    }
}
