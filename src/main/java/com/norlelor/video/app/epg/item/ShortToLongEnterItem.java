/*
 * Drives a home-page entry that recommends long videos from short ones. loadData starts a network
 * fetch keyed by the model's channel id and loads two background images. Network results arrive in
 * onData, become at most five BarrageItemData entries and reach the BackgroundCallback on the main
 * thread, while images come back through onBgImageLoaded and onBgFocusImageLoaded. setItemData
 * writes the entry being shown into the action query and both pingback objects, and release
 * cancels the request, frees the images and drops the callback so late results are ignored.
 */
package com.norlelor.video.app.epg.item;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.contract.BackgroundCallback;
import com.norlelor.video.app.epg.contract.ShortToLongContract;
import com.norlelor.video.app.epg.home.data.BarrageItemData;
import com.norlelor.video.app.epg.home.data.ShortToLongData;
import com.norlelor.video.app.epg.network.ShortToLongNetwork;
import com.norlelor.video.app.epg.pingback.CardPingbackSender;
import com.norlelor.video.app.epg.uikit.utils.ShortToLongEnterImg;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.pingback2.PingbackKeyProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

public class ShortToLongEnterItem extends Item implements ShortToLongContract, ShortToLongNetwork.ShortToLongCallback, PingbackKeyProvider, ShortToLongEnterImg.ImageLoadListener {
    /**
     * Set by setCallback and cleared by release; every result path checks it for null and does
     * nothing without it.
     */
    private BackgroundCallback callback;
    /**
     * Includes the identity hash in hex so log lines from several instances can be told apart.
     */
    private String logTag = ("ShortToLongEnterItem@" + Integer.toHexString(hashCode()));
    /**
     * Created by the first loadBackground call with the URLs seen then; later calls reuse it even
     * if the model's URLs change, until release clears it.
     */
    private ShortToLongEnterImg enterImg;
    private CardPingbackSender pingbackHelper = new CardPingbackSender();
    /**
     * Created lazily in loadData and reset to null by release.
     */
    private ShortToLongNetwork networkRequest;

    /**
     * Puts channelId into the action query, creating the query map when absent; nothing happens
     * when the model, its data or its action is null. A chnId that parses to -1 is stored as "0".
     */
    public static void applyChannelId(ItemInfoModel model) {
        if (!(model == null || model.getData() == null || model.getAction() == null)) {
            HashMap<String, String> query = model.getAction().query;
            if (query == null) {
                query = new HashMap();
                model.getAction().query = query;
            }
            query.put("channelId", parseChannelId(model) + "");
        }
    }

    /**
     * Returns the raw chnId string for the request, or an empty string when it equals "-1" or
     * there is no model data.
     */
    private String getChannelId() {
        if (getModel() != null && getModel().getData() != null) {
            String channelId = getModel().getData().getString("chnId");
            if (!TextUtils.equals("-1", channelId)) {
                return channelId;
            }
        }
        return "";
    }

    /**
     * Synchronized, so two callers cannot both see enterImg as null and build it twice.
     */
    private synchronized void loadBackground() {
        if (getModel() != null) {
            if (getModel().getData() != null) {
                JSONObject beanData = getModel().getData();
                String bgUrl = beanData.getString("bgPic");
                String bgFocusUrl = beanData.getString("bgPicFocus");
                if (TextUtils.isEmpty(bgUrl) && TextUtils.isEmpty(bgFocusUrl)) {
                    LogUtils.e(logTag, "down load pic failed , bgPic=", bgUrl, ",bgPicFocus=", bgFocusUrl);
                    return;
                }
                LogUtils.d(this.logTag, "download bg img ", bgUrl, "   ", bgFocusUrl, "   ", Boolean.valueOf(this.enterImg == null));
                if (this.enterImg == null) {
                    this.enterImg = new ShortToLongEnterImg(getContext(), this);
                    this.enterImg.setUrls(bgUrl, bgFocusUrl);
                }
                // Images are requested only while at least one is still missing, and only when a
                // callback can give the target width and height.
                if (!(this.enterImg.hasBgImage() && this.enterImg.hasBgFocusImage())) {
                    if (this.callback != null) {
                        this.enterImg.requestImages(this.callback.getBgWidth(), this.callback.getBgHeight());
                    }
                }
            }
        }
    }

    /**
     * Falls back to 0 when there is no model or data, or when the parsed value is -1.
     */
    private static int parseChannelId(ItemInfoModel model) {
        int channelId = -1;
        if (!(model == null || model.getData() == null)) {
            channelId = StringUtils.parseInt(model.getData().getString("chnId"));
        }
        return channelId == -1 ? 0 : channelId;
    }

    @Override
    public void onBgFocusImageLoaded(RoundedBitmapDrawable bitmap) {
        if (this.callback != null) {
            this.callback.downloadBgFocusSuccess(bitmap);
        }
    }

