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
        int i = readCursor.position;
        readCursor.position += 1;
        readCursor.position += 1;
        readCursor.position += 11;
        readCursor.position += 2;
        readCursor.position += 4;
        readCursor.position += 3;
        int parseInt = parseInt(readCursor, 1);
        for (int i2 = 0; i2 < parseInt; i2++) {
            NalUnit nalUnit = new NalUnit();
            nalUnit.NAL_unit_type = parseInt(readCursor, 1) & 63;
            nalUnit.numNalus = parseInt(readCursor, 2);
            for (int i3 = 0; i3 < nalUnit.numNalus; i3++) {
                NaluData naluData = new NaluData();
                int parseInt2 = parseInt(readCursor, 2);
                naluData.len = parseInt2;
                byte[] bArr = new byte[parseInt2];
                naluData.data = bArr;
                readBytes(readCursor, bArr, parseInt2);
                nalUnit.naluData.add(naluData);
                this.parameterSets.add(naluData.data);
            }
        }
        return readCursor.position - i;
    }
}
