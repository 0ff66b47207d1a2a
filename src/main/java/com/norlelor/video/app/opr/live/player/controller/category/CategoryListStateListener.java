package com.norlelor.video.app.opr.live.player.controller.category;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

/**
 * @Description 类别列表状态监听
 */
public interface CategoryListStateListener {

    /**
     * 类别列表加载完成
     */
    void onCategoryListLoaded(LiveCategory defaultCategory);

    /**
     * 点击类别列表项
     */
    void onClickCategoryListItem();

    /**
     * 选中类别列表项改变
     */
    void onSelectedCategoryChanged(LiveCategory selectedCategory);
}
