/*
 * Shows a pause ad's H5 page in a PlayerWebView that fills the parent layout. The view is added
 * through ViewZOrderManager under the zorder_tag_ad_jump_web tag and the zorder_type_ad type that
 * AdZOrder declares. setPageTitle builds the view, passes it the player UI's JSON after
 * fillJsonParams when that JSON is present, then starts loading and shows the URL.
 */
package com.norlelor.video.player.ui.ad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.share.utils.JsonUtils2;

public class PauseAdWebView extends WebViewController {
      H5LoadListener listener;
      Context context;
      RelativeLayout parentLayout;

      public PauseAdWebView(RelativeLayout parentLayout, Context context, H5LoadListener listener) {
            this.parentLayout = parentLayout;
            this.listener = listener;
            this.context = context;
      }

      /**
       * There is no existing-view check, so each call builds and adds another web view to the
       * parent.
       */
      private void initWebView2() {
            this.webView = new PlayerWebView(this.context);
            this.webView.setRatio(this.ratio);
            LogUtils.d(this.tag, "initWebView()");
            // MATCH_PARENT on both sides makes the web view fill the parent layout.
            RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ViewZOrderManager.getInstance().addChild(this.parentLayout, this.webView, "zorder_tag_ad_jump_web", "zorder_type_ad", relativeLayout);
            this.webView.setOnH5StatusListenter(this.listener);
            this.webView.onHide();
            this.webView.setErrorTxt(this.errorText);
            this.webView.isNeedLoading(true);
      }

      @Override
      public void setPageTitle(String mImageUrl2) {
            this.initWebView2();
            String jsonparamsForHvScroll = null;
            if (playerUi != null) {
                  jsonparamsForHvScroll = playerUi.getWebViewJsonForAd();
            }

            LogUtils.d(this.tag, "loadWebView: json=" + jsonparamsForHvScroll);
            // With no JSON from the player UI, init is skipped and the page loads without it.
            if (jsonparamsForHvScroll != null) {
                  JSONObject jObj = this.fillJsonParams(JsonUtils2.parseJsonObject(jsonparamsForHvScroll));
                  this.webView.init(jObj);
                  LogUtils.d(this.tag, "loadWebView: jObj=" + jObj);
            }

            this.webView.startLoading();
            this.webView.show(mImageUrl2, true);
            this.webView.show();
      }
}
