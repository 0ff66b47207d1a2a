package com.tortevik.decoder.localserver;

public final class SeekChunk {
    public static final String NONE = "NONE";
    public static final String INDEX = "INDEX";//seek chunk/segment index
    public static final String GOP = "GOP";

    public String type;//NONE / INDEX / GOP
    /**
     * Time in ms for forward/backward fragment alignment.
     */
    public long time;//seek位置 in ms，需要告诉底层，进行正向/反向的fragment对齐，保证播放平滑

    //chunk/segment index
    public int index;//当type == INDEX 有效
}
