/*
 * Decides whether playback of a video should trigger a diamond-membership H5 page or a toast, and
 * records which albums have already triggered the page. needShowDiamondH5Page and needShowToast
 * check their inputs on the caller's thread, then read login and membership state on a
 * JM.postAsync task and answer through a ResultCallback. The two save methods append an album id
 * to one of two persisted id lists read back through ProcessDaoHelper. needShowDiamondH5Page
 * checks against the same lists, so an album saved once yields NO_DIAMOND_EVENT on later checks.
 * saveCurrentUnlockTime separately stores the server date under a preference key.
 */
package com.norlelor.video.app.player.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.PreviewInfo;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiamondVipUnlockHelper {

    /**
     * Receives the result of the asynchronous checks; it may be called on the caller's thread for
     * early exits or on the JM.postAsync thread otherwise.
     */
    public interface ResultCallback<T> {
        public void onCallback(T result);
    }


    /**
     * Returned for invalid input, excluded sources, unmet login or membership conditions, and
     * albums already recorded in the matching list.
     */
    public static int NO_DIAMOND_EVENT = 0;
    /**
     * unlocking single episode, the unlock album list has no record of this album
     */
    public static int DIAMOND_FIRST_UNLOCK_EVENT = 1;

    /**
     * playing diamond content, the diamond album list has no record of this album
     */

    public static int DIAMOND_CONTENT_FIRST_PLAY_EVENT = 2;

    /**
     * 判断当前的数据是否需要展示钻石会员H5页面，结果通过回调返回
     */
    public static void needShowDiamondH5Page(final IVideo video, final SourceType sourceType, final PreviewInfo previewInfo, final ResultCallback<Integer> callback) {
        // These early exits call back at once on the calling thread, before any async work is
        // posted.
        if (video == null || video.getAlbum() == null || previewInfo == null) {
            callback.onCallback(NO_DIAMOND_EVENT);
            return;
        }
        if (DataUtils.isExcludedSourceType(sourceType)) {
            callback.onCallback(NO_DIAMOND_EVENT);
            return;
        }

        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                // Login and membership are read inside the task, so the answer reflects account
                // state when the task runs, not when the method was called.
                boolean isLogined = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
                boolean isDiamondVip = GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip();
                boolean isUnlocked = previewInfo.getTipType() == 5;
                // Diamond content needs vip mode 2 on a non-preview video; a preview video with
                // vip mode 2 can still qualify through tip type 5.
                boolean isDiamondContent = previewInfo.getVipMode() == 2 && !video.isPreview();
                LogUtils.d("DiamondVipUnlockHelper", "needShowDiamondH5Page isLogined=", isLogined,
                        " tiptype=", previewInfo.getTipType(), " isDiamondVip=", isDiamondVip, " isUnLocked=", isUnlocked,
                        " isDiamondContent=", isDiamondContent);
                // Requires a logged-in diamond VIP plus at least one of the two conditions; any
                // other combination ends here with NO_DIAMOND_EVENT.
                if (!isLogined || !isDiamondVip || (!isUnlocked && !isDiamondContent)) {
                    LogUtils.d("DiamondVipUnlockHelper", "needShowDiamondH5Page no need to deal");
                    callback.onCallback(NO_DIAMOND_EVENT);
                    return;
                }

                // Diamond content takes priority: when both flags are true, only the diamond list
                // is consulted and DIAMOND_FIRST_UNLOCK_EVENT cannot be returned.
                if (isDiamondContent) {
                    //diamond content
                    List<String> albumIdlist = ProcessDaoHelper.getInstance().getEpisodeInterceptDiamondAlbums(AppRuntimeEnv.get().getApplicationContext());
                    // Example: a logged-in diamond VIP plays a non-preview vip-mode-2 video whose
                    // album id is not in the stored diamond list, so the result is
                    // DIAMOND_CONTENT_FIRST_PLAY_EVENT (2). Once saveDiamondAlbumList has stored
                    // that id, the same call yields 0.
                    if (albumIdlist == null || ListUtils2.isListEmpty(albumIdlist) || !albumIdlist.contains(video.getAlbumId())) {
                        LogUtils.d("DiamondVipUnlockHelper", "needShowDiamondH5Page DIAMOND_CONTENT_FIRST_PLAY_EVENT");
                        callback.onCallback(DIAMOND_CONTENT_FIRST_PLAY_EVENT);
                    } else {
                        LogUtils.d("DiamondVipUnlockHelper", "needShowDiamondH5Page NO_DIAMOND_EVENT");
                        callback.onCallback(NO_DIAMOND_EVENT);
                    }
                } else {
                    //purchase single epsiode
                    List<String> albumIdlist = ProcessDaoHelper.getInstance().getEpisodeInterceptUnlockAlbums(AppRuntimeEnv.get().getApplicationContext());
                    // Mirrors the diamond branch but checks the unlock list that
                    // saveUnlockAlbumList fills, so the first-unlock event fires once per album.
                    if (albumIdlist == null || ListUtils2.isListEmpty(albumIdlist) || !albumIdlist.contains(video.getAlbumId())) {
                        LogUtils.d("DiamondVipUnlockHelper", "needShowDiamondH5Page DIAMOND_FIRST_UNLOCK_EVENT");
                        callback.onCallback(DIAMOND_FIRST_UNLOCK_EVENT);
                    } else {
                        LogUtils.d("DiamondVipUnlockHelper", "needShowDiamondH5Page NO_DIAMOND_EVENT because has record");
                        callback.onCallback(NO_DIAMOND_EVENT);
                    }
                }
            }
        });
    }


    /**
     * 判断当前的数据是否需要toast，通过回调返回toast类型，-1表示不需要
     */
    public static void needShowToast(final IVideo video, final SourceType sourceType, final PreviewInfo previewInfo, final Context context, final ResultCallback<Integer> callback) {
        // Both early exits return -1, meaning no toast.
        if (video == null || video.getAlbum() == null || previewInfo == null || context == null) {
            // -1 is the no-toast value used on every path that picks no toast type.
            callback.onCallback(-1);
            return;
        }

        if (DataUtils.isExcludedSourceType(sourceType)) {
            callback.onCallback(-1);
            return;
        }

        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                boolean isLogined = GetInterfaceTools.getIGalaAccountManager().isLogin(context);
                boolean isDiamondVip = GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip();
                boolean isUnlocked = previewInfo.getTipType() == 5;
                boolean isDiamondContent = previewInfo.getVipMode() == 2 && !video.isPreview();

                LogUtils.d("DiamondVipUnlockHelper", "needShowToast isLogined = ", isLogined,
                        "tiptype = ", previewInfo.getTipType(), "isDiamondVip = ", isDiamondVip);


                int result = -1;
                // Diamond content wins over the unlocked case, as in needShowDiamondH5Page; unlike
                // that method, a non-diamond user can still reach the unlocked branch.
                if (isLogined && isDiamondVip && isDiamondContent) {
                    //已鉴权diamond用户，需要整页校验的会员资源的
                    result = 3361;
                } else if (isLogined && isUnlocked) {
                    //Toast，为了已鉴权不同用户可以呈现定制化内容
                    if (GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip()) {
                        //已鉴权diamond用户
                        result = 356;
                    } else if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
                        //已鉴权普通会员
                        result = 355;
                    }
                } else {
                    result = -1;
                }

                LogUtils.d("DiamondVipUnlockHelper", "needShowToast isLogined = ", isLogined, "toastType = ", result);
                callback.onCallback(result);
            }

        });


    }

    /**
     * Empty ids are ignored. Otherwise the id is appended to the stored diamond list without a
     * duplicate check, so calling twice stores it twice.
     */
    public static void saveDiamondAlbumList(final String albumId) {
        if (StringUtils2.isEmpty(albumId)) {
            return;
        }

        LogUtils.d("DiamondVipUnlockHelper", "saveDiamondAlbumList save data = ", albumId);
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                // The read, append and write run in one task, but separate calls post separate
                // tasks, and nothing in this class orders them against each other.
                List<String> albumIdlist = ProcessDaoHelper.getInstance().getEpisodeInterceptDiamondAlbums(AppRuntimeEnv.get().getApplicationContext());
                if (albumIdlist != null) {
                    albumIdlist.add(albumId);
                } else {
                    albumIdlist = new ArrayList<String>();
                    albumIdlist.add(albumId);
                }
                // If serialization throws, data stays at its initial value and that value is still
                // written, replacing the stored list.
                String data = "";
                try {
                    data = JSON.toJSONString(albumIdlist);
                } catch (Exception e) {
                    LogUtils.e("DiamondVipUnlockHelper", "saveDiamondAlbumList get json failed", e);
                }
                LogUtils.d("DiamondVipUnlockHelper", "saveDiamondAlbumList > ： data -> ", data);
                ProcessDaoHelper.getInstance().saveEpisodeInterceptDiamondAlbums(AppRuntimeEnv.get().getApplicationContext(), data);
            }
        });
    }

    // save current unlock time
    public static void saveCurrentUnlockTime() {
        // Stores the server date, not the device clock, at day precision through formatTime.
        saveUnlockTime(getServerTimeText());
    }

    //保存解锁时间
    private static void saveUnlockTime(String time) {
        // Each call overwrites the single value under this key, so only the latest unlock date is
        // kept.
        new AppPreference(ResourceUtil.getContext(), "diamond_unlock_pref").save("diamond_unlock_time_key", time);
    }

    /**
     * Same append-and-rewrite flow as saveDiamondAlbumList, applied to the unlock list that the
     * non-diamond-content branch of needShowDiamondH5Page reads.
     */
    public static void saveUnlockAlbumList(final String albumId) {
        if (StringUtils2.isEmpty(albumId)) {
            return;
        }
        LogUtils.d("DiamondVipUnlockHelper", "saveUnlockAlbumList save data = ", albumId);
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                List<String> albumIdlist = ProcessDaoHelper.getInstance().getEpisodeInterceptUnlockAlbums(AppRuntimeEnv.get().getApplicationContext());
                if (albumIdlist != null) {
                    albumIdlist.add(albumId);
                } else {
                    albumIdlist = new ArrayList<String>();
                    albumIdlist.add(albumId);
                }
                String data = "";
                try {
                    data = JSON.toJSONString(albumIdlist);
                } catch (Exception e) {
                    LogUtils.e("DiamondVipUnlockHelper", "saveUnlockAlbumList get json failed", e);
                }
                LogUtils.d("DiamondVipUnlockHelper", "saveUnlockAlbumList > ： data -> ", data);
                ProcessDaoHelper.getInstance().saveEpisodeInterceptUnlockAlbums(AppRuntimeEnv.get().getApplicationContext(), data);
            }
        });
    }

    private static String formatTime(long time) {
        // The pattern keeps only year, month and day in the default time zone, so two unlocks on
        // the same local day produce identical text.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        String retStr = dateFormater.format(new Date(time));
        Log.d("DiamondVipUnlockHelper", "formatTime result: " + retStr);
        return retStr;
    }

    private static String getServerTimeText() {
        return formatTime(DeviceUtils.getServerTimeMillis());
    }
}
