/*
 * Common base adding an updateTime field that starts at zero.
 */
package com.norlelor.video.lib.share.detail.data.entity;

/**
 * entity基类
 */
public class BaseEntity {

    public long updateTime = 0;
}
