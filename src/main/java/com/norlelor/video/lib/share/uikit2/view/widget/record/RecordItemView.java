package com.norlelor.video.lib.share.uikit2.view.widget.record;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.share.card.contract.RecordPresenter;

/**
 * The record item's view (type 210): the item's title over a progress bar that shows the progress
 * its presenter pushes (a value out of max).
 */
public class RecordItemView extends FrameLayout implements IViewLifecycle<RecordPresenter> {
    private final TextView titleView;
    private final ProgressBar progressBar;

    public RecordItemView(Context context) {
        super(context);
        setFocusable(true);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setProgress(int progress, int max) {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    @Override
    public void onBind(RecordPresenter presenter) {
        presenter.bindRecordItem(this);
    }

    @Override
    public void onUnbind(RecordPresenter presenter) {
        presenter.bindRecordItem(null);
    }

    @Override
    public void onShow(RecordPresenter presenter) {
    }

    @Override
    public void onHide(RecordPresenter presenter) {
    }
}
