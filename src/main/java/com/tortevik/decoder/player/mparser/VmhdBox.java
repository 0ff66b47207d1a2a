/*
 * Skips the video media header body by advancing the PData offset over fixed fields, 1+3+4+4 = 12
 * bytes, and returns 12 without reading data.
 */
package com.tortevik.decoder.player.mparser;

/**
* @ClassName: VmhdBox
* @Description:
*/
public class VmhdBox extends BaseBox {
    private static final int VMHD_VERSION_SIZE      = 1;
    private static final int VMHD_FLAGS_SIZE        = 3;
    private static final int VMHD_GRAPHICSMODE_SIZE = 4;
    private static final int VMHD_OPCOLOR_SIZE      = 4;

    @Override
    public int parseAttrs(PData pData){
        // The start is kept so the returned value is the distance the offset moved.
        int iParsePos = pData.offset;
        pData.offset += VMHD_VERSION_SIZE;
        pData.offset += VMHD_FLAGS_SIZE;
        pData.offset += VMHD_GRAPHICSMODE_SIZE;
        pData.offset += VMHD_OPCOLOR_SIZE;

        return pData.offset - iParsePos;
    }
}
