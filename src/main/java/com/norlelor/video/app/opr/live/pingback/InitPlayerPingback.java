/*
 * Describes an INIT_PLAYER event with t "15" and rpage "player". Before sending, callers add the
 * initialization time as td and whether it was a retry as retryed ("1" or "0").
 */
package com.norlelor.video.app.opr.live.pingback;

public class InitPlayerPingback extends LivePingback{
	public InitPlayerPingback() {
		super("INIT_PLAYER");
	}
	
	@Override
	protected void addCommonParams() {
		super.addCommonParams();
		addParam("t", "15");
		addParam("rpage", "player");
	}
	
	public void setTimeCost(long timeCost){
		addParam("td", String.valueOf(timeCost));
	}
	
	public void setRetryFlag(boolean retryFlag) {
	    addParam("retryed", retryFlag ? "1" : "0");
	}
}
