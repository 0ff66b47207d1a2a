/*
 * Wraps one StandardItemView child in a focusable FrameLayout and forwards the view lifecycle
 * (bind, show, hide, unbind) to it, each time passing the item data taken from the bound provider.
 * The provider is held from onBind until onUnbind and is exposed through getPresenter. Descendant
 * focus is blocked, so the wrapper itself takes focus and relays each focus change to the child as
 * a FOCUS_DOWN change, then to an optional extra listener. Before each measure pass the child's
 * layout width and height are copied from the wrapper's own layout params.
 */
package com.norlelor.video.lib.share.uikit2.view.standard.wrapper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;

public abstract class AbsStandardItemWrapperView<T extends ItemDataProvider> extends FrameLayout
    implements IViewLifecycle<T>, StandardItemView.ItemWrapper, WaveAnimView.IWaveAnim, View.OnFocusChangeListener {

    /**
     * Set in onBind and cleared in onUnbind, so it is null before the first bind and after an
     * unbind.
     */
    private T presenter;
    private View.OnFocusChangeListener extraOnFocusChangeListener;
    protected StandardItemView mStandardItemView;

    public AbsStandardItemWrapperView(@NonNull Context context) {
        super(context);
        // init is overridable and runs from the constructor, so a subclass override runs before
        // that subclass's own field initializers.
        init();
    }

    @Override
    public void updateUiByShow() {
        
    }

    private void initStandardItemView() {
        addView(mStandardItemView = new StandardItemView(getContext()));
        // Passing this as the wrapper lets the child call back through the ItemWrapper interface.
        mStandardItemView.setWrapper(this);
    }

    @Override
    public WaveAnimView.WaveAnimItem getItemView() {
        return mStandardItemView.getItemView();
    }

    public T getPresenter() {
        return presenter;
    }

    protected void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The child never takes focus itself; it learns of focus changes only through
        // onFocusChange below.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClipChildren(false);
        initStandardItemView();
        OffLightDataRegistry.markOffLight(this);
        // Replacing this listener with setOnFocusChangeListener would cut the child off from focus
        // updates; extra listeners go through setExtraOnFocusChangeListener instead.
        setOnFocusChangeListener(this);
    }

    @Override
    public boolean isFocused() {
        return super.isFocused();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mStandardItemView.onFocusChanged(hasFocus, View.FOCUS_DOWN, null);
        if (extraOnFocusChangeListener != null) {
            extraOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams thisLayoutParams = getLayoutParams();
        ViewGroup.LayoutParams layoutParams = mStandardItemView.getLayoutParams();
        // Skipped while either view has no layout params, for example before this view is added to
        // a parent.
        if (layoutParams != null && thisLayoutParams != null) {
            layoutParams.width = thisLayoutParams.width;
            layoutParams.height = thisLayoutParams.height;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExtraOnFocusChangeListener(View.OnFocusChangeListener listener) {
        this.extraOnFocusChangeListener = listener;
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
    }

    @Override
    public void onBind(T t) {
        presenter = t;
        // t must be non-null here and in the other lifecycle methods, since getItemData is called
        // on it directly.
        mStandardItemView.onBind(t.getItemData());
    }

    @Override
    public void onHide(T t) {
        mStandardItemView.onHide(t.getItemData());
    }

    @Override
    public void onShow(T t) {
        mStandardItemView.onShow(t.getItemData());
    }

    @Override
    public void onUnbind(T t) {
        mStandardItemView.onUnbind(t.getItemData());
        presenter = null;
    }
}
