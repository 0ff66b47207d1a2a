package com.norlelor.video.player.feature.pingback;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;
import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;
import com.norlelor.video.player.feature.pingback.longyuan.events.v3.AdPiecePingBack;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One player pingback event of a type: collects the items its caller adds, then sends them through
 * the standing LongYuan pingbacks. An event with a "ct" item is a custom event (t=11, as the custom
 * key sets send); one with an "rpage" item is a click (ClickPingback: every click key set carries
 * rpage); one with the ad engine item is the ad piece event (AdPiecePingBack); any other is a show (ShowPingback).
 */
public class PingbackBuilder {
	private int type;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public PingbackBuilder(int type) {
		this.type = type;
	}

	public PingbackBuilder setType(int type) {
		this.type = type;
		return this;
	}

	/** A null item (a context that does not hold the key) adds nothing. */
	public PingbackBuilder addItem(PingbackItem item) {
		if (item != null) {
			values.put(item.getKey(), item.getValue() == null ? "" : item.getValue());
		}
		return this;
	}

	public PingbackBuilder add(PingbackItem item) {
		return addItem(item);
	}

	public PingbackBuilder addParam(PingbackItem item) {
		return addItem(item);
	}

	/** Extra fields added after the items; a key already added is replaced. */
	public PingbackBuilder addParams(Map<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				addItem(new PingbackItem(e.getKey(), e.getValue()));
			}
		}
		return this;
	}

	public void post() {
		Map<String, String> params = new LinkedHashMap<String, String>(values);
		if (params.containsKey("ct")) {
			Map<String, String> result = new PingBackParams().add("t", "11").build();
			result.putAll(params);
			PingBack.getInstance().postPingBackToLongYuan(result);
			return;
		}
		if (params.containsKey("ad_engine_type")) {
			new AdPiecePingBack().sendPingback(params);
			return;
		}
		String[] keys = params.keySet().toArray(new String[0]);
		BasePingback pingback = params.containsKey("rpage") ? new ClickPingback(keys) : new ShowPingback(keys);
		pingback.sendPingback(params);
	}

	public void send() {
		post();
	}
}
