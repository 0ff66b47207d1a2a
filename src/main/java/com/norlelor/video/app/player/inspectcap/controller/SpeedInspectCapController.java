/*
 * Runs a speed-playback check that behaves differently when opened from the player page
 * (isPlayerSource) than from other sources. initData picks the item from the default or hybrid
 * capability values and from the saved results. startInspect and onPlayStarted apply lab rate 150,
 * with speedChangePending deferring it until playback has started. onErrorClick retries while
 * inspect methods remain and otherwise records failure. onOkClick either starts a second countdown
 * for a "PumaPlayer" item or writes success for both features and finishes for a "SpeedPlayback"
 * item.
 */
package com.norlelor.video.app.player.inspectcap.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.app.player.inspectcap.InspectCapCallback;
import com.norlelor.video.app.player.inspectcap.InspectCapConfig;
import com.norlelor.video.app.player.inspectcap.InspectCapItem;
import com.norlelor.video.app.player.inspectcap.InspectCapPreference;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class SpeedInspectCapController extends BaseInspectCapController {
    private static final String TAG = "player/InspectSpeedController";

    // Set when the rate could not be applied yet because the player was not playing
    private boolean speedChangePending = false;

    public SpeedInspectCapController(Context context, ViewGroup parentView,
            InspectCapCallback listener, Intent mIntent) {
        super(context, parentView, listener, mIntent);
    }

    /**
     * This is stricter than a failure scan: any status other than 1, including an item not yet
     * inspected, makes it false. An empty list still gives true.
     */
    private boolean isAllSucceeded() {
        boolean isSuccess = true;

        for (int i = 0; i < inspectItems.size(); i++) {
            if (inspectItems.get(i).getStatus() != 1) {
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    @Override
    protected void startInspect() {
        // The base setup runs first and the rate is applied after it. If the player is missing or
        // not playing, onPlayStarted applies the rate later. Outside the player source nothing
        // happens here, and onPlayStarted sets the rate on the first start instead.
        super.startInspect();
        if (isPlayerSource()) {
            if (player == null || !player.isPlaying()) {
                speedChangePending = true;
            } else {
                player.setLabRate(150);
            }
        }
    }

    @Override
    void resetViews() {
        switch (status) {
            case IDLE:
                titleView.setText(R.string.player_inspect_speed);
                if (isPlayerSource()) {
                    subTitleView.setText(R.string.player_inspect_speed_idle_sub_from_player);
                    startBtn.setText(R.string.player_inspect_speed_start_inspect_from_player);
                } else {
                    subTitleView.setText(R.string.player_inspect_speed_idle_sub);
                }
                break;
            case INSPECTING:
                // With several items, n is the 1-based index of the first item not yet inspected.
                // Items [done, pending, pending] show "(2/3)", and if every item is inspected
                // currentItem stays 0 and shows "(1/3)". A single item shows the plain title.
                int itemSize = inspectItems.size();

                int currentItem = 0;
                if (itemSize > 1) {
                    for (int i = 0; i < itemSize; i++) {
                        if (!inspectItems.get(i).hasInspected()) {
                            currentItem = i;
                            break;
                        }
                    }
                    titleView.setText(context.getResources().getString(R.string.player_inspect_speed)
                            + "(" + (currentItem + 1) + "/" + itemSize + ")");
                } else {
                    titleView.setText(R.string.player_inspect_speed);
                }
                subTitleView.setText(R.string.player_inspect_speed_inspecting_sub);
                break;
            case CHOOSE:
                subTitleView.setText(R.string.player_inspect_speed_result_sub);
                break;
            case BACK:
                subTitleView.setText(R.string.player_inspect_bitstream_back_remind);
                break;
            case FINISH:
                // On failure only the subtitle changes, and the finish button keeps its earlier
                // text.
                if (isAllSucceeded()) {
                    if (isPlayerSource()) {
                        finishBtn.setText(R.string.player_inspect_continue_play);
                    } else {
                        finishBtn.setText(R.string.player_inspect_finish);
                    }
                    subTitleView.setText(R.string.player_inspect_speed_success_remind);
                } else {
                    subTitleView.setText(R.string.player_inspect_speed_fail_remind);
                }
                break;
            case EMPTY_ITEM:
                StringBuilder sb = new StringBuilder();
                sb.append(context.getString(R.string.player_inspect_item_empty_remind));
                sb.append(context.getString(R.string.player_inspect_speed));
                subTitleView.setText(sb.toString());
                break;
        }
    }

    @Override
    void initData() {
        List<InspectCapItem> items = new ArrayList<>();

        if (!isPlayerSource()) {
            LogUtils.d(TAG, "puma default capability = ",
                    PlayerCapabilityManager.getInstance().getDefaultCapability("PumaPlayer"),
                    "puma inspect result = ",
                    InspectCapPreference.getSaveResult(context, "PumaPlayer"));
            LogUtils.d(TAG, "speed default capability = ",
                    PlayerCapabilityManager.getInstance().getDefaultCapability("SpeedPlayback"),
                    "speed inspect result = ",
                    InspectCapPreference.getSaveResult(context, "SpeedPlayback"));
            // The outer test passes if either feature has default 0 and saved 0, but only the
            // SpeedPlayback pair adds an item. For example, Puma 0/0 with Speed 0/1 passes the
            // outer test, fails the inner one and leaves the list empty. Puma default 1 with Speed
            // 0/1 goes to the else branch, which adds SpeedPlayback because that branch checks
            // only its default.
            if ((PlayerCapabilityManager.getInstance().getDefaultCapability("PumaPlayer") == 0
                    && InspectCapPreference.getSaveResult(context,
                    "PumaPlayer") == 0)
                    || (PlayerCapabilityManager.getInstance().getDefaultCapability("SpeedPlayback") == 0
                    && InspectCapPreference.getSaveResult(context,
                    "SpeedPlayback") == 0)) {
                if ((PlayerCapabilityManager.getInstance().getDefaultCapability("SpeedPlayback") == 0
                        && InspectCapPreference.getSaveResult(context,
                        "SpeedPlayback") == 0)) {
                    InspectCapItem item = createInspectItem("SpeedPlayback");
                    if (item.hasInspectMethods()) {
                        items.add(item);
                    }
                }
            } else {
                if (PlayerCapabilityManager.getInstance().getDefaultCapability("SpeedPlayback") == 0) {
                    InspectCapItem item = createInspectItem("SpeedPlayback");
                    if (item.hasInspectMethods()) {
                        items.add(item);
                    }
                }
            }
        } else {
            LogUtils.d(TAG, "puma default getHybridCapability = ",
                    PlayerCapabilityManager.getInstance().getHybridCapability("PumaPlayer"),
                    "puma inspect result = ",
                    InspectCapPreference.getSaveResult(context, "PumaPlayer"));
            // The player page uses the hybrid capability and ignores saved results. The Puma
            // values are only logged.
            if (PlayerCapabilityManager.getInstance().getHybridCapability(
                    "SpeedPlayback") == 0) {
                InspectCapItem item = createInspectItem("SpeedPlayback");
                if (item.hasInspectMethods()) {
                    items.add(item);
                }
            }
        }
        // The list is replaced rather than appended to, so calling initData again does not
        // duplicate items.
        inspectItems = items;
        LogUtils.d(TAG, "inspectSuccess size = ", inspectItems.size());
    }

    @Override
    Parameter createParameter() {
        Parameter paramBuilder = Parameter.createInstance();

        int definition = 5;
        int audioType = 0;
        int drType = 0;
        int fr = 25;

        // Both branches set the same four values (5, 0, 0, 25). No codec type is set here.
        if (isPlayLabSource()) {
            paramBuilder.setInt32("i_customer_bitstream_definition", definition);
            paramBuilder.setInt32("i_customer_bitstream_audiotype", audioType);
            paramBuilder.setInt32("i_customer_bitstream_drtype", drType);
            paramBuilder.setInt32("i_customer_bitstream_fr", fr);
            LogUtils.d(TAG, "getStartBitstream  definition = ", definition,
                    " audioType = ", audioType,
                    " drType = ", drType,
                    " fr = ", fr);
        } else {
            paramBuilder.setInt32("i_customer_bitstream_definition", definition);
            paramBuilder.setInt32("i_customer_bitstream_audiotype", audioType);
            paramBuilder.setInt32("i_customer_bitstream_drtype", drType);
            paramBuilder.setInt32("i_customer_bitstream_fr", fr);
            LogUtils.d(TAG, "getStartBitstream  definition = ", definition,
                    " audioType = ", audioType,
                    " drType = ", drType,
                    " fr = ", fr);
        }
        return paramBuilder;
    }

    @Override
    String getTvId() {
        // Play-lab sources read the tv id from the dynamic config. Other sources need the
        // "inspect_tv_id" extra in the launching intent.
        if (isPlayLabSource()) {
            return InspectCapConfig.getDynamicValue(getFeatureKey());
        } else {
            LogUtils.d(TAG, "getTvId = ",
                    mIntent.getStringExtra("inspect_tv_id"));
            return mIntent.getStringExtra("inspect_tv_id");
        }
    }

    @Override
    void onPlayStarted(boolean isFirstStart) {
        // getCurrentItem is called again below, so this guard keeps those calls from dereferencing
        // null.
        if (getCurrentItem() == null) {
            return;
        }
        LogUtils.d(TAG, "onVideoStarted cur feature = ",
                getCurrentItem().getFeature() + ",isFromPlayer:",
                isPlayerSource(), ",isFirstStart:", isFirstStart);
        if (!isPlayerSource()) {
            // The rate is set only on the first start of the SpeedPlayback item, so later restarts
            // keep whatever rate is already in place.
            if (isFirstStart && TextUtils.equals(getCurrentItem().getFeature(),
                    "SpeedPlayback")) {
                player.setLabRate(150);
            }
        } else {//播放页
            // The deferred rate is applied once, and the flag is cleared so that later starts do
            // not reset a rate changed since.
            if (speedChangePending) {
                player.setLabRate(150);
                speedChangePending = false;
            }
        }
    }

    @Override
    void onErrorClick() {
        InspectCapItem item = getCurrentItem();
        if (item != null) {
            // The tried method is polled before checking what remains. Retries continue until the
            // item runs out of methods.
            int inspectMethod = item.pollInspectMethod();
            if (item.hasInspectMethods()) {
                reInspect(false);
            } else {
                // The status and the false extra are set for every exhausted item, but config
                // writes and finishing happen only for the two named features.
                item.setStatus(-1);
                item.setHasInspected(true);
                callback.putBooleanExtra(item.getFeature(), false);
                // A Puma failure also fails each SpeedPlayback item in the list. Those items are
                // written with method 0, since no method was tried for them, and the Puma config
                // then gets the polled method.
                if (TextUtils.equals(item.getFeature(), "PumaPlayer")) {
                    for (int i = 0; i < inspectItems.size(); i++) {
                        if (TextUtils.equals(inspectItems.get(i).getFeature(),
                                "SpeedPlayback")) {
                            InspectCapItem speedItem = inspectItems.get(i);
                            speedItem.setHasInspected(true);
                            speedItem.setStatus(-1);
                            updateCapabilityConfig(-1, speedItem.getFeature(), 0);
                            callback.putBooleanExtra("SpeedPlayback", false);
                        }
                    }
                    updateCapabilityConfig(-1, "PumaPlayer", inspectMethod);
                    callback.finishWithResult(getFeatureKey(), false);
                    showFinishView(false);
                } else if (TextUtils.equals(item.getFeature(),
                        "SpeedPlayback")) {
                    // A speed failure is written as -1 for both features using the same polled
                    // method.
                    updateCapabilityConfig(-1, "PumaPlayer", inspectMethod);
                    updateCapabilityConfig(-1, "SpeedPlayback", inspectMethod);
                    callback.finishWithResult(getFeatureKey(), false);
                    showFinishView(false);
                }
            }
        }
    }

    @Override
    void onOkClick() {
        LogUtils.d(TAG, "inspectSuccess size = ", inspectItems.size());

        InspectCapItem item = getCurrentItem();
        if (item != null) {
            // The first remaining method is the one that just passed. The true extra is written
            // before branching on the feature.
            int inspectMethod = item.getFirstInspectMethod();
            item.setStatus(1);
            item.setHasInspected(true);
            callback.putBooleanExtra(item.getFeature(), true);
            if (TextUtils.equals(item.getFeature(), "PumaPlayer")) {
                LogUtils.d(TAG, "inspectSuccess PUMA PLAYER");
                // A Puma success does not finish. The countdown restarts, the inspecting view
                // returns and the rate changes (150 on the player page, 200 otherwise), so the
                // user judges again.
                updateCapabilityConfig(1, "PumaPlayer", inspectMethod);
                //相当于重置计时
                startPending();
                resetCountDown();
                countDownView.start();
                showInspectingView();
                if (isPlayerSource()) {
                    player.setLabRate(150);
                } else {
                    player.setLabRate(200);
                }
            } else if (TextUtils.equals(item.getFeature(),
                    "SpeedPlayback")) {
                LogUtils.d(TAG, "inspectSuccess SPEED PLAYBACK");
                // Both features are recorded as 1 with the same method before finishing.
                updateCapabilityConfig(1, "PumaPlayer", inspectMethod);
                updateCapabilityConfig(1, "SpeedPlayback", inspectMethod);
                callback.finishWithResult(getFeatureKey(), true);
                showFinishView(true);
            }
        }
    }

    @Override
    boolean shouldRecordHistory() {
        // History is recorded only when the check was opened from the player page.
        return isPlayerSource();
    }

    @Override
    String getFeatureKey() {
        return "SpeedPlayback";
    }

    @Override
    void initPresenter() {
        // Playback starts at presenter setup only for the player source.
        if (isPlayerSource()) {
            startPlay();
        }
    }
}
