/*
 * Command carrying the playlist URL to feed, with HEVC and Dolby flags. It keeps the type-based
 * equals and logs the URL with its type.
 */
package com.tortevik.hls.extModel.msg;

public class FeedHLSCommand extends BaseCommand {
    public String m3u8Url;
    public boolean isDolby;
    public boolean isHEVC;

    /**
     * The parameter order is isHEVC before isDolby, the reverse of the field declarations.
     */
    public FeedHLSCommand(int type, long timestamp, int priority, String m3u8Url, boolean isHEVC, boolean isDolby) {
        this.type = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.m3u8Url = m3u8Url;
        this.isHEVC = isHEVC;
        this.isDolby = isDolby;
    }

    @Override
    public String toCommandString() {
        return "{ " + CommandType.getTypeDesc(type) + " , " + m3u8Url + " }";
    }
}
