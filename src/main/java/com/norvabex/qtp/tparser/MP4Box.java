/*
 * Parses an MP4 moov box held in a byte array to recover one audio track's codec, timescale,
 * duration, sample sizes, sample timing and first chunk offset. The constructor reads box headers
 * in a flat loop: parseBox enters a container by reading only its first child header, and later
 * boxes are reached by later iterations because container payloads are never skipped. Leaf
 * handlers consume exactly their payload so the next header lines up. After the walk,
 * buildSampleTimes turns the stts and stsz tables into per-sample byte positions and times.
 */
package com.norvabex.qtp.tparser;

import com.norvabex.base.utils.Logger2;

public class MP4Box {
  public static final int ZERO = 0;
  private static final String TAG = "MP4Box";
  private static final int MAX_CHUNK_DATA_SIZE = 0x4000000; // 64M

  // stream type indicate code
  private static final int STREAM_TYPE_EC3 = 0x87;
  private static final int STREAM_TYPE_AC3 = 0x81;
  private static final int STREAM_TYPE_AAC = 0x0F;

  // util
  private static final int INVALID = -1;

  private static final int TAG_ES_DESCRIPTOR = 0x03;
  private static final int TAG_DEC_CONFIG = 0x04;
  private static final int TAG_DEC_SPECIFIC = 0x05;

  int timeScale = ZERO;
  int duration = ZERO;
  int streamType = ZERO;
  int sttsEntryCount = ZERO;
  /**
   * Flattened stts pairs: even slots hold a sample count, odd slots that run's per-sample delta in
   * timeScale units.
   */
  int[] sttsTable = null;
  int firstChunkOffset = ZERO;
  /**
   * Constant size from stsz; when it is nonzero, sampleSizes stays null and this value is used for
   * every sample.
   */
  int sampleSize = ZERO;
  private int sampleCount = ZERO;
  int[] sampleSizes = null;
  private int chunkCount = ZERO;
  private int[] chunkOffsets = null;

  SampleTimeEntry[] sampleTimes = null;
  /**
   * Incremented only by the stts, stsz, stco and stsc handlers; the constructor stops once it
   * reaches 4.
   */
  private int parsedBoxCount = ZERO;

  // audio_object_type && sampling_frequency_index
  int audioObjectType = INVALID;
  int samplingFrequencyIndex = INVALID;
  int channelCount = INVALID;

  MP4Box(byte[] moovData) {
    MP4Reader mp4Reader = new MP4Reader(moovData);
    // Stops after the four sample-table boxes, when fewer than 8 bytes remain for a header, or at
    // the first header parseBox rejects; buildSampleTimes still runs on whatever was read.
    while (parsedBoxCount < 4 && mp4Reader.bytesLeft() >= 8) {
      if (parseBox(mp4Reader) != ZERO) {
        break;
      }
    }
    buildSampleTimes();
    Logger2.debug("a_stream_type: " + streamType);
    Logger2.debug("time_scale: " + timeScale);
  }

  /**
   * Builds the position and composition time of every sample from the stts and stsz tables.
   */
  private void buildSampleTimes()
  {
    sampleTimes = new SampleTimeEntry[sampleCount];
    for (int i = ZERO; i < sampleCount; i++)
    {
      sampleTimes[i] = new SampleTimeEntry();
    }

    // Only the first stco entry is kept, and it is 0 when no stco box was parsed.
    firstChunkOffset = (chunkOffsets != null && chunkOffsets.length > ZERO) ? chunkOffsets[0] : ZERO;
    if (sampleCount == ZERO) {
      return;
    }

    SampleTimeEntry curr = sampleTimes[0];
    sampleTimes[0].mCompositionTime = 0;
    curr.mSamplePosition = 0;

    int i = 1;
    int j = 0;
    // Sample i gets position[i-1] plus the size of sample i-1, and time[i-1] plus the delta of the
    // stts run covering it. Example: sizes 100 and 120 with one run (3, 1024) give positions 0,
    // 100, 220 and times 0, 1024, 2048. Samples beyond the stts counts keep 0 for both.
    for (int s_index = ZERO; s_index < sttsEntryCount; s_index++)
    {
      int n_sample = sttsTable[s_index * 2];
      int duration = sttsTable[s_index * 2 + 1];
      for (int k = ZERO; k < n_sample && i < sampleCount; i++, k++)
      {
        curr = sampleTimes[i];
        int sampleSize = ( sampleSizes != null ? sampleSizes[j] : this.sampleSize);
        curr.mSamplePosition =  (curr.mSamplePosition + (sampleSize + sampleTimes[i-1].mSamplePosition ));
        sampleTimes[i].mCompositionTime += (sampleTimes[i-1].mCompositionTime +duration);
        j++;
      }

    }
  }

