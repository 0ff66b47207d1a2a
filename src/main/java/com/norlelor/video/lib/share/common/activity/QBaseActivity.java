package com.norlelor.video.lib.share.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's own activities: every key goes through handleKeyEvent (subclasses handle keys
 * there and fall back to super.handleKeyEvent), a page may show the brand logo in its top right corner,
 * and a page tells the voice service which voice commands it supports.
 */
public class QBaseActivity extends FragmentActivity {
    /** Set while a web page activity is loading (WebCommonActivity); the home page reads it. */
    public static boolean isLoaderWEBActivity;

    private ImageView brandView;

    /** Each page is handed to ActivityStateHelper while it lives (the album detail page limit counts them). */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStateHelper.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStateHelper.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return handleKeyEvent(event);
    }

    /** The default key handling of the activity. */
    public boolean handleKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /** The view that holds the page background: the content frame unless the page says otherwise. */
    protected View getBackgroundContainer() {
        return findViewById(android.R.id.content);
    }

    public boolean shouldShowBrandLogo() {
        return false;
    }

    /** Adds the brand logo to getBrandViewParent() once, when the page shows one. */
    public void initBrandLogo() {
        ViewGroup parent = getBrandViewParent();
        if (!shouldShowBrandLogo() || brandView != null || parent == null) {
            return;
        }
        brandView = new ImageView(this);
        brandView.setImageResource(R.drawable.share_status_bar_logo);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END);
        parent.addView(brandView, lp);
    }

    protected ViewGroup getBrandViewParent() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    protected void showBrandView() {
        if (brandView != null) {
            brandView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideBrandView() {
        if (brandView != null) {
            brandView.setVisibility(View.GONE);
        }
    }

    public List<AbsVoiceAction> getSupportedVoices() {
        return new ArrayList<>();
    }

    /** Registers this page's pingback page, which the pingbacks sent from it report (PingbackPageResolver). */
    public void setPingbackPage(PingbackPage page) {
        PingbackPageResolver.setPage(this, page);
    }

    /** Whether the app's default background shows behind this page; pages with their own look return false. */
    public boolean isShowDefaultBackground() {
        return true;
    }
}
