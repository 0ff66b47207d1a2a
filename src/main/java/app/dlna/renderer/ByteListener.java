/*
 * Declares a callback that receives single byte values, one per call.
 */
package app.dlna.renderer;

public interface ByteListener {
    void onByte(byte value);
}
