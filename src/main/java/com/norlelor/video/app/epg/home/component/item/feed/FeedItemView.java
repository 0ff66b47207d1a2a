/*
 * Renders one feed card, bound to a FeedItemPresenter, as either a collection-type item (when the
 * presenter reports window play enabled) or a video-type item, using named tiles for its images
 * and texts. On bind it creates a per-type controller that receives lifecycle, focus,
 * row-animation and image-loaded events. Focus changes set card-focus tags, zoom the view and
 * update the wave view. While the card is focused, delayed main-looper messages load the images
 * for the animation's end state, start the row animation or player, and start the wide image's
 * scroll animation. Row animations resize the card between the narrow and wide widths that the
 * parent row supplies through assignParent, which must run before any width-dependent or
 * row-dependent method.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.style.StyleFile;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.utils.Constants;
import com.norlelor.video.app.epg.home.component.play.BusinessPlayer;
import com.norlelor.video.app.epg.home.component.play.FocusedPreviewPlayer;
import com.norlelor.video.app.epg.home.component.play.FocusedPreviewPlayerUtils;
import com.norlelor.video.app.epg.home.component.play.PlayerUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.drawable.ScrollDrawable;
import com.norlelor.video.lib.share.imageloader.TileImageLoader;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId;
import com.norlelor.video.lib.share.uikit2.view.BaseItemView;
import com.norlelor.video.lib.share.uikit2.view.PlayingGifWaveAnim;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.CornerUtil;
import com.norlelor.video.lib.share.utils.DebugUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.VipCornerProvider;
import com.norlelor.video.lib.share.utils.VipCornerProviderImpl;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The view acts as its own click, focus, activity-lifecycle, image-load and Handler callback, so
 * each of those events arrives at a method below with this card as context.
 */
