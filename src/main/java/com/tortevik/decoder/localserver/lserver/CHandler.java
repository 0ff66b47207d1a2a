/*
 * Serves one accepted socket as a task. call opens the socket's output stream, wraps both streams
 * in a FileSession and runs its execute step with the proxy's taskId until the socket or the
 * session closes, then closes everything and reports itself to the proxy's asyncRunner. close may
 * run on another thread. The semaphore, held by call for the whole session, makes close wait for
 * call to finish before clearing running, and a close that wins the race makes call return false
 * without opening a session.
 */
package com.tortevik.decoder.localserver.lserver;

import com.tortevik.common.task.ITask;
import com.tortevik.common.utils.LoggerUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Semaphore;

public class CHandler implements ITask<Boolean> {

    private final DecoderProxy httpd;
    private final InputStream inputStream;
    private final Socket acceptSocket;

    private final Semaphore semaphore = new Semaphore(1);
    private volatile boolean running = true;

    /**
     * Null until call creates it, so isM3U8Thread and isTsDataThread report false before then.
     */
    private volatile FileSession session;


    CHandler(DecoderProxy httpd, InputStream inputStream, Socket acceptSocket) {
        this.httpd = httpd;
        this.inputStream = inputStream;
        this.acceptSocket = acceptSocket;
    }


    public void close() {
        if (this.session != null) {
            this.session.close();
        }
        DecoderProxy.safeClose(this.inputStream);
        DecoderProxy.safeClose(this.acceptSocket);
        // Closing the socket first makes call's blocking I/O fail, so call ends and releases the
        // semaphore; acquiring it here then waits for call to finish.
        try {
            this.semaphore.acquireUninterruptibly();
        } catch (Exception ignored) {
        }
        running = false;
        this.semaphore.release();
    }


    boolean isM3U8Thread() {
        return session != null && session.isM3U8Task();
    }


    boolean isTsDataThread() {
        return session != null && session.isTsTask();
    }


    @Override
    public Boolean call() {
        Thread.currentThread().setName("CHandler");

        OutputStream outputStream = null;
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            if (running) {
                outputStream = this.acceptSocket.getOutputStream();
                this.session = new FileSession(this.httpd, this.inputStream, outputStream, this.acceptSocket);
                while (!this.acceptSocket.isClosed() && !this.session.isClosed) {
                    this.session.execute(this.httpd.taskId);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // A shutdown carrying the message "DecoderProxy Shutdown" and read timeouts are
            // expected endings, so only other failures are logged.
            if (!(e instanceof SocketException && "DecoderProxy Shutdown".equals(e.getMessage())) && !(e instanceof SocketTimeoutException)) {
                LoggerUtil.e("DecoderProxy, broken: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        } finally {
            DecoderProxy.safeClose(outputStream);
            DecoderProxy.safeClose(this.inputStream);
            DecoderProxy.safeClose(this.acceptSocket);
            // Runs on every exit, including the early false return, so the proxy always learns
            // this handler has ended.
            this.httpd.asyncRunner.closed(this);
            if (acquired) {
                semaphore.release();
            }
        }
        return true;
    }


    @Override
    public boolean isRunning() {
        // Always false; running is tracked only inside this class.
        return false;
    }


    @Override
    public void setRunning(boolean running) {
    }


    @Override
    public void cleanup() {
    }

}
