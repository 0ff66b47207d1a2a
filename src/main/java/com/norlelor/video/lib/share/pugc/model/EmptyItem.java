package com.norlelor.video.lib.share.pugc.model;

/**
 * 接口标记，用于标记一些空的Model
 *
 */
public interface EmptyItem {
}
