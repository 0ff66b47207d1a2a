package com.norlelor.video.app.epg.ui.bgplay.recommned;

import android.support.annotation.NonNull;

import com.norlelor.uikit.model.ItemInfoModel;

import java.util.List;

/**
 * @Package com.norlelor.video.app.epg.ui.bgplay.recommned
 * @ClassName: RecommendCardCallback
 * @Description: 试看推荐功能，控件UI响应接口，负责承载推荐节目，获取推荐节目的数据
 * 1，卡片视图给RecommendPresenter回调-》检测卡片是否有效，获取已显示数据
 * 2，RecommendPresenter给卡片视图回调-》更新数据
 */
public interface RecommendCardCallback {

    /**
     * @Description:获取卡片视图已显示数据
     */
    List<ItemInfoModel> getShownItems();


    /**
     * @Description: 更新视图数据
     * @param: itemInfoModels
     */
    void setShownItems(@NonNull List<ItemInfoModel> itemInfoModels);

    /**
     * @Description: 是否当前显示激活状态
     * @return: true-激活，false-非激活
     */
    boolean isActive();
}
