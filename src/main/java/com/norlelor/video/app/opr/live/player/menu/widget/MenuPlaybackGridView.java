/*
 * Shows playback programmes as a horizontal row of MenuPlaybackContentItemView cards, one per list
 * entry, with the playing entry marked and focused cards zoomed. The inner adapter reads the
 * grid's own data list, which setData replaces and then refreshes. setSelection records which
 * position is playing, rebinds the cards and moves focus there. The item focus listener scales a
 * card up or down and reports the change to the shared CardFocusHelper.
 */
package com.norlelor.video.app.opr.live.player.menu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class MenuPlaybackGridView extends HorizontalGridView {
    private String logTag = "Live/PlaybackContentGirdView";

    MenuPlaybackGridView.PlaybackAdapter adapter;
    List<PlaybackData> data = new ArrayList<>();
    protected static float DEFAULT_SCALE = 1.2f;
    protected static final int DEFAULT_DURATION = 300;

    public MenuPlaybackGridView(Context context) {
        super(context);
        init(context);
    }

    public MenuPlaybackGridView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public MenuPlaybackGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

 private RecyclerView.OnItemFocusChangedListener mItemFocusChangeListener = new RecyclerView.OnItemFocusChangedListener() {
     @Override
     public void onItemFocusChanged(final ViewGroup parent, RecyclerView.ViewHolder itemHolder,
                                    final boolean hasFocus) {
         final View view = itemHolder.itemView;

         // Focused cards grow to DEFAULT_SCALE over DEFAULT_DURATION, and cards that lose focus
         // shrink back.
         AnimationUtil.zoomAnimation(view, hasFocus, DEFAULT_SCALE, DEFAULT_DURATION, true);

         CardFocusHelper help = CardFocusHelper.getMgr(getContext());
         if (hasFocus) {
             // 结束后的缩放比例
             view.setTag(CardFocusHelper.TAG_FOCUS_END_SCALE, DEFAULT_SCALE);
             LogUtils.i(logTag, "mItemFocusChangeListener >hasFocus>view.getTag() =  " + view.getTag());
             // The end-scale tag is set before viewGotFocus so the helper can read it. The helper
             // may be null, in which case only the zoom runs.
             if (help != null) {
                 help.viewGotFocus(view);
             }
         } else {
             if (help != null) {
                 help.viewLostFocus(view);
             }
         }
     }
 };

    private RecyclerView.OnFocusLostListener focusLostListener = new RecyclerView.OnFocusLostListener() {
        @Override
        public void onFocusLost(ViewGroup viewGroup, RecyclerView.ViewHolder viewHolder) {

        }
    };
    Context context;
    void init(Context context){
        this.context = context;
        // The adapter reads the outer data list directly rather than holding its own copy.
        adapter = new MenuPlaybackGridView.PlaybackAdapter();
        setPadding(ResourceUtil.getDimen(R.dimen.dimen_28dp), ResourceUtil.getDimen(R.dimen.dimen_12dp), ResourceUtil.getDimen(R.dimen.dimen_28dp), 0);

        setAdapter(adapter);
        setHorizontalMargin(ResourceUtil.getPx(48));
        // Padding and children are not clipped, so a card enlarged by the focus zoom can draw past
        // the grid's padding and bounds.
        setClipToPadding(false);
        setClipChildren(false);
        setFocusable(true);
        setFocusMode(1);
        setFocusLeaveForbidden(243);
        setOnItemFocusChangedListener(mItemFocusChangeListener);
        setOnFocusLostListener(focusLostListener);
        setQuickFocusLeaveForbidden(false);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setData(List<PlaybackData> list) {
        data.clear();
        // The caller's elements are copied into the existing list, so later changes to the
        // caller's list are not seen until setData runs again. A null list throws before any
        // refresh happens.
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        // The position is stored before the refresh so that rebinding passes it to setPlaying;
        // only the card at that position shows the indicator.
        adapter.setSelectedPosition(position);
        notifyDataSetChanged();
        setAdapter(adapter);
        setFocusPosition(position);
        requestFocus();
    }


    private class PlaybackViewHolder extends RecyclerView.ViewHolder {

        public PlaybackViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class PlaybackAdapter extends RecyclerView.Adapter<MenuPlaybackGridView.PlaybackViewHolder> {

        /**
         * -1 matches no index, so no card is marked playing until setSelection is called.
         */
        private int selectedPosition = -1;

        public void setSelectedPosition(int pos){
            selectedPosition = pos;
        }

        @Override
        public void onBindViewHolder(PlaybackViewHolder holder, int i) {
            // Positions outside the current data are logged and left unbound instead of throwing.
            if(i>= 0 && i < data.size()){
                // The cast holds because onCreateViewHolder always builds a
                // MenuPlaybackContentItemView.
                MenuPlaybackContentItemView itemView = (MenuPlaybackContentItemView) holder.itemView;
                itemView.setData(data.get(i));
                itemView.setPlaying(i == selectedPosition);
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Every bind fixes the card at getPx(402) by getPx(200), overriding the size it
                // had before.
                layoutParams.width = ResourceUtil.getPx(402);
                layoutParams.height = ResourceUtil.getPx(200);
            }else{
                // 存在异常
                LogUtils.e(logTag,"onBindViewHolder> mData.size() = " + data.size() + " ;i = " + i);
            }
        }

        @Override
        public MenuPlaybackGridView.PlaybackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Cards are built with the application context of the context stored by init.
            MenuPlaybackContentItemView itemView = new MenuPlaybackContentItemView(context.getApplicationContext());
            return new MenuPlaybackGridView.PlaybackViewHolder(itemView);
        }

        @Override
        public int getCount() {
            return data.size();
        }

    }

}
