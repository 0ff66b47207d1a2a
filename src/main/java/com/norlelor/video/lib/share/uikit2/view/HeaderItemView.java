/*
 * Binds a card header made of style-defined tiles: an optional icon fetched asynchronously, a
 * title and a subtitle. onBind applies the style, saves the icon's style margins, requests the
 * icon, then lays out the texts and the block margins, in that order, because later steps read
 * layout params the earlier ones set. The image callbacks share presenter, bound and imageBitmap
 * with the bind cycle. They call bindTexts again, so the title shifts once the icon's outcome is
 * known. onUnbind clears bound and the presenter, removes the tiles and releases the held bitmap.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.style.StyleFile;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.card.contract.HeightPresenter;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class HeaderItemView extends TileGroup implements IViewLifecycle<HeightPresenter> {

    private Context context;
    /**
     * Replaced in initView by a name carrying this instance's hash, so log lines can be told apart
     * per view.
     */
    private String tag = "HeaderItemView";
    private Bitmap imageBitmap;
    /**
     * Read by the image callbacks; a bitmap that arrives after onUnbind sets this false is
     * released instead of shown.
     */
    private volatile boolean bound = true;
    /**
     * Set by onSuccess and read by loadImage21 right after its request call.
     */
    private volatile boolean imageLoaded;
    private HeightPresenter presenter;
    private int imageMarginLeft;
    private int imageMarginRight;

    public HeaderItemView(Context context) {
        this(context, null);
    }

    public HeaderItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int getTitleTileMarginBottom() {
        Tile titleTile = getTextTile("ID_TITLE");
        // 0 when the title tile or its layout params are absent.
        return (titleTile != null && titleTile.getLayoutParams() != null) ? titleTile.getLayoutParams().bottomMargin : 0;
    }

    private float getTitleTilePaintDescent() {
        TextTile titleTile = getTextTile("ID_TITLE");
        if (titleTile != null) {
            return titleTile.getPaint().descent();
        }
        return 0f;
    }

    private Rect measureTextBounds(TextTile textTile, String text) {
        Rect textBound = new Rect();
        // Empty or null text yields a rect with all sides 0, without measuring.
        if (TextUtils.isEmpty(text)) {
            return textBound;
        }
        textTile.getPaint().getTextBounds(text, 0, text.length(), textBound);
        return textBound;
    }

    private boolean isIllegalPresenter() {
        return (presenter == null || presenter.getModel() == null);
    }

    private void initView(Context context) {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setWillNotDraw(false);
        this.context = context;
        this.tag = "HeaderItemViewV2@" + Integer.toHexString(this.hashCode());
    }

    @Override
    public void onBind(HeightPresenter presenter) {
        this.presenter = presenter;
        // With no presenter or no model nothing is bound, though the presenter field already holds
        // the argument.
        if (isIllegalPresenter()) {
            return;
        }
        bound = true;
        ItemInfoModel model = this.presenter.getModel();
        //设置样式
        applyStyle();
        //获取icon左右间距
        loadImageMargins();
        // Stays false unless loadImage21 reports an icon delivered during the request itself.
        boolean imageLoadSuccess = false;
        ImageTile imageTile = getImageTile("ID_IMAGE");
        if (imageTile != null) {
            CardInfoModel cardInfoModel = this.presenter.getCardInfoModel();
            // The icon tile is hidden when the card model is missing or does not ask for a header
            // icon.
            if (cardInfoModel != null && cardInfoModel.getHeaderIsShowIcon()) {
                //设置icon
                imageLoadSuccess = loadImage21(imageTile, model.getCuteShowValue("ID_IMAGE", "value"));
            } else {
                imageTile.setVisibility(Tile.GONE);
            }
        }
        //设置文本
        String titleStr = bindTexts(model, imageLoadSuccess);
        // The returned title decides whether the subtitle shows, and the title's margins must
        // already be set because the subtitle's baseline math reads them.
        bindSubTitle(model, titleStr);
        //设置上下间距
        applyBlockMargins();

    }

    @Override
    public void onUnbind(HeightPresenter presenter) {
        // Clearing this first makes any icon still in flight be released on arrival rather than
        // shown.
        bound = false;
        removeAllTile();
        this.presenter = null;
        if (imageBitmap != null) {
            // The reference from the last successful load is released and the field cleared, so it
            // is not released twice.
            ImageUtils.releaseBitmapReference(imageBitmap);
            this.imageBitmap = null;
        }
    }

    @Override
    public void onHide(HeightPresenter presenter) {
        //do nothing
    }

    @Override
    public void onShow(HeightPresenter presenter) {
        //do nothing
    }

    private void loadImageMargins() {
        TileGroup.LayoutParams params;
        ImageTile imageTile = getImageTile("ID_IMAGE");
        // Skipped when the style provides no icon tile or params, leaving the previously saved
        // margins.
        if (imageTile == null || imageTile.getLayoutParams() == null) {
            return;
        }
        params = imageTile.getLayoutParams();
        // Saved before bindTexts runs, because applyImageMargins may overwrite these params with 0
        // when no icon is shown.
        imageMarginLeft = params.leftMargin;
        imageMarginRight = params.rightMargin;
    }

    private boolean loadImage21(final ImageTile imageTile, String imageUrl) {
        // Captured before the request, since onUnbind may null the presenter before a callback
        // runs.
        final int height = presenter.getHeight();
        // An empty URL or an unsupported feature hides the icon and returns false without a
        // request.
        if (!StringUtils.isEmpty(imageUrl) && FunctionModeTool.get().isSupportShowCardHeaderIcon()) {
            imageLoaded = false;
            ImageRequest imageRequest = new ImageRequest(imageUrl);
            Activity activity = context instanceof Activity ? (Activity) context : null;
            ImageProviderApi.getImageProvider().loadImage(imageRequest, activity, new IImageCallbackV2() {

                @Override
                public void onFailure(ImageRequest imageRequest, Exception e) {
                    LogUtils.e(tag, "on failue: imageRequest=", imageRequest, e);
                    imageLoaded = false;
                    // The icon is hidden and the title re-laid out without icon spacing; the
                    // presenter check covers a callback after onUnbind.
                    imageTile.setImage((Bitmap) null);
                    imageTile.setVisibility(Tile.GONE);
                    if (presenter != null) {
                        ItemInfoModel model = presenter.getModel();
                        bindTexts(model, false);
                    }
                }

                @Override
                public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                    // A null bitmap is ignored, leaving the tile as it was.
                    if (bitmap == null) {
                        return;
                    }

                    if (!HeaderItemView.this.bound) {
                        ImageUtils.releaseBitmapReference(bitmap);
                    } else {
                        imageLoaded = true;
                        // The previous bitmap's reference is released before the new one replaces
                        // it, so at most one is held.
                        if (HeaderItemView.this.imageBitmap != null) {
                            ImageUtils.releaseBitmapReference(imageBitmap);
                        }
                        HeaderItemView.this.imageBitmap = bitmap;
                        imageTile.setVisibility(Tile.VISIBLE);
                        // The tile shows a copy scaled to the presenter height, while imageBitmap
                        // keeps the original for release.
                        imageTile.setImage(scaleBitmap(bitmap, height));
                        if (presenter != null) {
                            ItemInfoModel model = presenter.getModel();
                            bindTexts(model,true);
                        }
                    }
                }
            });

            // True only if onSuccess ran inside the loadImage call itself; the flag is then
            // cleared. On asynchronous delivery this returns false and the callback redoes the
            // layout.
            boolean success = imageLoaded;
            imageLoaded = false;
            return success;
        } else {
            imageTile.setImage((Bitmap) null);
            imageTile.setVisibility(Tile.GONE);
        }
        return false;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int h) {
        Bitmap dstBitmap = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > 0 && height > 0) {
                // Scales by height, keeping aspect ratio. Example: a 100x50 bitmap with h 40 gives
                // ratio 0.8 and an 80x40 result; a zero-size bitmap, or a width that rounds to 0
                // such as 1x100 at h 40, returns null.
                float scaleRatio = (float) h / (float) height;
                int dstWidth = (int) (width * scaleRatio);
                int dstHeight = h;
                if (dstWidth > 0 && dstHeight > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleRatio, scaleRatio);
                    dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                }
            }
        }
        return dstBitmap;
    }

    private void applyStyle() {
        String styleName = presenter.getModel().getStyle().getName();
        String theme = presenter.getTheme();
        // Local styles load from a StyleFile; other names are resolved together with the presenter
        // theme.
        if (StyleFile.isLocalStyle(styleName)) {
            setLocalStyle(new StyleFile(styleName));
        } else {
            setStyle(styleName, theme);
        }
    }

    private void applyImageMargins(boolean imageLoadSuccess) {
        TileGroup.LayoutParams params;
        ImageTile imageTile = getImageTile("ID_IMAGE");
        if (imageTile == null || imageTile.getLayoutParams() == null) {
            return;
        }
        params = imageTile.getLayoutParams();
        // Without an icon both side margins become 0, so the hidden icon takes no space; bindTitle
        // then adds imageMarginLeft to the title instead.
        params.leftMargin = imageLoadSuccess ? imageMarginLeft : 0;
        params.rightMargin = imageLoadSuccess ? imageMarginRight : 0;
        imageTile.setLayoutParams(params);
    }

    private String bindTexts(ItemInfoModel model, boolean hasImage) {
        // Margins first, then the title, since the title's left margin depends on whether an icon
        // is shown.
        applyImageMargins(hasImage);
        return bindTitle(model, hasImage);
    }

    private void applyBlockMargins() {
        ViewGroup.MarginLayoutParams layoutParams;

        // Only block-layout params are changed, in place; any other params log a warning and keep
        // their margins.
        if (getLayoutParams() != null && getLayoutParams() instanceof BlocksView.LayoutParams) {
            BlocksView.LayoutParams blockLayoutParams = (BlocksView.LayoutParams) getLayoutParams();
            layoutParams = blockLayoutParams;

        } else {
            LogUtils.w(tag, "not instance of BlocksView.LayoutParams");
            return;
        }

        ItemInfoModel model = presenter.getModel();
        layoutParams.topMargin = model.getStyle().getMg_t();
        layoutParams.bottomMargin = model.getStyle().getMg_b();
    }

    private void bindSubTitle(ItemInfoModel model, String title) {
        TextTile subTitleTile;
        subTitleTile = getTextTile("ID_SUB_TITLE");
        if (subTitleTile != null) {
            String subTitle = model.getCuteShowValue("ID_SUB_TITLE", "text");
            // The subtitle is shown only when both it and the title are non-empty; otherwise its
            // text is cleared.
            if (!TextUtils.isEmpty(subTitle) && !TextUtils.isEmpty(title)) {
                subTitleTile.setText(subTitle);
                if (subTitleTile.getLayoutParams() != null) {
                    TileGroup.LayoutParams titleLayoutParams = subTitleTile.getLayoutParams();
                    //设置subTitle基线对齐
                    titleLayoutParams.bottomMargin = Math.max(0, (int) ((float) getTitleTileMarginBottom() + getTitleTilePaintDescent() - subTitleTile.getPaint().descent()));
                    // The margin computed above is the title's bottom margin plus the title
                    // descent minus the subtitle descent, clamped at 0. Example: 4 + 10 - 6 gives
                    // 8. It relies on bindTitle having already set the title's margin.
                    subTitleTile.setLayoutParams(titleLayoutParams);
                }
            } else {
                subTitleTile.setText("");
            }
        }
    }

    private String bindTitle(ItemInfoModel model, boolean hasImage) {
        TextTile titleTile;
        String title = model.getCuteShowValue("ID_TITLE", "text");
        titleTile = getTextTile("ID_TITLE");
        if (titleTile != null) {

            titleTile.setText(title);
            if (GetInterfaceTools.getHomeModeHelper().isAgedMode()) {
                // In aged mode the title font is enlarged to getPx(56) before measuring, so the
                // bounds below use the larger font.
                titleTile.setFontSize(ResourceUtil.getPx(56));
            }
            if (titleTile.getLayoutParams() != null) {
                Rect textBounds = measureTextBounds(titleTile, title);
                TileGroup.LayoutParams titleLayoutParams = titleTile.getLayoutParams();
                //icon加载成功时左边距为 -textBounds.left，否则再加上icon的左间距
                titleLayoutParams.leftMargin = hasImage ? 0 - textBounds.left : imageMarginLeft -textBounds.left;
                // bottomMargin becomes bounds.bottom minus descent. Example: descent 8 and lowest
                // ink at 2 give -6, the gap between the descent line and the text's ink bottom.
                titleLayoutParams.bottomMargin = -((int) titleTile.getPaint().descent() - textBounds.bottom);
                titleTile.setLayoutParams(titleLayoutParams);
            }
        }
        return title;
    }

}
