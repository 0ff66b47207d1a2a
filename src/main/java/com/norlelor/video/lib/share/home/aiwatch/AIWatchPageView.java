/*
 * A full-screen, focusable page container. It offers each key event to the AIWatchCreator provider
 * before normal dispatch, and holds an inflated loading layout that callers can show or hide. Only
 * the one-argument constructor sets the layout params and focus behaviour and builds the loading
 * view. Instances made through the other constructors keep loadingView null, so addLoadingView and
 * removeLoadingView do nothing on them.
 */
package com.norlelor.video.lib.share.home.aiwatch;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;
import com.sccngitv.rzd.R;

public class AIWatchPageView extends FrameLayout {
    private Context context = null;
    RelativeLayout loadingView = null;

    public AIWatchPageView(@NonNull Context context) {
        super(context);
        this.context = context;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Descendants are offered focus first. This container takes focus only when no child wants
        // it.
        setDescendantFocusability(262144); // FOCUS_AFTER_DESCENDANTS
        initLoadingView();
    }

    public AIWatchPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AIWatchPageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AIWatchPageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initLoadingView() {
        // The layout is inflated with no parent, so it is not yet in the hierarchy. It receives
        // default layout params only when addLoadingView adds it.
        loadingView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.share_aiwatch_loading, null);
        ProgressBarGlobal progressBar = (ProgressBarGlobal) loadingView.findViewById(R.id.progress_bar);
        progressBar.init(0);
    }

    public void addLoadingView() {
        // The parent check avoids adding the view a second time, which addView would reject with
        // an IllegalStateException.
        if (loadingView != null && loadingView.getParent() == null) {
            addView(loadingView);
        }
    }

    public void removeLoadingView() {
        // When the loading view has no parent, this does nothing.
        if (loadingView != null && loadingView.getParent() != null) {
            removeView(loadingView);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // If the provider consumes the key, true is returned and normal dispatch to this
        // container's children is skipped. Otherwise the standard FrameLayout dispatch runs.
        boolean sended = AIWatchCreator.getAIWatchProvider().dispatchKeyEvent(keyEvent);
        if (sended) {
            LogUtils.i("AIWatchPageView", "page container dispatch key to player.");
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtils.d("AIWatchPageView", "attached from window.");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.d("AIWatchPageView", "detached from window.");
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogUtils.d("AIWatchPageView", new Object[]{"visibility change to = ", Integer.valueOf(visibility)});
        super.onWindowVisibilityChanged(visibility);
    }
}
