package com.tortevik.decoder.player.mparser;

import java.util.ArrayList;
import java.util.List;

/**
 * One MP4 box. BoxFactory reads its size and type, then parseAttrs reads the box's own fields
 * after the 8-byte header and returns the bytes it consumed; containers read none. The tables
 * that the sample boxes fill are kept here, so MP4Parser can read any box of a track by type.
 */
public class BaseBox {
    public static final int BOX_HEADER_SIZE = 8;

    public int m_iBoxSize;

    public int timeScale;
    public int sampleDelta;
    public int audioObjectType = -1;
    public int audioFreIndex = -1;
    public int audioChannels = -1;

    public final List<byte[]> naluDataList = new ArrayList<>();
    public final List<SamplePTSOffset> cttsBoxList = new ArrayList<>();
    public final List<SampleData> sttsBoxList = new ArrayList<>();
    public final List<Integer> stssBoxList = new ArrayList<>();
    public final List<StscData> stscBoxList = new ArrayList<>();
    public final List<Integer> stszBoxList = new ArrayList<>();
    public final List<Integer> stcoBoxList = new ArrayList<>();

    public int parseAttrs(PData data) {
        return 0;
    }

    /** The media type that an 'hdlr' box names ("vide", "soun"); null for other boxes. */
    public String getHandlerType() {
        return null;
    }

    protected static int bytesToInt(PData data, int size) {
        return Tool.bytesToInt(data, size);
    }

    protected static String bytesToStr(PData data, int size) {
        return Tool.bytesToStr(data, size);
    }

    /** Copies len bytes from the read position into dst and moves past them. */
    protected static void copyData(PData data, byte[] dst, int len) {
        System.arraycopy(data.data, data.offset, dst, 0, len);
        data.offset += len;
    }
}
