/*
 * Presents the play control of an interactive block as a button with fixed values: id
 * "PlayCtrlBtn", text "Play", an empty background, and selected by default. Only its actions and
 * mark type come from the wrapped control parameters, which must be non-null.
 */
package com.norlelor.video.player.feature.interact.script.data;

import com.norlelor.video.player.feature.interact.model.bean.InteractAction;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamCtrls;

import java.util.List;

public class ISEPlayCtrlsButtonInfo implements IISEButtonInfo {
    private InteractUIParamCtrls mInteractUIParamCtrls;
    private String mInteractBlockId;

    public ISEPlayCtrlsButtonInfo(InteractUIParamCtrls interactUIParamCtrls, String interactBlockId) {
        this.mInteractUIParamCtrls = interactUIParamCtrls;
        this.mInteractBlockId = interactBlockId;
    }

    public String getBackImgNormal() {
        return "";
    }

    public String getId() {
        return "PlayCtrlBtn";
    }

    public List<InteractAction> getInteractActions() {
        return this.mInteractUIParamCtrls.getActionList();
    }

    public String getInteractBlockId() {
        return this.mInteractBlockId;
    }

    /**
     * Same normalization as ISEButtonInfo: a case-insensitive "vip" yields "vip", and anything
     * else, including null, yields "none".
     */
    public String getMarkType() {
        if ("vip".equalsIgnoreCase(this.mInteractUIParamCtrls.getMarkType())) {
            return "vip";
        }
        return "none";
    }

    public String getText() {
        return "Play";
    }

    public boolean isDefaultSelect() {
        return true;
    }
}
