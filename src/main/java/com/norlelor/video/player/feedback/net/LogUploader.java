/*
 * Uploads a log payload to the "/naja/log/collect_log" tracker path through the SDK's DataManager,
 * with gzip and octet-stream headers, and issues the request with callsync(). A single shared
 * instance is reached through getInstance(). The result is handed to UploadCallback, which turns
 * the network outcome into onSuccess or onFailed on the caller's feedback listener.
 */
package com.norlelor.video.player.feedback.net;

import com.alibaba.fastjson.JSON;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.FeedBackManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.SdkError;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.feedback.common.constants.LogPaths;

import java.util.HashMap;
import java.util.Map;

public class LogUploader
{
  private static final String TAG = "a";
  /**
   * Volatile, so a thread that sees a non-null value outside the lock also sees a fully
   * constructed object.
   */
  private static volatile LogUploader instance = null;

  private LogUploader()
  {
  }

  public static LogUploader getInstance()
  {
    if (instance == null)
      synchronized (LogUploader.class) {
        // The second check inside the lock means two threads that both passed the first check
        // still create only one instance.
        if (instance == null) {
          instance = new LogUploader();
        }
      }
    return instance;
  }

  /**
   * Turns one network result into exactly one onSuccess or onFailed call on the listener it wraps.
   */
  private class UploadCallback
    implements INetworkDataCallback
  {
    private FeedBackManager.OnFeedbackFinishedListener listener;

    public UploadCallback(FeedBackManager.OnFeedbackFinishedListener listener)
    {
      this.listener = listener;
    }

    public void onDone(NetworkData paramNetworkData)
    {
      LogUtils.d(LogUploader.TAG, ">>onDone(), apicode=" + paramNetworkData.getApiCode() + ", httpcode=" + paramNetworkData.getHttpCode() + ",response" + paramNetworkData.getResponse());
      int i = paramNetworkData.getHttpCode();
      int j = paramNetworkData.getApiCode();
      SdkError localSdkError = new SdkError();
      localSdkError.setModule(601);
      // Success needs HTTP 200 and API code 0, and the parsed body code must also equal "A00000".
      // Then the listener receives the returned data id and LogPaths.LOG_FILE_PATH.
      if ((i == 200) && (j == 0)) {
        TrackerResponse localTrackerResponse = JSON.parseObject(paramNetworkData.getResponse(), TrackerResponse.class);
        if (localTrackerResponse.getCode().equals("A00000"))
          this.listener.onSuccess(localTrackerResponse.getData().id, LogPaths.LOG_FILE_PATH);
        else {
          // The request went through but the body code was not "A00000"; this is reported as code
          // 3, and no HTTP code is set.
          localSdkError.setCode(3);
          this.listener.onFailed(localSdkError);
        }
        return;
      }
      // Both raw codes are copied into the error. For example, HTTP 500 with API code 0 fails with
      // httpCode 500 and code 0.
      localSdkError.setHttpCode(i);
      localSdkError.setCode(j);
      this.listener.onFailed(localSdkError);
    }
  }

  /**
   * paramString is sent as the body unchanged; this method does not compress it. When DataManager
   * is null nothing is sent and the listener is never called.
   */
  public void uploadLog(String paramString, FeedBackManager.OnFeedbackFinishedListener paramOnFeedbackFinishedListener)
  {
    Map<String, String> localHashMap = new HashMap<>();
    localHashMap.put("Content-Encoding", "gzip");
    localHashMap.put("Content-Type", "application/octet-stream");
    DataManager localDataManager = PlayerSdk.getInstance().getDataManager();
    if (localDataManager != null)
      localDataManager.fetchNetworkData("itv_tracker_submit", "/naja/log/collect_log", paramString, localHashMap, new UploadCallback(paramOnFeedbackFinishedListener)).callsync();
  }
}
