/*
 * Builds the flag set that gates the resume request from the current album: the same user right
 * flags as UserRightChecker plus 128, combined into one FlagChecker instead of a nested checker.
 */
package com.norlelor.video.app.albumdetail.data.flag.checker;

import android.app.Activity;
import android.content.Intent;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.flag.FlagChecker;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ResumeLoadChecker extends RequestChecker {
    public ResumeLoadChecker(Activity activity, Checked callback) {
        super(activity, callback);
        AlbumDetailViewModel albumDetailViewModel = DetailDataManager.getViewModel(activity);
        Album album = albumDetailViewModel.getAlbum();
        List<Integer> flags = new ArrayList<>();
        if(album != null) {
            Intent intent = activity.getIntent();
            // Only one of 1 or 2 is expected: a coupon album takes 1, otherwise a VIP album takes
            // 2, and an album that is neither takes no flag here.
            if (album.isCoupon()) {
                flags.add(1);
            } else if (DetailAlbumUtils.isVipAlbum(album)) {
                flags.add(2);
            }

            // Likewise only one of 4 or 8: 4 needs both a knowledge detail intent and a VIP album,
            // else 8 is added when VIPType.checkVipType("1", album) is false.
            if (DetailConfig.isKnowledgeDetail(intent) && DetailAlbumUtils.isVipAlbum(
                    album)) {
                flags.add(4);
            } else if (!VIPType.checkVipType("1", album)) {
                flags.add(8);
            }

            flags.add(16);

            boolean isRefreshProgramTileInDetail = DetailConfig.isSingleDetail(activity.getIntent()) || album.isSourceType();
            // Both branches add 128, so it is expected for single-detail, source-type or episode
            // albums; 16 is expected whenever an album exists.
            if (isRefreshProgramTileInDetail) {
                flags.add(128);
            } else if (AlbumInfoTools.isEpisode(album)) {
                flags.add(128);
            }
        }
        if(!ListUtils.isEmpty(flags)) {
            FlagChecker flagChecker = new FlagChecker("ResumeLoadEpisodeAndUserRightRequest", flags.toArray(new Integer[flags.size()]));
            setFlagChecker(flagChecker);
        }
    }
}
