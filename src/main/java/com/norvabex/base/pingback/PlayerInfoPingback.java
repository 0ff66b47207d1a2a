/*
 * Holds player information for one report and writes type and the player fields in a fixed order,
 * followed by the shared base parameters.
 */
package com.norvabex.base.pingback;

public class PlayerInfoPingback extends BaseParams {
    // set by the engine, kept with the event
    public String startMode = "";
    public String url = "";
    public String token = "";
    public String speed = "";
    public String contentType = "";
    public String eventType = "";
    public String duration = "";
	
	// Base parameters appended to every query
	private BaseParams base;

	/**
	 * Package-private. The base object is shared with the other reports by reference.
	 */
	PlayerInfoPingback(final BaseParams basePing) {
		this.base = basePing;
	}

	/* URL pingback parameters */
	public String type = "8";
	public String videoFormat = "1";
	public String dcheck = "";
	public String paramD = "";
	public String serverIp = "";
	public String chyValue = "-1";
	public String hsdpValue = "";
	public String renderType = "video";
	public String jamType = "1";
	public String stuScore = "1";
	public String isQuit = "1";
	public String replayType = "1";
	public String lsType = "";

	@Override
    public String toQueryString() {
		// With default values the result is
		// ?t=8&vfrmtp=1&dchec=&server_ip=&chy=-1&hsdp=&rd=video&jamtp=1&stu_sc=1&isquit=1&replayt=1&ls_t=
		// followed by the base string.
		String str = "";
		
		// Start to assemble URL pingback parameters
    	str += "?t=" + type;
    	str += "&vfrmtp=" + videoFormat;
    	str += "&dchec=" + dcheck;
    	str += "&server_ip=" + serverIp;
    	str += "&chy=" + chyValue;
    	str += "&hsdp=" + hsdpValue;
    	str += "&rd=" + renderType;
    	str += "&jamtp=" + jamType;
    	str += "&stu_sc=" + stuScore;
    	str += "&isquit=" + isQuit;
    	str += "&replayt=" + replayType;
    	str += "&ls_t=" + lsType;
    	str += base.toQueryString();
    	
        return str;
    }
}
