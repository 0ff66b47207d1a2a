package com.norvabex.base.pingback;

/**
 * The version field is sent under the "ct" key, not a version key.
 */
public class DrmParams extends BaseParams {
    // set by the engine, kept with the event
    public String keyId = "";
    public String encrypted = "";
    public String dynamicFlag = "";
    public String dynamicCount = "";
    public String dynamicActive = "";
    public String extendedFlag = "";
    public String extendedInfo = "";
    public String extendedCount = "";
    public String extendedActive = "";
    public String type = "11"; // Event Type
    public String version = "160617";
    public String drmContentId = "";    // Content ID that uniquely identifies the data
    public String drmToken = "";	// Value of DRM token
    public String isRequest = "";
    public String watermark = "";	//Watermark, ID
    public String success = "";	// Whether the watermark is successfully added
    public String callPl = "";	// Whether play license is required
    public String callPlTime = "";	// The time used to get play license
    public String callPlRt = ""; // Return code when play license is required
    public String callPt = "";	// Return code when play token is required
    public String lsPvr = "";
    public String callLsTime = "";	// The time when license is saved
    public String callLsRt = "";	// The return code of saved license

    private BaseParams parent;

    DrmParams(BaseParams args) {
        parent = args;
    }

    @Override
    public String toQueryString() {
        String result = "?t=" + type;
        result += "&ct=" + version;
        result += "&drmcontentid=" + drmContentId;
        result += "&drmtoken=" + drmToken;
        result += "&isrequest=" + isRequest;
        result += "&watermark=" + watermark;
        result += "&issuccess=" + success;
        result += "&call_pl=" + callPl;
        result += "&call_pl_t=" + callPlTime;
        result += "&call_pl_rt=" + callPlRt;
        result += "&call_pt=" + callPt;
        result += "&ls_pvr=" + lsPvr;
        result += "&call_ls_t=" + callLsTime;
        result += "&call_ls_rt=" + callLsRt;
        result += parent.toQueryString();
        return result;
    }

    /**
     * Clears the per-content fields so the next DRM event starts empty; type and version are kept.
     */
    public void reset() {
        drmContentId = "";	
        drmToken = "";	
        isRequest = "";	
        watermark = "";	
        success = "";	
        callPl = "";	
        callPlTime = "";	
        callPlRt = "";	
        callPt = "";	
        lsPvr = "";	
        callLsTime = "";	
        callLsRt = "";	
    }
}
