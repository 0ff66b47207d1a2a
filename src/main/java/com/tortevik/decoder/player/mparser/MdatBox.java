/*
 * Skips the mdat payload using the box size minus the header; a remainder of zero or less skips
 * nothing.
 */
package com.tortevik.decoder.player.mparser;

public class MdatBox extends BaseBox {

    @Override
    public int parseAttrs(PData data) {
        int boxStartPos = data.offset;
        int leftSkipSize = m_iBoxSize - BOX_HEADER_SIZE;
        if (leftSkipSize > 0) {
            data.offset += leftSkipSize;
        }
        return data.offset - boxStartPos;
    }
}
