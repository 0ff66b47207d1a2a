/*
 * Gives static access to the download module: each method looks up the IDownloaderApi registered
 * as "Download" through ModuleManager when called and forwards to it. download puts a
 * DownloadListener between the module and a DownloadCallback2. That listener logs under the
 * DownloadHelper tag, passes prepare and progress events on as they come, and turns the item's
 * final downloadState into onSuccess or onFailure before onComplete. startDownloadWithListener
 * skips that layer and hands the caller's listener to the module unchanged. initDownloader passes
 * a Configuration to the module's init, and nothing here checks that it ran before the other
 * calls.
 */
package com.norlelor.video.lib.share.plugin;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.module.plugincenter.api.IDownloaderApi;
import com.norlelor.video.module.plugincenter.bean.download.Configuration;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.exception.DownloadException;
import com.norlelor.video.module.plugincenter.bean.download.listener.DownloadListener;
import com.norlelor.video.module.plugincenter.bean.download.listener.IDownloadListener;
import com.norlelor.video.module.v2.ModuleManager;

import com.norlelor.video.lib.share.plugin.download.DownloadCallback2;

/**
 * All methods are static and no fields are kept, so the module lookup is not cached and every call
 * repeats it.
 */
public class DownloadManager2
{
    /**
     * Cancelling reaches the module as deleteDownload for the same item id; no record of started
     * downloads is kept here to check the id against.
     */
    public static void cancelDownload(String itemId)
    {
        ModuleManager.getModule("Download", IDownloaderApi.class).deleteDownload(itemId);
    }

    /**
     * The configuration object goes to the module's init unchanged, and whether init has run is
     * not recorded here.
     */
    public static void initDownloader(Configuration configuration)
    {
        ModuleManager.getModule("Download", IDownloaderApi.class).init(configuration);
    }

    /**
     * The answer comes wholly from the module for this item id; this class keeps no download list
     * of its own.
     */
    public static boolean isDownloading2(String itemId)
    {
        return ModuleManager.getModule("Download", IDownloaderApi.class).isDownloading(itemId);
    }

    /**
     * The limit goes to the module as given, with no range check here: 65536 is passed on as
     * 65536, and zero or negative values are passed on too.
     */
    public static void setDownloadSpeed2(String itemId, long bytesPreSecond)
    {
        ModuleManager.getModule("Download", IDownloaderApi.class).setDownloadSpeed(itemId, bytesPreSecond);
    }

