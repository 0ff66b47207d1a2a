/*
 * Parses the body of an esds full box: it skips version and flags, then reads the ES descriptor
 * and the decoder config descriptor, returning -1 if either tag is not where expected. If
 * decoder-specific info follows, it reads it as well. The stream type comes from the decoder
 * config. The audio object type, frequency index and channel count come from two bytes of
 * decoder-specific info. On success it returns the bytes consumed, up to the end of the ES
 * descriptor.
 */
package com.tortevik.decoder.player.mparser;

import com.tortevik.common.utils.LoggerUtil;

public class EsdsBox extends BaseBox{
	int m_iVersion;
	int m_iFlags;
	public int streamType;
	
	private final static int ESDS_VERSION_SIZE = 1;
	private final static int ESDS_FLAGS_SIZE = 3;

	
	private final static int ES_DescrTag =             0x03;//03
	private final static int DecoderConfigDescrTag =   0x04;//04
	private final static int DecSpecificInfoTag =      0x05;//05
	
	/**
	 * Reads a variable-length descriptor size: each byte adds its low seven bits and a set top bit
	 * means another byte follows. For example, 0x81 0x10 gives (1<<7)|0x10 = 144.
	 */
	private int getsizeOfESDS(PData data) {
        // Get the size of the ESDS tag
        int sizeOfESDS = 0;
        int nextByte = bytesToInt(data, 1);
        sizeOfESDS = nextByte & 0x7F;
        while ((nextByte & 0xFF) >> 7 == 1) {
        	nextByte = bytesToInt(data, 1);
            sizeOfESDS <<= 7;
            sizeOfESDS |= (nextByte & 0x7F);
        }
		return sizeOfESDS;
		
	}
	
	private void parseDecSpecificInfoTag(PData data) {
		//DecSpecificInfoTag
		int temp16bit = bytesToInt(data, 2);
		// The 16-bit value splits into 5 bits of object type, 4 of frequency index and 4 of
		// channels, and the last 3 bits are ignored. For example, 0x1210 gives 2, 4 and 2.
		audioObjectType   = temp16bit >> 11;
		audioFreIndex   = (temp16bit >> 7) & 0x0F;
		audioChannels  = (temp16bit >> 3) & 0x0F;
	}

	private void parseDecoderConfigDescr(PData data) {
		//DecoderConfigDescrTag
		int objectTypeIndication  = bytesToInt(data, 1);
		int tmp = bytesToInt(data, 1);
		// The unsigned shift keeps the six bits above the lowest two of that byte.
		streamType = tmp>>>2;
		// Moves past the 11 bytes that follow, so the next tag read in parseAttrs lands after
		// them.
		data.offset += 11;
		LoggerUtil.i("ESDSBOX objectTypeIndication : " + objectTypeIndication);
	}
	
	private void parseESDescriptor(PData data) {
		data.offset += 2;
		// Bits 7, 6 and 5 of this byte decide which optional fields are skipped below.
		int flag = bytesToInt(data, 1);		
		int streamDependenceFlag = flag>>>6;
		streamDependenceFlag &= 0x1;
		int urlFlag = flag >> 5;
		urlFlag &= 0x1;
		
		if ((flag >>> 7) == 1) {
			data.offset += 2;
		}
		if (streamDependenceFlag == 1) {
			int len = bytesToInt(data, 1);
			data.offset += len;
		}
		if (urlFlag == 1) {
			int len = 2;
			data.offset += len;
		}
	}
	
	@Override
	public int parseAttrs(PData data) {
		int boxStartPos = data.offset;
		//fullbox
		m_iVersion = bytesToInt(data, ESDS_VERSION_SIZE);
		m_iFlags  = bytesToInt(data, ESDS_FLAGS_SIZE);
		
		int tag = bytesToInt(data, 1);
		int size = getsizeOfESDS(data);
		// The end is taken from the ES descriptor's own size, so it covers the nested descriptors
		// too; the final skip moves to it.
		int end = data.offset + size;
		
		if (tag == ES_DescrTag) {
			parseESDescriptor(data);
		} else {
			LoggerUtil.e("flag ESDescriptor error : " + tag);
			return -1;
		}
		
		tag = bytesToInt(data, 1);
		size = getsizeOfESDS(data);
		if (tag == DecoderConfigDescrTag) {
			parseDecoderConfigDescr(data);
		} else {
			LoggerUtil.e("flag DecoderConfigDescrTag error : " + tag);
			return -1;
		}
		
		tag = bytesToInt(data, 1);
		size = getsizeOfESDS(data);
		// Decoder-specific info is optional. When another tag sits here, its bytes are left for
		// the final skip.
		if (tag == DecSpecificInfoTag) {
			parseDecSpecificInfoTag(data);
		}

		//skip left data
        int left = end - data.offset;
        // If parsing already went past the end, the offset is not moved back.
        if (left > 0) {
            data.offset += left;
        }
        return data.offset - boxStartPos;
        

	}
}
