/*
 * Skips the four-byte version and flags header (1+3) of this box by advancing the PData offset,
 * and returns 4 as the bytes consumed.
 */
package com.tortevik.decoder.player.mparser;

/**
* @ClassName: UrlBox
* @Description:
*/
public class UrlBox extends BaseBox {
    private static final int URL_VERSION_SIZE   = 1;
    private static final int URL_FLAGS_SIZE    = 3;

    @Override
    public int parseAttrs(PData pData){
        int iParsePos = pData.offset;

        pData.offset += URL_VERSION_SIZE;
        pData.offset += URL_FLAGS_SIZE;

        return pData.offset - iParsePos;
    }
}
