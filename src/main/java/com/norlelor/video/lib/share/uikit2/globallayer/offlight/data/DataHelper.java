/*
 * Static helpers that turn numeric item types and Album fields into values for the off-light
 * layer. They derive a resource type from the last two decimal digits of a type code and give a
 * trimmed description. Cast getters guard against null. VideoKind is classified from the album
 * type combined with its series and source flags.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.offlight.data;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.widget.util.LogUtils;

public class DataHelper {
    public enum VideoKind{
        VIDEO_SINGLE,
        VIDEO_SOURCE,
        VIDEO_EPISODE,
        ALBUM_EPISODE,
        VideoKind,
        ALBUM_SOURCE

    }

    /**
     * Negative codes are DIY; others use only itemType % 100, so 101 gives 1 (ALBUM), 207 gives 7
     * (VIDEO) and 122 gives 22 (LIVE_CHANNEL); unlisted remainders give DEFAULT.
     */
    public static EPGData.ResourceType getResourceType(long itemType){
        if(itemType<0){
            return EPGData.ResourceType.DIY;
        }
        switch ((int) (itemType%100)){
            case 1:
            case 8:
                return EPGData.ResourceType.ALBUM;
            case 2:
                return EPGData.ResourceType.COLLECTION;
            case 5:
                return EPGData.ResourceType.PERSON;
            case 0:
            case 7:
                return EPGData.ResourceType.VIDEO;
            case 12:
                return EPGData.ResourceType.RESOURCE_GROUP;
            case 22:
                return EPGData.ResourceType.LIVE_CHANNEL;
            case 23:
                return EPGData.ResourceType.LIVE;
            default:
                return EPGData.ResourceType.DEFAULT;

        }

    }

    /**
     * Unlike the cast getters, album must be non-null; a null or empty desc yields "".
     */
    public static String getDesc(Album album){
        String desc=album.desc;
        return TextUtils.isEmpty(desc)?"":desc.trim();

    }


    /**
     * A plain substring test, so any businessTypes text containing the character 3 matches, for
     * example "1,3" or "13".
     */
    public static boolean hasBusinessType3(Album album) {
        return !TextUtils.isEmpty(album.businessTypes) && album.businessTypes.contains("3");
    }

    public static String getHost(Album album){
        if (album==null||album.cast==null) {
            return null;
        }
        return album.cast.host;
    }

    public static String getGuest(Album album){
        if (album==null||album.cast==null) {
            return null;
        }
        return album.cast.guest;
    }

    public static String getMainActor(Album album){
        if (album==null||album.cast==null) {
            return null;
        }
        return album.cast.mainActor;
    }

    /**
     * A null album or unknown type gives VIDEO_SINGLE; ALBUM type gives ALBUM_SOURCE when
     * source-type, else ALBUM_EPISODE.
     */
    public static VideoKind getVideoKind(Album album){
        if(album==null){
            return VideoKind.VIDEO_SINGLE;

        }
        if(album.type==AlbumType.VIDEO.getValue()){
            if(album.isSeries()||album.isSourceType()){
                // With series true and source false the test is false||false, giving
                // VIDEO_EPISODE; any source-type video gives VIDEO_SOURCE.
                if(!album.isSeries()||album.isSourceType()){
                    return VideoKind.VIDEO_SOURCE;
                }
                return VideoKind.VIDEO_EPISODE;
            }
            return VideoKind.VIDEO_SINGLE;

        }else if(album.type==AlbumType.ALBUM.getValue()) {
            if(!album.isSourceType()){
                return VideoKind.ALBUM_EPISODE;
            }
            return VideoKind.ALBUM_SOURCE;
        }else {
            // The unknown type is logged only in debug builds.
            if(LogUtils.mIsDebug){
                LogUtils.d("DataHelper", "getVideoAlbumKind  unhanlded  albumType" + album.getType());
            }
            return VideoKind.VIDEO_SINGLE;
        }
    }



}
