/*
 * Exposes a byte array and the offset and length of valid bytes.
 */
package com.norlelor.imageprovider.task;

public interface IBuffer {

    public byte[] getData();

    public int getLength();

    public int getOffset();
}