  private void parseSttsBox(MP4Reader mp4Reader, int chunkDataSize) {
    parsedBoxCount++;
    mp4Reader.skipBits(32); // version and flags
    sttsEntryCount = mp4Reader.getFourBytes();
    chunkDataSize -= 8;
    // Each entry is 8 bytes, so the count is capped by the smaller of the remaining payload and
    // the remaining buffer divided by 8; a negative count becomes 0 and an oversized one is
    // clamped rather than rejected.
    int maxEntries = Math.max(Math.min(chunkDataSize, mp4Reader.bytesLeft()), ZERO) / 8;
    if (sttsEntryCount < ZERO || sttsEntryCount > maxEntries) {
      Logger2.error("stts entry count out of range: " + sttsEntryCount);
      sttsEntryCount = sttsEntryCount < ZERO ? ZERO : maxEntries;
    }
    if (sttsEntryCount > 2) {
      Logger2.debug("Cause sample duration is changed,,error");
    }
    sttsTable = new int[sttsEntryCount * 2];
    for (int i = ZERO; i < sttsEntryCount; i++) {
      sttsTable[i * 2] = mp4Reader.getFourBytes();
      sttsTable[i * 2 + 1] = mp4Reader.getFourBytes();
      chunkDataSize -= 8;
    }
    if (sttsEntryCount == 2 && sttsTable[2] == 1) {
      Logger2.debug("Cause sample duration is changed,,error");
    }
    mp4Reader.skipBits(chunkDataSize * 8);
  }

  private void parseStsdBox(MP4Reader mp4Reader, int chunkDataSize) {
    // Skips version and flags, then reads the entry count; the format code is read only when
    // exactly one entry is present.
    mp4Reader.skipBits(32);
    int temp = mp4Reader.getFourBytes();
    chunkDataSize = chunkDataSize - 4 - 4;

    if (temp == 1) {
      // Skips the 4 bytes before the format code, then maps ac-3, mp4a and ec-3 to streamType; any
      // other code leaves it unchanged.
      mp4Reader.skipBits(32);
      temp = mp4Reader.getFourBytes();
      chunkDataSize -= 8;

      if (temp == fourCc('a', 'c', '-', '3')) {
        streamType = STREAM_TYPE_AC3;
      }
      else if (temp == fourCc('m', 'p', '4', 'a')) {
        streamType = STREAM_TYPE_AAC;
      }
      else if (temp == fourCc('e', 'c', '-', '3')) {
        streamType = STREAM_TYPE_EC3;
      }
      else {
        Logger2.debug("parseSTSDBox error, unknown stream type for track");
      }
    }
    else {
      Logger2.debug("PesStream Type is wrong");
    }

    mp4Reader.skipBits(128);
    chunkDataSize -= 16;

    int n_channel = mp4Reader.getTwoBytes();
    mp4Reader.skipBits(48); // sample size && pre_define && reserve
    // Only the top 16 bits of the rate field are read, and the following 16 are skipped.
    int sampleRate = mp4Reader.getTwoBytes();
    mp4Reader.skipBits(16);

    channelCount = n_channel;

    mp4Reader.skipBits(32);
    mp4Reader.skipBits(32);
    mp4Reader.skipBits(32);

    // the three 32-bit fields skipped above
    chunkDataSize -= 12;
    chunkDataSize -= 12; //esdsbox header

    // handle AC3 or EC3 stream type
    if (streamType == STREAM_TYPE_AC3 || streamType == STREAM_TYPE_EC3) {
      int samplingFrequencyIndex = -1;
      int audioObjectType = -1;
      // Scans the payload a byte at a time for the value 5 and treats the next two bytes as an
      // object type (top five bits) and a frequency index (low three bits of the first plus the
      // top bit of the second). Example: 0x11, 0x90 give type 2 and index 3. A candidate is
      // accepted when its type is below 10 and TsPacketPool's rate at that index equals the stsd
      // rate; otherwise the scan continues.
      while(chunkDataSize > 0) {
        temp = mp4Reader.getBytes(); --chunkDataSize;
        if(temp == 5/*DEC_SPECIFIC*/) {
          int temp1 = mp4Reader.getBytes();
          --chunkDataSize;

          int temp2 = mp4Reader.getBytes();
          --chunkDataSize;

          audioObjectType = (temp1) >> 3;
          samplingFrequencyIndex = ((temp1 & 7) << 1) + ((temp2) >> 7);
          if(audioObjectType < 10 && sampleRate == TsPacketPool.getInstance().samplingRates[samplingFrequencyIndex]) {
            break;
          }
        }
      }

      // Even if no candidate matched, the last decoded one is stored, provided any byte 5 was
      // found.
      if(audioObjectType == -1) {
        Logger2.warn("ERROR PROCESS");
      }else {
        this.audioObjectType = audioObjectType;
        this.samplingFrequencyIndex = samplingFrequencyIndex;
        this.channelCount = n_channel;
      }

      mp4Reader.skipBits(chunkDataSize * 8);
      return;
    }

    // parse MPEG-DecoderConfigDescr handle mp4a and others stream type
    byte[] buff = new byte[chunkDataSize];
    // Copies the rest of the payload from the reader's current byte without moving the reader; the
    // skip after parsing advances it.
    System.arraycopy(mp4Reader.mData, mp4Reader.mStartPos/8 , buff, 0, chunkDataSize);
    ESDS esds = new ESDS();
    // The copy should start with an ES descriptor (tag 0x03), and only that descriptor's body is
    // handed to parseDecoderConfig.
    if (readDescriptorHeader(buff,  0, chunkDataSize, esds) != ZERO) {
      System.out.println("error: ");
      mp4Reader.skipBits(chunkDataSize * 8);
      return;
    }
    // parse esds descriptor
    if (esds.tag != TAG_ES_DESCRIPTOR) {
      System.out.println("error not 03");
      mp4Reader.skipBits(chunkDataSize * 8);
      return;
    }
    parseDecoderConfig(buff, esds.data_offset, esds.data_size);
    mp4Reader.skipBits(chunkDataSize * 8);
  }

