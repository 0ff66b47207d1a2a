package com.norlelor.video.player.feature.pingback;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * A context that holds pingback items by key (IPingbackContext) for a player whose own context does
 * not; a key it does not hold is asked of its value provider.
 */
public class PingbackContextWrapper extends ContextWrapper implements IPingbackContext {
	private final Map<String, PingbackItem> items = new HashMap<String, PingbackItem>();
	private IPingbackValueProvider provider;

	public PingbackContextWrapper(Context base) {
		super(base);
	}

	@Override
	public PingbackItem getItem(String key) {
		PingbackItem item = items.get(key);
		if (item == null && provider != null) {
			item = provider.getValue(key);
		}
		return item;
	}

	@Override
	public void setItem(String key, PingbackItem item) {
		items.put(key, item);
	}

	@Override
	public void setPingbackValueProvider(IPingbackValueProvider provider) {
		this.provider = provider;
	}
}
