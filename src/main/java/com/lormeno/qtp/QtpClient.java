/*
 * Process-wide dispatcher for QtpRequest objects, reached through a lazily created singleton whose
 * first creation also constructs QTP once. Asynchronous requests run on a thread pool while both
 * the total limit and the per-host limit have room; otherwise they wait in a ready queue that
 * flush() drains in FIFO order each time a request finishes, is cancelled, or a limit changes.
 * Synchronous requests are only tracked. All queues are guarded by this object's monitor, and when
 * finished() leaves nothing running, the idle callback runs outside it. Static helpers forward to
 * QTP, and options go through the shared QtpClientConf.
 */
package com.lormeno.qtp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QtpClient {
    /**
     * Set by whichever of getInstance or loadInstance runs first, so only that call's QTP
     * constructor runs; later calls of either kind just return the instance.
     */
    public static boolean loaded = false;

    /**
     * Created on the first executorService() call and reused afterwards.
     */
    @Nullable
    private ExecutorService executorService;
    @Nullable
    private Runnable idleCallback;

    /**
     * maxRequests 限制当前客户端程序允许的最大的QTP并发请求数
     * maxRequestsPerHost 限制同一host的最大并发请求数
     */
    private int maxRequests = 64;
    private int maxRequestsPerHost = 5;

    /**
     * keepAlivePoolSize 最小线程池容量
     * keepAliveTime 最小线程池保持时间
     * maxPoolSize 最大线程池容量
     */
    private int keepAlivePoolSize = 3;
    /**
     * Seconds an idle pool thread is kept; read only when the pool is first built.
     */
    private int keepAliveTime = 60;
    private int maxPoolSize = 16;

    private String threadName = "QTPCLIENTJ";

    /**
     * Setters on this object send each value to QTP as they are called.
     */
    private QtpClientConf qtpClientConf = new QtpClientConf();

    /**
     * These four collections are read and changed only inside synchronized methods or blocks of
     * this object.
     */
    private final Deque<QtpRequest> readyAsyncRequests = new ArrayDeque<>();
    private final Deque<QtpRequest> runningAsyncRequests = new ArrayDeque<>();
    /**
     * Lets cancel() interrupt a running async request; entries are removed on cancel and in
     * finished().
     */
    private final Map<QtpRequest, Future<?>> runningAsyncFutures = new HashMap<>();
    private final Deque<QtpRequest> runningSyncRequests = new ArrayDeque<>();


    public static synchronized QtpClient getInstance() {
        // Synchronized on the class, so concurrent first calls construct QTP only once.
        if (!loaded) {
            loaded = true;
            new QTP();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Same as getInstance, but the first call passes sourceDir to QTP; once loaded, sourceDir is
     * ignored.
     */
    public static synchronized QtpClient loadInstance(String sourceDir) {
        if (!loaded) {
            loaded = true;
            new QTP(sourceDir);
        }
        return SingletonHolder.INSTANCE;
    }

    public static String error_msg(int err) {
        return QTP.error_msg(err);
    }

    public static int realtime_speed(String host) {
        return QTP.realtime_speed();
    }

    /**
     * Promotes eligible ready calls from {@link #readyAsyncRequests} into {@link
     * #runningAsyncRequests} and runs them.
     */
    private synchronized void flush() {
        // The scan continues past requests whose host is at its limit, so a later request for
        // another host can still start. Example: maxRequestsPerHost 5, ready [A on host a, B on
        // host b], five running on a: A stays queued and B starts.
        if (runningAsyncRequests.size() >= this.maxRequests) return; // Already running max capacity.
        if (readyAsyncRequests.isEmpty()) return; // No ready calls to promote.

        for (Iterator<QtpRequest> i = readyAsyncRequests.iterator(); i.hasNext(); ) {
            QtpRequest request = i.next();
            if (this.runningRequestsByHost(request) < this.maxRequestsPerHost) {
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // ready queue is being walked.
                i.remove();
                runningAsyncRequests.add(request);
                Future<?> future = executorService().submit(request);
                this.runningAsyncFutures.put(request, future);
            }

            if (runningAsyncRequests.size() >= this.maxRequests) return; // Reached max capacity.
        }
    }

    /**
     * Counts only running async requests for the same host, with two null hosts counted as equal;
     * callers hold the monitor.
     */
    private int runningRequestsByHost(QtpRequest request) {
        int result = 0;
        String requestHost = request.getHost();
        for (QtpRequest item : this.runningAsyncRequests) {
            String itemRequestHost = item.getHost();
            if ((requestHost == null && itemRequestHost == null) || (itemRequestHost != null && itemRequestHost.equals(requestHost))) {
                result++;
            }
        }
        return result;
    }

    public static void set_network(String network){
        QTP.set_network(network);
    }

    public static String status_msg(long status) {
        return QTP.status_msg(status);
    }

    /**
     * Every thread made by this factory gets the same name.
     */
    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    public static String version() {
        return QTP.version();
    }

    public void applyConf() {
        this.qtpClientConf.apply();
    }

    // 异步请求会取消其Future并从队列中移除，同步请求只从队列中移除
    public synchronized void cancel(QtpRequest qtpRequest){
        if (qtpRequest.isAsync()) {
            Future<?> future = this.runningAsyncFutures.remove(qtpRequest);
            if (future != null) {
                future.cancel(true);
            }
            this.readyAsyncRequests.remove(qtpRequest);
            this.runningAsyncRequests.remove(qtpRequest);
            this.flush();

        } else {
            this.runningSyncRequests.remove(qtpRequest);

        }
    }

    /**
     * An async request starts at once only when both limits have room and otherwise joins the back
     * of the ready queue; a sync request is only recorded and is not run by this method.
     */
    public synchronized void execute(QtpRequest qtpRequest) {
        if (qtpRequest.isAsync()) {
            if (this.runningAsyncRequests.size() < this.maxRequests && this.runningRequestsByHost(qtpRequest) < this.maxRequestsPerHost) {
                this.runningAsyncRequests.add(qtpRequest);
                Future<?> future = executorService().submit(qtpRequest);
                this.runningAsyncFutures.put(qtpRequest, future);
            } else {
                this.readyAsyncRequests.add(qtpRequest);
            }

        } else {
            this.runningSyncRequests.add(qtpRequest);

        }
    }

    /**
     * Built once under the monitor, so threadName, maxPoolSize and keepAliveTime set after the
     * first call have no effect. Core and maximum size are both maxPoolSize, and the unbounded
     * LinkedBlockingQueue makes extra tasks wait instead of being rejected; allowCoreThreadTimeOut
     * lets idle threads exit after keepAliveTime seconds.
     */
    public synchronized ExecutorService executorService() {
        if (this.executorService == null) {
            ThreadPoolExecutor pool = new ThreadPoolExecutor(
                    this.maxPoolSize,
                    this.maxPoolSize,
                    this.keepAliveTime,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    threadFactory(this.threadName, false));
            pool.allowCoreThreadTimeOut(true);
            this.executorService = pool;
        }

        return this.executorService;
    }

    /**
     * Only async completions promote waiting requests; sync completions just leave the tracking
     * queue.
     */
    public void finished(QtpRequest qtpRequest) {
        if (qtpRequest.isAsync()) {
            finished(this.runningAsyncRequests, qtpRequest, true);
        } else {
            finished(this.runningSyncRequests, qtpRequest, false);
        }
    }

    private <T> void finished(Deque<T> calls, T call, boolean promoteCalls) {
        int runningCallsCount;
        synchronized (this) {
            this.runningAsyncFutures.remove(call);
            // A request that cancel(QtpRequest) already removed is not in the queue, so calling
            // finished for it afterwards throws this AssertionError.
            if (!calls.remove(call)) throw new AssertionError("request wasn't in running!");
            if (promoteCalls) this.flush();
            // The count is taken inside the lock, but the callback runs outside it so it can call
            // back into this client without holding the monitor.
            runningCallsCount = this.runningAsyncRequests.size() + this.runningSyncRequests.size();
        }

        if (runningCallsCount == 0) {
            Runnable idleCallback = this.idleCallback;
            if (idleCallback != null) {
                idleCallback.run();
            }
        }
    }

    @Nullable
    public Runnable getIdleCallback() {
        return idleCallback;
    }

    public int getKeepAlivePoolSize() {
        return keepAlivePoolSize;
    }

    public int getKeepAliveTime() {
        return keepAliveTime;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    public synchronized int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    public QtpClientConf getQtpClientConf() {
        return qtpClientConf;
    }

    public String getThreadName() {
        return threadName;
    }

    public QtpClient keepAlivePoolSize(int keepAlivePoolSize){
        this.keepAlivePoolSize = keepAlivePoolSize;
        return this;
    }

    public QtpClient keepAliveTime(int keepAliveTime){
        this.keepAliveTime = keepAliveTime;
        return this;
    }

    public QtpClient maxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        return this;
    }

    /**
     * Flushing right away lets a raised limit start waiting requests immediately; lowering it does
     * not stop running ones.
     */
    public synchronized QtpClient maxRequests(int maxRequests) {
        this.maxRequests = maxRequests;

        this.flush();

        return this;
    }

    public synchronized QtpClient maxRequestsPerHost(int maxRequestsPerHost) {
        this.maxRequestsPerHost = maxRequestsPerHost;

        this.flush();

        return this;
    }

    public void resetConf() {
        this.qtpClientConf.reset();
    }

    public synchronized void setIdleCallback(@Nullable Runnable idleCallback) {
        this.idleCallback = idleCallback;
    }

    public void start(){
        QTP.start();
    }

    public void stop(){
        QTP.stop();
    }

    public QtpClient threadName(String threadName) {
        this.threadName = threadName;
        return this;
    }

    /**
     * Asks every tracked request to cancel, then interrupts every stored future; the queues
     * themselves are not cleared here.
     */
    public synchronized void cancel(boolean byUser) {
        for (QtpRequest call : this.readyAsyncRequests) {
            call.cancel(byUser);
        }

        for (QtpRequest call : this.runningAsyncRequests) {
            call.cancel(byUser);
        }

        for (QtpRequest call : this.runningSyncRequests) {
            call.cancel(byUser);
        }

        for (Future<?> future: this.runningAsyncFutures.values()) {
            future.cancel(true);
        }

    }

    /**
     * INSTANCE is built when SingletonHolder is first touched, that is, on the first getInstance
     * or loadInstance return.
     */
    private static class SingletonHolder {
        private static final QtpClient INSTANCE = new QtpClient();
    }
}
