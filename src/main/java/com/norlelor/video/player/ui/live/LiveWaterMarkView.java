/*
 * Places a fixed text label at the top-right of a parent view and shows it only while regular
 * content plays, never during ads. The constructor adds the label hidden through the z-order
 * manager. onStarted clears the ad flag and calls show, while onAdStarted sets the flag and hides
 * the label. The label also needs setShouldShow(true) before onStarted, because show checks that
 * flag when onStarted runs. switchScreen rescales the text size and margins, and release detaches
 * the label, after which show does nothing.
 */
package com.norlelor.video.player.ui.live;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.Tip.DimenConverter;

public class LiveWaterMarkView
  implements LiveWaterMarkController
{
  private static final String BASE_LIVE_WATER_MARK = "zorder_tag_base_live_water_mark";
  /**
   * These are base margins; the constructor and switchScreen both pass them through
   * DimenConverter.scaleSize.
   */
  private static int H_MARGIN = 84;
  private static int V_MARGIN = 84;
  private Context context;
  private String logTag = "LiveWaterMark/@";
  private ViewGroup parent;
  private boolean shouldShow = false;
  /**
   * Starts true, so the label stays hidden until the first onStarted, even if show is called
   * earlier.
   */
  private boolean isAdShowing = true;
  private TextView waterMarkView;
  
  public LiveWaterMarkView(Context paramContext, ViewGroup paramViewGroup)
  {
    Log.d(logTag, " LiveWaterMark");
    this.context = paramContext;
    this.parent = paramViewGroup;
    this.waterMarkView = new TextView(context);
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.gravity = (Gravity.TOP | Gravity.RIGHT);
    localLayoutParams.rightMargin = DimenConverter.scaleSize(H_MARGIN);
    localLayoutParams.topMargin = DimenConverter.scaleSize(V_MARGIN);
    ViewZOrderManager.getInstance().addChild(parent, waterMarkView, BASE_LIVE_WATER_MARK, localLayoutParams);
    this.waterMarkView.setTextColor(-460552);
    this.waterMarkView.setGravity(17);
    this.waterMarkView.setAlpha(1.0F);
    this.waterMarkView.setShadowLayer(10.0F, 0.0F, 0.0F, -16777216);
    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so this is 32 raw pixels, the base that switchScreen
    // scales.
    this.waterMarkView.setTextSize(0, 32.0F);
    this.waterMarkView.setText("正在直播");
    // Starts hidden; only show makes it visible.
    this.waterMarkView.setVisibility(View.GONE);
  }

  public void onAdEnd(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia, int paramInt)
  {
  }

  public void onAdPaused(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onAdResumed(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onAdStarted(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia, int paramInt, boolean paramBoolean)
  {
    // Setting the flag here blocks any later show call until the next onStarted clears it.
    this.isAdShowing = true;
    if (this.waterMarkView != null)
      this.waterMarkView.setVisibility(View.GONE);
  }

  public void onCompleted(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public boolean onError(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia, ISdkError paramISdkError)
  {
    return false;
  }

  public void onPaused(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onPrepared(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onPreparing(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onSleeped(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onStarted(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia, boolean paramBoolean)
  {
    LogUtils.d(logTag, "  onStarted ");
    this.isAdShowing = false;
    show();
  }

  public void onStopped(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onStopping(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onWakeuped(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void release()
  {
    LogUtils.d(this.logTag, "release");
    if (this.waterMarkView != null)
    {
      this.parent.removeView(this.waterMarkView);
      // Nulling the view makes show and onAdStarted skip it from now on.
      this.waterMarkView = null;
    }
  }

  public void setShouldShow(boolean paramBoolean)
  {
    LogUtils.d(this.logTag, "setShouldShow = " + paramBoolean);
    this.shouldShow = paramBoolean;
  }

  public void show()
  {
    LogUtils.d(this.logTag, "show(),mShouldShow = " + this.shouldShow + ",mAdShowing = " + this.isAdShowing);
    // All three conditions must hold; otherwise the call leaves visibility as it is and never
    // hides the label.
    if ((this.shouldShow) && (!this.isAdShowing) && (this.waterMarkView != null))
      this.waterMarkView.setVisibility(View.VISIBLE);
  }

  public void switchScreen(boolean paramBoolean, float paramFloat)
  {
    LogUtils.d(this.logTag, "switchScreen = " + paramBoolean + "ratio = " + paramFloat);
    // Full screen ignores the given ratio and uses the unscaled layout.
    if (paramBoolean)
      paramFloat = 1.0F;
    // Example: ratio 0.5 gives half of the scaled 84 margin on both the top and the right, and
    // 16-pixel text instead of 32.
    int i = (int)(paramFloat * DimenConverter.scaleSize(V_MARGIN));
    int j = (int)(paramFloat * DimenConverter.scaleSize(H_MARGIN));
    this.waterMarkView.setTextSize(0, 32.0F * paramFloat);
    FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)this.waterMarkView.getLayoutParams();
    // -2 is LayoutParams.WRAP_CONTENT, matching the size set in the constructor.
    localLayoutParams.width = -2;
    localLayoutParams.height = -2;
    localLayoutParams.rightMargin = j;
    localLayoutParams.topMargin = i;
    this.waterMarkView.setLayoutParams(localLayoutParams);
  }
}
