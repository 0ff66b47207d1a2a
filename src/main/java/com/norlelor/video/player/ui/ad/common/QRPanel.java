/*
 * A FrameLayout that shows a QR code panel: a single-line title, a line image, the QR image and a
 * two-line description. Each child gets its own PanelParams, and every pixel value is multiplied
 * by a shared scale factor. init must run before the set*Params methods, because they pass the
 * child views straight to applyLayout. The text and bitmap setters simply do nothing before init.
 * resetSize changes the scale and reapplies the stored child params.
 */
package com.norlelor.video.player.ui.ad.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.player.ui.ad.AdUiUtils;
import com.norlelor.video.player.ui.ad.frontad.ResourceUtils;
import com.sccngitv.rzd.R;

public class QRPanel extends FrameLayout
{
  private Context context;
  private ImageView lineView;
  private TextView descriptionView;
  private PanelParams descriptionParams;
  private ImageView qrImageView;
  private PanelParams qrParams;
  private PanelParams titleParams;
  private TextView titleView;
  private PanelParams lineParams;
  /**
   * The factor applied to every size, margin, padding and text size. The default of 1.0 uses the
   * params exactly as given.
   */
  private float scale = 1.0F;

  /**
   * Applies each value only when it is 0 or more, after scaling and truncating toward zero. For
   * example, width 100 at scale 1.5 gives 150, and a margin of 7 at scale 0.5 gives 3. The view
   * must already hold FrameLayout.LayoutParams, as the children added in init do, or the cast
   * fails.
   */
  private void applyLayout(View view, PanelParams paramPanelParams, float scale)
  {
    FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
    if (paramPanelParams.getWidth() >= 0)
      localLayoutParams.width = ((int)(scale * paramPanelParams.getWidth()));
    if (paramPanelParams.getHeight() >= 0)
      localLayoutParams.height = ((int)(scale * paramPanelParams.getHeight()));
    if (paramPanelParams.getLeftMargin() >= 0)
      localLayoutParams.leftMargin = ((int)(scale * paramPanelParams.getLeftMargin()));
    if (paramPanelParams.getTopMargin() >= 0)
      localLayoutParams.topMargin = ((int)(scale * paramPanelParams.getTopMargin()));
    if (paramPanelParams.getRightMargin() >= 0)
      localLayoutParams.rightMargin = ((int)(scale * paramPanelParams.getRightMargin()));
    if (paramPanelParams.getBottomMargin() >= 0)
      localLayoutParams.bottomMargin = ((int)(scale * paramPanelParams.getBottomMargin()));
    // Padding: if any side is set, the set sides are applied and an unset side of -1 keeps the
    // view's current padding.
    if ((paramPanelParams.getPaddingBottom() >= 0) || (paramPanelParams.getPaddingLeft() >= 0) || (paramPanelParams.getPaddingRight() >= 0) || (paramPanelParams.getPaddingTop() >= 0))
      view.setPadding(paramPanelParams.getPaddingLeft() >= 0 ? (int)(scale * paramPanelParams.getPaddingLeft()) : view.getPaddingLeft(), paramPanelParams.getPaddingTop() >= 0 ? (int)(scale * paramPanelParams.getPaddingTop()) : view.getPaddingTop(), paramPanelParams.getPaddingRight() >= 0 ? (int)(scale * paramPanelParams.getPaddingRight()) : view.getPaddingRight(), paramPanelParams.getPaddingBottom() >= 0 ? (int)(scale * paramPanelParams.getPaddingBottom()) : view.getPaddingBottom());
    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the scaled size is in raw pixels. It is truncated
    // to an int before being passed.
    if ((paramPanelParams.getTextSize() > 0) && ((view instanceof TextView)))
      ((TextView)view).setTextSize(0, (int)(scale * paramPanelParams.getTextSize()));
    // Setting the layout params back on the view is what makes the changed fields take effect
    // through a new layout pass.
    view.setLayoutParams(localLayoutParams);
  }

  /**
   * No unset check is made here, so a PanelParams whose colour was never set turns the text opaque
   * white (-1).
   */
  private void applyTextColor(int color, View view)
  {
    if ((view instanceof TextView))
      ((TextView)view).setTextColor(color);
  }

  /**
   * Empties the texts and the QR image but keeps the views and their params. Before init it does
   * nothing.
   */
  public void clear()
  {
    if (this.titleView != null)
      this.titleView.setText(null);
    if (this.descriptionView != null)
      this.descriptionView.setText(null);
    if (this.qrImageView != null)
      this.qrImageView.setImageBitmap(null);
  }

