/*
 * Runs the bitstream capability inspection: it builds a list of features to check (vodDolby,
 * vod4KH211, vod4KHigh), prepares the player start Parameter, and records each confirm or reject
 * in the capability config. Input comes either from the launching Intent (player source) or from
 * PlayerCapabilityManager queries (play-lab source), and isPlayerSource or isPlayLabSource picks
 * the branch in most methods. initData fills inspectItems and title, which the later view and
 * click handlers read, and the base class's status field decides which texts resetViews shows.
 * Each click marks the current item, writes linked features with it, then moves on to the next
 * uninspected item or finishes through the callback.
 */
package com.norlelor.video.app.player.inspectcap.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.IPlayerCapability;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.app.player.inspectcap.InspectCapCallback;
import com.norlelor.video.app.player.inspectcap.InspectCapConfig;
import com.norlelor.video.app.player.inspectcap.InspectCapItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the BaseInspectCapController hooks; the feature key "bitStream" is used both as the
 * dynamic config key in getTvId and as the result key passed to finishWithResult.
 */
public class InspectBitstreamController extends BaseInspectCapController {
    private static final String TAG = "player/InspectBitstreamController";

    /**
     * Set in initData. For play-lab it holds the built capability phrase that getInspectTitle
     * returns; for player source it holds the Intent's inspect_title_name.
     */
    private String title;

    public InspectBitstreamController(Context context, ViewGroup parentView, InspectCapCallback listener, Intent sourceIntent) {
        super(context, parentView, listener, sourceIntent);
    }

    @Override
    String getFeatureKey() {
        return "bitStream";
    }

    @Override
    Parameter createParameter() {
        Parameter parameter = Parameter.createInstance();

        int definition;
        int drType;
        int audioType;
        int fr;
        int codecType;
        String lid;
        int channelType;

        // Play-lab derives every value from capability queries with fixed fr 25, lid "0" and
        // channel type 0; otherwise each value comes from an Intent extra, with the shown default
        // when it is absent, e.g. a missing inspect_definition gives 5.
        if (isPlayLabSource()) {
            definition = getInspectDefinition();
            // The mapping is inverted: a vodDolby result of 0 gives audio type 1, and any other
            // result gives 0.
            audioType = PlayerCapabilityManager.getInstance().getHybridCapability("vodDolby") == 0 ? 1 : 0;
            // An EDR result of -1 gives drType 0; any other result gives 4.
            drType = PlayerCapabilityManager.getInstance().getHybridCapability(
                    1, IPlayerCapability.CapabilityFeature.sHevc1080P25Edr) == -1 ? 0 : 4;
            // codecType is 1 unless the vodH211 query returns -1.
            codecType = PlayerCapabilityManager.getInstance().getHybridCapability("vodH211") == -1 ? 0 : 1;
            fr = 25;
            lid = "0";
            channelType = 0;
        } else {
            definition = mIntent.getIntExtra("inspect_definition", 5);
            audioType = mIntent.getIntExtra("inspect_dolby_type", 0);
            drType = mIntent.getIntExtra("inspect_hdr_type", 0);
            fr = mIntent.getIntExtra("inspect_fr", 25);
            codecType = mIntent.getIntExtra("inspect_codec_type", 1);
            // getStringExtra returns null when the extra is absent, so lid can be null here and is
            // passed on unchanged.
            lid = mIntent.getStringExtra("inspect_lid");
            channelType = mIntent.getIntExtra("inspect_channeltype", 0);
        }

        // All seven values are written, whichever branch produced them.
        parameter.setInt32("i_customer_bitstream_definition", definition);
        parameter.setInt32("i_customer_bitstream_audiotype", audioType);
        parameter.setInt32("i_customer_bitstream_drtype", drType);
        parameter.setInt32("i_customer_bitstream_codectype", codecType);
        parameter.setInt32("i_customer_bitstream_fr", fr);
        parameter.setString("s_language_id", lid);
        parameter.setInt32("i_customer_bitstream_channeltype", channelType);
        LogUtils.d(TAG, "getStartBitstream definition=", definition, ", dolbyType=", audioType,
                ", hdr=", drType, ", fr=", fr, ", codecType=", codecType, ", lid=", lid);
        LogUtils.d(TAG, "getStartBitstream", parameter);
        return parameter;
    }

