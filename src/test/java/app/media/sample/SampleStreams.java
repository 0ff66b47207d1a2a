package app.media.sample;

import java.io.ByteArrayOutputStream;

/** Builds the small bitstreams that the media tests feed in: SPS NAL units, ADTS frames, TS packets. */
public final class SampleStreams {
    static final int VIDEO_PID = 0x100;
    static final int AUDIO_PID = 0x101;
    static final int PMT_PID = 0x1000;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int cur;
    private int nbits;

    SampleStreams bits(long value, int n) {
        for (int i = n - 1; i >= 0; i--) {
            cur = (cur << 1) | (int) ((value >> i) & 1);
            if (++nbits == 8) {
                out.write(cur);
                cur = 0;
                nbits = 0;
            }
        }
        return this;
    }

    SampleStreams ue(int v) {
        int len = 32 - Integer.numberOfLeadingZeros(v + 1);
        return bits(0, len - 1).bits(v + 1, len);
    }

    /** Ends the RBSP with its stop bit and returns it with emulation prevention bytes put in. */
    byte[] rbsp() {
        bits(1, 1);
        while (nbits != 0) {
            bits(0, 1);
        }
        ByteArrayOutputStream esc = new ByteArrayOutputStream();
        int zeros = 0;
        for (byte b : out.toByteArray()) {
            if (zeros >= 2 && (b & 0xff) <= 3) {
                esc.write(3);
                zeros = 0;
            }
            esc.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return esc.toByteArray();
    }

    /** H.264 SPS NAL unit (header 0x67), baseline, 1280x720, timing 1/50 (25 fps). */
    static byte[] avcSps() {
        return new SampleStreams().bits(0x67, 8).bits(66, 8).bits(0, 8).bits(30, 8).ue(0).ue(0).ue(0).ue(0).ue(1)
                .bits(0, 1).ue(79).ue(44).bits(1, 1).bits(1, 1).bits(0, 1)
                .bits(1, 1).bits(0, 4).bits(1, 1).bits(1, 32).bits(50, 32).bits(1, 1).rbsp();
    }

    /** H.265 SPS NAL unit (type 33), Main profile, 1280x720. */
    static byte[] hevcSps() {
        return new SampleStreams().bits(0x4201, 16).bits(0, 4).bits(0, 3).bits(1, 1)
                .bits(0, 2).bits(0, 1).bits(1, 5).bits(0x60000000L, 32).bits(0x9, 4).bits(0, 44).bits(93, 8)
                .ue(0).ue(1).ue(1280).ue(720).bits(0, 1).ue(0).ue(0).ue(4).bits(1, 1).ue(1).ue(0).ue(0)
                .ue(0).ue(1).ue(0).ue(3).ue(0).ue(0).bits(0, 3).bits(0, 1).ue(0).bits(0, 3).bits(0, 2).rbsp();
    }

    /** One access unit: start codes, SPS, PPS and an IDR slice (AVC) or IRAP slice (HEVC). */
    static byte[] keyFrame(boolean hevc) {
        ByteArrayOutputStream es = new ByteArrayOutputStream();
        byte[] sc = {0, 0, 0, 1};
        es.write(sc, 0, 4);
        byte[] sps = hevc ? hevcSps() : avcSps();
        es.write(sps, 0, sps.length);
        es.write(sc, 0, 4);
        byte[] pps = hevc ? new byte[]{0x44, 0x01, (byte) 0xc1, 0x72} : new byte[]{0x68, (byte) 0xce, 0x38, (byte) 0x80};
        es.write(pps, 0, pps.length);
        es.write(sc, 0, 4);
        byte[] slice = hevc ? new byte[]{0x26, 0x01, (byte) 0xaf, 0x11, 0x22} : new byte[]{0x65, (byte) 0x88, (byte) 0x84, 0x11, 0x22};
        es.write(slice, 0, slice.length);
        return es.toByteArray();
    }

    /** A non-key access unit. */
    static byte[] frame(boolean hevc) {
        return hevc ? new byte[]{0, 0, 0, 1, 0x02, 0x01, (byte) 0xd0, 0x33} : new byte[]{0, 0, 0, 1, 0x41, (byte) 0x9a, 0x33, 0x44};
    }

    /** One ADTS AAC frame, 44.1 kHz, stereo, with a few payload bytes. */
    static byte[] adtsFrame() {
        int len = 7 + 4;
        return new byte[]{(byte) 0xff, (byte) 0xf1, (byte) 0x50, (byte) 0x80, (byte) ((len >> 3) & 0xff),
                (byte) (((len & 7) << 5) | 0x1f), (byte) 0xfc, 0x21, 0x10, 0x04, 0x60};
    }

    /** Splits a payload into 188-byte TS packets, padding the last with adaptation field stuffing. */
    static void packets(ByteArrayOutputStream ts, int pid, byte[] payload, int[] cc) {
        int pos = 0;
        boolean first = true;
        while (pos < payload.length) {
            int n = Math.min(184, payload.length - pos);
            int stuff = 184 - n;
            ts.write(0x47);
            ts.write((first ? 0x40 : 0) | (pid >> 8));
            ts.write(pid & 0xff);
            ts.write((stuff > 0 ? 0x30 : 0x10) | (cc[0]++ & 0xf));
            if (stuff > 0) {
                ts.write(stuff - 1);
                if (stuff > 1) {
                    ts.write(0);
                    for (int i = 2; i < stuff; i++) {
                        ts.write(0xff);
                    }
                }
            }
            ts.write(payload, pos, n);
            pos += n;
            first = false;
        }
    }

    static byte[] pat() {
        return new byte[]{0, 0x00, (byte) 0xb0, 0x0d, 0, 1, (byte) 0xc1, 0, 0, 0, 1,
                (byte) (0xe0 | (PMT_PID >> 8)), (byte) (PMT_PID & 0xff), 0, 0, 0, 0};
    }

    static byte[] pmt(int videoType) {
        return new byte[]{0, 0x02, (byte) 0xb0, 0x17, 0, 1, (byte) 0xc1, 0, 0,
                (byte) (0xe0 | (VIDEO_PID >> 8)), (byte) (VIDEO_PID & 0xff), (byte) 0xf0, 0,
                (byte) videoType, (byte) (0xe0 | (VIDEO_PID >> 8)), (byte) (VIDEO_PID & 0xff), (byte) 0xf0, 0,
                0x0f, (byte) (0xe0 | (AUDIO_PID >> 8)), (byte) (AUDIO_PID & 0xff), (byte) 0xf0, 0, 0, 0, 0, 0};
    }

    /** A PES packet with PTS (and DTS for video) in 90 kHz ticks. */
    static byte[] pes(int streamId, long pts, byte[] es) {
        boolean video = streamId == 0xe0;
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0);
        p.write(0);
        p.write(1);
        p.write(streamId);
        int len = video ? 0 : 3 + 5 + es.length;
        p.write(len >> 8);
        p.write(len & 0xff);
        p.write(0x80);
        p.write(video ? 0xc0 : 0x80);
        p.write(video ? 10 : 5);
        writePts(p, video ? 3 : 2, pts);
        if (video) {
            writePts(p, 1, pts);
        }
        p.write(es, 0, es.length);
        return p.toByteArray();
    }

