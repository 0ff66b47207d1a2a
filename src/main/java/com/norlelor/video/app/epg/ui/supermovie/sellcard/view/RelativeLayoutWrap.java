/*
 * A RelativeLayout that lets one registered callback take over its focus search and be told about
 * its key-down events. The callback can reach the default search through focusSearchInView.
 */
package com.norlelor.video.app.epg.ui.supermovie.sellcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutWrap extends RelativeLayout {
  private ViewCallback viewCallback;

  public RelativeLayoutWrap(Context context) {
    super(context);
  }

  public RelativeLayoutWrap(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RelativeLayoutWrap(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public View focusSearch(int direction) {

    if (this.viewCallback != null) {
      return this.viewCallback.viewFocusSearch(this, direction);
    }

    return super.focusSearch(direction);
  }

  /**
   * Calls the RelativeLayout search directly, so a callback can use it without going back through
   * the overridden focusSearch.
   */
  public View focusSearchInView(int direction) {
    return super.focusSearch(direction);
  }

  /**
   * The callback is only notified and cannot consume the event, because default key handling still
   * runs afterwards.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (this.viewCallback != null) {
      this.viewCallback.viewOnKeyDown(this, keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }

  public void setViewCallback(ViewCallback callback) {
    this.viewCallback = callback;
  }

  public interface ViewCallback {

    View viewFocusSearch(RelativeLayoutWrap view, int direction);

    void viewOnKeyDown(RelativeLayoutWrap view, int keyCode, KeyEvent event);
  }
}
