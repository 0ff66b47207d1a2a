/*
 * Declares the PromotionManager module: nested data types for top-bar promotions, gift toolbar
 * messages and gift events, then module methods each tagged with an @Method id and a type. Every
 * SEND method returns void and every GET method returns a value, several of them RxJava
 * Observables whose data reaches callers through a subscription. GiftToolbarMessage is the result
 * type that the gift and promotion listener interfaces in this package fix through ResultCallback,
 * and takeGift accepts one back. TopPromotionData, emitted by startTopBarPromotionTask, carries a
 * type tag saying which of its two payload fields holds the data.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.view.KeyEvent;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.ifimpl.api.GiftActivityDetailResult;
import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionMessage;

import io.reactivex.Observable;

import java.util.List;

/**
 * The method ids below are not in declaration order: each number from 0 through 22 appears once
 * except 7, so keeping a new id distinct means checking the whole list.
 */
@ModuleApi(id = 897581056, name = "PromotionManager")
public interface IPromotionManagerApi extends IMMApi {
    /**
     * Tags which payload a TopPromotionData carries: target means targetPromotionData, res means
     * resPromotionEPG, and empty means neither.
     */
    enum TopPromotionType {
        target,
        res,
        empty
    }

    /**
     * The fields are public and mutable, and only the three factories below keep type matched to
     * the filled payload. An instance built with new directly has type and both payloads null
     * until they are assigned.
     */
    class TopPromotionData {
        public InactiveUserEvent targetPromotionData;
        public EPGData resPromotionEPG;
        public TopPromotionType type;

        /**
         * Gives type empty with both payload fields left null.
         */
        public static TopPromotionData createEmpty() {
            TopPromotionData result = new TopPromotionData();
            result.type = TopPromotionType.empty;
            return result;
        }

        /**
         * Sets type res and stores the EPGData, leaving targetPromotionData null. A null argument
         * is stored as is, so type res alone does not promise a non-null resPromotionEPG.
         */
        public static TopPromotionData createWithRes(EPGData data) {
            TopPromotionData result = new TopPromotionData();
            result.type = TopPromotionType.res;
            result.resPromotionEPG = data;
            return result;
        }

        /**
         * Mirrors createWithRes for the target case: type target, the InactiveUserEvent in
         * targetPromotionData, and resPromotionEPG left null.
         */
        public static TopPromotionData createWithTarget(InactiveUserEvent data) {
            TopPromotionData result = new TopPromotionData();
            result.type = TopPromotionType.target;
            result.targetPromotionData = data;
            return result;
        }

        @Override
        public String toString() {
            return "type: " + type + " " +
                    "targetPromotionData: " + targetPromotionData + " " +
                    "resPromotionEPG: " + resPromotionEPG;
        }
    }

    /**
     * Mutable bean passed to the listeners' onResult and into takeGift. Every field starts at its
     * default, 0 or null, until a setter or the state constructor fills it.
     */
    public static class GiftToolbarMessage {
        private int state;
        private String text;
        /**
         * Stored raw; getInterval clamps it when read.
         */
        private int interval;
        private Gift gift;
        private List<Gift> gifts;
        private int code;
        private Gift toolbarGift;

        public int getCode() {
            return code;
        }

        public Gift getToolbarGift() {
            return toolbarGift;
        }

        public GiftToolbarMessage() {
        }

        public GiftToolbarMessage(int state) {
            this.state = state;
        }

        public Gift getGift() {
            return gift;
        }

        public List<Gift> getGifts() {
            return gifts;
        }

        /**
         * Returns the stored interval only when it is positive, else 0: setInterval(30) gives 30,
         * while setInterval(0) and setInterval(-5) both give 0.
         */
        public int getInterval() {
            if (interval > 0) {
                return interval;
            }
            return 0;
        }

        public int getState() {
            return state;
        }

        public String getText() {
            return text;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setToolbarGift(Gift giftToolbar) {
            this.toolbarGift = giftToolbar;
        }

        public void setGift(Gift gift) {
            this.gift = gift;
        }

        public void setGifts(List<Gift> gifts) {
            this.gifts = gifts;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "GiftToolbarMessage{" +
                    "state=" + state +
                    ", text='" + text + '\'' +
                    ", interval=" + interval +
                    ", gift=" + gift +
                    ", gifts=" + gifts +
                    '}';
        }
    }

    /**
     * Mutable bean for a gift step result. type is fixed by the constructor and has no setter,
     * while success stays false, dialogType stays 0 and the object fields stay null until their
     * setters run.
     */
    public static class GiftEvent {
        private int type;
        private int dialogType;
        private boolean success;
        private GiftActivityDetailResult activityDetail;
        private Gift takeGift;
        private String takeErrorText;

