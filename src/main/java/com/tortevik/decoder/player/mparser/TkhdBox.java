/*
 * Skips the track header body by adding each fixed field width to the PData offset in file order.
 * It returns the bytes passed, letting the caller resume at the following data.
 */
package com.tortevik.decoder.player.mparser;

/**
* @ClassName: TkhdBox
* @Description:
*/
public class TkhdBox extends BaseBox {
    /**
     * Sizes are in bytes and in on-disk order; the total is 84: 1+3+4+4+4+4+4+8+2+2+2+2+36+4+4.
     */
    private static final int  TKHD_VERSION_SIZE      = 1;
    private static final int  TKHD_FLAGS_SIZE        = 3;
    private static final int  TKHD_CREATETIME_SIZE   = 4;
    private static final int  TKHD_MODIFYTIME_SIZE   = 4;
    private static final int  TKHD_TRACKID_SIZE      = 4;
    private static final int  TKHD_RESERVED1_SIZE    = 4;
    private static final int  TKHD_DURATION_SIZE     = 4;
    private static final int  TKHD_RESERVED2_SIZE    = 8;
    private static final int  TKHD_LAYER_SIZE        = 2;
    private static final int  TKHD_ALTERGROUP_SIZE   = 2;
    private static final int  TKHD_VOLUME_SIZE       = 2;
    private static final int  TKHD_RESERVED3_SIZE    = 2;
    private static final int  TKHD_MATRIX_SIZE       = 36;
    private static final int  TKHD_WIDTH_SIZE        = 4;
    private static final int  TKHD_HEIGHT_SIZE       = 4;

    public int    m_iVersion;
    public int    m_iFlags;
    public int    m_iCreateTime;
    public int    m_iModifyTime;
    public int    m_iTrackID;
    public String m_strReserved1;
    public int    m_iDuration;
    public String m_strReserved2;
    public int    m_iLayer;
    public int    m_iAlterGroup;
    public double m_dVolume;
    public String m_strReserved3;
    public String m_strMatrix;
    public double m_dWidth;
    public double m_dHeight;

    @Override
    public int parseAttrs(PData pData){
        // This is the saved start position; subtracting it at the end turns the separate skips
        // into one byte count, 84 for this layout.
        int iParsePos = pData.offset;
        // No bytes are fetched, so a box shorter than 84 bytes still moves the offset by the full
        // amount, possibly past the end of pData.data.
        pData.offset += TKHD_VERSION_SIZE;
        pData.offset += TKHD_FLAGS_SIZE;
        pData.offset += TKHD_CREATETIME_SIZE;
        pData.offset += TKHD_MODIFYTIME_SIZE;
        pData.offset += TKHD_TRACKID_SIZE;
        pData.offset += TKHD_RESERVED1_SIZE;
        pData.offset += TKHD_DURATION_SIZE;
        pData.offset += TKHD_RESERVED2_SIZE;
        pData.offset += TKHD_LAYER_SIZE;
        pData.offset += TKHD_ALTERGROUP_SIZE;
        pData.offset += TKHD_VOLUME_SIZE;
        pData.offset += TKHD_RESERVED3_SIZE;
        pData.offset += TKHD_MATRIX_SIZE;
        pData.offset += TKHD_WIDTH_SIZE;
        pData.offset += TKHD_HEIGHT_SIZE;

        // The return value depends only on the constants and never on the input bytes, so every
        // track header counts as 84 bytes.
        return pData.offset - iParsePos;
    }
}
