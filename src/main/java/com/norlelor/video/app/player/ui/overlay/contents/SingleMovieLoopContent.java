/*
 * Provides one on/off settings row that holds a single loop flag and exposes it through a reused
 * ComSettingDataModel. getSettingModel builds the model on its first call and copies the flag into
 * it on every call. onItemClick flips the flag, writes it back into the clicked model and reports
 * the new value to the registered item listener. setItemListener must be called first, because
 * clicks are ignored while no listener is set.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * The content data is typed as a list of booleans and the selection as one Boolean, but no list
 * data or index callback is kept; getContentData and getWaterFallItem return null.
 */
public class SingleMovieLoopContent extends BaseContent<List<Boolean>, Boolean> implements ComSettingItem {
    private ContentView2.ItemListener listener;
    private ComSettingDataModel dataModel;

    /**
     * Seeded by the constructor, flipped on each click that reaches a listener, and copied into
     * the model's isSelected.
     */
    private boolean singleLoopEnabled;

    private RelativeLayout rootLayout;
    /**
     * The hex hash code in the tag tells the log lines of separate instances apart.
     */
    private String tag = "Player/Ui/SingleMovieLoopContent@" + Integer.toHexString(hashCode());

    public SingleMovieLoopContent(Context context, PlayerParams playerParams, String s, boolean singleLoopEnabled) {
        super(context, playerParams);
        // The context must implement IPingbackContext, or this cast throws ClassCastException.
        IPingbackContext pingbackContext = (IPingbackContext) context;
        this.singleLoopEnabled = singleLoopEnabled;
    }

    @Override
    public void setItemListener(ContentView2.ItemListener<Boolean> listener) {
        this.listener = listener;
    }

    @Override
    public ComSettingDataModel getSettingModel(CommonSettingContent.ContentType type) {
        LogUtils.d(tag, "getDataModel");
        // The model is built once and reused, so id and name are set a single time; isSelected and
        // cornerType are refreshed on every call, and the type argument is not read.
        if (dataModel == null) {
            dataModel = new ComSettingDataModel();
            dataModel.id = 19;
            dataModel.name = ResourceUtil.getStr(R.string.player_tip_single_movie_loop_button);
        }
        dataModel.isSelected = singleLoopEnabled;
        dataModel.cornerType = ComSettingDataModel.CornerType.NULL;
        return dataModel;
    }

    @Override
    public boolean onItemClick(ComSettingDataModel comSettingDataModel) {
        LogUtils.d(tag, "onClick()" + comSettingDataModel);
        if (comSettingDataModel == null) {
            return false;
        }
        if (listener != null) {
            LogUtils.d(tag, "mSingleMovieLoopLayout click:");
            // The flag changes only when a listener exists. For example, false becomes true, the
            // model's isSelected becomes true, and the listener receives true with index 0.
            singleLoopEnabled = !singleLoopEnabled;
            if (comSettingDataModel.cornerType != ComSettingDataModel.CornerType.NULL) {
                comSettingDataModel.cornerType = ComSettingDataModel.CornerType.NULL;
            }
            comSettingDataModel.isSelected = singleLoopEnabled;
            listener.onItemClick(comSettingDataModel.isSelected, 0);
        }
        // Returns false on every path, including clicks that were handled.
        return false;
    }

    @Override
    public ContentView2.ItemListener<Boolean> getItemListener() {
        return listener;
    }

    @Override
    public View getFocusableView() {
        return rootLayout;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void hide(boolean unClick) {
        LogUtils.d(tag, "onHide");
        // rootLayout is never assigned in this class, so it is only hidden when it has been set.
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    public void updateSingleMovieLoopSwitch(boolean enable) {
        LogUtils.d(tag, "updateSingleMovieLoopSwitch( "+enable+" )");
    }
        @Override
        public void setSelection(Boolean enable) {
            // Passing a null Boolean here throws NullPointerException when it is unboxed for the
            // boolean parameter.
            updateSingleMovieLoopSwitch(enable);
    }

    @Override
    public void show() {
        LogUtils.d(tag, "onShow");
        super.show();
    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        return null;
    }

    @Override
    public void setCallback(IndexCallback callback) {

    }

    @Override
    public List<Boolean> getContentData() {
        return null;
    }

    @Override
    public void setData(List<Boolean> data2) {

    }
}
