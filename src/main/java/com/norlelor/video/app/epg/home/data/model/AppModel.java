/*
 * Response wrapper that pairs a code and message string with one CollectAppData payload.
 */
package com.norlelor.video.app.epg.home.data.model;

public class AppModel {
    public String code;
    public CollectAppData data;
    public String msg;
}