  private void parseHdlrBox(MP4Reader mp4Reader, int chunkDataSize) {
    // Skips version/flags and the next 4 bytes to reach the handler type; a non-sound handler is
    // only logged and parsing goes on.
    mp4Reader.skipBits(64);
    int temp = mp4Reader.getFourBytes();
    chunkDataSize -= 12;
    if (temp != fourCc('s', 'o', 'u', 'n')) {
      Logger2.debug("the track is not audio");
    }
    mp4Reader.skipBits(chunkDataSize * 8);
  }

  private void parseMdhdBox(MP4Reader mp4Reader, int chunkDataSize) {
    // Version 1 stores its creation and modification times in 64 bits, so 3 flag bytes plus 16 are
    // skipped; version 0 skips 3 plus 8.
    int version = mp4Reader.getBytes();
    chunkDataSize -= 1;
    if (version == 1) {
      mp4Reader.skipBits(19 * 8);
      chunkDataSize -= 19;
    }
    else if (version == 0) {
      mp4Reader.skipBits(11 * 8);
      chunkDataSize -= 11;
    }
    else {
      Logger2.debug("parseMDHDBox error");
    }

    timeScale = mp4Reader.getFourBytes();
    chunkDataSize -= 4;
    if (timeScale == ZERO) {
      Logger2.error("timeScale is 0,ERROR!");
    }
    if (version == 1) {
      // Only the low 32 bits of the 64-bit duration survive the int cast.
      duration = (int) (((long) mp4Reader.getFourBytes() << 32) + (mp4Reader.getFourBytes() & 0xFFFFFFFFL));
      chunkDataSize -= 8;
    }
    else {
      duration = mp4Reader.getFourBytes();
      chunkDataSize -= 4;
    }

    Logger2.debug("mdhd box duration: " + duration + " time_scale: " + timeScale);
    mp4Reader.skipBits(chunkDataSize * 8);
  }
  public SampleIndex getSampleIterator() {
    return new SampleIndex(this);
  }

