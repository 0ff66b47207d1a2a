package com.norlelor.video.lib.share.ifimpl.openplay.service;

import android.content.Context;
import android.os.Bundle;

/**
 * An open-API command: named by its operation, data and parameter type codes, it answers a
 * parameter bundle with a result bundle (onProcess) and counts how often it was served.
 */
public abstract class BaseTask<T> {
    private final Context mContext;
    private final int mOperationType;
    private final int mDataType;
    private final int mParamsType;
    private boolean mNeedNetwork;
    private int mAccessCount;

    public BaseTask(Context context, int operationType, int dataType, int paramsType) {
        this.mContext = context;
        this.mOperationType = operationType;
        this.mDataType = dataType;
        this.mParamsType = paramsType;
    }

    protected abstract Bundle onProcess(Bundle params);

    /** The codes that name this command in a request (ParamsHelper.getCommandCodes). */
    String getCommandCodes() {
        return mOperationType + "/" + mDataType + "/" + mParamsType;
    }

    public Context getContext() {
        return this.mContext;
    }

    public void setNeedNetwork(boolean needNetwork) {
        this.mNeedNetwork = needNetwork;
    }

    public void increaseAccessCount() {
        this.mAccessCount++;
    }
}
