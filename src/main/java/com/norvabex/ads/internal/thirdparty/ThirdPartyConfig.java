/*
 * Keeps an on/off flag for each of four third-party tracking providers. Every constructor first
 * calls init, which creates the map with all four providers enabled, and then switches providers
 * off based on a string-keyed config map or a bit mask.
 */
package com.norvabex.ads.internal.thirdparty;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyConfig {
    /**
     * After any constructor, this map holds exactly the four entries that init puts.
     */
    public Map<TrackingProvider, Boolean> enableMmaConfig;

    private void init() {
        // Double-brace initialization: an anonymous HashMap subclass whose instance initializer
        // puts every provider as true.
        enableMmaConfig = new HashMap<TrackingProvider, Boolean>() {
            {
                put(TrackingProvider.ADMASTER, true);
                put(TrackingProvider.MIAOZHEN, true);
                put(TrackingProvider.NIELSEN, true);
                put(TrackingProvider.CTR, true);
            }
        };
    }

    public ThirdPartyConfig() {
        init();
    }

    public ThirdPartyConfig(Map<String, Object> confMap) {
        init();
        // Concatenating with "" turns any value type, or a missing key (which gives "null"), into
        // text, so only the exact string "1" keeps a provider on and an absent key disables it.
        if (!"1".equals("" + confMap.get("enableMmaAdMaster"))) {
            enableMmaConfig.put(TrackingProvider.ADMASTER, false);
        }
        if (!"1".equals("" + confMap.get("enableMmaMiaozhen"))) {
            enableMmaConfig.put(TrackingProvider.MIAOZHEN, false);
        }
        if (!"1".equals("" + confMap.get("enableMmaNielsen"))) {
            enableMmaConfig.put(TrackingProvider.NIELSEN, false);
        }
        if (!"1".equals("" + confMap.get("enableMmaCtr"))) {
            enableMmaConfig.put(TrackingProvider.CTR, false);
        }
    }

    public ThirdPartyConfig(int mmaConfig) {
        init();
        // Each bit keeps one provider on; for example, mmaConfig 5 (0b0101) keeps ADMASTER and
        // NIELSEN and disables MIAOZHEN and CTR.
        if ((mmaConfig & 0x01) == 0) {
            enableMmaConfig.put(TrackingProvider.ADMASTER, false);
        }
        if ((mmaConfig & 0x02) == 0) {
            enableMmaConfig.put(TrackingProvider.MIAOZHEN, false);
        }
        if ((mmaConfig & 0x04) == 0) {
            enableMmaConfig.put(TrackingProvider.NIELSEN, false);
        }
        if ((mmaConfig & 0x08) == 0) {
            enableMmaConfig.put(TrackingProvider.CTR, false);
        }
    }
}
