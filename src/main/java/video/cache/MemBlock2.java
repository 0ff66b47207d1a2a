/*
 * A window starting at offset inside a byte array that may be shared, so several blocks can live
 * in one allocation. getByte returns the unsigned byte or -1, and setByte ignores the index when
 * it falls outside data. Those bounds checks use the whole array length, and copyFrom does no
 * checks of its own.
 */
package video.cache;

public class MemBlock2 {
	public int blockSize = 33088;
	public byte[] data;
	public int offset;

	public int getOffset() {
		return offset;
	}

	public int getByte(int localIndex) {
		int index = localIndex + this.offset;

		if (data != null) {
			if (index >= 0 && index < this.data.length)
				return this.data[index] & 0xFF;
		}
		return -1;
	}

	public void setByte(int localIndex, int data) {
		int index = localIndex + this.offset;

		if (this.data != null) {
			if (index >= 0 && index < this.data.length)
				this.data[index] = (byte) data;
		}
	}

	public void copyFrom(byte[] target, int targetPos, int curPos, int length) {
		System.arraycopy(target, targetPos, this.data, this.offset + curPos,
                length);
	}
}
