/*
 * Turns a top bar item into a focusable, clickable button. initItemView builds a
 * BaseTopBarItemView with the unfocused colors and icon, and registers this object as its click
 * and focus listener. Each focus change then zooms the view and swaps text color and icon. When
 * useSkin is false these come from the focused fields; when it is true they come from the
 * SkinTransformUtils singleton through updateSkin. Subclasses set the protected resource fields in
 * their constructors, because initItemView reads them once.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.view.BaseTopBarItemView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public abstract class BaseTopBarButtonItem extends BaseTopBarItem implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Scale factor handed to AnimationUtil.zoomAnimation on every focus change, both gaining and
     * losing.
     */
    protected float animationScale = 1.1F;
    protected int focusedBackgroundEndColor;
    /**
     * Used only when useSkin is false; with skin on, updateSkin takes the colors from
     * SkinTransformUtils instead.
     */
    protected int focusedBackgroundStartColor = SkinTransformUtils.defaultFocusStartColor;
    /**
     * Icon resource ids; every use checks for a value above zero, so the default 0 means the icon
     * is left unchanged.
     */
    protected int focusedIconRes;
    protected int focusedTextColor = ResourceUtil.getColor(R.color.action_bar_text_focus);
    protected int messageBgDrawable;
    /**
     * Holds a dimension resource id, not a pixel width, and is passed as is to
     * setIconDrawableWidth.
     */
    protected int mIconWidth = R.dimen.dimen_24dp;
    protected BaseTopBarItemView itemView;
    protected int unfocusedIconRes;
    protected int unfocusedTextColor = ResourceUtil.getColor(R.color.action_bar_text_normal_new);

    public BaseTopBarButtonItem(Context context, ViewGroup view) {
        super(context, view);
        focusedBackgroundEndColor = SkinTransformUtils.defaultFocusEndColor;
    }

    public abstract Class<?> getCurClass();

    public View getItemView() {
        return itemView;
    }

    /**
     * getItemView returns null until this runs, and onClick, onFocusChange and updateSkin use
     * itemView without a null check.
     */
    public void initItemView() {
        this.itemView = new BaseTopBarItemView(context);
        this.itemView.setTextSize(0, ResourceUtil.getDimensionPixelSize(R.dimen.dimen_19dp));
        this.itemView.setRadius(ResourceUtil.getPx(30));
        this.itemView.setIconPosition(1);
        this.itemView.setTextColor(unfocusedTextColor);
        this.itemView.setIconDrawableWidth(mIconWidth);
        // name is the base-class field and is empty by default, so a subclass must set it before
        // this call to get a label.
        this.itemView.setText(name);
        if (unfocusedIconRes > 0){
            this.itemView.setIconDrawable(ResourceUtil.getDrawable(unfocusedIconRes));
        }
        if (messageBgDrawable > 0) {
            this.itemView.setMessageDrawable(messageBgDrawable);
        }
        this.itemView.setOnClickListener(this);
        this.itemView.setOnFocusChangeListener(this);
    }

    public void onClick(View view) {
        // Records the visible label as rseat and the subclass's income source in the shared
        // pingbackParams. Nothing is sent here; subclasses add their click handling after calling
        // super.
        this.pingbackParams.rseat = this.itemView.getText();
        pingbackParams.incomeSrcName = getIncomeSrcName();
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // The animation takes 400 when focus is gained and 200 when it is lost.
        AnimationUtil.zoomAnimation(view, hasFocus, animationScale, hasFocus ? 400 : 200);
        if (hasFocus) {
            if (useSkin) {
                updateSkin();
            } else {
                itemView.setFocusBackgroundColor(focusedBackgroundStartColor, focusedBackgroundEndColor);
                itemView.setTextColor(focusedTextColor);
                if (focusedIconRes > 0){
                this.itemView.setIconDrawable(ResourceUtil.getDrawable(focusedIconRes));
                }
            }
        } else {
            // On focus loss only the text color and icon are restored; no background call is made
            // here.
            itemView.setTextColor(unfocusedTextColor);
            if (unfocusedIconRes > 0){
            this.itemView.setIconDrawable(ResourceUtil.getDrawable(unfocusedIconRes));
            }
        }
        // The listener runs after the visuals change, and getCurClass tells it which item type
        // fired.
        if (onItemFocusChangeListener != null) {
            onItemFocusChangeListener.onItemFocusChange(getCurClass(), hasFocus, this.itemView);
        }
    }

    /**
     * Defaults to empty; subclasses override this to supply the income source that onClick copies
     * into the pingback.
     */
    public String getIncomeSrcName() {
        return "";
    }

    public void updateItemView() {
        updateSkin();
    }

    protected void updateSkin() {
        // Does nothing unless skin is on and the view currently holds focus, so an updateItemView
        // call on an unfocused item shows no change until the next focus gain.
        if (useSkin && itemView.hasFocus()) {
            itemView.setFocusBackgroundColor(SkinTransformUtils.getInstance().getFocusStartColor(), SkinTransformUtils.getInstance().getFocusEndColor());
            itemView.setTextColor(SkinTransformUtils.getInstance().getFocusTextColor());
            if (focusedIconRes > 0)
            itemView.setIconDrawable(SkinTransformUtils.getInstance().applyFocusTextFilter(ResourceUtil.getDrawable(focusedIconRes)));
        }
    }
}
