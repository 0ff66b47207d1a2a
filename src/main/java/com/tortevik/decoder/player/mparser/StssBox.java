package com.tortevik.decoder.player.mparser;

import static com.tortevik.decoder.player.mparser.Tool.bytesToInt;

/**
* @ClassName: StssBox
* @Description: Sync sample box: the sync sample box contains a table of those samples
*               that are I frame samples that is syncrhonization points.
*/
public class StssBox extends BaseBox {
    
    private static final int STSS_VERSION_SIZE       = 1;
    private static final int STSS_FLAG_SIZE          = 3;
    private static final int STSS_ENTRYCOUNT_SIZE    = 4;
    private static final int STSS_SAMPLENUM_SIZE     = 4;

    @Override
    public int parseAttrs(PData pData){
        int iParsePos = pData.offset;
        pData.offset += STSS_VERSION_SIZE;
        pData.offset += STSS_FLAG_SIZE;

        int iEntryCount  = bytesToInt(pData, STSS_ENTRYCOUNT_SIZE);
        iEntryCount = Math.min(iEntryCount, (pData.data.length - pData.offset) / STSS_SAMPLENUM_SIZE);
        for(int i = 0; i < iEntryCount; i ++){
            int iEntry = bytesToInt(pData, STSS_SAMPLENUM_SIZE);
            stssBoxList.add(iEntry);
        }
        return pData.offset - iParsePos;
    }
}
