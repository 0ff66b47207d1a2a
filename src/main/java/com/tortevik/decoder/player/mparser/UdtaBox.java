package com.tortevik.decoder.player.mparser;

/**
* @ClassName: UdtaBox
* @Description: User data box; its content is skipped.
*/
public class UdtaBox extends BaseBox {
    @Override
    public int parseAttrs(PData pData){
        int iParsePos = pData.offset;
        // skip the payload: box size minus the 8-byte header
        pData.offset += this.m_iBoxSize - 8;
        return pData.offset - iParsePos;
    }
}
