package com.tortevik.decoder.player.mparser;

import static com.tortevik.decoder.player.mparser.Tool.bytesToInt;

/**
* @ClassName: StscBox
* @Description: This box contains a table that maps the samples to the chunks in which they are contained,
*               by specifying the index of the first sample in each chunk.
*/
public class StscBox extends BaseBox {

    private static final int  STSC_VERSION_SIZE         = 1;
    private static final int  STSC_FLAG_SIZE            = 3;
    private static final int  STSC_ENTRYCOUNT_SIZE      = 4;
    private static final int  STSC_FIRSTCHUNK_SIZE      = 4;
    private static final int  STSC_SAMPPERCHUNK_SIZE    = 4;
    private static final int  STSC_SAMPDESINDEX_SIZE    = 4;

    @Override
    public int parseAttrs(PData pData){
        int iParsePos = pData.offset;
        pData.offset += STSC_VERSION_SIZE;
        pData.offset += STSC_FLAG_SIZE;
        int iEntryCount  = bytesToInt(pData, STSC_ENTRYCOUNT_SIZE);
        iEntryCount = Math.min(iEntryCount, (pData.data.length - pData.offset)
                / (STSC_FIRSTCHUNK_SIZE + STSC_SAMPPERCHUNK_SIZE + STSC_SAMPDESINDEX_SIZE));
        
        for(int i = 0; i < iEntryCount; i ++){
        	StscData stscDataTemp = new StscData();
            stscDataTemp.iFirstChunk    = bytesToInt(pData, STSC_FIRSTCHUNK_SIZE);
            stscDataTemp.iSampPerChunk  = bytesToInt(pData, STSC_SAMPPERCHUNK_SIZE);
            stscDataTemp.iSampDesIndex  = bytesToInt(pData, STSC_SAMPDESINDEX_SIZE);
            stscBoxList.add(stscDataTemp);
        }
        return pData.offset - iParsePos;
    }
}
