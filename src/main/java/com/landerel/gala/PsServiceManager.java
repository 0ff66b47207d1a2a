/*
 * Runs the casting services as a singleton. init stores the config, copies its device fields into
 * shared static holders, wires the qimo and airplay modules to a player controller and starts a
 * single handler thread. startService and stopService only post messages. The handler thread loads
 * the video-source cache, starts the services asked for by the target bitmask, records what came
 * up in a living bitmask, and queues a retry if a target bit is missing. The nested
 * VideoSourceCache maps a video uri to a source key. It uses a list fetched over HTTP, kept in
 * memory and saved to a file in the app's private directory, with an expiry that triggers
 * background refetches.
 */
package com.landerel.gala;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParser;
import com.landerel.gala.pingback.PingbackPair;
import com.landerel.gala.media.MediaInfoConverter;
import com.landerel.gala.pingback.RemoteEventReporter;
import com.landerel.gala.media.HostMapper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PsServiceManager {

  /**
   * Set once by getInstance; volatile so the double-checked locking there sees a fully built
   * object.
   */
  private static volatile PsServiceManager instance;

  private QimoModule qimoModule;

  private GalaServiceBase airplayModule;

  /**
   * Static, so callers need no manager instance; it reads the one shared cache.
   */
  public static String getVideoSource(String uri) { return sourceCache.lookupSource(uri); }

  /**
   * Created by startStateThread and never replaced; while it is null, startService and stopService
   * post nothing.
   */
  private Handler handler;

  /**
   * Bitmask of services to run, copied from config by startService; startServices falls back to
   * config when it is still 0.
   */
  private int targetServices;

  /**
   * Weak, so the manager does not keep the context alive; handleMessage drops every message once
   * it is cleared.
   */
  private WeakReference<Context> contextRef;

  /**
   * Bitmask of services that came up in the last start pass, reset to 0 on stop; compared with
   * targetServices to decide whether to retry.
   */
  private int livingServices;

  private ConfigInfo config;

  private static final int MSG_START_SERVICE = 5;

  private static final int MSG_STOP_SERVICE = 4;

  private static final int MSG_RETRY_START = 6;

  /**
   * One cache shared by all callers of getVideoSource, created in the static initializer.
   */
  private static VideoSourceCache sourceCache;

  private ServiceCallback listener;

  static {
    sourceCache = new VideoSourceCache();
  }

  private PsServiceManager() {
    qimoModule = new QimoModule();
    airplayModule = new GalaServiceBase();
  }

  public static PsServiceManager getInstance() {
    if (instance == null) {
      synchronized (PsServiceManager.class) {
        if (instance == null) {
          instance = new PsServiceManager();
        }
      }
    }
    return instance;
  }

  public interface ServiceCallback {
    void onAirplayStarted(boolean success);

    void onQimoStarted(boolean success);

    void onStopped();

    void onMessage(String message);
  }

  /**
   * Both modules get the same controller and config, so this must run after init has stored
   * config.
   */
  private void initModules(PlayerController controller) {
    qimoModule.initQimo(controller, config);
    airplayModule.onInit(controller, config);
  }

  /**
   * A second call leaves the existing thread and handler in place, so all start, stop and retry
   * work stays on one looper.
   */
  private void startStateThread() {
    if (handler != null) {
      Log.d("PSServiceManager", "service_state_thread running already");
    } else {
      final HandlerThread handlerThread = new HandlerThread("service_state_thread");
      handlerThread.start();
      handler = new ServiceHandler(handlerThread.getLooper());
    }
  }

  // Service bits: 1 = qimo, 2 = airplay; 5 means qimo running with service 4 included
  private void startServices() {
    Log.d("PSServiceManager", "startServiceInner state " + targetServices + "===" + livingServices);
    if (targetServices == 0) {
      targetServices = config.getTargetService();
    }
    // started is kept at 1 when qimo is alive without service 4, or overwritten to 5 or 0; airplay
    // then ORs in 2. Example: target 3, qimo starts with service 4 included, airplay available,
    // gives 5 | 2 = 7.
    int started = 1;
    if ((targetServices & 1) == 1) {
      if ((livingServices & 1) == 1) {
        Log.d("PSServiceManager", "qimo is already living");
        if (config.includeService(4)) {
          started = 5;
        }
      } else {
        boolean qimoStarted = qimoModule.startQimo(contextRef.get());
        if (qimoStarted) {
          if (config.includeService(4)) {
            started = 5;
          }
        } else {
          // A failed qimo start clears the bit, so the caller sees it missing and queues a retry.
          started = 0;
        }

        if (listener != null) {
          listener.onQimoStarted(qimoStarted);
        }
      }
    } else {
      started = 0;
    }

    if ((targetServices & 2) == 2) {
      if ((livingServices & 2) == 2) {
        Log.d("PSServiceManager", "airplay is already living");
        started |= 2;
      } else {
        // Success here is whatever isAvailable reports for the current context, and the listener
        // hears that same value.
        boolean airplayStarted = airplayModule.isAvailable(contextRef.get());
        if (airplayStarted) {
          started |= 2;
        }
        if (listener != null) {
          listener.onAirplayStarted(airplayStarted);
        }
      }
    }

    Log.d("PSServiceManager", "startRes " + started);
    // The result replaces livingServices outright, so only bits for targeted services remain after
    // a pass.
    if (started != livingServices) {
      livingServices = started;
    }
  }

  /**
   * Must be called before startService, which dereferences config. fixConfigInfo runs before the
   * config is stored or copied, so every consumer sees the adjusted values.
   */
  public void init(Context context, ConfigInfo configInfo,
      ServiceCallback callback, PlayerController controller) {

    com.google.gson.Gson gson = new com.google.gson.Gson();
    Log.d("PSServiceManager", "init service SDK[487508e], QIMO[-1]\n configInfo: " + gson.toJson(configInfo));

    contextRef = new WeakReference<>(context);
    configInfo.fixConfigInfo();
    config = configInfo;
    // These static holders are overwritten on every init, so the latest config applies to all
    // users of MediaInfoConverter.
    MediaInfoConverter.featureBitmap = config.featureBitmap;
    MediaInfoConverter.appVersion = config.appVersion;
    MediaInfoConverter.hardVersion = config.hardVersion;
    MediaInfoConverter.deviceId = config.deviceId;
    MediaInfoConverter.deviceName = config.deviceName;
    HostMapper.getInstance().setForward(config.useTvDomain());
    RemoteEventReporter.setPlatform(config.user2String());
    listener = callback;

    // Modules are wired before the handler exists; until then startService returns false, so no
    // start message reaches uninitialised modules.
    initModules(controller);
    startStateThread();
    Log.d("PSServiceManager", "init success! " + gson.toJson(config));
  }

  public void notifyListenerMessage(String msg) {
    if (listener != null) {
      listener.onMessage(msg);
    }
  }

  /**
   * Re-reads the target bitmask on each call. Returns true as soon as the message is posted; the
   * real outcome arrives later through the listener callbacks.
   */
  public synchronized boolean startService() {
    Log.d("PSServiceManager", "StartService " + config.targetService);
    targetServices = config.getTargetService();
    if (handler != null) {
      handler.sendEmptyMessage(MSG_START_SERVICE);
      return true;
    }
    Log.d("PSServiceManager", "start service fail");
    return false;
  }

  /**
   * Does nothing before init has created the handler.
   */
  public synchronized void stopService() {
    Log.d("PSServiceManager", "StopService");
    if (handler != null) {
      handler.sendEmptyMessage(MSG_STOP_SERVICE);
    }
  }

  private class ServiceHandler extends Handler {
    ServiceHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // Messages are dropped, not deferred, when the context has been collected or no config is
      // set.
      if (contextRef == null || contextRef.get() == null || config == null) {
        Log.d("PSServiceManager", "handle message error:context == null");
        return;
      }

      Log.d("PSServiceManager", "handleMessage " + messageName(msg.what));

      switch (msg.what) {
        case MSG_START_SERVICE: {
          // Only the first start with a live context reads the saved source list; later starts
          // just refresh the cache's context reference.
          sourceCache.loadCache(contextRef);
          // Clears any pending retry so a fresh start does not run alongside an older retry chain.
          removeMessages(MSG_RETRY_START);
          startServices();
          // Success needs every target bit in living; extra living bits such as 4 are ignored.
          // Example: target 3 and living 5 give 5 & 3 = 1, not 3, so a retry is queued.
          if ((livingServices & targetServices) == targetServices) {
            Log.d("PSServiceManager", "start success");
          } else {
            Log.d("PSServiceManager",
                "target:" + targetServices + ", living:" + livingServices);
            // arg1 carries the attempt number, starting at 0.
            sendMessage(obtainMessage(MSG_RETRY_START, 0, -1));
          }
          break;
        }
        case MSG_STOP_SERVICE: {
          qimoModule.stopQimo();
          // Stop calls qimo's stop and isEnabled on the airplay module, then marks everything down
          // whatever their results.
          airplayModule.isEnabled();
          livingServices = 0;
          if (listener != null) listener.onStopped();

          Log.d("PSServiceManager", "StopService success!");
          break;
        }
        case MSG_RETRY_START: {
          int currentTime = msg.arg1;

          // Only attempt 0 runs a start pass; the follow-up posted with arg1 1 falls through to
          // break, so at most one retry follows the first attempt.
          if (currentTime < 1) {
            startServices();
            if ((livingServices & targetServices) == targetServices) {
              Log.d("PSServiceManager", "retry success");
            } else {
              Log.d("PSServiceManager",
                  "target:" + targetServices + ", living:" + livingServices);
              removeMessages(MSG_RETRY_START);
              sendMessage(obtainMessage(MSG_RETRY_START, currentTime + 1, -1));
            }
          }
          break;
        }
        default:break;
      }
    }
  }

  /**
   * Used only for logging; unknown codes give an empty string.
   */
  private String messageName(int msgCode) {
    switch (msgCode) {
      case MSG_START_SERVICE: return "MSG_START_SERVICE";
      case MSG_STOP_SERVICE: return "MSG_STOP_SERVICE";
      case MSG_RETRY_START: return "MSG_RETRY_START";
    }
    return "";
  }

  /**
   * Holds the uri-to-source list; sourceMap is replaced whole by fetches and loads, and each
   * lookup reads one snapshot of it.
   */
  public static class VideoSourceCache {

    /** Where the source map is fetched from. */
    public static String configUrl = "http://config.service.example/uniform/cnf";

    /**
     * Written to and read from the cache file by Gson as-is. When valid is false, expiresAt is a
     * SystemClock.uptimeMillis deadline; when true, it is a wall-clock deadline in milliseconds.
     */
    public static class CachedSourceMap {

      public boolean valid;

      public long expiresAt;

      public List<PingbackPair> sources;

      public CachedSourceMap(boolean valid, long expiresAt, List<PingbackPair> sources) {
        this.valid = valid;
        this.expiresAt = expiresAt;
        this.sources = sources;
      }
    }

    private final static String VIDEO_SOURCE_FILE = "video_source";

    private CachedSourceMap sourceMap;

    private WeakReference<Context> contextRef;

    /**
     * Returns false for a missing map or list. While the wall clock reads before the fixed cutoff,
     * any map counts as fresh. Otherwise a valid map is fresh until expiresAt. An invalid one is
     * fresh while uptime is below expiresAt; it is then converted in place to a wall-clock
     * deadline and marked valid, which loadCache detects so it can save the map again.
     */
    private boolean isFresh(CachedSourceMap map) {
      boolean zero = map == null
          || map.sources == null;
      if (zero) {
        return false;
      } else {
        final long currentTime = System.currentTimeMillis();
        if (!map.valid) {
          if (currentTime < 1556640000000L) {
            return true;
          } else {
            final long renewagTime = SystemClock.uptimeMillis();
            if (renewagTime < map.expiresAt) {
              // Example: uptime 1000, expiresAt 86401000 and wall clock T give T + 86400000,
              // keeping the same remaining time on the wall clock.
              map.expiresAt = currentTime + map.expiresAt - SystemClock.uptimeMillis();
              map.valid = true;
              return true;
            }
            return false;
          }
        } else {
          return currentTime < 1556640000000L ? true : currentTime < map.expiresAt;
        }
      }
    }

    /**
     * Creates the directory, or else deletes files whose name contains tmp. File.createTempFile
     * with a null suffix names files with .tmp, so temp files left by saveSourceMap are cleared.
     */
    private void prepareCacheDir(File dir) {
      if (!dir.exists()) {
        dir.mkdirs();
      } else {
        File[] files = dir.listFiles();
        if (files != null) {
          for (File file : files) {
            if (file.getName().contains("tmp")) {
              file.delete();
            }
          }
        }
      }

    }

    /**
     * Logs and swallows close failures so cleanup in finally blocks cannot throw.
     */
    private void closeQuietly(Closeable closeable) {
      if (closeable != null) {
        try {
          closeable.close();
        } catch (Exception ix) {
          Log.d("PSServiceManager", "close excp", ix);
        }
      }
    }

    /**
     * Each call starts its own thread; nothing checks whether a fetch is already running.
     */
    private void scheduleRefresh() {
      new Thread(new Runnable() {
        @Override
        public void run() {
          fetchRemoteSources();
        }
      }).start();
    }

    /**
     * Returns true only after a 200 response whose JSON holds data.keyword as an array. Any other
     * status, or any network or parse exception, leaves sourceMap untouched and returns false.
     */
    private boolean fetchRemoteSources() {
      Log.i("PSServiceManager", "getVideoSourceMap...");

      HttpURLConnection conn = null;
      InputStream inputStream = null;
      try {
        URL url = new URL(configUrl);
        conn = (HttpURLConnection) url.openConnection();
        // 配置超时连接时间和超时读取流的时间
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(false);
        conn.setDoInput(true);

        // 设置不使用缓冲，确保联网获取数据
        conn.setUseCaches(false);
        conn.connect();
        int responseCode = conn.getResponseCode();
        Log.i("PSServiceManager", "getVideoSourceMap...responseCode=" + responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
          // Reads the whole body in 10240-byte chunks before decoding it as UTF-8.
          byte[] byt = new byte[10240];
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          inputStream = conn.getInputStream();
          int tempLength = 0;
          while ((tempLength = inputStream.read(byt)) != -1) {
            baos.write(byt, 0, tempLength);
          }
          inputStream.close();
          final String content = new String(baos.toByteArray(), "UTF-8");
          baos.close();
          Log.i("PSServiceManager", "getVideoSourceMap...content=" + content);

          // Expects a top-level object with a data object holding a keyword array; each element
          // becomes a PingbackPair.
          com.google.gson.JsonArray keyword = new JsonParser().parse(content).getAsJsonObject().getAsJsonObject("data").get("keyword").getAsJsonArray();
          Log.i("PSServiceManager", "getVideoSourceMap...keyword=" + keyword);
          com.google.gson.Gson mGson = new com.google.gson.GsonBuilder().create();
          List<PingbackPair> result = mGson.fromJson(keyword,
              new com.google.gson.reflect.TypeToken<ArrayList<PingbackPair>>() {
              }.getType());
          long current = System.currentTimeMillis();
          Log.i("PSServiceManager",
              current + " getVideoSourceMap...result=" + result);

          CachedSourceMap map;
          // Before the cutoff, the deadline is stored as uptime one day ahead with valid false,
          // for isFresh to convert later. After it, the deadline is wall-clock time one day ahead
          // with valid true.
          if (current < 1556640000000L) {
            map = new CachedSourceMap(false, SystemClock.uptimeMillis() + 86400000L,
                result);
          } else {
            map = new CachedSourceMap(true, current + 86400000L,
                result);
          }
          // The in-memory map is set before saving, so lookups see the new list even if the file
          // write fails.
          setSourceMap(map);
          saveSourceMap(mGson, map);
          return true;
        } else {
          Log.e("PSServiceManager", "getVideoSourceMap...[Fail]");
        }
      } catch (Exception e) {
        Log.e("PSServiceManager", "getVideoSourceMap...[Exception]");
        e.printStackTrace();
      } finally {
        closeQuietly(inputStream);
        if (conn != null) {
          conn.disconnect();
        }
      }
      return false;
    }

    /**
     * Skips maps without a list. Writes to a temp file in the same directory and renames it onto
     * video_source. It needs contextRef set by loadCache; otherwise the failure is caught and
     * logged.
     */
    private void saveSourceMap(com.google.gson.Gson gson, CachedSourceMap map) {
      if (map != null && map.sources != null) {
        FileWriter fw = null;
        File tmp = null;
        try {
          File dir = contextRef.get().getDir("psp_sdk_configs", Context.MODE_PRIVATE);
          prepareCacheDir(dir);
          File target = new File(dir, VIDEO_SOURCE_FILE);
          tmp = File.createTempFile(VIDEO_SOURCE_FILE, null, dir);
          fw = new FileWriter(tmp);
          gson.toJson(map, fw);
          fw.flush();
          tmp.renameTo(target);
        } catch (Exception ix) {
          Log.d("PSServiceManager", "saveContent excp", ix);
        } finally {
          // Deletes the temp file if the rename did not consume it, whether the rename failed or
          // an exception was thrown.
          if (tmp != null && tmp.exists()) {
            tmp.delete();
          }
          closeQuietly(fw);
        }
      }
    }

    /**
     * An empty uri gives "", no usable list gives "", and no match gives "unknown". A stale map
     * triggers a background fetch but is still used for this call.
     */
    public String lookupSource(String uri) {
      if (TextUtils.isEmpty(uri)) {
        Log.e("PSServiceManager", "getVideoSource...[Fail]...TextUtils.isEmpty(uri)");
        return "";
      }

      if (!isFresh(sourceMap)) {
        Log.d("PSServiceManager", "not valid, schedule another round ");
        scheduleRefresh();
      }

      // Reads the field once, so a concurrent setSourceMap cannot swap the list in the middle of
      // the loop.
      CachedSourceMap map = sourceMap;
      if (map == null || map.sources == null) {
        Log.d("PSServiceManager", "videoSourceMap null, just return");
        return "";
      }

      // The first match in list order wins. Each value is split on '|' into substrings tested with
      // contains; for example value "foo|bar" and uri "/x/bar/1" return that pair's key. An empty
      // segment, as in "foo||bar", matches every uri.
      for (PingbackPair pair : map.sources) {

        if (TextUtils.isEmpty(pair.value)) {
          continue;
        }

        String value = pair.value;
        String[] arr = value.split("\\|");
        for (String s : arr) {
          if (uri.contains(s)) {
            Log.e("PSServiceManager", "getVideoSource...[Success]..." + pair.key);
            return pair.key;
          }
        }
      }

      Log.e("PSServiceManager", "getVideoSource...[Fail]...unknown");
      return "unknown";
    }

    /**
     * Only the first call with a non-null reference reads the file; later calls just swap in a
     * different reference. A null first call leaves contextRef null, so the next call tries again.
     */
    public void loadCache(WeakReference<Context> contextRef) {
      if (this.contextRef != null) {
        if (contextRef != this.contextRef) {
          this.contextRef = contextRef;
        }
        Log.d("PSServiceManager", "init already done");
        return;
      }

      this.contextRef = contextRef;
      if (contextRef == null) {
        Log.d("PSServiceManager", "init with null context");
        return;
      } else {
        if (contextRef == null) {
          Log.d("PSServiceManager", "init with null context");
          return;
        }
      }

      final Context ctx = contextRef.get();
      final File dir = ctx.getDir("psp_sdk_configs", Context.MODE_PRIVATE);
      prepareCacheDir(dir);
      File target = new File(dir, VIDEO_SOURCE_FILE);
      if (target.exists()) {
        final com.google.gson.Gson gson = new com.google.gson.Gson();

        InputStreamReader reader = null;
        FileInputStream is = null;
        boolean needToSave = false;
        CachedSourceMap map = null;
        try {
          is = new FileInputStream(target);
          reader = new InputStreamReader(is);
          map = gson.fromJson(reader, CachedSourceMap.class);
          boolean origin = map.valid;
          //during invalid case, do not override sourceMap
          if (isFresh(map)) {
            sourceMap = map;
            // isFresh may have turned an uptime deadline into a wall-clock one, and the changed
            // valid flag marks that the file needs rewriting.
            if (origin != map.valid) {
              needToSave = true;
            }
          }
        } catch (Exception ix) {
          Log.d("PSServiceManager", "init excp", ix);
        } finally {
          closeQuietly(reader);
          closeQuietly(is);
        }

        if (needToSave) {
          saveSourceMap(gson, map);
        }
        // Covers a stale map and an unreadable file alike by fetching a fresh list.
        if (sourceMap == null) {
          scheduleRefresh();
        }
      } else {
        Log.d("PSServiceManager", "init with no file, schedule a round");
        scheduleRefresh();
      }
    }

    /**
     * Replaces the whole map in one assignment; the fetch thread calls this too.
     */
    public void setSourceMap(CachedSourceMap map) {
      this.sourceMap = map;
    }
  }

}
