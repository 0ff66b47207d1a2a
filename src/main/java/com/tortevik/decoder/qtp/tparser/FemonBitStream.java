/*
 * Reads bits most significant first from a byte array, with one cursor shared by reads, skips,
 * Exp-Golomb decoding and setBits, which writes back over the bits just read.
 */
package com.tortevik.decoder.qtp.tparser;

public class FemonBitStream {

	private byte[] data;
	private int len;
	private int startBit;

	FemonBitStream(byte[] realdata, int length) {
		data = realdata;
		len = length;

	}

	int getBits(int num) {
		int bitval = 0;
		for (int i = 0; i < num; i++) {
			bitval <<= 1;
			if ((data[startBit / 8] & (0x80 >> (startBit % 8))) != 0)
				bitval++;
			startBit++;
		}
		return bitval;
	}

	/**
	 * Counts zero bits up to the first 1, skips that 1, and reads as many more bits as there were
	 * zeros. For example, 00111 gives 2 zeros and suffix 3, so the value is 2^2-1+3 = 6. The zero
	 * count stops at the end of the data.
	 */
	int getUeGolomb() {
		int bitnum = 0;
		while (startBit < len * 8) {
			if ((data[startBit / 8] & (0x80 >> (startBit % 8))) != 0) {
				break;
			}
			bitnum++;
			startBit++;
		}
		startBit++;
		long tmpval = 0;
		for (int i = 0; i < bitnum; i++) {
			tmpval <<= 1;
			if ((data[startBit / 8] & (0x80 >> (startBit % 8))) != 0)
				tmpval++;
			startBit++;
		}
		return (int) (((1 << bitnum) - 1) + tmpval);
	}

	void setBits(int numBits, byte[] dataTarget, int valueToSet) {
		for (int i = 0; i < numBits; i++) {
			startBit--;
			if (((valueToSet >> i) & 0x01) == 1) {
				dataTarget[startBit / 8] |= (0x80 >> (startBit % 8));
			} else {
				dataTarget[startBit / 8] &= 0xff - (0x80 >> (startBit % 8));
			}
		}
	}

	void skipBits(int num) {
		startBit += num;
	}

	void skipSeGolomb() {
		skipUeGolomb();
	}

	void skipUeGolomb() {
		int bitnum = 0;
		while (startBit < len * 8) {
			if ((data[startBit / 8] & (0x80 >> (startBit % 8))) != 0) {
				break;
			}
			bitnum++;
			startBit++;
		}
		startBit++;
		startBit += bitnum;
	}

}
