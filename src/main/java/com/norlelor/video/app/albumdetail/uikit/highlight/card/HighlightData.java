package com.norlelor.video.app.albumdetail.uikit.highlight.card;

/**
 * 数据接口
 */

public interface HighlightData {
}
