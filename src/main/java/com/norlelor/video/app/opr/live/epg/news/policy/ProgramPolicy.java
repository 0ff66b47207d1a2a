/*
 * Drives the program list: focusing a row makes it the selected and shared focused program,
 * clicking reports the selected position to a data listener and sends a pingback, and scrolling
 * decides between loading more programs and hiding the end view. onScrolled stores the last
 * vertical offset change, and onScroll combines it with the focus position and item count.
 */
package com.norlelor.video.app.opr.live.epg.news.policy;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.epg.news.LiveListView;
import com.norlelor.video.app.opr.live.epg.news.ProgramListAdapter;
import com.norlelor.video.app.opr.live.epg.news.listener.DataChangeListener;
import com.norlelor.video.app.opr.live.epg.news.listener.LoadMoreListener;
import com.norlelor.video.app.opr.live.pingback.AiLivePingback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;

public class ProgramPolicy extends AINewsView {
    private static final String TAG = "Live/LiveAINewsProgramActionPolicy";
    private DataChangeListener dataChangeListener;
    private LoadMoreListener loadMoreListener;
    /**
     * Positive when scrollY grew; 0 until the first onScrolled call, and a 0 value makes onScroll
     * do nothing.
     */
    private int scrollDistance;

    /**
     * Sends only when both a subcategory and a focused program exist; the tag joins their names
     * with an underscore, e.g. "World" and "Headlines" give "World_Headlines".
     */
    private void sendProgramClick(ProgramListAdapter mProgramListAdapter) {
        if (mProgramListAdapter.getSubCategory() != null && mProgramListAdapter.getFocusedProgram() != null) {
            String tag = mProgramListAdapter.getSubCategory().getName() + "_" + mProgramListAdapter.getFocusedProgram().getProgramName();
            AiLivePingback.createProgramClick(mProgramListAdapter.getSelectedPosition(), tag).send();
        }
    }

    @Override
    public void onScrolled(LiveListView parent, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrolled(parent, scrollX, scrollY, oldScrollX, oldScrollY);
        // For example scrolling from 100 to 160 stores 60, and from 160 back to 100 stores -60.
        this.scrollDistance = scrollY - oldScrollY;
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onFocusLost(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {
        super.onFocusLost(parent, viewHolder);
        // Only turns dark mode off; rows keep their look until the next refresh.
        ProgramListAdapter adapter = (ProgramListAdapter) ((LiveListView) parent).getAdapter();
        adapter.setDarkMode(false);
    }

    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {
        ProgramListAdapter adapter = (ProgramListAdapter) ((LiveListView) parent).getAdapter();
        if (adapter != null) {
            if (this.dataChangeListener != null) {
                // Sends the adapter's selected position, which the focus handler set to the
                // focused row.
                this.dataChangeListener.onDataChanged(2, adapter.getSelectedPosition());
            }

            sendProgramClick(adapter);
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder viewHolder,
                                   boolean hasFocused) {
        super.onItemFocusChanged(parent, viewHolder, hasFocused);

        ProgramListAdapter adapter = (ProgramListAdapter) ((LiveListView) parent).getAdapter();
        ProgramListAdapter.ProgramViewHolder programViewHolder =
                (ProgramListAdapter.ProgramViewHolder) viewHolder;
        adapter.getSelection().updateFocusTime();

        if (adapter != null) {
            AnimationUtil.zoomAnimation(viewHolder.itemView, hasFocused, 1.05F, 300);
            if (hasFocused) {
                int position = programViewHolder.getLayoutPosition();
                // Must precede getCurrentProgram below, which reads this position; an out-of-range
                // position falls back to the first program.
                adapter.setSelectedPosition(position);
                LogUtils.d(TAG, new Object[]{"mProgramPosition = ", position});

                adapter.getSelection().selectFocusedProgram(adapter.getCurrentProgram());
                // Stays on while focus is in the list, until onFocusLost clears it.
                adapter.setDarkMode(true);
            }

            // Runs on focus gain and loss alike, so both the old and new rows are restyled.
            adapter.notifyDataSetUpdate();
        }
    }

    @Override
    public void onScroll(ViewParent parent, int first, int last, int total) {
        super.onScroll(parent, first, last, total);
        RecyclerView recyclerView = (LiveListView) parent;
        ProgramListAdapter programListAdapter =
                (ProgramListAdapter) recyclerView.getAdapter();
        int currentPosition = recyclerView.getFocusPosition();
        // The log indexes programs by the focus position, and logs null if that position is outside
        // the list.
        LogUtils.d(TAG, new Object[]{"onScroll, currentPosition = ", currentPosition, ", distance = ",
                this.scrollDistance, ", program = ",
                currentPosition >= 0 && currentPosition < programListAdapter.getPrograms().size()
                        ? programListAdapter.getPrograms().get(currentPosition) : null});
        // Scrolling down near the end asks for more; scrolling up notifies the listener
        if (total - currentPosition <= 3 && total > 0 && this.scrollDistance > 0) {
            if (this.loadMoreListener != null) {
                LogUtils.d(TAG, "Load more");
                this.loadMoreListener.onLoadMore();
            }
        } else if (this.scrollDistance < 0) {
            if (this.loadMoreListener != null) {
                this.loadMoreListener.onHideEndView();
            }
        }

    }
}
