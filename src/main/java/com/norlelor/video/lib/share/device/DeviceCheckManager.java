/*
 * Holds one shared device authorization state: the authorization string, the elapsed-realtime
 * moment it was last set, an error event, an API exception and a retry count. setAuthorization
 * stamps the time, passes the new value to the player provider when one was already stored, and
 * then reports auth state 1 or 2 to DeviceManager. isAuthValid needs a non-empty authorization
 * younger than authExpireTime, and isAuthExpired adds the shorter authCheckInterval on top.
 * isAuthorized also requires the stored error event to be ErrorEvent.C_SUCCESS.
 */
package com.norlelor.video.lib.share.device;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.configs.DeviceManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.data.data.Model.ApiExceptionModel;
import com.norlelor.video.lib.share.uikit2.data.data.Model.ErrorEvent;

public class DeviceCheckManager
{
  /**
   * Validity window in milliseconds: 72,000,000 ms is 20 hours.
   */
  private static long authExpireTime = 72000000L;
  /**
   * Recheck window in milliseconds: 30,000 ms is 30 seconds, much shorter than the validity
   * window.
   */
  private static long authCheckInterval = 30000L;
  private static DeviceCheckManager instance = new DeviceCheckManager();
  /**
   * Volatile, so a value written by setAuthorization on one thread is seen by the checks on
   * another.
   */
  private volatile String authorization;
  private ApiExceptionModel apiException;
  private ErrorEvent errorEvent;
  /**
   * Measured on SystemClock.elapsedRealtime, which counts from boot; while this is still 0 the
   * computed interval equals the device uptime.
   */
  private long lastAuthTime = 0L;
  private int retryCount = 3;
  
  private DeviceCheckManager() {}
  
  public static DeviceCheckManager getInstance()
  {
    return instance;
  }
  
  public ApiExceptionModel getApiException()
  {
    return this.apiException;
  }
  
  public ErrorEvent getErrorEvent()
  {
    return this.errorEvent;
  }
  
  public int getRetryCount()
  {
    return this.retryCount;
  }
  
  public boolean hasAuthorization()
  {
    LogUtils.e("DeviceCheckManager", new Object[] { "authorization = ", StringUtils.isEmpty(this.authorization) ? "empty" : "set" });
    return !StringUtils.isEmpty(this.authorization);
  }
  
  public boolean isAuthExpired()
  {
    if (!isAuthValid()) {
      return true;
    }
    // A valid authorization still counts as expired once 30 s have passed: set at 100,000 ms and
    // checked at 140,000 ms gives 40,000 > 30,000, so this returns true.
    return SystemClock.elapsedRealtime() - this.lastAuthTime > authCheckInterval;
  }
  
  public boolean isAuthValid()
  {
    long interval = SystemClock.elapsedRealtime() - this.lastAuthTime;
    LogUtils.e("DeviceCheckManager", new Object[] { "authorization is ", TextUtils.isEmpty(this.authorization) ? "empty" : "set", ",interval = ", Long.valueOf(interval) });
    return !TextUtils.isEmpty(this.authorization) && interval < authExpireTime;
  }
  
  public boolean isAuthorized()
  {
    // Reference comparison; a null error event, which is the state before setErrorEvent is called,
    // makes this false.
    return ErrorEvent.C_SUCCESS == getErrorEvent() && hasAuthorization();
  }
  
  public void setApiException(ApiExceptionModel apiException)
  {
    this.apiException = apiException;
  }
  
  public void setAuthorization(String authorization)
  {
    // The timestamp is taken even when the new value is empty, but isAuthValid still fails because
    // it also checks for emptiness.
    this.lastAuthTime = SystemClock.elapsedRealtime();
    // the player only needs an update when an earlier authorization was already in use
    if (!TextUtils.isEmpty(this.authorization)) {
      GetInterfaceTools.getPlayerProvider().updateAuthorization(authorization);
    }
    // Stored only after the check above, so that check sees the previous value rather than the new
    // one.
    this.authorization = authorization;
    DeviceManager deviceManager = DeviceManager.getInstance();
    // Reports 1 when the new value is non-empty and 2 otherwise; hasAuthorization also writes a
    // log line.
    deviceManager.setAuthState(hasAuthorization() ? 1 : 2);
  }
  
  public void setDeviceId(String deviceId) {}
  
  public void setErrorEvent(ErrorEvent errorEvent)
  {
    LogUtils.e("DeviceCheckManager", new Object[] { "setErrorEvent = ", errorEvent });
    this.errorEvent = errorEvent;
  }
  
  public void setLastCheckTime(long lastCheckTime) {}
  
  public void setRegion(String region) {}
  
  public void setRetryCount(int retryCount)
  {
    this.retryCount = retryCount;
  }
  
  public void setSessionId(String sessionId) {}
  
  public void setToken(String token) {}
}
