package com.norvabex.hcdntv;

/**
 * Video rendition details; -1 and "" mean unknown.
 */
public class VideoInfo {
    public int bitrateId = -1;
    public String url = "";
    public int width = -1;
    public int height = -1;
    public String codec = "";
    public String hdrType = "";
    public String md5 = "";
    public String format = "";
}
