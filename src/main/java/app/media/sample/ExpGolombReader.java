/*
 * Reads fixed-width fields and Exp-Golomb codes from a byte array, most significant bit first,
 * starting at bit 0. limit, in bytes, stops the leading-zero scans, and bits past the array read
 * as 0.
 */
package app.media.sample;

/**
 * A helper class to parse exponential Golomb-coded bitstream
 */
public class ExpGolombReader {
    private byte[] data;
    private int bitPos;
    private int limit;

    ExpGolombReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    private int bitAt(int pos) {
        if (pos < 0 || pos / 8 >= data.length)
            return 0;
        return (data[pos / 8] >> (7 - (pos % 8))) & 1;
    }

    int readUnsignedExpGolomb() {
        // count the leading zeros
        int bits = 0;
        while (bitPos < limit * 8 && bitAt(bitPos) == 0) {
            bits++;
            bitPos++;
        }

        // the first one bit
        bitPos++;

        // read the following 'bits' bits as part of codeNum
        long codeNum = 0;
        for (int i = 0 ; i < bits ; i++) {
            codeNum <<= 1;
            if (bitAt(bitPos) != 0)
                codeNum++;
            bitPos++;
        }
        // A prefix of n zeros with suffix s gives s + 2^n - 1; e.g. 010 gives 0 + 2 - 1 = 1.
        return (int)(codeNum + (1 << bits) - 1);
    }

    int readBits(int n) {
        int value = 0;
        for (int i = 0 ; i < n ; i++) {
            value <<= 1;
            if (bitAt(bitPos) != 0)
                value++;
            bitPos++;
        }
        return value;
    }

    void skipExpGolomb() {
        int bits = 0;
        while (bitPos < limit * 8 && bitAt(bitPos) == 0) {
            bits++;
            bitPos++;
        }
        bitPos = bitPos + 1 + bits;
    }

    // u(n)
    void skipBits(int n) {
        bitPos += n;
    }

    /**
     * Signed and unsigned codes share one codeword shape, so an se(v) field is skipped the same
     * way as a ue(v) field.
     */
    void skipSyntaxElement() {
        skipExpGolomb();
    }
}