public class FeedItemView extends BaseItemView<FeedItemPresenter>
        implements PreviewPlayerListener, PlayerViewProvider, WaveAnimView.IWaveAnim,
        View.OnClickListener, View.OnFocusChangeListener,
        IActivityLifeCycle, Handler.Callback, TileImageLoader.LoadCallback
{
    /**
     * Used both as the log tag and as the prefix of toString.
     */
    private static final String TAG = "feed/FeedItemView";
    /**
     * When false, the per-bind, per-show and per-unbind debug logs are skipped.
     */
    private static final boolean debug = DebugUtil.isDebugAllowed(true);

    /**
     * Null before onBind and after clearOnUnBind; the isIllegalPresenter guard also treats a
     * presenter without a model as unusable.
     */
    private FeedItemPresenter presenter;
    /**
     * Assigned only in assignParent; several methods (updateImageAlpha, startPlayerOnFocus,
     * loadAnimationEndImage, startPlayDelayIfNeeded, stopPlayIfNeeded) dereference it without a
     * null check.
     */
    private FeedRowItemView rowItemView;

    // store widths and layout params
    private int narrowWidth;
    /**
     * Both widths are copied from the parent row in assignParent; becomeWide and becomeNarrow
     * interpolate the view width between them, and getPlayerDrawingRect widens the player rect to
     * wideWidth.
     */
    private int wideWidth;
    /**
     * Holds cloned base layout params for the wide image, description and title tiles, so that
     * each frame of becomeNarrowForCollection computes from the saved original rather than from
     * the already shrunk value.
     */
    private Map<Tile, TileGroup.LayoutParams> layoutParamsMap = new HashMap<Tile, TileGroup.LayoutParams>();

    // image loaders
    private final TileImageLoader mainImageLoader = new TileImageLoader();
    /**
     * Both TileImageLoaders report to this view's onResourceReady and onLoadFail; resetView and
     * clearOnUnBind release both of them.
     */
    private final TileImageLoader wideImageLoader = new TileImageLoader();
    /**
     * Used only for the collection wide image; the result reaches imageCallback, which wraps it in
     * a ScrollDrawable. Created in initCallbacks from the constructor.
     */
    private BaseDetailJobWithId imageLoader;
    private BaseDetailJobWithId.LoadCallback imageCallback;

    // video
    private boolean playRequested;

    // for scroll drawable
    private boolean scrollAnimRequested;

    // collection
    private FeedCollectionCallback itemStateController;

    // wave animation
    private final PlayingGifWaveAnim waveItemView = new PlayingGifWaveAnim(this);

    // handler
    private final Handler handler = new Handler(Looper.getMainLooper(), this);


    /**
     * Every instance listens to its own clicks and focus changes, and builds the collection image
     * callbacks before any bind can use them.
     */
    public FeedItemView(Context context) {
        super(context);

        this.setTag(Constants.TAG_FOCUS_SHAKE, true);
        this.setOnClickListener(this);
        this.setOnFocusChangeListener(this);

        initCallbacks();
    }


    /**
     * Resets attributes/tags to focus card.
     */
    private void resetFocusTags() {
        // Keeps the theme suffix and nulls the other focus tags, so a reused view carries no focus
        // resource, padding, delta or size difference from its previous item.
        // triggerFocusAnimation fills them in again on the next focus change. Needs a bound
        // presenter, because getTheme is called unguarded.
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());
        setTag(CardFocusHelper.TAG_FOCUS_RES, null);
        setTag(CardFocusHelper.TAG_RESOURCE_PADDING, null);
        setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, null);
        setTag(CardFocusHelper.TAG_SIZE_DIFF, null);
    }

    /**
     * The drawable is chosen by the row's blue style flag. When no row is assigned, isBlueBg
     * returns false and the purple background is used.
     */
    private void updateBackgroundImage() {
        if(isIllegalPresenter()) return;

        ImageTile bgTile = getImageTile("ID_BG");
        if (bgTile == null) return;

        boolean bluePattern = isBlueBg();
        bgTile.setImage(getResources().getDrawable(
                bluePattern ? R.drawable.uk_feed_collection_blue_bg_val
                        : R.drawable.uk_feed_collection_purple_bg_val));
    }
    /**
     * The shade drawable is chosen the same way as the background: blue when the row reports the
     * blue style, purple otherwise or without a row.
     */
    private void updateBottomShade() {
        if(isIllegalPresenter()) return;

        ImageTile shadeTile = getImageTile("ID_BOTTOM_SHADE");
        if (shadeTile == null) return;

        boolean bluePattern = isBlueBg();
        shadeTile.setImage(getResources().getDrawable(
                bluePattern ? R.drawable.uk_feed_item_collection_bottom_shade_blue
                        : R.drawable.uk_feed_item_collection_bottom_shade_purple));
    }



    /**
     * An empty or missing description leaves whatever text the tile already shows; it is not
     * cleared.
     */
    private void updateDescText() {
        if(isIllegalPresenter()) return;

        String descStr = presenter.getModel().getCuteShowValue("ID_DESC_L_B", "text");
        TextTile descTile = getTextTile("ID_DESC_L_B");
        if(descTile != null && !TextUtils.isEmpty(descStr)) {
            descTile.setText(descStr);
        }
    }
    /**
     * Updates TAG_ITEM_DELTA_HIGH tag.
     */
    private void updateTagDeltaHigh() {
        // Gives the focus card a negative delta when the content bounds reach below the view. For
        // example, a bounds bottom of 330 on a 300-pixel-high view stores -30. Otherwise 0 is
        // stored explicitly, so a value from an earlier focus does not persist.
        Rect paddingRect = getContentBounds();
        if(paddingRect != null && paddingRect.bottom > getHeight()) {
            int deltaHigh = paddingRect.bottom - getHeight();
            setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, -deltaHigh);
        } else {
            setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, 0);
        }
    }

    /**
     * Sets style.
     */
    private void setItemStyle() {
        // Collection items get the style from applyCollectionStyle, which may add a wide suffix.
        // Video items use the model's style name unchanged: a local style file when StyleFile
        // recognises the name, otherwise the named style with the presenter's theme.
        if (isCollectionType()) {
            LogUtils.d(TAG, "setItemStyle: collection");
            applyCollectionStyle();
        } else {
            LogUtils.d(TAG, "setItemStyle: video");
            String style = presenter.getModel().getStyle().getName();
            String theme = presenter.getTheme();

            if (StyleFile.isLocalStyle(style)) {
                setLocalStyle(new StyleFile(style));
            } else {
                LogUtils.d("TAG", "set style: style=", style, " theme=", theme);
                setStyle(style, theme);
            }
        }
    }

    /**
     * Applies style for collection type, gets style name from model.
     */
    private void applyCollectionStyle() {
        // Wide collection items use a separate style variant whose name is the base name plus
        // "_wide", so a style named "card" becomes "card_wide". The local-or-themed choice is then
        // the same as for video items.
        String styleName = presenter.getModel().getStyle().getName();
        if(isWideItem()) {
            styleName += "_wide";
        }

        String theme = presenter.getTheme();

        if (StyleFile.isLocalStyle(styleName)) {
            StyleFile style = new StyleFile(styleName);
            setLocalStyle(style);
        } else {
            setStyle(styleName, theme);
        }
    }

    /**
     * Falls back to the main image tile's default image, if the style sets one; does nothing when
     * unbound or when the tile is absent.
     */
    private void showDefaultMainImage() {
        if(isIllegalPresenter()) return;

        ImageTile imageTile = getImageTile("ID_IMAGE");
        if (imageTile == null) return;
        imageTile.showDefaultImageIfSet();
    }

    /**
     * Unlike updateTitle, an empty subtitle keeps the tile's previous text instead of overwriting
     * it.
     */
    private void updateSubTitle() {
        if(isIllegalPresenter()) return;

        TextTile textTile = getTextTile("ID_SUB_TITLE");
        String subTitle = presenter.getModel().getCuteShowValue("ID_SUB_TITLE", "text");

        if(textTile != null && !TextUtils.isEmpty(subTitle)) {
            textTile.setText(subTitle);
        }
    }

    /**
     * The title text is set even when empty or null, so stale titles from a previous binding are
     * replaced.
     */
    private void updateTitle() {
        if(isIllegalPresenter()) return;

        TextTile titleTile = getTextTile("ID_TITLE");
        if (titleTile != null) {
            String title = presenter.getModel().getCuteShowValue("ID_TITLE", "text");
            titleTile.setText(title);
        }
    }

    /**
     * Same as showDefaultMainImage, but for the wide image tile.
     */
    private void showDefaultWideImage() {
        if(isIllegalPresenter()) return;

        ImageTile imageTile = getImageTile("ID_WIDE_IMAGE");
        if (imageTile == null) return;
        imageTile.showDefaultImageIfSet();
    }

    /**
     * Triggers focus animation according to focus state.
     * @param focused  true for on focus.
     */
    private void triggerFocusAnimation(boolean focused) {
        // Children are measured before updateTagDeltaHigh reads the content bounds. Every tag is
        // written before CardFocusHelper.triggerFocus, which is called last. Nothing happens while
        // unbound.
        if(presenter == null) return;

        measureChildrenNow();

        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());
        setTag(CardFocusHelper.TAG_FOCUS_RES, presenter.getFocusRes());
        setTag(CardFocusHelper.TAG_RESOURCE_PADDING, null);
        setTag(CardFocusHelper.TAG_SIZE_DIFF, 0);
        updateTagDeltaHigh();

        float startScale;
        float endScale;

        // Gaining focus zooms from 1.0 to the style scale and losing focus zooms back. With a
        // style scale of 1.1, focus animates from 1.0 to 1.1 and blur from 1.1 to 1.0.
        if (focused) {
            startScale = 1.0f;
            endScale = getItemScale();
        } else {
            startScale = getItemScale();
            endScale = 1.0f;
        }
        setTag(CardFocusHelper.TAG_FOCUS_START_SCALE, startScale);
        setTag(CardFocusHelper.TAG_FOCUS_END_SCALE, endScale);
        setTag(CardFocusHelper.TAG_FOCUS_ANIMATION_TIME, AnimationUtil.getZoomAnimationDuration(focused));
        setTag(CardFocusHelper.TAG_NOT_ANIM, false);

        // CardFocusHelper is handed this view after all the tags above are in place, so the order
        // of these calls matters.
        CardFocusHelper.triggerFocus(this, focused);
    }

    /**
     * Starts row anim and init player. Only called on focused.
     */
    private void startPlayerOnFocus() {
        // Runs from handler message 1, about two seconds after focus, and returns if focus was
        // lost meanwhile. A wide item tells the player controller it is focused. A narrow item
        // marks it unfocused and asks the row to animate this item. The start time is recorded in
        // both cases.
        if(isIllegalPresenter()) return;

        if(!isFocused()) return;

        LogUtils.d(TAG, "start row anim and init player");

        if(rowItemView.isWideItem(this)) {
            presenter.getPlayerController().setFocused(true);
        } else {
            presenter.getPlayerController().setFocused(false);
            rowItemView.startRowAnimation(this);
        }

        presenter.recordStartTime();
    }

    /**
     * Starts scroll animation of the wide image.
     */
    private void startScrollAnimation() {
        // Runs from handler message 3 and starts scrolling only if the card still has focus and
        // the wide tile holds a ScrollDrawable.
        if(isIllegalPresenter()) return;

        if(!hasFocus()) return;

        ImageTile tile = getImageTile("ID_WIDE_IMAGE");
        ScrollDrawable scrollDrawable = getScrollDrawable(tile);
        LogUtils.d(TAG, "start scroll anim", scrollDrawable != null ? "" : ": scrollDrawable is null");
        if (scrollDrawable != null) {
            scrollDrawable.start();
        }
    }

    /**
     * Updates corner image.
     * @param model the show model.
     */
    private void updateCornerImage(final ItemInfoModel model) {
        // Remote URLs and URLs that CornerUtil calls local are handled by two independent checks.
        // Each success callback re-reads the model's current corner value and applies the drawable
        // only if it still matches the requested URL, so a late result cannot land on a card
        // rebound to other data.
        final String cornerUrl = model.getCuteShowValue("ID_CORNER_R_T", "value");
        // Only urls starting with "http:" or "https:" are fetched remotely; urls that CornerUtil
        // reports as local go through the second branch.
        if (!TextUtils.isEmpty(cornerUrl) && (cornerUrl.startsWith("http:") || cornerUrl.startsWith("https:"))) {
            VipCornerProviderImpl.get().getDrawable(model, cornerUrl, new VipCornerProvider.ICallBack() {
                @Override
                public void onSuccess(Drawable drawable) {
                    String url = model.getCuteShowValue("ID_CORNER_R_T", "value");
                    //model may have been changed
                    if(TextUtils.equals(cornerUrl, url)){
                        ImageTile imageTile = FeedItemView.this.getImageTile("ID_CORNER_R_T");
                        if (imageTile != null) {
                            imageTile.setImage(drawable);
                        }
                    }
                }
            });
        }
        if (CornerUtil.isLocalCorner(cornerUrl)) {
            VipCornerProviderImpl.get().getLocalDrawable(cornerUrl, new VipCornerProvider.ICallBack() {
                @Override
                public void onSuccess(Drawable drawable) {
                    String url = model.getCuteShowValue("ID_CORNER_R_T", "value");
                    //model may have been changed
                    if(TextUtils.equals(cornerUrl, url)){
                        ImageTile imageTile = FeedItemView.this.getImageTile("ID_CORNER_R_T");
                        if (imageTile != null) {
                            imageTile.setImage(drawable);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns false when no usable presenter is bound, so an unbound view is treated as video
     * type.
     */
    private boolean isCollectionType() {
        if(isIllegalPresenter()) return false;

        return presenter.isWindowPlayEnabled();
    }

    /**
     * Creates scroll drawable that be filled on image loaded.
     * @param bitmap the image bitmap.
     * @return the scroll drawable.
     */
    private ScrollDrawable buildScrollDrawable(Bitmap bitmap) {
        // A null bitmap yields null, which the success callback still passes to
        // setWidePosterImage. Otherwise the bitmap is wrapped first in a RoundedBitmapDrawable and
        // then in a ScrollDrawable.
        if(bitmap == null) {
            LogUtils.w(TAG, "buildScrollDrawable warn: bitmap is null");
            return null;
        }

        // create a RoundedBitmapDrawable
        RoundedBitmapDrawable roundedDrawable =
                ResourceUtil.getRoundedBitmapDrawable(bitmap, false, true, true, false);

        // create a ScrollDrawable
        ScrollDrawable scrollDrawable = new ScrollDrawable(roundedDrawable, getContext());
        scrollDrawable.setScrollSpeed(60);

        return scrollDrawable;
    }

    /**
     * Clear tiles and tags, remove all tiles.
     */
    private void clearTilesAndTags() {
        // Used by clearOnUnBind, so that a view that loses its presenter also drops its tiles and
        // tags.
        removeAllTile();
        clearTags();
    }

    ////////////////////////////////////////////////
    ///////////////          Misc    ///////////////
    ////////////////////////////////////////////////

    /**
     * Gets scale of item.
     */
    private float getItemScale() {
        // Returns 1.0 while unbound, which makes the zoom in onFocusChange a 1.0-to-1.0 no-op.
        if(presenter == null) return 1.0f;

        return presenter.getModel().getStyle().getScale();
    }

    /**
     * Gets drawing rect of video (the view's drawing rect, widened to the wide width).
     * @return drawing rect of video.
     */
    private Rect getPlayerDrawingRect() {
        // Keeps the view's centre and widens the rect symmetrically to wideWidth. For example, a
        // 400-pixel rect with wideWidth 600 gets offset (200 / 2 + 0.5) = 100 per side, giving
        // 600; a 201-pixel difference gives 100.5 + 0.5 = 101. Rects already at least wideWidth
        // wide are returned unchanged.
        Rect rect = new Rect();
        this.getDrawingRect(rect);

        if(wideWidth > rect.width()) {
            int singleSideOffset = (int)((wideWidth - rect.width()) / 2.0f + 0.5f);
            rect.left -= singleSideOffset;
            rect.right += singleSideOffset;
        }

        return rect;
    }

    /**
     * Distance from the title tile's top to the view bottom. With a height of 300 and a title top
     * of 240 it is 60. It is 0 when the title tile is missing or starts at or below the bottom.
     */
    private int getYExcludeDistance() {
        TextTile titleTile = getTextTile("ID_TITLE");
        int yExcludeDistance = 0;
        if(titleTile != null) {
            int itemHeight = this.getHeight();
            // the top of title tile is relative to the item view
            int titleTopY = titleTile.getTop();
            if(titleTopY < itemHeight) {
                yExcludeDistance = itemHeight - titleTopY;
            }
        } else {
            LogUtils.w(TAG, "getYExcludeDistance warn: titleTile is null");
        }

        return yExcludeDistance;
    }

    /**
     * Returns null for a null tile or for a tile not saved by saveAllLayoutParams since the last
     * clear.
     */
    private TileGroup.LayoutParams getLayoutParamsOf(Tile tile) {
        if(tile != null) {
            return layoutParamsMap.get(tile);
        }

        return null;
    }

    /**
     * Returns null unless the tile's current image is a ScrollDrawable; for example, a GIF or
     * default image yields null.
     */
    private ScrollDrawable getScrollDrawable(ImageTile tile) {
        if(tile == null || tile.getImage() == null || !(tile.getImage() instanceof ScrollDrawable)) {
            return null;
        }

        return (ScrollDrawable) tile.getImage();
    }

    /**
     * Checks if presenter is illegal.
     */
    private boolean isIllegalPresenter() {
        // Most updaters call this first and silently return, so a view that is unbound or has no
        // model simply skips them.
        return presenter == null || presenter.getModel() == null;
    }

    /**
     * Content description, wave state and the focused card's delta tag are refreshed at the end of
     * each init method, after style and texts are set.
     */
    private void refreshViews() {
        // content description
        updateContentDescription();
        // wave view
        updateFocusCard();
        // focus card
        updateTagDeltaHighIfFocused();
    }
    /**
     * The delta is recomputed only for the focused card, since only that card's focus drawing uses
     * it.
     */
    private void updateTagDeltaHighIfFocused() {
        if(this.isFocused()) {
            this.updateTagDeltaHigh();
        }
    }

    /**
     * Updates alpha of images (main image and wide image).
     */
    private void updateImageAlpha() {
        // Needs both image tiles. The main image is pinned to narrowWidth. Its visibility then
        // matches the current size: wide items show only the wide image and narrow items only the
        // main one. These are the same end states that becomeWide(1) and becomeNarrowForVideo(1)
        // reach by animation.
        final ImageTile imageTile = getImageTile("ID_IMAGE");
        final ImageTile wideImageTile = getImageTile("ID_WIDE_IMAGE");

        if(imageTile == null || wideImageTile == null) {
            return;
        }

        imageTile.setWidth(narrowWidth);

        // Updates alpha for images of two different sizes.
        if(rowItemView.isWideItem(this)) {
            imageTile.setAlpha(0.0f);
            wideImageTile.setAlpha(1.0f);
        } else {
            imageTile.setAlpha(1.0f);
            wideImageTile.setAlpha(0.0f);
        }
    }

    private void initCallbacks() {
        // onBitmap, onError and onGif forward to the helper methods below. Each helper returns
        // early when the view is no longer bound, because a load may finish after unbinding.
        imageLoader = new BaseDetailJobWithId();
        imageCallback = new BaseDetailJobWithId.LoadCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                onSuccess(bitmap);
            }

            public void onSuccess(Bitmap bitmap) {
                if(isIllegalPresenter()) {
                    LogUtils.w(TAG, "onLoadImageSuccess: is not illegal presenter");
                    return;
                }

                // On success the bitmap becomes the wide tile's scrolling image; scrolling is
                // scheduled only when the presenter reports a playing row.
                ScrollDrawable scrollDrawable = buildScrollDrawable(bitmap);
                setWidePosterImage(scrollDrawable);

                // scroll animation
                if(presenter.hasPlayingRow()) {
                    startScrollAnimDelayIfNeeded();
                }
            }

            @Override
            public void onError() {
                onFail();
            }

            public void onFail() {
                if(isIllegalPresenter()) {
                    LogUtils.w(TAG, "onLoadImageFail: is not illegal presenter");
                    return;
                }

                // On failure the loader is recycled and both tiles fall back to their default
                // images.
                stopImageLoaderForCollection();
                setDefaultImage();
            }

            @Override
            public void onGif(GifDrawable drawable) {
                onGifReady(drawable);
            }

            public void onGifReady(GifDrawable drawable) {
                // A GIF is placed directly on the wide tile, so getScrollDrawable returns null for
                // it and no scroll animation starts.
                setWidePosterImage(drawable);
            }
        };
    }

    /**
     * Updates content description.
     */
    private void updateContentDescription() {
        // The title text also feeds toString and the click and player-error logs. Requires a bound
        // presenter.
        this.setContentDescription(
                presenter.getModel().getCuteShowValue("ID_TITLE", "text"));
    }

    /**
     * Updates focus card.
     */
    private void updateFocusCard() {
        // Only presenters that are uikit Items can drive the wave item; any other presenter resets
        // it.
        if (presenter instanceof Item) {
            waveItemView.startFromItem((Item)presenter);
        } else {
            waveItemView.reset();
        }
    }

    /**
     * The purple style is the default when no row is assigned or the row is not blue.
     */
    private boolean isBlueBg() {
        return rowItemView != null && rowItemView.isBlueBgStyle();
    }
    /**
     * False while unbound, which makes the delayed play path and stopPlayIfNeeded bail out early.
     */
    private boolean isSupportPlay() {
        return presenter != null && presenter.isSupportWindowPlay();
    }
    /**
     * False when no row is assigned, unlike the unguarded rowItemView.isWideItem calls elsewhere.
     */
    private boolean isWideItem() {
        return rowItemView != null && rowItemView.isWideItem(this);
    }

    /**
     * Applies only when the wide tile currently holds a ScrollDrawable; the value is set to true
     * when layout params are saved and to false at a collection row animation's end.
     */
    private void setScrollDrawableIgnoreBoundChange(boolean ignore) {
        final ScrollDrawable scrollDrawable = getScrollDrawable(getImageTile("ID_WIDE_IMAGE"));
        if(scrollDrawable != null) {
            scrollDrawable.setIgnoreBoundChange(ignore);
        }
    }

    /**
     * True maps to tile visibility 0 and false to -2. The shade is hidden in initForVideoType and
     * shown by updateUiByShow when the card is not focused.
     */
    private void setTitleShadeVisible(boolean visibly) {
        ImageTile shadeTile = getImageTile("ID_TITLE_SHADE");
        if(shadeTile != null) {
            shadeTile.setVisibility(visibly ? 0 : -2);
        }
    }

    /**
     * Sets the wide image drawable.
     * @param drawable wide image drawable.
     */
    private void setWidePosterImage(Drawable drawable) {
        // Accepts null, GIF and ScrollDrawable images alike; it is ignored when unbound or when
        // the style has no wide tile.
        if(isIllegalPresenter()) return;

        ImageTile wideImageTile = getImageTile("ID_WIDE_IMAGE");
        if (wideImageTile == null) return;

        wideImageTile.setImage(drawable);
    }

    /**
     * Loads wide image into the wide image tile through the wide image loader.
     */
    private void loadWideImageForVideo() {
        // There is no null check on the tile or the presenter. Completion reaches onResourceReady
        // or onLoadFail, which tell the controller that an image has loaded.
        ImageTile wideImageTile = getImageTile("ID_WIDE_IMAGE");
        String imgUrl = presenter.getModel().getCuteShowValue("ID_WIDE_IMAGE", "value");

        wideImageLoader.setUrl(imgUrl);
        wideImageLoader.setCallback(this);
        wideImageLoader.into2(wideImageTile);
    }

    /**
     * Loads wide image at the measured size of the wide image tile.
     *
     * Note: use ScrollDrawable.
     */
    private void loadWideImageForCollection() {
        // The tile's measured size is the target size, so the tile should be measured before this
        // runs; the result arrives through imageCallback.
        final Tile wideImageTile = getImageTile("ID_WIDE_IMAGE");
        if(wideImageTile == null) return;

        String imgUrl = presenter.getModel().getCuteShowValue("ID_WIDE_IMAGE", "value");
        if(imageLoader != null) {
            imageLoader.load(
                    imgUrl,
                    wideImageTile.getMeasuredWidth(),
                    wideImageTile.getMeasuredHeight(),
                    this,
                    imageCallback);
        }
    }
    /**
     * Preloads the main image at narrow width and view height, without a callback.
     */
    private void loadWideImageDirect() {
        ImageTile mainImageTile = getImageTile("ID_IMAGE");
        String imgUrl = presenter.getModel().getCuteShowValue("ID_IMAGE", "value");

        // Skips the request when the main tile is missing or the URL is empty. No activity and no
        // callback are passed, so nothing in this class receives the loaded image.
        if(mainImageTile == null || TextUtils.isEmpty(imgUrl)) return;

        ImageRequest request = new ImageRequest(imgUrl);
        request.setTargetWidth(narrowWidth);
        request.setTargetHeight(getHeight());
        ImageProviderApi.getImageProvider().loadImage(
                request, (Activity)null, (IImageCallbackV2)null);
    }

    /**
     * Saves all LayoutParams. Init params for anim use.
     * And set ScrollDrawable to ignore bound change.
     */
    private void saveAllLayoutParams() {
        // The map is cleared first so entries from a previous binding or animation cannot be used
        // as bases.
        layoutParamsMap.clear();
        saveLayoutParams(getImageTile("ID_WIDE_IMAGE"));
        saveLayoutParams(getTextTile("ID_DESC_L_B"));
        saveLayoutParams(getTextTile("ID_TITLE"));
        setScrollDrawableIgnoreBoundChange(true);
    }

    /**
     * The params are cloned so that later writes to the live params, such as rightMargin in
     * becomeNarrowForCollection, leave the saved base untouched.
     */
    private void saveLayoutParams(Tile tile) {
        if(tile == null) return;

        TileGroup.LayoutParams layoutParams = tile.getLayoutParams();
        if(layoutParams != null) {
            TileGroup.LayoutParams clonedLayoutParams = new TileGroup.LayoutParams(TileGroup.LayoutParams.MATCH_PARENT, TileGroup.LayoutParams.MATCH_PARENT);
            clonedLayoutParams.clone(layoutParams);
            layoutParamsMap.put(tile, clonedLayoutParams);
        }
    }

    /**
     * Restores scale 1.0 only for an unfocused, still scaled card, so a focused card keeps its
     * zoom.
     */
    private void resetScale() {
        if(!hasFocus() && getScaleX() != 1.0f) {
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
    }

    /**
     * Starts scroll animation of the scroll drawable in wide image tile after a delay.
     */
    public void startScrollAnimDelayIfNeeded() {
        // Schedules message 3 after 300 ms at most once until stopScrollAnim clears the flag. The
        // flag is set only when a ScrollDrawable is present, so a later call can still schedule
        // once the image arrives. Focus is checked again when the message fires.
        if(!hasFocus()) return;

        if(presenter == null) {
            LogUtils.w(TAG, "startScrollAnimDelayIfNeeded warn: mPresenter is null");
            return;
        }

        if(scrollAnimRequested) {
            LogUtils.w(TAG, "startScrollAnimDelayIfNeeded warn: has already requested");
            return;
        }

        ImageTile tile = getImageTile("ID_WIDE_IMAGE");
        ScrollDrawable scrollDrawable = getScrollDrawable(tile);
        if(scrollDrawable == null) {
            LogUtils.w(TAG, "startScrollAnimDelayIfNeeded warn: scrollDrawable is null");
            return;
        }

        // set the flag
        scrollAnimRequested = true;
        // remove previous message
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 300L);
    }

    /**
     * Must be called before use, since width animations and many load and play paths read the row
     * and widths without checks.
     */
    public void assignParent(FeedRowItemView rowView) {
        this.rowItemView = rowView;
        narrowWidth = rowView.getNarrowWidth();
        wideWidth = rowView.getWideWidth();
    }

    /**
     * Becomes narrow when animation.
     * @param s range(0~1)
     */
    public void becomeNarrow(float s) {
        // Shrinks from wide toward narrow as s rises. With wide 600, narrow 400 and s = 0.25,
        // change is 50 and the width becomes 550; s = 1 gives 400. The same fraction is forwarded
        // to the controller.
        int change = (int)((wideWidth - narrowWidth) * s);
        getLayoutParams().width = wideWidth - change;
        requestLayout();

        if(itemStateController != null) {
            itemStateController.becomeNarrow(s);
        }
    }

    public void becomeNarrowForCollection(float s) {
        // The wide image width and the description and title right margins are computed from the
        // saved base minus the same change, clamped at 0; a saved width of 600 and a change of 200
        // give 400. Tiles without saved params are left alone, so saveAllLayoutParams must have
        // run first.
        int change = (int)((wideWidth - narrowWidth) * s);
        ImageTile wideImageTile = getImageTile("ID_WIDE_IMAGE");
        TileGroup.LayoutParams layoutParams;
        if(wideImageTile != null) {
            layoutParams = getLayoutParamsOf(wideImageTile);
            if(layoutParams != null) {
                wideImageTile.setWidth(Math.max(layoutParams.width - change, 0));
                wideImageTile.invalidate();
            }
        }

        TextTile descTile = getTextTile("ID_DESC_L_B");
        if (descTile != null) {
            layoutParams = getLayoutParamsOf(descTile);
            if(layoutParams != null) {
                descTile.getLayoutParams().rightMargin = Math.max(layoutParams.rightMargin - change, 0);
                descTile.requestLayout();
            }
        }

        TextTile titleTile = getTextTile("ID_TITLE");
        if(titleTile != null) {
            layoutParams = getLayoutParamsOf(titleTile);
            if(layoutParams != null) {
                titleTile.getLayoutParams().rightMargin = Math.max(
                        getLayoutParamsOf(titleTile).rightMargin - change, 0);
                titleTile.requestLayout();
            }
        }

        // Fades with s but never below half opacity: s = 0.3 gives 0.7, and s = 0.8 or more gives
        // 0.5.
        setAlpha(Math.max(0.5f, 1.0f - s));

        invalidate();
    }

    /**
     * Only crossfades; width is left to becomeNarrow. s = 0 shows the wide image and s = 1 the
     * main image.
     */
    public void becomeNarrowForVideo(float s) {
        ImageTile mainImageTile = getImageTile("ID_IMAGE");
        ImageTile wideImageTile = getImageTile("ID_WIDE_IMAGE");

        if(mainImageTile != null) {
            mainImageTile.setAlpha(s);
        }
        if(wideImageTile != null) {
            wideImageTile.setAlpha(1.0f - s);
        }
    }

    /**
     * Becomes wide when animation.
     * @param s range(0~1)
     */
    public void becomeWide(float s) {
        // Grows from narrow to wide while crossfading. With narrow 400, wide 600 and s = 0.5, the
        // width is 500 and both images are at half opacity.
        int change = wideWidth - narrowWidth;
        getLayoutParams().width = (int)(narrowWidth + change * s);
        this.requestLayout();

        // fade wide and narrow image
        ImageTile mainImageTile = getImageTile("ID_IMAGE");
        ImageTile wideImageTile = getImageTile("ID_WIDE_IMAGE");

        if(mainImageTile != null) {
            mainImageTile.setAlpha(1.0f - s);
        }
        if(wideImageTile != null) {
            wideImageTile.setAlpha(s);
        }
    }

    /**
     * Dereferences presenter before clearing it, so it must be called while bound. Afterwards
     * every isIllegalPresenter-guarded method becomes a no-op.
     */
    public void clearOnUnBind() {
        presenter.setPreviewListener(null);
        presenter = null;
        mainImageLoader.release();
        wideImageLoader.release();
        if(imageLoader != null) {
            imageLoader.release();
        }
        clearTilesAndTags();
    }

    /**
     * Only narrow items react: scroll bounds tracking is re-enabled and the controller gets onBind
     * and onShow again. The controller is not null-checked here.
     */
    public void doOnRowAnimationEndForCollectionType() {
        LogUtils.d(TAG, "row anim end: collection type, isWide=", isWideItem(),
                " hasFocus=", hasFocus());
        if(!isWideItem()) {
            // turn on scroll anim
            setScrollDrawableIgnoreBoundChange(false);

            itemStateController.onBind();
            itemStateController.onShow();
        }
    }

    /**
     * Acts only for a wide item that still has focus. The posted runnable checks both again when
     * it runs later on the UI thread before restoring the card focus that the row animation start
     * hid. The wave is shown and the player controller receives onModelDetached with the current
     * model.
     */
    public void doOnRowAnimationEndForVideoType() {
        LogUtils.d(TAG, "row anim end: video type, isWide=", isWideItem(),
                " hasFocus=", hasFocus());
        if(isWideItem()) {
            if(hasFocus()) {
                // after row show focus
                post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "row anim end: show focus, isWide()=", isWideItem(),
                                " hasFocus=", hasFocus());
                        if(isWideItem() && hasFocus()) {
                            // force show card focus(since it's forced not visible on row anim start)
                            CardFocusHelper.forceVisible(getContext(), true);
                            CardFocusHelper.updateFocusDraw(getContext());
                        }
                    }
                });

                // show focus card
                WaveAnimListener.getInstance().setWaveVisible(this, true, 0);

                // Trigger by row anim end, start player.
                LogUtils.d(TAG, "onRowAnimationEnd: start player");
                presenter.getPlayerController().onModelDetached(presenter.getModel());
            }
        }
    }

    /**
     * An unfocused card saves its tile layout params as bases for becomeNarrowForCollection; a
     * focused card instead hides its focus card and wave for the animation.
     */
    public void doOnRowAnimationStartForCollectionType() {
        if(!hasFocus()) {
            saveAllLayoutParams();
        } else {
            // force invisible, hide focus card
            CardFocusHelper.forceInvisible(getContext(), false);
            WaveAnimListener.getInstance().setWaveVisible(this, false, 0);
        }
    }

    /**
     * Only the focused card hides its focus card and wave; doOnRowAnimationEndForVideoType shows
     * them again for a wide, focused item.
     */
    public void doOnRowAnimationStartForVideoType() {
        if(hasFocus()) {
            CardFocusHelper.forceInvisible(getContext(), false);
            WaveAnimListener.getInstance().setWaveVisible(this, false, 0);
        }
    }

    /**
     * Returns the same wave item instance for the whole life of the view.
     */
    @Override
    public WaveAnimView.WaveAnimItem getItemView() {
        return waveItemView;
    }

    @Override
    public ViewGroup.MarginLayoutParams getPlayerLayoutParams() {
        // The params start as wrap content, which is -2 in ViewGroup.LayoutParams. PlayerUtils
        // fills them from the widened drawing rect, the player container's parent and the
        // exclusion below the title top. The success flag is only logged, so the params are
        // returned even if filling failed.
        float scaleX = getScaleX();
        float scaleY = getScaleY();

        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
        // exclude the part of the item below the title top
        int yExcludeDistance = getYExcludeDistance();
        boolean isSuccess = PlayerUtils.getPlayerParams(this,
                getPlayerDrawingRect(),
                BusinessPlayer.getInstance().findPlayContainerParent(getContext()),
                yExcludeDistance,
                0,
                marginLayoutParams);

        LogUtils.d(TAG, "getPlayerLayoutParams: scaleX=", scaleX,
                " scaleY=", scaleY,
                " isSuccess=", isSuccess,
                " leftMargin=", marginLayoutParams.leftMargin,
                " topMargin=", marginLayoutParams.topMargin,
                " width=", marginLayoutParams.width,
                " height=", marginLayoutParams.height,
                " yExcludeDistance=", yExcludeDistance);

        return marginLayoutParams;
    }

    @Override
    public FocusedPreviewPlayer.PlayerExtraInfo.ViewInfo getPlayerViewInfo() {
        // Passes null style and theme while unbound, together with the description tile id.
        ItemInfoModel model = (presenter != null) ? presenter.getModel() : null;
        String styleName = (model != null) ? model.getStyle().getName() : null;
        return FocusedPreviewPlayerUtils.getPlayerViewInfo(
                styleName, presenter != null ? presenter.getTheme() : null, "ID_DESC_L_B");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 starts the row animation or player (sent 2000 ms after focus), 2 loads
        // animation-end images (800 ms, narrow items only) and 3 starts scrolling (300 ms).
        // Returning false reports every message as unhandled to the Handler.
        switch (msg.what) {
            case 1:
                // start row animation and init player
                startPlayerOnFocus();
                break;

            case 2:
                // Skipped once unbound or without a row, because the delayed message may outlive
                // the binding.
                if(rowItemView != null && presenter != null) {
                    // let the row load the animation end images
                    rowItemView.notifyItemsToLoadAnimationEndImage(this);
                }
                break;

            case 3:
                startScrollAnimation();
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Style must come first so the tiles looked up by the updaters exist. Default images are shown
     * before any load completes, and refreshViews runs last.
     */
    public void initForCollectionType() {
        if(isIllegalPresenter()) return;

        setItemStyle();
        updateTitle();
        updateDescText();
        updateBackgroundImage();
        updateBottomShade();
        noOp();
        setDefaultImage();
        refreshViews();
    }

    /**
     * Unlike the collection path, the title shade is hidden and image alpha set from the current
     * wide state before defaults and refresh.
     */
    public void initForVideoType() {
        if(isIllegalPresenter()) return;

        setItemStyle();
        updateTitle();
        updateSubTitle();
        setTitleShadeVisible(false);
        updateImageAlpha();
        setDefaultImage();
        refreshViews();
    }

    /**
     * Loads full images for anim end.
     */
    public void loadAnimationEndImage() {
        // Loads the image for the size the item does not show now. A wide item loads the main
        // image, directly for collections and through mainImageLoader for video. A narrow item
        // loads the wide image through the video loader whatever its type.
        if(isIllegalPresenter()) return;

        if(rowItemView.isWideItem(this)) {
            if (isCollectionType()) {
                loadWideImageDirect();
            } else {
                loadImage();
            }
        } else {
            loadWideImageForVideo();
        }

        LogUtils.d(TAG, "loadAnimationEndImage");
    }

    /**
     * Loads main image.
     */
    public void loadImage() {
        // No guards: presenter and model must be bound, and the main tile may be null when handed
        // to into2.
        ImageTile mainImageTile = getImageTile("ID_IMAGE");
        String imgUrl = presenter.getModel().getCuteShowValue("ID_IMAGE", "value");
        mainImageLoader.setUrl(imgUrl);
        mainImageLoader.setCallback(this);
        mainImageLoader.into2(mainImageTile);
    }

    public void loadImageForCollectionType() {
        if(isIllegalPresenter()) return;

        // Wide collection items use the ScrollDrawable path, while narrow ones use the plain main
        // image loader.
        if(rowItemView.isWideItem(this)) {
            loadWideImageForCollection();
        } else {
            loadImage();
        }
    }

    public void loadImageForVideoType() {
        if(isIllegalPresenter()) return;

        // Wide video items load only the wide image and narrow ones only the main image; the other
        // image comes later from loadAnimationEndImage.
        if(rowItemView.isWideItem(this)) {
            loadWideImageForVideo();
        } else {
            loadImage();
        }
    }

    @Override
    public void onActivityDestroy() {

    }
    @Override
    public void onActivityPause() {
        // Logs only for the focused card but forwards the pause to any controller.
        if(hasFocus()) {
            LogUtils.d(TAG, "onActivityPause");
        }
        if(itemStateController != null) {
            itemStateController.onActivityPause();
        }
    }
    @Override
    public void onActivityResume() {
        // Logs only for the focused card but forwards the resume to any controller.
        if(hasFocus()) {
            LogUtils.d(TAG, "onActivityResume");
        }
        if(itemStateController != null) {
            itemStateController.onActivityResume();
        }
    }
    @Override
    public void onActivityStart() {

    }
    @Override
    public void onActivityStop() {

    }

    @Override
    public void onClick(View view) {
        // Only FeedItem presenters handle clicks; any exception from the click policy is logged
        // with the title and swallowed.
        if(presenter instanceof FeedItem) {
            try {
                LogUtils.i(TAG, "onClick: " + this.getContentDescription());
                FeedItemActionPolicy.onItemClick(this, (FeedItem)presenter);
            } catch (Exception e) {
                LogUtils.e(TAG, "onClick: " + this.getContentDescription(), e);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus card, zoom and wave updates run even when unbound. Presenter focus state and the
        // controller are updated only when a presenter is set.
        LogUtils.d(TAG, "onFocusChanged: hasFocus = ", hasFocus);

        // focus card
        triggerFocusAnimation(hasFocus);

        AnimationUtil.zoomAnimation(this, hasFocus, getItemScale(),
                AnimationUtil.getZoomAnimationDuration(hasFocus), false);

        // wave view
        WaveAnimListener.getInstance().updateFocus(null, this, hasFocus);

        if(presenter == null) return;

        presenter.setFocusedState(hasFocus);

        if (itemStateController != null) {
            itemStateController.onFocusChanged(hasFocus);
        }
    }

    @Override
    public synchronized void onLoadFail(String url, Exception e) {
        // A failed load is reported to the controller as onImageLoaded, just like a success; the
        // controller is not null-checked.
        if(isIllegalPresenter()) return;
        itemStateController.onImageLoaded();
    }

    @Override
    public void onPlayerError() {
        // Error and stop both tell the wave view playback stopped and refresh its focus as
        // focused.
        Log.e(TAG, "onPlayerError: text = " + getContentDescription());
        WaveAnimListener.getInstance().notifyPlayerStop(this);
        WaveAnimListener.getInstance().updateFocus(null, this, true);
    }
    @Override
    public void onPlayerStart() {
        WaveAnimListener.getInstance().notifyPlayerStart(this);
    }
    @Override
    public void onPlayerStop() {
        WaveAnimListener.getInstance().notifyPlayerStop(this);
        WaveAnimListener.getInstance().updateFocus(null, this, true);
    }

    @Override
    public synchronized void onResourceReady(String url, Drawable drawable) {
        if(isIllegalPresenter()) return;
        LogUtils.d(TAG, "onResourceReady: url=", url);
        // Success only logs the URL before notifying the controller, the same call as on failure.
        itemStateController.onImageLoaded();
    }

    public void onRowAnimationCancel() {
        LogUtils.d(TAG, "onRowAnimationCancel: cancel animation");

        // The redraw is posted so it runs after the current UI work on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                // update focus card
                CardFocusHelper.updateFocusDraw(getContext());
            }
        });
    }

    /**
     * Row animation start and end are forwarded only to a controller created by onBind.
     */
    public void onRowAnimationEnd() {
        if(itemStateController != null) {
            itemStateController.onRowAnimationEnd();
        }
    }
    public void onRowAnimationStart() {
        if(itemStateController != null) {
            itemStateController.onRowAnimationStart();
        }
    }

    /**
     * Pairs with unRegisterActivityLifeCycleDispatcher; while registered, activity pause and
     * resume reach the controller.
     */
    public void registerActivityLifeCycleDispatcher() {
        ActivityLifeCycleDispatcher.get().register(this);
    }

    public void resetView() {
        // Prepares the view for reuse: padding, scale, alpha, focus tags, description, loaders and
        // tags are reset. resetFocusTags needs a bound presenter.
        setPadding(0, 0, 0, 0);

        resetScale();
        setAlpha(1.0f);
        resetFocusTags();

        setContentDescription(null);

        // image
        mainImageLoader.release();
        wideImageLoader.release();
        // clear images for collection type
        stopImageLoaderForCollection();
        clearTags();
    }

    /**
     * Each default image is shown only if its tile exists and the style defines a default.
     */
    public void setDefaultImage() {
        showDefaultMainImage();
        showDefaultWideImage();
    }

    /**
     * Only the focused card shows its wave again after resume.
     */
    public void showWaveOnActivityResume() {
        if(this.hasFocus()) {
            WaveAnimListener.getInstance().setWaveVisible(this, true, 0);
        }
    }

    public void startPlayDelayIfNeeded() {
        // Needs focus, a presenter and window-play support, and runs once until stopPlayIfNeeded
        // clears the flag. Pending messages 1 and 2 are removed before rescheduling. A narrow item
        // loads end images at 800 ms and starts play at 2000 ms; a wide item only schedules play.
        if(!hasFocus()) return;

        if(presenter == null) {
            LogUtils.w(TAG, "startPlayDelayIfNeeded warn: mPresenter is null");
            return;
        }

        if(!isSupportPlay()) {
            LogUtils.d(TAG, "startPlayDelayIfNeeded warn: isSupportPlay is false");
            return;
        }

        if(playRequested) {
            LogUtils.w(TAG, "startPlayDelayIfNeeded warn: has already requested");
            return;
        }

        playRequested = true;

        handler.removeMessages(2);
        handler.removeMessages(1);

        // load animation end images if it is not the wide item
        if(!rowItemView.isWideItem(this)) {
            handler.sendEmptyMessageDelayed(2, 800L);
        }

        // start play
        handler.sendEmptyMessageDelayed(1, 2000L);
    }

    /**
     * Safe to call repeatedly; it does nothing when no loader exists.
     */
    public void stopImageLoaderForCollection() {
        if(imageLoader != null) {
            imageLoader.recycleIfNeeded();
        }
    }

    public void stopPlayIfNeeded() {
        // The request flag is cleared before the support check, so a new play can be requested
        // even when this returns early. Otherwise pending messages are dropped, the row animation
        // stops and the controller receives onModelAttached.
        playRequested = false;

        if (!isSupportPlay()) {
            LogUtils.w(TAG, "stopPlayIfNeeded warn: isSupportPlay is false");
            return;
        }

        handler.removeMessages(2);
        handler.removeMessages(1);

        LogUtils.d(TAG, "stopPlayIfNeeded: stop player");
        rowItemView.stopRowAnimation();
        presenter.getPlayerController().onModelAttached(presenter.getModel());
    }

    public void stopScrollAnim() {
        // Clearing the flag and message 3 lets startScrollAnimDelayIfNeeded schedule again later.
        scrollAnimRequested = false;
        handler.removeMessages(3);
        ImageTile tile = getImageTile("ID_WIDE_IMAGE");
        ScrollDrawable scrollDrawable = getScrollDrawable(tile);
        if(scrollDrawable != null) {
            scrollDrawable.stop();
        }
    }

    @Override
    public String toString() {
        return TAG + " , " + this.getContentDescription();
    }

    public void triggerPlayerOnBind() {
        // These four forwarders require a bound presenter; none of them checks for null.
        presenter.getPlayerController().onBind(this);
    }
    public void triggerPlayerOnHide() {
        presenter.getPlayerController().onHide(this);
    }
    public void triggerPlayerOnShow() {
        presenter.getPlayerController().onShow(this);
    }
    public void triggerPlayerOnUnbind() {
        presenter.getPlayerController().onUnbind(this);
    }

    public void unRegisterActivityLifeCycleDispatcher() {
        ActivityLifeCycleDispatcher.get().unregister(this);
    }

    public void updateUiAfterImageLoaded() {
        // Requires a bound presenter; reapplies the shared UI update and the corner image for the
        // current model.
        updateUiByShow(presenter.getModel());
    }

    @Override
    public void updateUiByShow(ItemInfoModel model) {
        // The corner image is fetched after the base update, and the title shade is shown only for
        // an unfocused card.
        super.updateUiByShow(model);
        updateCornerImage(model);

        // show shade if not focused
        if(!isFocused()) {
            setTitleShadeVisible(true);
        }
    }

    private void noOp() {
        // no op
    }

    @Override
    public synchronized void onBind(FeedItemPresenter presenter) {
        // The presenter is stored before the legality check, so a presenter without a model is
        // kept but gets no listener and no controller. The controller type follows
        // isCollectionType at bind time.
        if(debug) {
            LogUtils.d(TAG, "onBind: ", this);
        }

        this.presenter = presenter;

        if(isIllegalPresenter()) return;

        this.presenter.setPreviewListener(this);

        if(isCollectionType()) {
            itemStateController = new FeedCollectionItemCallback(this);
        } else {
            itemStateController = new FeedItemViewCallbackAdapter(this);
        }

        itemStateController.onBind();
    }
    @Override
    public void onHide(FeedItemPresenter presenter) {
        // Hide and show reach the controller only while a usable presenter is bound.
        if(isIllegalPresenter()) return;

        if(itemStateController != null) {
            itemStateController.onHide();
        }
    }
    @Override
    public void onShow(FeedItemPresenter presenter) {
        if(debug) {
            LogUtils.d(TAG, "onShow: " + this);
        }

        if(isIllegalPresenter()) return;

        if(itemStateController != null) {
            itemStateController.onShow();
        }
    }

    @Override
    public synchronized void onUnbind(FeedItemPresenter presenter) {
        if(debug) {
            LogUtils.d(TAG, "onUnbind: " + this);
        }

        // Drops the controller but leaves presenter set; clearOnUnBind clears that separately.
        if(itemStateController != null) {
            itemStateController.onUnbind();
            itemStateController = null;
        }
    }
}
