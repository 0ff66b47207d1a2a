/*
 * Draws an on-screen guide over a detected face or goods item: a frame or pulsing point marks the
 * target, and a popup with tip text unfolds beside it. `showPersonView`, `showBPPersonView` and
 * `showGoodsView` set `isShowing`, lazily create and position the child views, pick the screen
 * quadrant for the popup and start a chain of animators. Those animators, the goods-image load
 * callback and a background bitmap decode all write shared fields (source/destination rects, goods
 * bitmap, alpha, flicker offset), and the overridden `draw` paints from them. `hide` clears
 * `isShowing` first, so pending animator callbacks stop the chain; `resetAnimations` then cancels
 * every animator and nulls the drawing state.
 */
package com.norlelor.video.player.feature.airecognize.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeGuideUtils;
import com.norlelor.video.player.feature.airecognize.utils.ThreadUtils2;
import com.norlelor.video.widget.view.AIRecognizeLoadingView;
import com.sccngitv.rzd.R;

import java.util.Arrays;

public class AIRecognizeGuideView extends RelativeLayout
{
  /**
   * Read once in `init`; `computePopViewLocation` splits the screen at half of each to choose the
   * popup quadrant.
   */
  private int screenWidth;
  private int screenHeight;
  /**
   * Popup size for plain person guides; the goods and BP-person guides use
   * `goodsPopWidth`/`goodsPopHeight` instead.
   */
  private int personPopWidth = ResourceUtil.getDimen(R.dimen.dimen_365dp);
  private int personPopHeight = ResourceUtil.getDimen(R.dimen.dimen_139dp);

  /**
   * These three are scaled together in `setRectViewAnimationProperty` by the ratio of the actual
   * frame height to `rectDesignHeight`.
   */
  private int rectMovementRange = ResourceUtil.getDimen(R.dimen.dimen_234dp);
  private int rectDesignHeight = ResourceUtil.getDimen(R.dimen.dimen_384dp);
  private int rectContentHeight = ResourceUtil.getDimen(R.dimen.dimen_150dp);
  /**
   * Set by each show method before `setPopViewProperty` and `updateSpreadAnimation` read them, so
   * they always match the current guide type.
   */
  private int popViewWidth;
  private int popViewHeight;
  private TextView tipTextView;
  private TextView subTipTextView;
  View popView;
  private RelativeLayout popLayout;
  private AIRecognizeLoadingView rectView;
  private ObjectAnimator rectScaleAnimator;
  private ImageView pointView;
  private ValueAnimator spreadAnimator;
  /**
   * Source region of `popBitmap` and destination on the canvas for the spreading popup art; `draw`
   * paints nothing extra while `popSrcRect` is null.
   */
  private Rect popSrcRect;
  private Rect popDstRect;
  private Bitmap popBitmap;
  private Drawable popDrawable;
  private int pointWidth = ResourceUtil.getDimen(R.dimen.dimen_110dp);
  private int pointHeight = ResourceUtil.getDimen(R.dimen.dimen_110dp);
  private int goodsPopWidth = ResourceUtil.getDimen(R.dimen.dimen_455dp);
  private int goodsPopHeight = ResourceUtil.getDimen(R.dimen.dimen_139dp);
  private int goodsX;
  private int goodsY;
  /**
   * Stay 0 until the goods image loads; `getFlickerDrawable` falls back to the flicker bitmap's
   * own height while `goodsHeight` is 0.
   */
  private int goodsWidth = 0;
  private int goodsHeight = 0;
  private Context context;
  private ValueAnimator flickerAnimator;
  Bitmap goodsBitmap;
  private Bitmap flickerBitmap;
  /**
   * Alpha in the range 0..255 used for the goods image; `draw` skips the image while it is 0.
   */
  private int goodsAlpha = 0;
  /**
   * Absolute x of the flicker sweep; `draw` only paints the flicker when this is above 0.
   */
  private int flickerOffsetX;
  private ValueAnimator goodsAlphaAnimator;
  /**
   * Read when the goods image arrives: if already true, the fade-in starts right away.
   * `resetFields` puts it back to false.
   */
  boolean goodsAlphaPending = false;
  private Drawable goodsDrawable;
  private Drawable flickerDrawable;
  /**
   * Set true by the show methods and false by `hide`. Animator end callbacks check it so that no
   * new stage starts after the guide was hidden.
   */
  boolean isShowing = false;

  private void init(android.content.Context ctx) {
    LogUtils.d("Player/Ui/AIRecognizeGuideView", "init()");
    context = ctx;
    // A `ViewGroup` with will-not-draw set skips its own `draw` pass, so the overridden `draw`
    // would never paint the popup bitmap, goods image or flicker.
    setWillNotDraw(false);
    screenWidth = DisplayUtils.getScreenWidth();
    screenHeight = DisplayUtils.getScreenHeight();
  }

