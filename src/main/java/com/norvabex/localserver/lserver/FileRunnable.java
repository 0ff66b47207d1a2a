/*
 * Accept task for DecoderProxy: call() first binds the proxy's server socket to its host and port,
 * or to any local address when hostname is null, and records success or the bind IOException for
 * start() to poll. It then accepts connections, gives each one the read timeout when positive and
 * registers it as a CHandler with the proxy's handler registry. Accept errors are logged and the
 * loop goes on until the server socket is closed or the thread is interrupted.
 */
package com.norvabex.localserver.lserver;

import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class FileRunnable implements Task<Boolean> {

    private DecoderProxy httpd;
    private final int timeout;
    private boolean hasBinded = false;
    private IOException bindException;

    FileRunnable(DecoderProxy httpd, int timeout) {
        this.httpd = httpd;
        this.timeout = timeout;
    }

    IOException getBindException() {
        return bindException;
    }

    boolean hasBinded() {
        return hasBinded;
    }

    @Override
    public Boolean call() {
        Thread.currentThread().setName("FileRunnable");
        try {
            httpd.getServerSocket().bind(httpd.hostname != null ? new InetSocketAddress(httpd.hostname, httpd.port)
                    : new InetSocketAddress(httpd.port));
            hasBinded = true;
        } catch (IOException ioe) {
            Logger2.error("error for bind");
            ioe.printStackTrace();
            bindException = ioe;
            // start() sees this non-null exception and rethrows it.
            return false;
        }

        do {
            try {
                final Socket finalAccept = httpd.getServerSocket().accept();
                // A timeout of 0 or less leaves the socket's default reads, which never time out.
                if (timeout > 0) {
                    finalAccept.setSoTimeout(timeout);
                }
                final InputStream inputStream = finalAccept.getInputStream();
                final CHandler CHandler = httpd.createHandler(finalAccept, inputStream);
                httpd.connectionManager.addHandler(CHandler);
            } catch (Exception e) {
                Logger2.error("error for accept");
                e.printStackTrace();
            }
        } while (!(httpd.getServerSocket().isClosed() || Thread.interrupted()));
        Logger2.debug("exit");

        return true;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void setRunning(boolean arg0) {

    }
}
