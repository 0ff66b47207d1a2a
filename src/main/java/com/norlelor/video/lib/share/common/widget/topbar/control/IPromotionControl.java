/*
 * Lets a caller register one listener. The listener is told when a promotion is shown, receiving
 * its activity id as text, and when promotion content is clicked.
 */
package com.norlelor.video.lib.share.common.widget.topbar.control;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.home.data.ResourceOperatePingbackModel;

public interface IPromotionControl {
    void setOnPromotionListener(OnPromotionListener onPromotionListener);

    public interface OnPromotionListener {
        void onPromotionShow(String activity);
        void onPromotionResClick(EPGData epgData, ResourceOperatePingbackModel pingbackModel);
    }
}
