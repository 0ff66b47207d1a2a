/*
 * Handles a request to open a live program. execute validates the intent extras, reads the qpid
 * field and passes it to loadLiveDetail, which fetches the live detail from the live server. The
 * data object in the response becomes EPGData and then an Album. A VIP-type check then either
 * forwards the request to OpenXASportsAction.openPlayById or opens the live player page with the
 * follower albums. The ActionCallback gets onComplete for rejected input, onSuccess with a tab
 * source, or onError when the HTTP request fails.
 */
package com.norlelor.video.app.player.xasports;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.player.LivePlayParamBuilder;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.BroadcastActionResolver;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.openplay.BaseAction;
import com.norlelor.video.lib.share.uikit2.action.server.data.ActionRouterDataAdapter;

import java.util.ArrayList;

public class LivePlayerAction extends BaseAction {

    private static final String TAG = "OpenLivePlayerAction";


    /**
     * The request is sent with async(true), so the callback is answered later from onResponse or
     * onFailure rather than before this method returns; qipuId goes out as the query parameter of
     * the same name.
     */
    private void loadLiveDetail(final String qipuId, final Context context, final ActionCallback loadingCallback) {
        HttpFactory.get(ServerUrlHelper.getLiveServerUrl() + "api/live/detail").param("qipuId",
                qipuId).async(true).requestName("live_detail").execute(
                new HttpCallBack<HttpResponse>() {
                    @Override
                    public void onResponse(HttpResponse response) {

                        String json = response.getContent();
                        Log.e("OpenLivePlayerAction", response.getContent());
                        // Only the nested data object is converted; a response without it leaves
                        // epgData null, and that case is reported through onComplete.
                        JSONObject data = JSON.parseObject(json).getJSONObject("data");
                        EPGData epgData = null;
                        if (data != null) {
                             epgData = data.toJavaObject(EPGData.class);
                        }
                        if (epgData == null) {
                            LogUtils.e(TAG, "epgData is null. return");
                            if (loadingCallback != null) {
                                loadingCallback.onComplete();
                                return;
                            }
                        }
                        LogUtils.e(TAG, new Object[] { "epgData:", JSON.toJSONString(epgData) });
                        // A null album means the EPG could not be adapted, and the callback gets
                        // onComplete rather than onError, so callers see a finished action, not a
                        // failed one.
                        Album album = ActionRouterDataAdapter.buildAlbumFromEpg(epgData);
                        if (album == null) {
                            LogUtils.e(TAG, "album is null. return");
                            if (loadingCallback != null) {
                                loadingCallback.onComplete();
                            }
                            return;
                        }

                        // The check against VIP type "6" chooses the path: when it passes,
                        // playback is delegated; otherwise the live player page is opened
                        // directly.
                        boolean isPaidByDefBuyVip = VIPType.checkVipType("6", album);
                        String tabSource;
                        if (isPaidByDefBuyVip) {
                            // The same qipuId and callback are handed over, and the tab source
                            // "xinai" is reported afterwards.
                            OpenXASportsAction.openPlayById(context, qipuId, true, loadingCallback);
                            tabSource = "xinai";
                        } else {
                            LivePlayParamBuilder builder = new LivePlayParamBuilder();
                            // Follower albums taken from the same EPG are passed along with the
                            // main album, so the live page receives the related list.
                            ArrayList<Album> followerList = ActionRouterDataAdapter.getLiveFollowerAlbums(epgData);
                            // Both from and buy source are set to openAPI, and the tab source is a
                            // fixed value for this entry.
                            builder.setLiveAlbum(album).setFlowerList(followerList).setFrom("openAPI").setBuySource("openAPI").setTabSource("其他");
                            GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startLivePlayerPage(context, builder);
                            tabSource = "";
                        }
                        // onSuccess carries "xinai" on the delegated path and an empty string on
                        // the live page path.
                        if (loadingCallback != null) {
                            loadingCallback.onSuccess(tabSource);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // The throwable inside the ApiException goes to the callback before the
                        // base callback's own failure handling runs.
                        if (loadingCallback != null) {
                            loadingCallback.onError(e.getThrowable());
                        }
                        super.onFailure(e);
                    }
                });

    }

    @Override
    public void execute(final Context context, Intent intent, final ActionCallback actionCallback) {
        try {
            LogUtils.d(TAG, "process(context,intent)");
            // The extras become an org.json object, which is a separate type from the fastjson
            // JSONObject used for the response.
            org.json.JSONObject bean = BroadcastActionResolver.resolveExtras(intent.getExtras());
            // Input that fails validation ends with onComplete and no request is made.
            if (!isDeviceValid(bean)) {
                LogUtils.e(TAG, "checkParamsValidity is false. ");
                if (actionCallback != null) {
                    actionCallback.onComplete();
                    LogUtils.e(TAG, "loadingCallback.onCancel()...");
                }
                return;
            }


            if (null != bean) {
                // optString yields an empty string when qpid is absent, and the empty check below
                // rejects that.
                final String qipuId = bean.optString("qpid");
                if (TextUtils.isEmpty(qipuId)) {
                    actionCallback.onComplete();
                    LogUtils.e(TAG, "qipuId is null");
                    return;
                }
                loadLiveDetail(qipuId, context, actionCallback);

            }

        } catch (Exception e) {
            LogUtils.e(TAG, new Object[] { "process---exception = ", e.getMessage() });
            e.printStackTrace();
            if (actionCallback != null) {
                actionCallback.onComplete();
                LogUtils.e(TAG, "loadingCallback.onFail();");
            }
        }
    }
}
