package com.norlelor.video.lib.share.sdk.player.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频停止模式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoStopMode {
}