    // Chooses the start definition for play-lab inspection from the EDR and 4K capabilities
    private int getInspectDefinition() {
        int edrStatus = PlayerCapabilityManager.getInstance().getHybridCapability(
                1, IPlayerCapability.CapabilityFeature.sHevc1080P25Edr);

        // 5 stays unless a 4K feature reports 0 and still has inspect methods. Example: EDR -1 and
        // vod4KH211 0 with methods gives 10; EDR not -1 and vod4KHigh 0 with methods gives 32. If
        // vod4KHigh is 0 but has no methods, the result stays 5, because the vod4KH211 fallback is
        // only tried when vod4KHigh is not 0.
        int definition = 5;
        if (edrStatus == -1) {
            if (PlayerCapabilityManager.getInstance().getHybridCapability("vod4KH211")  == 0
                    && createInspectItem("vod4KH211").hasInspectMethods()) {
                definition = 10;
            }
        } else {
            if (PlayerCapabilityManager.getInstance().getHybridCapability("vod4KHigh") == 0) {
                if (createInspectItem("vod4KHigh").hasInspectMethods()) {
                    definition = 32;
                }
            } else if (PlayerCapabilityManager.getInstance().getHybridCapability("vod4KH211")  == 0
                    && createInspectItem("vod4KH211").hasInspectMethods()) {
                definition = 10;
            }
        }
        return definition;
    }

    @Override
    String getTvId() {
        // Play-lab reads the id from the dynamic config under the "bitStream" key; other sources
        // take inspect_tv_id from the Intent, which may be null.
        if (isPlayLabSource()) {
            return InspectCapConfig.getDynamicValue(getFeatureKey());
        } else {
            LogUtils.d(TAG, "getTvId = ", mIntent.getStringExtra("inspect_tv_id"));
            return mIntent.getStringExtra("inspect_tv_id");
        }
    }

