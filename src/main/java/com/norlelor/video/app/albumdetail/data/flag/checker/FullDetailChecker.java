/*
 * Gates the full detail request on flags 64, 256 and, for single-detail, source-type or episode
 * albums, 128. Flags owned by a nested UserRightChecker go to it, and when that checker completes
 * it feeds 256 back here, so the caller's callback can fire as soon as 64 and any expected 128 are
 * also in.
 */
package com.norlelor.video.app.albumdetail.data.flag.checker;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.flag.FlagChecker;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class FullDetailChecker extends RequestChecker {
    private UserRightChecker userRightChecker;
    public FullDetailChecker(Activity activity, Checked callback) {
        super(activity, callback);
        AlbumDetailViewModel albumDetailViewModel = DetailDataManager.getViewModel(activity);
        Album album = albumDetailViewModel.getAlbum();
        List<Integer> flags = new ArrayList<>();
        // With no album no flag checker is installed, so check always passes and complete never
        // fires the callback.
        if(album != null){
            flags.add(64);

            boolean isRefreshProgramTileInDetail = DetailConfig.isSingleDetail(activity.getIntent()) || album.isSourceType();
            if (isRefreshProgramTileInDetail) {
                flags.add(128);
            } else if (AlbumInfoTools.isEpisode(album)) {
                flags.add(128);
            }

            flags.add(256);
        }
        if(!ListUtils.isEmpty(flags)){
            FlagChecker flagChecker = new FlagChecker("FullDetailInfoChecker", flags.toArray(new Integer[flags.size()]));
            setFlagChecker(flagChecker);
        }

        // user right flags are tracked by a nested checker and reported as flag 256
        userRightChecker = new UserRightChecker(activity, new Checked() {
            @Override
            public void onShow() {
                // 256 is not a user right flag, so check(256) goes to the outer set.
                if(check(256)){
                    complete(256);
                }
            }
        });
    }

    @Override
    public boolean check(int flag) {
        boolean ret = false;
        // A user right flag becomes 256 only once the nested checker has all its flags; until then
        // it is recorded there, and the outer check, which does not expect it, just reports the
        // outer state.
        if (userRightChecker.hasFlag(flag) && userRightChecker.check(flag)) {
            ret = super.check(256);
        } else{
            ret = super.check(flag);
        }
        return ret;
    }

    @Override
    public void complete(int flag) {
        if (userRightChecker.hasFlag(flag)) {
            userRightChecker.complete(flag);
        } else{
            super.complete(flag);
        }
    }
}
