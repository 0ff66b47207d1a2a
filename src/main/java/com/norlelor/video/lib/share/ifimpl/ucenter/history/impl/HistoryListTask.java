/*
 * Fetches up to three pages of play history and merges them into one list. getHistoryList maps
 * page numbers to fetchPage observables, each backed by HistoryListFetcher and
 * HistoryListCallback, stops at the first empty page and concatenates the rest. HistoryListResult
 * and Record model the JSON data object and turn records into HistoryInfo.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.history.impl;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class HistoryListTask {

    static class HistoryListResult {
        public int total;
        public int pageNum;
        public List<Record> records;

        /**
         * Returns null for empty records, which the callback turns into an empty list; records
         * lacking epg or on channel 10 are skipped.
         */
        public List<HistoryInfo> getHistorys(String cookie) {
            if (ListUtils.isEmpty(records))
                return null;
            List<HistoryInfo> historyInfos = new ArrayList<>();
            for (Record record : records) {
                if (record.epg == null || record.epg.chnId == 10)
                    continue;
                // Passes -1 as the fallback when addtime cannot be parsed; that same value is used
                // for both added and upload time.
                long addedTime = StringUtils.parse(record.addtime, -1L);
                historyInfos.add(new HistoryInfo.Builder(cookie).album(record.getAlbum()).addedTime(addedTime).uploadTime(addedTime).build());
            }
            return historyInfos;
        }

        static class Record {
            public EPGData epg;
            public EPGData epgAlbum;
            public String videoPlayTime = "";
            public String addtime = "";
            public String albumImageUrl = "";
            public String postImage = "";
            public int total;

            /**
             * A non-numeric videoPlayTime is ignored, leaving the playTime that toAlbum produced.
             */
            public Album getAlbum() {
                if (epg == null)
                    return null;
                Album album = epg.toAlbum();
                try {
                    album.playTime = Integer.valueOf(videoPlayTime);
                } catch (Exception e) {
                }
                // qpId is replaced by sourceCode only when sourceCode is non-empty and not "0".
                if (!TextUtils.isEmpty(album.sourceCode) && !"0".equals(album.sourceCode))
                    album.qpId = album.sourceCode;
                album.addTime = addtime;
                album.pic = albumImageUrl;
                album.tvPic = postImage;
                album.tvsets = total;
                return album;
            }
        }
    }

    private Observable<List<HistoryInfo>> fetchPage(final String cookie, final int page) {

        LogUtils.d("HistoryListTask", "call history, page = ", page);
        return Observable.create(new HistoryListFetcher(this, page, cookie));
    }

    public Maybe<List<HistoryInfo>> getHistoryList() {

        // The cookie read here is the one stamped into every HistoryInfo built for this call.
        final String cookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        int page = 3;
        LogUtils.d("HistoryListTask", "range count = ", page);
        return Observable.range(1, page).flatMap(
                new Function<Integer, ObservableSource<List<HistoryInfo>>>() {
                    @Override
                    public ObservableSource apply(Integer page) throws Exception {
                        LogUtils.i("HistoryListTask", "concat, ", page);
                        return fetchPage(cookie, page);
                    }
                }).takeWhile(new Predicate<List<HistoryInfo>>()
        {
            @Override
            public boolean test(List<HistoryInfo> historyInfos) throws Exception {
                // Passes lists until the first empty one arrives, then completes, dropping any
                // later pages even if they hold items.
                return !ListUtils.isEmpty(historyInfos);
            }
        }).reduce(new BiFunction<List<HistoryInfo>, List<HistoryInfo>, List<HistoryInfo>>() {
            @Override
            public List<HistoryInfo> apply(List<HistoryInfo> l1, List<HistoryInfo> l2) throws Exception {
                // Appends each later list into the first and returns it, so lists of 100 and 40
                // items become one of 140; if the first list is empty, nothing reaches reduce and
                // the Maybe completes without a value.
                l1.addAll(l2);
                return l1;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                e.printStackTrace();
            }
        });
    }
}
