package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;

public class TsBitReader {
  private static final int TS_PACKET_SIZE = 188;
  private StreamBuffer.SBuffer buffer;
  private int bitPosition = 0;
  private int startOffset = 0;
  int counter = 0;

  /**
   * Reset start point of Bit Reader and set the reader buffer. The
   * bitPosition is moved to offset and the counter is reset to zero.
   */
  public void reset(StreamBuffer.SBuffer buf, int offset, int len) {
    buffer = buf;
    startOffset = offset;
    bitPosition = offset * 8;
    counter = 0;
  }

  /**
   * Get buffer offset in bytes according current read file position.
   */
  public int getBytePosition() {
    return bitPosition / 8;
  }

  /**
   * Read 3 bits from read position, then the read position will increase 3.
   */
  int readBits3(int offset) {
    int i = bitPosition / 8;
    bitPosition += 3;
    return (buffer.getByte(i) >> offset) & 0x07;
  }

  /**
   * Read 4 bits from read position, then the read position will increase 4.
   */
  int readBits4(int offset) {
    int i = bitPosition / 8;
    bitPosition += 4;
    return (buffer.getByte(i) >> offset) & 0x0F;
  }

  /**
   * Read 15 bits from read position, then the read position will increase 15.
   */
  long readBits15() {
    int i = bitPosition / 8;
    bitPosition += 15;
    return (buffer.getByte(i) << 7) | (buffer.getByte(i + 1) >> 1) & 0x7F;
  }

  /**
   * Read byte is equal to bits8, then the read position will increase 8.
   */
  int readByte() {
    int value = buffer.getByte(bitPosition / 8);
    bitPosition += 8;
    return value;
  }

  /**
   * Read 16 bits from read position, then the read position will increase 16.
   */
  int readBits16() {
    int i = bitPosition / 8;
    bitPosition += 16;
    return (buffer.getByte(i) << 8) | buffer.getByte(i + 1);
  }

  /**
   * Copies the rest of the current 188-byte packet from the read position; the read position does not change.
   */
  byte[] readPacket() {
    byte[] out = new byte[TS_PACKET_SIZE];
    int idx = bitPosition / 8;
    int offset = TS_PACKET_SIZE - (idx - startOffset);
    buffer.readData(idx, out, 0, offset);
    return out;
  }

  /**
   * Read 2 bits from read position, then the read position will increase 2.
   */
  int readBits2(int offset) {
    int i = bitPosition / 8;
    bitPosition += 2;
    return (buffer.getByte(i) >> offset) & 0x3;
  }

  /**
   * Read one bit from the read position, then the read position will increase 1.
   */
  int readBit(int offset) {
    int i = bitPosition / 8;
    bitPosition++;
    return (buffer.getByte(i) >> offset) & 0x1;
  }

  /**
   * Roll back the reader position.
   */
  void rewindBits(int rewind) {
    bitPosition -= rewind;
  }

  /**
   * Skip bit then the read position will increase bits.
   */
  void skipBits(int skip) {
    bitPosition += skip;
  }

  /**
   * Read 12 bits from read position, then the read position will increase 12.
   */
  int readBits12() {
    int i = bitPosition / 8;
    bitPosition += 12;
    return ((buffer.getByte(i) & 0xF) << 8) | buffer.getByte(i + 1);
  }

  /**
   * Read 13 bits from read position, then the read position will increase 13.
   */
  int readBits13() {
    int i = bitPosition / 8;
    bitPosition += 13;
    return ((buffer.getByte(i) & 0x1F) << 8) | buffer.getByte(i + 1);
  }

  public StreamBuffer.SBuffer getBuffer() {
    return buffer;
  }

}
