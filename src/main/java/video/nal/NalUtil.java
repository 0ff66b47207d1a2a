/*
 * Helpers for NAL unit bytes. removeEmulationPrevention strips each 0x03 that follows two zero
 * bytes when the byte after it is 0x00 to 0x03, compacts the array in place and returns the new
 * length, leaving bytes past that length as they were. nextSequence steps a counter that wraps
 * after 15.
 */
package video.nal;

public final class NalUtil {
    public static int removeEmulationPrevention(byte[] nal) {
        byte[] original = nal;
        byte[] filtered = new byte[original.length];

        int j = 0;
        int i = 0;
        // The loop stops four bytes from the end, so the last three bytes are copied unchanged by
        // the second loop.
        while (i + 3 < original.length) {
            if (original[i] != 0 || original[i + 1] != 0 || original[i + 2] != 3
                    || (original[i + 3] & 0xFF) > 0x03) {
                filtered[j++] = original[i++];
            } else {
                filtered[j++] = original[i++]; // original[i] == 0x00
                filtered[j++] = original[i++]; // original[i] == 0x00
                i++; // continue with byte after 0x00 0x00 0x03
            }
        }

        while (i < original.length) {
            filtered[j++] = original[i++];
        }

        System.arraycopy(filtered, 0, original, 0, j);

        return j;
    }

    public static int nextSequence(int i) {
        // For example, 15 gives 0 and 3 gives 4.
        return (++i) & 0x0F;
    }

}
