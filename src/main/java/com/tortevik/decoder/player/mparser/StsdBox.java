package com.tortevik.decoder.player.mparser;

import static com.tortevik.decoder.player.mparser.Tool.bytesToInt;

/**
* @ClassName: StsdBox
* @Description: Sample description box; only its header is parsed here.
*/
public class StsdBox extends BaseBox {

    private static final int  STSD_VERSION_SIZE      = 1;
    private static final int  STSD_FLAGS_SIZE        = 3;
    private static final int  STSD_ENTRYCOUNT_SIZE   = 4;

    @Override
    public int parseAttrs(PData pData){
        int iParsePos = pData.offset;
        pData.offset += STSD_VERSION_SIZE;
        pData.offset += STSD_FLAGS_SIZE;

        // entry count, read only to advance the offset
        bytesToInt(pData, STSD_ENTRYCOUNT_SIZE);

        return pData.offset - iParsePos;
    }
}
