/*
 * Holder of six public pingback string fields that are set directly.
 */
package com.norlelor.video.app.player.interactmarketing;

import java.io.Serializable;

public class PingbackData implements Serializable {

    public String r_area;

    public String r_bkt;

    public String r_eventid;

    public String r_source;

    public String r_ext;

    public String r_feedid;
}
