package com.tortevik.decoder.qtp.tparser;

/**
 * Fixed TS packets that a remuxed stream starts with: the SDT naming the service, and the PAT
 * pointing program 1 at the PMT on PID 0x1000.
 */
public final class TSArrays {
    public static final byte[] SDT_DATA = sdt();
    public static final byte[] PAT_DATA = pat();

    private TSArrays() {
    }

    private static byte[] packet(int pid) {
        byte[] p = new byte[188];
        java.util.Arrays.fill(p, (byte) 0xFF);
        p[0] = 0x47;
        p[1] = (byte) (0x40 | ((pid >> 8) & 0x1F));
        p[2] = (byte) (pid & 0xFF);
        p[3] = 0x10;
        p[4] = 0x00;
        return p;
    }

    private static void crc(byte[] p, int end) {
        int crc = CRC32.calc(p, 5, end - 5);
        p[end] = (byte) (crc >> 24);
        p[end + 1] = (byte) (crc >> 16);
        p[end + 2] = (byte) (crc >> 8);
        p[end + 3] = (byte) crc;
    }

    private static byte[] pat() {
        byte[] p = packet(0x0000);
        byte[] section = {0x00, (byte) 0xB0, 0x0D, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                0x00, 0x01, (byte) 0xF0, 0x00};
        System.arraycopy(section, 0, p, 5, section.length);
        crc(p, 5 + section.length);
        return p;
    }

    private static byte[] sdt() {
        byte[] p = packet(0x0011);
        byte[] provider = "Cooper".getBytes();
        byte[] service = "Service01".getBytes();
        int descLen = 3 + provider.length + service.length;
        int sectionLength = 8 + 5 + 2 + descLen + 4;
        int i = 5;
        p[i++] = 0x42;
        p[i++] = (byte) (0xF0 | (sectionLength >> 8));
        p[i++] = (byte) sectionLength;
        p[i++] = 0x00;
        p[i++] = 0x01; // transport_stream_id
        p[i++] = (byte) 0xC1;
        p[i++] = 0x00;
        p[i++] = 0x00;
        p[i++] = (byte) 0xFF;
        p[i++] = 0x01; // original_network_id
        p[i++] = (byte) 0xFF;
        p[i++] = 0x00;
        p[i++] = 0x01; // service_id
        p[i++] = (byte) 0xFC;
        p[i++] = (byte) (0x80 | ((descLen + 2) >> 8));
        p[i++] = (byte) (descLen + 2);
        p[i++] = 0x48; // service_descriptor
        p[i++] = (byte) descLen;
        p[i++] = 0x01; // digital television
        p[i++] = (byte) provider.length;
        System.arraycopy(provider, 0, p, i, provider.length);
        i += provider.length;
        p[i++] = (byte) service.length;
        System.arraycopy(service, 0, p, i, service.length);
        i += service.length;
        crc(p, i);
        return p;
    }
}
