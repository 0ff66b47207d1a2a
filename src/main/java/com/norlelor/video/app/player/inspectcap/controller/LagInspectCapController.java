/*
 * Runs a playback check for the single feature "vodH211" on top of the base inspect controller,
 * which owns the status, views, player and item list used here. The item is created only when the
 * default capability for that feature is 0 and the item has at least one inspect method. Each
 * status gets its own title, subtitle and button texts, and playback starts from fixed bitstream
 * parameters with a tv id taken from the dynamic config. The user's verdict is recorded through
 * onOkClick or onErrorClick, which update the item, the capability config and the callback before
 * showing the finish view.
 */
package com.norlelor.video.app.player.inspectcap.controller;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.app.player.inspectcap.InspectCapCallback;
import com.norlelor.video.app.player.inspectcap.InspectCapConfig;
import com.norlelor.video.app.player.inspectcap.InspectCapItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class LagInspectCapController extends BaseInspectCapController {
    private static final String TAG = "player/InspectLagController";

    public LagInspectCapController(Context context, ViewGroup parentView, InspectCapCallback listener,
            Intent mIntent) {
        super(context, parentView, listener, mIntent);
    }

    /**
     * Fails only when some item has status -1, which onErrorClick sets once an item has no inspect
     * methods left. Items at any other status, including ones not yet inspected, still count as
     * success, and an empty list gives true. For example, statuses [1, -1] give false, while [1,
     * 0] give true.
     */
    private boolean isInspectSuccess() {
        boolean isSuccess = true;

        for (int i = 0; i < inspectItems.size(); i++) {
            if (inspectItems.get(i).getStatus() == -1) {
                isSuccess = false;
            }
        }

        LogUtils.d(TAG, "isSuccess = ", isSuccess);

        return isSuccess;
    }

    @Override
    void resetViews() {
        // Each case changes only the views whose text differs in that status, so the title set in
        // IDLE stays in place through the later statuses.
        switch (status) {
            case IDLE:
                titleView.setText(R.string.player_inspect_lag);
                subTitleView.setText(R.string.player_inspect_lag_sub_title);
                break;
            case INSPECTING:
                subTitleView.setText(R.string.player_inspect_lag_inspecting_remind);
                break;
            case CHOOSE:
                subTitleView.setText(R.string.player_inspect_lag_choose_remind);
                break;
            case BACK:
                subTitleView.setText(R.string.player_inspect_lag_back_remind);
                quitBtn.setText(R.string.player_inspect_lag_quit);
                continueBtn.setText(R.string.player_inspect_lag_continue);
                break;
            case FINISH:
                // The result is re-derived from the item statuses each time FINISH is drawn, not
                // passed in from showFinishView.
                if (isInspectSuccess()) {
                    if (isPlayerSource()) {
                        finishBtn.setText(R.string.player_inspect_lag_player_success_left_btn_name);
                    } else {
                        finishBtn.setText(R.string.player_inspect_lag_lab_success_left_btn_name);
                    }
                    subTitleView.setText(R.string.player_inspect_lag_success_title);
                } else {
                    if (isPlayerSource()) {
                        finishBtn.setText(R.string.player_inspect_lag_player_success_left_btn_name);
                    } else {
                        finishBtn.setText(R.string.player_inspect_lag_fail_left_btn_name);
                    }
                    reInspectBtn.setText(R.string.player_inspect_lag_fail_right_btn_name);
                    subTitleView.setText(R.string.player_inspect_lag_fail_title);
                }
                break;
            case EMPTY_ITEM:
                // The empty-item reminder and the lag title are joined with no separator between
                // them.
                StringBuilder sb = new StringBuilder();
                sb.append(context.getString(R.string.player_inspect_item_empty_remind));
                sb.append(context.getString(R.string.player_inspect_lag));
                subTitleView.setText(sb.toString());
                break;
        }
    }

    @Override
    void initData() {
        List<InspectCapItem> items = new ArrayList<>();
        // Any other value of the default capability leaves the list empty. An item with no inspect
        // methods is dropped, because both click handlers take methods from it.
        if (PlayerCapabilityManager.getInstance().getDefaultCapability("vodH211") == 0){
            final InspectCapItem item = createInspectItem("vodH211");
            if (item.hasInspectMethods()) {
                items.add(item);
            }
        }
        // The list is replaced rather than appended to, so calling initData again does not
        // duplicate items.
        inspectItems = items;
    }

    @Override
    void initPresenter() {
        // Do nothing
    }

    @Override
    Parameter createParameter() {
        Parameter paramBuilder = Parameter.createInstance();
        int definition = 5;
        paramBuilder.setInt32("i_customer_bitstream_definition", definition);
        paramBuilder.setInt32("i_customer_bitstream_codectype", 1);
        paramBuilder.setInt32("i_customer_bitstream_audiotype", 0);
        paramBuilder.setInt32("i_customer_bitstream_drtype", 0);
        paramBuilder.setInt32("i_customer_bitstream_fr", 25);
        return paramBuilder;
    }

    @Override
    String getTvId() {
        return InspectCapConfig.getDynamicValue(getFeatureKey());
    }

    @Override
    void onPlayStarted(boolean isFirstStart) {
        // Do nothing
    }

    @Override
    void onErrorClick() {
        InspectCapItem item = getCurrentItem();
        if (item != null) {
            // The method just tried is polled before checking what remains. With two methods, the
            // first error retries with the second, and the second error ends the check as failed.
            int inspectMethod = item.pollInspectMethod();
            if (item.hasInspectMethods()) {
                reInspect(false);
            } else {
                // The status is set to -1 before showFinishView, so isInspectSuccess reports
                // failure when the FINISH texts are chosen.
                item.setStatus(-1);
                item.setHasInspected(true);
                updateCapabilityConfig(-1, item.getFeature(), inspectMethod);
                callback.putBooleanExtra(item.getFeature(), false);
                callback.finishWithResult(getFeatureKey(), false);
                showFinishView(false);
            }
        }
    }

    @Override
    void onOkClick() {
        LogUtils.d(TAG, "inspectSuccess size = ", inspectItems.size());

        InspectCapItem item = getCurrentItem();
        if (item != null) {
            // Failed methods were polled off earlier, so the first method left is the one that
            // just passed, and it is the one written to the config.
            int inspectMethod = item.getFirstInspectMethod();
            item.setStatus(1);
            item.setHasInspected(true);
            updateCapabilityConfig(1, item.getFeature(), inspectMethod);
            // The extra is written as true on success, matching the result passed to
            // finishWithResult.
            callback.putBooleanExtra(item.getFeature(), true);
            callback.finishWithResult(getFeatureKey(), true);
            showFinishView(true);
        }
    }

    @Override
    boolean shouldRecordHistory() {
        // This check never records history.
        return false;
    }

    @Override
    String getFeatureKey() {
        // The same key is used for the capability lookup in initData, the dynamic tv id and the
        // finishWithResult call.
        return "vodH211";
    }

}
