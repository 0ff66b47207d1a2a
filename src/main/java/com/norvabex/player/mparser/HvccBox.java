/*
 * Skips the 22-byte fixed part of an hvcC record, then walks its arrays of NAL units. The bytes of
 * each unit are appended, in file order, to the inherited parameterSets list.
 */
package com.norvabex.player.mparser;

import java.util.ArrayList;
import java.util.List;

public class HvccBox extends BaseBox {

    class NaluData {
        byte[] data;
        int len;

        NaluData() {
        }
    }

    class NalUnit {
        int NAL_unit_type;
        List<NaluData> naluData;
        int numNalus;

        NalUnit() {
            this.naluData = new ArrayList();
        }
    }

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        readCursor.position += 1;
        readCursor.position += 1;
        readCursor.position += 11;
        readCursor.position += 2;
        readCursor.position += 4;
        readCursor.position += 3;
        int arrayCount = parseInt(readCursor, 1);
        for (int i = 0; i < arrayCount; i++) {
            NalUnit nalUnit = new NalUnit();
            // The type is the low six bits of the byte, so 0xA0 gives 32.
            nalUnit.NAL_unit_type = parseInt(readCursor, 1) & 63;
            nalUnit.numNalus = parseInt(readCursor, 2);
            for (int j = 0; j < nalUnit.numNalus; j++) {
                NaluData naluData = new NaluData();
                // Each unit is a 2-byte length followed by that many bytes; a numNalus of zero
                // adds nothing for that array.
                int naluLength = parseInt(readCursor, 2);
                naluData.len = naluLength;
                byte[] nalu = new byte[naluLength];
                naluData.data = nalu;
                readBytes(readCursor, nalu, naluLength);
                nalUnit.naluData.add(naluData);
                this.parameterSets.add(naluData.data);
            }
        }
        return readCursor.position - start;
    }
}
