package com.norlelor.video.app.record;

import com.norlelor.video.app.record.contract.NavigationBarContract;
import com.norlelor.video.lib.share.constants.IAlbumConfig;
import com.norlelor.video.lib.share.constants.IFootConstant;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.builder.IBuildInterface;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the record page's navigation with the pages this build shows: the play history and the
 * favourites where the build makes them visible (RecordRouteInterceptor sends a hidden one's
 * requests elsewhere), the look-back and live channel histories on the DVB live build (on another
 * build the one the page was opened on), the subscriptions where supported, then the reminders and
 * the follows.
 */
public class RecordNavigationPresenter {
    private final NavigationBarContract view;
    private final AlbumInfoModel albumInfoModel;

    public RecordNavigationPresenter(NavigationBarFragment view, AlbumInfoModel albumInfoModel) {
        this.view = view;
        this.albumInfoModel = albumInfoModel;
        List<IFootEnum.FootLeftRefreshPage> pages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        IBuildInterface build = Project.getInstance().getBuild();
        if (build.isVisiableHistoryAll()) {
            pages.add(IFootEnum.FootLeftRefreshPage.PLAY_HISTORY_LONG);
            names.add(IFootConstant.STR_PLAYHISTORY_LONG);
        }
        // on any build, the history page the record page was opened on (a card's look-back action)
        String opened = albumInfoModel.getPageType();
        if (build.isOprDvbLive() || IAlbumConfig.UNIQUE_FOOT_PLAYBACKHISTORY.equals(opened)) {
            pages.add(IFootEnum.FootLeftRefreshPage.PLAYBACK_HISTORY);
            names.add(ResourceUtil.getStr(R.string.a_record_playback_history));
        }
        if (build.isOprDvbLive() || IAlbumConfig.UNIQUE_FOOT_LIVECHANNELHISTORY.equals(opened)) {
            pages.add(IFootEnum.FootLeftRefreshPage.LIVE_CHANNEL_HISTORY);
            names.add(ResourceUtil.getStr(R.string.a_record_live_channel_history));
        }
        if (build.isVisiableHistoryFavourite()) {
            pages.add(IFootEnum.FootLeftRefreshPage.FAVOURITE);
            names.add(IFootConstant.STR_FAV);
        }
        if (build.isSupportSubscribe()) {
            pages.add(IFootEnum.FootLeftRefreshPage.SUBSCRIBE);
            names.add(IFootConstant.STR_SUBSCRIBLE);
        }
        pages.add(IFootEnum.FootLeftRefreshPage.REMIND);
        names.add(IFootConstant.STR_REMIND);
        pages.add(IFootEnum.FootLeftRefreshPage.FOCUS_STAR);
        names.add(ResourceUtil.getStr(R.string.a_record_follow));
        view.setPages(pages, names);
    }
}
