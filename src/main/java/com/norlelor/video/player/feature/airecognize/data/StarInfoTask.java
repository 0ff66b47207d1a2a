/*
 * Adapts StarInfoLoader to the BaseRecognizeRequest flow. onRetry asks the loader for the stored
 * ids with this task as listener. The loader callbacks record the outcome in a StarInfoResult2 and
 * call notifyFinish, and onAllFinished forwards the collected results to the registered listener.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeStarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StarInfoTask extends BaseRecognizeRequest
  implements StarInfoLoader.StarInfoListener
{
  private boolean cancelled = false;
  private AIRecognizeResultListener listener;
  private StarInfoLoader loader;
  private List<String> requestedIds = new ArrayList();
  private StarInfoResult2 result = new StarInfoResult2();

  public StarInfoTask(StarInfoLoader loader, List<String> ids)
  {
    this.loader = loader;
    // The ids are copied, so later changes to the caller's list do not affect retries.
    this.requestedIds.addAll(ids);
  }

  @Override
  public RecognizeResponse createResult()
  {
    return this.result;
  }

  @Override
  public int getRequestType()
  {
    return this.result.getState();
  }

  @Override
  public boolean isCancelled()
  {
    return this.cancelled;
  }

  @Override
  public boolean isValidResponse(JSONObject response)
  {
    // Always false, because the outcome is set by the loader callbacks instead.
    return false;
  }

  @Override
  public void onDataReady(List<AIRecognizeStarInfo> starInfos)
  {
    synchronized (this) {
      // A cancelled task neither updates its result nor notifies.
      if (cancelled)  return;
      result.setState(1);
      result.setStarInfos(starInfos);
    }
    notifyFinish();
  }

  @Override
  public void onFailed2(int errorCode, String code, String msg)
  {
    synchronized (this)
    {
      if (cancelled)  return;

      // The loader uses 255 for a non-zero curl code, which becomes state 2. Any other code,
      // including 240, becomes state 3.
      if (errorCode == 255)
        result.setState(2);
      else
        result.setState(3);
      result.setCode(code);
      result.setMessage(msg);
    }
    notifyFinish();
  }

  @Override
  protected void onAllFinished(List results)
  {
    // Read once, so the null check and the call use the same listener.
    AIRecognizeResultListener resultListener = listener;
    if (resultListener != null)
      resultListener.onGuidesReady(results);
  }

  @Override
  public synchronized void onStart()
  {
    cancelled = true;
  }

  @Override
  public void onRetry()
  {
    loader.fetchStarInfo(requestedIds, this);
  }

  @Override
  public void setResultCallback(AIRecognizeResultListener resultListener)
  {
    this.listener = resultListener;
  }
}
