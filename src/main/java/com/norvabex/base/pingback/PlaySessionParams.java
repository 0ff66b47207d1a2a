package com.norvabex.base.pingback;

/**
 * Play session event: type, format and zone, then the parent's shared fields.
 */
public class PlaySessionParams extends BaseParams {
    // set by the engine, kept with the event
    public String startMode = "";
    public String url = "";
    public String type = "15";  // Event type, 
    public String videoFormat = "1";
    public String zone = "";	// Location of the video player on the interface

    private BaseParams parent;

    PlaySessionParams(BaseParams args) {
        parent = args;
    }

    @Override
    public String toQueryString() {
        String result = "?t=" + type;
        result += "&vfrmtp=" + videoFormat;
        result += "&z=" + zone;
        result += parent.toQueryString();
        return result;
    }
}
