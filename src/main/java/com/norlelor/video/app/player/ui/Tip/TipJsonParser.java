/*
 * Turns a JSON array of objects with id, common and vip keys into a list of TipEntry or TipRecord.
 * Both methods walk the array the same way and differ only in the element type they build.
 */
package com.norlelor.video.app.player.ui.Tip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipJsonParser
{
    /**
     * Null input returns null, and so does any JSONException, such as a string that is not an
     * array or an element missing one of the three keys. An empty array gives an empty list. The
     * casts throw an uncaught ClassCastException when a value has the wrong type, for example
     * {"id":"7"}.
     */
    public static ArrayList<TipEntry> parseTipEntries(String json)
    {
        if (json == null)
        {
            return null;
        }
        try
        {
            JSONArray contents = new JSONArray(json);
            ArrayList<TipEntry> tipEntries = new ArrayList<TipEntry>();
            for (int iLoop = 0; iLoop < contents.length(); iLoop++) 
            {
                JSONObject jsonObj = contents.getJSONObject(iLoop);
                int id = (Integer) jsonObj.get("id");
                String commonText = (String) jsonObj.get("common");
                String vipText = (String) jsonObj.get("vip");
                TipEntry tipEntry = new TipEntry();
                tipEntry.setId(id);
                tipEntry.setCommonText(commonText);
                tipEntry.setVipText(vipText);
                tipEntries.add(tipEntry);
            }
            return tipEntries;
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same rules as parseTipEntries. On a JSONException the partly built list is
     * dropped and null is returned.
     */
    public static ArrayList<TipRecord> parseTipRecords(String json) 
    {
        if (json == null)
        {
            return null;
        }
        try
        {
            JSONArray contents = new JSONArray(json);
            ArrayList<TipRecord> tipRecords = new ArrayList<TipRecord>();
            for (int iLoop = 0; iLoop < contents.length(); iLoop++) 
            {
                JSONObject jsonObj = contents.getJSONObject(iLoop);
                int id = (Integer) jsonObj.get("id");
                String commonText = (String) jsonObj.get("common");
                String vipText = (String) jsonObj.get("vip");
                TipRecord tipRecord = new TipRecord();
                tipRecord.setId(id);
                tipRecord.setCommonText(commonText);
                tipRecord.setVipText(vipText);
                tipRecords.add(tipRecord);
            }
            return tipRecords;
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
