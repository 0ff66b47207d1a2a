/*
 * Binds a tile-based card view to a PlayingGifPresenter and its ItemInfoModel. onBind stores the
 * presenter, clears state left from an earlier binding, applies the model's style and fills the
 * title, subtitle, default image and album tags. onShow then starts loading the main and focus
 * images, and each load result re-runs updateUiByShow to refresh the live tile, the top-right
 * corner image and the playing-gif tile. Focus changes write CardFocusHelper tags that describe
 * the focus background and tint the main image. Keyed tags and focus state are shared with an
 * optional ItemWrapper, and onUnbind detaches the presenter and removes all tiles so the view can
 * be bound again.
 */
package com.norlelor.video.lib.share.uikit2.view.standard;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.norlelor.tileui.style.StyleFile;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.utils.Constants;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.card.contract.LiveCornerView;
import com.norlelor.video.lib.share.card.contract.PlayingGifPresenter;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.imageloader.TileImageLoader;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.uikit2.view.BaseItemView;
import com.norlelor.video.lib.share.uikit2.view.PlayingGifWaveAnim;
import com.norlelor.video.lib.share.utils.DebugConfig;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.VipCornerProvider;
import com.norlelor.video.lib.share.utils.VipCornerProviderImpl;
import com.norlelor.video.lib.share.utils.CornerUtil;
import com.sccngitv.rzd.R;

/**
 * Acts as the presenter's LiveCornerView and as a wave-animation target through getItemView;
 * listens to its own focus changes and to image-loader results.
 */
public class StandardItemView extends BaseItemView<PlayingGifPresenter> implements LiveCornerView, WaveAnimView.IWaveAnim, View.OnFocusChangeListener, TileImageLoader.LoadCallback {

   private static final boolean DEBUG = DebugConfig.debugLogEnabled;
   /**
    * Same pixel value on all four sides; published as TAG_RESOURCE_PADDING only for circular
    * images, and cleared for the other shapes.
    */
   private static final Rect FOCUS_PADDING = new Rect(ResourceUtil.getPx(112), ResourceUtil.getPx(112), ResourceUtil.getPx(112), ResourceUtil.getPx(112));
   /**
    * Published as TAG_SIZE_DIFF for circular images; other shapes publish 0.
    */
   private static final int FOCUS_SIZE_DIFF = ResourceUtil.getPx(54);
   /**
    * Null between onUnbind and the next onBind, which is why most methods guard with
    * isIllegalPresenter.
    */
   protected PlayingGifPresenter mPresenter;
   /**
    * Loads ID_IMAGE and reports back through onResourceReady/onLoadFail; released on every rebind
    * and unbind.
    */
   private TileImageLoader mImageHelper = new TileImageLoader();
   /**
    * Loads ID_FOCUS_IMAGE without a callback, so its results never trigger a UI refresh.
    */
   private TileImageLoader mFocusImageHelper = new TileImageLoader();
   /**
    * Started from the presenter in onBind when it is an Item, otherwise reset, so the wave state
    * never carries over from a previous item.
    */
   private PlayingGifWaveAnim mItemViewAdapter = new PlayingGifWaveAnim(this);
   /**
    * Optional outer view; when set it receives every keyed tag and answers isFocused.
    */
   private StandardItemView.ItemWrapper mWrapper;

   public StandardItemView(Context context) {
      super(context);
      this.setTag(Constants.TAG_FOCUS_SHAKE, Boolean.valueOf(true));
      // Registering itself makes each focus change recompute the focus tags and the image tint.
      this.setOnFocusChangeListener(this);
   }

   /**
    * Skips loading when the current style has no focus-image tile; the URL comes from the model's
    * ID_FOCUS_IMAGE "value".
    */
   private void bindFocusImage(ItemInfoModel model) {
      ImageTile imageTile = this.getImageTile("ID_FOCUS_IMAGE");
      if(imageTile == null) {
         return;
      }

      String cuteShowValue = model.getCuteShowValue("ID_FOCUS_IMAGE", "value");
      TileImageLoader focusImageHelper = this.mFocusImageHelper;
      focusImageHelper.setUrl(cuteShowValue);
      focusImageHelper.into2(imageTile);
   }

