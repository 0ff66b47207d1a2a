/*
 * Holds one action as a name and a parameter string, both null until set through the setters;
 * nothing in it parses JSON.
 */
package com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam;

public class InteractUIParamActionParam {
  
    private String mActionName;
    private String mActionPara;

    public InteractUIParamActionParam() {
    }

    public String getActionName() {
        return mActionName;
    }

    public String getActionPara() {
        return mActionPara;
    }

    public void setActionName(final String actionName) {
        this.mActionName = actionName;
    }

    public void setActionPara(final String actionPara) {
        this.mActionPara = actionPara;
    }
}
