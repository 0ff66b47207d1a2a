/*
 * Decides whether danmaku is available and shown for the current video, and tells switch listeners
 * when that decision is ready or changes. Availability requires every gate to pass: the blacklist
 * rows, two dynamic config flags cached on first read, the channel's settings menu containing a
 * bullet item, the cloud flag from play info, and a successful plugin load. The total switch also
 * requires the user's saved preference. The cloud state comes from the play info callback and the
 * plugin state from the loader callback. Whichever of these arrives second triggers
 * CallCloudAndPluginReady, once per playback. A stop, completion or error resets the cloud state
 * and that once-flag.
 */
package com.norlelor.video.app.player.danmaku;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.data.playinfo.PlayInfo;
import com.norlelor.video.app.player.DanmakuPluginLoader;
import com.norlelor.video.app.player.common.PlayInfoApiDataModel;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.player.menu.sort.CommonSettingSortHelper;
import com.norlelor.video.player.menu.data.MenuItem;
import com.norlelor.video.share.player.danmaku.DanmakuUtils;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

import java.util.List;

public class DanmakuSwitchDataModel implements IDanmakuDataModel {
    private final String TAG = "player/DanmakuSwitchDataModel@" + Integer.toHexString(hashCode());

    // cached states: -1 not got yet, 1 on, 0 off
    private static final int STATE_UNKNOWN = -1;
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 0;
    /**
     * Cached tri-state values. The AB test and UUID states are read once per instance, the cloud
     * state is reset for each playback, and the plugin load state keeps its result.
     */
    private int mABTestState = STATE_UNKNOWN;
    private int mUUIDState = STATE_UNKNOWN;
    private int mRecommendState = STATE_UNKNOWN;
    private int mCloudState = STATE_UNKNOWN;
    /**
     * Ensures listeners get one ready notification per playback, even though either the play info
     * callback or the plugin load callback can trigger it.
     */
    private boolean hasCalledCloudAndPluginReady = false;
    private int mPluginLoadState = STATE_UNKNOWN;

    private DanmakuSwitchObservable mDanmakuCloudSwitchObservable;
    private final OverlayContext mOverlayContext;

    private static class DanmakuSwitchObservable extends ListenerGroup<DanmakuSwitchListener>
            implements DanmakuSwitchListener {
        @Override
        public void onDanmakuSwitchChanged(boolean isOn, boolean isByUser) {
            for (DanmakuSwitchListener listener : getListeners()) {
                listener.onDanmakuSwitchChanged(isOn, isByUser);
            }
        }
    }

    private boolean isRecommendOn() {
        // Recomputed on every call, unlike the cached flags, so it follows the channel of the
        // current video.
        int channelId = this.mOverlayContext.getVideoProvider().getCurrent().getChannelId();
        List<MenuItem> menuList = CommonSettingSortHelper.getInstance().getSortData(channelId);
        boolean isContained = false;
        for (MenuItem item : menuList) {
            if ("bullet".equals(item.getKey())) {
                isContained = true;
                break;
            }
        }
        mRecommendState = isContained ? STATE_ON : STATE_OFF;
        LogUtils.d(TAG, "get mRecommendState=", mRecommendState, " channelId=", channelId);
        return mRecommendState == STATE_ON;
    }

    private boolean isNotInBlackList() {
        // Passes whenever DanmakuUtils.getBlackListRows() returns anything other than zero.
        return DanmakuUtils.getBlackListRows() != 0;
    }

    private boolean isUUIDOn() {
        if (mUUIDState == STATE_UNKNOWN) {
            boolean uuidAB = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel()
                    .getDanmakuBulletChannel();
            mUUIDState = uuidAB ? STATE_ON : STATE_OFF;
            LogUtils.d(TAG, "get mUUIDState=", mUUIDState);
        }
        return mUUIDState == STATE_ON;
    }

