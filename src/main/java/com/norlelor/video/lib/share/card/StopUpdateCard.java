/*
 * Column-group card that, on every stop, binds carousel history into its current model and, when
 * it has a parent, asks the parent to update with that model.
 */
package com.norlelor.video.lib.share.card;

import com.norlelor.video.lib.share.album.label.CardInfoBuildTool;

/**
 * @Description 停止时保存并刷新卡片数据的卡片
 */
public class StopUpdateCard extends ColumnGroupCard {

    /**
     * 停止时保存卡片数据并刷新
     */
    @Override
    public void onStop() {
        super.onStop();
        saveAndRefresh();
    }

    void saveAndRefresh() {
        CardInfoBuildTool.bindCarouselHistory(getModel());
        if (getParent() != null) {
            getParent().updateCardModel(getModel());
        }
    }
}
