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
        int i = readCursor.position;
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        this.configurationVersion = parseInt(readCursor, 1);
        parseInt(readCursor, 1);
        parseInt(readCursor, 1);
        parseInt(readCursor, 1);
        readBits(readCursor, 6, 2);
        int readBits = readBits(readCursor, 3, 5);
        for (int i2 = 0; i2 < readBits; i2++) {
            int parseInt2 = parseInt(readCursor, 2);
            BaseBox.Parameter parameter = new BaseBox.Parameter();
            parameter.iSize = parseInt2;
            parameter.pPData = readCursor;
            arrayList.add(parameter);
            byte[] bArr = new byte[parseInt2];
            readBytes(readCursor, bArr, parseInt2);
            this.parameterSets.add(bArr);
        }
        int parseInt3 = parseInt(readCursor, 1);
        for (int i3 = 0; i3 < parseInt3; i3++) {
            int parseInt4 = parseInt(readCursor, 2);
            BaseBox.Parameter parameter2 = new BaseBox.Parameter();
            parameter2.iSize = parseInt4;
            parameter2.pPData = readCursor;
            arrayList2.add(parameter2);
            byte[] bArr2 = new byte[parseInt4];
            readBytes(readCursor, bArr2, parseInt4);
            this.parameterSets.add(bArr2);
        }
        return readCursor.position - i;
    }
}
