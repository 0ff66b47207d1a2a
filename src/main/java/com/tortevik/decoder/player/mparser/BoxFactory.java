package com.tortevik.decoder.player.mparser;

import com.tortevik.common.utils.LoggerUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Walks the boxes of a 'moov' box, makes a box object for each known type and keeps the boxes of
 * the video track and of the audio track, each by type. The 'hdlr' box of a track tells which
 * track it is.
 */
final class BoxFactory {
    private static final Set<String> CONTAINERS = new HashSet<>(Arrays.asList(
            "moov", "trak", "mdia", "minf", "stbl", "stsd", "mp4a", "hvc1"));

    private Map<String, BaseBox> videoBoxMap = new HashMap<>();
    private Map<String, BaseBox> audioBoxMap = new HashMap<>();

    Map<String, BaseBox> getVideoBoxMap() {
        return videoBoxMap;
    }

    Map<String, BaseBox> getAudioBoxMap() {
        return audioBoxMap;
    }

    private static BaseBox create(String type) {
        switch (type) {
            case "moov": return new MoovBox();
            case "mvhd": return new MvhdBox();
            case "trak": return new TrakBox();
            case "tkhd": return new TkhdBox();
            case "mdia": return new MdiaBox();
            case "mdhd": return new MdhdBox();
            case "hdlr": return new HdlrBox();
            case "minf": return new MinfBox();
            case "vmhd": return new VmhdBox();
            case "smhd": return new SmhdBox();
            case "stbl": return new StblBox();
            case "stsd": return new StsdBox();
            case "hvc1": return new Hvc1Box();
            case "hvcC": return new HvccBox();
            case "mp4a": return new Mp4aBox();
            case "esds": return new EsdsBox();
            case "stts": return new SttsBox();
            case "stss": return new StssBox();
            case "stsc": return new StscBox();
            case "stsz": return new StszBox();
            case "stco": return new StcoBox();
            case "udta": return new UdtaBox();
            case "url ": return new UrlBox();
            case "ftyp": return new FtypBox();
            case "free": return new FreeBox();
            case "mdat": return new MdatBox();
            default: return null;
        }
    }

    /** Parses the boxes in data from its offset up to end. */
    void parseMoov(PData data, int end) {
        parseBoxes(data, end, null);
    }

    private void parseBoxes(PData data, int end, Map<String, BaseBox> track) {
        while (data.offset + BaseBox.BOX_HEADER_SIZE <= end) {
            int start = data.offset;
            int size = Tool.bytesToInt(data, 4);
            String type = Tool.bytesToStr(data, 4);
            if (size < BaseBox.BOX_HEADER_SIZE || start + size > end) {
                LoggerUtil.e("bad box " + type + ", size " + size);
                data.offset = end;
                return;
            }
            int boxEnd = start + size;
            Map<String, BaseBox> boxes = "trak".equals(type) ? new HashMap<String, BaseBox>() : track;
            BaseBox box = create(type);
            if (box != null) {
                box.m_iBoxSize = size;
                box.parseAttrs(data);
                if (boxes != null) {
                    boxes.put(type, box);
                }
                String handler = box.getHandlerType();
                if ("vide".equals(handler)) {
                    videoBoxMap = track;
                } else if ("soun".equals(handler)) {
                    audioBoxMap = track;
                }
                if (CONTAINERS.contains(type) && data.offset < boxEnd) {
                    parseBoxes(data, boxEnd, boxes);
                }
            }
            data.offset = boxEnd;
        }
    }

    void release() {
        videoBoxMap = new HashMap<>();
        audioBoxMap = new HashMap<>();
    }
}
