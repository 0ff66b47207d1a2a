/*
 * Remembers list positions between uses: the last child page, the last parent page, the selected
 * child and the previous child page, each -1 until it is set.
 */
package com.norlelor.video.widget.episode;

public class EpisodeCache
{
    private int mLastcurrentpage = -1, mLastSelectedChild = -1;
    private int mLastcurrentParentPage = -1;
    private int mPreChildPage = -1;

    /**
     * Resets the last page, the last parent page and the selected child to -1, the unset value.
     */
    public void clear()
    {
        this.mLastSelectedChild = -1;
        this.mLastcurrentpage = -1;
        this.mLastcurrentParentPage = -1;
    }

    public int getLastCurrentPage()
    {
        return mLastcurrentpage;
    }

    public int getLastCurrentParentPage()
    {
        return mLastcurrentParentPage;
    }

    public int getPreChildPage()
    {
        return mPreChildPage;
    }

    public int getSelectedChild()
    {
        return mLastSelectedChild;
    }

    public void setCurrentPage(int cur)
    {
        mLastcurrentpage = cur;
    }

    public void setCurrentParentPage(int cur)
    {
        mLastcurrentParentPage = cur;
    }
    
    public void setSelectedChild(int currentChild)
    {
        mLastSelectedChild = currentChild;
    }

    public void setaPreChildPage(int preChildPage)
    {
        mPreChildPage = preChildPage;
    }
}
