/*
 * Sets up a non-paging card grid and handles clicks on its items. The adapter uses a fixed item
 * size, and the blocks view gets the same negative offset for every item, fixed padding and one
 * focus place. On a click, the item's column and row are rebuilt by walking the grid up to that
 * item. The focus, channel, column and row are stored in albumInfoModel. Then the item handles the
 * click and a result-click pingback is sent.
 */
package com.norlelor.video.app.albumlist.listpage.fragment.right.cardview;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumlist.listpage.fragment.AlbumBaseFragment;
import com.norlelor.video.app.albumlist.listpage.pingback.IntentPingback;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.albumlist.adapter.AlbumGridAdapter;
import com.norlelor.video.lib.share.albumlist.adapter.GridBlockAdapter;
import com.norlelor.video.lib.share.constants.IAlbumConfig;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class IntentDetailCardFragment extends ChannelCardBaseFragment {
    private BlocksView.ItemDecoration itemDecoration = new BlocksView.ItemDecoration() {
        @Override
        public int getItemOffsets(int position, BlocksView blocksView) {
            // Every position gets the same offset, so the value does not depend on the item.
            return ResourceUtil.getPx(-20);
        }
    };

    // Returns {column, row} counts reached at the given item, based on each item's row width.
    private int[] getGridPosition(int position) {
        // For example, if each item reports 3 rows: item 0 starts row 1 at col 0, items 1 and 2
        // take cols 1 and 2, and item 3 wraps to {0, 2}. Row counts from 1 and the column from 0.
        int row = 0;
        int col = 0;
        int prevRowsCount = 0;
        for (int i = 0; i <= position; i++) {
            int currentRowsCount = gridLayout.getNumRows(i);
            // A change in the row count starts a new row, even if the old row was not full.
            if (prevRowsCount != currentRowsCount) {
                row++;
                prevRowsCount = currentRowsCount;
                col = 0;
            } else {
                col++;
                if (col == prevRowsCount) {
                    row++;
                    col = 0;
                }
            }
        }
        int[] gridPosition = new int[]{col, row};
        return gridPosition;
    }

    @Override
    protected GridBlockAdapter<IData> createAdapter() {
        AlbumGridAdapter blocksAdapter = new AlbumGridAdapter(context);
        blocksAdapter.setItemSize(ResourceUtil.getPx(294), ResourceUtil.getPx(470));
        return blocksAdapter;
    }

    @Override
    protected void initPageTags() {
        pingbackTopCount = IAlbumConfig.STR_TOP_COUNT_BU;
        pingbackExtra = null;
        pingbackTagName = albumInfoModel.getDataTagName();
        // The filter tag is set only when the source has at least one multi-tag.
        pingbackFilter = !ListUtils.isEmpty(albumSource.getMultiTags()) ? IAlbumConfig.STR_FILTER : null;
    }

    @Override
    protected void setupBlocksView() {
        super.setupBlocksView();
        blocksView.setFocusLeaveForbidden(83);
        blocksView.setItemDecoration(itemDecoration);
        blocksView.setPadding(ResourceUtil.getDimen(R.dimen.dimen_24dp), ResourceUtil.getDimen(R.dimen.dimen_2dp), ResourceUtil.getDimen(R.dimen.dimen_10dp), ResourceUtil.getDimen(R.dimen.dimen_40dp));
        int focus = ResourceUtil.getPx(90) + (ResourceUtil.getPx(305) / 2);
        blocksView.setFocusPlace(focus, focus);
        // Pending intent pingbacks are flushed every time the view is set up.
        IntentPingback.flushPingback();
    }

    @Override
    protected void onItemClick(int position) {
        boolean noLog = AlbumBaseFragment.NO_LOG;
        String str = null;
        logDebug(noLog ? null : "onAlbumItemClicked position=" + position);
        logRecord(AlbumBaseFragment.NO_LOG ? null : "onAlbumItemClicked position=" + position);
        // A negative position is logged and dropped before any model state changes.
        if (position < 0) {
            logDebug(!AlbumBaseFragment.NO_LOG ? "onAlbumItemClicked return" : str);
            return;
        }
        int rpage;
        int[] gridPosition = getGridPosition(position);
        int row = gridPosition[1];
        int col = gridPosition[0] + 1;
        // The focus is stored even when the data lookup below returns null.
        albumInfoModel.setFocusPosition(position);
        IData pData = dataAdapter.getData(position);
        if (pData == null) {
            return;
        }
        Album album = pData.getAlbum();
        // Without an album, the channel fields keep their earlier values.
        if (album != null) {
            rpage = album.chnId;
            channelId = rpage;
            channelName = album.chnName;
            albumInfoModel.setChannelId(rpage);
        }
        // Both stored indexes are zero-based, so position 3 from the example above gives column 0
        // and row 1.
        albumInfoModel.setSelectColumn(col - 1);
        albumInfoModel.setSelectRow(row - 1);
        // The model is filled in before the click, so the click and the pingback both see this
        // item's column, row and channel.
        pData.click(context, albumInfoModel);
        IntentPingback.sendResultClick(albumInfoModel, pData);
    }

    @Override
    protected void onItemFocusChanged(ViewGroup parent, View itemView, int position, boolean hasFocus) {
        super.onItemFocusChanged(parent, itemView, position, hasFocus);
    }

    @Override
    protected String getFragmentName() {
        return "IntentDetailCardFragment";
    }

    @Override
    protected void onPreload() {
    }

    @Override
    protected boolean isPagingEnabled() {
        // Paging is off, so no further pages are requested as the grid scrolls.
        return false;
    }

    @Override
    protected void onPostLoad() {
    }
}
