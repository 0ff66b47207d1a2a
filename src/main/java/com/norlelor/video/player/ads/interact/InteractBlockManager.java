/*
 * Connects a BaseMediaPlayer's ad playback to an InteractScriptEngine. Player callbacks control
 * the engine: an ad-info event with a script URL replaces it, pause and seek start pause it,
 * resume and seek completion resume it, and ad end, errors and stopping release it. In turn the
 * engine asks this object, as its PlaybackState, for position, duration and ids, and reports back
 * to it as a ScriptListener. Block entries go to info listeners, block exits go to show listeners,
 * and preload lists and button switches go out as ad pingbacks. currentAdItem and scriptAdItem are
 * shared state that only onAdInfo sets.
 */
package com.norlelor.video.player.ads.interact;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.sdk.ext.player.AdManager;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.sdk.player.interact.OnInteractBlockInfoListener;
import com.norlelor.sdk.player.interact.OnInteractBlockShowListener;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.interact.player.InteractBlockInfoDispatcher;
import com.norlelor.video.player.feature.interact.player.InteractBlockShowDispatcher;
import com.norlelor.video.player.feature.interact.script.data.ISEBlockInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPlayBlockInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPreloadInfo;
import com.norlelor.video.player.feature.interact.script.data.TextHolder;
import com.norlelor.video.player.interact.engine.PlaybackState;
import com.norlelor.video.player.interact.engine.ScriptListener;
import com.norlelor.video.player.interact.engine.InteractScriptEngine;
import com.norlelor.video.player.player.BaseMediaPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InteractBlockManager
        implements
        IMediaPlayer.OnAdInfoListener, IMediaPlayer.OnSeekChangedListener,
        IMediaPlayer.OnStateChangedListener, PlaybackState, ScriptListener {
    /**
     * The hash suffix tells apart log lines from separate instances.
     */
    private final String logTag = ("AdInteractController" + '@' + Integer.toHexString(hashCode()));
    private final InteractBlockInfoDispatcher blockInfoNotifier = new InteractBlockInfoDispatcher();
    private final InteractBlockShowDispatcher blockShowNotifier = new InteractBlockShowDispatcher();
    private Context appContext;
    private InteractScriptEngine interactController;
    private BaseMediaPlayer player;
    private AdItem currentAdItem;
    private AdItem scriptAdItem;

    /**
     * Registers itself as the player's state, ad-info and seek listener, so these player callbacks
     * drive the engine's life cycle.
     */
    public InteractBlockManager(Context context, BaseMediaPlayer player) {
        appContext = context.getApplicationContext();
        this.player = player;
        this.player.setOnStateChangedListener(this);
        this.player.setOnAdInfoListener(this);
        this.player.setOnSeekChangedListener(this);
    }

    //region default
    @Override
    public void onAdStarted(IMediaPlayer player, IMedia item, int type, boolean isSelectableMiddleAd) {
    }

    @Override
    public void onPreparing(IMediaPlayer player, IMedia item) {
    }

    @Override
    public void onPrepared(IMediaPlayer player, IMedia item) {
    }

    @Override
    public void onStopped(IMediaPlayer player, IMedia item) {
    }

    @Override
    public void onCompleted(IMediaPlayer player, IMedia item) {
    }

    @Override
    public void onPaused(IMediaPlayer player, IMedia item) {
    }

    @Override
    public String getAdInfo(IMediaPlayer player, int what, Object extra) {
        return null;
    }

    @Override
    public void onScriptNodeChanged(TextHolder holder) {
    }

    @Override
    public void onPlayBlockEntered(ISEPlayBlockInfo info) {
    }

    @Override
    public void onPlayBlockExited(ISEPlayBlockInfo info) {
    }

    @Override
    public void onPlayBlockStarted(ISEPlayBlockInfo info) {
    }

    @Override
    public void onInteractBlockStarted(ISEBlockInfo info) {
    }

    @Override
    public void onStarted(IMediaPlayer player, IMedia media, boolean isStarted) {
    }

    /**
     * Fixed answers for the engine's PlaybackState queries: no video type (-1), and a stopped
     * position of 0.
     */
    @Override
    public int getVideoType() {
        return -1;
    }

    @Override
    public long getStoppedPosition() {
        return 0;
    }

    @Override
    public void onSleeped(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onWakeuped(IMediaPlayer player, IMedia media) {
    }
    //endregion default

    public void disableInteraction() {
        // Stops the engine with false but keeps the reference and the listener. release also
        // detaches and drops the engine.
        if (interactController != null) {
            this.interactController.stop(false);
        }
    }

    @Override
    public void onPreloadInfo(List<ISEPreloadInfo> infos) {
        // Sends the preload file names as {"tvIds":["a","b"]} in pingback 11 for the item that
        // brought the script. Null infos give an empty array.
        JSONObject older = new JSONObject();
        JSONArray array = new JSONArray();
        if (infos != null) for (ISEPreloadInfo info : infos) {
            String filename = info.getFileName();
            array.put(filename);
        }
        try {
            older.put("tvIds", array);
            String jsonString = older.toString();
            LogUtils.i(this.logTag, "loadBranchExtra:" + jsonString);
            // Any exception, including one from a missing script item, drops the pingback
            // silently.
            AdManager.getInstance().sendAdPingback(this.scriptAdItem.getType(), this.scriptAdItem.getId(), "", 11, jsonString);
        } catch (Exception e) {
        }
    }

    @Override
    public String getTvid() {
        IMedia dataSource = this.player.getDataSource();
        if (dataSource != null) {
            return dataSource.getTvId();
        }
        return null;
    }

    @Override
    public void onInteractBlockEntered(ISEBlockInfo info) {
        // Entering a block hands its info to every listener added through addBlockInfoListener.
        this.blockInfoNotifier.onInteractBlockInfoReady(info);
    }

    @Override
    public long getCurrentPosition() {
        // getCurrentPosition4 is the same value that onProgressChanged treats as the position
        // within the ad.
        return this.player.getCurrentPosition4();
    }

    @Override
    public long getDuration() {
        // Duration and file name follow currentAdItem, which can change without a new script. -1
        // and null mean no ad has arrived yet.
        if (this.currentAdItem != null) {
            long duration = this.currentAdItem.getDuration();
            return duration;
        }
        return -1;
    }

    @Override
    public String getFileName() {
        if (this.currentAdItem != null) {
            String qipuId = this.currentAdItem.getQipuId();
            return qipuId;
        }
        return null;
    }

    @Override
    public String getAlbumId() {
        if (this.scriptAdItem != null) {
            this.scriptAdItem.getQipuId();
            return null;
        }
        return null;
    }

    @Override
    public String getLaunchTvid() {
        if (this.scriptAdItem != null) {
            this.scriptAdItem.getQipuId();
            return null;
        }
        return null;
    }

    @Override
    public void onInteractBlockExited(ISEBlockInfo info) {
        LogUtils.i(this.logTag, "onInteractBlockStart");
        // Leaving a block, not entering it, notifies the show listeners with its block id.
        this.blockShowNotifier.onInteractBlockShow(info.getBlockId());
    }

    @Override
    public void onAdEnd(IMediaPlayer mp, IMedia item, int type) {
        this.release();
    }

    @Override
    public void onAdInfo(IMediaPlayer mp, int what, Object item) {
        LogUtils.i(this.logTag, "onAdInfo what:" + what);
        // Only code 100 is handled, and its extra is cast to AdItem. Among those items, only
        // delivery types 10 and 11 reach the engine.
        if (what == 100) {
            AdItem adItem = (AdItem) item;
            int deliveryType = adItem.getAdDeliverType();
            LogUtils.i(this.logTag, "item delivertype:" + deliveryType);
            if (deliveryType == 10 || deliveryType == 11) {
                String url = adItem.getScriptUrl();
                LogUtils.i(this.logTag, "script url:" + url);
                if (!TextUtils.isEmpty(url)) {
                    // Stops and detaches any engine from an earlier ad first, so it cannot keep
                    // calling this listener after the new engine starts.
                    this.release();
                    this.scriptAdItem = adItem;
                    this.currentAdItem = adItem;
                    // This object serves both as the engine's PlaybackState and, after
                    // addListener, as its ScriptListener.
                    this.interactController = new InteractScriptEngine(this, appContext, 2);
                    this.interactController.addListener(this);
                    this.interactController.start(url);
                } else {
                    // An item without its own script keeps the running engine and its
                    // scriptAdItem. Only duration and file name move to the new item.
                    this.currentAdItem = adItem;
                    this.resumeInteraction();
                }
            }
        }
    }

    @Override
    public void onAdPaused(IMediaPlayer mp, IMedia item) {
        // Ad pause and seek start pause the engine, and ad resume and seek completion resume it.
        // Each does nothing when there is no engine.
        this.pauseInteraction();
    }

    @Override
    public void onAdResumed(IMediaPlayer mp, IMedia item) {
        this.resumeInteraction();
    }

    @Override
    public boolean onError(IMediaPlayer mp, IMedia item, ISdkError ex) {
        // Errors, ad end and stopping all release the engine. false is returned after that.
        this.release();
        return false;
    }

    @Override
    public void onSeekCompleted(IMediaPlayer mp, IMedia item, int msec) {
        this.resumeInteraction();
    }

    @Override
    public void onSeekStarted(IMediaPlayer mp, IMedia item, int msec) {
        this.pauseInteraction();
    }

    @Override
    public void onStopping(IMediaPlayer mp, IMedia item) {
        this.release();
    }

    public void release() {
        // Calling it again with no engine does nothing. Afterwards pause, resume and button
        // switches are ignored until the next script starts.
        disableInteraction();
        if (this.interactController != null) {
            this.interactController.removeListener(this);
        }
        this.interactController = null;
    }

    @Override
    public void onProgressChanged(int progress, int duration, boolean fromUser, boolean enable) {
        long currentAdPosition = this.player.getCurrentPosition4();
        long currentPosition = this.player.getCurrentPosition();

        // Offset of the ad within the whole timeline. A position of 65,000 ms at 5,000 ms into the
        // ad gives 60,000, and a 30,000 duration ends the range at 90,000.
        long startTime = currentPosition - currentAdPosition;
        long endTime = startTime + duration;
        LogUtils.i(new Object[]{this.logTag, "onSeekRangeInfo start = ", Integer.valueOf(progress), " end = ", Integer.valueOf(duration), "currentAdPosition = ", Long.valueOf(currentAdPosition), " currentPosition = ", Long.valueOf(currentPosition), " startTime = ", Long.valueOf(startTime), " endTime = ", Long.valueOf(endTime)});
        // progress is only logged, and the range is narrowed to int for the player.
        this.player.notifySeekRangeUpdate((int) startTime, (int) endTime, fromUser, enable);
    }

    public void addBlockInfoListener(OnInteractBlockInfoListener listener) {
        // Null listeners are ignored, here and in addBlockShowListener.
        if (listener != null) {
            this.blockInfoNotifier.addListener(listener);
        }
    }

    public void addBlockShowListener(OnInteractBlockShowListener listener) {
        if (listener != null) {
            this.blockShowNotifier.addListener(listener);
        }
    }

    public void pauseInteraction() {
        if (this.interactController != null) {
            this.interactController.pause();
        }
    }

    public void resumeInteraction() {
        if (this.interactController != null) {
            this.interactController.resume();
        }
    }

    public void switchInteractButton(InteractButtonInfo info, boolean isSelected) {
        LogUtils.i(this.logTag, "setInteractButtonSelected");
        // Needs a running engine and an ad item. Otherwise no branch is chosen and no pingback is
        // sent.
        if ((this.interactController != null) && (this.currentAdItem != null)) {
            ISEPlayBlockInfo branchInfo = this.interactController.onButtonInfoSelected(info);
            JSONObject switchObj = new JSONObject();
            try {
                // Pingback 12 carries the chosen branch file name, or an empty tvId when the
                // engine returns no branch. It also carries action 0 for selected or 1 for
                // deselected, e.g. {"tvId":"b2","action":0}.
                if (branchInfo != null) {
                    switchObj.put("tvId", branchInfo.getFileName());
                } else {
                    switchObj.put("tvId", "");
                }
                if (isSelected) {
                    switchObj.put("action", 0);
                } else {
                    switchObj.put("action", 1);
                }
                String jsonObjStr = switchObj.toString();
                LogUtils.i(this.logTag, "switchExtra:" + jsonObjStr);
                AdManager.getInstance().sendAdPingback(this.currentAdItem.getType(), this.currentAdItem.getId(), "",
                        12, jsonObjStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
