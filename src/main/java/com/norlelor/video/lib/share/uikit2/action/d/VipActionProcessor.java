/*
 * Extends the base processing for its route in three steps. It adds new-task and clear-top flags
 * to the postcard, then runs the shared network check and tab-source tagging. When home AI is
 * supported and the object is an Item, it sends the item's voiceUserActionReport tag to the voice
 * extension API.
 */
package com.norlelor.video.lib.share.uikit2.action.d;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;

public class VipActionProcessor extends BaseActionProcessor {
    @Override
    public void process(Context context, Postcard postcard, Object object, boolean dispatcher) {
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        processCommon(context, postcard, object);
        // Forward the voice user action report attached to the item, if any
        if (FeatureSupportChecker.isHomeAiSupported() && object instanceof Item) {
            String userReport = ((Item) object).getModel().getMyTags().getTag("voiceUserActionReport", String.class);
            // A null or empty tag sends nothing, so only items that carry a report reach the voice
            // API.
            if (userReport != null && !userReport.isEmpty()) {
                LogUtils.d("ScnPluginDetailProcessor", "userActionReport = ", userReport);
                ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("searchResultData", userReport, "");
            }
        }
    }

    @Override
    public String getRoutePath(){
        return "/opr/plugin/detail";
    }
}
