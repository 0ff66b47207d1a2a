package com.norvabex.qtp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 工厂类，管理Request，主要用于线程池
 * 1、管理同步请求、异步请求的线程池。
 * 2、可以定制化，属于Qtp Client配置层面。
 * 3、封装native方法，提供给request的execute给native提供Request。
 * 4、可以cancel和等待所有请求的结束
 *
 * Factory class for manage request.
 * 1、Manage thread pool of sync and async requests.
 * 2、Could set parameter in QTP Client.
 * 3、Wrap native method.
 * 4、Manage request , cancel request or wait request return.
 */
public class QtpClient {

  private QtpClientConf qtpClientConf = new QtpClientConf();

  private String threadName = "QTPCLIENTJ";

  private int keepAlivePoolSize = 3;
  private int maxPoolSize = 16;
  private int keepAliveTime = 60;

  /**
   * The maximum number of requests to execute concurrently. Above this requests queue in memory,
   * waiting for the running calls to complete.
   *
   * <p>If more than this many requests are in flight when a new request is enqueued, it will wait
   * for the executing requests to complete.
   */
  private int maxRequests = 64;

  /**
   * The maximum number of requests for each host to execute concurrently. This limit is per host
   * instead of total limit of all host.
   */
  private int maxRequestsPerHost = 5;

  /**
   * Ready requests in priority order.
   */
  private final Deque<QtpRequest> readyAsyncRequests = new ArrayDeque<>();

  /**
   * Running asynchronous calls. Includes canceled calls that haven't finished yet.
   */
  private final Deque<QtpRequest> runningAsyncRequests = new ArrayDeque<>();

  /**
   * Running synchronous calls. Includes canceled calls that haven't finished yet.
   */
  private final Deque<QtpRequest> runningSyncRequests = new ArrayDeque<>();

  @Nullable
  private ExecutorService executorService;

  @Nullable
  private Runnable idleCallback;

  private static class SingletonHolder {
    private static final QtpClient INSTANCE = new QtpClient();
  }

  /**
   * Native loading runs once per process; the check is synchronized on the class, so concurrent
   * first calls load only once.
   */
  public static synchronized QtpClient getInstance() {
    if (!loaded) {
      loaded = true;
      new QTP();
    }
    return SingletonHolder.INSTANCE;
  }

  /**
   * Only the first of getInstance or loadInstance loads native code; later calls with another
   * library name are ignored.
   */
  public static synchronized QtpClient loadInstance(String qtpSo) {
    if (!loaded) {
      loaded = true;
      new QTP(qtpSo);
    }
    return SingletonHolder.INSTANCE;
  }

  public static String error_msg(int code) {
    return QTP.error_msg(code);
  }

  /**
   * Caller must hold the lock. It stops as soon as the global cap is reached; requests blocked by
   * their host's limit stay queued in order.
   */
  private synchronized void flush() {
    if (runningAsyncRequests.size() >= maxRequests) {
      return; // Already running max capacity.
    }
    if (readyAsyncRequests.isEmpty()) {
      return; // No ready calls to promote.
    }
    for (Iterator<QtpRequest> i = readyAsyncRequests.iterator(); i.hasNext(); ) {
      QtpRequest qtpRequest = i.next();
      if (runningRequestsByHost(qtpRequest) < maxRequestsPerHost) {
        i.remove();
        runningAsyncRequests.add(qtpRequest);
        executorService().execute(qtpRequest);
      }
      if (runningAsyncRequests.size() >= maxRequests) {
        return; // Reached max capacity.
      }
    }
  }

  /**
   * The host argument is not passed on; the value is a single native figure.
   */
  public static int realtime_speed(String host) {
    return QTP.realtime_speed();
  }

  /**
   * Returns the number of running calls that share a host with {@code qtpRequest}.
   */
  private int runningRequestsByHost(QtpRequest qtpRequest) {
    int result = 0;
    String host = qtpRequest.getHost();
    for (QtpRequest tmp : runningAsyncRequests) {
      String tmpHost = tmp.getHost();
      // Two null hosts count as the same host, so requests without a host share one per-host
      // limit.
      if(host == null && tmpHost == null || tmpHost != null && tmpHost.equals(host)){
        result++;
      }
    }
    return result;
  }

  public static void set_network(String network) {
    QTP.set_network(network);
  }

