package com.norvabex.base.pingback;

// Parameters of the play result pingback.
public class PlayResultParams extends BaseParams {
    // set by the engine, kept with the event
    public String hcdnFlag = "";
    public String result = "";
    public String reason = "";
    public String errorCode = "";
    public String startMode = "";
    public String url = "";
    public String speed = "";
    public String eventCount = "";
    public String stopType = "";
    public String isPre = "";
    public String zMai = "";
	
    public String type = "12"; // Type
    public String fa = "13";	// Failure type (The failure type when it fails to play)
    public String errorBusiness = "7";	// Error business
    public String errorType = "0";	// Error Type
    public String errorDetail = "";	// Error detail
    public String success = "1";	// Successful or not
    public String dpt = "3";	// The type of video player used
    
    private BaseParams parent;

    PlayResultParams(BaseParams args) {
        parent = args;
    }

    @Override
    public String toQueryString() {
        String result = "?t=" + type;
        result += "&fa=" + fa;
        result += "&e_bsn=" + errorBusiness;
        result += "&e_type=" + errorType;
        result += "&e_dtl=" + errorDetail;
        result += "&succ=" + success;
        result += "&dpt=" + dpt;
        result += parent.toQueryString();
        return result;
    }

    /**
     * Clears only the error type and detail; success and fa keep their last values.
     */
    public void reset() {
        errorType = "0";
        errorDetail = "";
    }
}
