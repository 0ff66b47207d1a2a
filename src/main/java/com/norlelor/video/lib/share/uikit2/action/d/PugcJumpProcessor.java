/*
 * Routes a click on a short-video or station item to one of several video pages. Item type 303
 * opens a tag detail page. The tag and feed card values of the URI's place parameter open a detail
 * or explore page. All other items follow an A/B group, which chooses between a full-screen
 * AI-watch view, an album-detail action and the plain video page. The postcard is marked unknown
 * only on the non-Item path and on the two group-1 branches.
 */
package com.norlelor.video.lib.share.uikit2.action.d;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

public class PugcJumpProcessor implements JumpProcessor {
    /**
     * Gives the item's one-based position in its parent: a third child gives 3, and an item not in
     * the list gives 0. Any exception, such as a null parent, gives an empty string.
     */
    private String getItemPosition(Item item) {
        try {
            return String.valueOf(item.getParent().getItems().indexOf(item) + 1);
        } catch (Exception e) {
            LogUtils.i("PUGCJumpProcessor", "failed to get item position");
        }
        return "";
    }

    /**
     * Returns defaultValue when obj is null or the key is absent. A failed cast, for obj that is
     * not a JSONObject, is caught and logged.
     */
    private String getStringOrDefault(Object obj, String key, String defaultValue) {
        try {
            JSONObject json = obj != null ? (JSONObject) obj : null;
            if (json != null) {
                String value = json.getString(key);
                return value != null ? value : defaultValue;
            }
        } catch (Exception e) {
            LogUtils.d("PUGCJumpProcessor", e);
        }
        return defaultValue;
    }

    /**
     * Reads recItemV2.extension.tag, giving an empty string when either nested object is missing.
     * For example, {recItemV2:{extension:{tag:news}}} gives news.
     */
    private String getRecTag(JSONObject json) {
        JSONObject jsonRec = JsonParamUtils.getJsonObject(json, "recItemV2", null);
        if (jsonRec == null) {
            return "";
        } else {
            JSONObject jsonExtension = JsonParamUtils.getJsonObject(jsonRec, "extension", null);
            if (jsonExtension == null) {
                return "";
            }
            String tag = JsonParamUtils.getString(jsonExtension, "tag", "");
            return tag;
        }
    }

    /**
     * Opens the video page with source type 0, the station name as tag, the station id and the
     * full item data as a JSON string.
     */
    private void jumpByAiWatch(Item item, Context context) {
        LogUtils.d("PUGCJumpProcessor", "goPageByAiWatch");
        JSONObject obj = item.getModel().getData();

        String stationName = getStringOrDefault(obj, "stationName", "");
        String stationId = getStringOrDefault(obj, "stationId", "");

        ARouter.getInstance()
                .build("/pugc/video")
                .withInt("pugc_video_source_type", 0)
                .withString("pugc_video_tag", stationName)
                .withString("pugc_video_station_id", stationId)
                .withString("pugc_video_video_epg_data", obj.toJSONString())
                .navigation(context);
    }

    private void jumpByShortVideoExplore(Item item, Context context) {
        LogUtils.d("PUGCJumpProcessor", "goPageByShortVideoExplore");
        JSONObject obj = item.getModel().getData();

        // qipuId falls back to -1 when absent.
        String qipuId = JsonParamUtils.getString(obj, "qipuId", "-1");
        String tag = getRecTag(obj);
        // A recommendation tag switches to the tag detail page; without one, the explore page gets
        // the full item data.
        if (!TextUtils.isEmpty(tag)) {
            jumpByShortVideoDetail(qipuId, tag, context);
        } else {
            ARouter.getInstance()
                    .build("/pugc/video")
                    .withInt("pugc_video_source_type", 0)
                    .withString("pugc_video_video_epg_data", obj.toJSONString())
                    .navigation(context);
        }
    }

    /**
     * Source type 2 opens the page by tag and video id. The type-303 path passes a null id and
     * takes the tag from the route URI.
     */
    private void jumpByShortVideoDetail(String vid, String tag, Context context) {
        ARouter.getInstance()
                .build("/pugc/video")
                .withInt("pugc_video_source_type", 2)
                .withString("pugc_video_tag", tag)
                .withString("pugc_video_id", vid)
                .navigation(context);
    }

    private void jumpByShortVideoTag(Item item, Context context) {
        LogUtils.d("PUGCJumpProcessor", "goPageByShortVideoExplore");
        JSONObject obj = item.getModel().getData();

        // Unlike the explore path, this always opens the detail page, even when the tag is empty.
        String qipuId = JsonParamUtils.getString(obj, "qipuId", "-1");
        String tag = getRecTag(obj);
        jumpByShortVideoDetail(qipuId, tag, context);
    }

    @Override
    public void process(Context context, Postcard postcard, Object source, boolean intent) {
        Item item = null;
        if (source instanceof Item) {
            item = (Item) source;
        }
        if (item == null) {
            postcard.setType(RouteType.UNKNOWN); // stops the route: ARouter starts nothing for an unknown type
            return;
        }

        Uri uri = postcard.getUri();
        String place = uri.getQueryParameter("place");
        // Item type 303 is checked before the place parameter, so it wins over any place value.
        if (303 == item.getType()) {
            jumpByShortVideoDetail(null, uri.getQueryParameter("tag"), context);
            return;
        } else if ("short_video_tag_card".equals(place)) {
            jumpByShortVideoTag(item, context);
            return;
        } else if ("short_video_feed_card".equals(place)) {
            jumpByShortVideoExplore(item, context);
            return;
        } else {
            // The A/B group is read with default 0. Only group 1 takes the AI-watch or
            // album-detail branch; every other value goes through jumpByAiWatch.
            int abGroup = ProcessDaoHelper.getInstance().getPUGCVideoABTest(context, 0);
            LogUtils.d("PUGCJumpProcessor", "PUGC ABGroup: ", abGroup);
            if (abGroup == 1) {
                if (FunctionModeTool.get().isSupportAIWatch()) {
                    JSONObject obj = item.getModel().getData();
                    String epgDataString = obj.toJSONString();

                    String stationId = getStringOrDefault(obj, "stationId", "");
                    // The tab value is tab_ plus the current tab name. Position and station id are
                    // saved for pingbacks before the full-screen view opens.
                    String homepageR1TabName = "tab_" + PingBackCollectionFieldUtils.getTabName();
                    PingbackUtils2.saveRseat(getItemPosition(item));
                    PingbackUtils2.saveStationId(stationId);
                    AIWatchCreator.getAIWatchProvider()
                            .toFullScreenAIWatchView(AIWatchUtils.AnimType.ITEM, homepageR1TabName, stationId, getStringOrDefault(obj, "stationName", ""), epgDataString);
                    postcard.setType(RouteType.UNKNOWN);
                } else {
                    LogUtils.d("PUGCJumpProcessor", "not support AIWatch");
                    // Without AI-watch support, the item's MultiSubjectInfoModel tag is passed
                    // with its data to the album-detail action.
                    Object bjAlbumInfo = item.getModel().getMyTags().getTag("MultiSubjectInfoModel");
                    GetInterfaceTools.getIActionRouter().startAction(context, ActionFactory.createAIPlayJumpToAlbumDetailPageAction(), item.getModel().getData(), null, bjAlbumInfo);
                    postcard.setType(RouteType.UNKNOWN);
                }
            } else {
                jumpByAiWatch(item, context);
            }
        }
    }

    @Override
    public String getRoutePath() {
        return "/subject/ai_play_jump";
    }
}