    @Override
    void initData() {
        List<InspectCapItem> data = new ArrayList<>();
        // Player source adds only what the Intent asks for, at most two items: Dolby when
        // inspect_dolby_type is 1, plus one 4K item chosen by definition 10 or 32. In each case
        // the hybrid capability must be 0 and the item must still have inspect methods.
        if (isPlayerSource()) {
            int definition = mIntent.getIntExtra("inspect_definition", 5);
            int audioType = mIntent.getIntExtra("inspect_dolby_type", 0);

            if (audioType == 1
                    && (PlayerCapabilityManager.getInstance().getHybridCapability(
                            "vodDolby") == 0)) {
                InspectCapItem inspectCapItem = createInspectItem("vodDolby");
                if (inspectCapItem.hasInspectMethods()) {
                    data.add(inspectCapItem);
                }
            }

            if (definition == 10 && (PlayerCapabilityManager.getInstance().getHybridCapability(
                    "vod4KH211") == 0)) {
                InspectCapItem inspectCapItem = createInspectItem("vod4KH211");
                if (inspectCapItem.hasInspectMethods()) {
                    data.add(inspectCapItem);
                }
            } else if (definition == 32 && (PlayerCapabilityManager.getInstance().getHybridCapability(
                    "vod4KHigh") == 0)) {
                InspectCapItem inspectCapItem = createInspectItem("vod4KHigh");
                if (inspectCapItem.hasInspectMethods()) {
                    data.add(inspectCapItem);
                }
            }

            title = mIntent.getStringExtra("inspect_title_name");
        } else if (isPlayLabSource()) {
            // If any of the three features has hybrid capability 0, the hybrid values decide which
            // items are added; otherwise the default capability values decide. Both paths use the
            // same EDR test to choose between the 4K features.
            if (PlayerCapabilityManager.getInstance().getHybridCapability("vodDolby") == 0
                    || PlayerCapabilityManager.getInstance().getHybridCapability("vod4KH211") == 0
                    || PlayerCapabilityManager.getInstance().getHybridCapability("vod4KHigh") == 0) {
                if (PlayerCapabilityManager.getInstance().getHybridCapability("vodDolby") == 0) {
                    InspectCapItem item = createInspectItem("vodDolby");
                    if (item.hasInspectMethods()) {
                        data.add(item);
                    }
                }

                // EDR is looked up here by converting the "vodEdr" string. A result of -1 limits
                // the 4K candidate to vod4KH211.
                if (PlayerCapabilityManager.getInstance().getHybridCapability(
                        PlayerCapabilityManager.featureString2LongWhenGet("vodEdr")) == -1) {
                    if (PlayerCapabilityManager.getInstance().getHybridCapability("vod4KH211") == 0) {
                        InspectCapItem item = createInspectItem("vod4KH211");
                        if (item.hasInspectMethods()) {
                            data.add(item);
                        }
                    }
                } else {
                    // vod4KH211 is only a fallback when vod4KHigh is not 0, so at most one 4K item
                    // is added.
                    if (PlayerCapabilityManager.getInstance().getHybridCapability("vod4KHigh") == 0) {
                        InspectCapItem item = createInspectItem("vod4KHigh");
                        if (item.hasInspectMethods()) {
                            data.add(item);
                        }
                    } else if (PlayerCapabilityManager.getInstance().getHybridCapability("vod4KH211") == 0) {
                        InspectCapItem item = createInspectItem("vod4KH211");
                        if (item.hasInspectMethods()) {
                            data.add(item);
                        }
                    }
                }
            } else {
                if (PlayerCapabilityManager.getInstance().getDefaultCapability("vodDolby") == 0) {
                    InspectCapItem item = createInspectItem("vodDolby");
                    if (item.hasInspectMethods()) {
                        data.add(item);
                    }
                }

                if (PlayerCapabilityManager.getInstance().getHybridCapability(
                        PlayerCapabilityManager.featureString2LongWhenGet("vodEdr")) == -1) {
                    if (PlayerCapabilityManager.getInstance().getDefaultCapability("vod4KH211") == 0) {
                        InspectCapItem item = createInspectItem("vod4KH211");
                        if (item.hasInspectMethods()) {
                            data.add(item);
                        }
                    }
                } else {
                    if (PlayerCapabilityManager.getInstance().getDefaultCapability("vod4KHigh") == 0) {
                        InspectCapItem item = createInspectItem("vod4KHigh");
                        if (item.hasInspectMethods()) {
                            data.add(item);
                        }
                    } else if (PlayerCapabilityManager.getInstance().getDefaultCapability("vod4KH211") == 0) {
                        InspectCapItem item = createInspectItem("vod4KH211");
                        if (item.hasInspectMethods()) {
                            data.add(item);
                        }
                    }
                }
            }
        }
        // inspectItems has to be assigned before buildDefaultFinishSubTitle runs, because that
        // method reads it.
        this.inspectItems = data;
        // For player source this sets title to the same Intent extra that was read above.
        title = buildDefaultFinishSubTitle();
    }

