/*
 * Hands out increasing int ids from a static counter and starts again from 1 after reaching
 * Integer.MAX_VALUE. The counter is static, so all callers draw from the same sequence whether or
 * not they go through the singleton returned by getInstance.
 */
package com.norlelor.tvapi.crypto;

public final class SerialGenerator {

    private static int counter = 0;
    private static SerialGenerator instance;

    private SerialGenerator() {
    }

    public static SerialGenerator getInstance() {

        if (instance == null) {
            instance = new SerialGenerator();
        }
        return instance;
    }

    /**
     * The first call returns 1. When the counter reaches Integer.MAX_VALUE it is reset to 0 before
     * the increment, so the next id is 1 again and no id is ever 0 or negative.
     */
    public static int nextId() {

        if (counter == Integer.MAX_VALUE)
        {
            counter = 0;
        }

        counter++;

        return counter;
    }

}
