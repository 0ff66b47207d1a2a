package com.norlelor.video.app.iptv;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.utils.AlbumDataHelper;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.lib.share.support.banner.holder.BannerHolder;

/**
 * The operator-IPTV build's settings of the detail page (active only in that build, see
 * IptvTextViewHelper): its update line is the album's own update text (length or date), and the
 * VIP banners are off, as the operator sells no memberships.
 */
public class IptvConfig {
    public static boolean isIptv() {
        return IptvTextViewHelper.isIptvMode();
    }

    public static String getUpdateInfo(Activity activity) {
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel(activity);
        Album album = viewModel != null && viewModel.getVideoData() != null ? viewModel.getVideoData().getAlbum() : null;
        return AlbumDataHelper.getUpdateInfo(album);
    }

    public static boolean isBannerEnabled() {
        return !isIptv();
    }

    /** The banner keeps its own layout: with banners off in the IPTV build there is none to adjust. */
    public static boolean needAdjustLayout() {
        return false;
    }

    public static void adjustLayout(BannerHolder bannerHolder) {
    }
}
