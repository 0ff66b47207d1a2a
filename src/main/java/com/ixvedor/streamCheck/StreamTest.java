/*
 * Downloads three transport-stream files over HTTP one after another into a single in-memory
 * buffer, then feeds that buffer to a PlaybackController in fixed-size chunks and plays it on a
 * SurfaceHolder. start() schedules a DownloadThread task, and stop() cancels it and blocks until
 * that task's call() has released the shared semaphore. The task keeps cumulative end offsets so
 * that one byte position maps to one of the three streams. Playback callbacks report progress
 * through an optional PlaybackListener, and onDown receives the playback stats as JSON once play
 * has stopped.
 */
package com.ixvedor.streamCheck;

import android.view.SurfaceHolder;

import com.norvabex.base.ChunkData;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.localserver.DecoderConfig;
import com.norvabex.localserver.PlaybackController;
import com.norvabex.localserver.PlaybackStats;
import com.norvabex.localserver.StateChangeListener;
import com.norvabex.localserver.StreamState;
import com.norvabex.player.mediaplayer.PlayTimeTracker;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Semaphore;

public class StreamTest {
  private static final String firstUrl = "http://192.168.199.189/firstok.ts";
  private static final String secondUrl = "http://192.168.199.189/secondok.ts";
  private static final String thirdUrl = "http://192.168.199.189/thirdok.ts";
  private static final String FIRST_STREAM_ID = "FIRST_STREAM_AD_720P_ID";
  private static final String SECOND_STREAM_ID = "SECOND_STREAM_MOVIE_720P_ID";
  private static final String THIRD_STREAM_ID = "THIRD_STREAM_MOVIE_480P_ID";

  /**
   * Capacity of the shared download buffer, which is 10 MiB; the three content lengths together
   * must fit in it because each read writes at loadSize.
   */
  private static final int bufferSize = 1024 * 1024 * 10;
  /**
   * Cumulative byte offsets in the buffer where each stream ends; for example, lengths 1000, 2000
   * and 500 give 1000, 3000 and 3500.
   */
  private volatile int firstStreamEnd = 0;
  private volatile int secondStreamEnd = 0;
  private volatile int thirdStreamEnd = 0;

  /**
   * One permit: call() holds it for its whole run, so stop() can wait for the run to finish by
   * taking and returning it.
   */
  private final Semaphore downloadLock = new Semaphore(1);
  private volatile boolean cancelled = false;

  private final SurfaceHolder surfaceHolder;

  /**
   * Kept so that stop() can clean up and cancel the scheduled run.
   */
  private volatile Task<?> task;

  public StreamTest(SurfaceHolder surfaceHolder) {
    this.surfaceHolder = surfaceHolder;
  }

  public void start() {
    cancelled = false;
    task = TaskManager2.getInstance().scheduleTask(new DownloadThread());
  }

  /**
   * The cancelled flag is set first so that the download and feed loops exit on their next check,
   * even when disconnecting the connection does not interrupt a blocked read.
   */
  public void stop() {
    cancelled = true;
    // Uses the same class-level lock that load() holds while it assigns or clears the connection,
    // so cleanup never runs halfway through that swap.
    synchronized(StreamTest.class) {
      if (task != null) {
        task.cleanup();
        TaskManager2.getInstance().cancelTask(task);
      }
    }

    // 等待下载任务结束
    try {
      // If call() holds the permit, this blocks until its finally block releases it; if call() has
      // not taken it yet, this returns at once.
      downloadLock.acquire();
      downloadLock.release();
    } catch (Exception e) {

    }
  }

  private class DownloadThread implements Task<Boolean> {
    private BufferedInputStream bin;
    private volatile HttpURLConnection connection;
    /**
     * loadSize is how many buffer bytes have been downloaded across all streams, and readSize is
     * how many have been handed to the controller; both are reset to zero when call() ends.
     */
    private int loadSize = 0;
    private int readSize = 0;
    private final byte[] buff = new byte[bufferSize];
    private volatile boolean playStart = false;
    private volatile boolean playStop = false;

    private DownloadThread() {
    }

