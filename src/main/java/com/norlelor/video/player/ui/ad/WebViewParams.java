/*
 * A serializable holder for the values passed to an H5 page. Callers can chain the setters or use
 * the public fields directly, and WebViewController copies some of them into JSON.
 */
package com.norlelor.video.player.ui.ad;

import java.io.Serializable;

public class WebViewParams
  implements Serializable
{
  /**
   * A fixed version id lets serialized instances load back as long as the fields stay compatible.
   */
  private static final long serialVersionUID = 1L;
  public String mFrom;
  public String mBuySource;
  public int mEnterType;
  public String mEventId;
  public String mState;
  public String mAlbumInfoJson;
  public int mPageType;
  /**
   * Held here but not among the keys that fillJsonParams writes to JSON.
   */
  public int mRequestCode;
  public String mClientData;

  public int getRequestCode()
  {
    return this.mRequestCode;
  }

  public int getPageType() {
    return this.mPageType;
  }

  public String getClientData()
  {
    return this.mClientData;
  }

  /**
   * Unlike the other setters, this one returns void, so it cannot be used in a chain.
   */
  public void setClientData(String clientData)
  {
    this.mClientData = clientData;
  }

  /**
   * Returns this so several setters can be chained in one expression.
   */
  public WebViewParams setRequestCode(int requestCode)
  {
    this.mRequestCode = requestCode;
    return this;
  }

  public WebViewParams setPageType(int pageType) {
    this.mPageType = pageType;
    return this;
  }

  public String getState() {
    return this.mState;
  }

  public WebViewParams setState(String state) {
    this.mState = state;
    return this;
  }

  public String getAlbumJson() {
    return this.mAlbumInfoJson;
  }

  public WebViewParams setAlbum(String albumInfoJson) {
    this.mAlbumInfoJson = albumInfoJson;
    return this;
  }

  public String getBuySource() {
    return this.mBuySource;
  }

  public WebViewParams setBuySource(String buySource) {
    this.mBuySource = buySource;
    return this;
  }

  public String getFrom() {
    return this.mFrom;
  }

  public WebViewParams setFrom(String from)
  {
    this.mFrom = from;
    return this;
  }

  public int getEnterType() {
    return this.mEnterType;
  }

  public WebViewParams setEnterType(int enterType) {
    this.mEnterType = enterType;
    return this;
  }

  public String getEventId() {
    return this.mEventId;
  }

  public WebViewParams setEventId(String eventId) {
    this.mEventId = eventId;
    return this;
  }
}
