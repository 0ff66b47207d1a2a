/*
 * Holds one page of loaded data with its page number, page size, total size and an untyped raw
 * payload. SearchLocalDataResource builds its paging on these fields.
 */
package com.norlelor.video.app.epg.ui.search.data;

import java.io.Serializable;

public class DataResource<T> implements Serializable {
    private T mData;
    private int mPageNo;
    private int mPageSize;
    private Object mRaw;
    private long mTotalSize;

    public T getData() {
        return mData;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public int getPageSize() {
        return mPageSize;
    }

    /**
     * Returns the raw payload only when cls is non-null and the payload is an instance of it, and
     * null otherwise, so the unchecked cast cannot fail for a mismatched type.
     */
    public <R> R getRaw(Class<R> cls) {
        Object obj = null;
        if (!(cls == null || mRaw == null || !cls.isInstance(mRaw))) {
            obj = mRaw;
        }
        return (R) obj;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setData(T data) {
        mData = data;
    }

    public void setPageNo(int i) {
        mPageNo = i;
    }

    public void setPageSize(int i) {
        mPageSize = i;
    }

    public void setRaw(Object obj) {
        mRaw = obj;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    @Override
    public String toString() {
        // Leaves out the raw payload and the total size.
        return "DataResource{mData=" + mData + ", mPageNo=" + mPageNo + ", mPageSize=" + mPageSize + '}';
    }

    public Object getRaw() {
        return this.mRaw;
    }
}