  /**
   * Reads one 8-byte header and dispatches on its type. Returns 0 on success, and -1 for a 64-bit
   * size, sizes 0 to 7, a non-mdat payload above 64 MiB, or a failing first child.
   */
  private int parseBox(MP4Reader mp4Reader) {
    int chunkSize = mp4Reader.getFourBytes();
    int chunkType = mp4Reader.getFourBytes();
    int chunkHeaderSize = 8;

    if (chunkSize == 1) { /* 64-bit box size */
      Logger2.debug("ERROR!!! MP4Box moov header is too large");
      return INVALID;
    }

    if (chunkSize == 0) {
      Logger2.debug("chunk_size == 0");
      return INVALID;
    } else if (chunkSize < 8) {
      Logger2.debug("chunk_size < 8,invalid chunk size: " + chunkSize);
      return INVALID;
    }

    int chunkDataSize = chunkSize - chunkHeaderSize;
    if (chunkDataSize < ZERO) {
      Logger2.debug("chunk_data_size < 0: " + chunkDataSize);
      return INVALID;
    } else if (chunkType != fourCc('m', 'd', 'a', 't') && chunkDataSize > MAX_CHUNK_DATA_SIZE) {
      Logger2.debug("chunk_data_size < 0: " + chunkDataSize);
      return INVALID;
    }

    // The container's payload is not skipped: only its first child header is read here, and its
    // remaining children are parsed by the constructor's loop in file order.
    if (chunkType == fourCc('m', 'o', 'o', 'v') ||
        chunkType == fourCc('t', 'r', 'a', 'k') ||
        chunkType == fourCc('m', 'd', 'i', 'a') ||
        chunkType == fourCc('m', 'i', 'n', 'f') ||
        chunkType == fourCc('s', 't', 'b', 'l')) {
      if (parseBox(mp4Reader) != ZERO) {
        Logger2.error("ERROR for parse chunk");
        return INVALID;
      }
    }
    else if (chunkType == fourCc('m', 'd', 'h', 'd')) {
      parseMdhdBox(mp4Reader, chunkDataSize);
    }
    else if (chunkType == fourCc('h', 'd', 'l', 'r')) {
      parseHdlrBox(mp4Reader, chunkDataSize);
    }
    else if (chunkType == fourCc('s', 't', 's', 'd')) {
      parseStsdBox(mp4Reader, chunkDataSize);
    }
    else if (chunkType == fourCc('s', 't', 't', 's')) {
      parseSttsBox(mp4Reader, chunkDataSize);
    }
    else if (chunkType == fourCc('s', 't', 's', 'c')) {
      parseStscBox(mp4Reader, chunkDataSize);
    }
    else if (chunkType == fourCc('s', 't', 's', 'z')) {
      parseStszBox(mp4Reader, chunkDataSize);
    }
    else if (chunkType == fourCc('s', 't', 'c', 'o')) {
      parseStcoBox(mp4Reader, chunkDataSize);
    }
    else {
      // mStartPos counts bits in an int, so the skip is refused when the new position would pass
      // Integer.MAX_VALUE.
      if ((long) mp4Reader.mStartPos + (long) chunkDataSize * 8 > Integer.MAX_VALUE) {
        Logger2.debug("chunk too large to skip: " + chunkDataSize);
        return INVALID;
      }
      mp4Reader.skipBits(chunkDataSize * 8);
    }
    return ZERO;
  }

  private void parseStszBox(MP4Reader mp4Reader, int chunkDataSize) {
    parsedBoxCount++;
    mp4Reader.skipBits(32);
    // Reads version/flags, the constant size and the sample count, 12 bytes in all; a zero
    // constant size means a table of 4-byte per-sample sizes follows.
    sampleSize = mp4Reader.getFourBytes();
    sampleCount = mp4Reader.getFourBytes();
    chunkDataSize = chunkDataSize - 4 - 8;
    if (sampleCount < ZERO) {
      Logger2.error("stsz sample count out of range: " + sampleCount);
      sampleCount = ZERO;
    }
    if (sampleSize != ZERO) {
      Logger2.debug("Sample size is not unchanged");
    }
    else {
      // Clamps the count to the entries that fit in both the payload and the remaining buffer.
      int maxSamples = Math.max(Math.min(chunkDataSize, mp4Reader.bytesLeft()), ZERO) / 4;
      if (sampleCount > maxSamples) {
        Logger2.error("stsz sample count out of range: " + sampleCount);
        sampleCount = maxSamples;
      }
      sampleSizes = new int[sampleCount];
      for (int i = 0; i < sampleCount; i++) {
        this.sampleSizes[i] = mp4Reader.getFourBytes();
        chunkDataSize -= 4;
      }
    }
    mp4Reader.skipBits(chunkDataSize * 8);
  }

