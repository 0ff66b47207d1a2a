/*
 * Describes one control of an interactive UI and fills itself from a JSON object through parse.
 * parse copies five text keys and turns each object in actionList into an InteractAction through
 * InteractActionParser. It appends these to a list that is created with the object. Unlike
 * InteractUIParamBtns, it reads no statistics or show conditions from JSON; its statistics object
 * is only set through setInteractionLuaStatistics.
 */
package com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam;

import com.norlelor.video.player.feature.interact.model.bean.InteractAction;
import com.norlelor.video.player.feature.interact.model.bean.InteractActionParser;
import com.norlelor.video.player.feature.interact.model.bean.InteractLuaStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InteractUIParamCtrls {
    // countdown倒计时、player视频进度
    public static final String CTRL_CONTENT_TYPE_PLAYER = "PLAYER";
    public static final String CTRL_CONTENT_TYPE_COUNTDOWN = "COUNTDOWN";
    
    // 唯一标识
    private String mId;
    // 播放器样式
    private String mMarkType;
    // 控件类型
    private String mControlType;
    // 背景色
    private String mControlBackColor;
    // 总时间
    private String mTotalTime;
    // 事件列表
    private List<InteractAction> mActionList = new ArrayList<InteractAction>();
    /**
     * Null until setInteractionLuaStatistics is called; parse leaves it untouched.
     */
    private InteractLuaStatistics mInteractionLuaStatistics;

    public InteractUIParamCtrls() {
    }

    public String getId() {
        return mId;
    }

    /**
     * markType has no setter, so it changes only through parse.
     */
    public String getMarkType() {
        return mMarkType;
    }

    public String getControlType() {
        return mControlType;
    }

    public String getControlBackColor() {
        return mControlBackColor;
    }

    public String getTotalTime() {
        return mTotalTime;
    }

    public List<InteractAction> getActionList() {
        return mActionList;
    }

    public void setId(final String id) {
        this.mId = id;
    }

    public void setControlType(final String controlType) {
        this.mControlType = controlType;
    }

    public void setControlBackColor(final String controlBackColor) {
        this.mControlBackColor = controlBackColor;
    }

    public void setTotalTime(final String totalTime) {
        this.mTotalTime = totalTime;
    }

    public void setInteractionLuaStatistics(InteractLuaStatistics statistics) {
        this.mInteractionLuaStatistics = statistics;
        }
    
    public InteractLuaStatistics getInteractionLuaStatistics() {
        return mInteractionLuaStatistics;
        }

    /**
     * A null object returns at once, leaving every field and the action list as they were.
     */
    public void parse(final JSONObject json) {
        if (null == json) {
            return;
        }

        // Each missing key yields an empty string, overwriting any value set earlier through the
        // setters.
        this.mId = json.optString("id");
        this.mMarkType = json.optString("markType");
        this.mControlType = json.optString("controlType");
        this.mControlBackColor = json.optString("controlBackColor");
        this.mTotalTime = json.optString("totalTime");

        final JSONArray actionList = json.optJSONArray("actionList");
        if (actionList != null) {
            // Calling parse again appends the new actions after the old ones rather than replacing
            // them. Entries that are not objects, and actions the parser returns null for, are
            // skipped.
            for (int i = 0; i < actionList.length(); i++) {
                final JSONObject actionJsonObject = actionList.optJSONObject(i);
                if (actionJsonObject != null) {
                    final String actionName = actionJsonObject
                            .optString("actionName");
                    final JSONObject actionPara = actionJsonObject
                            .optJSONObject("actionPara");
                    final InteractAction UIParamActionParam = InteractActionParser.parse(
                            actionName, actionPara);
                    if (UIParamActionParam != null) {
                        this.mActionList.add(UIParamActionParam);
                    }
                }
            }
        }
    }

}
