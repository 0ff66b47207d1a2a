/*
 * Serializable holder for a sports floating entry: an image URL, a countTime string, a LinkType
 * and several code strings, with fc and fv kept as they stand.
 */
package com.norlelor.video.app.epg.home.data.model;

import com.norlelor.tvapi.tv3.result.model.LinkType;

import java.io.Serializable;

public class SportFloatingModel implements Serializable {
    public String imgUrl;
    public String countTime;
    public String fc;
    public LinkType linkType;
    public String interfaceCode;
    public String coverCode;
    public String fv;
    public String strategyCode;
}
