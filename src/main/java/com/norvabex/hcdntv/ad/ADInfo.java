/*
 * Keeps an ordered, growable list of ad entries: addAd appends a new entry built from its
 * arguments, copyAd duplicates one entry field by field, and clearAds empties the list.
 */
package com.norvabex.hcdntv.ad;

import java.util.ArrayList;
import java.util.List;

public class ADInfo {

    private List<AD> ads = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this ADInfo.
     */
    public List<AD> getAds() {
        return this.ads;
    }

    public void clearAds() {
        this.ads.clear();
    }

    public void addAd(int ad_id, int index, int slot_type, int duration) {
        AD ad = new AD();
        ad.ad_id = ad_id;
        ad.index = index;
        ad.slot_type = slot_type;
        ad.duration = duration;
        this.ads.add(ad);
    }

    public AD copyAd(AD ad){
        AD adtmp = new AD();
        adtmp.ad_id = ad.ad_id;
        adtmp.ad_type = ad.ad_type;
        adtmp.duration = ad.duration;
        adtmp.slot_type = ad.slot_type;
        adtmp.index = ad.index;
        return adtmp;
    }

    public class AD {
        public int ad_id;
        public int slot_type = 0;
        public int ad_type = 1;
        //ms
        public int duration = 15 * 1000;
        public int index = 0;
    }
}
