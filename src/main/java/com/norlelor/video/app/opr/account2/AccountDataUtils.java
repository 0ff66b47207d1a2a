/*
 * Rebuilds an account user-info JSON response into a fixed envelope holding code "A00000", a
 * message and a data object with per-membership VIP entries. transformJsonString parses the raw
 * string and, on OPR builds, hands it to transformOprUserInfo. That method uses transformFusion
 * when GroupAccountUtils.isSccnFusion() is true and otherwise maps the live and VOD fields itself.
 * Both transforms read user_info from under data first, return null when nothing usable is found,
 * and wrap any exception in IllegalStateException; a null or empty result makes
 * transformJsonString return its input unchanged.
 */
package com.norlelor.video.app.opr.account2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;

public class AccountDataUtils {

    // 将融合账号的user_info转换成tv_vip_info、live_vip_info、scn_vod_vip_info等字段，并丢弃非必要字段
    public static String transformFusion(JSONObject userInfo){
        // Null or empty input gives null rather than an empty envelope, so transformJsonString
        // keeps the original string.
        if(userInfo == null || userInfo.isEmpty()){
            return null;
        }
        try {
            // The flag is checked first so the whole input is serialized only when debug logging
            // is on; WriteMapNullValue keeps null-valued keys visible in the log.
            if(LogUtils.mIsDebug){
                LogUtils.d("AccountDataUtils","transformFusion Input user info is ",JSON.toJSONString(userInfo, SerializerFeature.WriteMapNullValue));
            }
            JSONObject data = userInfo.getJSONObject("data");
            JSONObject userInfoFusion = userInfo.getJSONObject("user_info");
            // When data is present its user_info always wins, even if it is missing: data without
            // user_info yields null although a top-level user_info may exist.
            if (data != null) {
                userInfoFusion = data.getJSONObject("user_info");
            }

            if (userInfoFusion == null){
                return null;
            }

            String mobile = userInfoFusion.getString("mobile");

            //TV大屏会员
            JSONObject tvDeadline = userInfoFusion.getJSONObject("vip_deadline_10001");
            boolean isTvVip = false;
            long longTvDeadline = 0;
            if (tvDeadline != null){
                // is_vip is required once vip_deadline_10001 exists, because getBoolean returns a
                // Boolean and unboxing a missing value throws, which ends in the
                // IllegalStateException below.
                isTvVip = tvDeadline.getBoolean("is_vip");
                // is_vip is removed from the same object that becomes tvVipInfo.deadline, so only
                // the other fields such as t are emitted; the nested object comes from userInfo,
                // which is changed by this removal.
                tvDeadline.remove("is_vip");
                longTvDeadline = tvDeadline.getLongValue("t");
            }

            //TV大屏vip对象
            JSONObject tvVipInfo =new JSONObject();
            tvVipInfo.put("mobile",mobile);
            // Status follows is_vip only, not t: is_vip false with a future t still gives "3".
            tvVipInfo.put("status",isTvVip ? "1" : "3");
            tvVipInfo.put("vipType","5");
            tvVipInfo.put("autoRenew","0");
            tvVipInfo.put("deadline",tvDeadline);

            //Scene直播会员
            long longSceneLiveDeadline = userInfoFusion.getLongValue("vip_deadline_scn_live");
            // Server time decides, not the device clock; a missing key reads as 0 through
            // getLongValue and is never active. Example: a deadline 1000 ms after server time
            // gives "1", one equal to it gives "3".
            boolean isSceneLiveVip = longSceneLiveDeadline > 0 && longSceneLiveDeadline > DeviceUtils.getServerTimeMillis();
            JSONObject sceneLiveDeadline =new JSONObject();
            sceneLiveDeadline.put("t",longSceneLiveDeadline);

            //Scene直播vip对象
            JSONObject liveVipInfo =new JSONObject();
            liveVipInfo.put("mobile",mobile);
            liveVipInfo.put("status",isSceneLiveVip ? "1" : "3");
            liveVipInfo.put("vipType","20");
            liveVipInfo.put("autoRenew","0");
            liveVipInfo.put("deadline",sceneLiveDeadline);


            //Scene点播会员
            long longSceneVodDeadline = userInfoFusion.getLongValue("vip_deadline_scn_vod");
            boolean isSceneVodVip = longSceneVodDeadline > 0 && longSceneVodDeadline > DeviceUtils.getServerTimeMillis();
            JSONObject sceneVodDeadline =new JSONObject();
            sceneVodDeadline.put("t",longSceneVodDeadline);

            //Scene点播vip对象
            JSONObject sceneVodVipInfo = new JSONObject();
            sceneVodVipInfo.put("mobile",mobile);
            sceneVodVipInfo.put("status",isSceneVodVip ? "1" : "3");
            sceneVodVipInfo.put("vipType","21");
            sceneVodVipInfo.put("autoRenew","0");
            sceneVodVipInfo.put("deadline",sceneVodDeadline);


            JSONObject jsonObject = new JSONObject();

            JSONObject data2 = new JSONObject();
            // The raw deadlines are copied as numbers as well; absent keys become 0.
            data2.put("vip_deadline_iqy_vod", userInfoFusion.getLongValue("vip_deadline_iqy_vod"));
            data2.put("vip_deadline_scn_vod", longSceneVodDeadline);
            data2.put("vip_deadline_scn_live", longSceneLiveDeadline);

            //添加tv用户中心vip信息
            data2.put("tv_vip_info", longTvDeadline > 0 ? tvVipInfo  : null);

            //添加Live用户中心vip信息
            data2.put("live_vip_info", longSceneLiveDeadline > 0 ? liveVipInfo  : null);

            //添加Scene点播vip信息
            data2.put("scn_vod_vip_info", longSceneVodDeadline > 0 ? sceneVodVipInfo : null);

            // Copied as-is with get, whatever its type, or null if absent.
            data2.put("vod_deadline_detail", userInfoFusion.get("vod_deadline_detail"));

            jsonObject.put("data", data2);
            jsonObject.put("code", "A00000");
            jsonObject.put("message", "成功");

            // Unlike the plain toJSONString in transformOprUserInfo, this output keeps null
            // entries such as an absent tv_vip_info.
            String resultStr = JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue);
            if(LogUtils.mIsDebug){
                LogUtils.d("AccountDataUtils","Output user info is ", resultStr);
            }
            return resultStr;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a type mismatch in a getter, reaches the caller as an
            // unchecked IllegalStateException; transformJsonString does not catch it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fusion accounts are routed before the empty-input and OPR-build checks, since
     * transformFusion does its own null check; non-fusion input on a non-OPR build falls through
     * to return null.
     */
    public static String transformOprUserInfo(JSONObject userInfo){
        if (GroupAccountUtils.isSccnFusion()){
            return transformFusion(userInfo);
        }

        if(userInfo == null || userInfo.isEmpty()){
            return null;
        }
        try {
            if(LogUtils.mIsDebug){
                LogUtils.d("AccountDataUtils","Input user info is ", userInfo);
            }
            if(Project.getInstance().getBuild().isOprProject()) {
                JSONObject data = userInfo.getJSONObject("data");
                JSONObject userInfoObj = userInfo.getJSONObject("user_info");
                if (data != null) {
                    userInfoObj = data.getJSONObject("user_info");
                }

                if (userInfoObj == null){
                    return null;
                }

                String mobile = userInfoObj.getString("mobile");
                boolean isLiveVip = userInfoObj.getBooleanValue("is_live_vip");
                JSONObject liveDeadline = userInfoObj.getJSONObject("live_deadline");
                long lt = 0;
                if (liveDeadline != null){
                    lt = liveDeadline.getLongValue("t");
                }
                // "5" when is_live_vip is absent; otherwise "1" if true, else "4" when
                // live_deadline's t is 0 or missing, else "3". Example: is_live_vip false and t =
                // 1700 gives "3".
                String liveStatus = "5";
                if (userInfoObj.get("is_live_vip") != null){
                    liveStatus = isLiveVip ? "1" : lt == 0 ? "4" : "3";
                }

                JSONObject liveVipInfo =new JSONObject();
                liveVipInfo.put("mobile",mobile);
                liveVipInfo.put("status",liveStatus);
                liveVipInfo.put("vipType","20");
                liveVipInfo.put("autoRenew","0");
                liveVipInfo.put("deadline",liveDeadline);

                // The VOD fields are preferred; is_vip and deadline are read only when
                // vod_deadline is missing, in which case is_vod_vip is ignored.
                boolean isTvVip = userInfoObj.getBooleanValue("is_vod_vip");
                JSONObject tvDeadline = userInfoObj.getJSONObject("vod_deadline");
                if (tvDeadline == null){
                    isTvVip = userInfoObj.getBooleanValue("is_vip");
                    tvDeadline = userInfoObj.getJSONObject("deadline");
                }

                long tvT = 0;
                if (tvDeadline != null){
                    tvT = tvDeadline.getLongValue("t");
                }

                JSONObject vodVipInfo =new JSONObject();
                vodVipInfo.put("mobile",mobile);
                vodVipInfo.put("status",isTvVip ? "1" : "3");
                vodVipInfo.put("vipType","5");
                vodVipInfo.put("autoRenew","0");
                vodVipInfo.put("deadline",tvDeadline);

                JSONObject jsonObject = new JSONObject();

                JSONObject data2 = new JSONObject();
                // tv_vip_info needs a positive t, while live_vip_info is always added, even with a
                // null deadline.
                data2.put("tv_vip_info", tvT > 0 ? vodVipInfo  : null);
                data2.put("live_vip_info", liveVipInfo);

                jsonObject.put("data", data2);
                jsonObject.put("code", "A00000");
                jsonObject.put("message", "成功");

                // Plain toJSONString drops null values, so when tvT is 0 the tv_vip_info key is
                // absent, and a null live deadline is left out of live_vip_info.
                String resultStr = jsonObject.toJSONString();
                if(LogUtils.mIsDebug){
                    LogUtils.d("AccountDataUtils","Output user info is ", resultStr);
                }
                return resultStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return null;
    }

    /**
     * Returns the input unchanged when it is empty, when the build is not OPR, or when the
     * transform gives null or empty; parse errors from JSON.parseObject and the
     * IllegalStateException from the transforms propagate.
     */
    public static String transformJsonString(String userInfoStr){
        if(TextUtils.isEmpty(userInfoStr)){
            return userInfoStr;
        }

        // Gating here skips parsing entirely on other builds, which also keeps the fusion path
        // limited to OPR builds.
        if(Project.getInstance().getBuild().isOprProject()) {
            JSONObject userInfo = JSON.parseObject(userInfoStr);
            String resultStr = transformOprUserInfo(userInfo);
            if(!TextUtils.isEmpty(resultStr)){
                return resultStr;
            }
        }
        return userInfoStr;
    }
}
