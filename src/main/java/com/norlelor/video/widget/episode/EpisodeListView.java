/*
 * A concrete episode list view that supplies the item views its base class asks for. Child items
 * are PlayIconEpisodemItemView instances that carry a playing icon and an icon size; parent items
 * are PlayIconEpisodemItemView instances without an icon. The icon comes from the drawables set
 * through setPlayingIconDrawable when both are present, and otherwise from the drawable resource
 * ids in the item style parameters.
 */
package com.norlelor.video.widget.episode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.norlelor.video.widget.util.LogUtils;

public class EpisodeListView<T> extends AbsEpisodeListView {
    
    private Drawable playingIconDrawable;
    private Drawable playingIconFocusDrawable;
    /**
     * Set from the dimension builder in setDimens; it stays 0 until that method is called.
     */
    private int mIconSize;
    private int mNoFocusResId;
    private int mFocusResId;
    private boolean mIsShown;

    public EpisodeListView(Context context) {
        this(context, null);
    }

    public EpisodeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    BaseEpisodeItemView getEpisodeChildItem() {
        LogUtils.d(TAG, "getEpisodeChildItem =mIconSize"+mIconSize);
        // Both drawables must be set; if only one is set, the view falls back to the resource ids.
        if(playingIconDrawable != null && playingIconFocusDrawable != null)
        {
            if(LogUtils.mIsDebug)LogUtils.d(TAG, "getEpisodeChildItem into A|"+playingIconDrawable+"|"+playingIconFocusDrawable);
            // newDrawable gives each item its own drawable, and mutate keeps that item's state
            // changes from reaching other items built from the same constant state.
            Drawable iconDrawable = playingIconDrawable.getConstantState().newDrawable().mutate();
            Drawable iconFocusDrawable = playingIconFocusDrawable.getConstantState().newDrawable().mutate();
            return new PlayIconEpisodemItemView(mContext, 
                    iconDrawable,
                    iconFocusDrawable, mIconSize);
        }
        else
        {
            if(LogUtils.mIsDebug)LogUtils.d(TAG, "getEpisodeChildItem into B|"+mItemStyleParam.getPlayingIconDrawableId()+"|"+mItemStyleParam.getPlayingIconFocusDrawableId());
            return new PlayIconEpisodemItemView(mContext, 
                    mItemStyleParam.getPlayingIconDrawableId(),
                    mItemStyleParam.getPlayingIconFocusDrawableId(), mIconSize);
        }
    }
        

    @Override
    BaseEpisodeItemView getEpisodeParentItem() {
        return new PlayIconEpisodemItemView(mContext);
    }

    @Override
    public void setDimens(DimensParamBuilder param)
    {
        // The base class applies the dimensions first; the new icon size only affects child items
        // created after this call.
        super.setDimens(param);
        mIconSize = param.mChildIconSize;
    }
    
    public void setPlayingIconDrawable(Drawable iconDrawable, Drawable iconFocusDrawable)
    {
        playingIconDrawable = iconDrawable;
        playingIconFocusDrawable = iconFocusDrawable;
    }
    
    public void setPlayingIconResId(int noFocusResId, int FocusResId)
    {
        mNoFocusResId = noFocusResId;
        mFocusResId = FocusResId;
    }
}
