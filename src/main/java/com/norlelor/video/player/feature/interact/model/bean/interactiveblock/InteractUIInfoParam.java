/*
 * Groups the parameters behind an interactive block's UI: the protocol file's base info, four
 * lists of UI components (images, buttons, controls and metadata entries) and a statistics object.
 * It only holds references, and every field is null until set. Each setter stores the given list
 * or object itself, so later changes made through either reference are seen by both.
 */
package com.norlelor.video.player.feature.interact.model.bean.interactiveblock;

import com.norlelor.video.player.feature.interact.model.bean.InteractLuaStatistics;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamBtns;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamCtrls;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamImgs;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamMetas;

import java.util.List;

public class InteractUIInfoParam {
    // 互动协议文件基础数据
    private InteractBaseInfoData mInteractBaseInfo;
    // 互动UI组件，对象数组
    private List<InteractUIParamImgs> mInteractUIParamImgsList;
    // 互动UI组件，对象数组
    private List<InteractUIParamBtns> mInteractUIParamBtnsList;
    // 互动UI组件，对象数组
    private List<InteractUIParamCtrls> mInteractUIParamCtrlsList;
    // 互动UI组件，对象数组
    private List<InteractUIParamMetas> mInteractUIParamMetasList;

    /**
     * Statistics for the whole UI parameter set, a field apart from the per-button statistics held
     * by InteractUIParamBtns.
     */
    private InteractLuaStatistics mInteractLuaStatistics;

    public InteractBaseInfoData getInteractBaseInfo() {
        return mInteractBaseInfo;
    }

    public void setInteractBaseInfo(final InteractBaseInfoData interactBaseInfo) {
        mInteractBaseInfo = interactBaseInfo;
    }

    public List<InteractUIParamImgs> getInteractUIParamImgsList() {
        return mInteractUIParamImgsList;
    }

    public void setInteractUIParamImgsList(final List<InteractUIParamImgs> imgs) {
        mInteractUIParamImgsList = imgs;
    }

    public List<InteractUIParamBtns> getInteractUIParamBtnsList() {
        return mInteractUIParamBtnsList;
    }

    public void setInteractUIParamBtnsList(final List<InteractUIParamBtns> btns) {
        mInteractUIParamBtnsList = btns;
    }
    
    /**
     * Unlike its siblings, this getter has no List suffix in its name, while its setter,
     * setInteractUIParamCtrlsList, does.
     */
    public List<InteractUIParamCtrls> getInteractUIParamCtrls() {
        return mInteractUIParamCtrlsList;
    }

    public void setInteractUIParamCtrlsList(final List<InteractUIParamCtrls> ctrls) {
        mInteractUIParamCtrlsList = ctrls;
    }

    public List<InteractUIParamMetas> getInteractUIParamMetasList() {
        return mInteractUIParamMetasList;
    }

    public void setInteractUIParamMetasList(final List<InteractUIParamMetas> metas) {
        mInteractUIParamMetasList = metas;
    }
    
    public InteractLuaStatistics getInteractLuaStatistics() {
        return mInteractLuaStatistics;
    }

    public void setInteractLuaStatistics(final InteractLuaStatistics interactLuaStatistics) {
        mInteractLuaStatistics = interactLuaStatistics;
    }
}
