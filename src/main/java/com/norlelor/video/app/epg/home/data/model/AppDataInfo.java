/*
 * Plain data holder for one app entry: download URL, logo, name, package name and a long id.
 */
package com.norlelor.video.app.epg.home.data.model;

public class AppDataInfo {
    public String app_download_url;
    public String app_logo;
    public String app_name;
    public String app_package_name;
    public long app_id;
}