    /**
     * Appends one stream to buff after the bytes already loaded and records its cumulative end
     * offset. It throws if the content length is not positive, if the run was cancelled before the
     * body is read, or if fewer bytes arrive than announced.
     */
    private void load(String type) throws Exception {
      synchronized (StreamTest.class) {
        if (type.equals(FIRST_STREAM_ID)){
          connection = (HttpURLConnection) new URL(firstUrl).openConnection();
        }else if (type.equals(SECOND_STREAM_ID)) {
          connection = (HttpURLConnection) new URL(secondUrl).openConnection();
        }else {
          connection = (HttpURLConnection) new URL(thirdUrl).openConnection();
        }
      }
      connection.setRequestMethod("GET");
      connection.setRequestProperty("Content-Type",
          "application/octet-stream");
      connection.setDoInput(true);
      connection.setReadTimeout(5000);
      connection.setConnectTimeout(5000);
      connection.setRequestProperty("Connection", "Keep-Alive");

      connection.connect();
      int totalLen = connection.getContentLength();
      if (totalLen > 0 && !cancelled) {
        if (type.equals(FIRST_STREAM_ID)){
          firstStreamEnd = totalLen;
        }else if (type.equals(SECOND_STREAM_ID)){
          secondStreamEnd = totalLen + firstStreamEnd;
        }else {
          thirdStreamEnd = totalLen + secondStreamEnd;
        }
      } else {
        throw new Exception("Conten-Length Invalid" + type);
      }

      bin = new BufferedInputStream(connection.getInputStream());
      int total = 0;
      int len = 0;
      while (!cancelled) {
        // The request length is what remains of this stream, so a read never runs past the
        // stream's own end into space meant for the next one.
        len = bin.read(buff, loadSize, totalLen - total);
        if (len < 0) {
          break;
        }
        if (len > 0) {
          loadSize += len;
          total += len;
        } else {
          // A zero-length read waits briefly before trying again instead of spinning.
          Thread.sleep(5);
        }

        if (total >= totalLen) {
          break;
        }
      }

      if (totalLen != total) {
        throw new Exception("Download Error" + type);
      }
      synchronized (StreamTest.class) {
        bin.close();
        bin = null;
        connection.disconnect();
        connection = null;
      }
    }

    /**
     * Copies the next chunk from buff into chunkData for the stream covering [startPosition,
     * endPosition). A chunk holds 33088 bytes, or the smaller tail when the whole stream is
     * loaded. For example, with endPosition 1000, loadSize 1000 and readSize 0, it copies 1000
     * bytes and sets chunkDown. It returns false when nothing is left, or when less than a full
     * chunk is loaded and the stream is not yet complete.
     */
    private boolean readData(int startPosition, int endPosition, String streamID, ChunkData chunkData, int index) {
      int endIndex = Math.min(loadSize, endPosition);

      // readSize is a global buffer position, not one relative to startPosition, so this measures
      // the bytes still available in the current stream.
      if (endIndex - readSize >= 33088) {
        chunkData.dataLength = 33088;
      } else if (endIndex == endPosition) {
        chunkData.dataLength = endIndex - readSize;
      } else {
        return false;
      }

      if (chunkData.dataLength == 0) {
        return false;
      }

      System.arraycopy(buff, readSize, chunkData.data, 0, chunkData.dataLength);
      readSize = readSize + chunkData.dataLength;
      // Only the first stream is tagged as streamKind 1. The other two are tagged 0.
      chunkData.streamKind = streamID.equals(FIRST_STREAM_ID) ? 1 : 0;
      chunkData.streamId = streamID;
      chunkData.chunkIndex = index;
      // size holds the whole length of the current stream, not the bytes still left to read.
      chunkData.size = endPosition - startPosition;
      if (readSize == endPosition) {
        chunkData.chunkDown = true;
      }else {
        chunkData.chunkDown = false;
      }

      return true;
    }
    @Override
    public void cleanup() {
      synchronized(StreamTest.class) {
        if (connection != null) {
          connection.disconnect();
          connection = null;
        }
      }
    }

