/*
 * Turns AI recognition UI events into navigation and pingback reports. dispatchEvent switches on
 * the event code: star and relationship clicks open a star page, album clicks start history
 * playback, and show, cancel and error events submit pingbacks. After a successful jump the result
 * controller is restarted, while closing the detail panel stops it and drops any pending
 * relationship pingback. The relationship show pingback is posted with a delay on a main-looper
 * handler so that later cancel events can remove it. Set the result controller and channel id
 * before events arrive; otherwise restarts are skipped and pingbacks carry a null channel.
 */
package com.norlelor.video.app.recog.airecognize;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.recog.airecognize.callback.RecognizeListener;
import com.norlelor.video.app.recog.airecognize.pingback.AIRecogPingBack;
import com.norlelor.video.app.recog.airecognize.pingback.LivePingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.base.TaskStateHelper;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingbackRouterBase;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeRelationship;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeResultJumpType;
import com.norlelor.video.player.airecognize.KeyEventHandler;
import com.norlelor.video.player.airecognize.RecognizeCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalAIRecognizeEventsTransfer implements RecognizeCallback {

    private static String                TAG     = "recog/airecognize/GlobalAIRecognizeEventsTransfer";
    /**
     * Held weakly so this callback does not keep the context alive; each jump re-reads it and
     * gives up if it has been collected.
     */
    private        WeakReference<Context> contextRef;
    /**
     * Restarted after a successful jump and stopped when the detail panel closes; both calls are
     * skipped while it is unset.
     */
    private        RecognizeListener      resultController;
    /**
     * Bound to the main looper, so the delayed relationship pingback runs on the UI thread.
     */
    private        MonitorHandler         handler;
    /**
     * True between the panel-shown (8195) and panel-closed (8196) events.
     */
    private        boolean                recognizing;
    /**
     * Passed into the panel, error and star pingbacks; null until setChannelId is called.
     */
    private        String                 channelId;


    public GlobalAIRecognizeEventsTransfer(Context context) {
        contextRef = new WeakReference<>(context);
        handler = new MonitorHandler(Looper.getMainLooper());
    }

    private int getClickIndex(Object... objectParams) {
        // Returns 0 without key_click_index, as jumpToDetailPage does without a map.
        Object index = getExtraParams(objectParams).get("key_click_index");
        return index == null ? 0 : (int) index;
    }

    /**
     * Returns the first variadic argument when it is a Map, otherwise a new empty map, so callers
     * can look up keys without checking for absence; the cast is unchecked.
     */
    private Map<String, Object> getExtraParams(Object[] objectParams) {
        if (objectParams.length > 0 && objectParams[0] instanceof Map) {
            return (Map<String, Object>) objectParams[0];
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Returns the short name of the related result stored under key_click_related_obj, or an empty
     * string when there is none.
     */
    private String getClickRelatedName(Object[] objectParams) {
        RecognizeResultBean relatedBean = (RecognizeResultBean) getExtraParams(objectParams).get("key_click_related_obj");
        if (relatedBean == null) {
            return "";
        } else {
            return relatedBean.getShortName();
        }
    }

    /**
     * Plays the clicked album through history playback tagged LiveAIVod, then submits a
     * recommendation pingback with a one-based position, so click index 0 is reported as 1. A null
     * album or a collected context returns early without resuming recognition.
     */
    private void jumpToDetailPage(int params, Object extraParams, Object... objectParams) {
        Context context = contextRef.get();
        if (extraParams == null || context == null) {
            LogUtils.d(TAG, "jumpToDetailPage context or extraParam is null");
            return;
        }
        Album album = (Album) extraParams;
        startHistoryPlay(context, album, "LiveAIVod");
        // 没有点击位置参数时按0处理
        int clickIndex = 0;
        if (objectParams.length > 0 && objectParams[0] instanceof Map) {
            clickIndex = (Integer) ((Map) objectParams[0]).get("key_click_index");
        }
        clickIndex++;
        LivePingBack.forRecom(clickIndex, album.chnId, album.tvQid).submit();
        resumeRecognize();
    }

    /**
     * 跳转人物详情
     */
    private void jumpToStarPage(int params, Object extraParams, Object... objectParams) {
        Context context = contextRef.get();
        if (extraParams == null || context == null) {
            LogUtils.d(TAG, "jumpToStarPage context or extraParam is null");
            return;
        }
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("tv_itemSource", "TV");
        // Defaults to STAR_DETAIL; an out-of-range params such as -1 makes values()[params] throw,
        // which is logged and leaves the default in place.
        AIRecognizeResultJumpType jumpType = AIRecognizeResultJumpType.STAR_DETAIL;
        try {
            jumpType = AIRecognizeResultJumpType.values()[params];
        } catch (Exception e) {
            LogUtils.i(TAG, e);
        }
        try {
            // For a star detail, click index 2 and 3 select different pingbacks below; any other
            // index sends none.
            int clickIndex = getClickIndex(objectParams);
            switch (jumpType) {
                case STAR_DETAIL:
                    RecognizeResultBean resultBean = (RecognizeResultBean) extraParams;
                    jsonParam.put("name", resultBean.getShortName());
                    jsonParam.put("pic", resultBean.getPic());
                    jsonParam.put("qipuId", resultBean.getResId());
                    jsonParam.put("move_task_back", TaskStateHelper.getInstance().shouldMoveTaskBack());

                    ActionUtils.toStarPage(context, new PingbackRouterBase(), jsonParam);

                    if (clickIndex == 2) {
                        LivePingBack.forStarItem(channelId).submit();
                    } else if (clickIndex == 3) {
                        LivePingBack.forStar(channelId).submit();
                    }
                    break;
                case STAR_RELATION:
                    AIRecognizeRelationship relationData = (AIRecognizeRelationship) extraParams;
                    jsonParam.put("name", relationData.getRelationName());
                    jsonParam.put("pic", relationData.getRelationDesc());
                    jsonParam.put("qipuId", relationData.getRelationId());
                    jsonParam.put("move_task_back", TaskStateHelper.getInstance().shouldMoveTaskBack());

                    ActionUtils.toStarPage(context, new PingbackRouterBase(), jsonParam);
                    // The relationship pingback reports the position one-based, so index 0 becomes
                    // 1.
                    LivePingBack.forRelationship(getClickRelatedName(objectParams), clickIndex + 1, relationData.getRelationName()).submit();
                    break;
                default:
                    break;
            }
            // Reached only when navigation did not throw; a failed cast or JSON error jumps to the
            // catch and skips the resume.
            resumeRecognize();
        } catch (Exception e) {
            LogUtils.d(TAG, "JSONException =", e.toString());
        }

    }

    private void pauseRecognize() {
        if (resultController != null)
            resultController.stop();
    }

    private void resumeRecognize() {
        if (resultController != null)
            resultController.start();
    }

    /**
     * 取消相关人物弹出框PingBack
     */
    private void cancelRelationShipPingback() {
        handler.removeMessages(101);
    }

    /**
     * 延时发送人物弹出框PingBack
     */
    private void sendRelationShipShowPingback(final String relationId) {
        // Message.obtain with a Runnable makes the handler run it as the message callback; the tag
        // what 101 lets cancelRelationShipPingback remove it by that tag.
        Message msg = Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "sendRelationShipCardShowPingback()");
                AIRecogPingBack.forRelationship(relationId).submit();
            }
        });
        msg.what = 101;
        // If a cancel event (8205, 8207) or a panel close (8196) arrives within the 500 ms delay,
        // the message is removed, so a popup that is dismissed quickly never reports a show.
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Static so playback can start without an instance; a null album is logged and ignored. The
     * jump data also carries whether the task should be moved back.
     */
    public static void startHistoryPlay(Context context, Album album, String from) {
        if (album == null) {
            LogUtils.e(TAG, "album is null");
            return;
        }

        GetInterfaceTools.getIActionRouter().startAction(context, ActionFactory.createHistoryToPlayAction(album),
                ActionFactory.createHistoryJumpData(album, from, "", TaskStateHelper.getInstance().shouldMoveTaskBack()),
                new PingbackRouterBase());
    }

    @Override
    public void registerHandler(KeyEventHandler handler) {
        LogUtils.d(TAG, "onIAIRecognizeControllerReady:", handler);
    }

    @Override
    public void dispatchEvent(int eventType, int params, Object extraParams, Object... objectParams) {
        LogUtils.d(TAG, "onAIRecognizeEvents:", eventType, ",params:", params, ",extraParams:", extraParams, ",extraSubParams:", objectParams);
        for (Object objectParam : objectParams) {
            LogUtils.d(TAG, "objectParam:", objectParam);
        }

        if (8193 == eventType) {
            //人物弹出框点击事件
            jumpToStarPage(params, extraParams, objectParams);
        } else if (8195 == eventType) {
            //人物详情页面显示PingBack
            recognizing = true;
            AIRecogPingBack.forPanel(channelId).submit();
        } else if (8196 == eventType) {
            //人物详情页面关闭
            recognizing = false;
            cancelRelationShipPingback();
            pauseRecognize();
        } else if (8194 == eventType) {
            //视频专辑卡片被点击
            jumpToDetailPage(params, extraParams, objectParams);
        } else if (8204 == eventType) {
            //视频专辑卡片显示PingBack
            AIRecogPingBack.forRecom().submit();
        } else if (8205 == eventType) {
            //取消人物弹出框显示PingBack
            cancelRelationShipPingback();
        } else if (8207 == eventType) {
            //取消人物弹出框显示PingBack
            cancelRelationShipPingback();
        } else if (8206 == eventType) {
            //人物弹出框显示PingBack
            sendRelationShipShowPingback(getClickRelatedName(objectParams));
        } else if (8208 == eventType) {
            AIRecogPingBack.forError(channelId, "2").submit();
        } else if (8209 == eventType) {
            // Submits a star pingback for the short name of the first recognized result; a payload
            // that is not a RequestResult, or an empty or null list, submits nothing.
            if (extraParams instanceof RequestResult) {
                RequestResult result = (RequestResult) extraParams;
                List<RecognizeResultBean> parse = (List<RecognizeResultBean>) result.getData();
                if (!ListUtils.isEmpty(parse)) {
                    RecognizeResultBean firstData = parse.get(0);
                    AIRecogPingBack.forStar(firstData.getShortName()).submit();
                }
            }
        }
    }

    public boolean isRecognizing() {
        return recognizing;
    }

    public void setResultController(RecognizeListener resultController) {
        this.resultController = resultController;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