  /**
   * Receives the body of the decoder config descriptor (tag 0x04); its first 13 bytes are fixed
   * fields, after which a descriptor with tag 0x05 is expected.
   */
  private void parseDecoderSpecificInfo(byte[] buff, int offset, int chunkDataSize) {
    if(chunkDataSize < 13){
      Logger2.warn("error < 13");
      return;
    }

    offset += 13;
    chunkDataSize -= 13;
    if(chunkDataSize == 0){
      Logger2.warn("size 0");
      return;
    }
    ESDS descriptor = new ESDS();
    // parse desc
    if (readDescriptorHeader(buff, offset, chunkDataSize, descriptor) != 0) {
      Logger2.error("skipDescriptorHeader error");
      return;
    }
    if(descriptor.tag != TAG_DEC_SPECIFIC) {
      return;
    }

    // Same bit split as the AC-3 scan: the object type comes from the top five bits of the first
    // byte, and the frequency index from its low three bits plus the top bit of the next byte.
    int value = buff[descriptor.data_offset] & 0xFF;
    int value2 = buff[descriptor.data_offset + 1] & 0xFF;

    audioObjectType = (value >> 3);
    samplingFrequencyIndex = ((value & 7) << 1) + (value2 >> 7);
  }

  private void parseStcoBox(MP4Reader mp4Reader, int chunkDataSize) {
    parsedBoxCount++;
    mp4Reader.skipBits(32);
    chunkCount = mp4Reader.getFourBytes();
    chunkDataSize = chunkDataSize - 4 - 4;
    // Same clamp as stts but with 4-byte entries; buildSampleTimes uses only entry 0.
    int maxChunks = Math.max(Math.min(chunkDataSize, mp4Reader.bytesLeft()), ZERO) / 4;
    if (chunkCount < ZERO || chunkCount > maxChunks) {
      Logger2.error("stco chunk count out of range: " + chunkCount);
      chunkCount = chunkCount < ZERO ? ZERO : maxChunks;
    }
    chunkOffsets = new int[chunkCount];
    for (int i = 0; i < chunkCount; i++) {
      chunkOffsets[i] = mp4Reader.getFourBytes();
      chunkDataSize -= 4;
    }
    mp4Reader.skipBits(chunkDataSize * 8);
  }


  private void parseStscBox(MP4Reader mp4Reader, int chunkDataSize) {
    parsedBoxCount++;
    // Skips the whole payload, 8 + 4 + (size - 12) bytes; the box only counts toward the four-box
    // limit.
    mp4Reader.skipBits(64); /* version and flags, and entry count */
    mp4Reader.skipBits(32);
    mp4Reader.skipBits((chunkDataSize - 8 - 4) * 8);
  }

  /**
   * Reads a one-byte tag and a size stored in 7-bit groups, where a set top bit announces another
   * byte. Example: 0x80 0x80 0x80 0x22 gives size 34. Returns -1 when bytes run out or the size
   * exceeds what remains; on success data_offset points at the first body byte.
   */
  private int readDescriptorHeader(byte[] buff, int offset, int chunkDataSize,
      ESDS descriptor) {
    if (chunkDataSize == ZERO) {
      System.out.println("error size is 0");
      return INVALID;
    }

    descriptor.tag = buff[offset++]; --chunkDataSize;
    descriptor.data_size = ZERO;
    int times = 1;
    while (times > 0) {
      if (chunkDataSize == ZERO) {
        System.out.println("error size ");
        return INVALID;
      }
      int value = buff[offset++] & 255; --chunkDataSize;
      descriptor.data_size = (descriptor.data_size << 7) | (value & 127);
      times = (value & 128);
    }
    if (descriptor.data_size > chunkDataSize) {
      System.out.println("error dasize too large");
      return INVALID;
    }
    descriptor.data_offset = offset;
    return ZERO;
  }

