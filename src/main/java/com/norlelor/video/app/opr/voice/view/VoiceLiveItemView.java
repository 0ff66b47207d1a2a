/*
 * Hosts one cover view built by CoverViewProxy and acts as the CoverView that a CoverPresenter
 * works against. Size, screen position and attachment queries are answered from this container.
 * Each IViewLifecycle callback first passes the presenter's item to ViewFlagHelper and returns
 * early when it reports true. Otherwise onBind stores and binds the presenter, onShow calls
 * release, and onUnbind hides and unbinds it. Focus changes forward visibility to the stored
 * presenter.
 */
package com.norlelor.video.app.opr.voice.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.opr.voice.contract.CoverPresenter;
import com.norlelor.video.app.opr.voice.contract.CoverView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.view.flag.ViewFlagHelper;
import com.sccngitv.rzd.R;

public class VoiceLiveItemView extends LinearLayout implements CoverView, IViewLifecycle<CoverPresenter> {
    private String logTag = "/Voice/" + "VoiceLiveItemView";
    private CoverPresenter presenter;
    private CoverViewProxy coverProxy;

    private final ViewFlagHelper flagHelper;

    public VoiceLiveItemView(Context context) {
        this(context, null);
    }

    public VoiceLiveItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        flagHelper = new ViewFlagHelper();
        // The hash suffix separates log lines from different instances.
        logTag = logTag + "@" + Integer.toHexString(hashCode());
        initView(context);
        LogUtils.i(logTag, "create VoiceLiveItemView@", Integer.toHexString(hashCode()));
    }

    /**
     * Kept in step by the attach and detach overrides and reported through isCoverAttached.
     */
    private boolean attached = false;
    private void initView(Context context) {
        setId(R.id.a_opr_voice_live_view);
        setClickable(true);
        setFocusable(true);

        coverProxy = new CoverViewProxy();
        coverProxy.createCoverView(context);
        // The cover is getPx(852) wide and getPx(480) tall.
        LayoutParams layoutParams = new LayoutParams(ResourceUtil.getPx(406 + 40 + 350 + 56),
                ResourceUtil.getPx(480));
        addView(coverProxy.getView(), layoutParams);
    }

    @Override
    public void coverRequestFocus() {
        requestFocus();
    }

    @Override
    public int getCoverHeight() {
        return getHeight();
    }

    @Override
    public int getCoverWidth() {
        return getWidth();
    }

    public void getLocation(int[] array) {
        this.getLocationOnScreen(array);
    }

    @Override
    public int[] getPlayerPos() {
        // A new two-element array is filled with this container's x and y screen coordinates on
        // every call.
        int[] pos = new int[2];
        this.getLocation(pos);
        return pos;
    }

    public boolean isAttached() {
        return attached;
    }

    @Override
    public boolean isCoverAttached() {
        return isAttached();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;

        // A local copy is checked for null before telling the presenter about the detach.
        CoverPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onDetachedFromWindow();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // This dereferences the stored presenter, so onBind must have stored one before this view
        // can gain or lose focus. Visibility follows focus and is set before super runs.
        this.presenter.setVisible(gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void setCoverAlpha(float alpha) {
        coverProxy.setCoverAlpha(alpha);
    }

    public void setCoverClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void setCoverImageResId(@DrawableRes int resId) {
        if (coverProxy != null) {
            coverProxy.setCoverImageResId2(resId);
        } else {
            LogUtils.e(logTag, "setCoverImageResId(), mCoverProxy is null!");
        }
    }

    @Override
    public void onBind(CoverPresenter presenter) {
        // A null presenter gives a null item, which is still passed to the flag helper.
        Item item = presenter == null ? null : presenter.getCoverItem();
        // A true result skips the whole bind, including the focus tag and onPrepare.
        if (flagHelper.onBind(item)) {
            return;
        }
        if (presenter != null) {
            this.presenter = presenter;
            presenter.bindCover(getContext(), this);
            // The order is: bind the cover to this view, then onFocus, then onBind.
            presenter.onFocus();
            presenter.onBind();
            LogUtils.d(logTag, "onBind");
        }
        // The focus resource tag is set even when the presenter is null.
        setTag(CardFocusHelper.TAG_FOCUS_RES, "share_bg_focus_home");
        flagHelper.onPrepare(item);
    }

    @Override
    public void onHide(CoverPresenter presenter) {
        // This reads the presenter stored by onBind, not the argument.
        Item item = this.presenter == null ? null : this.presenter.getCoverItem();
        if (flagHelper.onDetach(item)) {
            return;
        }
        flagHelper.onHide(item);
    }

    @Override
    public void onShow(CoverPresenter presenter) {
        Item item = presenter == null ? null : presenter.getCoverItem();
        // When the flag helper reports true, release and onVisibilityChanged are both skipped.
        if (flagHelper.onShow(item)) {
            return;
        }
        if (presenter != null) {
            presenter.release();
        }
        flagHelper.onVisibilityChanged(item);
    }

    @Override
    public void onUnbind(CoverPresenter presenter) {
        Item item = presenter == null ? null : presenter.getCoverItem();
        if (flagHelper.onUnbind(item)) {
            return;
        }
        if (presenter != null) {
            // hide goes to the stored presenter, while unbindCover goes to the argument.
            this.presenter.hide();
            presenter.unbindCover();
            LogUtils.d(logTag, "onUnBind");
        }
        // Called even when no presenter was given, as long as onUnbind was not skipped.
        flagHelper.onRecycle(item);
    }
}
