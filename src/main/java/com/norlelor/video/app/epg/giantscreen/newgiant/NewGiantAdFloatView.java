/*
 * Hosts the floating giant-ad layer: it inflates its own layout and, once attachPresenter gets a
 * non-null presenter, builds a NewGiantViewProxy over the inflated main container and becomes
 * visible. Most other calls, including the host callbacks a presenter makes to show or hide the
 * cover, report a stop, update the position or fall back to image mode, are forwarded to that
 * proxy and do nothing while no proxy exists. Key events go to the proxy first and reach the
 * normal dispatch only when it does not consume them.
 */
package com.norlelor.video.app.epg.giantscreen.newgiant;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;

public class NewGiantAdFloatView extends RelativeLayout implements NewGiantAdView {
    /**
     * Null until attachPresenter runs with a presenter; forwarders check it, so earlier calls are
     * ignored or return null, false or an empty string.
     */
    private GiantScreenAdView proxy;

    public NewGiantAdFloatView(Context context) {
        super(context);
        this.proxy = null;
        initView();
    }

    @Override // android.view.ViewGroup
    public boolean dispatchKeyEvent(KeyEvent event) {
        GiantScreenAdView giantScreenAdView = this.proxy;
        // The proxy's onKeyDown gets the event first; the RelativeLayout dispatch runs only when
        // it returns false or no proxy exists.
        return (giantScreenAdView != null && giantScreenAdView.onKeyDown(event)) || super.dispatchKeyEvent(event);
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public boolean isVisible() {
        // Reflects this layer's own visibility (0 is View.VISIBLE), not the proxy's;
        // isAdDisplaying asks the proxy instead.
        return getVisibility() == 0;
    }

    public NewGiantAdFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.proxy = null;
        initView();
    }

    public NewGiantAdFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.proxy = null;
        initView();
    }

    public void setBlocksView(BlocksView blocksView) {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.setBlocksView(blocksView);
        }
    }

    public void setViewSize(int width, int height) {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.onSizeChanged(width, height);
        }
    }

    public void setPaddingTop(int height) {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.setOffsetY(height);
        }
    }

    public void setAnimationViews(ArrayList<View> focusAnimaViews, ArrayList<View> topViews) {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.setViews(focusAnimaViews, topViews);
        }
    }

    public NewGiantAdPresenter getPresenter() {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            return giantScreenAdView.presenter;
        }
        return null;
    }

    public boolean isAdDisplaying() {
        GiantScreenAdView giantScreenAdView = this.proxy;
        return giantScreenAdView != null && giantScreenAdView.isVisible();
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public ViewGroup getPlayLayout() {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            // The presenter's createAdPlayer takes this container; the null returned before attach
            // makes it skip player creation.
            return giantScreenAdView.playerContainer;
        }
        return null;
    }

    public void onActivityResume() {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.onActivityResume();
        }
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public void onStart() {
        // Forwards to the proxy's release, not to a start call.
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.release();
        }
    }

    public void dismiss() {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.dismiss(true);
        }
    }

    private void initView() {
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // attachPresenter can later find new_giantad_main here.
        LayoutInflater.from(getContext()).inflate(R.layout.epg_layout_giant_ad_floating_layer, this, true);
    }

    public void initViewVisibility() {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.onDestroyViews();
        }
    }

    public boolean isDismissCalled() {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            return giantScreenAdView.isDismissed();
        }
        return false;
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public void attachPresenter(NewGiantAdPresenter presenter) {
        LogUtils.i("GiantScreen/-FloatingView", "attachPresenter presenter=", presenter, ",currentThread=", Thread.currentThread());
        // A null presenter leaves the proxy and visibility unchanged; a non-null one replaces any
        // existing proxy on each call.
        if (presenter != null) {
            ViewGroup contentView = (ViewGroup) findViewById(R.id.new_giantad_main);
            LogUtils.i("GiantScreen/-FloatingView", "create NewGiantAdFloatViewProxy");
            this.proxy = new NewGiantViewProxy(contentView, getContext(), presenter);
            setVisibility(View.VISIBLE);
        }
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public void attachPlayer(com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer player) {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.attachPlayer(player);
        }
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public void showCoverImage(Bitmap coverBitmap) {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.showCover(coverBitmap);
        }
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public void stopCountDown() {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.onDismissStart();
        }
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public void onStop(boolean userStop, int curPos) {
        // Receives the presenter's onAdEnd values, or false and 0 for an error after prepare.
        LogUtils.i("GiantScreen/-FloatingView", "onStop userStop=", Boolean.valueOf(userStop), ",curPos=", Integer.valueOf(curPos));
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.onStop(userStop, curPos);
        }
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public void switchToImageMode() {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.onShowStart();
        }
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public void updatePlayPosition(long curPos) {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.updateCountdown(curPos);
        }
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public void startCountDown() {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.onPlayerReady();
        }
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public Context provideContext() {
        return getContext();
    }

    public String getBlock() {
        // Empty string when there is no proxy or the proxy has no presenter.
        return (this.proxy == null || getPresenter() == null) ? "" : getPresenter().getBlock();
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdView
    public void hideCoverImage() {
        GiantScreenAdView giantScreenAdView = this.proxy;
        if (giantScreenAdView != null) {
            giantScreenAdView.onRelease();
        }
    }
}
