/*
 * Opens a multi-subject page named by an external broadcast. execute converts the intent extras to
 * JSON, drops requests that fail the base device check, reads a non-empty pageId, reports success
 * and hands the id to MultiSubjectLauncher. Each failure path, including any unexpected exception,
 * ends with the callback's onComplete when a callback is given.
 */
package com.norlelor.video.app.epg.openBroadcast;

import android.content.Context;
import android.content.Intent;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.BroadcastActionResolver;
import com.norlelor.video.lib.share.ifmanager.openplay.BaseAction;
import com.norlelor.video.lib.share.utils.MultiSubjectLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenMultiSubjectAction extends BaseAction
{

    @Override
    public void execute(Context context, Intent intent, ActionCallback loadingCallback)
    {
    	// The outer catch covers any exception the inner JSONException handler does not, so the
    	// caller still gets onComplete.
    	try {
    		 LogUtils.d("OpenMultiSubjectAction", "process(context,intent)");
    	        JSONObject params = BroadcastActionResolver.extrasToJson(intent.getExtras());
    	        //verify param
    	        boolean checkParamsValidity = isDeviceValid(params);
    	        if (!checkParamsValidity) {
    	        	LogUtils.e("OpenMultiSubjectAction", "checkParamsValidity is false. ");
    	        	if (loadingCallback != null) {
    	        		loadingCallback.onComplete();
    	        		LogUtils.e("OpenMultiSubjectAction", "loadingCallback.onCancel()...");
    	        	}
    	        	
    	        	return;
    	        }
    	        if (params != null && loadingCallback != null) {
    	            try {
    	                // getString throws JSONException when pageId is absent; a present but
    	                // empty value is rejected separately just below.
    	                String pageId = params.getString("pageId");
    	                if (StringUtils.isEmpty(pageId)) {
    	                    LogUtils.e("OpenMultiSubjectAction", "process, pageId error, " +pageId);
    	                    if (loadingCallback != null) {
    	                        loadingCallback.onComplete();
    	                    }
    	                    return;
    	                }
    	                // Success is reported before the launcher runs.
    	                loadingCallback.onSuccess();
    	                openSubject(context, pageId);

    	            } catch (JSONException e) {
    	                loadingCallback.onComplete();
    	                LogUtils.e("OpenMultiSubjectAction", "loadingCallback.onFail()...");
    	                e.printStackTrace();
    	            }
    	        }
    	} catch(Exception e) {
    		LogUtils.e("OpenMultiSubjectAction", "[UNKNOWN-EXCEPTION] [reason:exception occurred when OpenSearchAction process.][Exception:", e.getMessage(), "]");
    		e.printStackTrace();
			if (loadingCallback != null) {
				loadingCallback.onComplete();
				LogUtils.e("OpenMultiSubjectAction", "loadingCallback.onFail();");
			}
    	}        
    }

    private void openSubject(Context context, String pageId)
    {
        // Only the page id is passed; the four remaining arguments are given as empty strings.
        MultiSubjectLauncher.start(context, pageId, "", "", "", "");
    }
}
