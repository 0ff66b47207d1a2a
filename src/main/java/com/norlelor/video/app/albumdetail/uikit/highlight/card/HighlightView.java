/*
 * Contract for a view that binds HighlightData, refreshes its items and accepts BlocksView layout
 * parameters.
 */
package com.norlelor.video.app.albumdetail.uikit.highlight.card;

import com.norlelor.video.component.widget.BlocksView;

public interface HighlightView {
    /**
     * 绑定数据
     */
    void bindHighlightData(HighlightData data);

    /**
     * 刷新item
     */
    void notifyDataSetChanged();

    /**
     * 设置Layout参数
     */
    void setLayoutParams(BlocksView.LayoutParams layoutParams);
}
