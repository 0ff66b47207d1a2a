package com.tortevik.decoder.localserver.lserver;

import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.inner.PlayMode;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * The local HTTP server that the system player reads: /hls.m3u8 lists the readable slices of
 * SliceCacheManage and /N.ts sends slice N once it is ready. Each connection is served by a
 * CHandler task; FileSession parses the request and asks handle() for the response, polling while
 * handle() has none yet.
 */
public class DecoderProxy implements IHandler<IHTTPSession, FileRes> {
    private static final String MIME_M3U8 = "application/vnd.apple.mpegurl";
    private static final String MIME_TS = "video/mp2t";
    private static final String KEYSTORE = "/decoder_localserver.bks";
    /** Play time without any segment request after which checkNoTSRequest reports a stuck. */
    private static final int NO_TS_REQUEST_TIMEOUT_MS = 30000;
    private static final int SOCKET_READ_TIMEOUT_MS = 30000;

    private final SliceCacheManage manage;
    private final PlayMode mode;
    private final int port;
    private final String hostname;

    /** Passed to each session's execute as its timeout. */
    volatile int taskId = 0;
    final IAsyncRunner asyncRunner = new HandlerRunner();
    /** Start of the segment response being sent, 0 when none is. */
    volatile long lastResponseTSTime = 0;
    /** End play time of the data last sent, in ms. */
    volatile long endSendTimeMS = 0;

    private volatile int noTSRequestMS = 0;
    private IFactoryThrowing<ServerSocket, IOException> serverSocketFactory = new IFactoryThrowing<ServerSocket, IOException>() {
        @Override
        public ServerSocket create() {
            try {
                return new ServerSocket();
            } catch (IOException e) {
                return null;
            }
        }
    };
    private volatile ServerSocket serverSocket;
    private Thread listenThread;

    DecoderProxy(SliceCacheManage manage, PlayMode mode, int port, String hostname) {
        this.manage = manage;
        this.mode = mode;
        this.port = port;
        this.hostname = hostname;
    }

    static void safeClose(Object closeable) {
        try {
            if (closeable instanceof Closeable) {
                ((Closeable) closeable).close();
            } else if (closeable instanceof Socket) {
                ((Socket) closeable).close();
            } else if (closeable instanceof ServerSocket) {
                ((ServerSocket) closeable).close();
            }
        } catch (IOException e) {
            LoggerUtil.w("could not close: " + e.getMessage());
        }
    }

