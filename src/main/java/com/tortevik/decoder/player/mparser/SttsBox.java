package com.tortevik.decoder.player.mparser;

import static com.tortevik.decoder.player.mparser.Tool.bytesToInt;

/**
* @ClassName: SttsBox
* @Description: This box contains a compact version of a table that allows indexing from time to sample number.
*               Other tables give sample sizes and pointers, from the sample number.
*/
public class SttsBox extends BaseBox {
    
    private static final int STTS_VERSION_SIZE          = 1;
    private static final int STTS_FLAG_SIZE             = 3;
    private static final int STTS_ENTRYCOUNT_SIZE       = 4;
    private static final int STTS_SAMPLECOUNT_SIZE      = 4;
    private static final int STTS_SAMPLEDELTA_SIZE      = 4;

    @Override
    public int parseAttrs(PData pData){
        int iParsePos = pData.offset;
        pData.offset += STTS_VERSION_SIZE;
        pData.offset += STTS_FLAG_SIZE;
        int iEntryCount  = bytesToInt(pData, STTS_ENTRYCOUNT_SIZE);
        iEntryCount = Math.min(iEntryCount, (pData.data.length - pData.offset)
                / (STTS_SAMPLECOUNT_SIZE + STTS_SAMPLEDELTA_SIZE));

        for(int i = 0; i < iEntryCount; i ++){
            SampleData sampleDataTemp  = new SampleData();
            sampleDataTemp.iSampleCount = bytesToInt(pData, STTS_SAMPLECOUNT_SIZE);
            sampleDataTemp.iSampleDelta = bytesToInt(pData, STTS_SAMPLEDELTA_SIZE);
            sttsBoxList.add(sampleDataTemp);
            if(0 == sampleDelta ){
            	
            	sampleDelta = sampleDataTemp.iSampleDelta;
            }
        }
        
        return pData.offset - iParsePos;
    }
}
