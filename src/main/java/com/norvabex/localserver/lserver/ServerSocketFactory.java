/*
 * Creates unbound ServerSocket objects, through createServerSocket or through the raw Provider
 * method create, which returns Object.
 */
package com.norvabex.localserver.lserver;

import java.net.ServerSocket;

/**
 * Creates plain unbound server sockets.
 */
public class ServerSocketFactory implements Provider {

    public ServerSocket createServerSocket() {
        ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket();
            return serverSocket;
        } catch (Throwable t) {
            // The constructor's IOException is rethrown unchanged without a checked throws clause;
            // the throw statement tells the compiler no value follows.
            throw sneakyRethrow(t);
        }
    }

    @Override
    public Object create() {
        return createServerSocket();
    }

    /**
     * Casting to the type parameter T is erased at runtime, so the original throwable propagates
     * as it is.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
