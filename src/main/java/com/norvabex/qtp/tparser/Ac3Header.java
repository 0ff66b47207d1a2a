/*
 * Decodes the header at the start of an AC-3 or E-AC-3 frame into a sample rate and a channel
 * count, then turns those into a frame duration in 90 kHz ticks. parseSyncHeader must run first,
 * because getDurationPts reads the two fields it sets, and a rejected header leaves both fields at
 * their previous values.
 */
package com.norvabex.qtp.tparser;

import com.norvabex.base.utils.Logger2;

public class Ac3Header {
  private static final int AC3_BUFFER_SIZE = 256;

  private static final int CODE_ONE = 1;
  private static final int FRAME_SIZE_CODE_LIMIT = 21;
  private static final int FRAME_SIZE_CODE_MAX = 38;

  /**
   * Indexed by the 2-bit sample rate code; code 3 has no entry and both parse paths reject it.
   */
  private static final int[] SAMPLE_RATE_TABLE = new int[] { 48000, 44100, 32000 };
  /**
   * Indexed by the 2-bit field taken from bits 4 and 5 of byte 4, in the E-AC-3 path only.
   */
  private static final int[] CHANNEL_COUNT_TABLE = new int[] { 1, 2, 3, 6 };

  // AC-3 frame size table, indexed by frame size code
  static final int[][] FRAME_SIZE_TABLE = {
      {  64,  69,  96 },
      {  64,  70,  96 },
      {  80,  87, 120 },
      {  80,  88, 120 },
      {  96, 104, 144 },
      {  96, 105, 144 },
      { 112, 121, 168 },
      { 112, 122, 168 },
      { 128, 139, 192 },
      { 128, 140, 192 },
      { 160, 174, 240 },
      { 160, 175, 240 },
      { 192, 208, 288 },
      { 192, 209, 288 },
      { 224, 243, 336 },
      { 224, 244, 336 },
      { 256, 278, 384 },
      { 256, 279, 384 },
      { 320, 348, 480 },
      { 320, 349, 480 },
      { 384, 417, 576 },
      { 384, 418, 576 },
      { 448, 487, 672 },
      { 448, 488, 672 },
      { 512, 557, 768 },
      { 512, 558, 768 },
      { 640, 696, 960 },
      { 640, 697, 960 },
      { 768, 835, 1152 },
      { 768, 836, 1152 },
      { 896, 975, 1344 },
      { 896, 976, 1344 },
      { 1024, 1114, 1536 },
      { 1024, 1115, 1536 },
      { 1152, 1253, 1728 },
      { 1152, 1254, 1728 },
      { 1280, 1393, 1920 },
      { 1280, 1394, 1920 }
  };
  private int sampleRate;
  private int channelCount;

  /**
   * Reads the AC-3 / E-AC-3 sync header and stores the sample rate and block count.
   */
  void parseSyncHeader(byte[] inBuffer) {
    int sync = (inBuffer[0] << 8) + toUnsigned(inBuffer[1]);
    if( (sync) != 0x0b77) {
      Logger2.warn("ERROR PROCESS for AC3 syncheader: " + sync);
      return;
    }

    // The top two bits of byte 4 give the rate code, and bsid is the top five bits of byte 5.
    int sampleRateCode = (toUnsigned(inBuffer[4]) >> 6);//2
    int bsid = (toUnsigned(inBuffer[5]) >> 3);//5

    int mDataType = -1;
    // bsid 0 to 8 takes the AC-3 path and 11 to 16 the E-AC-3 path; 9, 10 and anything above 16
    // end parsing with no field changed.
    if (bsid <= 8) {//AC3_CONV
      mDataType = 1;
    }else if(bsid > 10 && bsid <= 16) {
      mDataType = 21;
    }else {
      Logger2.warn("can not get mDataType ");
      return;
    }

    if (mDataType == 21) {
      if (sampleRateCode >= SAMPLE_RATE_TABLE.length) {
        Logger2.warn("Unsupported E-AC3 sampleRateCode = " + sampleRateCode);
        return;
      }
      sampleRate = SAMPLE_RATE_TABLE[sampleRateCode];
      int numBlkCode = ((inBuffer[4] >> 4) & 0x03);
      channelCount = CHANNEL_COUNT_TABLE[numBlkCode];
    }else {
      // The low six bits of byte 4 are only range-checked against the 38 table rows, and this path
      // then fixes channelCount at 6.
      int frameSizeCode = toUnsigned(inBuffer[4]) & 0x3F ;
      if (frameSizeCode >= FRAME_SIZE_CODE_MAX) {
        Logger2.error("Invalid AC3 frameSizeCode = " + frameSizeCode);
        return;
      }
      if (sampleRateCode >= SAMPLE_RATE_TABLE.length) {
        Logger2.error("Invalid AC3 sampleRateCode = " + sampleRateCode);
        return;
      }
      sampleRate = SAMPLE_RATE_TABLE[sampleRateCode];
      channelCount = 6;
    }
  }

  /**
   * Returns the frame duration in 90 kHz units.
   */
  int getDurationPts() {
    if (sampleRate != 0) {
      // Example: 256 * 6 * 90000 / 48000 = 2880; the product stays below Integer.MAX_VALUE for
      // every table value.
      return AC3_BUFFER_SIZE * channelCount * 90000/sampleRate;
    }else {
      // Reached until a header has been accepted, since sampleRate starts at 0.
      Logger2.warn("WRONG PROCESS, use default samplerate");
      return 2047;
    }
  }

  private int toUnsigned( byte x ) {
    return x & 0xFF;
  }
}
