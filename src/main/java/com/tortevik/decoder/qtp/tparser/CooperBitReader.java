/*
 * Reads fields of a 188-byte transport packet held in a StreamBuffer, using one bit cursor that
 * init places at the packet's first byte. Each reader fetches whole bytes at the cursor's byte and
 * moves the cursor by the field width, while the caller supplies the bit offset inside the byte.
 * Callers must therefore read fields in packet order with matching offsets. fallBack and skipBits
 * move the cursor without reading.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;

public class CooperBitReader {

	private StreamBuffer.SBuffer sBuffer;
	private int mWritePos = 0;
	private int mStartPos = 0;
	private final static int DATALEN = 188;
	int deltaPTS = 0;

	void fallBack(int backlen) {
		mWritePos = mWritePos - backlen;
	}

	/**
	 * Assumes the cursor sits in the middle of a byte: the low nibble of the current byte becomes
	 * the top four bits and the next byte the low eight.
	 */
	int get12Bits() {
		int bytePos = mWritePos / 8;
		int next = sBuffer.getByte(bytePos + 1);
		int next12 = ((sBuffer.getByte(bytePos) & 0x0F) << 8) | next;
		mWritePos = mWritePos + 12;
		return next12;
	}

	int get13Bits() {
		int bytePos = mWritePos / 8;
		int next = sBuffer.getByte(bytePos + 1);
		int next13 = ((sBuffer.getByte(bytePos) & 0x1F) << 8) | next;
		mWritePos = mWritePos + 13;
		return next13;
	}

	long get15Bits() {

		int bytePos = mWritePos / 8;
		int byte1 = sBuffer.getByte(bytePos);
		int byte2 = sBuffer.getByte(bytePos + 1);
		long val = (byte1 << 7) | (((byte2 >> 1) & 0x7F));
		mWritePos += 15;
		return val;
	}

	int getFourBits(int offset) {
		int bytePos = mWritePos / 8;
		int next = sBuffer.getByte(bytePos);
		mWritePos = mWritePos + 4;
		return (next >> offset) & 0x0F;
	}

	/**
	 * Copies from the cursor's byte to the end of the packet that began at mStartPos: after 4
	 * header bytes, 184 bytes land at the front of the 188-byte array and the tail stays zero.
	 */
	byte[] getLeftData() {
		byte[] data = new byte[DATALEN];
		int bytePos = mWritePos / 8;
		int readLen = DATALEN - (bytePos - mStartPos);
		sBuffer.readData(bytePos, data, 0, readLen);
		return data;
	}

	int getOneBits(int offset) {
		int bytePos = mWritePos / 8;
		int next = sBuffer.getByte(bytePos);
		mWritePos++;
		return (next >> offset) & 0x01;

	}

	int getOneBytes() {
		int bytePos = mWritePos / 8;
		int next = sBuffer.getByte(bytePos);
		mWritePos += 8;
		return next;
	}

	public StreamBuffer.SBuffer getSBuffer() {
		return sBuffer;
	}

	int getThreeBits(int offset) {
		int bytePos = mWritePos / 8;
		int next = sBuffer.getByte(bytePos);
		mWritePos = mWritePos + 3;
		return (next >> offset) & 0x07;
	}

	int getTwoBits(int offset) {
		int bytePos = mWritePos / 8;
		int next = sBuffer.getByte(bytePos);
		mWritePos = mWritePos + 2;
		return (next >> offset) & 0x03;
	}

	int getTwoBytes() {
		int bytePos = mWritePos / 8;
		int byte1 = sBuffer.getByte(bytePos);
		int byte2 = sBuffer.getByte(bytePos + 1);
		mWritePos += 16;
		int twobytes = (byte1 << 8) | byte2;
		return twobytes;
	}

	public int getWritePos() {
		return mWritePos / 8;
	}

	public void init(StreamBuffer.SBuffer sBuffer, int sPos, int buffLen) {
		this.sBuffer = sBuffer;
		mStartPos = sPos;
		mWritePos = sPos * 8;
		deltaPTS = 0;
	}

	void skipBits(int offset) {
		mWritePos += offset;
	}
}