  /**
   * Walks the ES descriptor body: 2 bytes, then a flags byte whose bits 0x80, 0x40 and 0x20
   * announce a further 2-byte field, a length-prefixed URL and a 2-byte OCR field, each skipped
   * when present.
   */
  private void parseDecoderConfig(byte[] buff, int offset, int chunkDataSize) {
    if (chunkDataSize < 3) {
      System.out.println("error size < 3");
      return;
    }
    int temp;
    boolean dependsOnCoreCoder = (buff[offset + 2] & 0xFF & 0x80) > 0;
    boolean urlFlag = (buff[offset + 2] & 0xFF & 0x40) > 0;
    boolean ocrStreamFlag = (buff[offset + 2] & 0xFF & 0x20) > 0;

    offset += 3; chunkDataSize -= 3;
    if (dependsOnCoreCoder) {
      if (chunkDataSize < 2){
        Logger2.debug("error size < 2");
        return;
      }
      offset += 2; chunkDataSize -= 2;
    }
    if (urlFlag) {
      if (offset >= chunkDataSize) {
        Logger2.debug("error offset >= size");
        return;
      }
      temp = buff[offset];
      if (temp >= chunkDataSize) {
        Logger2.debug("error URLlength >= size");
        return;
      }
      offset += (temp + 1);
      chunkDataSize -= (temp + 1);
    }
    if (ocrStreamFlag) {
      if (chunkDataSize < 2) {
        Logger2.debug("error ocr < 2");
        return;
      }
      offset += 2; chunkDataSize -= 2;
      // Tolerates a set OCR flag without the field: if the decoder config tag sits 2 bytes earlier
      // instead, the skip is undone.
      if ((offset >= chunkDataSize || buff[offset] != TAG_DEC_CONFIG)
          && ((offset - 2 < chunkDataSize && buff[offset - 2] == TAG_DEC_CONFIG)) ) {
        offset -= 2; chunkDataSize += 2;
        System.out.println("Found malformed 'esds' atom, ignoring missing OCR_ES_Id.");
      }
    }

    if (offset >= chunkDataSize) {
      return;
    }

    ESDS descriptor = new ESDS();
    // parse desc
    if (readDescriptorHeader(buff, offset, chunkDataSize, descriptor) != ZERO) {
      return;
    }

    if (descriptor.tag != TAG_DEC_CONFIG) {
      return;
    }

    parseDecoderSpecificInfo(buff, descriptor.data_offset, descriptor.data_size);
  }

  /**
   * Packs four ASCII characters big-endian, matching the int that getFourBytes returns for a box
   * type.
   */
  private static int fourCc(char c1, char c2, char c3, char c4) {
    return (c1 << 24) | (c2 << 16) | (c3 << 8) | c4;
  }

  /**
   * Holds what readDescriptorHeader found: the tag, the body length and the body offset within the
   * copied buffer.
   */
  private class ESDS {
    int tag;
    int data_size;
    int data_offset;
  }

  /**
   * Holds a sample's byte offset from the first sample and its time in timeScale units.
   */
  class SampleTimeEntry {
    int mSamplePosition = ZERO;
    int mCompositionTime = ZERO;
  }

  /**
   * Big-endian reader over the moov bytes whose cursor mStartPos counts bits; each read takes the
   * byte at mStartPos/8, and every skip in this class is a multiple of 8, so reads stay
   * byte-aligned.
   */
  private class MP4Reader {
    private byte[] mData;
    private int mStartPos;

    private int bToI(byte b) {
      return (int)b &0xFF;
    }

    private int getBytes() {
      int temp = this.bToI(mData[mStartPos/8]);
      mStartPos += 8;
      return temp;
    }

    private int getFourBytes() {
      int temp = (this.bToI(mData[mStartPos/8]) << 24) +
          (this.bToI(mData[mStartPos/8 + 1]) << 16) +
          (this.bToI(mData[mStartPos/8 + 2]) << 8) +
          (this.bToI(mData[mStartPos/8 + 3]));
      mStartPos += 32;
      return temp;
    }

    private int getTwoBytes() {
      int temp = (this.bToI(mData[mStartPos/8]) << 8) +
          (this.bToI(mData[mStartPos/8 + 1]));
      mStartPos += 16;
      return temp;
    }

    private void skipBits(int num) {
      mStartPos += num;
    }

    private int bytesLeft() {
      return Math.max(mData.length - mStartPos / 8, ZERO);
    }

    private MP4Reader(byte[] data) {
      mData = data;
      mStartPos = ZERO;
    }
  }
}
