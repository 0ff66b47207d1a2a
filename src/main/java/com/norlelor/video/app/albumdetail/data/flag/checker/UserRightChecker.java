/*
 * Derives the user right flags for the current album and installs a FlagChecker that expects them;
 * with no album nothing is installed.
 */
package com.norlelor.video.app.albumdetail.data.flag.checker;

import android.app.Activity;
import android.content.Intent;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.flag.FlagChecker;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class UserRightChecker extends RequestChecker {
    public UserRightChecker(Activity activity, Checked callback) {
        super(activity, callback);
        AlbumDetailViewModel albumDetailViewModel = DetailDataManager.getViewModel(activity);
        Album album = albumDetailViewModel.getAlbum();
        List<Integer> flags = new ArrayList<>();
        if(album != null){
            Intent intent = activity.getIntent();
            // At most one of 1 or 2 is added, chosen by coupon before VIP.
            if (album.isCoupon()) {
                flags.add(1);
            } else if (DetailAlbumUtils.isVipAlbum(album)) {
                flags.add(2);
            }

            // At most one of 4 or 8 follows, and 16 is always added, so a coupon album outside
            // knowledge detail whose VIPType check fails expects {1, 8, 16}.
            if (DetailConfig.isKnowledgeDetail(intent) && DetailAlbumUtils.isVipAlbum(
                    album)) {
                flags.add(4);
            } else if (!VIPType.checkVipType("1", album)) {
                flags.add(8);
            }

            flags.add(16);
        }
        // The list is empty only when album is null, leaving the base class with no flag checker.
        if(!ListUtils.isEmpty(flags)) {
            FlagChecker flagChecker = new FlagChecker("userRightChecker", flags.toArray(new Integer[flags.size()]));
            setFlagChecker(flagChecker);
        }
    }
}