    /**
     * Play-lab text: one resolution phrase is chosen in the order 4K High, then 4K H211, then
     * 1080p, each in an EDR or non-EDR form. The Dolby phrase follows when Dolby applies.
     */
    private String buildDefaultFinishSubTitle() {
        if (isPlayerSource()) {
            return mIntent.getStringExtra("inspect_title_name");
        } else {
            StringBuilder finishSubTitle = new StringBuilder();
            int edrStatus = PlayerCapabilityManager.getInstance().getHybridCapability(
                    1, IPlayerCapability.CapabilityFeature.sHevc1080P25Edr);
            LogUtils.d(TAG, "getFinishSubTitle edrStatus = ", edrStatus);

            // A hybrid value of 1 counts as supported even when no item for that feature was added
            // to the list.
            boolean isTVsupport4kMaxCap = PlayerCapabilityManager.getInstance().getHybridCapability("vod4KHigh") == 1;
            boolean isTVsupport4kH211Cap = PlayerCapabilityManager.getInstance().getHybridCapability("vod4KH211") == 1;
            boolean isTVsupportDolbyCap = PlayerCapabilityManager.getInstance().getHybridCapability("vodDolby") == 1;

            boolean isSupport4kMax = false;
            boolean isSupport4kH211 = false;
            boolean isSupportDolby = false;
            // A feature is flagged when an item for it is in the list, whatever that item's
            // status.
            for (int i = 0; i < inspectItems.size(); i++) {
                if (TextUtils.equals("vodDolby", inspectItems.get(i).getFeature())) {
                    isSupportDolby = true;
                }
                if (TextUtils.equals("vod4KH211", inspectItems.get(i).getFeature())) {
                    isSupport4kH211 = true;
                }
                if (TextUtils.equals("vod4KHigh", inspectItems.get(i).getFeature())) {
                    isSupport4kMax = true;
                }
            }
            //展示4k更高阶能力
            if (isSupport4kMax || isTVsupport4kMaxCap) {
                if (edrStatus == -1) {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_4kmax));
                } else {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_HDR));
                }
            } else if (isSupport4kH211 || isTVsupport4kH211Cap) {
                //展示4k能力
                if (edrStatus == -1) {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_4k));
                } else {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_4khdr));
                }
            } else {
                //展示1080低阶能力
                if (edrStatus == -1) {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_1080p));
                } else {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_1080p_hdr));
                }
            }

            if (isSupportDolby || isTVsupportDolbyCap) {
                finishSubTitle.append(" ").append(context.getString(R.string.player_inspect_bitstream_dolby));
            }
            return finishSubTitle.toString();
        }
    }

    @Override
    boolean shouldRecordHistory() {
        return isPlayerSource();
    }

    @Override
    void onPlayStarted(boolean success) {

    }

    @Override
    void resetViews() {
        // status is kept by the base class; IDLE is the only case that also sets the main title.
        switch (status) {
            case IDLE:
                titleView.setText(getInspectTitle());
                subTitleView.setText(R.string.player_inspect_bitstream_sub_title);
                break;
            case INSPECTING:
                subTitleView.setText(R.string.player_inspect_bitstream_remind);
                break;
            case CHOOSE:
                InspectCapItem item = getCurrentItem();
                // Only the two 4K features get the 4K reminder. Any other item, including a null
                // one, falls through to the Dolby reminder.
                if (item != null
                        && (TextUtils.equals(item.getFeature(), "vod4KH211")
                        || TextUtils.equals(item.getFeature(), "vod4KHigh"))) {
                    subTitleView.setText(R.string.player_inspect_bitstream_4k_remind);
                } else {
                    subTitleView.setText(R.string.player_inspect_bitstream_dolby_remind);
                }
                break;
            case BACK:
                subTitleView.setText(R.string.player_inspect_bitstream_back_remind);
                break;
            case FINISH:
                subTitleView.setText(getFinishSubTitle());

                // Play-lab always shows the plain finish label. Player source offers "continue
                // play" only when every item passed.
                if (isPlayLabSource()) {
                    finishBtn.setText(R.string.player_inspect_finish);
                } else if (isSuccess()) {
                    finishBtn.setText(R.string.player_inspect_continue_play);
                } else {
                    finishBtn.setText(R.string.player_inspect_finish);
                }
                break;
            case EMPTY_ITEM:
                subTitleView.setText(context.getString(R.string.player_inspect_item_empty_remind) + getInspectTitle());
                break;
        }
    }

    @Override
    void initPresenter() {
        // Playback starts at presenter init only for player source.
        if (isPlayerSource()) {
            startPlay();
        }
    }

    @Override
    void onOkClick() {
        LogUtils.d(TAG, "inspectSuccess size = ", inspectItems.size());
        InspectCapItem item = getCurrentItem();
        if (item == null) {
            return;
        }

        // 原始结果
        int originCapValue = item.getFirstInspectMethod();

        //主动设置为当前值为可用状态
        item.setStatus(1);
        item.setHasInspected(true);
        updateCapabilityConfig(1, item.getFeature(), originCapValue);

        callback.putBooleanExtra(item.getFeature(), true);
        //在落盘4k_h211能力时，同时将 h211能力落盘
        if (TextUtils.equals(item.getFeature(), "vod4KH211")) {
            updateCapabilityConfig(1, "vodH211", originCapValue);
            List<Integer> h211CapList = PlayerCapabilityManager.getInstance().getInspectCapMethod("vodH211");
            if (h211CapList.size() > 0) {
                int h211Value = h211CapList.get(0);
                if (h211Value == originCapValue) {
                    callback.putBooleanExtra("vodH211", true);
                }
            }
            //在落盘4k_h211能力时，同时将 4k_max能力落盘
            updateCapabilityConfig(1, "vod4KHigh", originCapValue);
            List<Integer> h264CapList = PlayerCapabilityManager.getInstance().getInspectCapMethod("vod4KHigh");
            if (h264CapList.size() > 0) {
                int h264Value = h264CapList.get(0);
                if (h264Value == originCapValue) {
                    callback.putBooleanExtra("vod4KHigh", true);
                }
            }
        }

        //在落盘4k_MAX能力时，同时将 h211能力落盘
        if (TextUtils.equals(item.getFeature(), "vod4KHigh")) {
            updateCapabilityConfig(1, "vodH211", originCapValue);
            List<Integer> h211CapList = PlayerCapabilityManager.getInstance().getInspectCapMethod("vodH211");
            if (h211CapList.size() > 0) {
                int h211Value = h211CapList.get(0);
                if (h211Value == originCapValue) {
                    callback.putBooleanExtra("vodH211", true);
                }
            }
            //在落盘4k_MAX能力时，同时将 4k_h211能力落盘
            updateCapabilityConfig(1, "vod4KH211", originCapValue);
            List<Integer> h264CapList = PlayerCapabilityManager.getInstance().getInspectCapMethod("vod4KH211");
            if (h264CapList.size() > 0) {
                int h264Value = h264CapList.get(0);
                if (h264Value == originCapValue) {
                    callback.putBooleanExtra("vod4KH211", true);
                }
            }
        }

        // When another item remains, the controls are hidden and message 2 is posted on the base
        // handler after 300 ms, before the next item is shown.
        if (hasUninspectItem()) {
            advanceItemIndex();
            btnLayout.setVisibility(View.GONE);
            inspectingLayout.setVisibility(View.GONE);
            subTitleView.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(2, 300L);
        } else {
            // Player source reports success if any item passed; other sources report success only
            // if all items passed. The finish view always uses the all-pass rule.
            if (isPlayerSource()) {
                callback.finishWithResult(getFeatureKey(), isSuccessForPlayer());
            } else {
                callback.finishWithResult(getFeatureKey(), isSuccess());
            }
            showFinishView(isSuccess());
        }
    }

    @Override
    void onErrorClick() {
        InspectCapItem item = getCurrentItem();

        if (item == null) {
            return;
        }
        LogUtils.d(TAG, "inspectFail item = ", item.getFeature());
        // The value returned by pollInspectMethod is the one recorded if this item fails. If the
        // item still has inspect methods afterwards, it is inspected again and nothing is recorded
        // yet.
        int originCapValue = item.pollInspectMethod();
        if (item.hasInspectMethods()) {
            reInspect(false);
        } else {
            item.setStatus(-1);
            item.setHasInspected(true);
            updateCapabilityConfig(-1, item.getFeature(), originCapValue);

            callback.putBooleanExtra(item.getFeature(), false);
            // Failing one 4K feature also fails the other one, using that feature's first method
            // value, and writes vod4KH264 with 0. This happens only if the other feature has at
            // least one method, and vodH211 is left as it was.
            if (TextUtils.equals(item.getFeature(), "vod4KH211")) {
                List<Integer> h264CapList = PlayerCapabilityManager.getInstance().getInspectCapMethod("vod4KHigh");
                if (h264CapList.size() > 0) {
                    int h264Value = h264CapList.get(0);
                    updateCapabilityConfig(-1, "vod4KHigh", h264Value);
                    updateCapabilityConfig(-1, "vod4KH264", 0);
                    callback.putBooleanExtra("vod4KHigh", false);
                }
            }

            if (TextUtils.equals(item.getFeature(), "vod4KHigh")) {
                List<Integer> h211CapList = PlayerCapabilityManager.getInstance().getInspectCapMethod("vod4KH211");
                if (h211CapList.size() > 0) {
                    int h211Value = h211CapList.get(0);
                    updateCapabilityConfig(-1, "vod4KH211", h211Value);
                    updateCapabilityConfig(-1, "vod4KH264", 0);
                    callback.putBooleanExtra("vod4KH211", false);
                }
            }

            // This is the same advance-or-finish step used in onOkClick.
            if (hasUninspectItem()) {
                advanceItemIndex();
                btnLayout.setVisibility(View.GONE);
                inspectingLayout.setVisibility(View.GONE);
                subTitleView.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(2, 300L);
            } else {
                if (isPlayerSource()) {
                    callback.finishWithResult(getFeatureKey(), isSuccessForPlayer());
                } else {
                    callback.finishWithResult(getFeatureKey(), isSuccess());
                }
                showFinishView(isSuccess());
            }
        }
    }

    /**
     * Returns true at the first item not yet inspected; an empty list gives false.
     */
    private boolean hasUninspectItem() {
        boolean hasUninspectItem = false;
        for (int i = 0; i < inspectItems.size(); ++i) {
            if (!inspectItems.get(i).hasInspected()) {
                hasUninspectItem = true;
                break;
            }
        }
        LogUtils.d(TAG, "hasUninspectItem = ", hasUninspectItem);
        return hasUninspectItem;
    }

    /**
     * Every item needs status 1 for success. An empty list yields true, and the loop checks all
     * items without stopping early.
     */
    private boolean isSuccess() {
        boolean isSuccess = true;
        for (int i = 0; i < inspectItems.size(); ++i) {
            if (inspectItems.get(i).getStatus() != 1) {
                isSuccess = false;
            }
        }
        LogUtils.d(TAG, "isSuccess = ", isSuccess);
        return isSuccess;
    }

    /**
     * One item with status 1 is enough for success; an empty list yields false.
     */
    private boolean isSuccessForPlayer() {
        boolean isSuccess = false;
        for (int i = 0; i < inspectItems.size(); ++i) {
            if (inspectItems.get(i).getStatus() == 1) {
                isSuccess = true;
            }
        }
        LogUtils.d(TAG, "isSuccessForPlayer = ", isSuccess);
        return isSuccess;
    }

    /**
     * Play-lab uses the built title field, while other sources read the Intent extra again each
     * time.
     */
    private String getInspectTitle() {
        if (isPlayLabSource()) {
            return title;
        } else {
            return mIntent.getStringExtra("inspect_title_name");
        }
    }

    /**
     * On success the title is formatted into the success text. On failure the fail text is
     * followed by a phrase chosen only from hybrid values of 1, without looking at the item list.
     */
    private String getFinishSubTitle() {
        String subTitle;
        if (isSuccess()) {
            subTitle = String.format(context.getResources().
                    getString(R.string.player_inspect_bitstream_success_remind), getInspectTitle());
        } else {
            StringBuilder finishSubTitle = new StringBuilder();
            finishSubTitle.append(context.getResources().getString(R.string.player_inspect_bitstream_fail_remind));

            boolean isTVsupport4kMaxCap = PlayerCapabilityManager.getInstance().getHybridCapability("vod4KHigh") == 1;
            boolean isTVsupport4kH211Cap = PlayerCapabilityManager.getInstance().getHybridCapability("vod4KH211") == 1;

            int whiteStatuEDR = PlayerCapabilityManager.getInstance().getHybridCapability(
                    1, IPlayerCapability.CapabilityFeature.sHevc1080P25Edr);
            if (isTVsupport4kMaxCap) {
                if (whiteStatuEDR == -1) {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_4kmax));
                } else {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_HDR));
                }
            } else if (isTVsupport4kH211Cap) {
                //展示4k能力
                if (whiteStatuEDR == -1) {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_4k));
                } else {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_4khdr));
                }
            } else {
                //展示1080低阶能力
                if (whiteStatuEDR == -1) {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_1080p));
                } else {
                    finishSubTitle.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_1080p_hdr));
                }
            }
            LogUtils.d(TAG, "getFinishSubTitle dolby ,whiteStatuEDR = ", whiteStatuEDR);
            // Dolby is appended only when its hybrid capability is 1.
            if (PlayerCapabilityManager.getInstance().getHybridCapability("vodDolby") == 1) {
                finishSubTitle.append(" ").append(context.getString(R.string.player_inspect_bitstream_dolby));
            }
            LogUtils.d(TAG, "getFinishSubTitle dolby end");
            subTitle = finishSubTitle.toString();
        }
        return subTitle;
    }

}
