/*
 * Shows a list of playback programs in a grid and reports clicks on them to a listener. The view
 * is inflated on the first getView call, and that call is also the only place the grid is created.
 * So setData, setSelection and hide need getView to have run first. setData copies the given items
 * into the panel's own list and hands that list to the grid. A click uses the item's layout
 * position as an index into the same list. setSelection remembers the chosen item and moves the
 * grid to that item's index.
 */
package com.norlelor.video.app.opr.live.player.playback.ainews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.pingback.PlaylistPingBack;
import com.norlelor.video.app.opr.live.player.menu.widget.MenuPlaybackGridView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class PlaybackProgramContent implements ContentPanel<List<PlaybackData>, PlaybackData> {
    private static final String TAG = "Live/PlaybackMenuProgramContent";

    private Context context;
    private MenuPlaybackGridView gridView;

    private View contentView;
    private List<PlaybackData> dataList;
    private ItemListener<PlaybackData> itemListener;
    private PlaybackData selectedData;

    /**
     * Uses the layout position as a direct index into dataList. This relies on the grid being
     * given exactly that list, in the same order, by setData.
     */
    private RecyclerView.OnItemClickListener itemClickListener = new RecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getLayoutPosition();
            if (itemListener != null) {
                // A click is reported to the listener as a click, passing the item and its
                // position.
                itemListener.onItemClicked(dataList.get(position), position);
            }
        }
    };

    public PlaybackProgramContent(Context context) {
        super();
        this.context = context;
        dataList = new ArrayList<>();
    }

    private void initView() {
        // Inflated with a null parent, so the caller that places the panel decides where the view
        // goes.
        contentView = LayoutInflater.from(context).inflate(R.layout.a_oprlive_menu_playback_card_view, null);
        gridView = contentView.findViewById(R.id.a_oprlive_menu_playback_content_gridview);
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public List<PlaybackData> getContentData() {
        // Returns a copy, so callers can change the result without touching the list that backs
        // the grid.
        List<PlaybackData> tempData = new ArrayList<>();
        tempData.addAll(dataList);
        return tempData;
    }

    public PlaybackData getSelectedData() {
        return selectedData;
    }

    @Override
    public void setData(List<PlaybackData> data) {
        // An empty input leaves the current list and the grid as they were, rather than clearing
        // them.
        if (ListUtils.isEmpty(data)) {
            LogUtils.d(TAG, "setData,data is empty");
            return;
        }
        dataList.clear();
        dataList.addAll(data);
        gridView.setData(dataList);
    }

    @Override
    public void setItemListener(ItemListener<PlaybackData> listener) {
        itemListener = listener;
    }

    @Override
    public void setSelection(PlaybackData data) {
        LogUtils.d(TAG, "setSelection data:", data);
        selectedData = data;
        // indexOf matches items by equals. An item that is not in the list gives -1, and that
        // value is passed to the grid unchanged.
        int position = dataList.indexOf(data);
        gridView.setSelection(position);
    }

    @Override
    public View getFocusableView() {
        return contentView;
    }

    @Override
    public int getHeight() {
        // The height is fixed by a dimension resource, whatever the number of items.
        return context.getResources().getDimensionPixelSize(R.dimen.dimen_133dp);
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStr(R.string.a_oprlive_menu_playback_list_text);
    }

    @Override
    public View getView() {
        if (contentView == null) {
            initView();
        }
        return contentView;
    }

    @Override
    public void hide(boolean animation) {
        // Only the item list and grid focus are cleared; selectedData keeps its value after hide.
        if (dataList != null) {
            dataList.clear();
        }
        gridView.clearFocus();
    }

    @Override
    public void show() {
        PlaylistPingBack.playlistShow().send();
    }
}
