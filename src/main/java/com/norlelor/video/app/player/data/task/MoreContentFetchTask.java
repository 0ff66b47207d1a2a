/*
 * Loads the "more content" card from the resource API and turns it into a MoreContentResult for a
 * ContentFetchCallback. The resource id is read once in the constructor, and excute sends one
 * asynchronous request. onSuccess always delivers a result, which gets a title, the enabled flag
 * and items only when the server marks the card visible. API exceptions are translated into the
 * other ApiException type and reported through onFailed.
 */
package com.norlelor.video.app.player.data.task;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.ResourceResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.tv3.result.model.KeyPair;
import com.norlelor.video.app.player.data.MoreContentItem;
import com.norlelor.video.app.player.data.MoreContentResult;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;

import java.util.ArrayList;
import java.util.List;

public class MoreContentFetchTask implements ContentFetchTask {

    /**
     * Empty when no dynamic data model is available; the request is still sent with it.
     */
    private String moreCardResId;
    private ContentFetchCallback<MoreContentResult> callback;

    public MoreContentFetchTask(){
        IDynamicResult result = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        moreCardResId = result != null ? result.getMoreCardResourceId() : "";
    }

    @Override
    public void setCallback(ContentFetchCallback callback) {
        // The callback in place when the response arrives is the one used; with none, the result
        // or error is dropped.
        this.callback = callback;
    }

    @Override
    public void excute() {
        LogUtils.d(TAG, ">> onRun, mMoreCardResId=" + moreCardResId);
        ITVApi.resourceApi().callAsync(new IApiCallback<ResourceResult>() {
            @Override
            public void onSuccess(ResourceResult apiResult) {
                LogUtils.d(TAG, "onSuccess() apiResult:", apiResult);
                // A null result, missing key pairs or a card_visible other than "1" all deliver
                // this object without any setter called on it.
                MoreContentResult moreContentResult = new MoreContentResult();
                if (apiResult != null) {
                    if (apiResult.kvPairs != null) {
                        LogUtils.d(TAG, "MoreContent Visible" + apiResult.kvPairs.card_visible + "|" + apiResult.kvPairs.morecard +"|");
                    }
                    KeyPair keyPair = apiResult.kvPairs;
                    if(keyPair != null) {
                        String visible = keyPair.card_visible;
                        // Only "1" enables the card, and the card's title then comes from the
                        // morecard key.
                        if(visible != null && StringUtils.equals("1", visible)) {
                            moreContentResult.setTitle(apiResult.kvPairs.morecard);
                            moreContentResult.setEnabled(true);

                            List<EPGData> epgItems = apiResult.epg;
                            if (epgItems != null && epgItems.size() != 0) {
                                List<MoreContentItem> items = new ArrayList<MoreContentItem>();
                                for (EPGData data : epgItems) {
                                    // Only DIY entries become items; other resource types are
                                    // logged and skipped. Each item field is set only from a
                                    // non-empty value, and the item is enabled only when
                                    // item_visible is "1".
                                    if (data.getType() == EPGData.ResourceType.DIY) {
                                        LogUtils.d(TAG, "MoreContent Item"+data.resName + "|"+ data.kvPairs.item_icon +"|" + data.kvPairs.item_visible);
                                        MoreContentItem item = new MoreContentItem();

                                        String title = data.resName;
                                        if (title != null && !title.equals("")) {
                                            item.setTitle(data.resName);
                                        }
                                        String funcs = data.kvPairs.funcs;
                                        if (funcs != null && !funcs.equals("")) {
                                            item.setItems(data.kvPairs.funcs);
                                        }
                                        String iconUrl = data.kvPairs.item_icon;
                                        if (iconUrl != null && !iconUrl.equals("")) {
                                            item.setIcon(data.kvPairs.item_icon);
                                        }
                                        String visibleone = data.kvPairs.item_visible;
                                        if (visibleone!= null && visibleone.equals("1")) {
                                            item.setEnabled(true);
                                        }

                                        items.add(item);
                                    } else {
                                        LogUtils.d(TAG, "ResourceType.else =" + data.getType());
                                    }
                                }
                                // Items are set only when the epg list is non-empty, so a visible
                                // card with no entries gets no item list set.
                                moreContentResult.setItems(items);
                            }
                        }
                    }
                }
                if(callback != null)
                    callback.onSuccess(moreContentResult);
            }

            @Override
            public void onException(ApiException e) {
                LogUtils.d(TAG, "callSync onException: code=" + e.getCode() + ", msg=" + e.getException().getMessage());
                if(callback != null)
                    callback.onFailed(new com.norlelor.video.api.ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        },moreCardResId,"0","60","");
    }

    private static final String TAG = "Player/Lib/Data/FetchMoreContentTask";
}
