/*
 * Validates broadcast extras for a small-APK detail request before the inherited DetailActionBase
 * handling runs. isDeviceValid checks customer, history and videoId in order, returns false at the
 * first failure, and logs the failing field. Unlike the message variant, this class does not
 * override configureBuilder, so builder setup comes from DetailActionBase unchanged.
 */
package com.norlelor.video.app.player.xasports;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import org.json.JSONObject;

/**
 * Detail action for requests whose customer starts with "com.norlelor.smallapk". Its other checks
 * match the message variant.
 */
public class SmallApkDetailAction extends DetailActionBase {

    private static final String TAG = "openplay/broadcast/OpenDetailActionForSmallApk";

    /**
     * An empty customer is rejected first. Otherwise only values with the "com.norlelor.smallapk"
     * prefix pass.
     */
    private boolean validateSmallApkCustomer(String customer) {
        if (TextUtils.isEmpty(customer) || !customer.startsWith("com.norlelor.smallapk")) {
            LogUtils.e(TAG, "[INVALID-PARAMTER] [action:", "ACTION_DETAIL",
                    "][reason:invalid field--customer][the customer value should start with : ", "com.norlelor.smallapk",
                    " ][ customer :", customer, "]");
            return false;
        } else {
            return true;
        }
    }


    @Override
    public boolean isDeviceValid(JSONObject bean) {

        // A missing customer key reads as an empty string through optString and is rejected by the
        // customer check.
        String customer = bean.optString("customer");
        LogUtils.d(TAG, "customer = ",customer);
        if(!validateSmallApkCustomer(customer)){
            return false;
        }

        String history = bean.optString("history");
        LogUtils.i(TAG, "===history====history:",history);
        // A non-empty history is still rejected unless it parses to -1; for example "3" fails and
        // "-1" passes, and the whole bean is logged on rejection.
        if(TextUtils.isEmpty(history) ||StringUtils.parseLong(history) != -1){
            LogUtils.e(TAG, "[INVALID-PARAMTER] [action:", "ACTION_DETAIL",
                    "][reason:invalid field--history][the history value should be -1: ][playInfo:",
                    bean.toString(), "]");
            return false;
        }

        // videoId only has to be present and non-empty for the request to be accepted.
        String videoId = bean.optString("videoId");
        if(TextUtils.isEmpty(videoId)){
            LogUtils.e(TAG, "[INVALID-PARAMTER] [action:", "ACTION_DETAIL",
                    "][reason:missing field--videoId][playInfo:", bean.toString(), "]");
            return false;
        }

        LogUtils.i(TAG, "===checkParamsValidity===videoId ==",videoId);
        return true;
    }
}
