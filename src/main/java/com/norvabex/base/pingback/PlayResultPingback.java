/*
 * Collects buffering and startup metrics for one playback result report and turns the listed
 * fields into a query. toQueryString writes spType through paramC49 in a fixed order, then the
 * shared base parameters. reset clears exactly those query fields plus the tracking fields state,
 * subState, lastTime, markTime, finished, startMark and count. The engine-set fields at the top,
 * and status, are neither written to the query nor touched by reset.
 */
package com.norvabex.base.pingback;

public class PlayResultPingback extends BaseParams {
    // set by the engine, kept with the event
    public String dispatchElapsed = "";
    public String resolveTime = "";
    public String connectTime = "";
    public String appConnectTime = "";
    public String startTransTime = "";
    public long firstLoadTime = -1;
    public String ticket = "";
    public String vrEnabled = "";
    public String wideScreenEnabled = "";
    public String autoPlay = "";
    public String muted = "";
    public String elapsedMillis = "";
    public String resolveTimeMs = "";
    public String connectTimeMs = "";
    public String appConnectTimeMs = "";
    public String startTransTimeMs = "";
    public long feedTime = -1;
    public String preparedDelay = "";
    public String endTime = "";
    public String startType = "";
    public String startCost = "";
    public long adTimestamp = -1;
    public String adDelay = "";
    public long mainTimestamp = -1;
    public String mainDelay = "";
    public String url = "";
    public String errorCode = "";
    public String countText = "";
    public String adResponseTime = "";
	private BaseParams base;
	
	/**
	 * Package-private. The base object is shared with the other reports, so changes to it appear
	 * here too.
	 */
	PlayResultPingback(final BaseParams ping) 
	{
		this.base = ping;
	}
		
	public int status = -1;
	public String spType = "";
	public String reason = "";
	public String startTime = "";
	public String stuckFiveSeconds = "";
	public String bufferedBytes = "";
	public String bufferTimeMs = "";
	public String channel = "";
	public String zone = "";
	
	public String paramA1 = "";
	public String paramB1 = "";
	public String paramB2 = "";
	public String paramB3 = "";
	public String paramB4 = "";
	public String paramB7 = "";
	public String paramB8 = "";
	public String paramB9 = "";
	public String paramC11 = "";
	public String paramC12 = "";
	public String paramC13 = "";
	public String paramC14 = "";
	public String paramC21 = "";
	public String paramC22 = "";
	public String paramC23 = "";
	public String paramC24 = "";
	public String paramC26 = "";
	public String paramC27 = "";
	public String paramC28 = "";
	public String paramC29 = "";
	public String paramC41 = "";
	public String paramC42 = "";
	public String paramC43 = "";
	public String paramC44 = "";
	public String paramC46 = "";
	public String paramC47 = "";
	public String paramC48 = "";
	public String paramC49 = "";

	
	/**
	 * Volatile, so a write on one thread is seen by reads on others. It starts at 0, and reset
	 * sets it to 1 rather than back to 0.
	 */
	public volatile int state = 0;
	public volatile int subState = 0;

	/**
	 * These timing marks use -1 for "not set", and reset restores that value.
	 */
	public long startMark = -1;
	public int count = 0;
	public boolean finished = false;

	public long lastTime = -1;
	public long markTime = -1;
	
	@Override
    public String toQueryString() {
    	// Unlike the other reports, this begins with a /qb path segment instead of ?t=. Every
    	// field is written even when empty, as in sptype= with nothing after it.
    	String str = "/qb&sptype=" + spType;
    	str += "&reas=" + reason;
    	str += "&starttm=" + startTime;
    	str += "&stuck5s=" + stuckFiveSeconds;
    	str += "&bpbytes=" + bufferedBytes;
    	str += "&bptm=" + bufferTimeMs;
    	str += "&chy=" + channel;
    	str += "&z=" + zone;
    	str += "&a1=" + paramA1;
    	str += "&b1=" + paramB1;
    	str += "&b2=" + paramB2;
    	str += "&b3=" + paramB3;
    	str += "&b4=" + paramB4;
    	str += "&b7=" + paramB7;
    	str += "&b8=" + paramB8;
    	str += "&b9=" + paramB9;
    	str += "&c11=" + paramC11;
    	str += "&c12=" + paramC12;
    	str += "&c13=" + paramC13;
    	str += "&c14=" + paramC14;
    	str += "&c21=" + paramC21;
    	str += "&c22=" + paramC22;
    	str += "&c23=" + paramC23;
    	str += "&c24=" + paramC24;
    	str += "&c26=" + paramC26;
    	str += "&c27=" + paramC27;
    	str += "&c28=" + paramC28;
    	str += "&c29=" + paramC29;
    	str += "&c41=" + paramC41;
    	str += "&c42=" + paramC42;
    	str += "&c43=" + paramC43;
    	str += "&c44=" + paramC44;
    	str += "&c46=" + paramC46;
    	str += "&c47=" + paramC47;
    	str += "&c48=" + paramC48;
    	str += "&c49=" + paramC49;
    	// The base parameters are appended after c49.
    	str += base.toQueryString();
        return str;
    }
	
	public void reset()
	{
		state = 1;
		subState = 0;
		lastTime = -1;
		markTime = -1;
		finished = false;
		startMark = -1;
		count = 0;
		// Clears the same fields that toQueryString writes, so after a reset each of them renders
		// empty.
		spType = "";
    	reason = "";
    	startTime = "";
    	stuckFiveSeconds = "";
    	bufferedBytes = "";
    	bufferTimeMs = "";
    	channel = "";
    	zone = "";
    	paramA1 = "";
    	paramB1 = "";
    	paramB2 = "";
    	paramB3 = "";
    	paramB4 = "";
    	paramB7 = "";
    	paramB8 = "";
    	paramB9 = "";
    	paramC11 = "";
    	paramC12 = "";
    	paramC13 = "";
    	paramC14 = "";
    	paramC21 = "";
    	paramC22 = "";
    	paramC23 = "";
    	paramC24 = "";
    	paramC26 = "";
    	paramC27 = "";
    	paramC28 = "";
    	paramC29 = "";
    	paramC41 = "";
    	paramC42 = "";
    	paramC43 = "";
    	paramC44 = "";
    	paramC46 = "";
    	paramC47 = "";
    	paramC48 = "";
    	paramC49 = "";
	}
	
	public boolean isNotFinished(int duration)
	{
		// Returns true until finished is set; reset sets it back to false.
		return !finished;
	}
}
