/*
 * Presenter for the top title. onBind reads the title string from the "voiceInfoModels" tag, keeps
 * it in a field and passes it to the view set by bindView, which must have run first.
 */
package com.norlelor.video.app.opr.voice.item;

import android.content.Context;

import com.norlelor.video.app.opr.voice.contract.TitlePresenter;
import com.norlelor.video.app.opr.voice.contract.TitleView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

public class VoiceTopTitleItem extends FlaggableItem implements TitlePresenter {
    private TitleView titleView;
    String title;
    private String tag = "VoiceTopTitleItem";

    public VoiceTopTitleItem() {
        // The identity hash suffix tells instances apart in logs.
        tag = tag + "@" + Integer.toHexString(hashCode());
    }

    @Override
    public void onBind() {
         title =  mItemInfoModel.getMyTags().getTag("voiceInfoModels", String.class);
        titleView.setData(title);
        LogUtils.d(tag, "onBind>mTopTile", title);
    }

    @Override
    public void bindView(Context context, TitleView view) {
        titleView = view;
    }

    @Override
    public int getType() {
        return 3009;
    }
}
