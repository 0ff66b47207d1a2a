/*
 * Manages one PlayerWebView for the player. It passes screen mode, error text and key events to
 * the view when there is one, and does nothing otherwise. hide() detaches the view and drops the
 * reference. After that, queries report false until a new view is assigned. fillJsonParams turns
 * the stored WebViewParams into the JSON fields the page uses.
 */
package com.norlelor.video.player.ui.ad;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.ui.AdConfigSource;

public class WebViewController
{
  /**
   * Adding hashCode separates the logs of different controllers.
   */
  protected String tag = "Player/UI/WebViewController@" + hashCode();
  protected PlayerWebView webView;
  protected AdConfigSource playerUi;
  protected WebViewParams params;
  /**
   * ratio and errorText are stored even when no view exists, but they are forwarded only to the
   * view present at call time.
   */
  protected float ratio;
  protected String errorText;

  public void setPageTitle(String pageTitle)
  {
    throw null;
  }

  public boolean isWebViewShow()
  {
    boolean result = false;
    if (this.webView != null)
    {
      LogUtils.d(this.tag, "isWebViewShow():" + this.webView.isShown());
      result = this.webView.isShown();
    } else {
      LogUtils.d(this.tag, "isWebViewShow(): mPlayerWebView is Null");
      result = false;
    }
    return result;
  }

  /**
   * Returns null whenever params is null, even if a JSON object is passed in. Otherwise it writes
   * six keys into the given object, or into a new one if the argument is null, and returns that
   * object.
   */
  public JSONObject fillJsonParams(JSONObject json)
  {
    if (this.params != null) {
      if (json == null) {
        json = new JSONObject();
      }

      json.put("from", this.params.getFrom());
      json.put("enter_type", Integer.valueOf(this.params.getEnterType()));
      json.put("eventid", this.params.getEventId());
      json.put("state", this.params.getState());
      json.put("album", this.params.getAlbumJson());
      json.put("page_type", Integer.valueOf(this.params.getPageType()));
      return json;
    }
    return null;
  }

  public boolean handleKeyEvent(KeyEvent event) {
    if (this.webView != null) {
      return this.webView.handleJsKeyEvent(event);
    }
    return false;
  }

  public boolean isInsideH5()
  {
    boolean ret = false;
    if (this.webView != null) {
      ret = this.webView.isInsideH5Type();
    }
    return ret;
  }

  public void setPlayerUi(AdConfigSource playerUi) {
    this.playerUi = playerUi;
  }

  public void switchScreen(boolean isFullScreen, float ratio) {
    this.ratio = ratio;
    if (this.webView != null)
      this.webView.switchScreen(isFullScreen, ratio);
  }

  /**
   * The view is told to hide before it is removed. Clearing the field then makes isWebViewShow,
   * isInsideH5 and handleKeyEvent return false.
   */
  public void hide()
  {
    LogUtils.d(this.tag, "hide()");
    if (this.webView != null) {
      this.webView.onHide();
      ViewParent parent = this.webView.getParent();
      if ((parent instanceof ViewGroup)) {
        ((ViewGroup)parent).removeView(this.webView);
      }
      this.webView = null;
    }
  }

  public void setErrorText(String errorText) {
    this.errorText = errorText;
    if (this.webView != null)
      this.webView.setErrorTxt(errorText);
  }
}
