/*
 * Base for ad action models: building first converts the input through the subclass's
 * prepareAdData, keeps the result, then continues with the parent build. Clicks do nothing at this
 * level.
 */
package com.norlelor.video.lib.share.uikit2.action.model;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.uikit2.action.data.CommonAdData;

public abstract class AdBaseActionModel<T> extends BaseActionModel<T> {
    private CommonAdData mCommonAdData;

    public AdBaseActionModel(ItemDataType dataType) {
        super(dataType);
    }

    abstract CommonAdData prepareAdData(T data);

    @Override
    public BaseActionModel buildActionModel(T data) {
        // This must run before super.buildActionModel. getCommonAdData returns null until a build
        // has happened.
        mCommonAdData = prepareAdData(data);
        return super.buildActionModel(data);

    }

    @Override
    public void onItemClick(Context context) {

    }

    public CommonAdData getCommonAdData() {
        return mCommonAdData;
    }
}
