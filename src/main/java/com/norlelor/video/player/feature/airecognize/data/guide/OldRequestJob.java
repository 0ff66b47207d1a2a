/*
 * Loads person and goods guide entries for one video through the DataManager's dedicated guide
 * call, converting each AIRecognizeGuide into an AIRecognizeGuideBean. Guide type 1 maps to
 * personResType and type 2 to goodsResType. Start and end times are decimal strings multiplied by
 * 1000 for the millisecond fields, and the first four head-position values become the axis.
 * onDataReady appends the whole batch and reports success, while onFailed reports failure.
 */
package com.norlelor.video.player.feature.airecognize.data.guide;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;

import com.norlelor.sdk.player.AIDataError;
import com.norlelor.sdk.player.AIRecognizeGuide;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeGuideBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OldRequestJob extends BaseDetailJobWithId<List<AIRecognizeGuideBean>> {
    private final String logTag = "AIGuideOldRequestJob@" + Integer.toHexString(hashCode());
    private final String personResType;
    private final String goodsResType;
    private final String qipuId;

    public OldRequestJob(String qipuId, String personResType, String goodsResType) {
        super("AIGuideOldRequestJob", new CopyOnWriteArrayList<AIRecognizeGuideBean>());
        LogUtils.d(logTag, "AIGuideOldRequestJob() personResType=", personResType,
                ", goodsResType=", goodsResType);
        this.personResType = personResType;
        this.goodsResType = goodsResType;
        this.qipuId = qipuId;
    }

    /**
     * Returns the decimal text scaled by 1000 and truncated toward zero. For example, "12.3456"
     * gives 12345, and null or unparseable text gives 0.
     */
    private int parseScore(String score) {
        if (score == null) {
            return 0;
        }
        float temp;
        try {
            temp = Float.parseFloat(score);
        } catch (Exception e) {
            temp = 0;
        }
        return (int) (temp * 1000);
    }

    @Override
    public void onRun(final JobCallback callback) {
        // The requested types, 1 and 2, are the same two cases that onDataReady's switch maps to
        // resTypes.
        List<Integer> guideTypeList = new ArrayList<Integer>();
        guideTypeList.add(1);
        guideTypeList.add(2);
        DataManager dataManager = PlayerSdk.getInstance().getDataManager();
        if (dataManager == null) {
            return;
        }
        dataManager.fetchAIRecognizeGuideList(StringUtils.parseLong(qipuId), guideTypeList,
                new DataManager.OnAIRecognizeGuideListFetchedListener() {
                    @Override
                    public void onDataReady(List<AIRecognizeGuide> list) {
                        List<AIRecognizeGuideBean> beanList = new ArrayList<AIRecognizeGuideBean>();
                        for (AIRecognizeGuide guide : list) {
                            AIRecognizeGuideBean guideBean = new AIRecognizeGuideBean();
                            guideBean.setResId(guide.getQipuId());
                            guideBean.setBeginMilli(parseScore(guide.getStartTime()));
                            guideBean.setEndMilli(parseScore(guide.getEndTime()));
                            // Any other type is logged, and the bean is still added with its
                            // resType left unset.
                            switch (guide.getType()) {
                                case 1:
                                    guideBean.setResType(personResType);
                                    break;
                                case 2:
                                    guideBean.setResType(goodsResType);
                                    break;
                                default:
                                    LogUtils.e(logTag, "onDataReady unknown type=", guide.getType());
                                    break;
                            }
                            // Exactly the first four head-position values are copied, so every
                            // guide must carry at least four of them.
                            int[] axis = new int[4];
                            for (int i = 0; i < 4; i++) {
                                axis[i] = guide.getHeadPosition().get(i).intValue();
                            }
                            guideBean.setAxis(axis);

                            beanList.add(guideBean);
                            LogUtils.d(logTag, "onDataReady guideBean=", guideBean);
                        }
                        // The batch is appended in one addAll, and success follows it, so
                        // listeners see the complete list.
                        getData().addAll(beanList);
                        notifyJobSuccess(callback);
                    }

                    @Override
                    public void onFailed(AIDataError aiDataError) {
                        LogUtils.e(logTag, "onFailed aiDataError=" + aiDataError);
                        // The error detail is only logged; the failure is reported with a null
                        // argument.
                        notifyJobFail(callback, null);
                    }
                });
    }
}
