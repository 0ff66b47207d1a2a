/*
 * Turns a byte buffer of MP4 boxes into typed box objects and then groups the boxes that describe
 * each track. parseBoxes walks the top-level boxes, and each box recurses into its children
 * through createBox. createBox records every recognised box in the order it is created.
 * indexTracks then splits that flat record at each trak box and picks a video track and an audio
 * track by handler type; getVideoTracks and getAudioTracks return them afterwards. clear drops the
 * record before the next buffer.
 */
package com.norvabex.player.mparser;

import com.norvabex.base.utils.Logger2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxParser {
    static final String ESDS_TYPE = "esds";
    private static final String FREE_TYPE = "free";
    private static final String FTYP_TYPE = "ftyp";
    static final String MDHD_TYPE = "mdhd";
    private static final String MDIA_TYPE = "mdia";
    private static final String MDAT_TYPE = "mdat";
    private static final String MINF_TYPE = "minf";
    private static final String MOOV_TYPE = "moov";
    static final String MP4A_TYPE = "mp4a";
    private static final String MVHD_TYPE = "mvhd";
    private static final String TRAK_TYPE = "trak";
    private static final String HDLR_TYPE = "hdlr";
    private static final String VMHD_TYPE = "vmhd";
    private static final String SMHD_TYPE = "smhd";
    private static final String DINF_TYPE = "dinf";
    private static final String DREF_TYPE = "dref";
    private static final String URL_TYPE = "url ";
    private static final String URN_TYPE = "urn ";
    private static final String STBL_TYPE = "stbl";
    private static final String STSD_TYPE = "stsd";
    private static final String AVC1_TYPE = "avc1";
    static final String AVCC_TYPE = "avcC";
    private static final String HEV1_TYPE = "hev1";
    private static final String HVC1_TYPE = "hvc1";
    static final String HVCC_TYPE = "hvcC";
    private static final String TKHD_TYPE = "tkhd";
    private static final String EDTS_TYPE = "edts";
    private static final String ELST_TYPE = "elst";
    static final String CTTS_TYPE = "ctts";
    static final String STTS_TYPE = "stts";
    static final String STSS_TYPE = "stss";
    static final String STSC_TYPE = "stsc";
    static final String STSZ_TYPE = "stsz";
    static final String STCO_TYPE = "stco";
    private static final String UDTA_TYPE = "udta";
    private static final int SIZE_FIELD_SIZE = 4;
    private static final int TYPE_FIELD_SIZE = 4;
    private static final int HEADER_SIZE = 8;
    /**
     * These are parallel lists: index i of boxTypes is the four-character code of boxes.get(i),
     * and createBox appends to both together so the indices stay aligned.
     */
    private final List<String> boxTypes = new ArrayList();
    private final List<BaseBox> boxes = new ArrayList();
    /**
     * Stays null until indexTracks finds a track whose hdlr reports vide. The map is keyed by box
     * type.
     */
    private Map<String, BaseBox> videoTrack = null;
    private Map<String, BaseBox> audioTrack = null;

    /**
     * Because createBox records boxes depth first, every box after a trak and before the next trak
     * belongs to that track. Boxes before the first trak are passed over because track is still
     * null.
     */
    private void indexTracks() {
        ArrayList tracks = new ArrayList();
        Map<String, BaseBox> track = null;
        for (int i = 0; i < this.boxes.size(); i++) {
            String type = this.boxTypes.get(i);
            if (type.equals(TRAK_TYPE)) {
                track = new HashMap<>();
                tracks.add(track);
            }
            // Only the listed types are stored, so stsd, avc1, hev1 and smhd do not appear in a
            // track map. A second box of the same type within one track replaces the first.
            if (track != null && (type.equals(TKHD_TYPE) || type.equals(MDHD_TYPE) || type.equals(HDLR_TYPE) || type.equals(VMHD_TYPE) || type.equals(AVCC_TYPE) || type.equals(HVC1_TYPE) || type.equals(HVCC_TYPE) || type.equals(MP4A_TYPE) || type.equals(ESDS_TYPE) || type.equals(STTS_TYPE) || type.equals(CTTS_TYPE) || type.equals(STSS_TYPE) || type.equals(STSC_TYPE) || type.equals(STSZ_TYPE) || type.equals(STCO_TYPE))) {
                track.put(type, this.boxes.get(i));
            }
        }
        // When several tracks share a handler type, the later track wins; a track without an hdlr
        // is skipped.
        for (int t = 0; t < tracks.size(); t++) {
            Map<String, BaseBox> trackBoxes = (Map) tracks.get(t);
            BaseBox baseBox = trackBoxes.get(HDLR_TYPE);
            if (baseBox != null) {
                if ("vide".equals(baseBox.getHandlerType())) {
                    this.videoTrack = trackBoxes;
                } else if ("soun".equals(baseBox.getHandlerType())) {
                    this.audioTrack = trackBoxes;
                }
            }
        }
    }

    /**
     * Maps a four-character code to a new box; url and urn share UrlBox, and hvc1 and hev1 share
     * HevcSampleEntryBox. An unknown code gives null and is logged, and the caller then skips that
     * box by its size.
     */
    BaseBox createBox(String type) {
        BaseBox baseBox;
        switch (type) {
            case FTYP_TYPE:
                baseBox = new FtypBox();
                break;
            case MOOV_TYPE:
                baseBox = new MoovBox();
                break;
            case MVHD_TYPE:
                baseBox = new MvhdBox();
                break;
            case MDAT_TYPE:
                baseBox = new SkipBox();
                break;
            case FREE_TYPE:
                baseBox = new FreeBox();
                break;
            case TRAK_TYPE:
                baseBox = new TrakBox();
                break;
            case TKHD_TYPE:
                baseBox = new TkhdBox();
                break;
            case EDTS_TYPE:
                baseBox = new EdtsBox();
                break;
            case ELST_TYPE:
                baseBox = new ElstBox();
                break;
            case MDIA_TYPE:
                baseBox = new MdiaBox();
                break;
            case MDHD_TYPE:
                baseBox = new MediaHeaderBox();
                break;
            case HDLR_TYPE:
                baseBox = new HdlrBox();
                break;
            case MINF_TYPE:
                baseBox = new MinfBox();
                break;
            case SMHD_TYPE:
                baseBox = new SoundMediaHeaderBox();
                break;
            case VMHD_TYPE:
                baseBox = new VmhdBox();
                break;
            case DINF_TYPE:
                baseBox = new DinfBox();
                break;
            case DREF_TYPE:
                baseBox = new DrefBox();
                break;
            case URL_TYPE:
                baseBox = new UrlBox();
                break;
            case URN_TYPE:
                baseBox = new UrlBox();
                break;
            case STBL_TYPE:
                baseBox = new StblBox();
                break;
            case UDTA_TYPE:
                baseBox = new UdtaBox();
                break;
            case STSD_TYPE:
                baseBox = new StsdBox();
                break;
            case AVC1_TYPE:
                baseBox = new Avc1Box();
                break;
            case AVCC_TYPE:
                baseBox = new AvcCBox();
                break;
            case STTS_TYPE:
                baseBox = new SttsBox();
                break;
            case STSS_TYPE:
                baseBox = new StssBox();
                break;
            case STSC_TYPE:
                baseBox = new StscBox();
                break;
            case STSZ_TYPE:
                baseBox = new StszBox();
                break;
            case STCO_TYPE:
                baseBox = new StcoBox();
                break;
            case MP4A_TYPE:
                baseBox = new AudioSampleEntryBox();
                break;
            case ESDS_TYPE:
                baseBox = new EsdsBox();
                break;
            case CTTS_TYPE:
                baseBox = new CttsBox();
                break;
            case HVC1_TYPE:
                baseBox = new HevcSampleEntryBox();
                break;
            case HEV1_TYPE:
                baseBox = new HevcSampleEntryBox();
                break;
            case HVCC_TYPE:
                baseBox = new HvccBox();
                break;
            default:
                baseBox = null;
                break;
        }
        // Recording here, on every creation, is what lets indexTracks see nested boxes in document
        // order.
        if (baseBox != null) {
            this.boxes.add(baseBox);
            this.boxTypes.add(type);
        } else {
            Logger2.debug("box type: " + type);
        }
        return baseBox;
    }

    /**
     * Null if no sound track was found, and an empty map after clear once a track had been set.
     */
    Map<String, BaseBox> getAudioTracks() {
        return this.audioTrack;
    }

    /**
     * Resets each box's lists before dropping the boxes. The track maps are emptied rather than
     * set to null, so after a parse that found a track the getters return an empty map instead of
     * null.
     */
    public void clear() {
        for (int i = 0; i < this.boxes.size(); i++) {
            this.boxes.get(i).reset();
        }
        this.boxes.clear();
        this.boxTypes.clear();
        Map<String, BaseBox> map = this.videoTrack;
        if (map != null) {
            map.clear();
        }
        Map<String, BaseBox> map2 = this.audioTrack;
        if (map2 != null) {
            map2.clear();
        }
    }

    /**
     * Null if no video track was found, and an empty map after clear once a track had been set.
     */
    Map<String, BaseBox> getVideoTracks() {
        return this.videoTrack;
    }

    /**
     * Does the same header peek as BaseBox.findChildBox, here for top-level boxes.
     */
    private BaseBox readBox(ReadCursor readCursor) {
        BaseBox baseBox;
        int size = BoxReadUtils.readUnsignedInt(readCursor, 4);
        BaseBox box = createBox(BoxReadUtils.readString(readCursor, 4));
        if (box != null) {
            readCursor.position -= 8;
            baseBox = box;
        } else {
            baseBox = null;
            readCursor.position += size - 8;
        }
        return baseBox;
    }

    /**
     * Reads top-level boxes until end and only then indexes tracks, so the track getters hold
     * results only after this returns. Calling it again without clear appends to the existing
     * record.
     */
    void parseBoxes(ReadCursor readCursor, int end) {
        while (readCursor.position < end) {
            int start = readCursor.position;
            BaseBox readBox = readBox(readCursor);
            if (readBox != null && readBox.parseChildren(readCursor, this) != readBox.boxSize) {
                Logger2.debug("Error ");
            }
            // Stops when the cursor did not move, as with an unknown box of size 0, which would
            // otherwise loop forever.
            if (readCursor.position <= start) {
                Logger2.debug("Error ");
                break;
            }
        }
        indexTracks();
    }
}
