/*
 * Handles events from the subject list of the compound topic page, backed by a SecondListAdapter.
 * Gaining focus zooms the row, reports a size change when the row differs from the selected one,
 * and selects the row. It then focuses the row's subject in the adapter's controller, schedules a
 * debounced pingback and turns the dark theme on; losing focus turns the theme off. A click moves
 * focus to the right and posts a seat pingback.
 */
package com.norlelor.video.app.compound.listener;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.compound.adapter.SecondListAdapter;
import com.norlelor.video.app.compound.callback.SizeCallback;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.Subject;
import com.norlelor.video.app.compound.utils.TopicPingBack;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.utils.AnimationUtil;

public class SubjectListener extends BaseBlocksListener {

    private SizeCallback callback;
    private Handler handler = new Handler();

    private String source;

    public SizeCallback getCallback() {
        return callback;
    }

    public void setCallback(SizeCallback callback) {
        this.callback = callback;
    }

    public void setSource(String s) {
        source = s;
    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder holder) {
        super.onFocusLost(parent, holder);
        ((SecondListAdapter) ((BlocksView) parent).getAdapter()).setDarkTheme(false);
    }

    @Override
    public View onFocusSearch(ViewGroup parent, View focused, View listFocus, int direction) {
        return super.onFocusSearch(parent, focused, listFocus, direction);
    }

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
        SecondListAdapter adapter = (SecondListAdapter) ((BlocksView) parent).getAdapter();
        if (null != adapter) {
            // Moves focus to the nearest focusable view to the right of the clicked row, if one
            // exists.
            View view = holder.itemView.focusSearch(View.FOCUS_RIGHT);
            if (view != null) view.requestFocus();

            reportClick(adapter);
        }
    }

    private void reportClick(SecondListAdapter adapter) {
        String from = source;
        Category category = adapter.getCategory();
        Subject subject = adapter.getCurrentSubject();
        String cateTitle = category != null ? category.title : "";
        String subjectTitle = subject != null ? subject.getTitle() : "";
        // The subject id is turned into a string by concatenation. A null category or subject
        // yields empty strings, so the pingback is still sent.
        String albumId = subject != null ? subject.getId() + "" : "";
        int pos = adapter.getSelectedIndex();
        TopicPingBack.postTopicSeatPingBack(from, cateTitle,
                subjectTitle,
                albumId,
                pos);
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
        super.onItemFocusChanged(parent, holder, hasFocus);
        SecondListAdapter adapter = (SecondListAdapter) ((BlocksView) parent).getAdapter();
        SecondListAdapter.ItemViewHolder itemHolder = (SecondListAdapter.ItemViewHolder) holder;

        // The previous selected index is read before the update below, so a size change is
        // reported only when focus lands on a different row.
        int lastPosition = adapter.getSelectedIndex();
        // The controller is reset on every focus change, gain or loss, before a gained row focuses
        // its subject again.
        adapter.getController().reset();

        if (adapter != null) {
            // The first subject's useCover decides, for every row, whether the image layout zooms
            // to 1.2 or the title zooms to 1.05.
            if (adapter.getSubjects().get(0).useCover) {
                AnimationUtil.zoomAnimation(itemHolder.imageLayout, hasFocus, 1.2f, 300);
            } else {
                AnimationUtil.zoomAnimation(itemHolder.title, hasFocus, 1.05f, 300);
            }

            if (hasFocus) {
                if (callback != null && lastPosition != itemHolder.getLayoutPosition()) {
                    // Level 2 here; ItemFocusListener reports 1 for categories and
                    // CompoundPolicyListener reports 3 for albums.
                    callback.onSizeChanged(2, itemHolder.getLayoutPosition());
                }

                //update current focused subject
                adapter.setSelectedIndex(itemHolder.getLayoutPosition());
                adapter.getController().focusSubject(adapter.getSelectedSubject());
                reportFocusDelayed(adapter);

                adapter.setDarkTheme(true);
            }
            adapter.notifyDataSetUpdate();
        }
    }

    private void reportFocusDelayed(SecondListAdapter adapter) {
        // Clearing all pending reports first means only a row that keeps focus for 500 ms is
        // reported. The values are read from the adapter when the Runnable fires, with the same
        // empty-string fallbacks as a click.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String from = source;
                Category category = adapter.getCategory();
                Subject subject = adapter.getCurrentSubject();
                String cateTitle = category != null ? category.title : "";
                String subjectTitle = subject != null ? subject.getTitle() : "";
                String albumId = subject != null ? subject.getId() + "" : "";
                TopicPingBack.postTopicQpidPingBack(from, cateTitle,
                        subjectTitle,
                        albumId);
            }
        }, 500);
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder focused, View gridFocus, int direction) {
        super.onMoveToTheBorder(parent, focused, gridFocus, direction);
    }
}
