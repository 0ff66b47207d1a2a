/*
 * Turns a recommendation request for an album into a list of item models and hands it to the
 * presenter's observer. loadRecProgram subscribes to the request observable on an io thread, maps
 * each response through convertData and tracks the subscription in a lazily created
 * CompositeDisposable. Only onNext is forwarded to the caller; errors and completion are just
 * logged here. convertData needs the ItemStyle from setItemStyle, otherwise it returns an empty
 * list, and cancel disposes requests in flight and drops the container.
 */
package com.norlelor.video.app.epg.ui.bgplay.recommned;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.corner.ItemInfoBuilder;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.video.app.epg.ui.bgplay.data.TvServerReposeModel;
import com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayDataUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BgPlayRecProgramModel implements BgPlayRecContract$Model {
    private final String TAG = LogRecordUtils.buildLogTag(this, "BgPlayRecProgramModel");
    /**
     * Created on the first subscription and set back to null by cancel.
     */
    private CompositeDisposable compositeDisposable; //管理请求
    private ItemStyle itemStyle;

    @Override
    public void setItemStyle(ItemStyle itemStyle) {
        this.itemStyle = itemStyle;
    }

    @Override
    public void loadRecProgram(String albumId, String channelId, Observer<List<ItemInfoModel>> observer) {
        // Catches exceptions thrown while building or subscribing to the request; failures after
        // subscription arrive in onError instead.
        try {
            //发送请求
            Observable<TvServerReposeModel> observable = BgPlayRecRequest.requestRecommendPrograms(albumId, channelId);
            observable.map(new Function<TvServerReposeModel, List<ItemInfoModel>>() {
                @Override
                public List<ItemInfoModel> apply(@NonNull TvServerReposeModel reposeModel) {
                    return convertData(reposeModel);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<List<ItemInfoModel>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            LogUtils.d(TAG, "onSubscribe");
                            // Created lazily because cancel nulls the field; a request made after
                            // cancel starts a fresh container.
                            if (compositeDisposable == null) {
                                compositeDisposable = new CompositeDisposable();
                            }
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(@NonNull List<ItemInfoModel> itemInfoModels) {
                            LogUtils.d(TAG, "onNext:");
                            if (observer != null) {
                                // Runs on an io thread, so the presenter's observer receives the
                                // list off the main thread.
                                observer.onNext(itemInfoModels);
                            } else {
                                LogUtils.d(TAG, "onNext: simpleObserver is null");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors stop here; the caller's observer gets no onError, so the
                            // presenter sees nothing for a failed request.
                            LogUtils.e(TAG, "onError: ", e);
                        }

                        @Override
                        public void onComplete() {
                            LogUtils.d(TAG, "onComplete:");
                        }
                    });

        } catch (Exception e) {
            LogUtils.e(TAG, "loadRecProgram failed: ", e);
        }
    }


    @Override
    public void cancel() {
        LogUtils.d(TAG, "cancel");
        if (compositeDisposable != null) {
            // clear disposes every tracked request, so no later onNext reaches the presenter.
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    /**
     * @Description: 数据转换，将服务端response转成List<ItemInfoModel>
     */
    public List<ItemInfoModel> convertData(@NonNull TvServerReposeModel reposeModel) {
        List<ItemInfoModel> itemInfoModelList = new ArrayList<>();
        // A missing data block or an empty epg list yields an empty list, which the presenter's
        // empty check then ignores.
        if (reposeModel.data == null || ListUtils.isEmpty(reposeModel.data.epg)) {
            LogUtils.e(TAG, "convertData: reposeModel.data.epg is null");
        } else {
            // ItemInfoBuilder takes the style as input, so without it no item is built at all.
            if (itemStyle == null) {
                LogUtils.e(TAG, "convertData: itemStyle is null");
                return itemInfoModelList;
            }
            for (JSONObject epg : reposeModel.data.epg) {
                // 解析-》EPGData
                EPGData epgData = epg.toJavaObject(EPGData.class);
                // 构建-》ItemInfoModel
                ItemInfoModel itemInfoModel = ItemInfoBuilder.buildItemInfo(epgData, itemStyle);
                // 填充背景图
                itemInfoModel.getShow().add(getBgImgMap(epgData));
                // 设置原始数据
                itemInfoModel.setData(epg);
                //设置PingBack2
                itemInfoModel.setPingback2(getPingBack2(reposeModel, epg));

                itemInfoModelList.add(itemInfoModel);
            }
        }
        LogUtils.d(TAG, "convertData: list.size=", itemInfoModelList.size());
        return itemInfoModelList;
    }

    private HashMap<String, String> getBgImgMap(EPGData data) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("id", "ID_BG_IMG");
        map.put("value", BgPlayDataUtils.getImageUrlByType(data, "_1530_860"));
        return map;
    }

    private JSONObject getPingBack2(@NonNull TvServerReposeModel reposeModel, JSONObject epg) {
        JSONObject pingback2 = new JSONObject();
        //公共pingback
        JSONObject commonPingBackMap = reposeModel.getCommonPingBack();
        if (commonPingBackMap != null) {
            pingback2.putAll(commonPingBackMap);
        }
        // 节目自己的pingback，会覆盖公共的pingback
        JSONObject itemPingBackMap = TvServerReposeModel.getItemPingBack(epg);
        if (itemPingBackMap != null) {
            // Item keys are put after the common keys, so the item's value wins for a shared key;
            // common page=a and item page=b give page=b.
            pingback2.putAll(itemPingBackMap);
        }
        return pingback2;
    }
}
