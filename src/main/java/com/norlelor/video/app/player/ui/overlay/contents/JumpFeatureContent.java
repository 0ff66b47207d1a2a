/*
 * Supplies a menu setting entry whose label depends on the jump type computed from the current
 * video and source type. Callers must set the current video before the first getSettingModel call,
 * because the label is fixed at that point. They must set the feature video before a click,
 * because onItemClick hands that video to the item listener. The view, data and selection methods
 * are no-ops or return null.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;

import com.norlelor.video.app.player.common.JumpTypeKeys;
import com.norlelor.video.app.player.ui.overlay.contents.ContentView2.ItemListener;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.app.player.utils.PlayerJumpUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;

import java.util.List;

public class JumpFeatureContent extends BaseContent<List<Boolean>, Boolean> implements ComSettingItem {
    private IVideo currentVideo;
    private IVideo featureVideo;
    private ItemListener listener;
    private SourceType sourceType;
    private final String tag = "JumpFeatureContent@" + Integer.toHexString(hashCode());
    private ComSettingDataModel settingModel;

    public JumpFeatureContent(Context context, PlayerParams playerParams, SourceType sourceType) {
        super(context, playerParams);
        this.sourceType = sourceType;
    }

    /**
     * Maps the jump type to a title key. Any type other than album or episode gives null, which
     * then becomes the model name.
     */
    private String getJumpKey() {
        switch (PlayerJumpUtils.getJumpFeatureType(this.currentVideo, this.sourceType)) {
            case JUMP_ALBUM:
                return JumpTypeKeys.JUMP_ALBUM_TITLE;
            case JUMP_EPISODE:
                return JumpTypeKeys.JUMP_EPISODE_TITLE;
            default:
                return null;
        }
    }

    @Override
    public void setItemListener(ItemListener<Boolean> listener) {
        this.listener = listener;
    }

    @Override
    public ComSettingDataModel getSettingModel(CommonSettingContent.ContentType contentType) {
        // Id and name are set only when the model is first built, so a later change of current
        // video does not relabel the entry. Selection and corner type are reset on every call.
        if (this.settingModel == null) {
            this.settingModel = new ComSettingDataModel();
            this.settingModel.id = 36;
            this.settingModel.name = getJumpKey();
        }
        this.settingModel.isSelected = false;
        this.settingModel.cornerType = ComSettingDataModel.CornerType.NULL;
        return this.settingModel;
    }

    @Override
    public boolean onItemClick(ComSettingDataModel dataModel) {
        // Passes the feature video with index 0 to the listener. False is returned whether or not
        // a listener is set.
        if (this.listener != null) {
            this.listener.onItemClick(this.featureVideo, 0);
            return false;
        }
        return false;
    }

    @Override
    public ItemListener<Boolean> getItemListener() {
        return this.listener;
    }

    public void setCurrentVideo(IVideo currentVideo) {
        this.currentVideo = currentVideo;
    }

    public void setFeatureVideo(IVideo featureVideo) {
        LogUtils.d(this.tag, "setFeatureVideo featureVideo = ", featureVideo);
        this.featureVideo = featureVideo;
    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        return null;
    }

    @Override
    public void setCallback(IndexCallback callback) {
    }

    @Override
    public View getFocusableView() {
        return null;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public List<Boolean> getContentData() {
        return null;
    }

    @Override
    public void setData(List<Boolean> data) {
    }

    @Override
    public void setSelection(Boolean selection) {
    }
}
