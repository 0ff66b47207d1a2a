/*
 * Builds the inspection rows of the player lab screen and keeps their status text current. init
 * first decides which of the three rows (speed playback, lag, bitstream upgrade) to show. A row is
 * shown only if the remote config lists its key and the device capability check passes. Shown rows
 * are added to the container as LibraryItemViews whose ids are later used both to route clicks and
 * to find the rows again. A click opens the inspection route for that row. handleEvent and reset
 * re-read the saved results and rewrite the text of every row already in the container.
 */
package com.norlelor.video.app.player.inspectcap.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.inspectcap.InspectCapPreference;
import com.norlelor.video.app.player.ui.widget.LibraryItemView;
import com.norlelor.video.app.player.utils.PlayerLabCache;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerLabInspectController implements InspectStateListener, View.OnClickListener {
    /**
     * Used to build the row views, to read saved inspection results and as the navigation origin.
     */
    private Context context;
    /**
     * 倍速播放
     */
    private boolean showSpeed = false;
    /**
     * 码率升级，4KHDR4K1080p
     */
    private boolean showBitstream = false;
    /**
     * lag检测
     */
    private boolean showLag = false;
    /**
     * container
     */
    private ViewGroup container;
    /**
     * Resource ids given to the rows in addItem; onClick and the refresh methods rely on them to
     * tell rows apart and to look them up in the container.
     */
    private int speedItemId, bitstreamItemId, lagItemId;

    public PlayerLabInspectController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        speedItemId = R.id.player_activity_library_inspect_speed;
        bitstreamItemId = R.id.player_activity_library_inspect_update_bitstream;
        lagItemId = R.id.player_activity_library_inspect_lag;
    }

    @Override
    public void handleEvent(int type, Bundle bundle) {
        // Events without a bundle are ignored, even though refreshOptions never reads the bundle.
        if (bundle == null) {
            return;
        }
        // 5001 is also the value openInspection passes to navigation; any of these three event
        // types refreshes every row.
        if (type == 5001 || type == 5011
                || type == 5021) {
            refreshOptions(bundle);
        }
    }

    /**
     * Returns true only when at least one row was added, so a false result means the container was
     * left untouched.
     */
    @Override
    public boolean init() {
        refreshInspectItems();
        if (showSpeed || showBitstream || showLag) {
            addInspectItems();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void reset() {
        // Refreshes the text of the rows already added; rows hidden by init stay absent because
        // their lookup returns null.
        refreshOptions(null);
    }

    private void checkInspectItems() {
        // Capability ids parsed from the config; an empty list makes isCapabilitySupported fall
        // back to the feature-only capability query.
        List<Integer> speedIds = new ArrayList<>(), vodh211Ids = new ArrayList<>(),
                vod4kH211 = new ArrayList<>(), vodDolby = new ArrayList<>();
        boolean showSpeedInCloud = false, showLagInCloud = false, showUpdateBitStreamInCloud = false;
        IConfigProvider provider = PlayerSdkManager.getInstance().getConfigProvider();
        // With no provider or an empty config string, all three remote flags stay false, so no row
        // can be shown.
        if (provider != null) {
            String config = provider.getString("play_inspect_methods");
            if (!StringUtils2.isEmpty(config)) {
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    showSpeedInCloud = jsonObject
                            .has("SpeedPlayback");
                    showLagInCloud = jsonObject.has("vodH211");
                    // Unlike the other two rows, the bitstream row needs both the vod4KH211 key
                    // and the vodDolby key in the config, while its capability check below needs
                    // only one of them to pass.
                    showUpdateBitStreamInCloud = jsonObject
                            .has("vod4KH211")
                            && jsonObject
                            .has("vodDolby");
                    speedIds.addAll(parseIdList(jsonObject,
                            "SpeedPlayback"));
                    vodh211Ids.addAll(
                            parseIdList(jsonObject, "vodH211"));
                    vod4kH211.addAll(parseIdList(jsonObject,
                            "vod4KH211"));
                    vodDolby.addAll(parseIdList(jsonObject,
                            "vodDolby"));
                } catch (JSONException e) {
                    // A malformed array can throw after some id lists were already filled;
                    // clearing the flags still hides every row.
                    showSpeedInCloud = showLagInCloud = showUpdateBitStreamInCloud = false;
                    e.printStackTrace();
                }
            }
        }
        LogUtils.d("PlayerLabInspectController",
                "checkInspectItemShowInCloud showSpeed =", showSpeedInCloud, " showLag",
                showLagInCloud, "showUpdateBitStream", showUpdateBitStreamInCloud);

        boolean showSpeedInWhiteList, showLagInWhiteList,
                showUpdateBitStreamInWhiteList;

        showSpeedInWhiteList = isCapabilitySupported("SpeedPlayback",
                speedIds);
        showLagInWhiteList = isCapabilitySupported("vodH211",
                vodh211Ids);
        // The "vod4KHigh" check reuses the vod4KH211 id list, since the config has no list of its
        // own for it.
        showUpdateBitStreamInWhiteList =
                isCapabilitySupported("vod4KH211", vod4kH211)
                        || isCapabilitySupported(
                                "vod4KHigh", vod4kH211)
                        || isCapabilitySupported("vodDolby", vodDolby);

        LogUtils.d("PlayerLabInspectController",
                "checkInspectItemShowInWhiteList showSpeed =", showSpeedInWhiteList, " showLag",
                showLagInWhiteList, "showUpdateBitStream", showUpdateBitStreamInWhiteList);
        // Each row requires both sources to agree, e.g. a speed key present in the config but a
        // capability result of 1 leaves showSpeed false.
        showSpeed = showSpeedInWhiteList && showSpeedInCloud;
        showLag = showLagInWhiteList && showLagInCloud;
        showBitstream = showUpdateBitStreamInWhiteList && showUpdateBitStreamInCloud;
    }

    /**
     * Returns an empty list when the key is missing or its array is empty, and drops zero and
     * negative entries, so [0, 3, -2] yields [3]. A non-integer entry makes getInt throw, which
     * aborts the whole config parse in the caller.
     */
    private List<Integer> parseIdList(JSONObject jsonObject, String key) throws JSONException {
        List<Integer> idList = new ArrayList<>();
        if (jsonObject.has(key)) {
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    int num = jsonArray.getInt(i);
                    if (num > 0) {
                        idList.add(num);
                    }
                }
            }
        }
        return idList;
    }

    private void refreshInspectItems() {
        checkInspectItems();
    }

    /**
     * Rows are appended in a fixed order of speed, bitstream and lag. Each call adds new views
     * without removing any earlier ones.
     */
    private void addInspectItems() {
        if (showSpeed) {
            addItem(speedItemId, ResourceUtil.getStr(R.string.player_library_inspect_item_speed),
                    getSpeedText());
        }

        if (showBitstream) {
            addItem(bitstreamItemId,
                    ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up),
                    buildBitstreamText(getBitstreamText()));
        }

        if (showLag) {
            addItem(lagItemId, ResourceUtil.getStr(R.string.player_library_inspect_item_lag),
                    getLagText());
        }
    }

    /**
     * Sets the id before the view is added so the findViewById calls in the refresh methods can
     * locate it. The row's own click listener is this controller.
     */
    private void addItem(int id, String title, String description) {
        LibraryItemView inspectView = new LibraryItemView(context);
        inspectView.setId(id);
        inspectView.setItemType(LibraryItemView.ItemType.TYPE_INSPECT);
        inspectView.setBackgroundResource(R.drawable.share_setting_item_bg);
        inspectView.setTitle(title);
        inspectView.setSelectedOption(description);
        inspectView.setOnClickListener(this);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_1008dp),
                        ResourceUtil.getDimen(R.dimen.dimen_80dp));
        params.topMargin = ResourceUtil.getDimen(R.dimen.dimen_1dp);
        params.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_2dp);
        container.addView(inspectView, params);
    }

    /**
     * With no ids, the feature passes only when the default capability equals 0. With ids, every
     * id is queried, and the feature passes when no result is 1 and at least one result is 0. For
     * example, results {0, -1} pass, {0, 1} fail and {-1} fails.
     */
    private boolean isCapabilitySupported(String key, List<Integer> capList) {
        boolean result = false;
        if (capList.isEmpty()) {
            int r = PlayerCapabilityManager.getInstance().getDefaultCapability(
                    PlayerCapabilityManager.featureString2LongWhenGet(key));
            result = r == 0;
        } else {
            Set<Integer> resultSet = new HashSet<>();
            for (int cap : capList) {
                int r = PlayerCapabilityManager.getInstance().getDefaultCapability(cap,
                        PlayerCapabilityManager.featureString2LongWhenGet(key));
                resultSet.add(r);
            }
            if (!resultSet.contains(1) && resultSet.contains(0)) {
                result = true;
            }
        }
        return result;
    }

    private String getSpeedText() {
        // 1 maps to supported and -1 to not supported; any other stored value, including a result
        // that was never saved, asks the user to run the inspection.
        int status = InspectCapPreference.getSaveResult(context,
                "SpeedPlayback");
        if (status == 1) {
            return ResourceUtil.getStr(R.string.player_library_support);
        } else if (status == -1) {
            return ResourceUtil.getStr(R.string.player_library_not_support);
        } else {
            return ResourceUtil.getStr(R.string.player_library_need_inspect);
        }
    }

    private String getLagText() {
        // Same three-way mapping as getSpeedText, read from the result saved under "vodH211".
        int status = InspectCapPreference.getSaveResult(context,
                "vodH211");
        if (status == 1) {
            return ResourceUtil.getStr(R.string.player_library_support);
        } else if (status == -1) {
            return ResourceUtil.getStr(R.string.player_library_not_support);
        } else {
            return ResourceUtil.getStr(R.string.player_library_need_inspect);
        }
    }

    /**
     * Any cache status other than 1 collapses to 0, so only an exact 1 counts as available.
     */
    private String getBitstreamText() {
        int status = PlayerLabCache.getInstance()
                .getFeatureStatus("4khigh") == 1
                ? 1 : 0;
        int status2 = PlayerLabCache.getInstance()
                .getFeatureStatus("4k") == 1
                ? 1 : 0;
        // A vodEdr capability of -1 selects the non-HDR label at each resolution tier. Any other
        // value selects the HDR variant.
        int status3 = PlayerCapabilityManager.getInstance().getDefaultCapability(
                PlayerCapabilityManager.featureString2LongWhenGet("vodEdr"));
        // "4khigh" takes priority over "4k", which takes priority over 1080p. For example, 4khigh
        // 0, 4k 1 and vodEdr -1 give the 4k label.
        if (status == 1) {
            if (status3 == -1) {
                return ResourceUtil
                        .getStr(R.string.player_library_inspect_item_bistream_up_4kmax);
            } else {
                return ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_HDR);
            }
        } else if (status2 == 1) {
            if (status3 == -1) {
                return ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_4k);
            } else {
                return ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_4khdr);
            }
        } else {
            if (status3 == -1) {
                return ResourceUtil
                        .getStr(R.string.player_library_inspect_item_bistream_up_1080p);
            } else {
                return ResourceUtil
                        .getStr(R.string.player_library_inspect_item_bistream_up_1080p_hdr);
            }
        }
    }

    /**
     * Result is the prefix string, then the tier label, then the Dolby suffix when the cache
     * reports "dolby" as 1.
     */
    private String buildBitstreamText(String str) {
        StringBuilder sb = new StringBuilder(
                ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_PREFIX));
        sb.append(str);
        if (PlayerLabCache.getInstance()
                .getFeatureStatus("dolby") == 1) {
            sb.append(ResourceUtil.getStr(R.string.player_library_inspect_item_bistream_up_dolby));
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // While capabilities are not reported as updated, a click only shows the network error
        // toast and opens nothing.
        if (PlayerSdkManager.getInstance().isPlayerCapabilityUpdated() && PlayerSdkManager
                .getInstance().isPlayerCapabilityUpdated()) {
            int id = v.getId();
            if (id == speedItemId) {
                openInspection("SpeedPlayback");
            } else if (id == lagItemId) {
                openInspection("vodH211");
            } else if (id == bitstreamItemId) {
                openInspection("bitStream");
            }
            // The pingback is sent for any click that passes the check, even when the view id
            // matches none of the three rows.
            sendPingback("playlab",
                    "playlab", "play_test");
        } else {
            IQToast.showText(R.string.player_inspect_net_error,
                    2000);
        }
    }

    /**
     * The type string selects what the inspection screen tests. "bitStream" is used here, although
     * the capability checks use other keys for the same row.
     */
    private void openInspection(String type) {
        ARouter.getInstance().build("/player/inspection")
                .withString("s2",
                        "playlab")
                .withString("s3",
                        "playlab")
                .withString("s4",
                        "play_test")
                .withString("inspect_source",
                        BaseInspectCapController.INSPECT_SOURCE_ROSE)
                .withString("inspect_type", type)
                .navigation(context, 5001);
    }

    /**
     * The bundle parameter is unused, so handleEvent and reset (which passes null) produce
     * identical refreshes.
     */
    private void refreshOptions(Bundle bundle) {
        refreshLagOption();
        refreshSpeedOption();
        refreshBitstreamOption();
    }

    private void refreshLagOption() {
        // Each refresh method stops early when there is no container or when init never added its
        // row.
        if (null == container) {
            return;
        }
        LibraryItemView libraryItemView = container.findViewById(lagItemId);
        if (libraryItemView == null) {
            return;
        }
        libraryItemView.setSelectedOption(getLagText());
    }

    private void refreshSpeedOption() {
        if (null == container) {
            return;
        }
        LibraryItemView libraryItemView = container.findViewById(speedItemId);
        if (libraryItemView == null) {
            return;
        }
        libraryItemView.setSelectedOption(getSpeedText());
    }

    private void refreshBitstreamOption() {
        if (null == container) {
            return;
        }
        LibraryItemView libraryItemView = container.findViewById(bitstreamItemId);
        if (libraryItemView == null) {
            return;
        }
        // Rebuilds the full prefixed text, so cache changes to the tier or to Dolby since the row
        // was added show up here.
        libraryItemView.setSelectedOption(buildBitstreamText(getBitstreamText()));
    }

    private void sendPingback(String rPage, String block, String rSeat) {
        // The builder comes from the factory with type 159, and the three values are passed as
        // page, block and seat items before posting.
        PingbackBuilder builder = PingbackFactory.instance().createPingback(159);
        builder.addItem(PingbackRpage.of(rPage));
        builder.addItem(PingbackBlock.of(block));
        builder.addItem(PingbackRseat.of(rSeat));
        builder.post();
    }
}
