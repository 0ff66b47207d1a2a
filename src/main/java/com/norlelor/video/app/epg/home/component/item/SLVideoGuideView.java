/*
 * Displays a guide screen whose layout is inflated once in the constructor, with each lifecycle
 * callback forwarded to VideoGuidePresenter and null presenters skipped. On bind the view
 * registers itself with the presenter as its GuideCallback.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.norlelor.uikit.view.IViewLifecycle;
import com.sccngitv.rzd.R;

/**
 * @Description 引导页
 */
public class SLVideoGuideView extends RelativeLayout implements GuideCallback, IViewLifecycle<VideoGuidePresenter> {
    private Context context;

    public SLVideoGuideView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Click and focus flags are all off, so this container takes neither clicks nor D-pad
        // focus.
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.epg_sl_video_guide, this, true);
    }

    @Override
    public void onBind(VideoGuidePresenter presenter) {
        if (presenter != null) {
            // Hands the presenter the stored context and this view as callback; a null presenter
            // leaves the view unbound.
            presenter.bind(this.context, this);
        }
    }

    @Override
    public void onShow(VideoGuidePresenter presenter) {
        if (presenter != null) {
            presenter.onShow();
        }
    }

    @Override
    public void onHide(VideoGuidePresenter presenter) {
        if (presenter != null) {
            presenter.onHide();
        }
    }


    @Override
    public void onUnbind(VideoGuidePresenter presenter) {
        if (presenter != null) {
            presenter.onUnbind();
        }
    }
}
