/*
 * Local HTTP or HTTPS server that turns pages from a SliceQueue into M3U8 playlists and TS segment
 * responses. start() creates the server socket, gives a FileRunnable to TaskManager2 and waits
 * until it has bound or failed; each accepted socket becomes a CHandler in the HandlerRegistry.
 * serve() passes requests through requestHandler and dispatch() to the synchronized resolveFile().
 * With startupEnabled, resolveFile keeps a window of up to three SliceBatch groups numbered by a
 * running counter; otherwise playlists list the queue's pages directly and segments are looked up
 * by the number in the URI. Byte counters, the no-request timer and the served/latest indices are
 * volatile fields.
 */
package com.norvabex.localserver.lserver;

import com.norvabex.abs.inner.PlayMode;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.localserver.DecoderConfig;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class DecoderProxy {
    /**
     * Target number of SliceBatch entries in the startup-mode playlist window.
     */
    private static final int LIVE_WINDOW_SIZE = 3;
    /**
     * Bytes addBytesRead must count since the last segment request before it can return true.
     */
    private static final int SLICE_THRESHOLD = 50000;
    private static final int DEFAULT_TIMEOUT = 1000;
    /**
     * Milliseconds of play without a segment request after which hasLocalContent returns true.
     */
    private static final int NO_REQUEST_TIMEOUT = 30000;

    static final String TAG = "DecoderProxy";
    static final String MIME_TEXT = "text/plain";
    private static final String MIME_M3U8 = "application/vnd.apple.mpegurl";
    private static final String MIME_TS = "video/MP2T";
    private static final String MIME_OCTET_STREAM = "application/octet-stream";

    DecoderProxy(SliceQueue sliceQueue, PlayMode playMode, int port, String host) {
        this.dataSource = sliceQueue;
        this.playMode = playMode;
        this.port = port;
        this.hostname = host;
        this.setConnectionManager(new HandlerPool());
        // The anonymous handler only forwards to dispatch(), so serve() ends in resolveFile for
        // the HTTP and HTTPS play modes.
        this.requestHandler = new RequestHandler<ServerControl, FileRes>() {
            @Override
            public FileRes handle(ServerControl serverControl, int timeout, boolean isAd) {
                return DecoderProxy.this.dispatch(serverControl, timeout, isAd);
            }
        };
        Logger2.debug("init");
    }

    /**
     * Adds to both the per-segment counter, which resolveFile zeroes on each .ts request, and the
     * running total. Returns true once at least 50000 bytes were counted and the last served
     * segment is not the newest one in the playlist; e.g. 30000 then 25000 bytes with
     * lastServedIndex 4 and latestIndex 5 gives false, then true.
     */
    boolean addBytesRead(int currentBuf) {
        bytesRead += currentBuf;
        downloadedBytes += currentBuf;
        return bytesRead >= SLICE_THRESHOLD && lastServedIndex != latestIndex;
    }

    /**
     * The batch counter restarts at 0 and requestedIndex at -1, so every batch of the next window
     * counts as not yet requested.
     */
    void reset() {
        if (connectionManager != null) {
            connectionManager.closeAll();
        }
        sliceWindow = null;
        currentIndex = 0;
        requestedIndex = -1;
        startTime = -1;
    }

    void setStartTime(long arg0) {
        startTime = arg0;
    }

    /**
     * Synchronized so concurrent requests read and update sliceWindow, currentIndex and
     * requestedIndex one at a time. Null means nothing can be served yet (no pages, a missing page
     * or an incomplete one); the timeout argument is only logged.
     */
    private synchronized FileRes resolveFile(ServerControl serverControl, int timeout, boolean isAd) {
        String uri = serverControl.getAddress();
        int reusedCount = 0;
        // The ad flag only adds logging about which file was asked for.
        if (isAd) {
            if (uri.contains(".ts")) {
                Logger2.debug("file need context: " + uri.substring(0, uri.indexOf(".ts")));
            } else if (uri.contains(".m3u8")) {
                Logger2.debug("file need descript");
            } else {
                Logger2.warn("file need : " + uri);
            }
        }

        // Any URI containing m3u8 is a playlist request; .ts is checked only after it, so a URI
        // with both is treated as a playlist.
        if (uri.contains("m3u8")) {
            if (DecoderConfig.getInstance().startupEnabled) {
                //拼装sliceWindow，start-up.
                List<StreamPage> windowList = dataSource.getWindow();
                HashMap<Integer, SliceBatch> newWindow = new HashMap<Integer, SliceBatch>();
                int index = 0;
                int oldIndex ;
                // First pass: carry over, renumbered from 0, each old batch whose counter is above
                // the last requested one, and drop from the fresh page list every page whose
                // frameCount is at or below any frame index held in any old batch, so those frames
                // are not grouped again.
                if (sliceWindow != null) {
                    for (oldIndex = 0; oldIndex < sliceWindow.size(); oldIndex++) {
                        SliceBatch batch = sliceWindow.get(oldIndex);
                        if (batch != null && batch.timestamp > requestedIndex) {
                            newWindow.put(index, sliceWindow.get(oldIndex));
                            index++;
                        }
                        for (Iterator<StreamPage> iterator = windowList.iterator(); iterator.hasNext(); ) {
                            StreamPage slice = iterator.next();
                            if (batch != null && batch.indexes != null && slice != null) {
                                for(int j = 0; j < batch.indexes.size(); j++){
                                    // The contains check stops a second remove of the same page
                                    // when its frameCount is at or below several indexes of one
                                    // batch.
                                    if (slice.frameCount <= batch.indexes.get(j) && windowList.contains(slice)) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }

                // Second pass: split the remaining pages into the missing number of batches, each
                // taking the ceiling of pages left over batches still needed; e.g. 7 pages and 3
                // missing batches give up to 3, then 4/2 = 2, then 2/1 = 2 pages.
                if (newWindow.size() < LIVE_WINDOW_SIZE && windowList.size() > 0) {
                    int needBatch = LIVE_WINDOW_SIZE - newWindow.size();
                    oldIndex = windowList.size();
                    int currentSliceIndex = 0;
                    while (index < LIVE_WINDOW_SIZE && oldIndex > 0 && needBatch > 0) {
                        int expand ;
                        if (oldIndex % needBatch > 0) {
                            expand = oldIndex / needBatch + 1;
                        } else {
                            expand = oldIndex / needBatch;
                        }

                        if (expand > 0) {
                            SliceBatch sliceBatch = new SliceBatch();
                            sliceBatch.slices = new ArrayList<StreamPage>();
                            sliceBatch.indexes = new ArrayList<Integer>();
                            // The next value of the running counter; the .ts branch matches the
                            // number in the requested URI against this value.
                            sliceBatch.timestamp = currentIndex++;

                            int headerId = -1;
                            for (int j = 0; j < expand; j++) {
                                // A page whose index differs from the previous page's ends the
                                // batch early, so a batch only holds pages sharing one index; its
                                // first page is always taken.
                                if (j > 0 && windowList.get(currentSliceIndex).index != headerId) {
                                    break;
                                } else {
                                    // index sums the pages' frameDuration values; indexes keeps
                                    // their frameCount values, later passed to releaseUpTo.
                                    sliceBatch.index += windowList.get(currentSliceIndex).frameDuration;
                                    sliceBatch.slices.add(windowList.get(currentSliceIndex));
                                    sliceBatch.indexes.add(windowList.get(currentSliceIndex).frameCount);

                                    headerId = windowList.get(currentSliceIndex).index;
                                    currentSliceIndex++;
                                    oldIndex--;
                                }
                            }

                            newWindow.put(index++, sliceBatch);
                        }
                        // The divisor shrinks after each batch so the pages left are spread over
                        // the batches still needed.
                        --needBatch;
                    }
                }
                // Drops from the old window each batch not yet requested, since those were carried
                // into newWindow; only already requested or older batches stay.
                if (sliceWindow != null && sliceWindow.size() > 0) {
                    for (Iterator<Map.Entry<Integer, SliceBatch>> iterator = sliceWindow.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry<Integer, SliceBatch> entry = iterator.next();
                        SliceBatch value = entry.getValue();
                        if (value.timestamp > requestedIndex) {
                            iterator.remove();
                        }
                    }
                }
                // Third pass: if still short of three, shift the new batches up and fill the
                // lowest keys with the newest remaining old batches. E.g. one new batch and old
                // keys 0 and 1 left: the new batch moves to key 2, old key 1 stays at key 1 and
                // old key 0 at key 0.
                if (newWindow.size() < LIVE_WINDOW_SIZE) {
                    oldIndex = sliceWindow == null ? 0 : Math.min(LIVE_WINDOW_SIZE - newWindow.size(), sliceWindow.size());
                    if (oldIndex > 0) {
                        for (int currentSliceIndex = newWindow.size() - 1; currentSliceIndex >= 0; currentSliceIndex--) {
                            newWindow.put(currentSliceIndex + oldIndex, newWindow.get(currentSliceIndex));
                        }

                        for (int currentSliceIndex = oldIndex - 1; currentSliceIndex >= 0; currentSliceIndex--) {
                            if (sliceWindow.size() - 1 - reusedCount >= 0) {
                                newWindow.put(currentSliceIndex, sliceWindow.get(sliceWindow.size() - 1 - reusedCount));
                                reusedCount++;
                            }
                        }
                    }
                }

                // latestIndex becomes the counter of the highest-keyed batch, which addBytesRead
                // compares with lastServedIndex; an empty window yields null.
                sliceWindow = newWindow;
                if (sliceWindow.size() > 0) {
                    SliceBatch batch = sliceWindow.get(sliceWindow.size() - 1);
                    latestIndex = batch.timestamp;
                    return FileRes.newLiveM3U8Res(HttpStatusCode.OK, MIME_M3U8, sliceWindow);
                } else {
                    return null;
                }
            } else {
                // Without startup mode the playlist lists the queue's pages as they are and
                // latestIndex is the last page's frameCount.
                List<StreamPage> sliceStorages = dataSource.getWindow();
                if (sliceStorages.size() == 0) {
                    return null;
                } else {
                    latestIndex = sliceStorages.get(sliceStorages.size() - 1).frameCount;
                    return FileRes.newLiveM3U8Res(HttpStatusCode.OK, MIME_M3U8, sliceStorages);
                }
            }
        } else if (uri.contains(".ts")) {
            // A segment request zeroes the byte count read by addBytesRead and the timer read by
            // hasLocalContent.
            bytesRead = 0;
            noRequestTime = 0;
            if (DecoderConfig.getInstance().startupEnabled) {
                //command is start up
                int requestTimestamp = Integer.valueOf(uri.substring(uri.indexOf("/") + 1, uri.indexOf(".ts")));

                int i;
                // Walks window keys from 0, calling releaseUpTo with each frame index of every
                // batch numbered below the request, until the requested batch is found; i ends at
                // the window size when none matches.
                for (i = 0; sliceWindow != null && i < sliceWindow.size(); i++) {
                    SliceBatch sliceBatch = sliceWindow.get(i);
                    if (sliceBatch != null && sliceBatch.timestamp < requestTimestamp) {//release slice.
                        for (int j = 0; j < sliceBatch.indexes.size(); j++) {
                            dataSource.releaseUpTo(sliceBatch.indexes.get(j));
                        }
                    }
                    if (sliceBatch != null && sliceBatch.timestamp == requestTimestamp) {//request timestamp
                        break;
                    }
                }
                // Recorded even when no batch matches, so the next playlist build carries over
                // only batches numbered above it.
                requestedIndex = requestTimestamp;

                SliceBatch readySliceBatch;
                if (sliceWindow == null || i >= sliceWindow.size()) {
                    Logger2.error("request index invalid");
                    return FileRes.newFixedLengthData(HttpStatusCode.NOT_FOUND, MIME_TEXT, "NOT FOUND");
                }

                readySliceBatch = sliceWindow.get(i);
                // A null page returns null before the completeness check below, which would
                // otherwise dereference it.
                if (readySliceBatch != null) {
                    for (int j = 0; j < readySliceBatch.slices.size(); j++) {
                        StreamPage page = readySliceBatch.slices.get(j);
                        if (page == null) {
                            Logger2.error("no ts data: " + currentSegment + ", " + timeout);
                            return null;
                        }
                    }
                }

                // A batch is served only when every page in it is complete.
                if (readySliceBatch != null) {
                    for (int j = 0; j < readySliceBatch.slices.size(); j++) {
                        StreamPage sliceStorageb = readySliceBatch.slices.get(j);
                        if (sliceStorageb.completed == false) {
                            if (isAd) {
                                Logger2.warn("slice num: " + sliceStorageb.frameCount + " not ready");
                            }

                            return null;
                        }
                    }
                }

                // Lets addBytesRead tell whether the newest batch has already been served.
                lastServedIndex = readySliceBatch.timestamp;
                return FileRes.newLiveTSRes(HttpStatusCode.OK, MIME_TS, readySliceBatch,
                        (DecoderConfig.getInstance().decoderMode == 2 || false));
            } else {
               // releaseBefore is called with the requested number before the page is looked up by
               // the same number; a missing or incomplete page yields null.
               int currentId = Integer.valueOf(uri.substring(uri.indexOf("/") + 1, uri.indexOf(".ts")));
               dataSource.releaseBefore(currentId);
               StreamPage sliceStorage = dataSource.findByIndex(currentId);
               if (sliceStorage == null) {
                   Logger2.warn("live no ts data: " + currentSegment + ", " + timeout);
                   return null;
               }
               if (sliceStorage.completed == false) {
                   if (isAd) {
                       Logger2.warn("slice num: " + sliceStorage.frameCount + " not ready");
                   }
                   return null;
               }
               lastServedIndex = sliceStorage.frameCount;
               return FileRes.newLiveTSRes(HttpStatusCode.OK, MIME_TS, sliceStorage, (DecoderConfig.getInstance().decoderMode == 2 || false));
            }
        } else {
            // Anything that is neither playlist nor segment gets a plain-text 404.
            return FileRes.newFixedLengthData(HttpStatusCode.NOT_FOUND, MIME_TEXT, "NOT FOUND");
        }
    }

    private Provider<ServerSocket, IOException> getSocketFactory() {
        return socketFactory;
    }

    /**
     * Plain server sockets unless setSocketFactory replaces this before start(), which is where
     * create() is called.
     */
    private Provider<ServerSocket, IOException> socketFactory = new ServerSocketFactory();
    /**
     * Startup-mode window keyed from 0 in playlist order; null until the first playlist request
     * and after reset().
     */
    private HashMap<Integer, SliceBatch> sliceWindow = null;

    private volatile ServerSocket serverSocket;
    final int port;
    final String hostname;
    HandlerRegistry connectionManager;
    private Task<?> task;

    private RequestHandler<ServerControl, FileRes> requestHandler;

    private SliceQueue dataSource;
    final public PlayMode playMode;

    public volatile int currentSegment = 0;
    volatile int bytesRead = 0;
    // all bytes served since start
    volatile long downloadedBytes = 0;
    // play time (ms) since the last segment request, see hasLocalContent
    private volatile int noRequestTime = 0;
    /**
     * Batch counter in startup mode, otherwise a page frameCount, of the last segment served.
     */
    private volatile long lastServedIndex = 0;
    private volatile long latestIndex = 0;
    /**
     * Running batch counter, reset to 0 only by reset().
     */
    private int currentIndex = 0;
    /**
     * -1 before any segment request, so every batch counter is above it.
     */
    private int requestedIndex = -1;
    /**
     * -1 means unset; set through setStartTime and cleared by reset().
     */
    long startTime = -1;


    /**
     * Closing the server socket makes the pending accept throw, after which the FileRunnable loop
     * sees the closed socket and exits; handlers are closed, then the accept task is cancelled and
     * dropped.
     */
    public void stop() {
        try {
            closeQuietly(serverSocket);
            connectionManager.closeAll();;
        } catch (Exception e) {
            Logger2.warn("DecoderProxy, ERROR for : " + e);
        }

        TaskManager2.getInstance().cancelTask(task);

        Logger2.debug("DecoderProxy, has closed");

        task = null;
    }

    private void setConnectionManager(HandlerRegistry connectionManager) {
        this.connectionManager = connectionManager;
    }

    ServerSocket getServerSocket() {
        return serverSocket;
    }

    /**
     * The int is passed on as the timeout, which resolveFile only logs.
     */
    FileRes serve(ServerControl serverControl, int idx, boolean isAd) {
        return requestHandler.handle(serverControl, idx, isAd);
    }

    /**
     * Only the L_HTTP and L_HTTPS modes are served; any other mode logs and returns null.
     */
    private FileRes dispatch(ServerControl serverControl, int idx, boolean isAd) {
        switch (playMode) {
            case L_HTTPS:
            case L_HTTP: {
                return resolveFile(serverControl, idx, isAd);
            }
            default: {
                Logger2.warn("ERROR PLAYMODE: " + playMode);
                return null;
            }
        }
    }

    CHandler createHandler(Socket finalAccept, InputStream inputStream) {
        return new CHandler(this, inputStream, finalAccept);
    }

    private SSLServerSocketFactory createSslFactoryFromManagers(
            KeyStore loadedKeyStore, KeyManagerFactory keyManagerFactory)
            throws IOException {
        try {
            return createSslFactory(loadedKeyStore, keyManagerFactory.getKeyManagers());
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Loads the embedded key store with the passphrase and builds key managers from it; the same
     * store also serves as trust material. Any failure is rethrown as an IOException carrying only
     * the message.
     */
    SSLServerSocketFactory createSslFactory(char[] passphrase) throws IOException {
        try {
            KeyStore loadedKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            loadedKeyStore.load(new ByteArrayInputStream(EmbeddedCertificateData.certificateData), passphrase);
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(loadedKeyStore, passphrase);

            return createSslFactoryFromManagers(loadedKeyStore, keyManagerFactory);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * No SecureRandom is given to init, so the context uses the default source.
     */
    private SSLServerSocketFactory createSslFactory(KeyStore loadedKeyStore, KeyManager[] keyManagers) throws IOException {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(loadedKeyStore);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(keyManagers, trustManagerFactory.getTrustManagers(), null);
            return ctx.getServerSocketFactory();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    void setSocketFactory(
            SSLServerSocketFactory sslServerSocketFactory) {
        // Takes effect only for a start() called after this.
        socketFactory = new SslServerSocketSupplier(sslServerSocketFactory, null);
    }

    /**
     * The socket is created here but bound on the accept task; this thread polls every 10 ms until
     * FileRunnable reports bound or a bind error, then rethrows that error.
     */
    public void start(final int timeout) {
        try {
            serverSocket = getSocketFactory().create();
            serverSocket.setReuseAddress(true);
            FileRunnable runnable = createRunnable(timeout);
            task = TaskManager2.getInstance().runTask(runnable);
            while (!runnable.hasBinded() && runnable.getBindException() == null) {
                try {
                    Thread.sleep(10);
                } catch (Throwable e) {
                }
            }
            if (runnable.getBindException() != null) {
                throw runnable.getBindException();
            }
        } catch (Throwable t) {
            // Checked exceptions, such as the bind IOException, leave start() undeclared through
            // sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown unchanged; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }

    private FileRunnable createRunnable(final int timeout) {
        return new FileRunnable(this, timeout);
    }

    /**
     * Exception that carries the HTTP status to answer with.
     */
    public static final class ResponseException extends Exception {

        private static final long serialVersionUID = 6569838532917408380L;

        private final HttpStatusCode status;

        ResponseException(HttpStatusCode status, String message) {
            super(message);
            this.status = status;
        }

        ResponseException(HttpStatusCode status, String message, Exception e) {
            super(message, e);
            this.status = status;
        }

        public HttpStatusCode getStatus() {
            return this.status;
        }

    }

    /**
     * Null is ignored; an IOException on close is logged and swallowed, but any other type throws
     * IllegalArgumentException, which is not caught here.
     */
    static void closeQuietly(Object object) {
        try {
            if (object != null) {
                if (object instanceof Socket) {
                    Socket socket = (Socket) object;
                    socket.close();
                } else if (object instanceof ServerSocket) {
                    ServerSocket socket = (ServerSocket) object;
                    socket.close();
                } else if (object instanceof Closeable) {
                    Closeable closeable = (Closeable) object;
                    closeable.close();
                } else {
                    Logger2.warn("DecoderProxy, " + object);
                    throw new IllegalArgumentException("Unknown object to destroy");
                }
            }
        } catch (IOException e) {
            Logger2.warn("DecoderProxy");
        }
    }

    /**
     * Adds time (ms) of play without a segment request; true once that reaches
     * NO_REQUEST_TIMEOUT, and the count starts again.
     */
    boolean hasLocalContent(int time) {
        // E.g. calls with 20000 then 15000 ms give false, then true with the count back at 0; the
        // 5000 ms beyond the threshold are not carried over.
        noRequestTime += time;
        if (noRequestTime < NO_REQUEST_TIMEOUT) {
            return false;
        }
        noRequestTime = 0;
        return true;
    }

    /**
     * Each accepted socket gets a 1000 ms read timeout.
     */
    public void startDefault() {
        start(DEFAULT_TIMEOUT);
    }
}
