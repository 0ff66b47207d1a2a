/*
 * Adds placeholder lines for one data source and its own rule for the stage text. For items whose
 * provider is "scn" in an isOprFusion build, an empty result from the base getInfo is replaced by
 * labelled "暂无" lines chosen by card type. All other items keep the base behaviour unchanged.
 */
package com.norlelor.video.lib.share.data.search;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.project.Project;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class SearchCardModelImpl extends SearchCardModel {
    private final String TAG = "SearchCardModelImpl";
    private String DEFAULT_STRING = "暂无";
    protected SearchCardModelImpl(EPGData data) {
        super(data);
    }

    private String getDefaultDirectors() {
        return merge(R.string.search_card_director, DEFAULT_STRING);
    }

    /**
     * Only MOVIE, ANIME, ALBUM, SOURCE and MOVIE_SINGLE get placeholders; every other type returns
     * an empty list. Lines still pass through add, so the cap from getMaxDesTextCount applies.
     */
    private List<String> getDefaultInfo() {
        List<String> info = new ArrayList<>();
        LogUtils.d(TAG, new Object[]{"getDefaultInfo. mType = ", mType});
        switch (mType) {
            case INTENT:
                break;

            case MOVIE:
                add(info, getDefaultDirectors());
                add(info, getDefaultMainActors());
                break;

            case ANIME:
                add(info, getDefaultTags());
                break;

            case ALBUM:
                add(info, getDefaultMainActors());
                add(info, getDefaultTags());
                break;

            case SOURCE:
                add(info, getDefaultStar());
                break;

            case MOVIE_SINGLE:
                add(info, getDefaultTags());
                break;
            default:
                break;
        }
        return info;
    }

    private String getDefaultMainActors() {
        return merge(R.string.search_card_mainActor, DEFAULT_STRING);
    }



    private String getDefaultStar() {
        return merge(R.string.search_card_star, DEFAULT_STRING);
    }


    private String getDefaultTags() {
        return merge(R.string.search_card_tag, DEFAULT_STRING);
    }

    /**
     * super.getInfo fills mInfo before it is checked, so mInfo is non-null here. The placeholders
     * are stored in mInfo, so later calls get them back from the base cache without rebuilding.
     */
    @Override
    public List<String> getInfo() {
        LogUtils.d(TAG, "getInfo().mData.provider = ", mData.provider," ; mData.name=",mData.name);
        if (Project.getInstance().getBuild().isOprFusion()
                && "scn".equals(mData.provider)) {
            super.getInfo();
            if(mInfo.isEmpty()){
                LogUtils.d(TAG, "getInfo().蓝海数据且信息为空，采用兜底逻辑");
                mInfo = getDefaultInfo();
            }
            return mInfo;
        } else {
            return super.getInfo();
        }
    }

    @Override
    protected String getStages() {
        String time = mData.getPublishTime();
        LogUtils.d(TAG, "getStages()>publishTime =  " + time);
        // Short publish times under 6 characters are shown raw instead of parsed as a date; an
        // empty, null or unparsable time drops the line, as in the base class.
        if (time == null || time.isEmpty()) {
            return null;
        }
        return time.length()<6 ? merge(R.string.search_card_update, time + "期") : super.getStages();
    }
}
