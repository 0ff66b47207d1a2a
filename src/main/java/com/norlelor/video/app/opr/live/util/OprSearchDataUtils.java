/*
 * Prepares search results for the live menu. filterAvailable prunes items whose EPG data is
 * neither an album nor a qualifying video. toEpgItemList orders raw results into intent children,
 * cards and plain entries, then wraps each as EpgItemData. The ordering classifies each entry with
 * getSearchCardType, which reads the type, the series flag, the channel id and the source code.
 */
package com.norlelor.video.app.opr.live.util;

import android.support.annotation.NonNull;

import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.opr.live.player.menu.data.EpgItemData;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class OprSearchDataUtils {

    public enum SearchCardType {
        MOVIE,
        ANIME,
        ALBUM,
        SOURCE,
        MOVIE_SINGLE,
        PLAYLIST,
        PERSON,
        INTENT,
        DEFAULT
    }

    /**
     * Removes entries in place through the iterator, so the list must support removal. Albums
     * always stay, videos stay only when isAvailableVideo passes, and any other type is dropped.
     */
    public static void filterAvailable(List<EpgItemData> list) {
        ListIterator<EpgItemData> listIterator = list.listIterator();
        while (listIterator.hasNext()) {
            if (!isAvailableData(listIterator.next().getData())) {
                listIterator.remove();
            }
        }
    }

    /**
     * Collects the non-null children in the epg field; a null entry or a null or empty child list
     * gives an immutable empty list.
     */
    private static List<EPGData> getEpgList(EPGData epgData) {
        List<EPGData> result = new ArrayList<>();
        if (epgData == null) {
            return Collections.emptyList();
        }
        List<EPGData> list = epgData.epg;
        if (list == null || list.size() == 0) {
            return Collections.emptyList();
        }
        for (int i = 0; i < list.size(); i++) {
            EPGData child = list.get(i);
            if (child != null) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * For videos, a non-series in channel 1 is MOVIE, a non-series in channel 4 or 15 is ANIME, a
     * series in channel 1 is MOVIE_SINGLE, and any other video falls to DEFAULT. For albums, a
     * nonzero sourceCode gives SOURCE, otherwise ALBUM. Collection, person and intent map one to
     * one, and all other types are DEFAULT.
     */
    private static SearchCardType getSearchCardType(@NonNull EPGData epgData) {
        switch (epgData.getType()) {
            case VIDEO:
                if (epgData.isSeries == 1) {
                    if (epgData.chnId == 1) {
                        return SearchCardType.MOVIE_SINGLE;
                    }
                } else if (epgData.chnId == 1) {
                    return SearchCardType.MOVIE;
                } else {
                    if (epgData.chnId == 4 || epgData.chnId == 15) {
                        return SearchCardType.ANIME;
                    }
                }
                break;
            case ALBUM:
                if (epgData.sourceCode != 0) {
                    return SearchCardType.SOURCE;
                }
                return SearchCardType.ALBUM;
            case COLLECTION:
                return SearchCardType.PLAYLIST;
            case PERSON:
                return SearchCardType.PERSON;
            case INTENT:
                return SearchCardType.INTENT;
        }
        return SearchCardType.DEFAULT;
    }

    /**
     * An empty input returns an immutable empty list; otherwise a new list is built and the input
     * is left unchanged.
     */
    public static List<EPGData> getSortedSearchResult(@NonNull List<EPGData> list) {
        List<EPGData> result = new ArrayList<>();
        if (ListUtils.isEmpty(list)) {
            LiveLog.infoLog("Live/OprSearchDataUtils", "getSortedSearchResult: searchResultList is empty");
            return Collections.emptyList();
        }
        List<EPGData> intentItems = new ArrayList<>();
        List<EPGData> cardItems = new ArrayList<>();
        List<EPGData> albumItems = new ArrayList<>();
        for (EPGData epgData : list) {
            if (epgData != null) {
                SearchCardType searchCardType = getSearchCardType(epgData);
                // Only a leading intent entry is expanded into its children
                if (cardItems.size() == 0 && albumItems.size() == 0 && intentItems.size() == 0 && searchCardType == SearchCardType.INTENT) {
                    intentItems.addAll(getEpgList(epgData));
                } else if (albumItems.size() > 0 || searchCardType == SearchCardType.DEFAULT || searchCardType == SearchCardType.INTENT) {
                    albumItems.add(epgData);
                } else {
                    cardItems.add(epgData);
                }
            }
        }
        // Intent children come first, then cards, then plain entries, each group in input order.
        result.addAll(intentItems);
        result.addAll(cardItems);
        result.addAll(albumItems);
        LiveLog.infoLog("Live/OprSearchDataUtils", "getSortedSearchResult: intentItemList.size=", Integer.valueOf(intentItems.size()), ", cardList=", Integer.valueOf(cardItems.size()), ", albumList=", Integer.valueOf(albumItems.size()), "sortedList.size = ", Integer.valueOf(result.size()));
        return result;
    }

    public static List<EpgItemData> toEpgItemList(@NonNull List<EPGData> list) {
        List<EpgItemData> result = new ArrayList<>();
        // Sorting happens before wrapping, so the items follow the grouped order and null entries
        // are already gone.
        list = getSortedSearchResult(list);
        if (list == null) {
            return null;
        }
        for (EPGData epgData : list) {
            if (epgData != null) {
                result.add(new EpgItemData(epgData));
            }
        }
        return result;
    }

    private static boolean isValidChannel(EPGData epgData) {
        int i = epgData.chnId;
        return 1 == i || 2 == i || 4 == i || 15 == i || 6 == i || 3 == i || 10 == i;
    }

    private static boolean isSupportedContentType(EPGData epgData) {
        ContentType contentType = TVApiTool.getContentType(epgData.getContentType());
        return contentType == ContentType.FEATURE_FILM || contentType == ContentType.PREVUE || contentType == ContentType.TRAILER || contentType == ContentType.TITBIT || contentType == ContentType.PROPAGANDA;
    }

    private static boolean isAvailableData(EPGData data) {
        boolean available = false;
        // Types other than video and album leave available false.
        switch (data.getType()) {
            case VIDEO:
                available = isAvailableVideo(data);
                break;
            case ALBUM:
                available = true;
                break;
        }
        LiveLog.infoLog("Live/OprSearchDataUtils", "isAvailableData: ", ", name ", data.name, "isSeries=", Integer.valueOf(data.isSeries), ", epg data type=", data.getType(), ", chnName=", data.chnName, ", ContentType=", TVApiTool.getContentType(data.getContentType()), ", result=", Boolean.valueOf(available));
        return available;
    }

    private static boolean isAvailableVideo(EPGData epgData) {
        // A video passes only if its channel id is 1, 2, 3, 4, 6, 10 or 15 and its content type is
        // feature film, prevue, trailer, titbit or propaganda.
        return EPGData.ResourceType.VIDEO == epgData.getType() && isValidChannel(epgData) && isSupportedContentType(epgData);
    }
}
