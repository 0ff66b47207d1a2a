package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

import java.util.Map;

/**
 * The ToB feature center with the cache of its fetched data, which the home clears.
 */
public interface ToBFeatureCenter extends IToBFeatureCenter {
    Map<String, Object> getCache();
}
