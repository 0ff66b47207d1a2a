/*
 * Serves one accepted client connection. call() wraps the socket's streams in a ConnectionWorker
 * and keeps calling its bind with the proxy's currentSegment until the socket closes or the worker
 * stops, then closes everything and removes itself from the proxy's handler registry. A one-permit
 * semaphore orders call() and close(): close() stops the worker, closes the input and socket, then
 * takes the permit to clear running, so a handler closed before call() gets the permit never
 * creates a worker.
 */
package com.norvabex.localserver.lserver;

import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Semaphore;

public class CHandler implements Task<Boolean> {
    /**
     * Cleared only by close() while it holds the semaphore; call() reads it under the same permit
     * before building a session.
     */
    private volatile boolean running = true;
    private final Semaphore semaphore = new Semaphore(1);
    private final InputStream inputStream;
    private final Socket acceptSocket;
    private final DecoderProxy httpd;
    /**
     * Null until call() creates it; read from other threads by close(), isM3U8Thread and
     * isTsDataThread, which all check for null first.
     */
    private volatile ConnectionWorker session;

    CHandler(DecoderProxy decoderProxy, InputStream inputStream, Socket socket) {
        this.httpd = decoderProxy;
        this.inputStream = inputStream;
        this.acceptSocket = socket;
    }

    public void close() {
        if (session != null) {
            session.stop();
        }

        DecoderProxy.closeQuietly(inputStream);
        DecoderProxy.closeQuietly(acceptSocket);

        try {
            // Blocks while call() holds the permit, that is until its finally block releases it
            // after the socket closed above ends the loop.
            semaphore.acquireUninterruptibly();
        } catch (Exception e) {
        }
        running = false;
        semaphore.release();
    }

    boolean isM3U8Thread() {
        return session != null && session.isM3u8Request();
    }

    boolean isTsDataThread() {
        return session != null && session.isTsRequest();
    }

    @Override
    public Boolean call() {
        Thread.currentThread().setName("CHandler");
        OutputStream outputStream = null;
        // Stays false only when close() ran first and running was already cleared; every exception
        // path below sets true.
        boolean result = false;
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            if (running) {
                outputStream = acceptSocket.getOutputStream();
                session = new ConnectionWorker(httpd, inputStream, outputStream, acceptSocket);
                while (!acceptSocket.isClosed() && !session.stopped) {
                    // currentSegment is read fresh on each pass, so a segment change on the proxy
                    // is seen by the next bind call.
                    session.bind(httpd.currentSegment);
                }
                result = true;
            }
        } catch (Exception e) {
            // A SocketException with the shutdown message or a read timeout ends the connection
            // without logging; anything else is logged.
            if ((e instanceof SocketException && "DecoderProxy Shutdown".equals(e.getMessage())) ||
                    (e instanceof SocketTimeoutException)) {
                result = true;
            } else {
                Logger2.error("DecoderProxy, broken: " + e.getLocalizedMessage());
                e.printStackTrace();
                result = true;
            }
        } finally {
            DecoderProxy.closeQuietly(outputStream);
            DecoderProxy.closeQuietly(inputStream);
            DecoderProxy.closeQuietly(acceptSocket);
            httpd.connectionManager.removeHandler(this);
            // An interrupted acquire leaves acquired false, so no permit is released that was
            // never taken.
            if (acquired) {
                semaphore.release();
            }
        }
        return result;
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
