/*
 * Describes one interactive block in a video and builds itself from a JSON object through parser.
 * parser copies the scalar keys into string fields. It then reads the optional state object for
 * the player state and show conditions, the optional preload list, and a UI description taken from
 * UIInfo or, failing that, from luaInfo. Only two setters exist, so the other fields change only
 * through parser, and the getters hand out the parsed objects themselves.
 */
package com.norlelor.video.player.feature.interact.model.bean.interactiveblock;

import com.norlelor.video.player.feature.interact.model.bean.InteractShowConditionList;
import com.norlelor.video.player.feature.interact.model.bean.preloadblock.InteractPreloadBlockInfo;
import com.norlelor.video.player.hdmap.util.ExceptionLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InteractInteractiveBlockData {

    // 互动块id
    private String mBlockid;
    // 播放器上的互动块id
    private String mInPlayBlockid;
    // 互动块的出现时间
    private String mStartTime;
    // 互动块的持续时间
    private String mDuration;
    // 是否需要执行出现的动画效果
    private String mExeShowAnimation = "0";
    // 表示互动块的操作说明
    private String mDes;
    // 播放器状态
    private String mPlayerState;
    // 是否控制播放器
    private String mIsRelaxControl = "1";

    /**
     * Start offset read from the startOffset key; it stays "0" when the key is absent.
     */
    private String mStartTimeOffset = "0";

    private String mInteractSubType;

    private InteractShowConditionList mShowConditionList;

    private ArrayList<InteractPreloadBlockInfo> mPreloadBlockInfoList;

    private InteractUIInfo mUIInfo;

    public InteractInteractiveBlockData() {
    }

    public String getBlockid() {
        return mBlockid;
    }
    public String getInPlayBlockid() {
        return mInPlayBlockid;
    }
    public String getStartTime() {
        return mStartTime;
    }
    public String getDuration() {
        return mDuration;
    }
    public String getExeShowAnimation() {
        return mExeShowAnimation;
    }
    public String getDes() {
        return mDes;
    }
    public String getPlayerState() {
        return mPlayerState;
    }

    public InteractShowConditionList getShowConditionList() {
        return mShowConditionList;
    }

    public ArrayList<InteractPreloadBlockInfo> getPreloadBlockInfoList() {
        return mPreloadBlockInfoList;
    }

    public InteractUIInfo getUIInfo() {
        return mUIInfo;
    }

    public String getIsRelaxControl() {
        return mIsRelaxControl;
    }

    public String getStartTimeOffset() {
        return mStartTimeOffset;
    }

    public String getInteractSubType() {
        return mInteractSubType;
    }

    public void setDes(String mDes) {
        this.mDes = mDes;
    }

    public void setExeShowAnimation(String mExeShowAnimation) {
        this.mExeShowAnimation = mExeShowAnimation;
    }

    /**
     * A null argument returns at once and leaves every field as it was. A fresh object therefore
     * keeps its initial values: "0" for exeShowAnimation and startTimeOffset, and "1" for
     * isRelaxControl.
     */
    public void parser(final JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        mBlockid = jsonObj.optString("blockid", "");
        mInPlayBlockid = jsonObj.optString("inPlayBlockid", "");
        mStartTime = jsonObj.optString("startTime", "");
        mDuration = jsonObj.optString("duration", "");
        mExeShowAnimation = jsonObj.optString("exeShowAnimation", "0");
        mStartTimeOffset = jsonObj.optString("startOffset", "0");
        // Unlike the two keys above, a missing isRelaxControl key gives an empty string, which
        // replaces the initial "1".
        mIsRelaxControl = jsonObj.optString("isRelaxControl", "");
        mInteractSubType = jsonObj.optString("interactSubType", "");
        mDes = jsonObj.optString("des", "");

        try {
            JSONObject jsonState = jsonObj.optJSONObject("state");
            if (jsonState != null) {
                // optString without a default yields an empty string when playState is absent.
                // When the state object itself is absent, mPlayerState and mShowConditionList keep
                // their earlier values.
                mPlayerState = jsonState.optString("playState");
                JSONArray jsonShowConditionList = jsonState
                        .optJSONArray("showConditionList");
                // A new condition list is created whenever state exists, and the array passed to
                // it is null when showConditionList is missing.
                mShowConditionList = new InteractShowConditionList();
                mShowConditionList.parse(jsonShowConditionList);
            }

            final JSONArray preloadBlockInfoArray = jsonObj.optJSONArray("preLoadList");
            // The preload list is rebuilt on every parse that gets this far, so it is empty rather
            // than null when preLoadList is missing or has no entries.
            mPreloadBlockInfoList = new ArrayList<InteractPreloadBlockInfo>();
            if ((preloadBlockInfoArray != null) && (preloadBlockInfoArray.length() > 0)) {
                for (int i = 0; i < preloadBlockInfoArray.length(); i++) {
                    if (preloadBlockInfoArray.isNull(i)) {
                        continue;
                    }
                    // A non-null entry that is not a JSON object makes this cast throw. The catch
                    // below then logs it, keeping the entries added so far and skipping the UI
                    // info step.
                    JSONObject json = (JSONObject) preloadBlockInfoArray.get(i);
                    InteractPreloadBlockInfo interactPreloadBlockInfo = new InteractPreloadBlockInfo();
                    interactPreloadBlockInfo
                            .setPlayerBlockid(json.optString("playerBlockid"));
                    interactPreloadBlockInfo
                            .setPreLoadTime(json.optString("preLoadTime"));
                    mPreloadBlockInfoList.add(interactPreloadBlockInfo);
                }
            }

            // UIInfo wins over luaInfo, and the two use different key names for the same fields
            // apart from paraFile. For example, {"luaInfo":{"luaid":"7","luaFile":"a.lua"}} gives
            // luaid "7", luaFile "a.lua", and an empty paraFile and luaPara. With neither key,
            // mUIInfo keeps its earlier value.
            final JSONObject uiInfoObj = jsonObj.optJSONObject("UIInfo");
            if (uiInfoObj != null) {
                mUIInfo = new InteractUIInfo();
                mUIInfo.setLuaid(uiInfoObj.optString("UIid", ""));
                mUIInfo.setLuaFile(uiInfoObj.optString("UIFile", ""));
                mUIInfo.setParaFile(uiInfoObj.optString("paraFile", ""));
                mUIInfo.setLuaPara(uiInfoObj.optString("UIPara", ""));
            } else {
                JSONObject luaInfoObj = jsonObj.optJSONObject("luaInfo");
                if (luaInfoObj != null) {
                    mUIInfo = new InteractUIInfo();
                    mUIInfo.setLuaid(luaInfoObj.optString("luaid", ""));
                    mUIInfo.setLuaFile(luaInfoObj.optString("luaFile", ""));
                    mUIInfo.setParaFile(luaInfoObj.optString("paraFile", ""));
                    mUIInfo.setLuaPara(luaInfoObj.optString("luaPara", ""));
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logError("DevicesUtils@", e);
        }
    }

    @Override
    public String toString() {
        // Leaves out isRelaxControl, startTimeOffset and interactSubType.
        return "PlayerInteractBlock{" + "mBlockid='" + mBlockid + '\'' + ", mInPlayBlockid='"
                + mInPlayBlockid + '\'' + ", mStartTime='" + mStartTime + '\'' + ", mDuration='"
                + mDuration + '\'' + ", mExeShowAnimation='" + mExeShowAnimation + '\'' + ", mDes='"
                + mDes + '\'' + ", mPlayerState='" + mPlayerState + '\'' + ", mShowConditionList="
                + mShowConditionList + ", mPreloadBlockInfoList=" + mPreloadBlockInfoList
                + ", mUIInfo=" + mUIInfo + '}';
    }
}
