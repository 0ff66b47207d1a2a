/*
 * Carries one loaded page's model with its page number, request time and first and last card
 * indexes; toString prints all of these except the model.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import com.norlelor.uikit.model.PageInfoModel;

class CisPage {
    int firstCardIndex;
    int lastCardIndex;
    PageInfoModel pageModel;
    int pageNo;
    long requestTime;

    @Override
    public String toString() {
        return "CisPage{pageNo=" + this.pageNo + ", firstCardIndex=" + this.firstCardIndex + ", requestTime=" + this.requestTime + ", lastCardIndex=" + this.lastCardIndex + '}';
    }
}
