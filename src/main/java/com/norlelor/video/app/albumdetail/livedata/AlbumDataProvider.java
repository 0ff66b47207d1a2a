/*
 * Gives a caller's Observer2 the album detail data by subscribing it to the activity-scoped live
 * data held by DetailDataManager, with the activity as lifecycle owner. Both load methods use the
 * same guard order: a null activity, or one that ActivityStateUtils reports as finished or
 * destroyed, gets an immediate onChanged(null) and no subscription is made.
 */
package com.norlelor.video.app.albumdetail.livedata;

import android.app.Activity;

import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.util.ActivityStateUtils;
import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.data.epg.DataInfo;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.livedata.Observer2;

public class AlbumDataProvider implements InfoProvider {

    private Activity activity;

    public AlbumDataProvider(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void loadDataInfo(Observer2<DataInfo> observer) {
        if(activity ==null){
            observer.onChanged(null);
            return;
        }
        if(ActivityStateUtils.isFinishedOrDestroyed(activity)){
            observer.onChanged(null);
            return;
        }

        // observe returns false when the live data did not accept the subscription. Only then is
        // null pushed, and only when an observer was passed.
        boolean isObserve = DetailDataManager.getDataInfoLiveData(activity).observe(activity, observer);
        if(!isObserve&&observer!=null){
            observer.onChanged(null);
        }
    }

    @Override
    public void loadDataBundle(Observer2<AlbumInfoResult> observer) {

        if(activity ==null){
            observer.onChanged(null);
            return;
        }
        if(ActivityStateUtils.isFinishedOrDestroyed(activity)){
            observer.onChanged(null);
            return;
        }

        boolean isObserve = DetailDataManager.getAlbumInfoResultLiveData(activity).observe(activity, observer);
        if(!isObserve&&observer!=null){
            observer.onChanged(null);
        }
    }

}
