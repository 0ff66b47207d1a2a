/*
 * Keeps the highest stage reached. advanceStage returns -1 when the stage moves forward (releasing
 * the latch on 3) and the current maximum otherwise; from stage 3, advanceStage(2) returns 3.
 */
package com.norlelor.video.job;

import java.util.concurrent.CountDownLatch;

public class StageGate {
    private int[] maxStage = new int[1];
    private CountDownLatch latch = new CountDownLatch(1);

    int advanceStage(int newStage) {
        synchronized (this) {
            if (newStage <= this.maxStage[0]) {
                return this.maxStage[0];
            }
            this.maxStage[0] = newStage;
        }
        if (newStage == 3) {
            this.latch.countDown();
        }
        return -1;
    }
}
