/*
 * Steps over the fixed-length movie header body by adding each field width to the PData offset, in
 * the order the fields appear. It then returns how many bytes it moved.
 */
package com.tortevik.decoder.player.mparser;

/**
* @ClassName: MvhdBox
* @Description:
*/
public class MvhdBox extends BaseBox {
    /**
     * Widths are in bytes and listed in on-disk order; changing one shifts every later field and
     * the returned length.
     */
    private static final int MVHD_VERSION_SIZE     = 1;
    private static final int MVHD_FLAGS_SIZE       = 3;
    private static final int MVHD_CREATETIME_SIZE  = 4;
    private static final int MVHD_MODIFYTIME_SIZE  = 4;
    private static final int MVHD_TIMESCALE_SIZE   = 4;
    private static final int MVHD_DURATION_SIZE    = 4;
    private static final int MVHD_RATE_SIZE        = 4;
    private static final int MVHD_VOLUME_SIZE      = 2;
    private static final int MVHD_RESERVED_SIZE    = 10;
    private static final int MVHD_MATRIX_SIZE      = 36;
    private static final int MVHD_PREDEFINED_SIZE  = 24;
    private static final int MVHD_NEXTTRACKID_SIZE = 4;

    public int    m_iVersion;
    public int    m_iFlags;
    public int    m_iCreateTime;
    public int    m_iModifyTime;
    public int    m_iTimeScale;
    public int    m_iDuration;
    public double m_dRate;
    public double m_dVolume;
    public String m_strReserved;
    public String m_strMatrix;
    public String m_strPreDefined;
    public int    m_iNextTrackID;

    @Override
    public int parseAttrs(PData pData){
        // This is the offset before skipping; the difference at the end gives 100 for this layout:
        // 1+3+4+4+4+4+4+2+10+36+24+4.
        int iParsePos = pData.offset;

        // The offset is advanced without any check against the length of pData.data. If the box is
        // shorter than 100 bytes, a later read through Tool.bytesToInt at the new offset throws an
        // index exception.
        pData.offset += MVHD_VERSION_SIZE;
        pData.offset += MVHD_FLAGS_SIZE;
        pData.offset += MVHD_CREATETIME_SIZE;
        pData.offset += MVHD_MODIFYTIME_SIZE;
        pData.offset += MVHD_TIMESCALE_SIZE;
        pData.offset += MVHD_DURATION_SIZE;
        pData.offset += MVHD_RATE_SIZE;
        pData.offset += MVHD_VOLUME_SIZE;
        pData.offset += MVHD_RESERVED_SIZE;
        pData.offset += MVHD_MATRIX_SIZE;
        pData.offset += MVHD_PREDEFINED_SIZE;
        pData.offset += MVHD_NEXTTRACKID_SIZE;

        return pData.offset - iParsePos;
    }
}
