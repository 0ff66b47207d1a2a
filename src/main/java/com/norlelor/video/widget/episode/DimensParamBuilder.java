package com.norlelor.video.widget.episode;

/**
 * The sizes an episode list is laid out with: the child (episode) and parent (episode range)
 * items, their text sizes as dimension resource ids, and how parents are sized.
 */
public class DimensParamBuilder {
    int mChildTextSizeResId;
    int mChildWidth;
    int mChildHeight;
    int mItemSpacing;
    int mParentHeight;
    int mParentTextSizeResId;
    int mChildIconSize;
    int mChineseDecreaseFontSizeId;
    int mParentChineseDecreaseFontSizeId;
    ParentLayoutMode mParentLayoutMode = ParentLayoutMode.DOUBLE_CHILD_WIDTH;

    public DimensParamBuilder setChildTextSizeResId(int resId) {
        mChildTextSizeResId = resId;
        return this;
    }

    public DimensParamBuilder setChildWidth(int width) {
        mChildWidth = width;
        return this;
    }

    public DimensParamBuilder setChildHeight(int height) {
        mChildHeight = height;
        return this;
    }

    public DimensParamBuilder setItemSpacing(int spacing) {
        mItemSpacing = spacing;
        return this;
    }

    public DimensParamBuilder setParentHeight(int height) {
        mParentHeight = height;
        return this;
    }

    public DimensParamBuilder setParentLayoutMode(ParentLayoutMode mode) {
        mParentLayoutMode = mode;
        return this;
    }

    public DimensParamBuilder setParentTextSizeResId(int resId) {
        mParentTextSizeResId = resId;
        return this;
    }

    public DimensParamBuilder setmChildIconSize(int size) {
        mChildIconSize = size;
        return this;
    }

    public DimensParamBuilder setChineseDecreaseFontSizeId(int resId) {
        mChineseDecreaseFontSizeId = resId;
        return this;
    }

    public DimensParamBuilder setParentChineseDecreaseFontSizeId(int resId) {
        mParentChineseDecreaseFontSizeId = resId;
        return this;
    }

    /**
     * The four values a list cannot do without: the child text size, width, height and the
     * parent layout mode.
     */
    public boolean isValid() {
        return mChildTextSizeResId != 0 && mChildWidth > 0 && mChildHeight > 0 && mParentLayoutMode != null;
    }
}