   /**
    * Hands the whole model to the loader rather than a URL and sets this view as callback, so a
    * finished or failed load re-runs updateUiByShow.
    */
   private void bindImage(ItemInfoModel itemInfoModel) {
      ImageTile imageTile = this.getImageTile("ID_IMAGE");
      TileImageLoader imageHelper = this.mImageHelper;
      imageHelper.setItemInfoModel(itemInfoModel);
      imageHelper.setCallback(this);
      imageHelper.into2(imageTile);
   }

   /**
    * Restores unit scale only while the view has no focus, so a focused view keeps whatever scale
    * it currently has.
    */
   private void resetScale() {
      if(!this.hasFocus() && this.getScaleX() != 1.0F) {
         this.setScaleX(1.0F);
         this.setScaleY(1.0F);
      }

   }

   /**
    * Keeps the theme suffix but clears the other focus tags, so a rebound view never shows the
    * previous item's focus background or offsets.
    */
   private void resetFocusTags() {
      this.setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, this.mPresenter.getTheme());
      this.setTag(CardFocusHelper.TAG_FOCUS_RES, (Object)null);
      this.setTag(CardFocusHelper.TAG_RESOURCE_PADDING, (Object)null);
      this.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, (Object)null);
      this.setTag(CardFocusHelper.TAG_SIZE_DIFF, (Object)null);
   }

   private void applyFocusTags() {
      if(this.mPresenter == null) {
         return;
      }

      // Children are measured first because the circle branch below reads measured and actual
      // heights.
      this.measureChildrenNow();
      this.setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, this.mPresenter.getTheme());
      if(this.isCircleImage()) {
         this.setTag(CardFocusHelper.TAG_FOCUS_RES, "share_item_circle_bg_focus_v2");
         this.setTag(CardFocusHelper.TAG_RESOURCE_PADDING, FOCUS_PADDING);
         this.setTag(CardFocusHelper.TAG_SIZE_DIFF, FOCUS_SIZE_DIFF);
         int itemHeight = this.getImageTile("ID_IMAGE").getLayoutParams().height;
         // -2 and -1 are ViewGroup.LayoutParams WRAP_CONTENT and MATCH_PARENT, which are not pixel
         // sizes, so the tile's real height is used instead.
         if(itemHeight == -2 || itemHeight == -1) {
            itemHeight = this.getImageTile("ID_IMAGE").getHeight();
         }

         // Example: measured view height 300 and image height 240 give a tag of 60; an image as
         // tall as or taller than the view gives 0.
         int deltaHigh = this.getMeasuredHeight() - itemHeight;
         if(deltaHigh > 0) {
            this.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, deltaHigh);
         } else {
            this.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, 0);
         }

      } else {
         this.setTag(CardFocusHelper.TAG_FOCUS_RES, this.mPresenter.getFocusRes());
         this.setTag(CardFocusHelper.TAG_RESOURCE_PADDING, (Object)null);
         this.setTag(CardFocusHelper.TAG_SIZE_DIFF, 0);
         // When content reaches below the view the offset is stored as a negative number, e.g.
         // bounds.bottom 330 with height 300 gives -30.
         Rect bounds = this.getContentBounds();
         if(bounds != null && bounds.bottom > this.getHeight()) {
            int deltaHigh = bounds.bottom - this.getHeight();
            this.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, -deltaHigh);
         } else {
            this.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, 0);
         }

      }
   }

   /**
    * Style names that StyleFile recognises as local are loaded from a local file; all others are
    * resolved by name together with the presenter's theme.
    */
   private void applyStyle() {
      String styleName = this.mPresenter.getModel().getStyle().getName();
      String theme = this.mPresenter.getTheme();
      if(StyleFile.isLocalStyle(styleName)) {
         this.setLocalStyle(new StyleFile(styleName));
      } else {
         this.setStyle(styleName, theme);
      }

   }

   /**
    * The subtitle is only overwritten with non-empty text, whereas updateTitle sets the title even
    * when the text is empty.
    */
   private void updateSubTitle() {
      if(this.isIllegalPresenter()) {
         return;
      }

      TextTile titleTile = this.getTextTile("ID_SUB_TITLE");
      String text = this.mPresenter.getModel().getCuteShowValue("ID_SUB_TITLE", "text");
      if(titleTile != null && !TextUtils.isEmpty(text)) {
         titleTile.setText(text);
      }

   }

   private void updateTitle() {
      if(this.isIllegalPresenter()) {
         return;
      }

      TextTile titleTile = this.getTextTile("ID_TITLE");
      if(titleTile != null) {
         String text = this.mPresenter.getModel().getCuteShowValue("ID_TITLE", "text");
         titleTile.setText(text);
      }

   }

   /**
    * Called from onBind after resetView; also uses the title text as the accessibility content
    * description.
    */
   private void init() {
      if(this.isIllegalPresenter()) {
         return;
      }

      this.applyStyle();
      this.setContentDescription(this.mPresenter.getModel().getCuteShowValue("ID_TITLE", "text"));
      this.setDefaultImage();
      this.updateTitle();
      this.updateSubTitle();
      OffLightDataRegistry.setAlbumTags(this, this.mPresenter.getModel());
   }

   /**
    * Only Item presenters with a non-zero focus color are tinted: the focus color while focused,
    * the shared filter color otherwise, both with MULTIPLY.
    */
   private void applyFocusColorFilter() {
      PlayingGifPresenter presenter = this.mPresenter;
      if(!(presenter instanceof Item)) {
         return;
      }

      int imageFocusColor = ((Item)presenter).getImageFocusColor();
      if(imageFocusColor != 0) {
         ImageTile imageTile = this.getImageTile("ID_IMAGE");
         // Goes through the overridden isFocused, so a wrapper's focus state decides the tint.
         boolean isFocused = this.isFocused();
         if(imageTile != null) {
            // The drawable exists only after a load, which is why onResourceReady calls this
            // method again.
            Drawable drawable = imageTile.getImage();
            if(drawable != null) {
               if(isFocused) {
                  drawable.setColorFilter(imageFocusColor, PorterDuff.Mode.MULTIPLY);
               } else {
                  drawable.setColorFilter(ResourceUtil.getColor(R.color.share_uikit_drawable_color_filter), PorterDuff.Mode.MULTIPLY);
               }
            }
         }
      }

   }

   /**
    * Starts the presenter's gif when the live tile exists and live_playing_type is "1"; any other
    * value leaves the gif as it is.
    */
   private void updateLiveState(ItemInfoModel model) {
      TextTile liveTile = this.getTextTile("ID_LIVE");
      if(liveTile == null) {
         return;
      }
      if(StringUtils.equals(model.getCuteShowValue("ID_LIVE", "live_playing_type"), "1")) {
         this.mPresenter.startGif();
      }
   }

   private void updateCornerImages(final ItemInfoModel model) {
      final String cornerUrl = model.getCuteShowValue("ID_CORNER_R_T", "value");
      // Only "http:" and "https:" URLs go through the remote corner loader; local resource names
      // take the second branch.
      if(!TextUtils.isEmpty(cornerUrl) && (cornerUrl.startsWith("http:") || cornerUrl.startsWith("https:"))) {
         // The callback compares the URL it was started with against the model's current value and
         // drops the result when they differ, so a late response for an earlier corner cannot
         // overwrite the newer one.
         VipCornerProviderImpl.get().getDrawable(model, cornerUrl, new VipCornerProvider.ICallBack() {
            @Override
            public void onSuccess(final Drawable drawable) {
               final String cornerUrlV = model.getCuteShowValue("ID_CORNER_R_T", "value");
               if(TextUtils.equals(cornerUrl, cornerUrlV)) {
                  ImageTile imageTile = getImageTile("ID_CORNER_R_T");
                  if(imageTile != null) {
                     imageTile.setImage(drawable);
                  }
               }

            }
         });
      }

      // This check runs regardless of the http branch above, and it uses the same stale-result
      // guard for local drawable URIs.
      if(CornerUtil.isDrawableUri(cornerUrl)) {
         VipCornerProviderImpl.get().getLocalDrawable(cornerUrl, new VipCornerProvider.ICallBack() {
            @Override
            public void onSuccess(Drawable drawable) {
               final String cornerUrlV = model.getCuteShowValue("ID_CORNER_R_T", "value");
               if(TextUtils.equals(cornerUrl, cornerUrlV)) {
                  ImageTile imageTile = StandardItemView.this.getImageTile("ID_CORNER_R_T");
                  if(imageTile != null) {
                     imageTile.setImage(drawable);
                  }
               }

            }
         });
      }

   }

   private void setPresenter(PlayingGifPresenter presenter) {
      this.mPresenter = presenter;
   }

   /**
    * Returns null while unbound or when the presenter has no model.
    */
   public ItemInfoModel getItemInfoModel() {
      return this.isIllegalPresenter()?null:this.mPresenter.getModel();
   }

   @Override
   public WaveAnimView.WaveAnimItem getItemView() {
      return this.mItemViewAdapter;
   }

   public View getView() {
      return this;
   }

   public String getTheme() {
      return this.mPresenter != null?this.mPresenter.getTheme():null;
   }

   public boolean isCircleImage() {
      ImageTile imageTile = this.getImageTile("ID_IMAGE");
      return imageTile != null && imageTile.getShape() == ImageTile.Shape.CIRCLE;
   }

   /**
    * A wrapper, when present, owns the focus state, since it may be the view that actually
    * receives focus.
    */
   public boolean isFocused() {
      return this.mWrapper != null?this.mWrapper.isFocused():super.isFocused();
   }

   /**
    * A presenter without a model counts as unbound for every guarded method.
    */
   protected boolean isIllegalPresenter() {
      return this.mPresenter == null || this.mPresenter.getModel() == null;
   }

   public void onFocusChange(View v, boolean hasFocus) {
      this.applyFocusTags();
      this.applyFocusColorFilter();
   }

   public void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
   }

   /**
    * Even without an image, the live, corner and playing-gif tiles are refreshed from the model.
    */
   @Override
   public synchronized void onLoadFail(String url, Exception exception) {
      if(this.isIllegalPresenter()) {
         return;
      }

      this.updateUiByShow(this.mPresenter.getModel());
   }

   public void onHide(PlayingGifPresenter presenter) {
   }

   /**
    * A freshly loaded drawable carries no tint yet, so the focus color filter is applied again
    * after the refresh.
    */
   @Override
   public synchronized void onResourceReady(String url, Drawable drawable) {
      if(this.isIllegalPresenter()) {
         return;
      }

      this.updateUiByShow(this.mPresenter.getModel());
      this.applyFocusColorFilter();
   }

   /**
    * Clears everything a previous binding could leave behind: padding, scale, focus tags,
    * description, both loaders and the view's tags.
    */
   protected void resetView() {
      this.setPadding(0, 0, 0, 0);
      this.resetScale();
      this.resetFocusTags();
      this.setContentDescription((CharSequence)null);
      this.mImageHelper.release();
      this.mFocusImageHelper.release();
      this.clearTags();
   }

   /**
    * A default_image resource name, when present and resolvable, replaces the tile's default
    * drawable; both image tiles then show their default until a load finishes.
    */
   public void setDefaultImage() {
      if(this.isIllegalPresenter()) {
         return;
      }

      ImageTile imageTile = this.getImageTile("ID_IMAGE");
      if(imageTile == null) {
         return;
      }

      String defaultImage = this.mPresenter.getModel().getCuteShowValue("ID_IMAGE", "default_image");
      if(!TextUtils.isEmpty(defaultImage)) {
         Drawable drawable = ResUtils.getDrawable(defaultImage);
         if(drawable != null) {
            imageTile.setDefaultImage(drawable);
         }
      }

      imageTile.showDefaultImageIfSet();
      imageTile = this.getImageTile("ID_FOCUS_IMAGE");
      if(imageTile != null) {
         imageTile.showDefaultImageIfSet();
      }

   }

   /**
    * Mirrors each keyed tag onto the wrapper so that CardFocusHelper sees the same focus data on
    * whichever view it inspects.
    */
   public synchronized void setTag(int key, Object value) {
      super.setTag(key, value);
      if(this.mWrapper != null) {
         this.mWrapper.setTag(key, value);
      }
   }

   public void setWrapper(StandardItemView.ItemWrapper wrapper) {
      this.mWrapper = wrapper;
   }

   private void clearAllTiles() {
      this.removeAllTile();
      this.clearTags();
   }

   /**
    * The three arguments are keys into the model's ID_LIVE values, not the values themselves;
    * nothing changes unless the text and font-color keys are non-empty.
    */
   @Override
   public void showLiveCorner(String text, String fontColor, String focusFontColor) {
      if(this.isIllegalPresenter()) {
         return;
      }

      ItemInfoModel model = this.mPresenter.getModel();
      TextTile textTile = this.getTextTile("ID_LIVE");
      if(textTile != null && model != null && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(fontColor)) {
         String tempText = model.getCuteShowValue("ID_LIVE", text);
         String tempFontColor = model.getCuteShowValue("ID_LIVE", fontColor);
         String tempFocusFontColor = model.getCuteShowValue("ID_LIVE", focusFontColor);
         textTile.setText(tempText);
         textTile.setFontColor(tempFontColor);
         // Registers both colors with the tile's focus listener so the font color switches on
         // focus instead of staying at the unfocused one.
         textTile.getStyleFocusChangeListener().setPropertyByName("font_color", tempFontColor, tempFocusFontColor);
      }
   }

   /**
    * Used by the debug logs in onBind, onShow and onUnbind.
    */
   public String toString() {
      return "StandardItemView, style=" + this.getStyleName() + ", " + this.getContentDescription();
   }

   /**
    * A value of "show" sets the theme's playing-gif drawable and background and starts it when it
    * is an AnimationDrawable; any other value clears both.
    */
   protected void updatePlayingGif(ItemInfoModel model, boolean focused) {
      ImageTile imageTile = this.getImageTile("ID_PLAYING_GIF");
      if(imageTile == null) {
         return;
      } else {
         if("show".equals(model.getCuteShowValue("ID_PLAYING_GIF", "value"))) {
            // An empty theme is passed when no presenter is bound.
            String theme = "";
            if(this.mPresenter != null) {
               theme = this.mPresenter.getTheme();
            }

            Drawable drawable = SkinTransformUtils.getInstance().createPlayingGifDrawable(theme, focused);
            Drawable backgroundDrawable = SkinTransformUtils.getInstance().getPlayingGifBackground(theme);
            imageTile.setImage(drawable);
            imageTile.setBackground(backgroundDrawable);
            if(drawable instanceof AnimationDrawable) {
               AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
               animationDrawable.start();
            }
         } else {
            imageTile.setImage((Drawable)null);
            imageTile.setBackground((Drawable)null);
         }

      }
   }

   @Override
   public void updatePlayingGifUI(boolean focus) {
      if(this.isIllegalPresenter()) {
         return;
      }

      this.updatePlayingGif(this.mPresenter.getModel(), focus);
   }

   /**
    * Called after every image load result; the playing gif is always drawn in its focused variant
    * here, and the wrapper refreshes after this view.
    */
   @Override
   public void updateUiByShow(ItemInfoModel model) {
      super.updateUiByShow(model);
      this.updateLiveState(model);
      this.updateCornerImages(this.mPresenter.getModel());
      this.updatePlayingGif(model, true);
      if(mWrapper != null) {
         mWrapper.updateUiByShow();
      }
   }

   /**
    * The live-corner view is attached before the reset and init so that presenter callbacks reach
    * this view; any exception is printed and the bind stops at that point.
    */
   @Override
   public synchronized void onBind(PlayingGifPresenter presenter) {
      try {
         setPresenter(presenter);
         if (isIllegalPresenter()) {
            return;
         }
         mPresenter.setLiveCornerView(this);
         resetView();
         init();
         if (mPresenter instanceof Item) {
            mItemViewAdapter.startFromItem((Item)mPresenter);
         } else {
            mItemViewAdapter.reset();
         }
         if (DEBUG) {
            LogUtils.d("StandardItemView", "onBind: " + this);
         }
      } catch (Exception e){
         e.printStackTrace();
      }
   }

   /**
    * Image loading starts on show rather than on bind, so only items that are shown fetch images.
    */
   @Override
   public void onShow(PlayingGifPresenter presenter) {
      if (DEBUG) {
         LogUtils.d("StandardItemView", "onShow: " + this);
      }
      bindImage(presenter.getModel());
      bindFocusImage(presenter.getModel());
   }

   /**
    * Stops the gif and releases both loaders before clearing the presenter, because those steps
    * still need it.
    */
   @Override
   public synchronized void onUnbind(PlayingGifPresenter presenter) {
      presenter.stopGif();
      mImageHelper.release();
      mFocusImageHelper.release();
      mPresenter.setLiveCornerView(null);
      mPresenter = null;
      clearAllTiles();
      if (DEBUG) {
         LogUtils.d("StandardItemView", "onUnbind: " + this);
      }
   }

   /**
    * Implemented by an outer view that shares this item's focus state, tags and show-time refresh.
    */
   public interface ItemWrapper {
       boolean isFocused();

       void setTag(int tag, Object object);

       void updateUiByShow();
   }
}
