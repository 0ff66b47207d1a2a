/*
 * Carries out the gift request service by chaining two asynchronous HTTP calls. requestData first
 * posts a sign request, and only when that response's code is accepted does it fetch the activity
 * detail. It then builds a GiftActivityDetailResult from both responses and passes it to
 * onSuccess. The handled failure paths (empty body, null parse result, rejected code, JSON error,
 * network failure) disable the gift feature through GiftStubs and call onFailed instead. A static
 * time offset, advanced by a debug timer, shifts the timestamp sent with the sign request.
 */
package com.norlelor.video.lib.share.ifimpl.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.request.IRequestService;
import com.norlelor.video.lib.share.newusergift.GiftStubs;
import com.norlelor.video.lib.share.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class TVApiProvider extends IRequestService.Stub implements IRequestService {
    private static final String TAG = "QGift/TVApiProvider";

    /**
     * Seconds added to the device clock for the sign request's "t" parameter; atomic because the
     * timer thread writes it while request callbacks read it.
     */
    public static AtomicLong timeOffset = new AtomicLong(0);
    /**
     * One day in seconds (86400), the step by which the debug timer advances timeOffset.
     */
    public static long secondsPerDay = 60 * 60 * 24;

    static {
        // debug switch: advance the server-side time by one day every two minutes
        if (SecretManager.getInstance().getPropOnOff("GiftDebug")) {
            // Created only when the "GiftDebug" switch is on, so in normal runs timeOffset stays
            // 0.
            final Timer timer = new Timer();
            // First run after 120000 ms and then every 120000 ms, so after ten minutes the offset
            // is five days (432000 seconds).
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long v = timeOffset.get();
                    Log.i(TAG, "Timer:" + v);
                    // Stops the timer before the addition could overflow: once the offset passes
                    // Long.MAX_VALUE minus two days, no further day is added.
                    if (v > Long.MAX_VALUE - secondsPerDay * 2) {
                        timer.cancel();
                    } else {
                        timeOffset.getAndAdd(secondsPerDay);
                    }
                }
            }, 2 * 60 * 1000, 2 * 60 * 1000);
        }
    }

    @Override
    public void requestData(String code, String deviceId, String api, final BaseApiProvider iRequestCallback) {
        HttpFactory.post(ServerUrlHelper.getBaseUrl() + "api/sign")
                .requestName("sign_api")
                .async(true)
                .param("code", GetInterfaceTools.getIGalaAccountManager().getAuthCookie())
                .param("uid", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("deviceId", DeviceUtils.getDeviceId())
                .param("type", code)
                .param("agenttype", Project.getInstance().getBuild().getAgentType())
                .param("t", String.valueOf(System.currentTimeMillis() / 1000 + timeOffset.get()))
                .param("activityType", deviceId)
                .param("signType", api)
                .execute(new HttpCallBack<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.i(TAG, "sign-" + s);
                        // An empty body counts as a failed sign and stops the chain before the
                        // detail request.
                        if (StringUtils.isEmpty(s)) {
                            GiftStubs.setGiftEnabled(false);
                            iRequestCallback.onFailed();
                            return;
                        }
                        try {
                            final JSONObject signBean = JSON.parseObject(s);
                            // Guards against a null parse result so that getString below is never
                            // called on null.
                            if (signBean == null) {
                                GiftStubs.setGiftEnabled(false);
                                iRequestCallback.onFailed();
                                return;
                            }
                            String code = signBean.getString("code");
                            // A missing or empty code, "0", "E350", "E352" or "E353" lets the flow
                            // continue to the detail request; any other code disables the gift and
                            // fails.
                            if ((StringUtils.isEmpty(code) || "0".equals(code) || "E350".equals(code) || "E352".equals(code) || "E353".equals(code))) {
                                //signed success , can get gift info
                            } else { //request failure code
                                GiftStubs.setGiftEnabled(false);
                                iRequestCallback.onFailed();
                                return;
                            }

                            // Sent only after the sign response is accepted; it repeats uid,
                            // deviceId, activityType and signType but not the cookie, type or
                            // timestamp.
                            HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/activitydetail")
                                    .requestName("activity_detail")
                                    .async(true)
                                    .param("uid", GetInterfaceTools.getIGalaAccountManager().getUID())
                                    .param("deviceId", DeviceUtils.getDeviceId())
                                    .param("activityType", deviceId)
                                    .param("signType", api)
                                    .execute(new HttpCallBack<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            Log.i(TAG, "activity detail-" + s);
                                            if (StringUtils.isEmpty(s)) {
                                                GiftStubs.setGiftEnabled(false);
                                                iRequestCallback.onFailed();
                                                return;
                                            }
                                            try {
                                                JSONObject jsonObject = JSON.parseObject(s);
                                                if (jsonObject == null) {
                                                    GiftStubs.setGiftEnabled(false);
                                                    iRequestCallback.onFailed();
                                                    return;
                                                }

                                                // code and the guide pictures come from the detail
                                                // response, while status and currSignDays are read
                                                // from the earlier sign response captured as
                                                // signBean.
                                                GiftActivityDetailResult result = new GiftActivityDetailResult();
                                                result.code = jsonObject.getString("code");
                                                result.guideFocusPic = jsonObject.getString("guideFocusPic");
                                                result.guideNonFocusPic = jsonObject.getString("guideNonFocusPic");

                                                // Enables the gift and sets its count in one block
                                                // that locks on this inner callback object; a
                                                // missing currSignDays becomes 0 through
                                                // getIntValue.
                                                synchronized (this) {
                                                    GiftStubs.setGiftEnabled(true);
                                                    GiftStubs.setGiftCount(signBean.getIntValue("currSignDays"));
                                                }
                                                result.status = signBean.getIntValue("status");
                                                result.currSignDays = signBean.getIntValue("currSignDays");
                                                LogUtils.d(TAG, "currSignDays = ", result.currSignDays);
                                                List<Gift> giftList = new ArrayList<>();
                                                JSONArray giftArray = jsonObject.getJSONArray("giftList");
                                                // A missing or empty array leaves giftList empty
                                                // rather than null.
                                                if (!ListUtils.isEmpty(giftArray)) {
                                                    for (Object item : giftArray) {
                                                        Gift gift = parseGift((JSONObject) item);
                                                        // Drops entries whose giftType is not 1, 2 or 3,
                                                        // e.g. a gift with giftType 4, or with no giftType
                                                        // (read as 0), is skipped.
                                                        if (gift.isGiftLegal()) {
                                                            giftList.add(gift);
                                                        }
                                                    }
                                                }

                                                JSONObject giftObject = jsonObject.getJSONObject("giftList_1");
                                                // giftList_1 bypasses the isGiftLegal filter and
                                                // stays null when the key is absent.
                                                if (giftObject != null) {
                                                    Gift gift = parseGift(giftObject);
                                                    result.giftList_1 = gift;
                                                }

                                                result.giftList = giftList;
                                                iRequestCallback.onSuccess(result);
                                            } catch (JSONException e) {
                                                GiftStubs.setGiftEnabled(false);
                                                iRequestCallback.onFailed();
                                            }
                                        }

                                        @Override
                                        public void onFailure(ApiException e) {
                                            GiftStubs.setGiftEnabled(false);
                                            iRequestCallback.onFailed();
                                        }
                                    });
                        } catch (JSONException e) {
                            GiftStubs.setGiftEnabled(false);
                            iRequestCallback.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        GiftStubs.setGiftEnabled(false);
                        iRequestCallback.onFailed();
                    }
                });
    }

    /**
     * Copies the listed keys one to one; getIntValue yields 0 and getString yields null for absent
     * keys, and giftTextInfo, isLotteryDraw and both download flags keep their defaults.
     */
    private Gift parseGift(JSONObject giftObject) {
        Gift gift = new Gift();
        gift.giftId = giftObject.getIntValue("giftId");
        gift.giftType = giftObject.getIntValue("giftType");
        gift.signDays = giftObject.getIntValue("signDays");
        gift.status = giftObject.getIntValue("status");
        gift.copyWriting = giftObject.getString("copyWriting");
        gift.exitPic = giftObject.getString("exitPic");
        gift.promptPic = giftObject.getString("promptPic");
        gift.exitPicNew = giftObject.getString("exitPicNew");
        gift.tomorrowPic = giftObject.getString("tomorrowPic");
        gift.giftKind = giftObject.getIntValue("giftKind");
        gift.giftRule = giftObject.getIntValue("giftRule");
        gift.giftRuleMin = giftObject.getIntValue("giftRuleMin");
        gift.giftRuleMax = giftObject.getIntValue("giftRuleMax");
        gift.localGiftId = giftObject.getString("localGiftId");
        gift.raffleCode = giftObject.getString("raffleCode");
        gift.succPic = giftObject.getString("succPic");
        gift.showPic = giftObject.getString("showPic");
        gift.exitDialogPic = giftObject.getString("exitDialogPic");
        gift.giftTips = giftObject.getString("giftTips");
        gift.giftPropagatePic1 = giftObject.getString("giftPropagatePic1");
        gift.giftPropagatePic2 = giftObject.getString("giftPropagatePic2");
        gift.giftPropagateDesc = giftObject.getString("giftPropagateDesc");
        gift.giftPicPackage = giftObject.getString("giftPicPackage");
        gift.giftCopywriting = giftObject.getString("giftCopywriting");
        return gift;
    }
}
