package com.tortevik.decoder.player.mparser;

import static com.tortevik.decoder.player.mparser.Tool.bytesToInt;

/**
* @ClassName: StszBox
* @Description: This box contains the sample count and a table giving the size in bytes of each sample. This allows the media data itself to be unframed.
*               The total number of samples in the media is always indicated in the sample count.
*/
public class StszBox extends BaseBox {

    private static final int  STSZ_VERSION_SIZE       = 1;
    private static final int  STSZ_Flag_SIZE          = 3;
    private static final int  STSZ_SAMPLESIZE_SIZE    = 4;
    private static final int  STSZ_SAMPLECOUNT_SIZE   = 4;
    private static final int  STSZ_VECSAMPLESIZE_SIZE = 4;

    @Override
    public int parseAttrs(PData pData){
        int iParsePos = pData.offset;
        pData.offset += STSZ_VERSION_SIZE;
        pData.offset += STSZ_Flag_SIZE;
        //sample有效实体长度
        int iSampleSize = bytesToInt(pData, STSZ_SAMPLESIZE_SIZE);
        //sample的数量
        //这个值如果是0，则下面不解析
        int iSampleCount  = bytesToInt(pData, STSZ_SAMPLECOUNT_SIZE);
        if (iSampleSize != 0) {
            for (int i = 0; i < iSampleCount; i ++) {
                stszBoxList.add(iSampleSize);
            }
            return pData.offset - iParsePos;
        }
        iSampleCount = Math.min(iSampleCount, (pData.data.length - pData.offset) / STSZ_VECSAMPLESIZE_SIZE);
        for(int i = 0; i < iSampleCount; i ++){
            int iEntry = bytesToInt(pData, STSZ_VECSAMPLESIZE_SIZE);
            stszBoxList.add(iEntry);
        }
        return pData.offset - iParsePos;
    }
}
