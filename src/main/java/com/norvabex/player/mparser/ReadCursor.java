/*
 * Pairs a byte array with the read position that box parsers advance.
 */
package com.norvabex.player.mparser;

public class ReadCursor {
    public byte[] data;
    public int position;
}
