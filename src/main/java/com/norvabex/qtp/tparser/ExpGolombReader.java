/*
 * Reads an MSB-first bitstream from a byte array, decoding fixed-width fields and unsigned
 * Exp-Golomb codes from one shared bit cursor.
 */
package com.norvabex.qtp.tparser;

public class ExpGolombReader {
  private byte[] data;
  private int size;
  private int bitPosition;

  ExpGolombReader(byte[] buffer, int length) {
    data = buffer;
    size = length;
  }

  int readBits(int n) {
    int result = 0;
    for (int i = 0; i < n; i++) {
      result <<= 1;
      if ((data[bitPosition / 8] & (128 >> (bitPosition % 8))) != 0) {
        result += 1;
      }
      bitPosition++;
    }
    return result;
  }

  void skipBits(int n) {
    bitPosition += n;
  }

  void skipEscapeBits() {
    skipZeroBits();
  }

  /**
   * Skips one Exp-Golomb coded value.
   */
  void skipZeroBits() {
    // Counts leading zeros, stopping at size*8, then steps over the terminating 1 bit and as many
    // suffix bits as zeros were counted.
    int i = 0;
    while ((bitPosition < (size * 8)) && ((data[bitPosition / 8] & (128 >> (bitPosition % 8))) == 0)) {
      i++;
      bitPosition++;
    }
    bitPosition += (1 + i);
  }

  /**
   * Writes value LSB first while moving the cursor backwards, so it overwrites the bits just
   * before the cursor in the given buffer and leaves the cursor at their start.
   */
  void writeBits(int bits, byte[] buffer, int value) {
    for (int i = 0; i < bits; i++) {
      if (((value >> i) & 1) == 1) {
        bitPosition--;
        buffer[bitPosition / 8] |= 128 >> (bitPosition % 8);
      }else {
        bitPosition--;
        buffer[bitPosition / 8] &= (255-(128 >> (bitPosition % 8)));
      }
    }
  }

  int readUe() {
    int i = 0;
    while ((bitPosition < (size * 8)) && ((data[bitPosition / 8] & (128 >> (bitPosition % 8))) == 0)) {
      i++;
      bitPosition++;
    }

    bitPosition++;

    long result = 0;
    for (int j = 0; j < i; j++) {
      result <<= 1;
      if ((data[bitPosition / 8] & (128 >> (bitPosition % 8))) != 0) {
        result += 1;
      }
      bitPosition++;
    }

    // Example: bits 00101 give i = 2 and suffix 1, so 1 + 4 - 1 = 4.
    return (int) (result + (1 << i) - 1);
  }

}
