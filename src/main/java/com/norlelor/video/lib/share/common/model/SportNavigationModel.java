package com.norlelor.video.lib.share.common.model;

import java.io.Serializable;

/**
 * The sports navigation entry of the market layer answer (interface code sports navigation): the
 * tip text the top bar's sports VIP item shows and the codes its pingbacks report.
 */
public class SportNavigationModel implements Serializable {
    public String text;
    public String interfaceCode;
    public String strategyCode;
    public String coverCode;

    @Override
    public String toString() {
        return "SportNavigationModel{text=" + text + ", interfaceCode=" + interfaceCode + ", strategyCode="
                + strategyCode + ", coverCode=" + coverCode + "}";
    }
}
