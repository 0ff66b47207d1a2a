/*
 * Builds the hch report query from type, hch and ndc, then the shared base parameters; with
 * default values it starts ?t=vrsd&hch=0&ndc=0.
 */
package com.norvabex.base.pingback;

public class HchPingback extends BaseParams {
    // set by the engine, kept with the event
    public String status = "";
    public String errorCode = "";
    public String errorSubCode = "";
    public String result = "";
    public String reason = "";
	
	private BaseParams base;

	/**
	 * Keeps the manager's shared base object.
	 */
	HchPingback(final BaseParams basePing) {
		this.base = basePing;
	}

	public String type = "vrsd";
	public String hchValue = "0";
	public String ndcValue = "0";

	@Override
    public String toQueryString() {
		String str = "";
		
		str = "?t=" + type;
    	str += "&hch=" + hchValue;
    	str += "&ndc=" + ndcValue;
    	str += base.toQueryString();
		
        return str;
    }
}