    private static void writePts(ByteArrayOutputStream p, int prefix, long pts) {
        p.write((int) ((prefix << 4) | ((pts >> 29) & 0x0e) | 1));
        p.write((int) ((pts >> 22) & 0xff));
        p.write((int) (((pts >> 14) & 0xfe) | 1));
        p.write((int) ((pts >> 7) & 0xff));
        p.write((int) (((pts << 1) & 0xfe) | 1));
    }

    /**
     * A TS stream of the given length in seconds: PAT and PMT, then per 40 ms one video frame
     * (a key frame each second) and two ADTS frames.
     */
    public static byte[] stream(boolean hevc, int seconds) {
        return stream(hevc, seconds, 90000);
    }

    /** The same, with the first frame at the given PTS: successive chunks of one stream. */
    public static byte[] stream(boolean hevc, int seconds, long start) {
        return stream(hevc, seconds, start, 0);
    }

    /** The same, each video frame carrying pad more slice bytes (a higher bit rate). */
    public static byte[] stream(boolean hevc, int seconds, long start, int pad) {
        return stream(hevc, seconds, start, pad, 0);
    }

    /** The same, with the first key frame firstKey frames in (a stream cut inside a GOP). */
    public static byte[] stream(boolean hevc, int seconds, long start, int pad, int firstKey) {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        int[] ccPat = {0}, ccPmt = {0}, ccV = {0}, ccA = {0};
        packets(ts, 0, pat(), ccPat);
        packets(ts, PMT_PID, pmt(hevc ? 36 : 27), ccPmt);
        for (int f = 0; f < seconds * 25; f++) {
            long pts = start + f * 3600L;
            byte[] au = f >= firstKey && (f - firstKey) % 25 == 0 ? keyFrame(hevc) : frame(hevc);
            byte[] padded = java.util.Arrays.copyOf(au, au.length + pad);
            java.util.Arrays.fill(padded, au.length, padded.length, (byte) 0x55);
            packets(ts, VIDEO_PID, pes(0xe0, pts, padded), ccV);
            byte[] aac = adtsFrame();
            byte[] two = new byte[aac.length * 2];
            System.arraycopy(aac, 0, two, 0, aac.length);
            System.arraycopy(aac, 0, two, aac.length, aac.length);
            packets(ts, AUDIO_PID, pes(0xc0, pts, two), ccA);
        }
        return ts.toByteArray();
    }
}
