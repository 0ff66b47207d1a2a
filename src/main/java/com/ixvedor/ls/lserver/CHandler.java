/*
 * Serves one accepted client connection: call() wraps the socket's streams in a ProxySession and
 * calls serve with the proxy's read timeout until the socket closes or the session stops, then
 * closes the streams and removes itself from the proxy's thread registry. shutdown() can come from
 * another thread; it stops the session and closes input and socket to end the loop, then waits on
 * the semaphore for call() to finish.
 */
package com.ixvedor.ls.lserver;

import app.log.Logger2;
import app.task.StoppableTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Semaphore;

public class CHandler implements StoppableTask<Boolean> {
    private volatile ProxySession decoderThread;
    private final DecoderProxy proxy;
    private final InputStream input;
    private final Socket socket;
    private volatile boolean running = true;
    /**
     * Single permit held by call() for its whole run, so shutdown() returns only after serving and
     * cleanup are over.
     */
    private final Semaphore semaphore;

    CHandler(DecoderProxy proxy, InputStream input, Socket socket) {
        this.semaphore = new Semaphore(1);
        this.proxy = proxy;
        this.input = input;
        this.socket = socket;
    }

    @Override
    public Boolean call() {
        Thread.currentThread().setName("CHandler");
        OutputStream output = null;

        try {
            this.semaphore.acquire();
            if (!this.running) {
                // shutdown() got the permit first; the finally block still closes everything and
                // deregisters this handler.
                return Boolean.FALSE;
            }
            output = this.socket.getOutputStream();
            this.decoderThread = new ProxySession(this.proxy, this.input, output, this.socket);

            while (!this.socket.isClosed() && !this.decoderThread.stopped) {
                this.decoderThread.serve(this.proxy.readTimeout);
            }
        } catch (Exception e) {
            // A proxy shutdown or an idle timeout ends the connection quietly
            if (!(e instanceof SocketException && "DecoderProxy Shutdown".equals(e.getMessage()) || e instanceof SocketTimeoutException)) {
                Logger2.error("DecoderProxy, broken: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        } finally {
            DecoderProxy.closeQuietly(output);
            DecoderProxy.closeQuietly(this.input);
            DecoderProxy.closeQuietly(this.socket);
            this.proxy.threadRegistry.removeThread(this);
            this.semaphore.release();
        }

        return Boolean.TRUE;
    }

    public void shutdown() {
        if (this.decoderThread != null) {
            this.decoderThread.stop();
        }

        // Closing the socket is what ends a serve call waiting on input, letting call() release
        // the permit awaited below.
        DecoderProxy.closeQuietly(this.input);
        DecoderProxy.closeQuietly(this.socket);
        try {
            this.semaphore.acquire();
        } catch (Exception e) {
        }
        this.running = false;
        this.semaphore.release();
    }

    boolean hasDecoderData() {
        return this.decoderThread != null && this.decoderThread.isM3u8();
    }

    boolean hasDecoderEnded() {
        return this.decoderThread != null && this.decoderThread.isTs();
    }

    @Override
    public void setRunning(boolean run) {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void cleanup() {
    }
}
