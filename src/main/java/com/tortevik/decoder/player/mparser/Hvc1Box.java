/*
 * Moves past the fixed fields of the hvc1 sample entry without storing any of them, and returns
 * the count skipped.
 */
package com.tortevik.decoder.player.mparser;

public class Hvc1Box extends BaseBox {
	//ISO 14496-15	
	
	private final static int HVC1_RESERVED1_SIZE      = 6;   //6		
	private final static int HVC1_DATAREFINDEX_SIZE   = 2;   //2
	private final static int HVC1_PREDEFINED1_SIZE    = 2;   //2
	private final static int HVC1_RESERVED2_SIZE      = 2;   //2
	private final static int HVC1_PREDEFINED2_SIZE    = 12;  //3*4
	private final static int HVC1_WIDTH_SIZE          = 2;   //2
	private final static int HVC1_HEIGHT_SIZE         = 2;   //2
	private final static int HVC1_HORRES_SIZE         = 4;   //4
	private final static int HVC1_VERRES_SIZE         = 4;   //4
	private final static int HVC1_RESERVED3_SIZE      = 4;   //4
	private final static int HVC1_FRAMECOUNT_SIZE     = 2;
	private final static int HVC1_COMPRESSNAME_SIZE   = 32;  //32
	private final static int HVC1_DEPTH_SIZE          = 2;   //2
	private final static int HVC1_PREDEFINED3_SIZE    = 2;   //2	

	@Override
	public int parseAttrs(PData data) {
		int boxSizePos = data.offset;
		// The fields add up to 78 bytes regardless of m_iBoxSize, so width and height are skipped
		// and never read. Any nested boxes after them are left unread here.
		data.offset += HVC1_RESERVED1_SIZE + 
					   HVC1_DATAREFINDEX_SIZE +
					   HVC1_PREDEFINED1_SIZE + 
					   HVC1_RESERVED2_SIZE +
					   HVC1_PREDEFINED2_SIZE + 
					   HVC1_WIDTH_SIZE + HVC1_HEIGHT_SIZE +
					   HVC1_HORRES_SIZE +
					   HVC1_VERRES_SIZE +
					   HVC1_RESERVED3_SIZE +
					   HVC1_FRAMECOUNT_SIZE + 
					   HVC1_COMPRESSNAME_SIZE + 
					   HVC1_DEPTH_SIZE +	
					   HVC1_PREDEFINED3_SIZE;
		
		return data.offset - boxSizePos;
	}
}
