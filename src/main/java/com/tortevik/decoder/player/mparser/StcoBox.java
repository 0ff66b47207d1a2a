package com.tortevik.decoder.player.mparser;

import static com.tortevik.decoder.player.mparser.Tool.bytesToInt;

/**
* @ClassName: StcoBox
* @Description: This box contains the chunk offsets of this track
*/
public class StcoBox extends BaseBox {

    @Override
    public int parseAttrs(PData pData) {
        int iParsePos = pData.offset;
        //uint8
        pData.offset += 1;
        //uint24
        pData.offset += 3;
        int iEntrySize = bytesToInt(pData, 4);
        iEntrySize = Math.min(iEntrySize, (pData.data.length - pData.offset) / 4);

        for(int i = 0; i < iEntrySize; i ++){
            int iChunkOffset = bytesToInt(pData, 4);
            stcoBoxList.add(iChunkOffset);
        }
        return pData.offset - iParsePos;
    }

}
