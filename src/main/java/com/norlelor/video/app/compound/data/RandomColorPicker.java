/*
 * Hands out one of five fixed pairs of colour strings at random, never the same pair twice in a
 * row, with the last choice shared by all instances through a static field.
 */
package com.norlelor.video.app.compound.data;

import java.util.Random;

public class RandomColorPicker {
    private static int lastIndex = -1;

    private String[][] colorPairs = new String[][] {
            {"#1a6d5c", "#183044"},
            {"#005a61", "#001B4D"},
            {"#5f4184", "#1e1a44"},
            {"#894a6c", "#441a38"},
            {"#886052", "#4e2c30"}
    };

    /**
     * Redraws until the index differs from lastIndex: with last 3 and a draw of 3 it draws again
     * until 0, 1, 2 or 4 comes up. With length 1 there is no redraw, so 0 is returned every time.
     */
    private static int pickRandomIndex(int length) {
        Random random = new Random();
        int index = random.nextInt(length);
        if (lastIndex != -1) {
            if (length >= 2) {
                while (index == lastIndex) {
                    index = random.nextInt(length);
                }
            }
        }
        lastIndex = index;
        return index;
    }

    public String[] getRandomColors() {
        return colorPairs[pickRandomIndex(colorPairs.length)];
    }
}
