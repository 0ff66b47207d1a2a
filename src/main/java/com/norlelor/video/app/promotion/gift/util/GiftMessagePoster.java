/*
 * Claims one gift and reports each result as a sticky EventBus GiftEvent. Type 0 carries the
 * activity detail, 1 a claimed gift, 2 a message error, and 3 a claim failure with its text.
 * takeGift first tries a lottery draw when the gift has a raffle code, and falls back to the sign
 * call when the draw errors, returns no data or wins nothing. Every event is a GiftEvent, and
 * greenrobot keeps only the latest sticky event per class. Each post therefore replaces the
 * previous sticky one, whatever its type code.
 */
package com.norlelor.video.app.promotion.gift.util;

import android.util.Log;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.LotteryDrawResult;
import com.norlelor.tvapi.tv3.result.SignResult;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.gift.GiftUtils;
import com.norlelor.video.lib.share.ifimpl.api.GiftActivityDetailResult;
import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.api.IPromotionManagerApi;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import org.greenrobot.eventbus.EventBus;

public class GiftMessagePoster {
    /**
     * The sign request sends the gift id as a string followed by "1", "1". Failure messages reach
     * the user only when showFailToast is set.
     */
    private static void signForGift(String authCookie, String uid, final Gift gift, final boolean success, final boolean showFailToast) {
        ITVApi.getGiftApi().callSync(new IApiCallback<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {
                if (result != null) {
                    // The call counts as failed only when code is non-empty, is not "0", and bcode
                    // is not "A00000". For example, code "E1" with bcode "Q00601" picks the Q00601
                    // message. Code "0" counts as success whatever bcode holds.
                    if (!"".equals(result.code) && !"0".equals(result.code) && !"A00000".equals(result.bcode)) {
                        if ("Q00382".equals(result.bcode)) {
                            GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00382));
                        } else if ("Q00601".equals(result.bcode)) {
                            GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00601));
                        } else if ("Q00602".equals(result.bcode)) {
                            GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00602));
                        } else if ("Q00603".equals(result.bcode)) {
                            GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00603));
                        } else if ("Q00604".equals(result.bcode)) {
                            GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00604));
                        } else if ("Q00330".equals(result.bcode)) {
                            GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00330));
                        } else {
                            GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_other));
                        }
                    } else if (success) {
                        GiftMessagePoster.postTakeGiftSuccess(gift);
                    }
                } else {
                    // A null result gets the generic failure message.
                    GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_other));
                }
            }

            @Override
            public void onException(ApiException exception) {
                // The log call copes with a null exception and prints a placeholder instead of the
                // code.
                LogUtils.d("MessagePoster", "ITVApi.getGiftApi().callSync, onException,  code : ", exception != null ? exception.getCode() : "exception is null", exception);
                if (exception != null) {
                    // Maps the exception code with the same table the bcode check uses; unknown
                    // codes fall back to the generic message.
                    String code = exception.getCode();
                    if ("Q00382".equals(code)) {
                        GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00382));
                    } else if ("Q00601".equals(code)) {
                        GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00601));
                    } else if ("Q00602".equals(code)) {
                        GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00602));
                    } else if ("Q00603".equals(code)) {
                        GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00603));
                    } else if ("Q00604".equals(code)) {
                        GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00604));
                    } else if ("Q00330".equals(code)) {
                        GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_Q00330));
                    } else {
                        GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_other));
                    }
                } else {
                    GiftMessagePoster.postFailedIfNeeded(showFailToast, ResourceUtil.getStr(R.string.epg_new_user_fetch_error_other));
                }
            }
        }, authCookie, uid, Integer.toString(gift.giftId), "1", "1");
    }

    /**
     * Unlike the sign call, the draw sends uid before authCookie, and it adds the device
     * fingerprint read from the application context.
     */
    private static void lotteryDraw(String authCookie, String uid, Gift gift, IApiCallback<LotteryDrawResult> callBack) {
        ITVApi.lotteryDrawApi().callSync(callBack, gift.raffleCode, uid, authCookie, GetInterfaceTools.getFingerPrintHelper().getFingerPrint(AppRuntimeEnv.get().getApplicationContext(), null));
    }

    /**
     * Keeps failure posting in one place so every error branch honours the caller's showFailToast
     * flag.
     */
    private static void postFailedIfNeeded(boolean postFailed, String failMessage) {
        if (postFailed) {
            postTakeGiftFailed(failMessage);
        }
    }

    /**
     * Type 2 has no payload; GiftDetailRequest posts it when no detail can be shown.
     */
    public static void postGiftMsgError() {
        IPromotionManagerApi.GiftEvent event;

        Log.i("MessagePoster", "eventBusPostGiftMsgError");
        event = new IPromotionManagerApi.GiftEvent(2);
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Type 3 carries the localized error text for the toast.
     */
    private static void postTakeGiftFailed(String error) {
        IPromotionManagerApi.GiftEvent event;
        Log.i("MessagePoster", "postTakeGiftFailed: " + error);
        event = new IPromotionManagerApi.GiftEvent(3);
        event.setTakeErrorText(error);
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Type 0 carries the full detail, and setSuccess stores the needToast flag for subscribers.
     */
    public static void postTakeGiftMessage(GiftActivityDetailResult result, boolean needToast) {
        IPromotionManagerApi.GiftEvent event;

        Log.i("MessagePoster", "postTakeGiftMessage: " + result);
        event = new IPromotionManagerApi.GiftEvent(0);
        event.setActivityDetail(result);
        event.setSuccess(needToast);
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Type 1 carries the claimed gift, including isLotteryDraw when a draw won it.
     */
    private static void postTakeGiftSuccess(Gift gift) {
        IPromotionManagerApi.GiftEvent event;

        Log.i("MessagePoster", "postTakeGiftSuccessMessage: " + gift);
        event = new IPromotionManagerApi.GiftEvent(1);
        event.setTakeGift(gift);
        EventBus.getDefault().postSticky(event);
    }

    /**
     * An empty raffle code means a plain sign-in claim; otherwise the draw result decides whether
     * signing is still needed.
     */
    public static void takeGift(String authCookie, String uid, final Gift gift, final boolean success, final boolean showFailToast) {
        if (StringUtils.isEmpty(gift.raffleCode)) {
            signForGift(authCookie, uid, gift, success, showFailToast);
        } else {
            lotteryDraw(authCookie, uid, gift, new IApiCallback<LotteryDrawResult>() {
                @Override
                public void onSuccess(LotteryDrawResult giftResult) {
                    if (!(giftResult == null || giftResult.data == null)) {
                        LogUtils.d("MessagePoster", "takeGiftRequest: lotteryDraw success, winReward -> ", Boolean.valueOf(giftResult.data.winReward));
                        if (giftResult.data.winReward) {
                            // A win marks the gift in place and records its id before posting
                            // success. This branch posts whatever the success flag holds.
                            gift.isLotteryDraw = true;
                            GiftUtils.markLotteryDrawn(gift.giftId);
                            GiftMessagePoster.postTakeGiftSuccess(gift);
                            return;
                        }
                    }
                    // A null result, missing data or no win falls through to the sign call with
                    // the caller's original flags.
                    GiftMessagePoster.signForGift(authCookie, uid, gift, success, showFailToast);
                }

                @Override
                public void onException(ApiException e) {
                    GiftMessagePoster.signForGift(authCookie, uid, gift, success, showFailToast);
                }
            });
        }
    }
}
