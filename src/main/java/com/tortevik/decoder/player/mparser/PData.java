/*
 * Byte buffer plus cursor; the box parsers and Tool readers advance offset past consumed bytes.
 */
package com.tortevik.decoder.player.mparser;

public class PData {
    public int    offset;
    public byte[] data;
}
