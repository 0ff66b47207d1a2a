/*
 * Parses a menu-configuration response into per-channel player menu data. parseResponse stores the
 * code, message and optional attributes, then hands each channel's playerMenus object to
 * parseProgressBar. parseProgressBar fills three SparseArrays keyed by channel id: the menu items,
 * a state for each menu key, and one combined state for the channel. The getters read those arrays
 * and fall back to "0" when a channel has no entry. Attributes are parsed before the channels, so
 * they decide whether unsorted unlocked menus count; the arrays are never cleared, so a second
 * parseResponse appends to the lists.
 */
package com.norlelor.video.player.menu.data;

import android.text.TextUtils;
import android.util.SparseArray;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerMenusData
{
    private String statusCode;
    private String message;
    private MenuAttributes attributes;
    private final String logTag = "PlayerMenusData@" + Integer.toHexString(hashCode());

    private SparseArray<List<MenuItem>> menusByChannel = new SparseArray<List<MenuItem>>();
    private SparseArray<HashMap<String,String>> menuStatesByChannel = new SparseArray<HashMap<String,String>>();
    /**
     * Holds "1_1" when any keyed menu of the channel has that state, otherwise "1_0" when any has
     * that, otherwise "0".
     */
    private SparseArray<String> stateByChannel = new SparseArray<String>();

    public static class MenuAttributes
    {
        public String bucket;          //分桶
        public String eventId;         //跟踪事件ID
    }

    /**
     * Does nothing unless playerMenus holds a progressBar array, in which case the channel gets no
     * menus and no channel state.
     */
    private void parseProgressBar(int channelId, JSONObject playerMenus)
    {
        if(playerMenus != null)
        {
            JSONArray progressMenuArray = playerMenus.optJSONArray("progressBar");
            if(progressMenuArray != null)
            {
                LogUtils.i(logTag, "progressMenuArray size:",progressMenuArray.length());
                String channelProgressState = "0";

                LogUtils.d(logTag, "progressMenus:", progressMenuArray);
                for(int i=0; i<progressMenuArray.length(); i++)
                {
                    JSONObject obj = progressMenuArray.optJSONObject(i);
                    if(obj != null)
                    {
                        MenuItem entity = new MenuItem();
                        entity.parseJson(obj);
                        // Entries with an empty key are skipped, so they affect neither the menu
                        // lists nor any state.
                        if(!TextUtils.isEmpty(entity.getKey()))
                        {
                            List<MenuItem> menuList = menusByChannel.get(channelId);
                            if(menuList == null)
                            {
                                menuList = new ArrayList<MenuItem>();
                                menusByChannel.put(channelId,menuList);
                            }

                            menuList.add(entity);

                            HashMap<String,String> menuStates = menuStatesByChannel.get(channelId);
                            if(menuStates == null){
                                menuStates = new HashMap<String, String>();
                                menuStatesByChannel.put(channelId,menuStates);
                            }

                            // A locked menu stays "0", an unlocked sorted menu is "1_1", and an
                            // unlocked unsorted menu is "1_0" only when attributes were parsed,
                            // otherwise "0". For example, locked 0 and sorted false with no
                            // attributes object gives "0".
                            String state = "0";
                            if(!entity.isLocked()){
                                if(entity.isSorted()){
                                    state = "1_1";
                                }else {
                                    state = (attributes != null ? "1_0" : "0");
                                }
                            }
                            // A repeated key overwrites the earlier state, while both items stay
                            // in the menu list.
                            menuStates.put(entity.getKey(),state);

                            // Once "1_1" is reached it is never replaced. For item states 1_0, 0,
                            // 1_1, 1_0 in that order, the channel state goes from 0 to 1_0, stays
                            // 1_0, becomes 1_1, and then stays 1_1.
                            if((state.equals("1_1") || state.equals("1_0")) && !channelProgressState.equals("1_1")){
                                channelProgressState = state;
                            }
                        }
                    }
                }
                //频道是否有显示进度菜单
                stateByChannel.put(channelId,channelProgressState);
            }
        }
    }


    public String getStatusCode()
    {
        return statusCode;
    }

    public List<MenuItem> getMenus(int channelId)
    {
        // Returns null for a channel that had no keyed menu.
        return menusByChannel.get(channelId);
    }

    public String getMessage() {
        return message;
    }

    public MenuAttributes getAttributes() {
        return attributes;
    }

    public String getProgressState(int channelId){
        String state =stateByChannel.get(channelId);
        return state != null ? state : "0";
    }

    public String getMenuState(int channelId,String menuKey){
        HashMap<String,String> states = menuStatesByChannel.get(channelId);
        // An unknown channel yields "0", but an unknown key on a known channel yields null from
        // the HashMap.
        return states == null ? "0" : states.get(menuKey);
    }

    public void parseResponse(JSONObject data)
    {
        statusCode = data.optString("code");
        message = data.optString("msg");

        JSONObject attributeObj = data.optJSONObject("attributes");
        // attributes is only replaced when the object is present, so a response without it keeps
        // one set by an earlier call.
        if(attributeObj !=null)
        {
            attributes = new MenuAttributes();
            attributes.bucket = attributeObj.optString("bucket");
            attributes.eventId = attributeObj.optString("eventId");
        }

        JSONArray dataArray = data.optJSONArray("data");
        if(dataArray != null)
        {
            LogUtils.i(logTag, "got data size:",dataArray.length());
            for(int i=0;i<dataArray.length();i++)
            {
                JSONObject channelObj = dataArray.optJSONObject(i);
                if(channelObj !=null)
                {
                    // optInt defaults to 0, so a channel object without an id is stored under
                    // channel 0 and merges with any real channel 0.
                    int channelId = channelObj.optInt("id");
                    LogUtils.i(logTag, "channelId:",channelId);
                    parseProgressBar(channelId, channelObj.optJSONObject("playerMenus"));
                }
            }
        }
    }
}
