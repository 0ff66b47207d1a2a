/*
 * Holds one player menu entry that parseJson fills from a configuration object: a key plus sorted
 * and locked flags.
 */
package com.norlelor.video.player.menu.data;

import org.json.JSONObject;

/**
 * 播放器菜单项，由菜单配置中的JSON对象解析而来
 */
public class MenuItem
{

    private String key;
    private boolean sorted;
    private boolean locked;

    public MenuItem()
    {
    }

    public MenuItem(String key){
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    public boolean isSorted()
    {
        return sorted;
    }

    public boolean isLocked()
    {
        return locked;
    }


    public void parseJson(JSONObject obj)
    {
        key = obj.optString("key", "");
        sorted = obj.optBoolean("sorted");

        // A missing key becomes the empty string, which makes PlayerMenusData skip the entry.
        // locked is true only when the integer field equals 1, so a missing field gives false.
        if(obj.optInt("locked",0) == 1){
            locked = true;
        }else {
            locked = false;
        }

    }
}
