package com.norvabex.player.nativemediaplayer.sensor;

/**
 * One head-orientation sample: a 4x4 head view matrix (column-major as the sensor gives it), or
 * the rotation angles in its first values.
 */
public class SensorData {
    public final float[] headView = new float[16];

    /**
     * Turns the 4x4 matrix into row-major order.
     */
    public void transpose() {
        for (int r = 0; r < 4; r++) {
            for (int c = r + 1; c < 4; c++) {
                float t = headView[r * 4 + c];
                headView[r * 4 + c] = headView[c * 4 + r];
                headView[c * 4 + r] = t;
            }
        }
    }
}