        public GiftEvent(int type) {
            this.type = type;
        }

        public int getDialogType() {
            return dialogType;
        }

        public GiftActivityDetailResult getActivityDetail() {
            return activityDetail;
        }

        public String getTakeErrorText() {
            return takeErrorText;
        }

        public Gift getTakeGift() {
            return takeGift;
        }

        public int getType() {
            return type;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setDialogType(int dialogType) {
            this.dialogType = dialogType;
        }

        public void setActivityDetail(GiftActivityDetailResult activityDetail) {
            this.activityDetail = activityDetail;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setTakeErrorText(String takeErrorText) {
            this.takeErrorText = takeErrorText;
        }

        public void setTakeGift(Gift takeResponse) {
            this.takeGift = takeResponse;
        }

        @Override
        public String toString() {
            return "GiftEvent{" +
                    "type=" + type +
                    ", dialogType=" + dialogType +
                    ", gift=" + activityDetail +
                    ", takeGift=" + takeGift +
                    ", takeErrorText='" + takeErrorText + '\'' +
                    '}';
        }
    }


    /**
     * 促销管理器， 初始化
     *
     * @param context Context 信息
     */
    @Method(id = 0, type = MethodType.SEND)
    void init(Context context);

    /**
     * 获取促销需要展示的数据
     *
     * @return PromotionMessage 返回促销数据
     */
    @Method(id = 2, type = MethodType.GET)
    PromotionMessage getAppPromotionData();

    @Method(id = 21, type = MethodType.GET)
    String getTaskPlayTime();

    @Method(id = 1, type = MethodType.SEND)
    void destroy();

    @Method(id = 3, type = MethodType.GET)
    String getAiRegDataCache();

    @Method(id = 4, type = MethodType.SEND)
    void startDialogPromotionTask();

    /**
     * Returns an Observable, so InactiveUserEvent data reaches the caller through a subscription
     * rather than as a direct value; requestPromotionTopBarData and requestExitDialogData work the
     * same way.
     */
    @Method(id = 5, type = MethodType.GET)
    Observable<InactiveUserEvent> requestPromotionDialogData();

    /**
     * Emits TopPromotionData, whose type field tells the subscriber which payload field to read.
     */
    @Method(id = 6, type = MethodType.GET)
    Observable<TopPromotionData> startTopBarPromotionTask();

    @Method(id = 9, type = MethodType.SEND)
    void unRegisterGiftPresenter();

    /**
     * Takes a Context and a GiftIconHost, the interface that exposes the first-day hint refresh
     * and the gift icon location.
     */
    @Method(id = 8, type = MethodType.SEND)
    void initGiftPresenter(Context context, GiftIconHost hostView);

    @Method(id = 10, type = MethodType.GET)
    boolean isLogin();

    @Method(id = 11, type = MethodType.SEND)
    void requestAndFetchGift();

    @Method(id = 12, type = MethodType.SEND)
    void takeGiftRequest(String giftId, String type, Gift gift, boolean fromClick, boolean forcePopDialog);

    /**
     * Takes back a GiftToolbarMessage, the same type the listeners receive in onResult, together
     * with a showDialog flag.
     */
    @Method(id = 13, type = MethodType.SEND)
    void takeGift(Context context, GiftToolbarMessage giftToolbarMessage, boolean showDialog);

    @Method(id = 14, type = MethodType.SEND)
    void sendGiftRequestWhenNextDay();

    @Method(id = 15, type = MethodType.SEND)
    void sendFirstDayGiftDialogNotShow(String giftId);

    @Method(id = 16, type = MethodType.SEND)
    void executeActivityDetailRequest();

    @Method(id = 17, type = MethodType.GET)
    Observable<InactiveUserEvent> requestPromotionTopBarData();

    @Method(id = 18, type = MethodType.GET)
    Observable<InactiveUserEvent> requestExitDialogData();

    /**
     * A plain GET that returns InactiveUserEvent directly, unlike the Observable-based
     * requestExitDialogData.
     */
    @Method(id = 19, type = MethodType.GET)
    InactiveUserEvent getExitDialogData();

    @Method(id = 20, type = MethodType.GET)
    boolean dispatchKeyEvent(KeyEvent keyEvent);

    /**
     * Receives both the previous and the new ScreenMode in one call.
     */
    @Method(id = 22, type = MethodType.SEND)
    void onScreenModeChanged(ScreenMode oldMode, ScreenMode newMode);
}
