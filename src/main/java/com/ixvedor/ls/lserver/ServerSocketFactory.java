/*
 * Creates an unbound ServerSocket per call; failures escape unchecked through sneakyThrow.
 */
package com.ixvedor.ls.lserver;

import java.net.ServerSocket;

public class ServerSocketFactory implements ServerSocketProvider {
    public ServerSocketFactory() {
    }

    public ServerSocket createServerSocket() {
        try {
            return new ServerSocket();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public Object create() {
        return this.createServerSocket();
    }

    /**
     * The generic cast lets a checked Throwable leave without a throws clause; it never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
