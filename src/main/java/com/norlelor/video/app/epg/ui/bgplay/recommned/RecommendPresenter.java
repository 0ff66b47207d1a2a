package com.norlelor.video.app.epg.ui.bgplay.recommned;

import com.norlelor.uikit.model.ItemStyle;

/**
 * @Package com.norlelor.video.app.epg.ui.bgplay.recommned
 * @ClassName: RecommendPresenter
 * @Description: 试看的推荐控件逻辑处理层
 * 职责：
 * 1，加载推荐节目数据({@link #loadRecProgram(String, String)})
 * 2，填充数据{@link RecommendPresenter#attachView(RecommendCardCallback)}
 */
public interface RecommendPresenter {

    /**
     * @Description: 加载推荐节目
     * @param: albumId 视频Id
     * @param: channelId 视频所属频道Id
     */
    void loadRecProgram(String albumId, String channelId);


    /**
     * @Description:设置视图数据填充
     */
    void attachView(RecommendCardCallback view);

    /**
     * 释放资源
     */
    void cancel();

    /**
     * The style is handed to the model before each load, so it must be set before loadRecProgram
     * is called.
     */
    void setItemStyle(ItemStyle scaleItemStyle);
}
