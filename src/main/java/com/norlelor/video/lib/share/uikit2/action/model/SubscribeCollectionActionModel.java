/*
 * Action model for a channel label, carrying a display title and a need-to-login flag. The flag is
 * set through a constructor or the setter; the title is set only by building.
 */
package com.norlelor.video.lib.share.uikit2.action.model;

import com.norlelor.tvapi.vrs.model.ChannelLabel;
import com.norlelor.video.lib.share.album.label.AlbumChannelLabels;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;

public class SubscribeCollectionActionModel extends BaseActionModel<ChannelLabel> {
    private boolean mNeedToLogin;
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public SubscribeCollectionActionModel(boolean needToLogin) {
        super();
        mNeedToLogin = needToLogin;
    }

    public boolean isNeedToLogin() {
        return mNeedToLogin;
    }

    public void setNeedToLogin(boolean needToLogin) {
        mNeedToLogin = needToLogin;
    }

    @Override
    public BaseActionModel buildActionModel(ChannelLabel object) {
        mTitle = AlbumChannelLabels.getDisplayName(object);
        return this;
    }

    /**
     * This constructor leaves mNeedToLogin at Java's default, false.
     */
    public SubscribeCollectionActionModel(ItemDataType dataType) {
        super(dataType);
    }
}
