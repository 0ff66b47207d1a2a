/*
 * Hands out increasing int ids from one static counter behind a lazily created singleton.
 */
package com.norlelor.video.plugincenter.download.utils;

/**
 * Description: 自增ID类
 */
public class IdCounter {
    private static IdCounter mIdCounter;
    private static int id;

    private IdCounter() {};

    public static IdCounter getIdCounter() {
        if(mIdCounter == null) {
            mIdCounter = new IdCounter();
        }
        return mIdCounter;
    }

    public int getId() {
        // After Integer.MAX_VALUE has been returned, the next call resets to 0 and returns 1, so
        // ids stay in 1..MAX_VALUE and never overflow.
        if(id == Integer.MAX_VALUE) {
            id = 0;
        }
        id = id + 1 ;
        return id;
    }
}
