/*
 * Plain holder for one focused app: title, package name, logo URL, long id, image URL and download
 * URL.
 */
package com.norlelor.video.app.epg.home.data.model;

public class FocusAppData {
    public String appTitle;
    public String packageName;
    public String logoUrl;
    public long app_id;
    public String img_url;
    public String downloadUrl;
}