    @Override
    public void setCallback(BackgroundCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onData(ShortToLongData data) {
        if (this.callback == null) {
            return;
        }
        if (data != null) {
            try {
                final ArrayList<BarrageItemData> configs = new ArrayList();
                int index = 0;
                ShortToLongData.Data childData = data.getData();
                if (childData == null) {
                    LogUtils.e(this.logTag, "short to long data is null");
                    return;
                }
                // Pingback fields from recDataV2 become strings in one map that every item built
                // below shares; the map stays null when recDataV2 is absent.
                HashMap<String, String> attributes = null;
                ShortToLongData.RecDataV2 recDataV2 = childData.getRecDataV2();
                if (recDataV2 != null) {
                    attributes = new HashMap();
                    JSONObject jsonObject = recDataV2.getPingBack();
                    if (jsonObject != null) {
                        for (Entry<String, Object> entry : jsonObject.entrySet()) {
                            attributes.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
                // Any exception here is logged and drops the whole batch.
                for (ShortToLongData.Epg bean : data.getData().getEpg()) {
                    // index counts entries added, not beans read, so the loop ends once five
                    // entries exist. Example: seven beans that each carry a non-empty reason give
                    // five entries, and the last two are never read.
                    BarrageItemData item;
                    if (index >= 5) {
                        break;
                    }
                    // Each bean gets a fresh item, but only beans with longVideoEpg and a usable
                    // extra reason lead to anything being added.
                    item = new BarrageItemData();
                    if (bean.getRecItemV2() != null) {
                        if (bean.getRecItemV2().getExtension() != null) {
                            item.setVideoId(bean.getRecItemV2().getExtension().getVideo_id());
                        }
                        item.setRecItemId(bean.getRecItemV2().getId());
                        if (bean.getRecItemV2().getExtension() != null) {
                            item.setIcon(bean.getRecItemV2().getExtension().getIcon_name());
                        }
                    }
                    item.setExtraParams(attributes);
                    item.setRecAttributes(data.getRecAttributes());
                    item.setQipuId(bean.getQipuId());
                    if (bean.getLongVideoEpg() != null) {
                        item.applyEpgTitle(bean.getLongVideoEpg());
                        if (bean.getRecItemV2() != null) {
                            item.setChannelId(bean.getRecItemV2().getChannel_id());
                        }
                        if (!(bean.getRecItemV2() == null || bean.getRecItemV2().getPingBack() == null)) {
                            HashMap<String, String> reasonPingback = new HashMap();
                            for (Entry<String, Object> entry22 : bean.getRecItemV2().getPingBack().entrySet()) {
                                reasonPingback.put(entry22.getKey(), String.valueOf(entry22.getValue()));
                            }
                            item.setStatParams(reasonPingback);
                        }
                        // Only the first non-empty extra reason counts: the item is cloned with
                        // that reason, added, and the inner loop stops. A bean whose reasons are
                        // all empty adds nothing.
                        if (!(bean.getRecItemV2() == null || bean.getRecItemV2().getExtension() == null || bean.getRecItemV2().getExtension().getExtra_reasons() == null || bean.getRecItemV2().getExtension().getExtra_reasons().isEmpty())) {
                            for (String exreason : bean.getRecItemV2().getExtension().getExtra_reasons()) {
                                if (!TextUtils.isEmpty(exreason)) {
                                    BarrageItemData barrageItem = item.clone();
                                    barrageItem.setReason(exreason);
                                    configs.add(barrageItem);
                                    index++;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (this.callback != null) {
                    // Delivery is posted to the Android main thread; the runnable checks callback
                    // again because release may clear it before the runnable runs.
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        public void run() {
                            if (ShortToLongEnterItem.this.callback != null) {
                                ShortToLongEnterItem.this.callback.requestDataSuccess(configs);
                            }
                        }
                    });
                }
                return;
            } catch (Exception e) {
                LogUtils.e(this.logTag, e.getMessage());
                return;
            }
        }
        LogUtils.e(this.logTag, "request success but translate bean is null");
    }

    @Override
    public void onError() {
    }

    /**
     * A timed-out request tells the callback to show its default content.
     */
    @Override
    public void onTimeout() {
        if (this.callback != null) {
            this.callback.startDefault();
        }
    }

    @Override
    public Drawable getBgDrawable() {
        if (this.enterImg != null) {
            return this.enterImg.getBgDrawable();
        }
        return null;
    }

    @Override
    public void onBgImageLoaded(RoundedBitmapDrawable bitmap) {
        if (this.callback != null) {
            this.callback.downloadBgSuccess(bitmap);
        }
    }

    /**
     * Fetches only when the request is idle, so repeated calls while one is in flight start no
     * second request; background loading runs on every call.
     */
    @Override
    public void loadData() {
        if (this.networkRequest == null) {
            this.networkRequest = new ShortToLongNetwork();
        }
        if (this.networkRequest.isIdle()) {
            this.networkRequest.fetchShortToLong(getChannelId(), this);
        }
        loadBackground();
    }

    /**
     * The page key is the rec item id of the callback's last visible item, or null when there is
     * no callback or item.
     */
    @Override
    public String getPageKey() {
        if (this.callback == null || this.callback.getLastVisiableItem() == null) {
            return null;
        }
        return this.callback.getLastVisiableItem().getRecItemId();
    }

    /**
     * The block key is that same item's channel id as text, with the same null cases.
     */
    @Override
    public String getBlockKey() {
        if (this.callback == null || this.callback.getLastVisiableItem() == null) {
            return null;
        }
        return String.valueOf(this.callback.getLastVisiableItem().getChannelId());
    }

    /**
     * After release, onData returns early and a pending post skips delivery; a later loadData
     * still works because both members are recreated lazily.
     */
    @Override
    public void release() {
        if (this.networkRequest != null) {
            this.networkRequest.cancel();
            this.networkRequest = null;
        }
        if (this.enterImg != null) {
            this.enterImg.releaseAll();
            this.enterImg = null;
        }
        this.callback = null;
    }

    /**
     * Names longer than four characters become their first three plus an ellipsis, so a
     * five-character name loses two characters; shorter names and null are returned unchanged.
     */
    @Override
    public String getTitle() {
        if (getModel() != null) {
            JSONObject beanData = getModel().getData();
            if (beanData != null) {
                String tvShowName = beanData.getString("tvShowName");
                if (tvShowName == null || tvShowName.length() <= 4) {
                    return tvShowName;
                }
                return tvShowName.substring(0, 3) + "…";
            }
        }
        return "";
    }

    @Override
    public Drawable getBgFocusDrawable() {
        if (this.enterImg != null) {
            return this.enterImg.getBgFocusDrawable();
        }
        return null;
    }

    /**
     * A card pingback is posted only for a visible item. The action query then gets
     * short_video_id, video_id and reason, each set to an empty string when barrageItem is null.
     */
    @Override
    public void setItemData(BarrageItemData barrageItem) {
        if (!(this.pingbackHelper == null || barrageItem == null || !isVisible(true))) {
            this.pingbackHelper.postCardPingback(getParent(), barrageItem);
        }
        if (!(getModel() == null || getModel().getAction() == null)) {
            HashMap<String, String> query = getModel().getAction().query;
            if (query == null) {
                query = new HashMap();
                getModel().getAction().query = query;
            }
            query.put("short_video_id", barrageItem == null ? "" : barrageItem.getQipuId());
            query.put("video_id", barrageItem == null ? "" : barrageItem.getVideoId());
            query.put("reason", barrageItem == null ? "" : barrageItem.getReason());
        }
        // Missing pingback objects start as empty JSON so the entries below always have a target.
        if (getModel() != null) {
            JSONObject json1 = getModel().getPingback();
            JSONObject json2 = getModel().getPingback2();
            if (json1 == null) {
                json1 = new JSONObject();
            }
            if (json2 == null) {
                json2 = new JSONObject();
            }
            // statParams go into both pingback objects and extraParams only into pingback2; empty
            // keys are skipped and null values become empty strings.
            if (!(barrageItem == null || barrageItem.getStatParams() == null)) {
                for (Entry<String, String> entry : barrageItem.getStatParams().entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        String value = entry.getValue() == null ? "" : entry.getValue();
                        json1.put(entry.getKey(), value);
                        json2.put(entry.getKey(), value);
                    }
                }
            }
            if (!(barrageItem == null || barrageItem.getExtraParams() == null)) {
                for (Entry<String, String> entry2 : barrageItem.getExtraParams().entrySet()) {
                    if (!TextUtils.isEmpty(entry2.getKey())) {
                        json2.put(entry2.getKey(), entry2.getValue() == null ? "" : entry2.getValue());
                    }
                }
            }
            if (barrageItem != null) {
                // itemlist joins the qipu id and video id with a comma.
                json1.put("itemlist", barrageItem.getQipuId() + "," + barrageItem.getVideoId());
                // event_id, area and bucket are copied from the rec attributes, with missing
                // values written as empty strings.
                if (barrageItem.getRecAttributes() != null) {
                    String event_id;
                    JSONObject recAttributes = barrageItem.getRecAttributes();
                    String str = "event_id";
                    if (recAttributes.getString("event_id") == null) {
                        event_id = "";
                    } else {
                        event_id = recAttributes.getString("event_id");
                    }
                    json1.put(str, event_id);
                    str = "area";
                    if (recAttributes.getString("area") == null) {
                        event_id = "";
                    } else {
                        event_id = recAttributes.getString("area");
                    }
                    json1.put(str, event_id);
                    str = "bucket";
                    if (recAttributes.getString("bucket") == null) {
                        event_id = "";
                    } else {
                        event_id = recAttributes.getString("bucket");
                    }
                    json1.put(str, event_id);
                }
            }
            // Setting both back keeps any newly created objects on the model.
            getModel().setPingback(json1);
            getModel().setPingback2(json2);
        }
    }

    /**
     * Each model set here also gets its channelId query entry through applyChannelId.
     */
    @Override
    public void setModel(ItemInfoModel model) {
        super.setModel(model);
        applyChannelId(model);
    }
}
