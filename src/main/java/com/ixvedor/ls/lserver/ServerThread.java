/*
 * Binds the proxy's server socket and then runs its accept loop: each accepted socket gets the
 * configured read timeout and is wrapped by the proxy's createJob, and the resulting handler is
 * registered with the proxy's threadRegistry. The bind outcome is kept in bound and bindException
 * for other code to poll. The loop ends once the server socket is closed or the thread is
 * interrupted.
 */
package com.ixvedor.ls.lserver;

import app.log.Logger2;
import app.task.StoppableTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ServerThread implements StoppableTask<Boolean> {
    private final int soTimeout;
    private DecoderProxy proxy;
    private IOException bindException;
    private boolean bound = false;

    ServerThread(DecoderProxy proxy, int soTimeout) {
        this.proxy = proxy;
        this.soTimeout = soTimeout;
    }

    @Override
    public Boolean call() {
        Thread.currentThread().setName("FileRunnable");

        try {
            // A null host binds the port on every local address.
            this.proxy.getServerSocket().bind(this.proxy.host != null ? new InetSocketAddress(this.proxy.host, this.proxy.port) : new InetSocketAddress(this.proxy.port));
            this.bound = true;
        } catch (IOException e) {
            Logger2.error("error for bind");
            e.printStackTrace();
            this.bindException = e;
            return Boolean.FALSE;
        }

        do {
            Socket socket = null;
            try {
                socket = this.proxy.getServerSocket().accept();
                // A timeout of zero or less leaves the socket's default.
                if (this.soTimeout > 0) {
                    socket.setSoTimeout(this.soTimeout);
                }

                InputStream inputStream = socket.getInputStream();
                this.proxy.threadRegistry.addThread(this.proxy.createJob(socket, inputStream));
            } catch (Exception e) {
                // Failures after accept, including a registry refusing new handlers, close the
                // socket so it is not left open.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException closeException) {
                    }
                }
            }

            // Once the server socket is closed, accept fails at once, so this check stops the loop
            // from spinning.
            if (this.proxy.getServerSocket().isClosed()) {
                break;
            }
        } while (!Thread.interrupted());

        Logger2.debug("exit");
        return Boolean.TRUE;
    }

    IOException getBindException() {
        return this.bindException;
    }

    boolean isBound() {
        return this.bound;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void setRunning(boolean run) {
    }

    @Override
    public void cleanup() {
    }
}
