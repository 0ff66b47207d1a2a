package com.norvabex.base.pingback;

// Parameters of the playback state pingback.
public class PlaybackStateParams extends BaseParams {
    // set by the engine, kept with the event
    public String startMode = "";
    public String enabled = "";
    public String type = "1";               // Event type
    public String videoFormat = "1";
    public String fad = "1";
    public String zone = ""; 	            // SDK Location where it starts playing
    public String hsdp = "";	            // Download speed of the header data (how much time is taken to download the header, in ms or us)
    public String isPre = "";               // Whether or not it is preview video (0/1)
    public String vbr = "";                 // The typical bit rate of the video
    public String atmet = "";	            // Playing-buffering-playing times
    public String zMai = "0";               // 域名ai.
    public String uSai = "0";               // 当前请求Url服务ai信息.
    public String hvt = "1";                // Player container type
    public String hcdns = "0";              // 使用的 cdn 服务

    private BaseParams parent;

    PlaybackStateParams(BaseParams args) {
        parent = args;
    }

    /**
     * zmai and usai default to "0" here, unlike PlayEndParams where they default to empty.
     */
    @Override
    public String toQueryString() {
        String result = "?t=" + type;
        result += "&vfrmtp=" + videoFormat;
        result += "&fad=" + fad;
        result += "&z=" + zone;
        result += "&hsdp=" + hsdp;
        result += "&ispre=" + isPre;
        result += "&vbr=" + vbr;
        result += "&atmet=" + atmet;
        result += "&zmai=" + zMai;
        result += "&usai=" + uSai;
        result += "&hvt=" + hvt;
        result += "&hcdns=" + hcdns;
        result += parent.toQueryString();
        return result;
    }
}