  private void createPointView() {
    // Created lazily on the first goods guide and added once; later calls only move it via
    // `setPointViewProperty`.
    pointView=new ImageView(context);
    pointView.setImageResource(R.drawable.ai_recognize_goods_guide_point);
    pointView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(pointView);
  }

  private void initPopView(){
    LogUtils.d("Player/Ui/AIRecognizeGuideView", "initPopView()");
    // Inflated with no root, so the XML root's layout params are not applied; `setPopViewProperty`
    // supplies size and position instead.
    popView = LayoutInflater.from(context).inflate(R.layout.player_airecognize_guidepop, null);
    popLayout = (RelativeLayout) popView.findViewById(R.id.lay);
    tipTextView = (TextView) popView.findViewById(R.id.tv_guide_tips);
    subTipTextView = (TextView) popView.findViewById(R.id.tv_guide_key_tips);
    addView(popView);
  }

  private void initRectView(){
    LogUtils.d("Player/Ui/AIRecognizeGuideView", "initRectView()");
    rectView = new AIRecognizeLoadingView(context);
    rectView.setmmIntervalTime(70);
    rectView.setmTotalTime(2000);
    rectView.setImageResource(R.drawable.ai_recognize_guide);
    rectView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(rectView);
  }

  /**
   * Clears only the state `draw` reads, so the next frame paints no popup slice, goods image or
   * flicker; child views and animators are handled in `resetAnimations`.
   */
  private void resetFields()
  {
    popSrcRect = null;
    popDstRect = null;
    popBitmap = null;
    popDrawable = null;
    goodsBitmap = null;
    goodsDrawable = null;
    flickerBitmap = null;
    flickerDrawable = null;
    goodsAlpha = 0;
    flickerOffsetX = 0;
    goodsAlphaPending = false;
  }

