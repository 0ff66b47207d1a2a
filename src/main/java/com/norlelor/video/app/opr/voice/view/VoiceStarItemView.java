/*
 * A relative-layout item that inflates a fixed layout into itself and hands the star display to a
 * StarDetailWidget built on top of it. A StarPresenter attaches through onBind and then works
 * through the StarView methods. setData, setTextClickedListener and getDetailDescRealCount each
 * forward to the widget. onUnbind, onShow and onHide only log, so the widget and its content stay
 * in place across those phases.
 */
package com.norlelor.video.app.opr.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.opr.voice.contract.StarPresenter;
import com.norlelor.video.app.opr.voice.contract.StarView;
import com.norlelor.video.app.opr.voice.view.widget.ClickableTextView;
import com.norlelor.video.app.opr.voice.view.widget.StarDetailWidget;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class VoiceStarItemView extends RelativeLayout implements StarView, IViewLifecycle<StarPresenter> {
    private String logTag = "VoiceStarItemView";

    private StarDetailWidget starWidget;
    private Context context;

    public VoiceStarItemView(Context context) {
        this(context, null);
    }

    public VoiceStarItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceStarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    /**
     * The layout is inflated into this view before the widget is built, because the widget
     * receives this view together with the context. Since this runs from the constructor,
     * starWidget is always created here, once per instance.
     */
    private void setupView(Context context) {
        this.context = context;
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        inflate(this.context, R.layout.a_opr_search_staritem_top, this);
        if (null == starWidget) {
            starWidget = new StarDetailWidget(this, this.context);
            starWidget.init();
        }
    }

    @Override
    public void onBind(StarPresenter item) {
        // A null presenter is ignored. Otherwise the presenter gets this view first and then its
        // own onBind, which is where it can push data through setData.
        if (item != null) {
            item.bindView(this.getContext(), this);
            item.onBind();
            LogUtils.d(this.logTag, "onBind");
        }
    }

    /**
     * Nothing is released or cleared here, so a recycled view shows its previous star until new
     * data arrives.
     */
    @Override
    public void onUnbind(StarPresenter item) {
        LogUtils.d(this.logTag, "onUnbind");
    }

    @Override
    public void onShow(StarPresenter item) {
        LogUtils.d(this.logTag, "onShow");
    }

    @Override
    public void onHide(StarPresenter item) {
        LogUtils.d(this.logTag, "onHide");
    }

    @Override
    public int getDetailDescRealCount(){
        // Returns 0 when no widget exists; otherwise the count comes from the widget.
        if (starWidget != null) {
            return starWidget.getDetailDescRealCount();
        }
        return 0;
    }

    @Override
    public void setData(Star item) {
        if (starWidget != null) {
            starWidget.setData(item);
        }
    }

    /**
     * Click handling for the widget's text is supplied by the caller, typically the presenter
     * during binding.
     */
    @Override
    public void setTextClickedListener(ClickableTextView.OnTextClickedListener listener) {
        if (starWidget != null) {
            starWidget.setTextClickedListener(listener);
        }
    }
}
