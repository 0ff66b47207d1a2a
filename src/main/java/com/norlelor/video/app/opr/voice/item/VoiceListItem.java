/*
 * Presenter for a playback list. bindView keeps the view, and onBind passes the tagged list and
 * the dialog request id to it; refresh and clear do nothing, and getItemView returns null.
 */
package com.norlelor.video.app.opr.voice.item;

import android.content.Context;

import com.norlelor.video.app.opr.voice.contract.PlaybackChannelPresenter;
import com.norlelor.video.app.opr.voice.contract.PlaybackChannelView;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

import java.util.List;

public class VoiceListItem extends FlaggableItem implements
        PlaybackChannelPresenter {
    private PlaybackChannelView listView;

    @Override
    public int getType() {
        return 3004;
    }

    @Override
    public void bindView(Context context, PlaybackChannelView view) {
        listView = view;
    }

    /**
     * A missing tag returns early here, like the null check in VoiceChannelItem.
     */
    @Override
    public void onBind() {
        // The raw List is forwarded untyped, so its element type is whatever was stored under the
        // "voiceInfoModels" tag.
        List pb = mItemInfoModel.getMyTags().getTag("voiceInfoModels", List.class);
        if (pb == null || pb.isEmpty()) {
            return;
        }
        String query = mItemInfoModel.getMyTags().getTag("dialogRequestId", String.class);
        // listView is set only by bindView, which must have run before this call.
        listView.setData(pb, query);
    }

    @Override
    public void refresh() {

    }


    @Override
    public void clear() {
    }

    @Override
    public FlaggableItem getItemView() {
        return null;
    }

}
