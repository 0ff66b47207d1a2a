/*
 * Launches an external app from a JSON jump description. The description names an Intent action,
 * with a fallback when none is given. Its nested "parameters" JSON is turned into Intent extras,
 * and the Intent is started through PageIOUtils.
 */
package com.norlelor.video.app.epg.opr;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.uikit2.action.data.OprCustomAppJumpData;
import com.norlelor.video.lib.share.utils.PageIOUtils;

import org.json.JSONObject;

class OprDiffImpl extends BaseOprDiffImpl {
    private static final String TAG = "OprDiffImpl";

    public static final String COM_SUMAVISION_ACTION_ROUTE = "com.sumavision.action.Route";

    @Override
    public void startCustomApp(Context context, String param) {
        // parameters: {"type":5,"categoryId":...,"categoryName":...}
        //       或者:  {"type":6,"programId":...}
        OprCustomAppJumpData data = JSON.parseObject(param, OprCustomAppJumpData.class);
        // Without parsed jump data, nothing is launched.
        if(data == null) {
            LogUtils.e(TAG, "startCustomApp() -> no jump data, param = " + param);
            return;
        }
        String packageName = data.getPackageName();
        // The "package name" is used as the Intent action, not as a package. When it is empty, the
        // route action constant is used.
        if(StringUtils.isEmpty(packageName)) {
            packageName = COM_SUMAVISION_ACTION_ROUTE;
        }

        String parameters = data.getParameters();
        LogUtils.i(TAG, "startCustomApp(), param = ", parameters);
        try {
            Intent intent = new Intent(packageName);
            // Type 5 adds categoryId and categoryName, type 6 adds programId, and any other type
            // adds only "type". For example, {"type":6,"programId":"p1"} gives extras type=6 and
            // programId="p1".
            JSONObject paramObject = new JSONObject(parameters);
            if(paramObject.has("type")) {
                int type = paramObject.getInt("type");
                intent.putExtra("type", type);
                if(type == 5) { //进入标签类别
                    intent.putExtra("categoryId", paramObject.getString("categoryId"));
                    intent.putExtra("categoryName", paramObject.getString("categoryName"));
                } else if (type == 6) { //播放视频
                    intent.putExtra("programId", paramObject.getString("programId"));
                }
            }
            // NEW_TASK lets the launch work from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PageIOUtils.activityIn(context, intent);
        } catch (Exception e) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "startCustomApp() -> exception :"+e.getMessage());
            }
            e.printStackTrace();
        }
    }
}
