/*
 * Kinds of item cloud view; DEFAULT is the sole constant.
 */
package com.norlelor.video.app.epg.home.component.item.widget;

public enum ItemCloudViewType {
    DEFAULT
}
