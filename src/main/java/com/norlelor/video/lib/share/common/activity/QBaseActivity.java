package com.norlelor.video.lib.share.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.IVocal;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.lib.share.common.lifecycle.ILifecycle;
import com.norlelor.video.lib.share.common.lifecycle.ILifecycleOwner;
import com.norlelor.video.lib.share.common.widget.topbar.ITopBar;
import com.norlelor.video.lib.share.common.widget.topbar.TopBarFactory;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.livedata.LifecycleObserver;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.project.Project;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Base of the app's own activities: every key goes through handleKeyEvent (subclasses handle keys
 * there and fall back to super.handleKeyEvent), a page may show the brand logo in its top right corner,
 * and a page tells the voice service which voice commands it supports. A page is the lifecycle owner of what
 * follows it (top bar, page show pingback): its observers hear its start, pause, stop and, on destroy, onDetach.
 */
public class QBaseActivity extends FragmentActivity implements ILifecycleOwner, IVocal {
    /** Set while a web page activity is loading (WebCommonActivity); the home page reads it. */
    public static boolean isLoaderWEBActivity;

    private ImageView brandView;
    /**
     * The page's brand bar (TopBarFactory.showBrandLogTopBar: the brand logo in a top bar), for a page
     * that places its logo (getBrandViewIndex() >= 0); made by initBrandLogo.
     */
    protected ITopBar topBar;
    private final Set<LifecycleObserver> observers = new CopyOnWriteArraySet<>();
    private final ILifecycle lifecycle = new ILifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
        }
    };

    /** Each page is handed to ActivityStateHelper while it lives (the album detail page limit counts them). */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStateHelper.getInstance().addActivity(this);
        // a page that places its logo gets it now (a page that needs its own views first overrides initBrandLogo)
        if (shouldShowBrandLogo() && getBrandViewIndex() >= 0) {
            initBrandLogo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleObserver observer : observers) {
            observer.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Project.getInstance().getBuild().isSupportVoice()) {
            VoiceManager.instance().onActivityResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Project.getInstance().getBuild().isSupportVoice()) {
            VoiceManager.instance().onActivityPause(this);
        }
        for (LifecycleObserver observer : observers) {
            observer.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleObserver observer : observers) {
            observer.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStateHelper.getInstance().removeActivity(this);
        for (LifecycleObserver observer : observers) {
            observer.onDetach();
        }
        observers.clear();
        super.onDestroy();
    }

    @Override
    public ILifecycle getLifecycle() {
        return lifecycle;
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

    /** Where among getBrandViewParent()'s children the brand bar goes; -1: no place, a plain logo at the end. */
    protected int getBrandViewIndex() {
        return -1;
    }

    /**
     * Adds the brand logo to getBrandViewParent() once, when the page shows one: the brand bar at
     * getBrandViewIndex(), or the plain logo in the top right corner.
     */
    public void initBrandLogo() {
        ViewGroup parent = getBrandViewParent();
        if (!shouldShowBrandLogo() || brandView != null || topBar != null || parent == null) {
            return;
        }
        if (getBrandViewIndex() >= 0) {
            topBar = TopBarFactory.showBrandLogTopBar(this, parent, getBrandViewIndex(), this);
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
        if (topBar != null && topBar.getTopBarLayout() != null) {
            topBar.getTopBarLayout().setVisibility(View.VISIBLE);
        }
    }

    protected void hideBrandView() {
        if (brandView != null) {
            brandView.setVisibility(View.GONE);
        }
        if (topBar != null && topBar.getTopBarLayout() != null) {
            topBar.getTopBarLayout().setVisibility(View.GONE);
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