  /**
   * Centres the point view on `pointXY` by offsetting the top-left margin by half its size, e.g.
   * point (500,300) with a 110 px view gives margins (445,245).
   */
  private void setPointViewProperty(View view,int[] pointXY){
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "setPointViewProperty(): pointX:", Integer.valueOf(pointXY[0]), "; pointY:", Integer.valueOf(pointXY[1]) });
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pointWidth, pointHeight);
    // Margins are set on a `MarginLayoutParams` copy and then wrapped back into
    // `RelativeLayout.LayoutParams`, so the parent layout accepts them with the size kept.
    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
    marginParams.setMargins(pointXY[0] - pointWidth / 2, pointXY[1] - pointHeight / 2, 0, 0);
    layoutParams = new RelativeLayout.LayoutParams(marginParams);
    view.setLayoutParams(layoutParams);
  }


  /**
   * Chooses the popup art for the quadrant. Only `TYPE_PERSON` gets the person images; every other
   * type, including `TYPE_BP_PERSON`, gets the goods images. A location outside the four cases
   * leaves the previous values untouched.
   */
  private void setPopDrawables(PopViewType type, PopViewLocation location){
    switch (location){
      case LEFT_TOP:
        if (type == PopViewType.TYPE_PERSON){
          popBitmap = loadBitmap(R.drawable.ai_recognize_guidepop_rect_left_top);
          popDrawable = ResourceUtil.getDrawable(R.drawable.ai_recognize_guidepop_bg_left_top);
        } else {
          popBitmap = loadBitmap(R.drawable.ai_recognize_goods_guidepop_rect_left_top);
          popDrawable = ResourceUtil.getDrawable(R.drawable.ai_recognize_goods_guidepop_bg_left_top);
        }
        break;
      case LEFT_BOTTOM:
        if (type == PopViewType.TYPE_PERSON){
          popBitmap = loadBitmap(R.drawable.ai_recognize_guidepop_rect_left_bottom);
          popDrawable = ResourceUtil.getDrawable(R.drawable.ai_recognize_guidepop_bg_left_bottom);
        } else {
          popBitmap = loadBitmap(R.drawable.ai_recognize_goods_guidepop_rect_left_bottom);
          popDrawable = ResourceUtil.getDrawable(R.drawable.ai_recognize_goods_guidepop_bg_left_bottom);
        }
        break;
      case RIGHT_TOP:
        if (type == PopViewType.TYPE_PERSON){
          popBitmap = loadBitmap(R.drawable.ai_recognize_guidepop_rect_right_top);
          popDrawable = ResourceUtil.getDrawable(R.drawable.ai_recognize_guidepop_bg_right_top);
        } else {
          popBitmap = loadBitmap(R.drawable.ai_recognize_goods_guidepop_rect_right_top);
          popDrawable = ResourceUtil.getDrawable(R.drawable.ai_recognize_goods_guidepop_bg_right_top);
        }
        break;
      case RIGHT_BOTTOM:
        if (type == PopViewType.TYPE_PERSON){
          popBitmap = loadBitmap(R.drawable.ai_recognize_guidepop_rect_right_bottom);
          popDrawable = ResourceUtil.getDrawable(R.drawable.ai_recognize_guidepop_bg_right_bottom);
        } else {
          popBitmap = loadBitmap(R.drawable.ai_recognize_goods_guidepop_rect_right_bottom);
          popDrawable = ResourceUtil.getDrawable(R.drawable.ai_recognize_goods_guidepop_bg_right_bottom);
        }
        break;
    }
  }

  /**
   * Anchors one corner of the popup at `startXY`. Left locations extend leftwards (marginLeft = x
   * − width), top locations extend upwards (marginTop = y − height). For example, x = 1000 with
   * width 455 and a left location gives marginLeft 545.
   */
  private void setPopViewProperty(int[] startXY,PopViewType type,PopViewLocation location){
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "setPopViewProperty(): startXY:", Integer.valueOf(startXY[0]), "; startXY:", Integer.valueOf(startXY[1]) });
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(popViewWidth, popViewHeight);
    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
    int marginLeft;
    int paddingLeft;
    int paddingRight;
    // For non-person guides, a 147dp padding is reserved on the popup side away from the anchor
    // point, and 20dp on the side next to it.
    if (location == PopViewLocation.LEFT_TOP || location == PopViewLocation.LEFT_BOTTOM){
      marginLeft = startXY[0] - popViewWidth;
      if(type != PopViewType.TYPE_PERSON){
        paddingLeft = ResourceUtil.getDimen(R.dimen.dimen_147dp);
        paddingRight = ResourceUtil.getDimen(R.dimen.dimen_20dp);
      } else {
        paddingLeft = 0;
        paddingRight = 0;
      }
    }else {
      marginLeft = startXY[0];
      if(type != PopViewType.TYPE_PERSON){
        paddingLeft = ResourceUtil.getDimen(R.dimen.dimen_20dp);
        paddingRight = ResourceUtil.getDimen(R.dimen.dimen_147dp);
      } else {
        paddingLeft = 0;
        paddingRight = 0;
      }
    }
    popView.setPadding(paddingLeft, 0, paddingRight, 0);
    int marginTop;
    if (location == PopViewLocation.LEFT_TOP || location == PopViewLocation.RIGHT_TOP){
      marginTop = startXY[1] - popViewHeight;
    }else {
      marginTop = startXY[1];
    }
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "setPopViewProperty(): marginLeft:", Integer.valueOf(marginLeft), "; marginTop:", Integer.valueOf(marginTop) });
    marginParams.setMargins(marginLeft, marginTop, 0, 0);
    layoutParams = new RelativeLayout.LayoutParams(marginParams);
    popView.setLayoutParams(layoutParams);
  }

  /**
   * The `rect` array is read as {left, top, width, height}: width and height size the view, and
   * the first two become its margins.
   */
  private void setRectViewProperty(View view,int[] rect){
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "setRectViewProperty(): faceAbs:", Arrays.toString(rect) });
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rect[2], rect[3]);
    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
    marginParams.setMargins(rect[0], rect[1], 0, 0);
    layoutParams = new RelativeLayout.LayoutParams(marginParams);
    view.setLayoutParams(layoutParams);
  }

  /**
   * Person guides fall back to built-in resource strings when a text is empty; every other type
   * shows blank text instead. Non-empty texts are parsed as HTML.
   */
  private void setTipContent(PopViewType type, String content, String subContent)
  {
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "setTipContent(): type:", type, "; content:", content, "; subContent:", subContent });
    if (type == PopViewType.TYPE_PERSON) {
      if (!StringUtils.isEmpty(content)) {
        tipTextView.setText(Html.fromHtml(content));
      } else {
        tipTextView.setText(ResourceUtil.getStr(R.string.airecognize_recognize_guide_txt1));
      }
      if (!StringUtils.isEmpty(subContent)) {
        subTipTextView.setText(Html.fromHtml(subContent));
      } else {
        String str = ResourceUtil.getStr(R.string.airecognize_recognize_guide_txt2);
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Colours characters 3 to 6 of the default subtip; flag 33 is
        // `Spanned.SPAN_INCLUSIVE_INCLUSIVE`. `setSpan` needs the string to be at least 7
        // characters long.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb400")), 3, 7, 33);
        subTipTextView.setText(style);
      }
    } else {
      if (!StringUtils.isEmpty(content)) {
        tipTextView.setText(Html.fromHtml(content));
      } else {
        tipTextView.setText("");
      }
      if (!StringUtils.isEmpty(subContent)) {
        subTipTextView.setText(Html.fromHtml(subContent));
      } else {
        subTipTextView.setText("");
      }
    }
  }

  /**
   * Sweeps the flicker once across the goods image in 500 ms. The offset runs from `goodsX` to
   * `goodsX + goodsWidth − flickerWidth/2`; e.g. `goodsX` 600, width 200, flicker bitmap 80 wide,
   * fraction 0.5 gives x 680. The end listener nulls `flickerDrawable`, so the sweep is not drawn
   * again.
   */
  private void startFlickerAnimation()
  {
    flickerAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
    flickerAnimator.setDuration(500L);
    flickerAnimator.setInterpolator(new LinearInterpolator());

    flickerAnimator.addListener(new AnimatorListenerAdapter() {
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        flickerDrawable = null;
      }
    });

    flickerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = ((Float)animation.getAnimatedValue()).floatValue();
        int max;
        // Frames that arrive before both bitmaps exist, or after `hide`, leave the offset
        // unchanged and do not redraw.
        if ((goodsBitmap != null) && (flickerBitmap != null) && (isShowing)) {
          max = goodsWidth - flickerBitmap.getWidth() / 2;
          flickerOffsetX = Math.round(goodsX + max * fraction);
          postInvalidate();
        }
      }
    });
    flickerAnimator.start();
  }

  /**
   * Fades the goods image from 0 to 255 over 500 ms (fraction 0.4 gives alpha 102). When it ends
   * while the guide is still showing, it chains into the flicker sweep.
   */
  final void startGoodsAlphaAnimation()
  {
    LogUtils.e("Player/Ui/AIRecognizeGuideView", "startGoodsAlpha()");
    goodsAlpha = 0;
    goodsAlphaAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
    goodsAlphaAnimator.setDuration(500L);
    goodsAlphaAnimator.setInterpolator(new LinearInterpolator());

    goodsAlphaAnimator.addListener(new AnimatorListenerAdapter() {
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (isShowing)
          startFlickerAnimation();
      }
    });
    goodsAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = ((Float)animation.getAnimatedValue()).floatValue();
        goodsAlpha = Math.round(255.0F * fraction);
        postInvalidate();
      }
    });
    goodsAlphaAnimator.start();
  }

  private void startPointAnimation(){
    AnimationUtil.startAnimation(pointView, "alpha", 500L, 0.0F, 1.0F, 0.0F);
    AnimationUtil.scaleAnimation(pointView, 1.0F, 4.0F, 500L);
  }

  /**
   * The quadrant background is applied only if `setPopDrawables` produced one. The layout, which
   * `resetAnimations` leaves invisible, is then made visible and faded in.
   */
  final void startPopViewBgAlphaAnimation()
  {
    LogUtils.d("Player/Ui/AIRecognizeGuideView", "startPopViewBgAlphaAnimation");
    if (popDrawable != null) {
      popLayout.setBackgroundDrawable(popDrawable);
    }
    popLayout.setVisibility(View.VISIBLE);
    AnimationUtil.alphaAnimation(this.popLayout, 0.0F, 1.0F, 400L);
  }

  /**
   * Each frame feeds the animated fraction into `updateSpreadAnimation`. The listener receives the
   * location and the animation flag for the stages after the spread.
   */
  private void startPopViewSpread(PopViewLocation location,boolean anim){
    LogUtils.d("Player/Ui/AIRecognizeGuideView", "startPopViewSpread()");
    spreadAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
    spreadAnimator.setDuration(500L);
    spreadAnimator.setInterpolator(new LinearInterpolator());
    spreadAnimator.addListener(new PopViewSpreadListener(this,location,anim));
    spreadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = ((Float)animation.getAnimatedValue()).floatValue();
        LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "onAnimationUpdate() fraction= ", Float.valueOf(fraction), "; mPopBitmap=", popBitmap });
        updateSpreadAnimation(fraction,location);
      }
    });
    spreadAnimator.start();
  }

  /**
   * Grows the frame vertically from nothing to full height in 400 ms. Only once that finishes, and
   * only if still showing, do the popup spread and the frame's loading animation start; this makes
   * the frame appear before the popup in both person guides.
   */
  private void startRectScaleAnimation(PopViewLocation location,boolean anim){
    LogUtils.d("Player/Ui/AIRecognizeGuideView", "startRectScaleAnimation()");
    rectView.setVisibility(View.VISIBLE);
    rectScaleAnimator = ObjectAnimator.ofFloat(rectView, "scaleY", new float[] { 0.0F, 1.0F });
    rectScaleAnimator.setDuration(400L);
    rectScaleAnimator.addListener(new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (isShowing) {
          startPopViewSpread(location,anim);
          rectView.startLoading();
        } else {
          LogUtils.e("Player/Ui/AIRecognizeGuideView", "startRectScaleAnimation() GuideView is gone");
        }
      }
    });
    rectScaleAnimator.start();
  }

  /**
   * Reveals the popup art progressively. The destination width is `popViewWidth × fraction`, taken
   * from the popup edge at the anchor, and the source takes the same fraction of the bitmap from
   * the matching edge. For example, width 455 and bitmap width 300 at fraction 0.4 give a 182 px
   * destination and a 120 px source. This reads `popView`'s laid-out bounds, so the popup must
   * already be positioned.
   */
  final void updateSpreadAnimation(float fraction, PopViewLocation pos) {
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "updateSpreadAnimation() fraction= ", Float.valueOf(fraction), "; mPopBitmap=", popBitmap });
    if (popBitmap == null) {
      LogUtils.e("Player/Ui/AIRecognizeGuideView", "updateSpreadAnimation(): mPopBitmap is null");
      return;
    }
    int w = popBitmap.getWidth();
    int h = popBitmap.getHeight();
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "updateSpreadAnimation() mBitmapWidth= ", Integer.valueOf(w), "; mBitmapHeight=", Integer.valueOf(h), "; mPopViewWidth=", Integer.valueOf(popViewWidth) });
    int[] dst = computePopBounds((int)(popViewWidth * fraction), pos);
    int[] src = computeRectBounds((int)(w * fraction), w, h, pos);
    // The rects are allocated once and mutated on every frame, and nulled only by `resetFields`.
    if (popSrcRect == null) {
      popSrcRect = new Rect();
    }
    popSrcRect.left = src[0];
    popSrcRect.top = src[1];
    popSrcRect.right = src[2];
    popSrcRect.bottom = src[3];
    if (popDstRect == null) {
      popDstRect = new Rect();
    }
    popDstRect.left = dst[0];
    popDstRect.top = dst[1];
    popDstRect.right = dst[2];
    popDstRect.bottom = dst[3];
    postInvalidate();
  }

  /**
   * Places the popup toward the screen centre. A point in the left half gets a `RIGHT_*` location
   * and one in the top half gets a `*_BOTTOM` location; e.g. on a 1920×1080 screen, point
   * (400,300) gives `RIGHT_BOTTOM` and (1500,900) gives `LEFT_TOP`.
   */
  private PopViewLocation computePopViewLocation(int pointX,int pointY){
    PopViewLocation popViewLocation;
    if (pointX < screenWidth / 2) {
      if (pointY < screenHeight / 2) {
        popViewLocation = PopViewLocation.RIGHT_BOTTOM;
      } else {
        popViewLocation = PopViewLocation.RIGHT_TOP;
      }
    } else if (pointY < screenHeight / 2) {
      popViewLocation = PopViewLocation.LEFT_BOTTOM;
    } else {
      popViewLocation = PopViewLocation.LEFT_TOP;
    }
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "getPopViewLocation location:", popViewLocation });
    return popViewLocation;
  }

  /**
   * Decodes the flicker art on a worker through `ThreadUtils2`. Only the left half of the bitmap's
   * width is used as drawable bounds, and the height matches the goods image when its size is
   * known. Both fields stay null until the task runs, and `draw` skips the flicker meanwhile.
   */
  private void getFlickerDrawable(){
    ThreadUtils2.execute2(new Runnable() {
      public void run() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ai_recognize_guidepop_flicker);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        int height = goodsHeight != 0 ? goodsHeight : bitmap.getHeight();
        LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "getFlickerDrawable height:", Integer.valueOf(height) });
        int width = bitmap.getWidth() / 2;
        bitmapDrawable.setBounds(0, 0, width, height);
        flickerBitmap = bitmap;
        flickerDrawable = bitmapDrawable;
      }
    });
  }

  /**
   * An empty URL loads nothing, so no goods image or flicker ever appears for that guide. Decoding
   * as `RGB_565` uses 2 bytes per pixel and carries no alpha channel.
   */
  private void loadGoodsImage(String url,int[] pointXY,PopViewLocation location){
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "getGoodsImage url : ", url });
    if(StringUtils.isEmpty(url)){
      return;
    }
    ImageRequest request = new ImageRequest(url);
    request.setDecodeConfig(Bitmap.Config.RGB_565);
    Activity activity = GalaContextCompatHelper.toActivity(context);
    ImageProviderApi.getImageProvider().loadImage(request, activity, new IImageCallbackV2() {
      public void onFailure(ImageRequest request, Exception exception) {
        LogUtils.d("Player/Ui/AIRecognizeGuideView", "getGoodsImage onFailure : ", exception);
      }

      public void onSuccess(ImageRequest request, Bitmap bitmap) {
        LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "getGoodsImage onSuccess : ", bitmap });
        // On success, the image sets the goods size, drawable bounds at the origin and the draw
        // position from `getPopStartXY`, and starts the flicker decode. The fade-in is started
        // here only if `goodsAlphaPending` is already set.
        if (bitmap != null) {
          goodsBitmap = bitmap;
          int[] size = AIRecognizeGuideUtils.getGoodsImageSize(goodsBitmap);
          goodsWidth = size[0];
          goodsHeight = size[1];
          goodsDrawable = new BitmapDrawable(goodsBitmap);
          goodsDrawable.setBounds(0, 0, goodsWidth, goodsHeight);
          getFlickerDrawable();
          int[] goodsXY = AIRecognizeGuideUtils.getPopStartXY(pointXY, location, size[0], size[1]);
          goodsX = goodsXY[0];
          goodsY = goodsXY[1];
          if (goodsAlphaPending) {
            LogUtils.d("Player/Ui/AIRecognizeGuideView", "getGoodsImage() startGoodsAlpha");
            startGoodsAlphaAnimation();
          }
        }
      }
    });
  }

  /**
   * Scales the loading movement and content height by face height ÷ design height. For example, if
   * `rectDesignHeight` resolves to 384 px and the face frame is 192 px tall, both come out at half
   * of `rectMovementRange` and `rectContentHeight`.
   */
  private void setRectViewAnimationProperty(int[] faceAbs){
    float obersver = (float) faceAbs[3] / rectDesignHeight;
    rectView.setmTotalMovement((int)(rectMovementRange*obersver));
    rectView.setmTotalWidth(faceAbs[2]);
    Drawable drawable = ResourceUtil.getDrawable(R.drawable.ai_recognize_guide_content);
    rectView.setmLoadingContent(drawable,faceAbs[2],(int)(rectContentHeight*obersver));
  }

  /**
   * Children are drawn first by `super`, and then the popup slice, the goods image and the flicker
   * are painted on top in that order. Nothing extra is painted before the spread has produced
   * rects, or while this view is not visible.
   */
  public void draw(Canvas canvas) {
    super.draw(canvas);
    if ((popSrcRect == null) || (popBitmap == null) || (getVisibility() != View.VISIBLE)) {
      return;
    }
    canvas.drawBitmap(popBitmap, popSrcRect, popDstRect, null);
    if ((goodsDrawable != null) && (goodsAlpha > 0)) {
      drawGoodsWithAlpha(canvas, goodsDrawable, goodsAlpha);
    }
    if ((flickerDrawable != null) && (flickerOffsetX > 0) && (goodsDrawable != null)) {
      drawFlickerAt(canvas, flickerDrawable, flickerOffsetX, goodsY);
    }
  }

  /**
   * The drawable keeps bounds at the origin, so the canvas is translated to (`goodsX`, `goodsY`).
   * `save`/`restore` keep the translation from leaking into later drawing.
   */
  private void drawGoodsWithAlpha(Canvas canvas, Drawable drawable, int alpha) {
    canvas.save();
    drawable.setAlpha(alpha);
    canvas.translate(goodsX, goodsY);
    drawable.draw(canvas);
    canvas.restore();
  }

  /**
   * Called with `goodsY` as y, so the flicker band is aligned with the top of the goods image.
   */
  private void drawFlickerAt(Canvas canvas, Drawable drawable, int x, int y) {
    canvas.save();
    canvas.translate(x, y);
    drawable.draw(canvas);
    canvas.restore();
  }

  /**
   * Returns {left, top, right, bottom} in this view's coordinates. Left locations grow leftwards
   * from `popView`'s right edge and right locations grow rightwards from its left edge. The
   * vertical extent always spans the popup's full height.
   */
  private int[] computePopBounds(int w2, PopViewLocation pos) {
    int[] dst = new int[4];
    if (pos != PopViewLocation.LEFT_TOP) {
      if (pos == PopViewLocation.LEFT_BOTTOM) {
        dst[0] = (popView.getRight() - w2);
        dst[2] = popView.getRight();
      }
      else if ((pos == PopViewLocation.RIGHT_TOP) || (pos == PopViewLocation.RIGHT_BOTTOM)) {
        dst[0] = popView.getLeft();
        dst[2] = (popView.getLeft() + w2);
      }
    }else {
      dst[0] = (popView.getRight() - w2);
      dst[2] = popView.getRight();
    }
    dst[1] = popView.getTop();
    dst[3] = popView.getBottom();
    return dst;
  }

  /**
   * Source rect for the bitmap at reveal width `dx`: the leftmost `dx` columns for right locations
   * and the rightmost for left ones, always at full height `h`, matching the edge
   * `computePopBounds` grows from.
   */
  private int[] computeRectBounds(int dx, int w, int h, PopViewLocation pos) {
    int[] result = new int[4];
    if ((pos == PopViewLocation.RIGHT_TOP) || (pos == PopViewLocation.RIGHT_BOTTOM)) {
      result[0] = 0;
      result[1] = 0;
      result[2] = dx;
      result[3] = h;
    } else {
      result[0] = (w - dx);
      result[1] = 0;
      result[2] = w;
      result[3] = h;
    }
    return result;
  }

  /**
   * A resource id of 0 yields null. Any other id must resolve to a `BitmapDrawable` for the cast
   * to succeed.
   */
  private Bitmap loadBitmap(int resId) {
    if (resId != 0) {
      BitmapDrawable bitmapDrawable=(BitmapDrawable) ResourceUtil.getDrawable(resId);
      return bitmapDrawable.getBitmap();
    } else {
      return null;
    }
  }

  /**
   * Does nothing if the guide is already hidden. With `anim` set, the whole view fades out over
   * 500 ms before it is hidden and reset; otherwise that happens immediately.
   */
  public void hide(boolean anim) {
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "hide() needAnimation:", Boolean.valueOf(anim), "; isShow:", Boolean.valueOf(isShowing) });
    if ((!isShowing) || (getVisibility() == View.GONE)) {
      return;
    }
    LogUtils.d("Player/Ui/AIRecognizeGuideView", "hide()");
    isShowing = false;
    if (anim){
      AnimationUtil.alphaAnimation(this, 1.0f, 0.0f, 500L, new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          // Alpha is restored to 1 so the next show starts opaque. `isShowing` is rechecked
          // because a show call during the fade must keep the view visible and its state intact.
          setAlpha(1.0f);
          if (isShowing) {
            return;
          }
          setVisibility(View.GONE);
          resetAnimations();
        }
      });
    }else {
      setVisibility(View.GONE);
      resetAnimations();
    }
  }

  /**
   * Cancelling a running animator also fires its end listener. Because `isShowing` is false when
   * this is reached from `hide`, the rect listener starts no spread, and the flicker listener only
   * nulls its drawable.
   */
  private void resetAnimations()
  {
    LogUtils.d("Player/Ui/AIRecognizeGuideView", "clear()");
    if (rectScaleAnimator != null) {
      rectScaleAnimator.cancel();
      rectScaleAnimator = null;
    }
    if (spreadAnimator != null) {
      spreadAnimator.cancel();
      spreadAnimator = null;
    }
    if (flickerAnimator != null) {
      flickerAnimator.cancel();
      flickerAnimator = null;
    }
    if (goodsAlphaAnimator != null) {
      goodsAlphaAnimator.cancel();
      goodsAlphaAnimator = null;
    }
    // The popup layout is made invisible rather than removed, so the next show can reuse it;
    // `startPopViewBgAlphaAnimation` makes it visible again.
    if (popLayout != null) {
      popLayout.setVisibility(View.INVISIBLE);
    }
    if (rectView != null) {
      rectView.setVisibility(View.GONE);
      rectView.stopAnimation();
    }
    resetFields();
  }

  /**
   * Shows a face frame with a goods-sized popup and loads the goods image. The popup anchor comes
   * from the centred frame, while the quadrant comes from the centre of the raw face values. The
   * spread starts only after the frame's scale-in, with the animation flag true.
   */
  public void showBPPersonView(int[] faceXY, String url, String tip,String subTip){
    isShowing = true;
    setVisibility(View.VISIBLE);
    popViewWidth = goodsPopWidth;
    popViewHeight = goodsPopHeight;
    int[] faceAbs = AIRecognizeGuideUtils.getCenteredRect(faceXY[0], faceXY[1], faceXY[2], faceXY[3]);
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "show() faceAbs=", Arrays.toString(faceAbs) });
    if(rectView == null){
      initRectView();
    }
    setRectViewProperty(rectView,faceAbs);
    setRectViewAnimationProperty(faceAbs);
    if(popView == null){
      initPopView();
    }
    setTipContent(PopViewType.TYPE_BP_PERSON,tip,subTip);
    int[] center = AIRecognizeGuideUtils.getCenterPoint(faceXY[0], faceXY[1], faceXY[2], faceXY[3]);
    PopViewLocation location = computePopViewLocation(center[0], center[1]);
    int[] popTarget = AIRecognizeGuideUtils.getPopTargetXY(faceAbs[0], faceAbs[1], faceAbs[2], faceAbs[3], PopViewType.TYPE_BP_PERSON, location);
    setPopDrawables(PopViewType.TYPE_BP_PERSON,location);
    setPopViewProperty(popTarget,PopViewType.TYPE_BP_PERSON,location);
    loadGoodsImage(url,popTarget,location);
    startRectScaleAnimation(location,true);
  }

  /**
   * Shows a pulsing point at the centre of the item instead of a frame. The spread starts at once,
   * alongside the point animation, while the goods image loads in parallel.
   */
  public void showGoodsView(int[] pointXY, String url, String tip,String subTip){
    isShowing = true;
    setVisibility(View.VISIBLE);
    popViewWidth = goodsPopWidth;
    popViewHeight = goodsPopHeight;
    int[] pointAbs = AIRecognizeGuideUtils.getCenterPoint(pointXY[0], pointXY[1], pointXY[2], pointXY[3]);
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "show() pointAbs[0]:", Integer.valueOf(pointAbs[0]), "; pointAbs[1]:", Integer.valueOf(pointAbs[1]) });
    if(pointView == null){
      createPointView();
    }
    setPointViewProperty(pointView,pointAbs);
    if(popView == null){
      initPopView();
    }
    setTipContent(PopViewType.TYPE_GOODS,tip,subTip);
    PopViewLocation location = computePopViewLocation(pointAbs[0], pointAbs[1]);
    int[] popTarget = AIRecognizeGuideUtils.getPopTargetXY(pointXY[0], pointXY[1], pointXY[2], pointXY[3], PopViewType.TYPE_GOODS, location);
    setPopDrawables(PopViewType.TYPE_GOODS,location);
    setPopViewProperty(popTarget,PopViewType.TYPE_GOODS,location);
    loadGoodsImage(url,popTarget,location);
    startPointAnimation();
    startPopViewSpread(location,true);
  }

  /**
   * Shows a face frame with the smaller person popup. No image is loaded, so only the spreading
   * art and tip texts appear, and the spread is started with the animation flag false.
   */
  public void showPersonView(int[] faceXY, String tip, String tipIllustration){
    isShowing = true;
    setVisibility(View.VISIBLE);
    popViewWidth = personPopWidth;
    popViewHeight = personPopHeight;
    int[] faceAbs = AIRecognizeGuideUtils.getCenteredRect(faceXY[0], faceXY[1], faceXY[2], faceXY[3]);
    LogUtils.d("Player/Ui/AIRecognizeGuideView", new Object[] { "show() faceAbs=", Arrays.toString(faceAbs) });
    if(rectView == null){
      initRectView();
    }
    setRectViewProperty(rectView,faceAbs);
    setRectViewAnimationProperty(faceAbs);
    if(popView == null){
      initPopView();
    }
    setTipContent(PopViewType.TYPE_PERSON,tip,tipIllustration);
    int[] center = AIRecognizeGuideUtils.getCenterPoint(faceXY[0], faceXY[1], faceXY[2], faceXY[3]);
    PopViewLocation location = computePopViewLocation(center[0], center[1]);
    int[] popTarget = AIRecognizeGuideUtils.getPopTargetXY(faceAbs[0], faceAbs[1], faceAbs[2], faceAbs[3], PopViewType.TYPE_PERSON, location);
    setPopDrawables(PopViewType.TYPE_PERSON,location);
    setPopViewProperty(popTarget,PopViewType.TYPE_PERSON,location);
    startRectScaleAnimation(location,false);
  }

  /**
   * Selects popup art, text defaults and padding. Code here branches on `TYPE_PERSON` against
   * everything else.
   */
  public enum PopViewType
  {
    TYPE_PERSON,
    TYPE_GOODS,
    TYPE_BP_PERSON,
    TYPE_BP_GOODS,
    TYPE_BGM;
  }

  /**
   * Where the popup sits relative to its anchor point; for example, `LEFT_TOP` places it above and
   * to the left.
   */
  public enum PopViewLocation
  {
    LEFT_TOP,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_BOTTOM;
  }

  /**
   * Every constructor calls `init`, so the context, drawing flag and screen size are set before
   * any show method runs.
   */
  public AIRecognizeGuideView(Context context) {
    super(context);
    init(context);
  }

  public AIRecognizeGuideView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AIRecognizeGuideView(Context context, AttributeSet attrs, int defStyleAttr){
    super(context, attrs, defStyleAttr);
    init(context);
  }
}
