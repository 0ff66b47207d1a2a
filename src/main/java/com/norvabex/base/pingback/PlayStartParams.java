package com.norvabex.base.pingback;

/**
 * Play start event; the defaults for hsdp and time are sent if they are never set.
 */
public class PlayStartParams extends BaseParams {
    // set by the engine, kept with the event
    public String startMode = "";
    public String url = "";
    public String speed = "";
    public String streamDesc = "";
    public String enabled = "";
    public String speedDesc = "";
    public String downloadSpeed = "";
    public String bufferLength = "";
    public String type = "2";   // Event Type
    public String videoFormat = "1";
    public String zone = "1";	// Video player position in the interface

    public String hsdp = "100"; // Download speed of the header data (how much time is taken to download the header, in ms or us)
    public String time = "120"; // Duration of clicking the icon to the video’s successful play (ms/us)
    public String rasi = ""; // Whether or not it is auto-play
    public String nsdFirstFlag = "";	// Whether or not the request from nsdapi occurs for the first time (0/1)
    public String nsdMode = "";
    public String nbfl = "";
    public String nbfm = "";	// Network backup information
    public String isPre = ""; // Whether or not it is preview image (0/1)
    public String vbr = "";//  The typical bit rate of the video
    public String zMai = "0";   //  Domain
    public String uSai = "0"; // 当前请求Url服务ai信息.

    private BaseParams parent;

    PlayStartParams(BaseParams args) {
        parent = args;
    }

    @Override
    public String toQueryString() {
        String result = "?t=" + type;
        result += "&vfrmtp=" + videoFormat;
        result += "&z=" + zone;
        result += "&hsdp=" + hsdp;
        result += "&tm=" + time;
        result += "&rasi=" + rasi;
        result += "&nsd1=" + nsdFirstFlag;
        result += "&nsdm=" + nsdMode;
        result += "&nbfl=" + nbfl;
        result += "&nbfm=" + nbfm;
        result += "&ispre=" + isPre;
        result += "&vbr=" + vbr;
        result += "&zmai=" + zMai;
        result += "&usai=" + uSai;
        result += parent.toQueryString();
        return result;
    }

    /**
     * Clears only rasi and vbr; all other fields keep their previous values.
     */
    public void reset() {
        rasi = "";
        vbr = "";
    }

    /**
     * Sends this heartbeat now.
     */
    public void send() {
        com.norvabex.base.task.TaskManager2.getInstance().scheduleTask(new PingbackTask(this));
    }
}
