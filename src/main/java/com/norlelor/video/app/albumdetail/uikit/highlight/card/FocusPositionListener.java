package com.norlelor.video.app.albumdetail.uikit.highlight.card;

public interface FocusPositionListener {
    /**
     *  设置带有焦点得位置
     * @param position 当前得位置
     */
    void setFocusPosition(int position);
}
