package com.norvabex.qtp.tparser;

/**
 * The fixed TS tables FlvRemuxer writes before each PMT: an SDT (one service, program 1) and a
 * PAT that points program 1 at PMT pid 0x1000.
 */
public final class ContentCallback {
    public static final byte[] sdtPacket = packet(0x11, new byte[]{
            0x42, (byte) 0xF0, 0x11, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
            0x00, 0x01, (byte) 0xFF,
            0x00, 0x01, (byte) 0xFC, (byte) 0x80, 0x00});
    public static final byte[] patPacket = packet(0x00, new byte[]{
            0x00, (byte) 0xB0, 0x0D, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
            0x00, 0x01, (byte) 0xF0, 0x00});

    /**
     * One TS packet with the section (without its CRC) on the given pid, CRC appended, rest 0xFF.
     */
    private static byte[] packet(int pid, byte[] section) {
        byte[] ts = new byte[188];
        java.util.Arrays.fill(ts, (byte) 0xFF);
        ts[0] = 0x47;
        ts[1] = (byte) (0x40 | (pid >> 8));
        ts[2] = (byte) pid;
        ts[3] = 0x10;
        ts[4] = 0x00;
        System.arraycopy(section, 0, ts, 5, section.length);
        long crc = TsCrc.calculate(ts, 5, section.length);
        int at = 5 + section.length;
        ts[at] = (byte) (crc >> 24);
        ts[at + 1] = (byte) (crc >> 16);
        ts[at + 2] = (byte) (crc >> 8);
        ts[at + 3] = (byte) crc;
        return ts;
    }
}
