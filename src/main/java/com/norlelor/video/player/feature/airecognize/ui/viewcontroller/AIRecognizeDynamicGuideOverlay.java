/*
 * Shows one of three guide layouts in a full-screen guide view inside the container, and hides it.
 * Each show method rejects null data, converts the data's axis to an int array with
 * AIRecognizeAxisUtils, and stops unless the third and fourth entries are both at most 500. It
 * then looks up the guide view by tag, creates it through addGuideView when missing, and passes
 * the array and texts to the view. hideGuide2 only looks the view up and never creates it.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeGuideBean;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeGuideView;
import com.norlelor.video.player.feature.airecognize.utils.AIRecognizeAxisUtils;
import com.norlelor.video.player.airecognize.KeyEventHandler;

public class AIRecognizeDynamicGuideOverlay {

    private Context context;
    /**
     * The hash code in the tag tells apart the log lines of different instances.
     */
    private String logTag = "Player/Ui/AIRecognizeDynamicGuideOverlay@" + Integer.toHexString(this.hashCode());
    private ViewGroup container;
    private AIRecognizeGuideView guideView;

    public AIRecognizeDynamicGuideOverlay(Context context, ViewGroup mainLayout) {
        this.context = context;
        this.container = mainLayout;
    }

    /**
     * Creates the guide view invisible at MATCH_PARENT size and registers it with
     * ViewZOrderManager under a trunk z-order tag. Every findViewWithTag lookup searches for the
     * view tag set here, so the two strings must stay identical.
     */
    private void addGuideView(){
        guideView = new AIRecognizeGuideView(context);
        guideView.setTag("tag_ai_recognize_guide_view");
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guideView.setVisibility(View.INVISIBLE);
        ViewZOrderManager.getInstance().addChild(container, guideView,
                "zorder_tag_trunk_airecognize_guide", "zorder_type_trunk", param);
    }

    /**
     * Entries 2 and 3 must both be at most 500: [0, 0, 500, 500] passes and [0, 0, 400, 501]
     * fails. Entries 0 and 1 are not checked.
     */
    private boolean isWithinLimit(int[] absoluteRect){
        if(absoluteRect[2] <= 500 && absoluteRect[3] <= 500){
            return true;
        }
        return false;
    }

    /**
     * guideView is re-read from the container on each call, so whatever child carries the tag is
     * the one hidden. Nothing happens when no such child exists.
     */
    public void hideGuide2(boolean needAnimation){
        guideView = (AIRecognizeGuideView) container.findViewWithTag("tag_ai_recognize_guide_view");
        LogUtils.d(logTag, "hideGuide() needAnimation:", needAnimation, "; mAIRecognizeGuideView:", guideView);
        if(guideView == null){
            return;
        }
        guideView.hide(needAnimation);
    }

    public void showDefaultGuide2(AIRecognizeGuideBean goodsGuideData){
        LogUtils.d(logTag, "showDefaultGuide() goodsGuideData:", goodsGuideData);
        if(goodsGuideData == null){
            return;
        }
        int[] absoluteRect = AIRecognizeAxisUtils.toAbsoluteRect(goodsGuideData.getAxis());
        if(!isWithinLimit(absoluteRect)){
            return;
        }

        guideView = (AIRecognizeGuideView) container.findViewWithTag("tag_ai_recognize_guide_view");
        LogUtils.d(logTag, "showDefaultGuide() mAIRecognizeGuideView : ", guideView);
        if(guideView == null){
            addGuideView();
        }
        // If the lookup found nothing, addGuideView has set guideView by this point, so this call
        // never sees null.
        guideView.showGoodsView(absoluteRect,
                goodsGuideData.getGuidePoster(),
                goodsGuideData.getGuideContent(),
                goodsGuideData.getGuideSubContent());
    }

    public void showPersonGuide2(AIRecognizeGuideBean personGuideData){
        LogUtils.d(logTag, "showPersonGuide() personGuideData:", personGuideData);
        if(personGuideData == null){
            return;
        }
        int[] absoluteRect = AIRecognizeAxisUtils.toAbsoluteRect(personGuideData.getAxis());
        if(!isWithinLimit(absoluteRect)){
            return;
        }
        guideView = (AIRecognizeGuideView) container.findViewWithTag("tag_ai_recognize_guide_view");
        LogUtils.d(logTag, "showPersonGuide() mAIRecognizeGuideView : ", guideView);
        if(guideView == null){
            addGuideView();
        }

        guideView.showPersonView(absoluteRect,
                personGuideData.getGuideContent(),
                personGuideData.getGuideSubContent()
        );
    }

    /**
     * Runs the same checks as showDefaultGuide2. Like the goods layout, and unlike the person
     * layout, it also passes the poster to the view.
     */
    public void showBPPersonGuide2(AIRecognizeGuideBean goodsGuideData){
        LogUtils.d(logTag, "showBPPersonGuide() bpPersonGuideData:", goodsGuideData);
        if(goodsGuideData == null){
            return;
        }
        int[] absoluteRect = AIRecognizeAxisUtils.toAbsoluteRect(goodsGuideData.getAxis());
        if(!isWithinLimit(absoluteRect)){
            return;
        }

        guideView = (AIRecognizeGuideView) container.findViewWithTag("tag_ai_recognize_guide_view");
        LogUtils.d(logTag, "showBPPersonGuide() mAIRecognizeGuideView : ", guideView);
        if(guideView == null){
            addGuideView();
        }
        guideView.showBPPersonView(absoluteRect,
                goodsGuideData.getGuidePoster(),
                goodsGuideData.getGuideContent(),
                goodsGuideData.getGuideSubContent());
    }

    public void handleEvent(KeyEventHandler eventHandler)
    {

    }
}
