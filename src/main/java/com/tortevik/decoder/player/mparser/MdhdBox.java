/*
 * Reads only the media timescale from an mdhd full box. The version byte is peeked without moving
 * the offset. Version 1 widens creation time, modification time and duration from 4 to 8 bytes.
 */
package com.tortevik.decoder.player.mparser;

public class MdhdBox extends BaseBox {
	/*
	Box Type: ‘mdhd’
	Container: Media Box (‘mdia’)
	Mandatory: Yes
	Quantity: Exactly one
	*/

	public static final int MDHD_VERSION_SIZE         = 1;     //1
	public static final int MDHD_FLAGS_SIZE           = 3;     //3
	public static final int MDHD_CREATETIME_SIZE      = 4;     //4
	public static final int MDHD_MODIFYTIME_SIZE      = 4;     //4  
	public static final int MDHD_TIMESCALE_SIZE       = 4;     //4
	public static final int MDHD_DURATION_SIZE        = 4;     //4 	
	public static final int MDHD_LANGUAGE_SIZE        = 2;     //2
	public static final int MDHD_PREDEFINED_SIZE      = 2;     //2  //  8+4+4+4+2+2=24
	
	@Override
	public int parseAttrs(PData data) {
        int boxSizePos = data.offset;
        //1,3,4,4,4,4,2,2
        int fieldScale = data.data[data.offset] == 1 ? 2 : 1;
        data.offset += 1 + 3 + (4 + 4) * fieldScale;
        
        this.timeScale = bytesToInt((data), 4);       
        data.offset += 4 * fieldScale;
        data.offset += 2;
        
        data.offset += 2;
        return data.offset - boxSizePos;
	}
}
