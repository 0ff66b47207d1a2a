package com.norvabex.base.pingback;

public class ErrorParams extends BaseParams {
    // set by the engine, kept with the event
    public String startMode = "";
    public String business = "";
    public String details = "";
    public String extendInfo = "";
    public String errorSource = "";
    public String type = "0"; // Event type,
    public String videoFormat = "1";//	Video format
    public String dCache = "";	// Whether the cache are downloaded
    public String errorBusiness = "1";	// Error business
    public String errorType = "1";	// Error type
    public String errorDetail = "1";	// Error detail
    public String errorInfo = "1";	// Error message
    public String rtFlag = "2";	// Whether it can be repaired
    public String errorStage = ""; // Error stage

    private BaseParams parent;

    ErrorParams(BaseParams args) {
        parent = args;
    }

    @Override
    public String toQueryString() {
        String result = "?t=" + type;
        result += "&vfrmtp=" + videoFormat;
        result += "&dcache=" + dCache;
        result += "&e_bsn=" + errorBusiness;
        result += "&e_type=" + errorType;
        result += "&e_dtl=" + errorDetail;
        result += "&e_info=" + errorInfo;
        result += "&rt_f=" + rtFlag;
        // errstg is sent only when errorBusiness is "9"; otherwise errorStage is dropped.
        if (errorBusiness.equals("9")) {
            result += "&errstg=" + errorStage;
        }
        result += parent.toQueryString();
        return result;
    }
}
