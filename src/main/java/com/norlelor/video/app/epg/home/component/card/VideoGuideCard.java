/*
 * Defines a column-group card that removes itself from its page whenever the page starts
 * scrolling. Its action policy extends the shared card policy and keeps the default scroll
 * handling. It logs scroll start and stop, and on scroll start calls removeCard on the parent page
 * with false.
 */
package com.norlelor.video.app.epg.home.component.card;

import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.card.ColumnGroupCard;

public class VideoGuideCard extends ColumnGroupCard {
    /**
     * Tag built for each instance through LogRecordUtils and used by the policy's scroll logs.
     */
    private final String logTag = LogRecordUtils.buildLogTag(this, "SLVideoGuideCard");

    @Override
    public UserActionPolicy createActionPolicy() {
        return new GuideActionPolicy(this);
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        super.setModel(cardInfoModel);
    }

    @Override
    public int getType() {
        return 147;
    }

    private class GuideActionPolicy extends CardActionPolicy {

        private VideoGuideCard guideCard;

        public GuideActionPolicy(VideoGuideCard card) {
            super(card);
            guideCard = card;
        }

        /**
         * The super call runs first, so the default scroll handling happens before the card
         * removes itself. The null check skips removal when the card has no parent page.
         */
        @Override
        public void onScrollStart(ViewGroup rootView) {
            super.onScrollStart(rootView);
            LogUtils.i(logTag, "onScrollStart");
            Page page = guideCard.getParent();
            if (page != null) {
                page.removeCard(guideCard, false);
            }
        }

        @Override
        public void onScrollStop(ViewGroup rootView) {
            super.onScrollStop(rootView);
            LogUtils.i(logTag, "onScrollStop");
        }
    }
}
