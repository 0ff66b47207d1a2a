/*
 * Shows a horizontal row of JustLookContentView items, one per JustLookModel, and colors each item
 * by its focus and selection state. The setters only store sizes, resource ids and colors;
 * setModelSource copies them into every new item view, hands the list to the superclass with
 * setDataSource, then calls refreshChildData. setItemBackground must come before setModelSource,
 * since without a background id no items are built. Stored values reach only items built
 * afterwards, but colors and circle images are reapplied to all items on every focus change and
 * every setSelection call.
 */
package com.norlelor.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.widget.util.DebugOptions;
import com.norlelor.video.widget.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyJustLookGroupView extends MyHorizontalScrollView
{
  private static final String TAG = "player/widget/MyJustLookGroupView";
  /**
   * Packed ARGB text colors read by refreshChildData; setTextColors replaces them.
   */
  private int mColorTxtDefault = -1;
  private int mColorTxtSelected = -7681775;
  private int mColorTxtFocused = -1;
  private int mColorTxtFocusedSelected = -1;
  private int mColorTxtDisabled = -10790053;
  private int mContentImageBottom;
  private int mContentNameSize;
  private int mContentNameBottom;
  private int mContentDetailSize;
  private int mContentDetailBottom;
  private int mContentTextSize;
  private int mDefalutCircleImageID;
  private int mFocusCircleImageID;
  private int mImageDivider;
  private int mImageHeight;
  private int mImageWidth;
  private int mImagePadding;

  @SuppressWarnings({ "FieldCanBeLocal", "UnusedDeclaration" })
  private int mMarqueStarNum;

  /**
   * Holds only JustLookContentView instances, because refreshChildData and the update methods cast
   * every element to that type.
   */
  protected List<View> itemViews = new CopyOnWriteArrayList<View>();
  private int mDefaultDrawableID;
  /**
   * Integer.MIN_VALUE marks "no item background set"; while it holds, setModelSource returns
   * without building anything.
   */
  private int mItemBgResId = -2147483648;

  /**
   * Lazily filled by getBgDrawablePaddings and reset to null by setItemBackground, so a new
   * background's padding is read on the next call.
   */
  private Rect mBgDrawablePaddings;

  @SuppressWarnings({ "FieldCanBeLocal", "UnusedDeclaration" })
  private int mSelectCircleImageID;

  @SuppressWarnings({ "FieldCanBeLocal", "UnusedDeclaration" })
  private int mSubTitleColor;

  private int mTextImageDivier;
  private int mTextSizePx;

  public MyJustLookGroupView(Context context)
  {
    this(context, null);
  }

  public MyJustLookGroupView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public MyJustLookGroupView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  @SuppressWarnings({ "unchecked" })
  private void init()
  {
    // Any focus change on any item recolors all items, not just the one that changed, so the
    // previously focused item loses its focus colors too.
    super.setKeepFocus(true);
    super.setItemFocusChangedListener(new MyHorizontalScrollView.OnItemFocusChangedListener()
    {
      public void onFocusChange(View view, boolean hasFocus)
      {
        MyJustLookGroupView.this.refreshChildData();
      }
    });
  }

  // Updates text color, circle image and subtitle color of every item for its focus/selection state.
  private void refreshChildData()
  {
    int count = this.itemViews.size();
    for (int index = 0; index < count; index++)
    {
      JustLookContentView contentView = (JustLookContentView)this.itemViews.get(index);
      // mSelection comes from the superclass; if it matches no index, no item counts as selected.
      boolean selected = this.mSelection == index;
      int circleImageId = this.mDefalutCircleImageID;
      int subTitleColor = this.mSubTitleColor;
      int textColor;
      // Focus overrides selection. For example, with item 2 both selected and focused, it gets
      // mColorTxtFocusedSelected, the focus circle, and a subtitle in that same color.
      if (contentView.hasFocus())
      {
        if (selected)
          textColor = this.mColorTxtFocusedSelected;
        else
          textColor = this.mColorTxtFocused;
        circleImageId = this.mFocusCircleImageID;
        contentView.onItemSelected(true);
        subTitleColor = textColor;
      }
      else
      {
        // A selected item without focus uses mColorTxtSelected for both text and subtitle and
        // shows the select circle.
        if (selected)
        {
          subTitleColor = this.mColorTxtSelected;
          circleImageId = this.mSelectCircleImageID;
          contentView.setSelected(true);
          textColor = subTitleColor;
        }
        else
        {
          // An unselected item without focus keeps the default circle and the configured
          // mSubTitleColor.
          contentView.setSelected(false);
          textColor = this.mColorTxtDefault;
        }
        contentView.onItemSelected(false);
      }
      contentView.setTextColor(textColor);
      contentView.updateCircleImage(circleImageId);
      contentView.setSubTitleColor(subTitleColor);
    }
  }

  /**
   * Computes the background padding once and caches it. If the drawable is null, the cached Rect
   * stays all zeros.
   */
  public Rect getBgDrawablePaddings()
  {
    if (this.mBgDrawablePaddings != null)
    {
      if (DebugOptions.LOG)
        LogUtils.d("player/widget/MyJustLookGroupView", "getBgDrawablePaddings: " + this.mBgDrawablePaddings);
      return this.mBgDrawablePaddings;
    }
    // This is reached only when the cache is empty, so the id from the latest setItemBackground
    // call is resolved here.
    Drawable drawable = this.mContext.getResources().getDrawable(this.mItemBgResId);
    this.mBgDrawablePaddings = new Rect();
    if (drawable != null)
      drawable.getPadding(this.mBgDrawablePaddings);
    if (DebugOptions.LOG)
      LogUtils.d("player/widget/MyJustLookGroupView", "getBgDrawablePaddings: " + this.mBgDrawablePaddings);
    return this.mBgDrawablePaddings;
  }

  /**
   * Content padding is taken to be exactly the item background's padding.
   */
  public Rect getContentPadding()
  {
    return getBgDrawablePaddings();
  }

  public void setContentDetailBottom(int contentDetailBottom)
  {
    this.mContentDetailBottom = contentDetailBottom;
  }

  public void setContentDetailSize(int contentDetailSize)
  {
    this.mContentDetailSize = contentDetailSize;
  }

  public void setContentImageBottom(int contentImageBottom)
  {
    this.mContentImageBottom = contentImageBottom;
  }

  public void setContentNameBottom(int contentNameBottom)
  {
    this.mContentNameBottom = contentNameBottom;
  }

  public void setContentNameSize(int contentNameSize)
  {
    this.mContentNameSize = contentNameSize;
  }

  public void setContentTextSize(int contentTextSize)
  {
    this.mContentTextSize = contentTextSize;
  }

  public void setDefaultCircleImageID(int defaultCircleImageId)
  {
    this.mDefalutCircleImageID = defaultCircleImageId;
  }

  public void setDefaultDrawableID(int defaultDrawableId)
  {
    this.mDefaultDrawableID = defaultDrawableId;
  }

  public void setFocusCircleImageID(int focusCircleImageId)
  {
    this.mFocusCircleImageID = focusCircleImageId;
  }

  public void setImageDivider(int imageDivider)
  {
    this.mImageDivider = imageDivider;
  }

  public void setImageHeight(int imageHeight)
  {
    this.mImageHeight = imageHeight;
  }

  public void setImagePadding(int imagePadding)
  {
    this.mImagePadding = imagePadding;
  }

  public void setImageWidth(int imageWidth)
  {
    this.mImageWidth = imageWidth;
  }

  /**
   * Existing item views keep their old background until setModelSource rebuilds them.
   */
  public void setItemBackground(int itemBgResId)
  {
    this.mBgDrawablePaddings = null;
    this.mItemBgResId = itemBgResId;
  }

  public void setMarqueStarNum(int marqueStarNum)
  {
    this.mMarqueStarNum = marqueStarNum;
  }

  /**
   * Does nothing, and leaves the current items in place, when models is null or no background was
   * set.
   */
  public void setModelSource(List<JustLookModel> models, int selection)
  {
    if ((this.mItemBgResId == -2147483648) || (models == null))
      return;
    // Old views are discarded, and each model gets a fresh view, so a repeated call rebuilds the
    // whole row.
    this.itemViews.clear();
    int count = models.size();
    for (int index = 0; index < count; index++)
    {
      JustLookModel model = models.get(index);
      JustLookContentView contentView = new JustLookContentView(this.mContext);
      contentView.setContentImageBottom(this.mContentImageBottom);
      contentView.setContentNameSize(this.mContentNameSize);
      contentView.setContentNameBottom(this.mContentNameBottom);
      contentView.setContentDetailSize(this.mContentDetailSize);
      contentView.setContentDetailBottom(this.mContentDetailBottom);
      contentView.setContentTextSize(this.mContentTextSize);
      contentView.setMarqueStartNum(this.mMarqueStarNum);
      // A model with an imageCount of zero is built without images. Any other count, including a
      // negative one, takes the image path.
      if (model.imageCount == 0)
        contentView.initViews(false, model);
      else
        contentView.initViews(true, model);
      contentView.setBackgroundResource(this.mItemBgResId);
      contentView.setImageWidth(this.mImageWidth);
      contentView.setImageHeight(this.mImageHeight);
      contentView.setImageDivide(this.mImageDivider);
      contentView.setDefaultDrawableID(this.mDefaultDrawableID);
      contentView.setCircleResID(this.mDefalutCircleImageID);
      contentView.setTextSize(this.mTextSizePx);
      contentView.setTextImageDivider(this.mTextImageDivier);
      contentView.setImagePadding(this.mImagePadding);
      // Runs after all the setters so the view builds its content from the values copied above.
      contentView.setJustLookData();
      this.itemViews.add(contentView);
    }
    // The superclass receives the finished list before refreshChildData reads mSelection and
    // focus.
    super.setDataSource(this.itemViews, selection);
    refreshChildData();
  }

  /**
   * Only stores the index and recolors the items; the view list is left unchanged.
   */
  public void setSelection(int position)
  {
    this.mSelection = position;
    refreshChildData();
  }

  public void setSelectCircleImageID(int selectCircleImageId)
  {
    this.mSelectCircleImageID = selectCircleImageId;
  }

  public void setSubTitleColor(int subTitleColor)
  {
    this.mSubTitleColor = subTitleColor;
  }

  /**
   * The focused-selected color defaults to the focused color; the five-argument form overrides it.
   */
  public void setTextColors(int colorDefault, int colorSelected, int colorFocused, int colorDisabled)
  {
    this.mColorTxtDefault = colorDefault;
    this.mColorTxtSelected = colorSelected;
    this.mColorTxtFocused = colorFocused;
    this.mColorTxtDisabled = colorDisabled;
    this.mColorTxtFocusedSelected = colorFocused;
  }

  public void setTextColors(int colorDefault, int colorSelected, int colorFocused, int colorDisabled, int colorFocusedSelected)
  {
    // The four-argument form sets the other colors; the focused-selected color is then replaced
    // with the given one.
    setTextColors(colorDefault, colorSelected, colorFocused, colorDisabled);
    this.mColorTxtFocusedSelected = colorFocusedSelected;
  }

  public void setTextImageDivier(int textImageDivider)
  {
    this.mTextImageDivier = textImageDivider;
  }

  /**
   * Rejects zero and negative sizes. The value reaches only items built by a later setModelSource.
   */
  public void setTextSize(int textSizePx)
  {
    if (textSizePx <= 0)
      throw new IllegalArgumentException("Please specify a valid text size (" + textSizePx + " specified)");
    this.mTextSizePx = textSizePx;
  }

  /**
   * Both sizes must be positive, but only textSizePx is stored.
   */
  @SuppressWarnings({ "unused" })
  public void setTextSize(int textSizePx, int smallTextSizePx, List<Integer> list)
  {
    if (textSizePx <= 0)
      throw new IllegalArgumentException("Please specify a valid text size (" + textSizePx + " specified)");
    if (smallTextSizePx <= 0)
      throw new IllegalArgumentException("Please specify a valid small text size (" + smallTextSizePx + " specified)");
    this.mTextSizePx = textSizePx;
  }

  /**
   * Positions at or past the item count are ignored, so a stale position after a rebuild with
   * fewer models has no effect.
   */
  public void updateCircleImage(int circleImageId, int position, int unused)
  {
    if ((this.itemViews != null) && (this.itemViews.size() > position))
      ((JustLookContentView)this.itemViews.get(position)).updateCircleImage(circleImageId);
  }

  /**
   * Passes the bitmap to image slot imageIndex of the item at position, with the listener, after
   * the same bounds check as updateCircleImage.
   */
  public void updateImage(Bitmap bitmap, int position, int imageIndex, MyImageView.OnDrawableClearListener listener)
  {
    if ((this.itemViews != null) && (this.itemViews.size() > position))
      ((JustLookContentView)this.itemViews.get(position)).updateImage(bitmap, imageIndex, listener);
  }

  /**
   * The same as the Bitmap overload, but passes a Drawable.
   */
  public void updateImage(Drawable drawable, int position, int imageIndex, MyImageView.OnDrawableClearListener listener)
  {
    if ((this.itemViews != null) && (this.itemViews.size() > position))
      ((JustLookContentView)this.itemViews.get(position)).updateImage(drawable, imageIndex, listener);
  }
}
