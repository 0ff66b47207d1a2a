/*
 * Declares a single hook that runs the ToB task.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

public interface IToBTaskModel {

    void invokeToBTask();

}
