/*
 * Hosts a PlayerWebView inside a given FrameLayout to show an H5 page. setPageTitle builds the web
 * view on first use, adding it at the back of the layout with the stored size, and then shows the
 * given URL; later calls reuse that view. setWebViewSize only stores the size, so it must be
 * called before the first setPageTitle to take effect.
 */
package com.norlelor.video.player.ui.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.utils.LogUtils;
import com.sccngitv.rzd.R;

public class FrameAdWebView extends WebViewController
{
  /**
   * -2 is the Android WRAP_CONTENT layout value, used until setWebViewSize stores a size.
   */
  int height = -2, width = -2;
  Context context;
  FrameLayout frameLayout;
  H5LoadListener listener;

  public FrameAdWebView(FrameLayout frameLayout, Context context, H5LoadListener listener) {
    this.context = context;
    this.frameLayout = frameLayout;
    this.listener = listener;
  }

  /**
   * Returns early once the view exists, so a size stored after the first build is never applied.
   */
  private void initWebView3() {
    LogUtils.d(this.tag, "initWebView()");
    if (this.webView != null) {
      LogUtils.d(this.tag, "initWebView() mPlayerWebView != null return");
      return;
    }
    this.webView = new PlayerWebView(this.context);
    AdUiUtils.setRoundedBackground(this.webView, this.context, this.context.getResources().getDimensionPixelSize(R.dimen.dimen_6dp), 0);
    FrameLayout.LayoutParams relativeLayout = new FrameLayout.LayoutParams(this.width, this.height);
    // Index 0 puts the web view behind the layout's existing children.
    this.frameLayout.addView(this.webView, 0, relativeLayout);
    this.webView.setOnH5StatusListenter(this.listener);
    this.webView.onHide();
    this.webView.setErrorTxt(this.errorText);
    this.webView.isNeedLoading(false);
    this.webView.init();
  }

  @Override
  public void setPageTitle(String url) {
    LogUtils.d(this.tag, "loadWebView: url=" + url);
    this.initWebView3();
    this.webView.show(url, false);
    this.webView.setHVScrollBar(false);
  }

  public void setWebViewSize(int height, int width) {
    LogUtils.d(this.tag, "reSetWebViewSize() height:" + height + " width" + width + " mPlayerWebView" + this.webView);
    this.height = height;
    this.width = width;
  }

  /**
   * Does nothing until setPageTitle has built the view.
   */
  public void showWebView()
  {
    if (this.webView != null)
      this.webView.show();
  }
}
