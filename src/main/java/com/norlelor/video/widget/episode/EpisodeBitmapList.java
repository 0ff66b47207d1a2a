/*
 * Holds episode corner bitmaps keyed by the integer type codes below, in a SparseArray. It
 * notifies an optional listener with a CHILD refresh whenever a put changes the stored reference
 * for a key.
 */
package com.norlelor.video.widget.episode;

import android.util.SparseArray;

import com.norlelor.video.widget.util.LogUtils;

public class EpisodeBitmapList {

    public static final int BITMAP_TYPE_NONE = -1;
    public static final int BITMAP_TYPE_DEFAULT = 0;
    public static final int BITMAP_TYPE_PREVUR = 1;
    public static final int BITMAP_TYPE_VIP = 2;
    public static final int BITMAP_TYPE_PAYMENT_UNLOCKED = 3;
    public static final int BITMAP_TYPE_PAYMENT_LOCKED = 4;
    //限免图标
    public static final int BITMAP_TYPE_FREE = 5;
    //影星出镜图标
    public static final int BITMAP_TYPE_STAR = 6;
    private final String TAG = "player/widget/EpisodeBitmapList@" + Integer.toHexString(hashCode());
    private SparseArray<EpisodeBitmap> mSparseArray = new SparseArray<EpisodeBitmap>();
    private IItemStyleParamRefreshListener mItemStyleParamRefreshListener;

    public EpisodeBitmap getEpisodeBitmap(int key) {
        return mSparseArray.get(key);
    }

    public void put(int key, EpisodeBitmap bitmap) {
        LogUtils.d("key=", key, ",bitmap=", bitmap);
        EpisodeBitmap oldValue = mSparseArray.get(key);

        mSparseArray.put(key, bitmap);

        // Compares references, so putting the same object again skips the refresh, an equal but
        // distinct object triggers it, and a new key counts as a change unless the value is null.
        if (mItemStyleParamRefreshListener != null && oldValue != bitmap) {
            mItemStyleParamRefreshListener.onDataChange(IItemStyleParamRefreshListener.RefreshType.CHILD);
        }
    }

    /**
     * Only one listener is held; each call replaces the previous one.
     */
    protected void setItemStyleParamRefreshListener(final IItemStyleParamRefreshListener listener) {
        mItemStyleParamRefreshListener = listener;
    }
}