  public static String status_msg(long code) {
    return QTP.status_msg(code);
  }

  /**
   * Returns a thread factory that produces threads named {@code name}.
   */
  public static ThreadFactory threadFactory(final String name, final boolean daemon) {
    return new ThreadFactory() {
      @Override public Thread newThread(@NonNull Runnable runnable) {
        Thread result = new Thread(runnable, name);
        result.setDaemon(daemon);
        return result;
      }
    };
  }

  public static String version() {
    return QTP.version();
  }

  public static boolean loaded = false;

  public QtpClient() {
  }

  public void applyConf() {
    qtpClientConf.apply();
  }

  /**
   * 终止所有未结束的请求
   * cancel all request not end
   *
   * @param mayInterruptIfRunning passed to each request's cancel
   */
  public synchronized void cancel(boolean mayInterruptIfRunning) {

    for (QtpRequest request : readyAsyncRequests) {
      request.cancel(mayInterruptIfRunning);
    }

    for (QtpRequest request : runningAsyncRequests) {
      request.cancel(mayInterruptIfRunning);
    }

    for (QtpRequest request : runningSyncRequests) {
      request.cancel(mayInterruptIfRunning);
    }
  }

  /**
   * Enqueue area.
   */
  public synchronized void execute(QtpRequest request) {
    if (request.isAsync()) {
      if (runningAsyncRequests.size() < maxRequests && runningRequestsByHost(request) < maxRequestsPerHost) {
        runningAsyncRequests.add(request);
        executorService().execute(request);
      } else {
        readyAsyncRequests.add(request);
      }

    } else {
      runningSyncRequests.add(request);
    }
  }

  /**
   * Returns the dispatcher's thread pool for dispatching async requests.
   */
  public synchronized ExecutorService executorService() {
    // At most maxPoolSize requests run at once; further submissions wait in the queue rather than
    // being rejected.
    if (executorService == null) {
      ThreadPoolExecutor pool = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
              new LinkedBlockingQueue<>(), threadFactory(threadName, false));
      pool.allowCoreThreadTimeOut(true);
      executorService = pool;
    }
    return executorService;
  }

  /**
   * Used by {@link QtpRequest#run} to signal completion.
   */
  public void finished(QtpRequest qtpRequest) {
    if (qtpRequest.isAsync()) {
      finished(runningAsyncRequests, qtpRequest, true);
    } else {
      finished(runningSyncRequests, qtpRequest, false);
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

  public QtpClient keepAlivePoolSize(int keepAlivePoolSize) {
    this.keepAlivePoolSize = keepAlivePoolSize;
    return this;
  }

  public QtpClient keepAliveTime(int keepAliveTime) {
    this.keepAliveTime = keepAliveTime;
    return this;
  }

  public QtpClient maxPoolSize(int maxPoolSize) {
    this.maxPoolSize = maxPoolSize;
    return this;
  }

  /**
   * A raised limit takes effect at once because flush promotes waiting requests.
   */
  public synchronized QtpClient maxRequests(int maxRequests) {
    this.maxRequests = maxRequests;
    flush();
    return this;
  }

  public synchronized QtpClient maxRequestsPerHost(int maxRequestsPerHost) {
    this.maxRequestsPerHost = maxRequestsPerHost;
    flush();
    return this;
  }

  public void resetConf() {
    qtpClientConf.reset();
  }

  public synchronized void setIdleCallback(@Nullable Runnable idleCallback) {
    this.idleCallback = idleCallback;
  }

  /**
   * Initialize the native client.
   */
  public void start() {
      QTP.start();
  }

  /**
   * Stop the native client.
   */
  public void stop() {
    QTP.stop();
  }

  public QtpClient threadName(String threadName) {
    this.threadName = threadName;
    return this;
  }

  /**
   * Every request must be finished exactly once; a second call throws AssertionError. The idle
   * callback runs outside the lock, and only when both the async and sync running sets are empty.
   */
  private <T> void finished(Deque<T> calls, T call, boolean promoteCalls) {
    int runningCallsCount;
    synchronized (this) {
      if (!calls.remove(call)) throw new AssertionError("request wasn't in running!");
      if (promoteCalls) flush();
      runningCallsCount = runningAsyncRequests.size() + runningSyncRequests.size();
    }
    if (runningCallsCount == 0 && idleCallback != null) {
      idleCallback.run();
    }
  }
}