    @Override
    public Boolean call() {
      PlaybackController controller = null;
      boolean locked = false;
      try {
        downloadLock.acquire();
        locked = true;
        // 依次下载三个不同源的数据，缓存到本地
        load(FIRST_STREAM_ID);
        load(SECOND_STREAM_ID);
        load(THIRD_STREAM_ID);
        Logger2.debug("wgxtscheck load end");
        if (cancelled) {
          return Boolean.TRUE;
        }
        PlaybackStats.getInstance().statsEnabled = true;
        // 创建PlaybackController
        controller = new PlaybackController(new StateChangeListener() {
          @Override
          public void stateChange(int state, Object object, int error) {
            // The first state-2 event sets playStart, which turns on the periodic onScreen
            // reports; each report string is the wall-clock millis, an underscore and the tracker
            // position.
            if (state == 2) {
              if (!playStart) {
                playStart = true;
              }
              StreamState streamState = (StreamState) object;
              if (streamState != null) {
                int position = PlayTimeTracker.getInstance().getPosition();
                Logger2.debug("wgxtscheck stream " + streamState.getUrl() + " play start: " + position);
                if (listener != null) {
                  listener.onScreen(System.currentTimeMillis() + "_" + position);
                }
              }
            } else if (state == 6) {
              // States 6 and 7 both set playStop only once, so onScreen fires for the first such
              // event alone; playStop then ends the feed loop.
              if (playStop) {
                return;
              }
              playStop = true;

              StreamState streamState = (StreamState)object;
              if (streamState != null) {
                String url = streamState.getUrl();
                int position = PlayTimeTracker.getInstance().getPosition();
                Logger2.debug("wgxtscheck total streamPlayEnd: " + url + ", " + position);
                if (listener != null) {
                  listener.onScreen(System.currentTimeMillis() + "_" + position);
                }
              }
            } else if (state == 7) {
              if (playStop) {
                return;
              }
              playStop = true;
            }

          }
        });
        controller.reset(false);
        controller.markReady();
        // 设置渲染View
        controller.setDisplay(StreamTest.this.surfaceHolder);

        long lastCheckTimeStamp = System.currentTimeMillis();
        long lastCheckStatsTimeStamp = lastCheckTimeStamp;
        while (!cancelled) {
          if (playStop) {
            break;
          }

          long timeStamp = System.currentTimeMillis();
          // The controller is polled about every 5 ms, and its buffer state is logged about every
          // 4 s along with the count of bytes not yet handed over.
          if (timeStamp - lastCheckTimeStamp >= 5) {
            controller.checkPlayback(); // 处理sdk发现的数据请求
            lastCheckTimeStamp = timeStamp;
          }

          if (timeStamp - lastCheckStatsTimeStamp >= 4000) {
            controller.logState(loadSize - readSize); // 打印sdk的缓存信息
            lastCheckStatsTimeStamp = timeStamp;

            if (playStart) {
              Logger2.debug("wgxtscheck jietu");
              if (listener != null) {
                listener.onScreen(System.currentTimeMillis() + "_" + PlayTimeTracker.getInstance().getPosition());
              }
            }
          }

          // At most four chunks are handed over in each pass, so polling and logging still run
          // between batches.
          int remainingChunks = 4;
          while (!cancelled && remainingChunks > 0) {

            // Stops the batch when every downloaded byte has been handed over or the controller
            // has no free ChunkData.
            if (loadSize <= readSize) {
              break;
            }

            ChunkData chunkData = controller.getPlayInfo();
            if (chunkData == null) {
              break;
            }
            chunkData.clear();
            boolean getSuc;
            // 判断位置，提供相应的数据
            if (readSize < firstStreamEnd) { // AD stream
              getSuc = readData(0, firstStreamEnd, FIRST_STREAM_ID, chunkData, 0);
              if (!getSuc) {
                break;
              }
            } else if (readSize < secondStreamEnd) { // Normal stream
              getSuc = readData(firstStreamEnd, secondStreamEnd, SECOND_STREAM_ID, chunkData, 1);
              if (!getSuc) {
                break;
              }
            } else if (readSize < thirdStreamEnd) { // 480P stream
              getSuc = readData(secondStreamEnd, thirdStreamEnd, THIRD_STREAM_ID, chunkData, 2);
              if (!getSuc) {
                break;
              }
            }

            if (chunkData.dataLength <= 0) {
              Logger2.debug("error process");
            }
            // 把数据交给sdk缓存
            controller.setMediaInfo(chunkData);

            // 启动播放
            if (readSize == thirdStreamEnd && readSize > 0) {
              controller.play();
              Logger2.debug("wgxtscheck down");
            }

            --remainingChunks;
          }
        }
        if (cancelled) {
          return Boolean.TRUE;
        }
        if (playStop) {
          Logger2.debug("wgxtscheck hello");
          PlaybackStats.getInstance().toJson().toString();
          if (listener != null) {
            listener.onDown(PlaybackStats.getInstance().toJson().toString());
          }
          return Boolean.TRUE;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Closes any stream and connection left open when load() threw partway through.
        if (bin != null) {
          try {
            bin.close();
          } catch (Exception e) {
              //empty
          }
        }
        if (connection != null) {
          try {
            connection.disconnect();
          } catch (Exception e) {
              //empty
          }
        }

        if (controller != null) { // 释放sdk
          controller.release();
          DecoderConfig.getInstance().release();
        }
        PlaybackStats.getInstance().statsEnabled = false;

        // Resetting the counters lets a later start() fill the buffer from offset zero; the end
        // offsets need no reset because load() overwrites them.
        readSize = 0;
        loadSize = 0;

        // Releasing the lock here, on every exit path that acquired it, is what lets a waiting stop() return.
        if (locked) {
          downloadLock.release();
        }
      }
      return null;
    }

    @Override
    public boolean isRunning() {
      return false;
    }

    @Override
    public void setRunning(boolean b) {

    }
  }

  private PlaybackListener listener;

  public void setListener(PlaybackListener listener) {
    this.listener = listener;
  }

  /**
   * Callbacks may run on the download task's thread or on whatever thread delivers controller
   * state changes.
   */
  public interface PlaybackListener {
    void onDown(String jsonObject);
    void onScreen(String time);
  }


}
