/*
 * Holds a tab's title and the CardInfoModel handed over to it, through plain getters and setters
 * that store the given references without any checks.
 */
package com.norlelor.video.lib.share.uikit2.data.data.Model;

import com.norlelor.uikit.model.CardInfoModel;

public class TabData {
    private String mTitle;

    private CardInfoModel mTransferredModel;

    public String getTitle() {
        return mTitle;
    }


    public CardInfoModel getTransferredModel() {
        return mTransferredModel;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTransferredModel(CardInfoModel transferredModel) {
        this.mTransferredModel = transferredModel;
    }
}
