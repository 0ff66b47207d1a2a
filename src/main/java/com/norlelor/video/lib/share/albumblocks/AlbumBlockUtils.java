/*
 * Helpers for a horizontally scrolled BlocksView of album cards. needsLoadMore combines the layout
 * manager's top state with isPositionVisible on the last position. buildItemInfos pairs album and
 * model lists index by index into KnowledgeItem entries with shared styling. formatDuration turns
 * an album length in seconds into hh:mm:ss text.
 */
package com.norlelor.video.lib.share.albumblocks;

import android.view.View;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.knowledge.KnowledgeItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumBlockUtils {
    /**
     * A null view never asks for more. Otherwise it asks unless the last position is visible and
     * the layout manager reports being on top, so a missing layout manager always asks.
     */
    public static boolean needsLoadMore(BlocksView blockView) {
        if(blockView == null) {
            return false;
        }

        boolean atTopmost = false;
        if(blockView.getLayoutManager() != null) {
            atTopmost = blockView.getLayoutManager().isOnTop();
        }

        return !isPositionVisible(blockView, blockView.getLastPosition()) || !atTopmost;
    }

    public static boolean isPositionVisible(BlocksView blockView, int pos) {
        View child = blockView.getViewByPosition(pos);
        if(child == null) {
            return false;
        }

        // Edges are shifted by the horizontal scroll, and the right edge excludes the child's
        // right padding. With width 1000 and no scroll, a child from 0 to 1000 counts through its
        // right edge, while one from -50 to 1200 counts as not visible.
        int childLeft = child.getLeft() - blockView.getScrollX();
        int childRight = child.getRight() - blockView.getScrollX() - child.getPaddingRight();
        int width = blockView.getWidth();

        return (childLeft > 0 && childLeft < width) || (childRight > 0 && childRight <= width);
    }

    public static List<KnowledgeItem> buildItemInfos(List<Album> aAlbums, List<ItemInfoModel> aModels, float ratio, String aPluginName, int index) {
        List<KnowledgeItem> itemInfos = new ArrayList<KnowledgeItem>();

        if(aAlbums == null || aAlbums.size() == 0) {
            return itemInfos;
        }
        if(aModels == null || aModels.size() == 0) {
            return itemInfos;
        }

        // aModels is read at each album index, so it must hold at least as many entries as
        // aAlbums; extra models are ignored.
        for(int i = 0; i < aAlbums.size(); ++i) {
            Album album = aAlbums.get(i);
            ItemInfoModel model = aModels.get(i);

            KnowledgeItem item = new KnowledgeItem();
            item.album = album;
            item.itemInfo = model;
            item.ratio = ratio;
            item.backgroundRes = R.drawable.share_knowledge_item_bg;
            item.marginStart = ResourceUtil.getDimen(R.dimen.dimen_47dp);
            item.marginEnd = ResourceUtil.getDimen(R.dimen.dimen_24dp);
            item.pluginName = aPluginName;
            item.index = index;

            itemInfos.add(item);
        }

        return itemInfos;
    }

    public static String formatDuration(Album album) {
        String len = album.len;
        try {
            // The album must be non-null, and len is read as seconds, so "3725" gives 01:02:05. A
            // null or non-numeric len makes the parse fail, and the raw len is returned.
            int totalTime = Integer.valueOf(len.trim());
            int second = totalTime % 60;
            int totalMinute = totalTime / 60;
            int minute = totalMinute % 60;
            int hour = totalMinute / 60;

            // Each part is zero-padded only below 10, and hours are not wrapped at a day, so 90000
            // seconds gives 25:00:00.
            len = (hour >= 10 ? hour : "0" + hour) + ":"
                    + (minute >= 10 ? minute : "0" + minute) + ":"
                    + (second >= 10 ? second : "0" + second);
        } catch (Exception e) {
        }
        return len;
    }
}