  /**
   * The null check on titleView makes repeated calls add no duplicate children. The add order is
   * also the drawing order, so later children draw over earlier ones.
   */
  public void init()
  {
    if (this.titleView == null)
    {
      this.titleView = new TextView(this.context);
      FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      this.titleView.setIncludeFontPadding(false);
      this.titleView.setEllipsize(TextUtils.TruncateAt.END);
      // 1 is Gravity.CENTER_HORIZONTAL.
      this.titleView.setGravity(1);
      this.titleView.setSingleLine(true);
      addView(this.titleView, localLayoutParams1);
      this.lineView = new ImageView(this.context);
      FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      this.lineView.setScaleType(ImageView.ScaleType.FIT_XY);
      this.lineView.setImageDrawable(ResourceUtils.getDrawable(this.context, R.drawable.ad_qr_line));
      addView(this.lineView, localLayoutParams2);
      this.qrImageView = new ImageView(this.context);
      FrameLayout.LayoutParams localLayoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      this.qrImageView.setScaleType(ImageView.ScaleType.FIT_XY);
      addView(this.qrImageView, localLayoutParams3);
      this.descriptionView = new TextView(this.context);
      FrameLayout.LayoutParams localLayoutParams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      this.descriptionView.setIncludeFontPadding(false);
      // The description wraps to at most two lines before it is cut off with an ellipsis; the
      // title stays on one line.
      this.descriptionView.setMaxLines(2);
      this.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
      addView(this.descriptionView, localLayoutParams4);
    }
  }

  /**
   * The scale is stored even before init, so set*Params calls made later use it. Reapplying needs
   * title, QR and description params all set. lineParams is not in that check, so setLineParams
   * must also have run first. The panel's own params are not reapplied.
   */
  public void resetSize(float paramFloat)
  {
    this.scale = paramFloat;
    if (this.titleView == null)
      return;
    if ((this.titleParams != null) && (this.qrParams != null) && (this.descriptionParams != null))
    {
      applyLayout(this.titleView, this.titleParams, paramFloat);
      applyLayout(this.qrImageView, this.qrParams, this.scale);
      applyLayout(this.descriptionView, this.descriptionParams, this.scale);
      applyLayout(this.lineView, this.lineParams, this.scale);
    }
  }

  public void setBitmap(Bitmap paramBitmap)
  {
    if (this.qrImageView != null)
      this.qrImageView.setImageBitmap(paramBitmap);
  }

  public void setDescription(String paramString)
  {
    if (this.descriptionView != null)
      this.descriptionView.setText(paramString);
  }

  /**
   * Stored so that resetSize can reapply it with a new scale. The colour and layout are applied at
   * once with the current scale.
   */
  public void setDescriptionParams(PanelParams paramPanelParams)
  {
    this.descriptionParams = paramPanelParams;
    applyTextColor(paramPanelParams.getTextColor(), this.descriptionView);
    applyLayout(this.descriptionView, paramPanelParams, this.scale);
  }

  public void setLineParams(PanelParams paramPanelParams)
  {
    this.lineParams = paramPanelParams;
    applyLayout(this.lineView, paramPanelParams, this.scale);
  }

  /**
   * Not stored, so resetSize does not rescale the panel itself. The panel must already sit in a
   * FrameLayout parent for the cast in applyLayout to hold.
   */
  public void setPanelParams(PanelParams paramPanelParams)
  {
    applyLayout(this, paramPanelParams, this.scale);
  }

  public void setQRParams(PanelParams paramPanelParams)
  {
    this.qrParams = paramPanelParams;
    ImageView localImageView = this.qrImageView;
    Context localContext = this.context;
    // Gives the QR image a rounded background with a 6dp corner radius taken from resources. The
    // alpha comes from the params.
    AdUiUtils.setRoundedBackground(localImageView, localContext, localContext.getResources().getDimensionPixelSize(R.dimen.dimen_6dp), paramPanelParams.getAlpha());
    applyLayout(this.qrImageView, paramPanelParams, this.scale);
  }

  public void setTitle(String paramString)
  {
    if (this.titleView != null)
      this.titleView.setText(paramString);
  }

  public void setTitleParams(PanelParams paramPanelParams)
  {
    this.titleParams = paramPanelParams;
    applyTextColor(paramPanelParams.getTextColor(), this.titleView);
    applyLayout(this.titleView, paramPanelParams, this.scale);
  }

  /**
   * Every constructor stores the context, so init and setQRParams can build and style children.
   */
  public QRPanel(Context context)
  {
    super(context);
    this.context = context;
  }

  public QRPanel(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
  }

  public QRPanel(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.context = paramContext;
  }
}
