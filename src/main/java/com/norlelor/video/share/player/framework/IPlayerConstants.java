/*
 * Holds player constants; PlayerRate marks int rate values and is kept in source only.
 */
package com.norlelor.video.share.player.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放器常量
 */

public interface IPlayerConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerRate {
    }
}
