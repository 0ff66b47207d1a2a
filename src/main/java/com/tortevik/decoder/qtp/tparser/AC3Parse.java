/*
 * Reads the opening bytes of an AC-3 or E-AC-3 sync frame to get the sample rate and the audio
 * blocks per frame, which getFrameDuration turns into a frame length in 90 kHz ticks. parseHeader
 * must run before getFrameDuration. A rejected header returns early and leaves both fields as they
 * were, which is zero until a header is accepted. The frame size table is used only through its
 * entry count, which bounds the frame size code.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.utils.LoggerUtil;

public class AC3Parse {

	private static final int SPDIF_DATA_TYPE_AC3 = 0x01;
	private static final int SPDIF_DATA_TYPE_E_AC3 = 0x15;

	private static final int SAMPLE_IN_BLOCK = 256; //ac3 & eac3 sample in block
	private static final int[] kAC3SampleRateTable =
	{
		48000, 44100, 32000
	};
	
	private static final int[] kEAC3BlocksPerFrameTable =
	{
		1,2,3,6
	};

	/**
	 * Number of rows in kAC3FrameSizeTable; parseHeader rejects any AC-3 frame size code at or
	 * above it.
	 */
	private static final int AC3_NUM_FRAME_SIZE_TABLE_ENTRIES = 38; 

    final static int[][] kAC3FrameSizeTable =
    {
        {   64,    69,    96 },
        {   64,    70,    96 },
        {   80,    87,   120 },
        {   80,    88,   120 },
        {   96,   104,   144 },
        {   96,   105,   144 },
        {  112,   121,   168 },
        {  112,   122,   168 },
        {  128,   139,   192 },
        {  128,   140,   192 },
        {  160,   174,   240 },
        {  160,   175,   240 },
        {  192,   208,   288 },
        {  192,   209,   288 },
        {  224,   243,   336 },
        {  224,   244,   336 },
        {  256,   278,   384 },
        {  256,   279,   384 },
        {  320,   348,   480 },
        {  320,   349,   480 },
        {  384,   417,   576 },
        {  384,   418,   576 },
        {  448,   487,   672 },
        {  448,   488,   672 },
        {  512,   557,   768 },
        {  512,   558,   768 },
        {  640,   696,   960 },
        {  640,   697,   960 },
        {  768,   835,  1152 },
        {  768,   836,  1152 },
        {  896,   975,  1344 },
        {  896,   976,  1344 },
        { 1024,  1114,  1536 },
        { 1024,  1115,  1536 },
        { 1152,  1253,  1728 },
        { 1152,  1254,  1728 },
        { 1280,  1393,  1920 },
        { 1280,  1394,  1920 },
    };


	

	 /**
	  * Multiplies 256 samples per block by the block count, scales to 90000 ticks per second and
	  * divides by the sample rate. For example, 48000 Hz with 6 blocks gives 256*6*90000/48000 =
	  * 2880, and one E-AC-3 block at 48000 Hz gives 480. Before any header is accepted the rate is
	  * zero, so a fixed 2047 is returned rather than dividing by zero.
	  */
	 int getFrameDuration() {
		int frameDuration = 0;
		if(mSampleRate != 0){
			frameDuration = SAMPLE_IN_BLOCK * mAudioBlocksPerSyncFrame * (90000) / mSampleRate;
		}else{
			LoggerUtil.w("WRONG PROCESS, use default samplerate");
			frameDuration = 2047;
		}
		
		return frameDuration;
	}


	private int mAudioBlocksPerSyncFrame;
	private int mSampleRate;

	void parseHeader(byte[] AC3SyncFrameInfo) {
		// The two leading bytes must form the sync word; the second byte is widened unsigned so
		// values above 0x7F don't turn negative.
		int AC3_syncFrame = (AC3SyncFrameInfo[0] << 8)
				+ (bToI(AC3SyncFrameInfo[1]));

		final int AC3_SYNCWORD = 0x0B77;
		if (!(AC3_syncFrame == AC3_SYNCWORD)) {
			LoggerUtil.w("ERROR PROCESS for AC3 syncheader: " + AC3_syncFrame
					);
			return;
		}

		int mDataType = SPDIF_DATA_TYPE_AC3;
		// Byte 4 holds the sample rate code in its top two bits and, for AC-3, the frame size code
		// in its low six; byte 5 holds the bitstream id in its top five bits.
		int srCode = bToI(AC3SyncFrameInfo[4]) >> 6;
		int bsid = bToI(AC3SyncFrameInfo[5]) >> 3;
		
		// Bitstream ids up to 8 are handled as AC-3 and ids 11 to 16 as E-AC-3; ids 9, 10 and
		// anything above 16 stop parsing.
		if( bsid <= 8) {
			//standard AC3
		} else if ( bsid > 10 && bsid <=16 ) {
			//standard EAC3
			mDataType = SPDIF_DATA_TYPE_E_AC3;
		} else {
			LoggerUtil.w("can not get mDataType ");
			return;
		}
		
		int numberOfBlocksCode = 0;
		if( mDataType == SPDIF_DATA_TYPE_E_AC3 )
		{
			
			int sampleRateIndex = srCode;
			if (sampleRateIndex >= kAC3SampleRateTable.length) {
				LoggerUtil.w("Invalid EAC3 sample rate code = " + sampleRateIndex);
				return;
			}
			
			mSampleRate = kAC3SampleRateTable[sampleRateIndex];
			// Bits 5 and 4 of byte 4 select 1, 2, 3 or 6 blocks; the mask keeps the index in 0..3
			// even though the byte is signed.
			numberOfBlocksCode = ((AC3SyncFrameInfo[4] >> 4) & 0x03);
			mAudioBlocksPerSyncFrame = kEAC3BlocksPerFrameTable[numberOfBlocksCode];
				
		}
		else
		{
			// parse AC3
			int frmsizecod = bToI(AC3SyncFrameInfo[4]) & 0x3f;

			if (frmsizecod >= AC3_NUM_FRAME_SIZE_TABLE_ENTRIES) {
				LoggerUtil.e( "Invalid AC3 frameSizeCode = " + frmsizecod);
				return;
			}

			int fscod = bToI(AC3SyncFrameInfo[4]) >> 6;
			if (fscod >= kAC3SampleRateTable.length) {
				LoggerUtil.e( "Invalid AC3 sample rate code = " + fscod);
				return;
			}
			mSampleRate = kAC3SampleRateTable[fscod];
			mAudioBlocksPerSyncFrame = 6;

		}

		return;

	}

	private int bToI(byte b) {
		return (b) & 0xFF;
	}
}
