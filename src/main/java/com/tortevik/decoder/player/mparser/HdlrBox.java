/*
 * Reads the four-byte handler type that tells the track's media kind, and skips the fixed fields
 * around it and any remaining name bytes.
 */
package com.tortevik.decoder.player.mparser;

public class HdlrBox extends BaseBox {
		
	public static final int HDLR_VERSION_SIZE          =1;  //1
	public static final int HDLR_FLAGS_SIZE            =3;  //3
	public static final int HDLR_PREDEFINED_SIZE       =4;  //4
	public static final int HDLR_HANDLERTYPE_SIZE      =4;  //4
	public static final int HDLR_RESERVED_SIZE        =12; //3*4

	private String m_strHandlerType; // MEDIA type such as video or audio
	
	@Override
	public String getHandlerType() {
		return m_strHandlerType;
	}
		
	@Override
	public int parseAttrs(PData data) {
		//parse flags
		int position = data.offset;	
		data.offset += (HDLR_VERSION_SIZE + HDLR_FLAGS_SIZE + HDLR_PREDEFINED_SIZE);
        
		// get the handler type and skip the rest
		m_strHandlerType = bytesToStr(data, HDLR_HANDLERTYPE_SIZE);
		data.offset += HDLR_RESERVED_SIZE;
        // This is what the box size still leaves after the header and the 24 fixed bytes read so
        // far. A box shorter than that makes it negative, and then nothing more is skipped.
        int opsize = m_iBoxSize - (data.offset - position + BOX_HEADER_SIZE);
        if (opsize > 0) {
            data.offset += opsize;
        }
        return data.offset - position;
	}
}
