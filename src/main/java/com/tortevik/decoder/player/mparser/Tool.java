package com.tortevik.decoder.player.mparser;

/**
 * @ClassName: Tool
 * @Description: The utility tool for parsing
 */
public final class Tool {
    /**
     * Reads iSize bytes as a big-endian int and advances the offset past them.
     */
    public static int bytesToInt(PData pData, int iSize){
        int iRet     = 0;
        int iMoveBit = 0;
        for ( int i = iSize - 1; i >= 0; i -- ){
            iRet += (pData.data[pData.offset + i] & 0xFF) << (iMoveBit * 8);
            iMoveBit++;
        }
        pData.offset += iSize;
        return iRet;
    }

    public static String bytesToStr(PData pData, int iSize){
        String strValue  = new String(pData.data, pData.offset, iSize); 
        pData.offset += iSize;
        
        return strValue;
    }
}
