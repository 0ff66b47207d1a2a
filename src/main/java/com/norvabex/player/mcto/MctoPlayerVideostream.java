/*
 * Describes one video stream by bitstream, HDR type, frame rate and an extension string. equals
 * and hashCode compare only the first three fields, so streams can be compared or used as hash
 * keys by those values alone. valueOf overwrites all four fields in place from another instance.
 */
package com.norvabex.player.mcto;

import android.os.Build;

import java.util.Objects;

public class MctoPlayerVideostream {
    public int bitstream;

    public int hdr_type;

    // 帧率，默认是25
    public int frame_rate = 25;

    public String extend_info;

    public MctoPlayerVideostream() {
        bitstream = 0;
        hdr_type = -1;
        frame_rate = 25;
        extend_info = "";
    }

    /**
     * frame_rate is not assigned here, so it keeps its initializer value of 25.
     */
    public MctoPlayerVideostream(int bitstream, int hdr_type, String extend_info) {
        this.bitstream = bitstream;
        this.hdr_type = hdr_type;
        this.extend_info = extend_info;
    }

    public MctoPlayerVideostream(int bitstream, int hdr_type, int frame_rate, String extend_info) {
        this.bitstream = bitstream;
        this.hdr_type = hdr_type;
        this.frame_rate = frame_rate;
        this.extend_info = extend_info;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also returns false when obj is null.
        if (!(obj instanceof MctoPlayerVideostream)) {
            return false;
        }

        MctoPlayerVideostream mctoPlayerVideostream = (MctoPlayerVideostream) obj;
        // extend_info is left out on purpose, so two streams that differ only in extend_info
        // compare equal.
        if (bitstream != mctoPlayerVideostream.bitstream || hdr_type != mctoPlayerVideostream.hdr_type
                || frame_rate != mctoPlayerVideostream.frame_rate) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash needs API 19. Both branches hash the same three fields equals compares,
        // which keeps the two consistent. The older fallback gives 0 whenever any factor is 0; a
        // default instance with bitstream 0 hashes to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(bitstream, hdr_type, frame_rate);
        } else {
            return (bitstream * hdr_type * frame_rate);
        }
    }

    public void valueOf(MctoPlayerVideostream mctoPlayerVideostream) {
        // A null argument leaves this object unchanged rather than throwing.
        if (mctoPlayerVideostream != null) {
            bitstream = mctoPlayerVideostream.bitstream;
            frame_rate = mctoPlayerVideostream.frame_rate;
            hdr_type = mctoPlayerVideostream.hdr_type;
            extend_info = mctoPlayerVideostream.extend_info;
        }
    }
}
