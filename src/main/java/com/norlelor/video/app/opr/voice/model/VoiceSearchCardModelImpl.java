/*
 * Builds display text for a voice search result card on top of SearchCardModelImpl's handling of
 * an EPGData item. getModel refuses null data, and getInfo falls back to a duration line when the
 * inherited info list comes out empty. The set-count and period lines are rewritten into fixed
 * text patterns.
 */
package com.norlelor.video.app.opr.voice.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.search.SearchCardModelImpl;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音卡片数据模型
 */

public class VoiceSearchCardModelImpl extends SearchCardModelImpl {
    private final String TAG = "VoiceSearchCardModelImpl";

    protected VoiceSearchCardModelImpl(EPGData data) {
        super(data);
    }

    /**
     * Returns null for null data, so callers get no card rather than an empty one.
     */
    public static VoiceSearchCardModelImpl getModel(EPGData data) {
        if (data == null) {
            return null;
        }
        return new VoiceSearchCardModelImpl(data);
    }

    @Override
    public List<String> getInfo() {
        // The super call fills mInfo, and only an empty result triggers the fallback. Only the
        // DEFAULT type gets a duration; other types end with an empty list.
        super.getInfo();
        if (mInfo.isEmpty()) {
            List<String> list = new ArrayList<String>();
            LogUtils.d(TAG, "getInfo().语音数据信息为空,补时长？");
            switch (mType) {
            case DEFAULT:
                add(list, getTimeLength());
                break;
            default:
                break;
            }
            mInfo = list;
        }
        return mInfo;
    }

    /**
     * 时长
     */
    private String getTimeLength() {
        StringBuilder s = new StringBuilder();
        // len is in seconds: 45 gives 45 with the seconds text, and 125 gives 2 with the minutes
        // text, dropping the remainder. A negative length passes an empty value to merge.
        if (mData.len >= 0) {
            if (mData.len < 60) {
                s.append(mData.len
                        + AppRuntimeEnv.get().getApplicationContext()
                                .getString(R.string.a_opr_play_second));
            } else {
                s.append(mData.len / 60
                        + AppRuntimeEnv.get().getApplicationContext()
                                .getString(R.string.a_opr_play_minite));
            }
        }
        LogUtils.d(TAG, "getTimeLength. len=", s.toString());
        return merge(R.string.a_opr_search_card_lentime, s.toString());
    }

    /** 集数
     * 更新至4集
     * 24集全
     * **/
    @Override
    protected String getSets() {
        String str = "";
        // A zero total, or a total different from the count, counts as still updating, so total 0
        // with count 7 gives 更新至7集.
        if (mData.total == 0 || mData.total != mData.count) {
            str = "更新至" + mData.count + "集";
        } else {
            str = mData.total + "集全";
        }
        return str;
    }

    /**
     * 期
     */
    @Override
    protected String getStages() {
        String publishTime = mData.getPublishTime();
        LogUtils.d(TAG, "getStages()>publishTime =  " + publishTime);

        // A null or empty publish time drops the line; times shorter than 6 characters are shown
        // raw with the period suffix instead of being parsed.
        if (publishTime == null || publishTime.isEmpty()) {
            return null;
        }
        if (publishTime.length() < 6) {
            return merge(R.string.a_opr_search_card_update, publishTime + "期");
        }
        // Longer times are parsed by the inherited getDate and formatted by dateToStr2.
        return merge(R.string.a_opr_search_card_update, dateToStr2(getDate(mData
                .getPublishTime())));
    }

}
