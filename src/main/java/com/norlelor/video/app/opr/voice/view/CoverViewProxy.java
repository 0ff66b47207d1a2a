/*
 * Wraps a cover image holder created by the live module's custom provider. createCoverView builds
 * the holder, stretches its image with FIT_XY and sets the resource returned by the live resource
 * accessor. getView and setCoverAlpha dereference the holder directly, so createCoverView must run
 * first. setCoverImageResId2 is the only method that checks for a missing holder, and it logs an
 * error instead of failing.
 */
package com.norlelor.video.app.opr.voice.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveImageHolder;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

/**
 * 播放窗口代理
 */
class CoverViewProxy{
    private LiveImageHolder coverView;

    public View getView(){
        return coverView.transToView();
    }

    public void createCoverView(Context context){
        coverView = LiveModuleAccessor.getLiveCustomProviderApi().createLivePlayCoverBgView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        coverView.setImageResource(LiveModuleAccessor.getLiveResource().getMarginRight());
    }

    public void setCoverAlpha(float alpha){
        coverView.transToView().setAlpha(alpha);
    }

    public void setCoverImageResId2(int resId){
        if(null!=coverView){
            coverView.setImageResource(resId);
        } else {
            LogUtils.e("CoverViewProxy", "setCoverImageResId(), mCoverImageView is null!");
        }
    }
}
