/*
 * Holds the state for an extra playback report and turns it into a query string whose middle part
 * depends on the action code. toQueryString always writes type and action first. It then maps the
 * action to one of five field groups and ends with the shared base parameters. The engine-set
 * string fields declared above the constructor stay on the object but are never written to the
 * query.
 */
package com.norvabex.base.pingback;

public class ExtraPingback extends BaseParams {
    // set by the engine, kept with the event
    public String videoType = "";
    public String hdrType = "";
    public String bitstream = "";
    public String audioType = "";
    public String switchType = "";
    public String switchMode = "";
    public String codec = "";
    public String autoSwitch = "";
    public String userSwitch = "";
    public String switchState = "";
    public String adFlag = "";
    public boolean reportPending = false;
    public String streamErrorFlag = "";
    public long seekStartTime = -1;
    public String seekCost = "";
    public String pauseType = "";
    public String pauseSource = "";
    public String pauseResult = "";
    public long pauseTime = -1;
    public String pauseTimeSeconds = "";
    public String seekOrigin = "";
    public String seekTarget = "";
    public String seekRange = "";
    public String netBefore = "";
    public String netAfter = "";
	
	// Base parameters appended to every query
	private BaseParams base;

	/**
	 * Package-private. The given base object is shared by reference, so later changes to it show
	 * up in every later query.
	 */
	ExtraPingback(final BaseParams basePing) {
		this.base = basePing;
	}

	/* URL pingback parameters */
	public String type = "5";
	public String action = "";
	public String bufferTime = "";
	public String reportTime = "";
	public String swmValue = "0";
	public String swStatus = "";
	public String trace1 = "";
	public String trace2 = "";
	public String trace3 = "";
	public String resourceSource = "";
	public String traceValue = "";
	public String serviceType = "0";
	public String fromPosition = "";
	public String toPosition = "";
	public String sdWidth = "1";
	public String sdTime = "";
	public String scTime = "";
	public String skipFlag = "1";
	public String adgSkip = "0";
	public String flagAd = "";
	public String fromNt = "";
	public String toNt = "";
	public String dbSucc = "";
	public long timeA = -1;
	public long timeB = -1;
	public long timeC = -1;
	public boolean flag = false;

	@Override
    public String toQueryString() {
		// Stays -1 for any action not listed below. In that case only t and a come before the base
		// parameters.
		int actionValue = -1;
		String str = "";
		
		// Start to assemble URL pingback parameters
    	str += "?t=" + type;
    	str += "&a=" + action;
    	
    	// Action codes map to group indexes: "3"→0, "9"→1, "41"→2, "42"→3, "71"→4. For example,
    	// action "41" with default values gives ?t=5&a=41&btime=&rptm=&swm=0&swst= followed by the
    	// base string. A null action throws NullPointerException here.
    	switch (action) {
		case "3":
			actionValue = 0;
			break;
		case "9":
			actionValue = 1;
			break;
		case "41":
			actionValue = 2;
			break;
		case "42":
			actionValue = 3;
			break;
		case "71":
			actionValue = 4;
			break;
		}
    	
    	switch (actionValue) {
		case 0:
			str += "&from=" + fromPosition;
			str += "&to=" + toPosition;
			str += "&sd_w=" + sdWidth;
			str += "&sd_t=" + sdTime;
			str += "&sc_t=" + scTime;
			str += "&skf=" + skipFlag;
			str += "&sadg=" + adgSkip;
			str += "&sfa=" + flagAd;
			break;
		case 1:
			str += "&tra1=" + trace1;
			str += "&tra2=" + trace2;
			str += "&tra3=" + trace3;
			str += "&rasrc=" + resourceSource;
			str += "&tva=" + traceValue;	
			str += "&svt=" + serviceType;
			break;
		case 2:
			str += "&btime=" + bufferTime;
			str += "&rptm=" + reportTime;
			str += "&swm=" + swmValue;
			str += "&swst=" + swStatus;
			break;
		case 3:
			str += "&f_nt=" + fromNt;
			str += "&t_nt=" + toNt;	
			break;
		case 4:
			str += "&db_succ=" + dbSucc;
			break;
		}
    	
    	// The base parameters always go last, after the action-specific group.
    	str += base.toQueryString();
    	
        return str;
    }
}
