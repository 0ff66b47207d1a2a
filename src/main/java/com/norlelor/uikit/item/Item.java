package com.norlelor.uikit.item;

import android.content.Context;

import com.norlelor.uikit.Component;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.page.Page;

/**
 * One cell of a card: it holds its model and its parent card, and gives the page adapter its type
 * and size. The size comes from the model's style unless set directly.
 */
public class Item extends Component implements ItemContract.Presenter {
    private static final int SIZE_UNSET = Integer.MIN_VALUE;

    private Card mParent;
    protected ItemInfoModel mItemInfoModel;
    private String mFocusRes;
    private int mWidth = SIZE_UNSET;
    private int mHeight = SIZE_UNSET;
    private int mImageFocusColor;

    public void assignParent(Card parent) {
        mParent = parent;
    }

    public Card getParent() {
        return mParent;
    }

    public Context getContext() {
        return mParent == null ? null : mParent.getContext();
    }

    @Override
    public ItemInfoModel getModel() {
        return mItemInfoModel;
    }

    public void setModel(ItemInfoModel model) {
        mItemInfoModel = model;
    }

    /**
     * The registered type that made this item, as its model names it.
     */
    @Override
    public int getType() {
        return mItemInfoModel != null ? mItemInfoModel.getType() : super.getType();
    }

    public int getWidth() {
        if (mWidth != SIZE_UNSET) {
            return mWidth;
        }
        ItemStyle style = mItemInfoModel != null ? mItemInfoModel.getStyle() : null;
        return style != null ? style.getW() : 0;
    }

    public int getHeight() {
        if (mHeight != SIZE_UNSET) {
            return mHeight;
        }
        ItemStyle style = mItemInfoModel != null ? mItemInfoModel.getStyle() : null;
        return style != null ? style.getH() : 0;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Whether the item's view is on screen, wholly if full is set.
     */
    public boolean isVisible(boolean full) {
        return mParent != null && mParent.isChildVisible(this, full);
    }

    public boolean isVisible() {
        return isVisible(false);
    }

    /**
     * The colour the item's image takes when focused, as its card sets it.
     */
    public int getImageFocusColor() {
        return mImageFocusColor;
    }

    public void setImageFocusColor(int color) {
        mImageFocusColor = color;
    }

    /**
     * An invalid item is dropped when its card parses its items.
     */
    public boolean invalid() {
        return false;
    }

    @Override
    public String getFocusRes() {
        return mFocusRes;
    }

    @Override
    public void setFocusRes(String focusRes) {
        mFocusRes = focusRes;
    }

    @Override
    public String getSkinEndsWith() {
        Page page = mParent == null ? null : mParent.getParent();
        return page == null ? null : page.getSkinEndsWith();
    }

    @Override
    public String getTheme() {
        Page page = mParent == null ? null : mParent.getParent();
        return page == null ? "" : page.getTheme();
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
    }
}
