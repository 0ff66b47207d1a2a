/*
 * Draws a light sweep across an anchor view. An ImageView, hidden and parked one image width left
 * of this frame, slides across the frame once and is then hidden again. setAnchorView must come
 * first; startAnimation then sizes and places the frame from the anchor and starts the sweep, and
 * stopAnimation cancels it. onDraw clips the frame, including the sweeping image, to a pill shape
 * built once.
 */
package com.norlelor.video.app.player.ui.Tip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TipFlashyAnimationView extends FrameLayout
{
  private View anchorView;
  private Path clipPath = new Path();
  private int cachedLeftMargin;
  private int cachedWidth;
  private RectF endArcRect;
  private ImageView flashyImage;
  /**
   * Sets flags 3, anti-aliasing plus bitmap filtering, and clears none.
   */
  private PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, 3);
  private float hafHeight;
  private RectF inRect;
  private RectF outRect;
  private int outRight;
  private final String tag = "TipFlashyAnimationView@" + Integer.toHexString(hashCode());
  private int translate = 0;

  public TipFlashyAnimationView(Context paramContext)
  {
    super(paramContext);
    initViews(paramContext);
  }

  public TipFlashyAnimationView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initViews(paramContext);
  }

  public TipFlashyAnimationView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initViews(paramContext);
  }

  private void applyLayout(int paramInt1, int paramInt2)
  {
    ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
    localMarginLayoutParams.width = paramInt1;
    localMarginLayoutParams.leftMargin = paramInt2;
    invalidate();
  }

  private int getImageWidth()
  {
    return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_100dp);
  }

  private void initViews(Context paramContext)
  {
    // Type 1 is a software layer, so the clipPath in onDraw runs on a software canvas.
    // setWillNotDraw(false) lets this FrameLayout's onDraw run at all.
    setLayerType(1, null);
    setWillNotDraw(false);
    this.flashyImage = new ImageView(paramContext);
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(getImageWidth(), -2);
    // A negative margin equal to the image width parks the image just left of the frame; gravity
    // 16 centers it vertically.
    localLayoutParams.leftMargin = (-getImageWidth());
    localLayoutParams.gravity = 16;
    this.flashyImage.setImageResource(R.drawable.player_tip_button_flashy);
    this.flashyImage.setScaleType(ImageView.ScaleType.FIT_XY);
    this.flashyImage.setVisibility(View.GONE);
    addView(this.flashyImage, localLayoutParams);
  }

  private void startFlashAnimation(int paramInt1, int paramInt2)
  {
    this.flashyImage.setVisibility(View.VISIBLE);
    // Layout params change only when the width or margin differs from the last call. Both start at
    // 0, so the first start always applies them.
    if ((paramInt1 != this.cachedWidth) || (paramInt2 != this.cachedLeftMargin))
    {
      applyLayout(paramInt1, paramInt2);
      this.cachedWidth = paramInt1;
      this.cachedLeftMargin = paramInt2;
    }
    // The travel is the frame width plus the image width, so the image leaves fully past the right
    // edge: a frame of 220 px moves it 220 px plus its own width.
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, paramInt1 + getImageWidth(), 0.0F, 0.0F);
    localTranslateAnimation.setDuration(2000L);
    // Mode 1 is RESTART, but the repeat count stays at its default, so the sweep runs once over
    // 2000 ms.
    localTranslateAnimation.setRepeatMode(1);
    localTranslateAnimation.setInterpolator(new AccelerateInterpolator());
    localTranslateAnimation.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationEnd(Animation paramAnimation)
      {
        TipFlashyAnimationView.this.flashyImage.clearAnimation();
        TipFlashyAnimationView.this.flashyImage.setVisibility(View.GONE);
      }

      public void onAnimationRepeat(Animation paramAnimation)
      {
      }

      public void onAnimationStart(Animation paramAnimation)
      {
      }
    });
    this.flashyImage.clearAnimation();
    this.flashyImage.startAnimation(localTranslateAnimation);
  }

  private void updateFromAnchor()
  {
    if (this.anchorView == null)
      return;
    // The frame is 10% wider than the anchor and starts 5% of the anchor width to its left. An
    // anchor of width 200 at left 50 gives width 220 and margin 40, centering the frame on the
    // anchor.
    int i = (int)(this.anchorView.getWidth() * 1.1F);
    if (i == -1)
      return;
    int j = this.anchorView.getLeft() - (int)(this.anchorView.getWidth() * 0.05F);
    if (j == -1)
      return;
    startFlashAnimation(i, j);
  }

  // Builds a rounded clip path (left arc, middle rect, right arc) around the anchor once, then clips to it.
  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    if (this.inRect == null)
    {
      // Integer division, so a height of 41 gives a radius of 20.
      this.hafHeight = (getHeight() / 2);
      // Left half circle: with height 40 and translate 0 its box spans 0 to 40, and the arc sweeps
      // from 90 to 270 degrees.
      this.inRect = new RectF(this.translate, 0.0F, this.translate + this.hafHeight * 2.0F, this.hafHeight * 2.0F);
      this.clipPath.moveTo(this.hafHeight, this.hafHeight);
      this.clipPath.addArc(this.inRect, 90.0F, 180.0F);
    }
    if (this.anchorView.getWidth() * 1.1D == -1.0D)
      return;
    if (this.outRect == null)
    {
      this.clipPath.moveTo(0.0F, this.hafHeight);
      // Anchor width 200 and radius 20 give outRight 200 and a middle rect from 20 to 200. The
      // right arc box, 180 to 220, then closes the pill at 220, the frame width set by
      // updateFromAnchor.
      this.outRight = (int)(this.anchorView.getWidth() * 1.1D - this.hafHeight);
      this.outRect = new RectF(this.hafHeight, 0.0F, this.outRight, this.hafHeight * 2.0F);
      this.clipPath.addRect(this.outRect, Path.Direction.CCW);
    }
    if (this.endArcRect == null)
    {
      this.clipPath.moveTo(this.outRight, this.hafHeight);
      this.endArcRect = new RectF(this.outRight - this.hafHeight, 0.0F, this.outRight + this.hafHeight, this.hafHeight * 2.0F);
      this.clipPath.addArc(this.endArcRect, -90.0F, 180.0F);
    }
    paramCanvas.setDrawFilter(this.filter);
    try
    {
      // Clipping after super.onDraw also limits the children, which FrameLayout draws next on the
      // same canvas.
      paramCanvas.clipPath(this.clipPath);
    }
    catch (Exception localException)
    {
      // On failure the sweep and this whole view are hidden rather than drawn unclipped.
      LogUtils.w(this.tag, "onDraw, canvas.clipPath failed!", localException);
      this.flashyImage.clearAnimation();
      this.flashyImage.setVisibility(View.GONE);
      setVisibility(View.GONE);
    }
  }

  public void setAnchorView(View paramView)
  {
    this.anchorView = paramView;
  }

  public void startAnimation()
  {
    LogUtils.d(this.tag, "startAnimation");
    updateFromAnchor();
  }

  public void stopAnimation()
  {
    LogUtils.d(this.tag, "stopAnimation");
    this.flashyImage.clearAnimation();
    this.flashyImage.setVisibility(View.GONE);
  }
}
