/*
 * Skips the fixed header of an audio sample entry by moving the shared PData offset without
 * reading any bytes. It returns how many bytes it stepped over, so the caller can continue from
 * the new position.
 */
package com.tortevik.decoder.player.mparser;

/**
* @ClassName: Mp4aBox
* @Description: Audio sample entry; the fixed-size fields are skipped.
*/
public class Mp4aBox extends BaseBox {
    private static final int MP4A_RESERVED1_SIZE    = 6;
    private static final int MP4A_DATAREFINDEX_SIZE = 2;
    private static final int MP4A_RESERVED2_SIZE    = 8;
    private static final int MP4A_CHANNELCOUNT_SIZE = 2;
    private static final int MP4A_SAMPLESIZE_SIZE   = 2;
    private static final int MP4A_PREDEFINED_SIZE   = 2;
    private static final int MP4A_RESERVED3_SIZE    = 2;
    private static final int MP4A_SAMPLERATE_SIZE   = 4;

    @Override
    public int parseAttrs(PData pData){
        // The start offset is kept so the return value is the distance moved, which is always 28
        // bytes here: 6+2+8+2+2+2+2+4.
        int iParsePos = pData.offset;

        pData.offset += MP4A_RESERVED1_SIZE;
        pData.offset += MP4A_DATAREFINDEX_SIZE;
        pData.offset += MP4A_RESERVED2_SIZE;
        pData.offset += MP4A_CHANNELCOUNT_SIZE;
        pData.offset += MP4A_SAMPLESIZE_SIZE;
        pData.offset += MP4A_PREDEFINED_SIZE;
        pData.offset += MP4A_RESERVED3_SIZE;
        pData.offset += MP4A_SAMPLERATE_SIZE;
       
        return pData.offset - iParsePos;
    }
}
