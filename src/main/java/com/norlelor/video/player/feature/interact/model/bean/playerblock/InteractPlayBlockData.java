/*
 * Holds one play block read from a JSON object. parser copies the string fields, using an empty
 * string for any missing key, and trims the vipType. When an endAction object is present, it
 * builds an EndAction whose parse splits the comma-separated actionName into actions made by
 * InteractActionParser, keeping only the non-null results. Until parser runs, every field is null.
 */
package com.norlelor.video.player.feature.interact.model.bean.playerblock;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.interact.model.bean.InteractAction;
import com.norlelor.video.player.feature.interact.model.bean.InteractActionParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InteractPlayBlockData {
    private String mBlockid;
    private String mDes;
    private EndAction mEndAction;
    private String mFileName;
    private String mProperty;
    private String mVipType;

    public static class RecoverShow {
        private String mInteractBlockid;
    }

    public String getBlockid() {
        return this.mBlockid;
    }

    public String getDes() {
        return this.mDes;
    }

    public EndAction getEndAction() {
        return this.mEndAction;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public String getProperty() {
        return this.mProperty;
    }

    public String getVipType() {
        return this.mVipType;
    }

    public void parser(JSONObject playBlock) {
        if (playBlock != null) {
            this.mBlockid = playBlock.optString("blockid", "");
            this.mFileName = playBlock.optString("filename", "");
            this.mDes = playBlock.optString("des", "");
            this.mProperty = playBlock.optString("property", "");
            // The trim turns a value such as " 1 " into "1"; a missing key still gives an empty
            // string.
            this.mVipType = playBlock.optString("vipType", "").trim();
            // An exception while parsing the end action is logged and swallowed. The string fields
            // set above stay filled, and mEndAction can be left holding only the actions parsed so
            // far.
            try {
                // The end action is built only when the key holds a JSON object; otherwise
                // mEndAction keeps its previous value, which is null on a fresh instance.
                if (playBlock.optJSONObject("endAction") != null) {
                    this.mEndAction = new EndAction();
                    this.mEndAction.parse(playBlock.optJSONObject("endAction"));
                }
            } catch (Exception e) {
                LogUtils.e(new Object[]{e.getMessage()});
            }
        }
    }

    public String toString() {
        return "PlayerPlayBlock{mBlockid='" + this.mBlockid + '\'' + ", mFileName='" + this.mFileName + '\'' + ", mEndAction=" + this.mEndAction + '}';
    }

    public static class EndAction {
        /**
         * Starts empty and only grows in parse, so calling parse twice on one EndAction appends to
         * the same list.
         */
        private List<InteractAction> mActionList = new ArrayList();

        public List<InteractAction> getActionList() {
            return this.mActionList;
        }

        public void parse(JSONObject def) {
            String actionsNames = def.optString("actionName");
            if (!TextUtils.isEmpty(actionsNames)) {
                // For actionName "a,b" the parser is called twice, each time with the whole def
                // object. Names it returns null for are skipped, so the list can hold fewer
                // actions than there are names.
                for (String name : actionsNames.split(",")) {
                    InteractAction act = InteractActionParser.parse(name, def);
                    if (act != null) {
                        this.mActionList.add(act);
                    }
                }
            }
        }
    }
}
