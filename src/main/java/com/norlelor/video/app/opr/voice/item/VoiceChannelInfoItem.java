/*
 * Presenter for a single channel record. onBind reads the ChannelInfoModel and the dialog request
 * id from the item's tags and passes both to the view stored by bindView, so bindView must run
 * before onBind.
 */
package com.norlelor.video.app.opr.voice.item;

import android.content.Context;

import com.norlelor.video.app.opr.voice.contract.ChannelPresenter;
import com.norlelor.video.app.opr.voice.contract.ChannelView;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.voice.data.model.ChannelInfoModel;

public class VoiceChannelInfoItem extends FlaggableItem implements ChannelPresenter {

    private ChannelView view;

    @Override
    public void onBind() {
        ChannelInfoModel infoModel = mItemInfoModel.getMyTags().getTag("voiceInfoModels", ChannelInfoModel.class);
        // Without a "voiceInfoModels" tag, the view is left untouched.
        if (infoModel == null) {
            return;
        }
        String dialogRequestId = mItemInfoModel.getMyTags().getTag("dialogRequestId", String.class);
        view.setData(infoModel, dialogRequestId);
    }

    @Override
    public void bindView(Context context, ChannelView view) {
        this.view = view;
    }

    @Override
    public void clear() {

    }

    @Override
    public int getType() {
        return 3006;
    }

    @Override
    public FlaggableItem getItemView() {
        // Offers no item view; callers receive null.
        return null;
    }

    @Override
    public void refresh() {

    }
}
