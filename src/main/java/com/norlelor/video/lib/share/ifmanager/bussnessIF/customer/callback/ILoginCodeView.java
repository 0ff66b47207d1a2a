/*
 * Declares a view contract built around a support-library Fragment. createFragment builds one from
 * a Bundle, and attachFragment takes a Fragment together with its arguments. The remaining calls
 * cover show, hide, pause, resume and destroy notifications, a refresh, a tag getter, and setters
 * for title, subtitle, badge and a cover Bitmap.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract interface ILoginCodeView
{
  public abstract void attachFragment(Fragment fragment, Bundle args);
  
  public abstract Fragment createFragment(Bundle args);
  
  public abstract String getTag();
  
  public abstract void onDestroy();
  
  public abstract void onHide();
  
  public abstract void onPause();
  
  public abstract void onResume();
  
  public abstract void onShow();
  
  public abstract void refresh();
  
  public abstract void setBadge(String badge);
  
  public abstract void setCover(Bitmap cover);
  
  public abstract void setSubtitle(String subtitle);
  
  public abstract void setTitle(String title);
}
