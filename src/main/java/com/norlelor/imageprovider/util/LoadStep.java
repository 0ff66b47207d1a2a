package com.norlelor.imageprovider.util;

/**
 * The steps of one image load that PerfTracker times.
 */
public enum LoadStep {
    DOWNLOAD_BEGIN, ESTABLISH_CONNECT_BEGIN, ESTABLISH_CONNECT_END, READ_DATAGRAM_BEGIN,
    READ_DATAGRAM_END, DOWNLOAD_END, DECODE_BEGIN, DECODE_END, WRITE_DISK_BEGIN, WRITE_DISK_END
}
