/*
 * Views one slice of a byte array that other MemBlocks may share, turning slice-relative indexes
 * into array indexes by adding startPos. The single-byte accessors check the index against the
 * whole array and return -1 or do nothing when it is out of range. The bulk copies leave all
 * checking to System.arraycopy.
 */
package com.tortevik.common;

public class MemBlock
{
    public static final int BLOCK_IN_MEM = 16;

    public byte[] data;
    public int startPos;
    public int size = TSInput.BLOCK_POOL_DATA_SIZE;

    public MemBlock()
    {

    }

    public void destroy()
    {
        data = null;
    }

    public int getByte(int index)
    {
        index += startPos;

        if (null != data && index >= 0 && index < data.length)
        {
            // Masking gives 0..255, so the -1 for an out-of-range index cannot be confused with a
            // stored byte.
            return data[index] & 0xFF;
        }
        else
        {
            return -1;
        }
    }

    public int getStartPos()
    {
        return startPos;
    }

    public void readBlockData(int memOffset, byte[] readBuff, int buffOffset, int len)
    {
        memOffset += startPos;

        // A null array or a range past the array's end makes arraycopy throw rather than copy part
        // of the data.
        System.arraycopy(data, memOffset, readBuff, buffOffset, len);
    }

    public void setByte(int index, int value)
    {
        index += startPos;

        if (null != data && index >= 0 && index < data.length)
        {
            data[index] = (byte) value;
        }
    }

    public void writeBlockData(byte[] writeBuff, int buffOffset, int memOffset, int len)
    {
        memOffset += startPos;

        System.arraycopy(writeBuff, buffOffset, data, memOffset, len);
    }
}
