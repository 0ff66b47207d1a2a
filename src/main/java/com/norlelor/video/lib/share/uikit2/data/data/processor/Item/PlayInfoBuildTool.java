/*
 * Appends text and progress entries to an ItemInfoModel's show list, each a map with an "id" plus
 * a "text" or "progress" value. addAlbumTitle picks which album name to show by type, series flag
 * and channel id, then hands it to addTitleShow.
 */
package com.norlelor.video.lib.share.uikit2.data.data.processor.Item;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.HashMap;

public class PlayInfoBuildTool {

    public static void addPlayProgressShow(String progress, ItemInfoModel itemInfoModel) {
        HashMap<String, String> s0 = new HashMap<String, String>();
        s0.put("id", "ID_PLAY_PROGRESS");
        s0.put("progress", progress);
        itemInfoModel.addCuteShow(s0);
    }


    /**
     * Playlists use name. Albums prefer a non-empty sub name, otherwise the sub TV name. Series
     * videos use tvName when sourceCode is set and not "0", otherwise name, falling back to
     * tvName. Other types leave the label null, which is still added as a title entry. album must
     * not be null.
     */
    public static void addAlbumTitle(Album album, ItemInfoModel itemInfoModel) {
        String label = null;
        if (album.getType() == AlbumType.PLAYLIST) {
            label = album.name;
        } else if (album.getType() == AlbumType.ALBUM) {
            if (album.getAlbumSubName() != null && !album.getAlbumSubName().equals("")) {
                label = album.getAlbumSubName();
            } else {
                label = album.getAlbumSubTvName();
            }
        } else if (album.getType() == AlbumType.VIDEO) {
            if (album.isSeries()) {
                String labelStr = album.sourceCode;
                if (labelStr != null && !labelStr.equals("") && !labelStr.equals("0")) {
                    label = album.tvName;
                } else {
                    if (StringUtils.isEmpty(album.name)) {
                        label = album.tvName;
                    } else {
                        label = album.name;
                    }
                }
            } else {
                // Non-series videos in channels 1, 2, 4 or 15 prefer sub TV name over sub name;
                // the rest prefer sub name, then shortName. For example, chnId 2 with an empty sub
                // TV name shows the sub name.
                if (album.chnId == 1 || album.chnId == 2 || album.chnId == 4 || album.chnId == 15) {
                    if (album.getAlbumSubTvName() != null && !album.getAlbumSubTvName().equals("")) {
                        label = album.getAlbumSubTvName();
                    } else {
                        label = album.getAlbumSubName();
                    }
                } else {
                    if (album.getAlbumSubName() != null && !album.getAlbumSubName().equals("")) {
                        label = album.getAlbumSubName();
                    } else {
                        label = album.shortName;
                    }
                }
            }
        }
        addTitleShow(label, itemInfoModel);
    }


    public static void addSubTitleShow(String subTitle, ItemInfoModel itemInfoModel) {
        HashMap<String, String> s0 = new HashMap<String, String>();
        s0.put("id", "ID_SUB_TITLE");
        s0.put("text", subTitle);
        itemInfoModel.addCuteShow(s0);
    }

    public static void addTitleShow(String title, ItemInfoModel itemInfoModel) {
        HashMap<String, String> s0 = new HashMap<String, String>();
        s0.put("id", "ID_TITLE");
        s0.put("text", title);
        itemInfoModel.addCuteShow(s0);
    }

}
