/*
 * Adapts one button's UI parameters to the button interface, pairing them with the id of the
 * interactive block that owns the button; every getter reads the wrapped parameters, which must be
 * non-null.
 */
package com.norlelor.video.player.feature.interact.script.data;

import com.norlelor.video.player.feature.interact.model.bean.InteractAction;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamBtns;

import java.util.List;

public class ISEButtonInfo implements IISEButtonInfo {
    private InteractUIParamBtns mInteractUIParamBtns;
    private String mInteractBlockId;

    public ISEButtonInfo(InteractUIParamBtns InteractUIParamBtns, String interactBlockId) {
        this.mInteractUIParamBtns = InteractUIParamBtns;
        this.mInteractBlockId = interactBlockId;
    }

    public String getBackImgNormal() {
        return this.mInteractUIParamBtns.getBackImgNormal();
    }

    public String getId() {
        return this.mInteractUIParamBtns.getId();
    }

    public InteractUIParamBtns getInteracUIPAramBtns() {
        return this.mInteractUIParamBtns;
    }

    public List<InteractAction> getInteractActions() {
        return this.mInteractUIParamBtns.getActionList();
    }

    public String getInteractBlockId() {
        return this.mInteractBlockId;
    }

    /**
     * Normalizes the mark to exactly "vip" or "none": "VIP" yields "vip", while null or any other
     * value yields "none".
     */
    public String getMarkType() {
        if ("vip".equalsIgnoreCase(this.mInteractUIParamBtns.getMarkType())) {
            return "vip";
        }
        return "none";
    }

    public String getText() {
        return this.mInteractUIParamBtns.getText();
    }

    /**
     * Only the exact string "1" counts as default-selected; null, "true" or " 1" do not.
     */
    public boolean isDefaultSelect() {
        return "1".equals(this.mInteractUIParamBtns.getIsDefaultSelected());
    }
}
