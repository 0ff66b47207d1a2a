/*
 * Manages a LinearLayout container whose height lives in one BlocksView.LayoutParams object,
 * created at a fixed dimension resource height. On bind, the LayoutNotifier is stored and given
 * that params object to apply. A later changeHeight edits the same object, re-applies it to this
 * view and tells the stored notifier its data set changed. When shown, the view looks for a grid
 * inside its first child and asks it to reload.
 */
package com.norlelor.video.app.albumdetail.uikit.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.LayoutNotifier;
import com.norlelor.video.lib.share.ifimpl.multisubject.MultiSubjectVGridView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class EpisodeItemView extends LinearLayout implements IViewLifecycle<LayoutNotifier> {

    private String tag ="EpisodeItemView";
    private LayoutNotifier presenter;
    private BlocksView.LayoutParams layoutParams;

    public EpisodeItemView(Context context) {
        super(context);
        // The height starts at the dimen_265dp resource. changeHeight edits this same instance
        // instead of creating a new one.
        layoutParams=new BlocksView.LayoutParams(LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimen(R.dimen.dimen_265dp));
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(false);
        // Combined with setFocusable(false), this lets focus land on child views rather than on
        // the container.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void changeHeight(int height) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "<< changeHeight, height=", height,
                    " mPresenter = ", presenter);
        }
        // Before the first onBind, presenter is null, so only the view's own params change and no
        // notification is sent.
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        if (presenter != null) {
            presenter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBind(LayoutNotifier object) {
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"<< onBind, object=",object," height = ",layoutParams.height);
        }
        // Binding a null object clears the stored presenter, so later changeHeight calls stop
        // notifying. The params are applied only to a non-null object.
        this.presenter=object;
        if (object!=null){
            object.applyLayoutParams(layoutParams);
        }
    }

    @Override
    public void onUnbind(LayoutNotifier object) {

    }

    @Override
    public void onShow(LayoutNotifier object) {
        // Only the first child is searched. If it has no view with that id, or that view is not a
        // MultiSubjectVGridView, showing does nothing.
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view != null) {
                final View childView = view.findViewById(R.id.player_programcard_content);
                if (childView != null && childView instanceof MultiSubjectVGridView) {
                    MultiSubjectVGridView grid = (MultiSubjectVGridView) childView;
                    if (grid != null) {
                        grid.reLoadTask();
                    }
                }
            }
        }
    }

    @Override
    public void onHide(LayoutNotifier object) {

    }
}
