package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

import android.content.Context;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;

import java.util.List;

/**
 * Description: ToB定制的数据监听器，External
 */
public interface ToBDataListener {

    /**
     * 从接口获取数据源
     *
     * @param iDatas01
     */
    void onDataLoaded(Context context, List<IData> iDatas01);

    /**
     * tags 更新
     *
     * @param tags
     */
    void onTagsUpdated(List<Tag> tags);

    /**
     * tab page UI渲染完成
     *
     * @param uiKitEngine acture the uiKitEngine
     * @param pageInfoModel
     */
    void onPageReady(Context context, UIKitEngine uiKitEngine, PageInfoModel pageInfoModel);

    /**
     * 单个Item发生变化
     *
     * @param iDatas Items
     */
    void onItemsChanged(Context context, IData iData, List<IData> iDatas);
}
