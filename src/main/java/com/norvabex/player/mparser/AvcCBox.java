/*
 * Reads an avcC configuration record and copies each SPS payload, then each PPS payload, in file
 * order into the inherited parameterSets list. Only configurationVersion is kept as a field; the
 * next three single bytes are read past.
 */
package com.norvabex.player.mparser;

import java.util.ArrayList;

public class AvcCBox extends BaseBox {
    private static final int COMPAT_SIZE = 1;
    private static final int LEVEL_SIZE = 1;
    private static final int PPS_COUNT_SIZE = 1;
    private static final int PPS_LENGTH_SIZE = 2;
    private static final int PROFILE_SIZE = 1;
    private static final int SPS_LENGTH_SIZE = 2;
    private static final int VERSION_SIZE = 1;
    public int configurationVersion;

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        ArrayList spsList = new ArrayList();
        ArrayList ppsList = new ArrayList();
        this.configurationVersion = parseInt(readCursor, 1);
        parseInt(readCursor, 1);
        parseInt(readCursor, 1);
        parseInt(readCursor, 1);
        // readBits(6, 2) yields the low two bits of this byte, and the value is not stored.
        readBits(readCursor, 6, 2);
        // The low five bits of the byte give the SPS count, so a byte of 0xE1 gives 1.
        int spsCount = readBits(readCursor, 3, 5);
        for (int i = 0; i < spsCount; i++) {
            // Each set is a 2-byte big-endian length followed by that many bytes, and readBytes
            // throws if that length runs past the data.
            int spsLength = parseInt(readCursor, 2);
            BaseBox.Parameter spsParameter = new BaseBox.Parameter();
            spsParameter.iSize = spsLength;
            spsParameter.pPData = readCursor;
            spsList.add(spsParameter);
            byte[] sps = new byte[spsLength];
            readBytes(readCursor, sps, spsLength);
            this.parameterSets.add(sps);
        }
        // The PPS count uses the whole byte, unlike the masked SPS count.
        int ppsCount = parseInt(readCursor, 1);
        for (int i = 0; i < ppsCount; i++) {
            int ppsLength = parseInt(readCursor, 2);
            BaseBox.Parameter ppsParameter = new BaseBox.Parameter();
            ppsParameter.iSize = ppsLength;
            ppsParameter.pPData = readCursor;
            ppsList.add(ppsParameter);
            byte[] pps = new byte[ppsLength];
            readBytes(readCursor, pps, ppsLength);
            this.parameterSets.add(pps);
        }
        return readCursor.position - start;
    }
}
