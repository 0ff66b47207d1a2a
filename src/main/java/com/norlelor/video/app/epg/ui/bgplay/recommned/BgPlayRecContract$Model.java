package com.norlelor.video.app.epg.ui.bgplay.recommned;

import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;

import io.reactivex.Observer;

import java.util.List;

/**
 * @Package com.norlelor.video.app.epg.ui.bgplay.recommned
 * @ClassName: BgPlayRecContract$Model
 * @Description: 根据视频Id，频道Id，请求推荐节目，封装数据，结果给到{@link RecommendPresenter#loadRecProgram(String, String)}
 */
public interface BgPlayRecContract$Model {

    /**
     * @Description: 加载推荐节目
     * @param: albumId 视频id
     * @param: channelId 视频所属频道Id
     * @param: observer 回传数据集合给{@link RecommendPresenter#loadRecProgram(String, String)}
     */
    void loadRecProgram(String albumId, String channelId, Observer<List<ItemInfoModel>> observer);

    /**
     * 释放资源
     */
    void cancel();

    /**
     * The style is read when a response is converted, not when the request starts; without one,
     * every successful response converts to an empty list.
     */
    void setItemStyle(ItemStyle itemStyle);
}
