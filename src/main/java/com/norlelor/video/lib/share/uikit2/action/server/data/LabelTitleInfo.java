/*
 * Result of parseLabelInfo: a display title and the qipu id as text.
 */
package com.norlelor.video.lib.share.uikit2.action.server.data;

public class LabelTitleInfo {
    public String title;
    public String qipuId;
}
