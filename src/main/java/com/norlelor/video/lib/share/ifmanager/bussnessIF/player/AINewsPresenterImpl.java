/*
 * Declares one hook, load(), taking no arguments and returning nothing.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

public interface AINewsPresenterImpl {

    void load();
}