    private boolean isABTestOn() {
        if (mABTestState == STATE_UNKNOWN) {
            boolean abControl = GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().isBulletAbEnabled();
            mABTestState = abControl ? STATE_ON : STATE_OFF;
            LogUtils.d(TAG, "get mABTestState=", mABTestState);
        }
        return mABTestState == STATE_ON;
    }

    private boolean isCloudSwitchOn() {
        return mCloudState == STATE_ON;
    }

    private boolean isCloudSwitchConfirmed() {
        return mCloudState != STATE_UNKNOWN;
    }

    private boolean isPluginLoadSuccess() {
        if (mPluginLoadState == STATE_UNKNOWN) {
            // While the result is unknown, registers the load callback so the result arrives
            // later. Returns false until isLoaded sets the state.
            DanmakuPluginLoader.getInstance().registerListener(mDanmakuLoaddListener);
        }
        return mPluginLoadState == STATE_ON;
    }
    private boolean isPluginLoadConfirmed() {
        return mPluginLoadState != STATE_UNKNOWN;
    }

    private final EventReceiver<OnPlayerStateEvent> mOnPlayerStateEventReceiver =
            new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent playerStateEvent) {
            switch (playerStateEvent.getState()) {
                case ON_STOPPED:
                case ON_COMPLETED:
                case ON_ERROR:
                    // The next video's play info must confirm the cloud state again. The plugin
                    // state is kept.
                    mCloudState = STATE_UNKNOWN;
                    hasCalledCloudAndPluginReady = false;
                    break;
                default:
                    break;
            }
        }
    };

    private final PlayInfoApiDataModel.OnPlayInfoGotListener mOnPlayInfoGotListener =
            new PlayInfoApiDataModel.OnPlayInfoGotListener() {
        @Override
        public void onPlayInfoGot(PlayInfo playInfo) {
            // Null play info counts as off. Only getBarrage() equal to 1 turns the cloud switch
            // on, so values such as 0 or 2 are off.
            if (playInfo != null) {
                if (playInfo.getBarrage() == 1) {
                    mCloudState = STATE_ON;
                } else {
                    mCloudState = STATE_OFF;
                }
            } else {
                mCloudState = STATE_OFF;
            }
            // Sent each time play info arrives. If the plugin result is still unknown, the enabled
            // flag is reported as false here.
            DanmakuPingback.sendBulletAvailablePingback(isCloudSwitchOn(), isDanmakuFunctionEnabled(),
                    isUserSwitchOn());

            // If the plugin result is pending, the loader callback fires ready later. Otherwise
            // this is the second confirmation, so ready fires now.
            if (!isPluginLoadConfirmed()) {
                DanmakuPluginLoader.getInstance().registerListener(mDanmakuLoaddListener);
            } else if (!hasCalledCloudAndPluginReady) {
                CallCloudAndPluginReady();
            }
        }
    };

    private final DanmakuPluginLoader.LoadCallback mDanmakuLoaddListener = new DanmakuPluginLoader.LoadCallback() {
        @Override
        public void isLoaded(boolean success) {
            LogUtils.d(TAG, "mDanmakuLoaddListener isLoaded=", success);
            mPluginLoadState = success ? STATE_ON : STATE_OFF;
            // Fires ready only if play info has already arrived; otherwise onPlayInfoGot fires it.
            if (isCloudSwitchConfirmed() && !hasCalledCloudAndPluginReady) {
                CallCloudAndPluginReady();
            }
        }
    };

    /**
     * Sends the switch pingback and pushes the total state to all listeners with isByUser false.
     * The once-flag is set first, so the guards in both callbacks block a second call.
     */
    protected void CallCloudAndPluginReady() {
        LogUtils.i(TAG, "Danmaku-->CallCloudAndPluginReady");
        hasCalledCloudAndPluginReady = true;

        DanmakuPingback.sendBulletSwitchPingback(isDanmakuFunctionEnabled(), isUserSwitchOn());

        DanmakuSwitchObservable observable = mDanmakuCloudSwitchObservable;
        if (observable != null) {
            boolean isDanmakuSwitchOn = isTotalSwitchOn();
            observable.onDanmakuSwitchChanged(isDanmakuSwitchOn, false);
        }
    }

    public DanmakuSwitchDataModel(OverlayContext overlayContext) {
        mOverlayContext = overlayContext;
        mOverlayContext.getDataModel(PlayInfoApiDataModel.class)
                .setOnPlayInfoGotListener(mOnPlayInfoGotListener);
        mOverlayContext.registerReceiver(OnPlayerStateEvent.class, mOnPlayerStateEventReceiver);
    }

    @Override
    public void setOnDanmakuSwitchListener(DanmakuSwitchListener danmakuSwitchListener) {
        if (mDanmakuCloudSwitchObservable == null) {
            mDanmakuCloudSwitchObservable = new DanmakuSwitchObservable();
        }
        mDanmakuCloudSwitchObservable.addListener(danmakuSwitchListener);

        // A listener added after both states are known gets the current total at once, delivered
        // only to that listener. A listener added earlier waits for CallCloudAndPluginReady.
        if (isCloudSwitchConfirmed() && isPluginLoadConfirmed() ) {
            boolean isSwitch = isTotalSwitchOn();
            danmakuSwitchListener.onDanmakuSwitchChanged(isSwitch, false);
        }
    }

    @Override
    public boolean isDanmakuFunctionEnabled() {
        LogUtils.i(TAG, "isDanmakuFunctionEnabled-->"
                                + " mABTestState=" + mABTestState
                                + " mUUIDState=" + mUUIDState
                                + " mRecommendState=" + mRecommendState
                                + " mCloudState=" + mCloudState
                                + " mPluginLoadState=" + mPluginLoadState);
        // The gates use short-circuit &&, so later gates run only when earlier ones pass. The menu
        // lookup runs only after the blacklist, AB test and UUID checks succeed. The plugin check
        // comes last, so it registers its callback only when all other gates pass.
        return this.isNotInBlackList()
                && this.isABTestOn()
                && this.isUUIDOn()
                && this.isRecommendOn()
                && this.isCloudSwitchOn()
                && this.isPluginLoadSuccess();
    }

    @Override
    public boolean isTotalSwitchOn() {
        // For example, if the function is enabled but the user preference is off, this returns
        // false, and listeners still receive that false.
        return isDanmakuFunctionEnabled() && isUserSwitchOn();
    }

    @Override
    public void onDestroy() {
        // Clearing and nulling the observable means later CallCloudAndPluginReady and
        // onUserSwitchChanged calls notify no one.
        mOverlayContext.unregisterReceiver(OnPlayerStateEvent.class, mOnPlayerStateEventReceiver);
        ListenerGroup<DanmakuSwitchListener> observable = mDanmakuCloudSwitchObservable;
        if (observable != null) {
            observable.clear();
            mDanmakuCloudSwitchObservable = null;
        }
        DanmakuPluginLoader.getInstance().unregisterListener(mDanmakuLoaddListener);
    }

    @Override
    public boolean isUserSwitchOn() {
        boolean ret = PlayerSettingConfig.isDanmakuOpen();
        LogUtils.i(TAG, "isUserSwitchOn = ", ret);
        return ret;
    }

    @Override
    public void onUserSwitchChanged(boolean isOn) {
        LogUtils.d(TAG, "onUserSwitchChanged on=", isOn);
        // The preference is saved before the total is computed, so isTotalSwitchOn reads the new
        // value. Listeners get isByUser true even when the function is disabled and the total
        // stays off.
        PlayerSettingConfig.setDanmakuOpen(isOn);
        DanmakuSwitchObservable observable = mDanmakuCloudSwitchObservable;
        if (observable != null) {
            boolean isCurrentTotalOn = isTotalSwitchOn();
            observable.onDanmakuSwitchChanged(isCurrentTotalOn, true);
        }
    }
}
