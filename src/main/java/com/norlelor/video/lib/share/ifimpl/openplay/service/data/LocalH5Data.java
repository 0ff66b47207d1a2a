/*
 * Converts between the SDK's H5Data and this local subclass by copying fields one at a time. The
 * H5Data constructor fills a local copy, and getSdkH5Data builds a new plain H5Data from it.
 * Bundle reading and writing both throw, so instances cannot pass through the parent's bundle
 * path.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.data;

import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.service.util.AINewsPresenterImpl;
import com.norlelor.video.lib.share.ifimpl.openplay.service.util.AINewsView;
import com.velreren.tv.client.data.H5Data;

public class LocalH5Data extends H5Data {
    private static final String TAG = "LocalH5Data";
    private static final long serialVersionUID = 1;

    public LocalH5Data() {
    }

    /**
     * Returns a new plain H5Data rather than this object. User tags are moved through
     * AINewsView.copyUserTagsTo into the new object's own tag container.
     */
    public H5Data getSdkH5Data() {
        H5Data h5Data = new H5Data();
        h5Data.setId(getId());
        h5Data.setName(getName());
        h5Data.setPicUrl(getPicUrl());
        h5Data.setCornerHint(getCornerHint());
        h5Data.setSourceCode(getSourceCode());
        h5Data.setItemPrompt(getItemPrompt());
        h5Data.setTitle(getTitle());
        h5Data.setScore(getScore());
        h5Data.setPlayCount(getPlayCount());
        AINewsView.copyUserTagsTo(h5Data.getUserTags(), getUserTags());
        h5Data.setPageType(getPageType());
        h5Data.setResPageUrl(getResPageUrl());
        return h5Data;
    }

    /**
     * Both bundle hooks throw RuntimeException, so any caller that serializes through them fails
     * at run time.
     */
    @Override
    protected void readBundle(Bundle bundle) {
        throw new RuntimeException("Not support parcalable!");
    }

    @Override
    protected void writeBundle(Bundle bundle) {
        throw new RuntimeException("Not support parcalable!");
    }

    @Override
    public String toString() {
        return "LocalVideo(mType=" + getType() + ", mId=" + getId() + ", mName=" + getName() + ", mCornerHint=" + getCornerHint() + ", mPicUrl=" + getPicUrl() + ", sourceCode=" + getSourceCode() + ", fromSdk=" + fromSdk() + ", prompt=" + getItemPrompt() + ", title=" + getTitle() + ", score=" + getScore() + ", playCount=" + getPlayCount() + ", page type = " + getPageType() + ", res page url = " + getResPageUrl() + ", mUserTags=" + AINewsPresenterImpl.formatUserTags(getUserTags()) + ")";
    }

    /**
     * A LocalH5Data argument is rejected with IllegalArgumentException. A null argument matches
     * neither instanceof test, so no fields are copied and only the debug log runs, printing
     * "null".
     */
    public LocalH5Data(H5Data h5Data) {
        if (h5Data instanceof LocalH5Data) {
            throw new IllegalArgumentException("Cannot create LocalH5Data from LocalH5Data!");
        } else if (h5Data instanceof H5Data) {
            setName(h5Data.getName());
            setPicUrl(h5Data.getPicUrl());
            AINewsView.copyUserTagsFrom(getUserTags(), h5Data.getUserTags());
            setCornerHint(h5Data.getCornerHint());
            setFromSdk(h5Data.fromSdk());
            setId(h5Data.getId());
            setSourceCode(h5Data.getSourceCode());
            setItemPrompt(h5Data.getItemPrompt());
            setTitle(h5Data.getTitle());
            setScore(h5Data.getScore());
            setPlayCount(h5Data.getPlayCount());
            setPageType(h5Data.getPageType());
            setResPageUrl(h5Data.getResPageUrl());
        }
        // Logging is skipped unless LogUtils.mIsDebug is set, so the long toString text is built
        // only in debug mode.
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "LocalH5Data(" + h5Data + ") " + toString());
        }
    }
}
