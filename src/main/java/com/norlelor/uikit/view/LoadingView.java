package com.norlelor.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norlelor.uikit.contract.LoadingContract;

/**
 * The row shown at the end of a page while more cards load; it shows the layout that the
 * loading item names, if any.
 */
public class LoadingView extends FrameLayout implements IViewLifecycle<LoadingContract.Presenter> {
    private int mShownResource = -1;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBind(LoadingContract.Presenter presenter) {
        int resource = presenter.getLoadingResource();
        if (resource != -1 && resource != mShownResource) {
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(resource, this, true);
            mShownResource = resource;
        }
    }

    @Override
    public void onUnbind(LoadingContract.Presenter presenter) {
    }

    @Override
    public void onShow(LoadingContract.Presenter presenter) {
    }

    @Override
    public void onHide(LoadingContract.Presenter presenter) {
    }
}
