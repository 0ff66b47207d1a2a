/*
 * Builds paged episode data on a background thread. run splits the source list into child pages of
 * CHILD_ITEM_COUNT_PER_PAGE entries, finds the entry that matches the current video through the
 * operator's compare, and collects one parent label per child page. It then groups those labels
 * into parent pages of PARENT_ITEM_COUNT_PER_PAGE and hands the maps, the selected index and both
 * current page numbers to the callback. setDataSource and setListener must be called before start,
 * because run reads the fields they set.
 */
package com.norlelor.video.widget.episode;

import android.content.Context;

import com.norlelor.video.widget.episode.EpisodeData.IEpisodeOperator;
import com.norlelor.video.widget.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EpisodeDataThreadClass<T> extends Thread
{
    private List<EpisodeData<T>> mList;
    private EpisodeData<T> mVideo;
    private Context mContext;
    /**
     * mCurrentPage is the child page that holds the match, and mSelected is the match's index
     * within that page; an mSelected of -1 means no match.
     */
    private int mCurrentPage = 0, mSelected = -1;
    private int mCurrentParentPage = 0;
    private boolean mAlreadySelected = false;
    private HashMap<Integer, List<EpisodeData<T>>> mDataMap = new HashMap<Integer, List<EpisodeData<T>>>();
    private HashMap<Integer, List<String> > mParentDataMap = new HashMap<Integer, List<String>>();
    /**
     * Held weakly, so if the operator has been collected by the time run starts, run returns
     * without calling back.
     */
    private WeakReference<IEpisodeOperator<T>> mWeakEpisodeOperator;
    private EpisodelistThreadCallback mCallback;
    /**
     * Holds one parent label per child page, in page order; getParentMap groups them.
     */
    ArrayList<String> mParentlist = new ArrayList<String>();
    private boolean mUpdate;
    private final String TAG = "EpisodeDataThreadClass@" + Integer.toHexString(this.hashCode());

    public EpisodeDataThreadClass(Context context, IEpisodeOperator<T> compareCallback)
    {
        super();
        mContext = context;
        mWeakEpisodeOperator = new WeakReference<IEpisodeOperator<T>>(
                compareCallback);
    }


    /**
     * Parent page p covers child pages 5p to 5p+4, so for mCurrentPage 7 only p=1 matches and
     * mCurrentParentPage becomes 1; if no p matches, the earlier value is kept.
     */
    private void caculateCurrentParentPage(int parentPage)
    {
        LogUtils.d(TAG, "caculateCurrentParentPage:"+parentPage);
        if(mCurrentPage >= parentPage*EpisodeListViewManager.PARENT_ITEM_COUNT_PER_PAGE
                && mCurrentPage< (parentPage+1)*EpisodeListViewManager.PARENT_ITEM_COUNT_PER_PAGE)
        {
            mCurrentParentPage = parentPage;
        }
    }

    /**
     * Groups the labels into parent pages of five: 12 labels give page 0 with labels 0-4, page 1
     * with 5-9 and page 2 with 10-11. Returns null when there are no labels.
     */
    private HashMap<Integer, List<String>> getParentMap()
    {
        if(mParentlist==null || mParentlist.size()<1)
        {
            return null;
        }
        LogUtils.d(TAG, "getParentMap:"+mParentlist.size());
        List<String> subList = null;
        int page = 0;
        for (int i = 0; i < mParentlist.size(); i += EpisodeListViewManager.PARENT_ITEM_COUNT_PER_PAGE)
        {
            if(mParentlist.size() <= EpisodeListViewManager.PARENT_ITEM_COUNT_PER_PAGE)
            {
                subList = mParentlist.subList(i, mParentlist.size());
            }
            else
            {
                if(mParentlist.size() - i <= EpisodeListViewManager.PARENT_ITEM_COUNT_PER_PAGE)
                {
                    subList = mParentlist.subList(i, mParentlist.size());
                }
                else
                {
                    subList = mParentlist.subList(i, i+EpisodeListViewManager.PARENT_ITEM_COUNT_PER_PAGE);
                }
            }
            // Copying detaches the page from the subList view, so clearing mParentlist later does
            // not touch the stored pages.
            List<String> list = new ArrayList<String>();
            list.addAll(subList);
            mParentDataMap.put(page, list);
            caculateCurrentParentPage(page);
            page++;
        }
        return mParentDataMap;
    }

    private void setParentList(List<EpisodeData<T>> list, IEpisodeOperator<T> operator)
    {
        String parentName = operator.getParentDisplayText(list);
        mParentlist.add(parentName);

    }

    public void run()
    {
        LogUtils.d(TAG, "setDataSource run");
        EpisodeData<T> videoFile = null;
        IEpisodeOperator<T> compare = mWeakEpisodeOperator.get();
        if(compare == null)
        {
            return;
        }
        List<EpisodeData<T>> subList = null;
        int page = 0;
        // An empty or null list ends run without any callback.
        if(mList == null || mList.size() == 0)
        {
            return;
        }
        // For example, 23 entries make page 0 (0-9), page 1 (10-19) and page 2 (20-22).
        for (int i = 0; i < mList.size(); i += EpisodeListViewManager.CHILD_ITEM_COUNT_PER_PAGE)
        {
            if(mList.size() < EpisodeListViewManager.CHILD_ITEM_COUNT_PER_PAGE)
            {
                subList = mList.subList(i, mList.size());
            }
            else
            {
                if(mList.size() - i < EpisodeListViewManager.CHILD_ITEM_COUNT_PER_PAGE)
                {
                    subList = mList.subList(i, mList.size());
                }
                else
                {
                    subList = mList.subList(i, i+EpisodeListViewManager.CHILD_ITEM_COUNT_PER_PAGE);
                }
            }
            
            // Only the first entry for which compare returns 0 is taken; a match at overall index
            // 13 gives mCurrentPage 1 and mSelected 3.
            if(!mAlreadySelected && mVideo != null)
            {
                for (int j = 0; j < subList.size(); j++)
                {
                    videoFile =  subList.get(j);
                    int result = compare.compare(mVideo.getCustomData(), videoFile.getCustomData());
                    LogUtils.d(TAG, "setDataSource run result="+result);
                    if(result == 0)
                    {
                        mAlreadySelected = true;
                        mCurrentPage = page;
                        mSelected = j;
                        break;
                    }
                }
            }
            List<EpisodeData<T>> list = new ArrayList<EpisodeData<T>>();
            list.addAll(subList);
            mDataMap.put(page, list);
            setParentList(list, compare);
            page++;
        }
        if(!mAlreadySelected)
        {
            mSelected = -1;
        }
        if(mCallback != null)
        {
            if(mUpdate)
            {
                // Java evaluates arguments left to right, so getParentMap sets mCurrentParentPage
                // before it is read, and the parent page passed matches the child page just found.
                mCallback.updateReady(mDataMap, getParentMap(), mSelected, mCurrentPage, mCurrentParentPage);
            }
            else
            {
                mCallback.onReady(mDataMap, getParentMap(), mSelected, mCurrentPage, mCurrentParentPage);
            }
            
        }
    }

    /**
     * Resets the match flag and empties all three collections before the next run; with a null
     * mVideoSource, no entry is selected.
     */
    public void setDataSource(List<EpisodeData<T>> list, EpisodeData mVideoSource)
    {
        mList = list;
        mVideo = mVideoSource;
        mAlreadySelected = false;
        mDataMap.clear();
        mParentDataMap.clear();
        mParentlist.clear();
    }
    
    public void setListener(EpisodelistThreadCallback callback, boolean update)
    {
        mCallback = callback;
        mUpdate = update;
    }
    
    public void clear()
    {
    }

}
