package com.norlelor.video.lib.share.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.api.GiftActivityDetailResult;
import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.msgdata.MsgDataStore;
import com.norlelor.video.lib.share.system.preference.AppPreference;

/**
 * The exit dialog's new-user gift image: the exit picture (exitPicNew) of tomorrow's gift in the
 * gift activity detail that ProcessDaoHelper.saveGiftActivityDetail stored (data type 1). Once the
 * dialog has shown a picture, the same picture is not offered again.
 */
public class GiftImageHelper {
    private static final String TAG = "GiftImageHelper";
    private static final String PREFERENCE = "gift_image";
    private static final String KEY_SHOWN_URL = "exit_gift_shown_url";
    private static final GiftImageHelper INSTANCE = new GiftImageHelper();

    public static GiftImageHelper getInstance() {
        return INSTANCE;
    }

    /** Tomorrow's gift exit picture, or "" when there is none or it was shown already. */
    public String getGiftImageUrl() {
        String url = readTomorrowExitPic();
        if (StringUtils.isEmpty(url) || url.equals(preference().get(KEY_SHOWN_URL, ""))) {
            return "";
        }
        return url;
    }

    public void onGiftImageShown() {
        String url = readTomorrowExitPic();
        if (!StringUtils.isEmpty(url)) {
            preference().save(KEY_SHOWN_URL, url);
        }
    }

    private String readTomorrowExitPic() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        String json = new MsgDataStore(context).queryValue(1);
        if (StringUtils.isEmpty(json)) {
            return "";
        }
        try {
            GiftActivityDetailResult result = JSON.parseObject(json, GiftActivityDetailResult.class);
            if (result != null && !ListUtils.isEmpty(result.giftList)) {
                for (Gift gift : result.giftList) {
                    if (gift.signDays == result.currSignDays + 1) {
                        return gift.exitPicNew != null ? gift.exitPicNew : "";
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "readTomorrowExitPic, bad gift detail: ", e.getMessage());
        }
        return "";
    }

    private static AppPreference preference() {
        return AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), PREFERENCE);
    }
}
