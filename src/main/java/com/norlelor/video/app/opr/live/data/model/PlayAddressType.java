/*
 * Lists four play-address kinds, each with a lowercase name; toString returns fastjson's
 * serialization of the constant.
 */
package com.norlelor.video.app.opr.live.data.model;

import com.alibaba.fastjson.JSON;

public enum PlayAddressType {
	TYPE_UNICAST("unicast"),
	TYPE_MULTICAST("multicast"),
	TYPE_TVID("tvid"),
	TYPE_DVB("dvb");

	private String typeName;

	PlayAddressType(String name) {
		this.typeName = name;
	}


	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
