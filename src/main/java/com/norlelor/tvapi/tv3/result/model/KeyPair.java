/*
 * Serializable set of display switches and string settings with no methods.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class KeyPair implements Serializable {
    /**
     * loadAds starts at 1, while useCover starts at the int default of 0.
     */
    public int loadAds = 1;
    public int useCover;
    public String compound_background;
    public String morecard;
    public String card_visible;
}
