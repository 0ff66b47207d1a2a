package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model;

import java.io.Serializable;

/**
 * What a phone pushed to the screen through a QR code for a web page to show: the page template
 * and content type, the videos (their ids), and the images and texts of the template.
 */
public class QRPushData implements Serializable {
    private static final long serialVersionUID = 1;
    public String template;
    public String contentType;
    public String videoIds;
    public String tvImg;
    public String mobileImg;
    public String videoTitle;
    public String introduction;
    public String tabSource;
}
