/*
 * Declares a contract with an elapsed-time test plus start and stop controls.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback;

public interface AccountCheckContract {
    boolean isElapsed(long time);

    void start();

    void stop();
}
