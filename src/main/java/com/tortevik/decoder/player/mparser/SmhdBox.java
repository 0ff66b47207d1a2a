/*
 * Skips the sound media header body, four fields totalling 8 bytes (1+3+2+2), by moving the PData
 * offset; it returns that count and reads nothing.
 */
package com.tortevik.decoder.player.mparser;

/**
* @ClassName: SmhdBox
* @Description:
*/
public class SmhdBox extends BaseBox {
	private static final int SMHD_VERSION_SIZE = 1;
	private static final int SMHD_FLAGS_SIZE = 3;
	private static final int SMHD_BALANCE_SIZE = 2;
	// Must be 0
	private static final int SMHD_RESERVED_SIZE = 2;

	@Override
	public int parseAttrs(PData pData){
		int iParsePos = pData.offset;
		pData.offset += SMHD_VERSION_SIZE;
		pData.offset += SMHD_FLAGS_SIZE;
		pData.offset += SMHD_BALANCE_SIZE;
		pData.offset += SMHD_RESERVED_SIZE;

		return pData.offset - iParsePos;
	}

}
