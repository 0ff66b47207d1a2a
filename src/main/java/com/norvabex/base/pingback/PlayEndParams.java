package com.norvabex.base.pingback;

/**
 * Play end event; most fields start empty and are sent as empty keys unless set.
 */
public class PlayEndParams extends BaseParams {
    public String type = "13";	//Type
    public String videoFormat = "1";
    public String zone = ""; // Location of the video player on the interface
    public String hsdp = ""; // Download speed of prehead data (how much time is taken to download the pre-head in ms/us)
    public String time = ""; // Duration of clicking the icon to the video’s successful play (ms/us)
    public String endType = "";
    public String zMai = ""; //  Domain
    public String uSai = "";    // 当前请求Url服务ai信息.

    private BaseParams parent;

    PlayEndParams(BaseParams args) {
        parent = args;
    }

    @Override
    public String toQueryString() {
        String result = "?t=" + type;
        result += "&vfrmtp=" + videoFormat;
        result += "&z=" + zone;
        result += "&hsdp=" + hsdp;
        result += "&tm=" + time;
        result += "&endtp=" + endType;
        result += "&zmai=" + zMai;
        result += "&usai=" + uSai;
        result += parent.toQueryString();
        return result;
    }
}
