package com.norlelor.video.app.epg.ui.bgplay;

import com.norlelor.video.lib.share.card.contract.Showable;

/**
 * 后台播放控制接口
 */
public interface BgPlayListener extends Showable {

}
