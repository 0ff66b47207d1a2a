/*
 * Builds a text badge over the player and shows it only for ads that ask for one. The constructor
 * creates the label once and adds it, hidden, to the container through the z-order manager.
 * setAdItem supplies the ad, show() makes the label visible only when that ad qualifies, and
 * hide() hides it again. The video-ratio, size and screen-switch callbacks do nothing.
 */
package com.norlelor.video.player.ui.ad.frontad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.utils.LogUtils;
import com.sccngitv.rzd.R;

public class AdTagView implements AdView {
    private static String TAG;
    private Context context;
    private ViewGroup container;
    private AdItem adItem = null;
    private TextView tagView = null;

    public AdTagView(Context context, ViewGroup container) {
        TAG = "TagContent@" + Integer.toHexString(hashCode());
        this.context = context;
        this.container = container;
        createTagView();
    }

    private boolean isAdBadgeNeeded() {
        AdItem adItem = this.adItem;
        // True only when an ad is set, it asks for a badge and its type is not 10; with no ad set,
        // show() leaves the label hidden.
        return adItem != null && adItem.isNeedAdBadge() && this.adItem.getType() != 10;
    }

    private void createTagView() {
        if (this.tagView == null) {
            this.tagView = new TextView(this.context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_53dp), ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_25dp));
            this.tagView.setTextColor(Color.parseColor("#F1F1F1"));
            // Gravity 17 centres the text both horizontally and vertically.
            this.tagView.setGravity(17);
            this.tagView.setBackgroundColor(Color.parseColor("#BF000000"));
            this.tagView.setText(this.context.getResources().getString(R.string.ad_tag_text));
            // Unit 0 is pixels, which matches the pixel size read from the dimension resource.
            this.tagView.setTextSize(0, ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_16dp));
            ViewZOrderManager.getInstance().addChild(this.container, this.tagView, "zorder_tag_ad_jump_tag", "zorder_type_ad", layoutParams);
            // The label starts hidden, and only show() makes it visible.
            this.tagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVideoRatio(int videoRatio) {
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "show() enableShow" + isAdBadgeNeeded());
        if (isAdBadgeNeeded()) {
            TextView textView = this.tagView;
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hide() {
        TextView textView = this.tagView;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        // Forgetting the ad here means a later show() keeps the label hidden until setAdItem is
        // called again.
        this.adItem = null;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void switchScreen(boolean isFullScreen, float zoomRatio) {
    }

    @Override
    public void setAdItem(AdItem mAdItem) {
        this.adItem = mAdItem;
    }

    @Override
    public void makeInvisible() {
    }
}
