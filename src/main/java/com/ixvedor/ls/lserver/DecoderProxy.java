package com.ixvedor.ls.lserver;

import app.log.Logger2;
import app.task.TaskManager2;
import com.ixvedor.player.inner.SourceType2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local HTTP(S) server on host:port that serves the slices of a SliceQueue to the platform
 * player: "/hls.m3u8" gives a live playlist of the published slices and "/n.ts" the slice with
 * sequence number n.
 */
public class DecoderProxy {
    private static final String MIME_M3U8 = "application/vnd.apple.mpegurl";
    private static final String MIME_TS = "video/MP2T";
    private static final String MIME_TEXT = "text/plain";

    final SliceQueue sliceQueue;
    final SourceType2 playMode;
    final int port;
    final String host;
    final ThreadRegistry threadRegistry = new ThreadManager();
    /** Read timeout of the accepted sockets, in ms. */
    final int readTimeout = 5000;
    /** File offset of the last slice served: how far the player has consumed the source. */
    volatile long downloadedBytes = 0;
    /** 1 while a .ts request waits for a slice that has not come yet, 0 otherwise. */
    volatile int tsRequestState = 0;
    private volatile long tsWaitStart = 0;

    private volatile ServerSocket serverSocket;
    private ServerThread serverThread;
    private KeyStore keyStore;
    private char[] keyPassword;

    DecoderProxy(SliceQueue sliceQueue, SourceType2 playMode, int port, String host) {
        this.sliceQueue = sliceQueue;
        this.playMode = playMode;
        this.port = port;
        this.host = host;
    }

    /** An empty key store of the platform's type, for a key that setKeyStore then serves with. */
    KeyStore createKeyStore(char[] password) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, password);
            this.keyPassword = password;
            return store;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Opens the server socket and starts accepting on a pooled thread; returns once the socket is
     * bound, or throws the bind failure.
     */
    void start() throws IOException {
        if (keyStore != null) {
            try {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, keyPassword);
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                serverSocket = ctx.getServerSocketFactory().createServerSocket();
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
        } else {
            serverSocket = new ServerSocketFactory().createServerSocket();
        }
        serverSocket.setReuseAddress(true);
        serverThread = new ServerThread(this, readTimeout);
        TaskManager2.getInstance().submit(serverThread);
        boolean interrupted = false;
        while (!serverThread.isBound() && serverThread.getBindException() == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // the bind ends on its own thread: wait for it, then hand the interrupt back
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        if (serverThread.getBindException() != null) {
            throw serverThread.getBindException();
        }
        Logger2.debug("DecoderProxy listening on " + host + ":" + port);
    }

    /** Closes the server socket, which ends the accept loop, and every open connection. */
    void stop() {
        closeQuietly(serverSocket);
        threadRegistry.stopAll();
        if (serverThread != null) {
            TaskManager2.getInstance().cancel(serverThread);
            serverThread = null;
        }
        Logger2.debug("DecoderProxy, has closed");
    }

    /** Ends the open connections and forgets the request state; the server keeps listening. */
    void release() {
        threadRegistry.stopAll();
        tsRequestState = 0;
        downloadedBytes = 0;
    }

    /** True when a .ts request has waited for its slice for at least the given seconds. */
    boolean isReady(int seconds) {
        return tsRequestState != 0 && System.currentTimeMillis() - tsWaitStart >= seconds * 1000L;
    }

    ServerSocket getServerSocket() {
        return serverSocket;
    }

    CHandler createJob(Socket socket, InputStream input) {
        return new CHandler(this, input, socket);
    }

    void reportServedTimestamp(long timestamp) {
        downloadedBytes = timestamp;
    }

    /**
     * The response to the session's request, or null while the slice it asks for is not there
     * yet (the session asks again, with first false).
     */
    synchronized FileRes obtainResponse(ProxySession session, int timeout, boolean first) {
        String uri = session.getLabel();
        if (uri.contains(".m3u8")) {
            List<PacketSink> window = sliceQueue.getWindow();
            return window.isEmpty() ? null : FileRes.fromSegments(Status.OK, MIME_M3U8, window);
        } else if (uri.contains(".ts")) {
            int index;
            try {
                index = Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1, uri.indexOf(".ts")));
            } catch (NumberFormatException e) {
                return FileRes.fromString(Status.BAD_REQUEST, MIME_TEXT, "BAD REQUEST");
            }
            sliceQueue.releaseBefore(index);
            PacketSink slice = sliceQueue.findByIndex(index);
            if (slice != null) {
                tsRequestState = 0;
                return FileRes.fromSegment(Status.OK, MIME_TS, slice, false);
            }
            if (sliceQueue.hasAfter(index)) {
                return FileRes.fromString(Status.NOT_FOUND, MIME_TEXT, "NOT FOUND");
            }
            if (first) {
                tsWaitStart = System.currentTimeMillis();
                tsRequestState = 1;
            }
            return null;
        }
        return FileRes.fromString(Status.NOT_FOUND, MIME_TEXT, "NOT FOUND");
    }

    static void closeQuietly(Object object) {
        try {
            if (object instanceof Socket) {
                ((Socket) object).close();
            } else if (object instanceof ServerSocket) {
                ((ServerSocket) object).close();
            } else if (object instanceof Closeable) {
                ((Closeable) object).close();
            }
        } catch (IOException e) {
            Logger2.warn("DecoderProxy, close: " + e.getMessage());
        }
    }

    static void safeClose(Object object) {
        closeQuietly(object);
    }

    static void close(InputStream stream) {
        closeQuietly(stream);
    }

    public static final class ResponseException extends Exception {
        private final Status status;

        ResponseException(Status status, String message) {
            super(message);
            this.status = status;
        }

        ResponseException(Status status, String message, Exception e) {
            super(message, e);
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
