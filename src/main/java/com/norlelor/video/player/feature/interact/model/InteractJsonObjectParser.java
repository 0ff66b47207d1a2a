/*
 * Turns a JSON string into an InteractUIInfoParam. It fills base info fields and lists of metas
 * and imgs, adds button and control lists whose items parse their own fields, and attaches
 * optional statistics at the top level and on each control. Absent or empty sections leave the
 * matching field unset instead of setting an empty list. Any exception during parsing discards the
 * partial result and returns null.
 */
package com.norlelor.video.player.feature.interact.model;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.interact.model.bean.InteractLuaStatistics;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractBaseInfoData;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractUIInfoParam;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamBtns;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamCtrls;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamImgs;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamMetas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InteractJsonObjectParser {
    /**
     * Log tag for this parser's debug and info lines.
     */
    private static String TAG = "interact/model/InteractJsonObjectParser@";

    private static String getActionName(JSONObject jsonObject) {
        return jsonObject.optString("actionName", "");
    }

    private static String getActionPara(JSONObject jsonObject) {
        return jsonObject.optString("actionPara", "");
    }

    /**
     * Returns null when there is no "statistics" object. Otherwise a missing field defaults to "".
     * For example, {"statistics":{"rseat":"r1"}} gives rseat "r1" and block "".
     */
    private static InteractLuaStatistics getInteractLuaStatistics(JSONObject jSONObject) {
        if (jSONObject.optJSONObject("statistics") != null) {
            JSONObject json_statistics = jSONObject.optJSONObject("statistics");
            InteractLuaStatistics interactLuaStatistics = new InteractLuaStatistics();
            interactLuaStatistics.setRseat(getStatisticRseat(json_statistics));
            interactLuaStatistics.setBlock(getStatisticBlock(json_statistics));
            return interactLuaStatistics;
        }
        return null;
    }

    private static String getStatisticBlock(JSONObject jsonObject) {
        return jsonObject.optString("block", "");
    }

    private static String getStatisticRseat(JSONObject jsonObject) {
        return jsonObject.optString("rseat", "");
    }

    /**
     * Package-private entry point. Null or empty input returns null before anything is logged.
     * Otherwise the whole JSON text is written to the debug log.
     */
    static InteractUIInfoParam parserInteractUIInfoParam(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        LogUtils.d(TAG, "parserInteractUIInfoParam json=" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            InteractUIInfoParam interactUIInfoParam = new InteractUIInfoParam();
            JSONObject json_base = jsonObject.optJSONObject("base");
            if (json_base != null) {
                InteractBaseInfoData interactBaseInfoData = new InteractBaseInfoData();
                // optString turns non-string values into text, for example 2 into "2", and gives
                // "" when a key is missing.
                interactBaseInfoData.setFileName(json_base.optString("filename", ""));
                interactBaseInfoData.setFileVersion(json_base.optString("fileVersion", ""));
                interactBaseInfoData.setProtocalVersion(json_base.optString("protocolVersion", ""));
                interactBaseInfoData.setInteractMode(json_base.optString("interactMode", ""));
                interactBaseInfoData.setPlayerType(json_base.optString("playerType", ""));
                interactUIInfoParam.setInteractBaseInfo(interactBaseInfoData);
            }
            JSONArray json_metas = jsonObject.optJSONArray("metas");
            // An empty array is treated like a missing one, so the metas list stays unset.
            if (json_metas != null && json_metas.length() > 0) {
                List<InteractUIParamMetas> metasList = new ArrayList<>();
                for (int i = 0; i < json_metas.length(); i++) {
                    // The cast throws when an element is not an object; the outer catch then makes
                    // the whole parse return null. This is stricter than the button and control
                    // loops.
                    JSONObject json_meta = (JSONObject) json_metas.get(i);
                    InteractUIParamMetas interactUIParamMetas = new InteractUIParamMetas();
                    interactUIParamMetas.setId(json_meta.optString(""));
                    // Returns "" when "text" is absent.
                    interactUIParamMetas.setText(json_meta.optString("text"));
                    metasList.add(interactUIParamMetas);
                }
                interactUIInfoParam.setInteractUIParamMetasList(metasList);
            }
            JSONArray json_imgs = jsonObject.optJSONArray("imgs");
            if (json_imgs != null && json_imgs.length() > 0) {
                List<InteractUIParamImgs> imgsList = new ArrayList<>();
                for (int i = 0; i < json_imgs.length(); i++) {
                    JSONObject json_img = (JSONObject) json_imgs.get(i);
                    InteractUIParamImgs interactUIParamImgs = new InteractUIParamImgs();
                    interactUIParamImgs.setId(json_img.optString(""));
                    interactUIParamImgs.setUrl(json_img.optString("url"));
                    imgsList.add(interactUIParamImgs);
                }
                interactUIInfoParam.setInteractUIParamImgsList(imgsList);
            }
            JSONArray json_btns = jsonObject.optJSONArray("");
            if (json_btns != null && json_btns.length() > 0) {
                LogUtils.i(TAG, "parse btn size:" + json_btns.length());
                List<InteractUIParamBtns> btnsList = new ArrayList<>();
                for (int i = 0; i < json_btns.length(); i++) {
                    // Non-object elements are skipped silently here. The list can therefore be
                    // shorter than the array, or even empty but still set.
                    JSONObject json_btn = json_btns.optJSONObject(i);
                    if (json_btn != null) {
                        InteractUIParamBtns interactUIParamBtns = new InteractUIParamBtns();
                        interactUIParamBtns.parse(json_btn);
                        btnsList.add(interactUIParamBtns);
                    }
                }
                interactUIInfoParam.setInteractUIParamBtnsList(btnsList);
            }
            JSONArray json_ctrls = jsonObject.optJSONArray("");
            if (json_ctrls != null && json_ctrls.length() > 0) {
                List<InteractUIParamCtrls> ctrlsList = new ArrayList<>();
                for (int i = 0; i < json_ctrls.length(); i++) {
                    JSONObject json_ctrl = json_ctrls.optJSONObject(i);
                    if (json_ctrl != null) {
                        InteractUIParamCtrls interactUIParamCtrls = new InteractUIParamCtrls();
                        interactUIParamCtrls.parse(json_ctrl);
                        // Statistics are read per control and stay null when the control has none.
                        interactUIParamCtrls.setInteractionLuaStatistics(getInteractLuaStatistics(json_ctrl));
                        ctrlsList.add(interactUIParamCtrls);
                    }
                }
                interactUIInfoParam.setInteractUIParamCtrlsList(ctrlsList);
            }
            // Top-level statistics are read last, from the root object, and may be null.
            interactUIInfoParam.setInteractLuaStatistics(getInteractLuaStatistics(jsonObject));
            return interactUIInfoParam;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
