/*
 * Holds the shared state of one top bar entry: its context and root view, display name, alignment,
 * skin flag, listeners, and a pingback parameter set that belongs to the item. Subclasses supply
 * the actual view through initItemView and getItemView. The lifecycle callbacks are empty hooks
 * they may override.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.livedata.LifecycleObserver;

public abstract class BaseTopBarItem implements IBaseTopBarControl, LifecycleObserver {
    /**
     * Returned by getItemHeight when an item reports no height of its own; subclasses override to
     * give a real value.
     */
    public static final int ITEM_HEIGHT_DEFAULT = -100;
    protected Context context;
    protected String name = "";
    protected IBaseTopBarControl.OnItemClickListener onItemClickListener;
    /**
     * Created per item and filled only by copying in setPingbackParams, so the caller's object is
     * never stored here.
     */
    protected IBaseTopBarControl.PingbackParams pingbackParams = new IBaseTopBarControl.PingbackParams();
    protected ViewGroup rootView;
    protected boolean alignLeft = true;
    protected boolean useSkin = false;
    protected int position = 0;
    protected OnItemFocusChangeListener onItemFocusChangeListener;

    public BaseTopBarItem(Context context, ViewGroup view) {
        this.context = context;
        this.rootView = view;
    }

    public abstract View getItemView();

    public String getName() {
        return name;
    }

    public boolean isAlignLeft() {
        return alignLeft;
    }

    public abstract void initItemView();

    public void onCreate() {
    }

    public void onDetach() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void setAlignLeft(boolean enable) {
        this.alignLeft = enable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        onItemFocusChangeListener = listener;
    }

    /**
     * Copies field by field instead of keeping params, so later edits to the caller's object do
     * not reach this item; a null params throws NullPointerException. A new field in
     * PingbackParams is only carried over if it is added here.
     */
    public void setPingbackParams(IBaseTopBarControl.PingbackParams params) {
        pingbackParams.needSendPingback = params.needSendPingback;
        pingbackParams.rpage = params.rpage;
        pingbackParams.rseat = params.rseat;
        pingbackParams.position = params.position;
        pingbackParams.incomeSrcName = params.incomeSrcName;
        pingbackParams.tabName = params.tabName;
        pingbackParams.buySource = params.buySource;
        pingbackParams.incomeSrc = params.incomeSrc;
        pingbackParams.login_s1_from = params.login_s1_from;
        pingbackParams.from = params.from;
        pingbackParams.copy = params.copy;
        pingbackParams.entertype = params.entertype;
        pingbackParams.buy_from = params.buy_from;
    }

    /**
     * Stores the value in pingbackParams only.
     */
    public void setPosition(int position) {
        this.pingbackParams.position = position;
    }

    public void setUseSkin(boolean useSkin) {
        this.useSkin = useSkin;
    }

    public int getItemHeight() {
        return ITEM_HEIGHT_DEFAULT;
    }

}