    /** A server socket factory with the key in the keystore on the class path. */
    SSLServerSocketFactory makeSSLSocketFactory(char[] passphrase) throws IOException {
        InputStream keystoreStream = DecoderProxy.class.getResourceAsStream(KEYSTORE);
        if (keystoreStream == null) {
            throw new IOException("no keystore " + KEYSTORE + " for the https local server");
        }
        try {
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            keystore.load(keystoreStream, passphrase);
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keystore, passphrase);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(keyManagerFactory.getKeyManagers(), null, null);
            return ctx.getServerSocketFactory();
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            safeClose(keystoreStream);
        }
    }

    void makeSecure(final SSLServerSocketFactory factory) {
        serverSocketFactory = new IFactoryThrowing<ServerSocket, IOException>() {
            @Override
            public ServerSocket create() {
                try {
                    return factory.createServerSocket();
                } catch (IOException e) {
                    return null;
                }
            }
        };
    }

    /** Binds host:port now, so a port in use fails here, then accepts connections on a thread. */
    void start() throws IOException {
        final ServerSocket ss = serverSocketFactory.create();
        if (ss == null) {
            throw new IOException("no server socket");
        }
        ss.setReuseAddress(true);
        try {
            ss.bind(new InetSocketAddress(hostname, port));
        } catch (IOException e) {
            safeClose(ss);
            throw e;
        }
        serverSocket = ss;
        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        Socket socket = ss.accept();
                        socket.setSoTimeout(SOCKET_READ_TIMEOUT_MS);
                        asyncRunner.exec(new CHandler(DecoderProxy.this, socket.getInputStream(), socket));
                    } catch (Exception e) {
                        if (!ss.isClosed()) {
                            LoggerUtil.w("accept failed: " + e.getMessage());
                        }
                    }
                }
            }
        }, "DecoderProxy");
        listenThread.setDaemon(true);
        listenThread.start();
        LoggerUtil.d("DecoderProxy listening on " + hostname + ":" + port + ", " + mode);
    }

    void stop() {
        safeClose(serverSocket);
        serverSocket = null;
        asyncRunner.closeAll();
        if (listenThread != null) {
            listenThread.interrupt();
            listenThread = null;
        }
    }

    /** A new stream: open connections and the send state belong to the old one. */
    void reset() {
        asyncRunner.closeAll();
        lastResponseTSTime = 0;
        endSendTimeMS = 0;
        noTSRequestMS = 0;
    }

    void upDataSendTime(long endPlayTimeMS) {
        endSendTimeMS = endPlayTimeMS;
    }

    /** Adds noRequestMS of play without a segment being sent; true once that reaches the timeout. */
    boolean checkNoTSRequest(int noRequestMS) {
        if (lastResponseTSTime != 0) {
            noTSRequestMS = 0;
            return false;
        }
        noTSRequestMS += noRequestMS;
        if (noTSRequestMS >= NO_TS_REQUEST_TIMEOUT_MS) {
            noTSRequestMS = 0;
            return true;
        }
        return false;
    }

    /** The response for the session's uri, or null while its data is not ready yet. */
    @Override
    public FileRes handle(IHTTPSession session, int timeout, boolean noTimeout) {
        String uri = session.getUri();
        if (uri == null) {
            return FileRes.newFixedLengthData(Status.BAD_REQUEST, "text/plain", "no uri");
        }
        int query = uri.indexOf('?');
        String path = query >= 0 ? uri.substring(0, query) : uri;
        if (path.endsWith(".m3u8")) {
            List<SliceData> slices = manage.getSliceSet();
            if (slices.isEmpty()) {
                return null;
            }
            return FileRes.newLiveM3U8Res(Status.OK, MIME_M3U8, new ArrayList<>(slices));
        }
        if (path.endsWith(".ts")) {
            int number;
            try {
                number = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1, path.length() - 3));
            } catch (NumberFormatException e) {
                return FileRes.newFixedLengthData(Status.NOT_FOUND, "text/plain", "no segment " + path);
            }
            manage.freeSlice(number);
            SliceData slice = manage.getSliceForRead(number);
            if (slice == null || !slice.readyForPush) {
                return null;
            }
            lastResponseTSTime = System.currentTimeMillis();
            noTSRequestMS = 0;
            return FileRes.newLiveTSRes(Status.OK, MIME_TS, slice, slice.sliceSize == 0);
        }
        return FileRes.newFixedLengthData(Status.NOT_FOUND, "text/plain", "not found " + path);
    }

    /** A request that gets an error status instead of data. */
    public static final class ResponseException extends Exception {
        private final IStatus status;

        public ResponseException(IStatus status, String message) {
            super(message);
            this.status = status;
        }

        public ResponseException(IStatus status, String message, Exception e) {
            super(message, e);
            this.status = status;
        }

        public IStatus getStatus() {
            return status;
        }
    }

    /** Runs each connection's handler as a task and keeps the open ones for closeAll. */
    private static final class HandlerRunner implements IAsyncRunner {
        private final List<CHandler> running = new ArrayList<>();

        /** Closes outside the lock: a closing handler reports closed() from its own thread. */
        @Override
        public void closeAll() {
            List<CHandler> open;
            synchronized (this) {
                open = new ArrayList<>(running);
                running.clear();
            }
            for (CHandler handler : open) {
                handler.close();
            }
        }

        @Override
        public synchronized void closed(CHandler handler) {
            running.remove(handler);
        }

        @Override
        public synchronized void exec(CHandler handler) {
            running.add(handler);
            TaskManager.getInstance().addTask(handler);
        }
    }
}
