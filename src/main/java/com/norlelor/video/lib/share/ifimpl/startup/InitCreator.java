/*
 * Factory that returns a new InitImpl as the IInit on each call.
 */
package com.norlelor.video.lib.share.ifimpl.startup;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.startup.IInit;

public class InitCreator {
    public static IInit create() {
        return new InitImpl();
    }
}
