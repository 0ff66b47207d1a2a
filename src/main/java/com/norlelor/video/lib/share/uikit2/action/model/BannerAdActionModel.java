/*
 * Banner ads reach CommonAdData through CommonAdData.convertBannerAdModel. AdBaseActionModel
 * stores that result while building, so this class adds only the conversion step.
 */
package com.norlelor.video.lib.share.uikit2.action.model;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.uikit2.action.data.CommonAdData;
import com.norlelor.video.lib.share.uikit2.loader.data.BannerAd;

public class BannerAdActionModel extends AdBaseActionModel<BannerAd> {

    public BannerAdActionModel(ItemDataType dataType) {
        super(dataType);
    }

    @Override
    CommonAdData prepareAdData(BannerAd data) {
        return CommonAdData.convertBannerAdModel(data);
    }
}
