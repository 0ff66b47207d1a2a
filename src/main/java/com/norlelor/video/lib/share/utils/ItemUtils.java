package com.norlelor.video.lib.share.utils;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.appdownload.AppDownloadManager;
import com.norlelor.video.lib.share.appdownload.SharedAppUtils;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.AlbumEpgData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;

/**
 * What a clicked item opens. An album goes where its jump kind (AlbumListHandler's album info
 * helper: series to details) sends it: its play list, its detail page or the player.
 */
public class ItemUtils {
    private static final String TAG = "ItemUtils";

    public static void openDetailOrPlay(Context context, Album album, String from, PlayParams playParams, String buySource) {
        if (album == null) {
            LogUtils.w(TAG, "openDetailOrPlay: no album");
            return;
        }
        switch (AlbumListHandler.getAlbumInfoHelper().getJumpType(album)) {
            case PLAY_LIST:
                ActionUtils.toPlayListPage(context, album, album.qpId, buySource, from);
                break;
            case DETAILS:
                ActionUtils.toDetailPage(context, album, 0, from, playParams, buySource, null);
                break;
            default:
                openPlay(context, album, from, playParams, buySource);
                break;
        }
    }

    /** A play list's (bodan's) item, where its jump kind sends it. */
    public static void openDetailOrPlayForBodan(Context context, Album album, String from, PlayParams playParams,
                                                String buySource) {
        openDetailOrPlay(context, album, from, playParams, buySource);
    }

    /** A play list's (bodan's) item, straight to the player. */
    public static void openPlayForBodan(Context context, Album album, String from, PlayParams playParams, String buySource) {
        openPlay(context, album, from, playParams, buySource);
    }

    private static void openPlay(Context context, Album album, String from, PlayParams playParams, String buySource) {
        BasePlayParamBuilder builder = new BasePlayParamBuilder();
        if (playParams == null) {
            playParams = new PlayParams();
            playParams.sourceType = SourceType.VOD;
        }
        builder.setPlayParams(playParams);
        builder.setAlbumInfo(album);
        builder.setFrom(from);
        builder.setBuySource(buySource);
        builder.setTabSource(PingBackUtils.getTabSrc());
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(context, builder);
    }

    /** An EPG item by its album; title is the item's title as the list shows it (logged). */
    public static void openDetailOrPlay(Context context, AlbumEpgData data, String title, String from, String buySource,
                                        PlayParams playParams) {
        LogUtils.d(TAG, "openDetailOrPlay: ", title);
        openDetailOrPlay(context, data == null || data.getEpg() == null ? null : data.getEpg().toAlbum(), from, playParams,
                buySource);
    }

    /** Starts the promoted app's download (AppDownloadManager); false when it cannot start. */
    public static boolean downloadApp(Context context, PromotionAppInfo appInfo) {
        return AppDownloadManager.getInstance().downloadApp(context, appInfo);
    }

    /** Opens the promoted app when it is installed, else downloads it. */
    public static boolean startOrDownloadApp(Context context, PromotionAppInfo appInfo) {
        if (appInfo != null && SharedAppUtils.isInstalled(context, appInfo.getAppPckName())) {
            return SharedAppUtils.launchAppByPackage(context, appInfo.getAppPckName());
        }
        return downloadApp(context, appInfo);
    }
}
