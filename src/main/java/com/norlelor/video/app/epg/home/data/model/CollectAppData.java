/*
 * App collection payload: an int id, a collection icon and a list of AppDataInfo entries, whose
 * own ids are long.
 */
package com.norlelor.video.app.epg.home.data.model;

import java.util.List;

public class CollectAppData {
    public int app_id;
    public String collection_icon;
    public List<AppDataInfo> appList;
}
