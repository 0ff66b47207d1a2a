package com.norlelor.video.lib.share.pingback;

import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.IPingbackValueProvider;
import com.norlelor.video.player.feature.pingback.PingbackItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The pingback items a page holds by key; a key it does not hold is asked of its value provider,
 * when one is set.
 */
public class PingbackContext implements IPingbackContext {
    private final Map<String, PingbackItem> items = new HashMap<>();
    private IPingbackValueProvider provider;

    @Override
    public synchronized PingbackItem getItem(String key) {
        PingbackItem item = items.get(key);
        if (item == null && provider != null) {
            item = provider.getValue(key);
        }
        return item;
    }

    @Override
    public synchronized void setItem(String key, PingbackItem item) {
        items.put(key, item);
    }

    @Override
    public synchronized void setPingbackValueProvider(IPingbackValueProvider provider) {
        this.provider = provider;
    }
}
