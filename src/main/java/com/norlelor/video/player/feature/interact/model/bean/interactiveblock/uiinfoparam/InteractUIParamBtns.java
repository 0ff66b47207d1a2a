/*
 * Describes one button of an interactive UI and fills itself from a JSON object through parse.
 * parse copies the text keys and builds an optional show-condition list. It then turns each entry
 * of actionList into an InteractAction via InteractActionParser, and finally parses a statistics
 * object. Parsing appends to the action list created with the object, so the same instance parsed
 * twice ends up holding both sets of actions.
 */
package com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam;

import com.norlelor.video.player.feature.interact.model.bean.InteractAction;
import com.norlelor.video.player.feature.interact.model.bean.InteractActionParser;
import com.norlelor.video.player.feature.interact.model.bean.InteractLuaStatistics;
import com.norlelor.video.player.feature.interact.model.bean.InteractShowConditionList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InteractUIParamBtns {

    private String mId;
    private String mText;
    private String mDes;
    private String mIsDefaultSelected;// 按钮是否有默认选中项
    /**
     * Starts empty and is never reassigned, so getActionList does not return null.
     */
    private List<InteractAction> mActionList = new ArrayList<InteractAction>();
    private String mMarkType;
    private InteractShowConditionList mShowConditionList;
    private String mBackImgNormal;
    private InteractLuaStatistics mStatistics;

    public InteractUIParamBtns() {
    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public String getDes() {
        return mDes;
    }

    public String getIsDefaultSelected() {
        return mIsDefaultSelected;
    }

    public List<InteractAction> getActionList() {
        return mActionList;
    }

    public String getMarkType() {
        return mMarkType;
    }

    public InteractShowConditionList getShowConditionList() {
        return mShowConditionList;
    }

    public String getBackImgNormal() {
        return mBackImgNormal;
    }

    public void setId(final String id) {
        this.mId = id;
    }

    public void setText(final String text) {
        this.mText = text;
    }

    public void setDes(final String des) {
        this.mDes = des;
    }

    public void setIsDefaultSelected(final String isDefaultSelected) {
        this.mIsDefaultSelected = isDefaultSelected;
    }

    public void setBackImgNormal(final String backImgNormal) {
        this.mBackImgNormal = backImgNormal;
    }
    
    public void setStatistics(final InteractLuaStatistics statistics) {
        this.mStatistics = statistics;
    }
    
    public InteractLuaStatistics getStatistics() {
        return mStatistics;
    }
    
    /**
     * json must not be null: the first optString call would throw NullPointerException, unlike
     * InteractUIParamCtrls.parse, which returns early.
     */
    public void parse(final JSONObject json) {
        // optString without a default gives an empty string for each missing key.
        this.mId = json.optString("id");
        this.mText = json.optString("text");
        this.mDes = json.optString("des");
        // The JSON key is isDefaultSelect, without the trailing "ed" of the field name.
        this.mIsDefaultSelected = json.optString("isDefaultSelect");
        this.mBackImgNormal = json.optString("backImgNormal");
        this.mMarkType = json.optString("markType");

        final JSONArray jsonShowConditionList = json.optJSONArray("showConditionList");
        // The condition list is only created when the array is present, so getShowConditionList
        // returns null for a button with no showConditionList key.
        if(jsonShowConditionList != null) {
            mShowConditionList = new InteractShowConditionList();
            mShowConditionList.parse(jsonShowConditionList);
        }
        final JSONArray actionList = json.optJSONArray("actionList");
        if (actionList != null) {
            for (int i = 0; i < actionList.length(); i++) {
                // Entries that are not JSON objects are skipped, as are actions for which
                // InteractActionParser returns null, so the list can be shorter than actionList.
                final JSONObject actionJsonObject = actionList.optJSONObject(i);
                if (actionJsonObject != null) {
                    final String actionName = actionJsonObject.optString("actionName");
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
        JSONObject statisticsJason = json.optJSONObject("statistics");
        // This runs even when statistics is absent, in which case a null object is passed on.
        // Either way, any value given earlier through setStatistics is replaced.
        mStatistics = new InteractLuaStatistics();
        mStatistics.parse(statisticsJason);
        
    }
}
