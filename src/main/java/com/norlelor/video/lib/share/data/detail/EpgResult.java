/*
 * Converts EPG records into AlbumDetailInfo. It copies fields onto the Album built by
 * EPGData.toAlbum and flattens the cast lists and tags into comma-joined strings. Each constructor
 * keeps one EPGData with its converted info; the list constructor converts every element but keeps
 * only the first. The static toAlbumInfo is public, so a single record can be converted without
 * building an EpgResult.
 */
package com.norlelor.video.lib.share.data.detail;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.Cast;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.tv3.result.model.Person;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EpgResult {
    private AlbumDetailInfo albumInfo;
    private EPGData epgData;

    /**
     * Keeps the first item of the list and its converted form; an empty list leaves both null.
     */
    public EpgResult(List<EPGData> data) {
        // Every element is converted even though only index 0 is kept, so an exception from any
        // element stops construction. A null list throws NullPointerException inside convertAll.
        List<AlbumDetailInfo> infos = convertAll(data);
        if (!infos.isEmpty()) {
            epgData = data.get(0);
            albumInfo = infos.get(0);
        }
    }

    public EpgResult(EPGData data) {
        epgData = data;
        // Conversion runs at once, so a null argument fails here rather than later in
        // getAlbumInfo.
        albumInfo = toAlbumInfo(epgData);
    }

    /**
     * A null or empty list gives "". For ids 3 and 7, the loop appends 3, then a comma because 0 <
     * 1, then 7, giving "3,7" with no trailing comma.
     */
    private static String joinPersonIds(List<Person> userList) {
        StringBuffer sb = new StringBuffer("");
        if (userList != null && userList.size() > 0)
            for (int i = 0; i < userList.size(); i++) {
                sb.append(userList.get(i).id);
                if (i < userList.size() - 1)
                    sb.append(",");
            }
        return sb.toString();
    }

    /**
     * Works like joinPersonIds but appends each Person's n field.
     */
    private static String joinPersonNames(List<Person> userList) {
        StringBuffer sb = new StringBuffer("");
        if (userList != null && userList.size() > 0)
            for (int i = 0; i < userList.size(); i++) {
                sb.append(userList.get(i).n);
                if (i < userList.size() - 1)
                    sb.append(",");
            }
        return sb.toString();
    }

    public static AlbumDetailInfo toAlbumInfo(EPGData data) {
        LogUtils.d("EPGDataResult", "data to String data@ ");
        // The fields assigned below come straight from data and replace whatever toAlbum set for
        // them.
        Album album = data.toAlbum();
        album.desc = data.desc;
        album.focus = data.focus;
        album.superId = data.superId;
        album.tag = extractTagValues(data.tag);
        // data.cast must be non-null, because every role is read through it. Each role becomes a
        // comma-joined string; the fields ending in Ids hold person ids instead of names.
        Cast cast = new Cast();
        cast.actor = joinPersonNames(data.cast.actor);
        cast.directorIds = joinPersonIds(data.cast.director);
        cast.director = joinPersonNames(data.cast.director);
        cast.composer = joinPersonNames(data.cast.composer);
        cast.actor = joinPersonNames(data.cast.actor);
        cast.dubber = joinPersonNames(data.cast.dubber);
        cast.guest = joinPersonNames(data.cast.guest);
        cast.guestIds = joinPersonIds(data.cast.guest);
        cast.host = joinPersonNames(data.cast.host);
        cast.hostIds = joinPersonIds(data.cast.host);
        cast.mainActor = joinPersonNames(data.cast.mainActor);
        cast.mainActorIds = joinPersonIds(data.cast.mainActor);
        cast.maker = joinPersonNames(data.cast.maker);
        cast.producer = joinPersonNames(data.cast.producer);
        cast.songWriter = joinPersonNames(data.cast.songWriter);
        cast.star = joinPersonNames(data.cast.star);
        cast.writer = joinPersonNames(data.cast.writer);
        album.cast = cast;
        // The count is stored on the Album as text, so 12 becomes "12".
        album.pCount = String.valueOf(data.pCount);
        album.time = data.publishTime;
        album.tvsets = data.total;
        album.tvCount = data.count;
        AlbumDetailInfo albumInfo = new AlbumDetailInfo(album);
        // hot and hotSwitch live on the wrapper, not on the Album.
        albumInfo.hot = data.hot;
        albumInfo.hotSwitch = data.hotSwitch;
        return albumInfo;
    }

    /**
     * Parses tag values from the data;
     *
     * @param tagValues is the 'tag' data from the data source
     * @return only the tag values joined by ",", separating different segments
     */
    private static String extractTagValues(String tagValues) {
        StringBuffer sb = new StringBuffer("");
        // tagValues must be non-null. An empty string splits into one empty segment, which is
        // dropped, so the result is "".
        String[] segments = tagValues.split(",");
        int i = 0;
        if (segments != null && segments.length > 0) {
            for (i = 0; i < segments.length; i++) {
                // Only the text after the underscore is kept, so "5_x,6_y" gives "x,y". A segment
                // such as "1_a_b" splits into three parts and is skipped.
                String[] tmpValue = segments[i].split("_");
                // Segments without exactly one underscore are dropped, and a comma is only
                // written between kept values, e.g. "1_a,bad" gives "a".
                if (tmpValue != null && tmpValue.length == 2) {//['tag_id', 'tag_value']
                    if (sb.length() > 0)
                        sb.append(",");
                    sb.append(tmpValue[1]);
                }
            }
        }
        return sb.toString();
    }

    private List<AlbumDetailInfo> convertAll(List<EPGData> data) {
        List<AlbumDetailInfo> ret = new ArrayList<AlbumDetailInfo>();
        for (EPGData ep : data) {
            ret.add(toAlbumInfo(ep));
        }
        return ret;
    }

    public AlbumDetailInfo getAlbumInfo() {
        return albumInfo;
    }
}
