/*
 * Shows a danmaku entry icon that slides in from the left and back out on a parent layout. Its
 * setup waits for the first show call, which sets a default background, asks for a cloud bitmap,
 * adds the view to the parent and builds both slide animations. show and hide then switch between
 * the slides, and the hide slide's end listener makes the view GONE. Only the constructor that
 * takes a ViewGroup stores the context and parent that setup reads.
 */
package com.norlelor.video.app.danamku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.ILoadCallback;
import com.sccngitv.rzd.R;

public class DanmakuIconView
        extends View {
    private ViewGroup parentLayout;

    /**
     * Set in setupViews, so hide does nothing until show has run once.
     */
    private boolean initialized = false;

    private Context context;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    private void setupViews(){
        initialized = true;
        setBackgroundResource(R.drawable.player_danmaku_icon);
        // The loaded bitmap replaces the bundled drawable only when it is non-null.
        DynamicResManager.get().loadByCloud("bullet_title", new ILoadCallback() {
            @Override
            public void onResponse(Bitmap bitmap) {
                LogUtils.d("danmaku/DanmakuIconView", new Object[]{"load bitmap success bitmap = ", bitmap});
                if (bitmap != null) {
                    DanmakuIconView.this.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        });

        // 177dp wide and 44dp tall with a 10dp top margin, under its own z-order tag in the trunk
        // type.
        FrameLayout.LayoutParams iconViewparams = new FrameLayout.LayoutParams(this.context.getResources().getDimensionPixelSize(R.dimen.dimen_177dp), this.context.getResources().getDimensionPixelSize(R.dimen.dimen_44dp));
        iconViewparams.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        ViewZOrderManager.getInstance().addChild(this.parentLayout, this, "zorder_tag_trunk_danmaku_icon", "zorder_type_trunk", iconViewparams);

        setVisibility(View.GONE);
        // Type 0 is ABSOLUTE and type 1 is RELATIVE_TO_SELF. x moves from 0 to minus 178dp while y
        // stays at 0, which slides the 177dp icon fully off to the left. Fill-after keeps it
        // there.
        this.hideAnimation = new TranslateAnimation(0, 0.0F, 0, -this.context.getResources().getDimensionPixelSize(R.dimen.dimen_178dp), 1, 0.0F, 1, 0.0F);
        this.hideAnimation.setDuration(1000L);
        this.hideAnimation.setInterpolator(new OvershootInterpolator());
        this.hideAnimation.setFillAfter(true);

        // The reverse slide, from minus 178dp back to 0, taking 1100 ms.
        this.showAnimation = new TranslateAnimation(0, -this.context.getResources().getDimensionPixelSize(R.dimen.dimen_178dp), 0, 0.0F, 1, 0.0F, 1, 0.0F);
        this.showAnimation.setDuration(1100L);
        this.showAnimation.setInterpolator(new OvershootInterpolator());
        this.showAnimation.setFillAfter(true);

        this.hideAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Goes GONE only if the hide slide is still the current animation, so a show that
                // replaced it is not undone.
                if (DanmakuIconView.this.getAnimation() == hideAnimation) {
                    setVisibility(View.GONE);
                }
            }
        });
    }
    public void hide(boolean animation) {
        LogUtils.d("danmaku/DanmakuIconView", new Object[]{"hide isShown = ", Boolean.valueOf(isShown())});
        if (this.initialized) {
            // isShown is false when this view or any ancestor is not visible, and in that case
            // nothing happens.
            if (isShown()) {
                clearAnimation();
                if (animation) {
                    this.startAnimation(this.hideAnimation);
                } else {
                    this.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * The show slide runs only when the view was not already visible or is sliding out, so repeated
     * calls do not restart it.
     */
    public void show(boolean needAnim) {
        if (!this.initialized) {
            setupViews();
        }

        LogUtils.d("danmaku/DanmakuIconView", new Object[]{"show isShown = ", Boolean.valueOf(isShown())});
        if (!isShown() || getAnimation() == this.hideAnimation) {
            // After clearAnimation the current animation is no longer hideAnimation, so the hide
            // slide's end listener cannot set GONE afterwards.
            clearAnimation();
            setVisibility(View.VISIBLE);
            if (needAnim) {
                this.startAnimation(this.showAnimation);
            }
        }
    }
    public DanmakuIconView(Context context) {
        super(context);
    }
    /**
     * Views built with the other constructors leave context and parentLayout null, and setupViews
     * reads both.
     */
    public DanmakuIconView(Context context, ViewGroup viewgroup) {
        super(context);
        this.context = context;
        this.parentLayout = viewgroup;
    }
    public DanmakuIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
