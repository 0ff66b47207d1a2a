/*
 * Handles events from the album grid of the compound topic page, whose adapter is an AlbumAdapter.
 * Focus changes zoom the item, store it as the adapter's selected album and schedule a debounced
 * focus pingback. Clicks notify the SizeCallback and post a seat pingback, scrolling near the end
 * asks for more data, and losing focus turns the dark text off. Each handler casts the parent's
 * adapter to AlbumAdapter, so the listener must be attached only to a grid that uses one.
 */
package com.norlelor.video.app.compound.listener;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.compound.adapter.AlbumAdapter;
import com.norlelor.video.app.compound.callback.FocusCallback;
import com.norlelor.video.app.compound.callback.ReadyCallback;
import com.norlelor.video.app.compound.callback.SizeCallback;
import com.norlelor.video.app.compound.utils.TopicPingBack;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.utils.AnimationUtil;

public class CompoundPolicyListener extends BaseBlocksListener {

    private FocusCallback focusCallback;
    private SizeCallback callback;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this listener, and the delayed Runnable runs there.
     */
    private Handler handler = new Handler();

    private String source;

    private ReadyCallback loadMoreCallback;
    public CompoundPolicyListener() {
    }

    public void setCallback(SizeCallback callback) {
        this.callback = callback;
    }

    public void setLoadMoreCallback(ReadyCallback callback) {
        loadMoreCallback = callback;
    }

    public void setSource(String s) {
        source = s;
    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder holder) {
        super.onFocusLost(parent, holder);
        ((AlbumAdapter) ((BlocksView) parent).getAdapter()).setDarkText(false);
    }

    @Override
    public View onFocusSearch(ViewGroup parent, View focused, View listFocus, int direction) {
        return super.onFocusSearch(parent, focused, listFocus, direction);
    }

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
        AlbumAdapter adapter = (AlbumAdapter) ((BlocksView) parent).getAdapter();
        if (null != adapter) {
            if (null != callback) {
                // Passes level 3 with the selected position; ItemFocusListener sends 1 and
                // SubjectListener sends 2 to the same callback type.
                callback.onSizeChanged(3, adapter.getSelectedPosition());
            }

            reportClick(adapter);
        }
    }

    private void reportClick(AlbumAdapter adapter) {
        if (adapter == null) return;
        String from = source;
        // A missing focused category, subject or album falls back to an empty string, so the
        // pingback is still sent.
        String cateTitle = adapter.getFocusedCategory() != null ? adapter.getFocusedCategory().title : "";
        String subjectTitle = adapter.getFocusedSubject() != null ? adapter.getFocusedSubject().getTitle() : "";
        String albumId = adapter.getFocusedAlbum() != null ? adapter.getFocusedAlbum().tvQid : "";
        int pos = adapter.getSelectedPosition();
        TopicPingBack.postTopicSeatPingBack(from, cateTitle,
                subjectTitle,
                albumId,
                pos);
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
        super.onItemFocusChanged(parent, holder, hasFocus);
        AlbumAdapter adapter = (AlbumAdapter) ((BlocksView) parent).getAdapter();
        AlbumAdapter.AlbumViewHolder albumHolder = (AlbumAdapter.AlbumViewHolder) holder;
        adapter.getSelectionHolder().reset();

        adapter.getSelectedPosition();
        if (adapter != null) {
            // Runs for both focus gain and loss: hasFocus decides whether the item zooms up to
            // 1.05 or back down, with a duration of 300.
            AnimationUtil.zoomAnimation(holder.itemView, hasFocus, 1.05f, 300);

            if (hasFocus) {
                // The layout position becomes the selected position before the selection holder
                // and the delayed report read it.
                adapter.setSelectedPosition(albumHolder.getLayoutPosition());

                adapter.getSelectionHolder().focusAlbum(adapter.getSelectedAlbum());
                reportFocusDelayed(adapter);

                if (focusCallback != null) focusCallback.isFocused();

                adapter.setDarkText(true);
            }
            // Called on both gain and loss, so the adapter redraws with the reset selection holder
            // and the current dark text state.
            adapter.notifyDataSetUpdate();
        }
    }

    private void reportFocusDelayed(AlbumAdapter adapter) {
        // Clearing every pending message first means that during rapid moves only the item that
        // keeps focus for 500 ms is reported. The Runnable reads the adapter's current category,
        // subject and album when it fires, not when it was scheduled.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TopicPingBack.postTopicQpidPingBack(source,
                        adapter.getCurrentCategory().title,
                        adapter.getCurrentSubject().getTitle(),
                        adapter.getCurrentAlbum().tvQid);
            }
        }, 500);
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder focused, View gridFocus, int direction) {
        super.onMoveToTheBorder(parent, focused, gridFocus, direction);
    }

    @Override
    public void onScroll(ViewGroup parent, int deltaX) {
        super.onScroll(parent, deltaX);
        BlocksView gridView = (BlocksView) parent;
        AlbumAdapter adapter = (AlbumAdapter) gridView.getAdapter();

        int last = gridView.getFocusPosition();
        // Requests more data once the focused position is within 10 of the count; for example, 40
        // items with focus at 31 gives 9 and calls onReady. Every scroll event while focus stays
        // in that range calls it again.
        if (adapter.getCount() - last <= 10) {
            if (loadMoreCallback != null) {
                Log.d("CompoundPolicy", "Load more");
                loadMoreCallback.onReady();
            }
        }
    }
}
