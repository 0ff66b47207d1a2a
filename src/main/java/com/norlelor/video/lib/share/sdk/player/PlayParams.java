package com.norlelor.video.lib.share.sdk.player;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.io.Serializable;
import java.util.List;

/**
 * What a page hands the player about the play list it starts from ("play_list_info" extra): the
 * list, the clicked entry and where the play comes from.
 */
public class PlayParams implements Serializable {
    public SourceType sourceType;
    public Album clickedAlbum;
    public List<Album> continuePlayList;
    public List<IVideo> continueVideoList;
    public int playIndex;
    public String playListId;
    public String playListName;
    public String from;
    public String resGroupId;
    public String resId;
    public String fatherId;
    public String mPriorityExt1;
    public String mSearchKeyword;
    public String fromH5;
    public String h5PlayType;
    public String h5mvTopicID;
    public boolean isDetailTrailer;
    public boolean isDetailRelated;
    public boolean isDetailEpisode;
    public boolean isPicVertical;

    @Override
    public String toString() {
        return "PlayParams{sourceType=" + sourceType + ", playIndex=" + playIndex + ", playListId=" + playListId
                + ", from=" + from + ", list=" + (continuePlayList == null ? 0 : continuePlayList.size()) + "}";
    }
}
