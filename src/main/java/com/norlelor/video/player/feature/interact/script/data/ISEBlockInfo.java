/*
 * Wraps the parsed data of one interactive script block for the player SDK, converting its start
 * time and duration from second strings to milliseconds once at construction. Most getters read
 * straight through to the block data, while index, title, selection and the UI control parameters
 * are filled in later by setters. The block keeps two durations: the parsed original and a current
 * one that callers may override.
 */
package com.norlelor.video.player.feature.interact.script.data;

import com.norlelor.sdk.player.interact.InteractBlockInfo;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.sdk.player.interact.InteractImgInfo;
import com.norlelor.video.player.feature.interact.model.bean.InteractAction;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractInteractiveBlockData;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamCtrls;
import com.norlelor.video.player.feature.interact.script.utils.NumberParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 交互剧本块信息
 */
public class ISEBlockInfo implements InteractBlockInfo, BlockTypeProvider, Cloneable {
    private List<InteractButtonInfo> buttonList = new ArrayList<InteractButtonInfo>();
    private List<InteractImgInfo> imgList = new ArrayList();

    /**
     * Both -1 defaults are replaced in the constructor by a parsed value or 0.
     */
    private int durationMs = -1;
    private InteractInteractiveBlockData blockData;
    private int startTimeMs = -1;
    private int index;
    private String title;
    private boolean selected;
    private InteractUIParamCtrls uiParamCtrls;
    private int currentDuration = -1;

    public ISEBlockInfo(InteractInteractiveBlockData blockData) {
        this.blockData = blockData;
        // Seconds are scaled to milliseconds and truncated by the int cast, e.g. "2.5" gives 2500
        // and "0.0019" gives 1; an empty or unparseable value gives 0. blockData must be non-null
        // here.
        durationMs = (int) (NumberParser.parseDoubleOrDefault(blockData.getDuration(), 0) * 1000);
        startTimeMs = (int) (NumberParser.parseDoubleOrDefault(this.blockData.getStartTime(), 0) * 1000);
        // The current duration starts equal to the parsed one; setDuration changes only this copy,
        // so getDurationMs keeps the original.
        currentDuration = durationMs;
    }

    public boolean exeShowAnimation() {
        return false;
    }

    /**
     * Returns null until setUiParamCtrls has supplied non-null controls.
     */
    public List<InteractAction> getInteractActions() {
        List<InteractAction> actionList = null;

        if (this.uiParamCtrls != null) {
            actionList = this.uiParamCtrls.getActionList();
        }

        return actionList;
    }

    public InteractInteractiveBlockData getBlockData() {
        return blockData;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public String getImageUrl() {
        return null;
    }

    public int getIndex() {
        return this.index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDuration(int currentDuration) {
        this.currentDuration = currentDuration;
    }

    public String getBlockId() {
        return this.blockData.getBlockid();
    }

    public List<InteractButtonInfo> getButtonList() {
        return buttonList;
    }

    /**
     * Type 1 marks an interactive block; ISEPlayBlockInfo reports 2.
     */
    public int getBlockType() {
        return 1;
    }

    public String getDes() {
        return this.blockData.getDes();
    }

    public int getDuration() {
        return this.currentDuration;
    }

    public List<InteractImgInfo> getImgList() {
        return imgList;
    }

    public String getInPlayBlockId() {
        return this.blockData.getInPlayBlockid();
    }

    /**
     * Gives an empty string when there is no block data or UI info; otherwise gives the value of
     * the UI info's getLuaid().
     */
    public String getInteractUIType() {
        if (this.blockData == null ||
            this.blockData.getUIInfo() == null) {
            return "";
        }

        return this.blockData.getUIInfo().getLuaid();
    }

    public String getPlayState() {
        return this.blockData.getPlayerState();
    }

    public int getStartTime() {
        return this.startTimeMs;
    }

    public String getTitle() {
        return title;
    }

    public void setUiParamCtrls(InteractUIParamCtrls mUIParamCtrls) {
        this.uiParamCtrls = mUIParamCtrls;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
