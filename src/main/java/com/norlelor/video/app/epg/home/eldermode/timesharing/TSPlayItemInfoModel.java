/*
 * Keeps the time-sharing play items and the index of the selected one behind one read-write lock.
 * setDataList, setSelectedIndex and updateElement take the write lock themselves. The getters take
 * no lock, so a caller that needs a steady view across several reads brackets them with lockRead
 * and unlockRead. Replacing the list always resets the selection to 0.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TSPlayItemInfoModel
{
    private static final String TAG = "Elder/TSPlayItemInfoModel";
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private volatile List<TimeSharingPlayData> mDataList;
    private volatile int mSelectedIndex;

    /**
     * Creates the list on first use, empties it and resets the selection when isReplace is set,
     * then appends a non-null list. For example, existing [x] with [a, b] and isReplace true gives
     * [a, b] with index 0. It returns this so calls can be chained.
     */
    private TSPlayItemInfoModel addDataElements(List<TimeSharingPlayData> list, boolean isReplace)
    {
        try
        {
            lockWrite();
            if (mDataList == null)
            {
                mDataList = new ArrayList<TimeSharingPlayData>();
                mSelectedIndex = 0;
            }
            if (isReplace)
            {
                mDataList.clear();
                mSelectedIndex = 0;
            }
            if (list != null)
            {
                mDataList.addAll(list);
            }
            return this;
        }
        finally
        {
            unlockWrite();
        }
    }

    private void lockWrite()
    {
        mLock.writeLock().lock();
    }

    private void unlockWrite()
    {
        mLock.writeLock().unlock();
    }

    public int getDataCount()
    {
        return (mDataList != null) ? mDataList.size() : 0;
    }

    /**
     * Out-of-range positions give null rather than throwing. With 3 items, position 3 or -1
     * returns null.
     */
    TimeSharingPlayData getDataElement(int position)
    {
        if (mDataList == null || position < 0 || position >= mDataList.size())
        {
            return null;
        }
        return mDataList.get(position);
    }

    /**
     * Returns the field itself, so later writes show through it; iterate under lockRead.
     */
    public List<TimeSharingPlayData> getDataList()
    {
        return mDataList;
    }

    public TimeSharingPlayData getSelectedElement()
    {
        return getDataElement(mSelectedIndex);
    }

    int getSelectedIndex()
    {
        return mSelectedIndex;
    }

    /**
     * Must be paired with unlockRead; no getter here takes this lock.
     */
    public void lockRead()
    {
        mLock.readLock().lock();
    }

    public TSPlayItemInfoModel setDataList(List<TimeSharingPlayData> list)
    {
        return addDataElements(list, true);
    }

    /**
     * Reports whether the index changed. It does no range check, so an index past the end makes
     * getSelectedElement return null.
     */
    boolean setSelectedIndex(int selectedIndex)
    {
        try
        {
            lockWrite();
            if (mSelectedIndex == selectedIndex)
            {
                return false;
            }
            mSelectedIndex = selectedIndex;
            return true;
        }
        finally
        {
            unlockWrite();
        }
    }

    public void unlockRead()
    {
        mLock.readLock().unlock();
    }

    /**
     * An out-of-range index is ignored, but the method still returns true.
     */
    public boolean updateElement(int index, TimeSharingPlayData elem)
    {
        try
        {
            lockWrite();
            if (index >= 0 && index < getDataCount())
            {
                getDataList().set(index, elem);
            }
            return true;
        }
        finally
        {
            unlockWrite();
        }
    }
}
