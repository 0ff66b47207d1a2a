/*
 * Opens a given home-page tab in response to an external broadcast. execute turns the intent
 * extras into JSON, rejects requests that fail the base device check, reads the numeric tabId,
 * reports success and then calls openHomeTab. openHomeTab translates the external index through
 * tabIdMap. In the home build it asks the EPG entry to start that single tab; otherwise it
 * launches the home activity with the target page as an extra.
 */
package com.norlelor.video.app.epg.openBroadcast;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseIntArray;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.interaction.HomeIntentFactory;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.BroadcastActionResolver;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.openplay.BaseAction;
import com.norlelor.video.lib.share.project.Project;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenHomeTabAction extends BaseAction
{
    // maps the external tab index to the internal tab id
    private static SparseIntArray tabIdMap = new SparseIntArray(12);
    
    /**
     * Keys are not added in ascending order; SparseIntArray.append falls back to an ordinary
     * insert when a key is smaller than the last one, so key 1 added after key 2 still looks up
     * correctly.
     */
    static
    {
        tabIdMap.append(2, 70001);
        tabIdMap.append(1, 50001);
        tabIdMap.append(3, 70002);
        
        tabIdMap.append(4, 212697412);
        tabIdMap.append(5, 70007);
        tabIdMap.append(6, 70006);
        tabIdMap.append(7, 70008);
        tabIdMap.append(8, 70011);

        tabIdMap.append(9, 70014);
        tabIdMap.append(10, 70003);
    }

    @Override
    public void execute(Context context, Intent intent, ActionCallback loadingCallback)
    {
        LogUtils.d("OpenHomeTabAction", "process, intent =" , intent);
        JSONObject params = BroadcastActionResolver.extrasToJson(intent.getExtras());
        //verify param
        boolean checkParamsValidity = isDeviceValid(params);
        
        // A rejected request ends with onComplete and opens nothing.
        if (!checkParamsValidity) {
        	LogUtils.e("OpenHomeTabAction", "checkParamsValidity is false. ");
        	if (loadingCallback != null) {
        		loadingCallback.onComplete();
        		LogUtils.e("OpenHomeTabAction", "loadingCallback.onFail()...");
        	}
        	
        	return;
        }
     
        
        if (params != null && loadingCallback != null) {
            try {
                // getInt throws JSONException when tabId is missing or cannot be read as an int,
                // and the catch below then reports onComplete instead.
                int tab = params.getInt("tabId");

                // Success is reported before the tab is opened.
                loadingCallback.onSuccess();
                openHomeTab(context,tab);

            } catch (JSONException e) {
                loadingCallback.onComplete();
                LogUtils.e("OpenHomeTabAction", "loadingCallback.onFail()...");
                e.printStackTrace();
            }
        }
    }

    private void openHomeTab(Context context, int tab)
    {
        LogUtils.d("OpenHomeTabAction", "start open homepage, tab = " +tab);

        // Unmapped indices pass through unchanged: tab 2 becomes 70001, while tab 11 has no entry,
        // gets -1 from the lookup and stays 11.
        int targetPage =  tabIdMap.get(tab, -1);
        if (targetPage == -1)
        {
            targetPage = tab;
        }
        if(Project.getInstance().getBuild().isHomeVersion())
        {

            // In the home build, tab 3 is replaced by the id of the first non-null tab flagged as
            // VIP in the EPG tab list; if none is flagged, the mapped value 70002 is kept.
            if (tab == 3)
            {
                List<TabModel> tabInfo = CreateInterfaceTools.createEpgEntry().getTabInfo();
                for (TabModel tabModel : tabInfo)
                {
                    if (tabModel == null) continue;
                    if (tabModel.isVipTab())
                    {
                        targetPage = tabModel.getId();
                        break;
                    }
                }
            }


            LogUtils.d("OpenHomeTabAction", "openHomePage(), targetId = ", targetPage);
            CreateInterfaceTools.createEpgEntry().startNormalModeSingleTab(context, true, targetPage, "openHomePage");

        }
        else
        {
            Intent intent = HomeIntentFactory.createHomeIntent();
            Log.d("OpenHomeTabAction", "IntentUtils targetPage=" + targetPage);
            
            intent.putExtra("disable_start_preview", true);
            intent.putExtra("home_target_page", targetPage);
            intent.putExtra("OPENAPK_BACK_LAUNCHER", true);
            // NEW_TASK lets the activity start from a context that is not an activity, such as a
            // broadcast receiver.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
