/*
 * Produces PingBackRequests of a given kind by composing a ct tag and merging caller parameters
 * into the default set. Each public create method picks a type code. create builds the tag from a
 * fixed prefix, an optional host marker and a suffix for the type, and adds the live activity
 * count for most types. It also replaces dots with underscores in the tag and in most values.
 */
package com.norlelor.video.plugincenter.pingback;

import android.app.Activity;
import android.text.TextUtils;

import com.norlelor.basecore.utils.CollectionsUtil;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.plugincenter.sdk.internal.utils.PluginUtil;

import java.util.List;
import java.util.Map;

public class PingbackFactory {
    /**
     * Parameter keys whose values keep their dots: isReplacePoint returns false for these and true
     * for every other key.
     */
    private static final String[] BLACK_REPLACE_POINT = new String[]{"excptnnm", "erreason"};
    private static final int CUSTOM = 8;
    private static final int DOWNLOAD = 1;
    private static final int INSTALL = 2;
    private static final int LAUNCH = 4;
    private static final int NONE = 22;
    private static final int START = 50;

    private static PingBackRequest create(boolean host, int pingbackType, Map<String, String> params) {
        return create("",host,pingbackType,params);
    }

    private static PingBackRequest create(String supportText,boolean host, int pingbackType,Map<String,String> params) {
        String strActivitiesCount = "";
        StringBuilder builder = new StringBuilder( "170830_plugin");
        if (host) {
            builder.append("_host");
        }
        // Example: host true with type 4 gives 170830_plugin_host_launch. Type 8 adds _custom
        // without an activity count, and a code with no case adds no suffix.
        switch (pingbackType) {
            case 1:
                builder.append("_download");
                strActivitiesCount = getPluginActivities();
                break;
            case 2:
                builder.append("_install");
                strActivitiesCount = getPluginActivities();
                break;
            case 4:
                builder.append("_launch");
                strActivitiesCount = getPluginActivities();
                break;
            case 8:
                builder.append("_custom");
                break;
            case 50:
                builder.append("_start");
                strActivitiesCount = getPluginActivities();
                break;
        }

        if(!TextUtils.isEmpty(supportText)){
            builder.append("_");
            builder.append(supportText);
        }

        // t is set first, so a caller-supplied t replaces it. plugin_activities and ct are added
        // after the caller's map, so they override any caller value for those keys.
        PingBackRequest.Builder requestBuilder = new PingBackRequest.Builder().addParam("t","11");
        if(!CollectionsUtil.isEmpty(params)){
            for (Map.Entry<String,String> entry:params.entrySet()) {
                String strValue = entry.getValue();
                if(isReplacePoint(entry.getKey())){
                    // A null or empty value becomes an empty string here; values under the two
                    // exempt keys pass through untouched, even null.
                    strValue = replacePoint(entry.getValue());
                }
                requestBuilder.addParam(entry.getKey(),strValue);
            }
        }
        if(!StringUtils.isEmpty(strActivitiesCount)){
            requestBuilder.addParam("plugin_activities",strActivitiesCount);
        }
        requestBuilder.addParam("ct",replacePoint(builder.toString()));
        return requestBuilder.build();
    }

    public static PingBackRequest createCustom(boolean host,Map<String,String> params){
        return create(host, 8, params);
    }

    public static PingBackRequest createDownload(boolean host, Map<String, String> params) {
        return create(host, 1, params);
    }

    public static PingBackRequest createInstall(boolean host, Map<String, String> params) {
        return create(host, 2, params);
    }

    public static PingBackRequest createLaunch(boolean host, Map<String, String> params) {
        return create(host, 4, params);
    }

    public static PingBackRequest createStart(boolean host, Map<String, String> params) {
        return create(host, 50, params);
    }

    /**
     * Counts activities via PluginUtil for the current application, returning "0" when the list is
     * null or empty.
     */
    private static String getPluginActivities() {
        List<Activity> activities = PluginUtil.getActivities(PluginEnv.getApplication(),true);
        if(!CollectionsUtil.isEmpty(activities)){
            return String.valueOf(activities.size());
        }
        return "0";
    }

    private static boolean isReplacePoint(String value) {
        for (String strBlack : BLACK_REPLACE_POINT) {
            if (strBlack.equals(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses a regex, so the dot must be escaped; "a.b.c" becomes "a_b_c".
     */
    private static String replacePoint(String str){
        if(TextUtils.isEmpty(str)){
            return "";
        }
        return str.replaceAll("\\.","_");
    }
}
