/*
 * Turns a uikit card into a list of EPGData and posts it, wrapped in a DataInfo, to activity-bound
 * observers. request does the conversion synchronously on the calling thread, and observe and
 * removeObserver manage listeners on the one LiveData.
 */
package com.norlelor.video.app.albumdetail.viewmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.data.epg.DataInfo;
import com.norlelor.video.lib.share.livedata.LiveData;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class RecommendViewModel extends ViewModel {

    private LiveData<DataInfo> mRecommendedResultLiveData = new LiveData<>();

    private LiveData<DataInfo> getRecommendList() {

        return mRecommendedResultLiveData;
    }

    public boolean observe(Activity activity, Observer2<DataInfo> observer) {
        return getRecommendList().observe(activity, observer);
    }

    public void removeObserver(Observer2<DataInfo> observer) {
        getRecommendList().removeObserver(observer);
    }

    /**
     * A null card returns without posting; otherwise a result is always posted, even when no item
     * qualifies and the list is empty.
     */
    public void request(CardInfoModel cardInfoModel) {

        if (cardInfoModel == null) {
            return;
        }

        List<EPGData> epgDataList = new ArrayList<>();
        List<ItemInfoModel> itemInfoModelList = cardInfoModel.getBody().getItems();
        for (ItemInfoModel itemInfoModel : itemInfoModelList) {
            // Keeps only items whose data type is non-empty and not "cms"; each is re-serialized
            // to JSON and parsed into EPGData, so types "cms", "" and "album" keep only the third.
            if (!TextUtils.isEmpty(itemInfoModel.getData_type()) && !itemInfoModel.getData_type().equals("cms")) {
                EPGData tvData = JSON.parseObject(itemInfoModel.getData().toJSONString(), EPGData.class);
                epgDataList.add(tvData);
            }
        }

        DataInfo dataInfo = new DataInfo();
        dataInfo.success = false;//TODO: 怎么判断不成功
        dataInfo.error = null;
        dataInfo.data = epgDataList;
        getRecommendList().postValue(dataInfo);
    }

}
