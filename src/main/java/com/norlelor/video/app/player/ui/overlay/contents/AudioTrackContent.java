/*
 * Represents the audio-track setting as a single row in a shared settings list, not as a panel of
 * its own. getSettingModel creates one ComSettingDataModel on first use and reuses it. On each
 * call it sets the row name from the current language, or from the constructor title when no
 * language is set, and it may mark the row with the NEW corner. updateTitle records a new language
 * and, if the model already exists, rewrites the same fields in place. A click forwards index 27
 * to the callback registered through setCallback. The list data and selection passed to setData
 * and setSelection are only logged.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlelor.sdk.player.ILanguage;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.List;
import java.util.Map;

public class AudioTrackContent extends BaseContent<List<Boolean>, Boolean> implements ComSettingItem{
    private final String logTag = "Player/Ui/AudioTrackBtnContent@" + Integer.toHexString(hashCode());
    private ComSettingDataModel dataModel;
    private String title;
    private ILanguage curLanguage;
    private RelativeLayout contentLayout;
    /**
     * Stored and returned by getItemListener. onItemClick only writes it to the log and does not
     * call it.
     */
    private ContentView2.ItemListener itemListener;
    /**
     * Receives the index when the row is clicked. While it is null, clicks have no effect.
     */
    private IndexCallback clickListener;

    public AudioTrackContent(Context context, PlayerParams params, String title) {
        super(context, params);
        this.title = title;
        LogUtils.d(logTag, new Object[]{"AudioTrackBtnContent mTitle=", title, this});
    }

    @Override
    public void setItemListener(ContentView2.ItemListener<Boolean> itemListener) {
        LogUtils.d(this.logTag, new Object[]{"setItemListener ", this});
        this.itemListener = itemListener;
    }

    @Override
    public ComSettingDataModel getSettingModel(CommonSettingContent.ContentType itemId) {
        if(dataModel == null) {
            dataModel = new ComSettingDataModel();
            dataModel.id = 26;
        }
        if(curLanguage != null) {
            // For a language named "English", the row name becomes "English" followed by the
            // audio-track suffix string.
            dataModel.name = curLanguage.getLanguageName() + ResourceUtil.getStr(R.string.definition_postfix_audio_track);
        }else{
            dataModel.name = title;
        }

        // This path only ever sets NEW and never resets the corner to NULL. Once NEW has been set,
        // it stays until updateTitle runs with a non-null language while the setting is off.
        if(PlayerSettingConfig.isAudioTrackNew()) {
            dataModel.cornerType = ComSettingDataModel.CornerType.NEW;
        }
        dataModel.isSelected = true;
        return dataModel;
    }

    @Override
    public boolean onItemClick(ComSettingDataModel clickedItemT) {
        LogUtils.d(this.logTag, "onClick()"+this.itemListener);
        if(clickListener != null ) {
            clickListener.onIndexChanged(27);
        }
        return false;
    }

    @Override
    public void setCallback(IndexCallback itemSelectedListener) {
        clickListener = itemSelectedListener;
    }

    @Override
    public ContentView2.ItemListener<Boolean> getItemListener() {
        return this.itemListener;
    }

    @Override
    public View getFocusableView() {
        return contentLayout;
    }

    @Override
    public View getView() {
        return this.contentLayout;
    }

    @Override
    public void hide(boolean isHideAll) {
        LogUtils.d(this.logTag, "onHide");
        // Nothing to hide while contentLayout is null.
        if (this.contentLayout != null) {
            // Only hides the layout. The settings model and the current language are kept.
            this.contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setExtras(Map<String, String> extras) {
    }

    @Override
    public void setData(List<Boolean> audioTrackDatas) {
        LogUtils.d(this.logTag, "setData");
    }

    @Override
    public void setSelection(Boolean curSelectData) {
        LogUtils.d(this.logTag, "setSelection");
    }

    /**
     * A null language clears curLanguage but leaves any existing model untouched. The next
     * getSettingModel call then falls back to the title.
     */
    public void updateTitle(ILanguage language) {
        LogUtils.d(this.logTag, new Object[]{"updateTitle curLanguage=", language});
        this.curLanguage = language;
        if(dataModel != null && language != null) {
            dataModel.name = this.curLanguage.getLanguageName() + ResourceUtil.getStr(R.string.definition_postfix_audio_track);
            if(PlayerSettingConfig.isAudioTrackNew()) {
                dataModel.cornerType = ComSettingDataModel.CornerType.NEW;
            }else{
                dataModel.cornerType = ComSettingDataModel.CornerType.NULL;
            }
        }
    }

    @Override
    public void show() {
        LogUtils.d(this.logTag, "onShow");
        // BaseContent.show does nothing, so showing this content only adds a log line.
        super.show();
    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        // Callers receive null for both the waterfall item and the content data.
        return null;
    }

    @Override
    public List<Boolean> getContentData() {
        return null;
    }
}
