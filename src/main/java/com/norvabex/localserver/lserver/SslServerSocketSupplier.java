package com.norvabex.localserver.lserver;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * Creates unbound TLS server sockets from the given factory, with the given protocols (or the
 * factory's when null).
 */
public class SslServerSocketSupplier implements Provider<ServerSocket, IOException> {
    private final SSLServerSocketFactory factory;
    private final String[] protocols;

    public SslServerSocketSupplier(SSLServerSocketFactory factory, String[] protocols) {
        this.factory = factory;
        this.protocols = protocols;
    }

    @Override
    public ServerSocket create() {
        try {
            SSLServerSocket socket = (SSLServerSocket) factory.createServerSocket();
            socket.setEnabledProtocols(protocols != null ? protocols : socket.getSupportedProtocols());
            socket.setUseClientMode(false);
            socket.setWantClientAuth(false);
            socket.setNeedClientAuth(false);
            return socket;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
