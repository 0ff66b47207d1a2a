/*
 * Detail action for message-originated requests. isDeviceValid accepts a request only when
 * customer starts with BroadcastConfig.packageName, history parses to -1 and videoId is present,
 * checked in that order and stopping at the first failure. configureBuilder then sets from, an
 * empty buy source and the move-task-back flag before delegating to DetailActionBase.
 */
package com.norlelor.video.app.player.xasports;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.e.BroadcastConfig;

import org.json.JSONObject;

public class MessageDetailAction extends DetailActionBase {

    private static final String TAG = "openplay/broadcast/OpenDetailActionForMessage";

    /**
     * An empty customer fails before the prefix test, and each rejection is logged with the
     * expected prefix and the received value.
     */
    private boolean validateMessageCustomer(String customer){
        if(TextUtils.isEmpty(customer) || !customer.startsWith(BroadcastConfig.packageName)){
            LogUtils.e(TAG, "[INVALID-PARAMTER] [action:", "ACTION_DETAIL",
                    "][reason:invalid field--customer][the customer value should start with : ",
                    BroadcastConfig.packageName, " ][ customer :", customer, "]");
            return false;
        }else {
            return true;
        }
    }


    @Override
    public boolean isDeviceValid(JSONObject bean) {

        // optString returns an empty string for a missing key, so absent fields fall into the
        // empty checks below.
        String customer = bean.optString("customer");
        LogUtils.d(TAG, "customer = ",customer);
        if(!validateMessageCustomer(customer)){
            return false;
        }
        String history = bean.optString("history");
        LogUtils.i(TAG, "===history====history:",history);
        // history must be non-empty and parse to exactly -1; for example "-1" passes, while "0" or
        // "12" is rejected.
        if(TextUtils.isEmpty(history) ||StringUtils.parseLong(history) != -1){
            LogUtils.e(TAG, "[INVALID-PARAMTER] [action:", "ACTION_DETAIL",
                    "][reason:invalid field--history][the history value should be -1: ][playInfo:",
                    bean.toString(), "]");
            return false;
        }

        // videoId only has to be non-empty; its content is not checked further here.
        String videoId = bean.optString("videoId");
        if(TextUtils.isEmpty(videoId)){
            LogUtils.e(TAG, "[INVALID-PARAMTER] [action:", "ACTION_DETAIL",
                    "][reason:missing field--videoId][playInfo:", bean.toString(), "]");
            return false;
        }

        LogUtils.i(TAG, "===checkParamsValidity===videoId ==",videoId);
        return true;
    }


    @Override
    protected void configureBuilder(Context context, AlbumDetailPlayParamBuilder builder) {
        builder.setFrom(getFrom());
        builder.setBuySource("");
        builder.setMoveTaskBack(isMoveTaskBack());
        super.configureBuilder(context, builder);
    }
}