    /**
     * Wraps the caller's callback in a DownloadListener so results are logged and the final state
     * becomes onSuccess or onFailure. The callback may be null: every call on it is guarded, and
     * the download still starts.
     */
    public static void download(DownloadItem downloadItem, DownloadCallback2 callback)
    {
        // The anonymous listener captures callback, so that parameter must stay effectively final;
        // assigning to it anywhere in this method would stop the capture from compiling.
        ModuleManager.getModule("Download", IDownloaderApi.class).startDownload(downloadItem, new DownloadListener()
                                                                                                                                  {
                                                                                                                                      // For a non-null callback the order is fixed.
                                                                                                                                      // Exactly one of onSuccess or onFailure is called,
                                                                                                                                      // then always onComplete with the same item.
                                                                                                                                      public void onComplete(DownloadItem downloadItem)
                                                                                                                                      {
                                                                                                                                          // The finished item is logged before any mapping, so
                                                                                                                                          // completion is recorded even when callback is null.
                                                                                                                                          LogUtils.i("DownloadHelper",
                                                                                                                                                  "download complete, DownloadItem = " + downloadItem);
                                                                                                                                          if (callback != null)
                                                                                                                                          {
                                                                                                                                              // downloadState is read straight off the item the
                                                                                                                                              // module delivers; for example state 3 gives
                                                                                                                                              // onSuccess then onComplete, while state 0 or 4
                                                                                                                                              // gives onFailure then onComplete.
                                                                                                                                              switch (downloadItem.downloadState)
                                                                                                                                              {
                                                                                                                                                  // Only downloadState 2 and 3 count as success; every
                                                                                                                                                  // other value reaches onFailure.
                                                                                                                                                  case 2:
                                                                                                                                                  case 3:
                                                                                                                                                      callback.onSuccess(downloadItem);
                                                                                                                                                      break;
                                                                                                                                                  default:
                                                                                                                                                      callback.onFailure(downloadItem);
                                                                                                                                                      break;
                                                                                                                                              }
                                                                                                                                              // Both branches reach this call after the outcome
                                                                                                                                              // call, so every non-null callback gets onComplete
                                                                                                                                              // once for each completion event.
                                                                                                                                              callback.onComplete(downloadItem);
                                                                                                                                          }
                                                                                                                                      }

                                                                                                                                      // Errors are only logged and the callback is not
                                                                                                                                      // told here. It learns of failure only through
                                                                                                                                      // onFailure, called from onComplete.
                                                                                                                                      public void onError(int retryCount, DownloadItem downloadItem, DownloadException error)
                                                                                                                                      {
                                                                                                                                          // super runs first, so DownloadListener's own
                                                                                                                                          // handling of the event is kept before the log line
                                                                                                                                          // is written.
                                                                                                                                          super.onError(retryCount, downloadItem, error);
                                                                                                                                          // retryCount is logged as the module reports it; no
                                                                                                                                          // retry is started or counted in this class.
                                                                                                                                          LogUtils.w("DownloadHelper",
                                                                                                                                                  "downlaod error, retryCount = " + retryCount,
                                                                                                                                                  ",DownloadItem = " + downloadItem
                                                                                                                                                          + ",exception = " + error);
                                                                                                                                      }

                                                                                                                                      public void onPrepared(DownloadItem downloadItem)
                                                                                                                                      {
                                                                                                                                          // Same order as onError: base handling first, then
                                                                                                                                          // an info log, then the callback.
                                                                                                                                          super.onPrepared(downloadItem);
                                                                                                                                          LogUtils.i("DownloadHelper",
                                                                                                                                                  "download start, DownloadItem = " + downloadItem);
                                                                                                                                          if (callback != null)
                                                                                                                                          {
                                                                                                                                              // The item is passed to the callback unchanged.
                                                                                                                                              callback.onPrepared(downloadItem);
                                                                                                                                          }
                                                                                                                                      }

                                                                                                                                      public void onProgress(DownloadItem downloadItem, long totalSpace, long freeSpace, long newSpeed, boolean complete)
                                                                                                                                      {
                                                                                                                                          // Progress is not logged, unlike the other events,
                                                                                                                                          // and goes to the callback by position: totalSpace
                                                                                                                                          // and newSpeed arrive as totalSize and
                                                                                                                                          // downloadSpeed, freeSpace arrives as the callback's
                                                                                                                                          // updatedSize, and complete arrives as
                                                                                                                                          // isExistSameFile.
                                                                                                                                          super.onProgress(downloadItem, totalSpace, freeSpace,
                                                                                                                                                  newSpeed, complete);
                                                                                                                                          if (callback != null)
                                                                                                                                          {
                                                                                                                                              callback.onProgress(downloadItem, totalSpace,
                                                                                                                                                      freeSpace, newSpeed, complete);
                                                                                                                                          }
                                                                                                                                      }
                                                                                                                                  });
    }

    /**
     * Passes the listener straight to the module, without the logging or the state-to-success
     * mapping that download adds.
     */
    @Deprecated
    public static void startDownloadWithListener(DownloadItem downloadItem, IDownloadListener listener)
    {
        // The listener is not wrapped, so no log lines are added and a null listener is passed on
        // to the module as null.
        ModuleManager.getModule("Download", IDownloaderApi.class).startDownload(downloadItem, listener);
    }
}
