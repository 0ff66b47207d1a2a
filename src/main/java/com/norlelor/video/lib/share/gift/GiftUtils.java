package com.norlelor.video.lib.share.gift;

import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.ifimpl.api.GiftActivityDetailResult;
import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.modulemanager.api.IPromotionManagerApi;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.DevicesInfo;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The sign-in gift activity of new users: what is kept between starts (the gift state, when the
 * detail was fetched, the first-day gift, the welcome animation, drawn lotteries) and the top bar's
 * message built from an activity detail.
 * <p>
 * A gift of status 1 is still to come, of status 2 can be taken now; any other status was taken.
 * The message's states: 1 the next gift comes in interval days, 2 gifts to take, 3 the activity runs
 * and no gift is left, 4 the activity is over (no valid sign-in day) with gifts still to take, 5 it is
 * over with none, 6 the first day's gift to take. The code is the day of the message's gift.
 */
public class GiftUtils {
    private static final String PREF = "gift_preference";
    private static final String KEY_NEW_USER_GIFT = "new_user_gift_status";
    private static final String KEY_GIFT_TIME = "gift_time";
    private static final String KEY_ACTIVITY_STATE = "gift_activity_state";
    private static final String KEY_TOMORROW_GIFT = "tomorrow_has_gift";
    private static final String KEY_FIRST_DAY_RECEIVED = "first_day_gift_received";
    private static final String KEY_FIRST_DAY_HINT = "first_day_gift_hint";
    private static final String KEY_WELCOME_ANIMATOR = "welcome_toolbar_animator";
    private static final String KEY_LOTTERY_DRAWN = "lottery_drawn_";

    private static final int GIFT_TO_COME = 1;
    private static final int GIFT_TO_TAKE = 2;

    private static AppPreference pref() {
        return AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), PREF);
    }

    public static boolean isFirstStart() {
        return DevicesInfo.isFirstStart(AppRuntimeEnv.get().getApplicationContext());
    }

    public static void setNewUserGiftStatus(boolean open) {
        pref().save(KEY_NEW_USER_GIFT, open);
    }

    public static boolean getNewUserGiftStatus() {
        return pref().getBoolean(KEY_NEW_USER_GIFT, false);
    }

    public static void setGiftTime(long time) {
        pref().save(KEY_GIFT_TIME, time);
    }

    public static long getGiftTime() {
        return pref().getLong(KEY_GIFT_TIME, 0L);
    }

    /** The start of tomorrow (local midnight) by the server's clock. */
    public static long getTomorrowStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DeviceUtils.getServerTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static void setGiftActivityState(int state) {
        pref().save(KEY_ACTIVITY_STATE, state);
    }

    public static int getGiftActivityState() {
        return pref().getInt(KEY_ACTIVITY_STATE, 0);
    }

    public static void setTomorrowHasGift(boolean has) {
        pref().save(KEY_TOMORROW_GIFT, has);
    }

    public static boolean isTomorrowHasGift() {
        return pref().getBoolean(KEY_TOMORROW_GIFT, false);
    }

    public static void setFirstDayGiftReceived(boolean received) {
        pref().save(KEY_FIRST_DAY_RECEIVED, received);
    }

    public static boolean isFirstDayGiftReceived() {
        return pref().getBoolean(KEY_FIRST_DAY_RECEIVED, false);
    }

    public static void setFirstDayGiftHint(boolean show) {
        pref().save(KEY_FIRST_DAY_HINT, show);
    }

    public static void setWelcomeToolbarAnimator(boolean shown) {
        pref().save(KEY_WELCOME_ANIMATOR, shown);
    }

    public static boolean isWelcomeToolbarAnimator() {
        return pref().getBoolean(KEY_WELCOME_ANIMATOR, false);
    }

    public static void markLotteryDrawn(int giftId) {
        pref().save(KEY_LOTTERY_DRAWN + giftId, true);
    }

    /** A VIP gift (a VIP or a lucky draw of VIP) of the activity was taken already. */
    public static boolean hasTakenVipGift(GiftActivityDetailResult result) {
        if (result == null || result.giftList == null) {
            return false;
        }
        for (Gift gift : result.giftList) {
            if (gift != null && (gift.giftType == Gift.TYPE_VIP || gift.giftType == Gift.TYPE_LOTTERY)
                    && gift.status != GIFT_TO_COME && gift.status != GIFT_TO_TAKE) {
                return true;
            }
        }
        return false;
    }

    /** The top bar's message for an activity detail (states and code: see the class). */
    public static IPromotionManagerApi.GiftToolbarMessage buildGiftMessage(Context context, GiftActivityDetailResult result) {
        IPromotionManagerApi.GiftToolbarMessage message = new IPromotionManagerApi.GiftToolbarMessage();
        List<Gift> toTake = new ArrayList<>();
        Gift next = null;
        Gift taken = null;
        int signDays = result == null ? 0 : result.currSignDays;
        if (result != null && result.giftList != null) {
            for (Gift gift : result.giftList) {
                if (gift == null || !gift.isGiftLegal()) {
                    continue;
                }
                if (gift.status == GIFT_TO_TAKE) {
                    toTake.add(gift);
                } else if (gift.status == GIFT_TO_COME) {
                    if (gift.signDays > signDays && (next == null || gift.signDays < next.signDays)) {
                        next = gift;
                    }
                } else if (taken == null || gift.signDays > taken.signDays) {
                    taken = gift;
                }
            }
        }
        message.setGifts(toTake);
        message.setToolbarGift(taken);
        Gift gift;
        if (signDays <= 0) {
            gift = toTake.isEmpty() ? null : toTake.get(0);
            message.setState(gift != null ? 4 : 5);
        } else if (!toTake.isEmpty()) {
            gift = toTake.get(0);
            message.setState(signDays == 1 && gift.signDays == 1 ? 6 : 2);
        } else if (next != null) {
            gift = next;
            message.setState(1);
            message.setInterval(next.signDays - signDays);
        } else {
            gift = null;
            message.setState(3);
        }
        message.setGift(gift);
        if (gift != null) {
            message.setCode(gift.signDays);
            message.setText(gift.copyWriting);
        }
        return message;
    }

    /** "VIP in 2 days": what the next gift is and when it comes; "" for no time or an unknown gift. */
    public static String getGiftTimeText(Context context, int interval, int giftType) {
        String name = giftName(context, giftType);
        return interval <= 0 || name.isEmpty() ? "" : context.getString(R.string.share_gift_in_days, name, interval);
    }

    /** "Get VIP": the top bar's action for a gift to take; "" for an unknown gift. */
    public static String getGiftActionText(Context context, int giftType) {
        String name = giftName(context, giftType);
        return name.isEmpty() ? "" : context.getString(R.string.share_gift_take, name);
    }

    private static String giftName(Context context, int giftType) {
        switch (giftType) {
            case Gift.TYPE_VIP:
                return context.getString(R.string.share_gift_vip);
            case Gift.TYPE_VOUCHER:
                return context.getString(R.string.share_gift_voucher);
            case Gift.TYPE_LOTTERY:
                return context.getString(R.string.share_gift_lottery);
            default:
                return "";
        }
    }
}
