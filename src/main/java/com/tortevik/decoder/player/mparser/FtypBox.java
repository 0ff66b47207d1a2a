/*
 * Skips the ftyp body without storing brands and returns the count of bytes skipped.
 */
package com.tortevik.decoder.player.mparser;

/*
Box Type: ‘ftyp’
Container: File
Mandatory: Yes
Quantity: Exactly one
*/
public class FtypBox extends BaseBox {
	
	private final static int FTYP_MAJORBRAND_SIZE       =4;   //4
	private final static int FTYP_MINORVERSION_SIZE     =4;   //4
	private final static int FTYP_COMPBRAND_SIZE        =4;   //4

	FtypBox() {}

	@Override
	public int parseAttrs(PData data) {
		int boxSizePos = data.offset;
		data.offset += FTYP_MAJORBRAND_SIZE + FTYP_MINORVERSION_SIZE;
		
		int ftypcompbrandCnt = (m_iBoxSize - BOX_HEADER_SIZE - FTYP_MAJORBRAND_SIZE - FTYP_MINORVERSION_SIZE);
        // Steps four bytes per brand until the count is covered. For example, a count of 6 makes i
        // take 0 and 4, so 8 bytes are skipped.
        for (int i = 0; i < ftypcompbrandCnt; i += FTYP_COMPBRAND_SIZE) {
            data.offset += FTYP_COMPBRAND_SIZE;
        }
        
		return data.offset - boxSizePos;
	}

}
