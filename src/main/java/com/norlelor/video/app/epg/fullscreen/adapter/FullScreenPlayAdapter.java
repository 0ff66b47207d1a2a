/*
 * Binds full-screen play card entries into TransshapeView cells, each with a horizontal image, a
 * top-right corner badge and a vertical image. setCardModel refills the list from the card model.
 * onBindViewHolder sizes, scales and styles a cell from the owning card's playing index and focus,
 * then resets its images to placeholders, while bindViewHolder starts the async image loads. Each
 * holder records the data it was last bound to, so late load results for a reused cell are
 * dropped.
 */
package com.norlelor.video.app.epg.fullscreen.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.fullscreen.card.FullScreenPlayCard;
import com.norlelor.video.app.epg.item.BaseHScrollItem;
import com.norlelor.video.app.epg.item.FullScreenPlayItem;
import com.norlelor.video.app.epg.uikit.utils.FullScreenPlayUtils;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.data.data.Model.TransshapeItemData;
import com.norlelor.video.lib.share.uikit2.view.widget.fullscreen.TransshapeView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.VipCornerProvider;
import com.norlelor.video.lib.share.utils.VipCornerProviderImpl;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class FullScreenPlayAdapter extends BaseHScrollAdapter {
    private static String LOG_TAG = "FullScreenPlayAdapter";
    /**
     * Owned by the adapter; setCardModel clears and refills it in place, so positions held by
     * pending corner callbacks refer to whatever list is current when they finish.
     */
    private List<TransshapeItemData> dataList = new ArrayList(10);

    public static class FullScreenPlayViewHolder extends BlocksView.ViewHolder {
        ImageView horizontalCornerImage;
        ImageView horizontalImage;
        ImageView verticalImage;
        /**
         * Set by loadHorizontalImage; image callbacks compare it by identity with their captured
         * data and ignore results once the holder has been rebound.
         */
        TransshapeItemData boundData;

        public FullScreenPlayViewHolder(View view) {
            super(view);
            // The cast holds because onCreateViewHolder only ever creates TransshapeView cells;
            // any other view would fail here.
            TransshapeView transshapeView = (TransshapeView) view;
            this.horizontalImage = transshapeView.getHorizontalImageView();
            this.horizontalCornerImage = transshapeView.getHorizontalRightTopCornerView();
            this.verticalImage = transshapeView.getVerticalImageView();
        }
    }

    public FullScreenPlayAdapter(BaseHScrollItem parent) {
        super(parent);
    }

    /**
     * The corner badge is loaded only after the main image succeeds, so a failed horizontal image
     * never shows a badge; on failure the placeholder is set and the badge cleared.
     */
    private void loadHorizontalImage(final FullScreenPlayViewHolder holder, final TransshapeItemData data, final int position) {
        final ImageView horizontalImage = holder.horizontalImage;
        final ImageView horizontalCornerImage = holder.horizontalCornerImage;
        // Must run before either image load starts: loadVerticalImage relies on this value, and
        // bindViewHolder calls this method first.
        holder.boundData = data;
        loadImage(data.mHorizontalImage, new BaseHScrollAdapter.ImageCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (holder.boundData != data) {
                    return;
                }
                horizontalImage.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bitmap));
                FullScreenPlayAdapter.this.loadCornerImage(data, horizontalCornerImage, position);
            }

            @Override
            public void onGifLoaded(GifDrawable gifDrawable) {
                if (holder.boundData != data) {
                    return;
                }
                // GIFs bypass getRoundedBitmapDrawable, so rounding is applied on the drawable
                // itself with a radius of 9 converted by getPx.
                gifDrawable.setCornerRadius((float) ResourceUtil.getPx(9));
                horizontalImage.setImageDrawable(gifDrawable);
                FullScreenPlayAdapter.this.loadCornerImage(data, horizontalCornerImage, position);
            }

            @Override
            public void onLoadFailed(String url) {
                if (holder.boundData != data) {
                    return;
                }
                FullScreenPlayAdapter.this.setPlaceholderImage(horizontalImage);
                FullScreenPlayViewHolder fullScreenPlayViewHolder = holder;
                if (fullScreenPlayViewHolder != null) {
                    FullScreenPlayAdapter fullScreenPlayAdapter = FullScreenPlayAdapter.this;
                    fullScreenPlayAdapter.clearImage(fullScreenPlayViewHolder.horizontalCornerImage);
                }
            }
        });
    }

    /**
     * Does not set boundData itself; its staleness checks compare against the value
     * loadHorizontalImage stored for the same bind.
     */
    private void loadVerticalImage(final FullScreenPlayViewHolder holder, final TransshapeItemData data) {
        final ImageView vImageView = holder.verticalImage;
        final ImageView verticalImage = holder.verticalImage;
        loadImage(data.mVerticalImage, new BaseHScrollAdapter.ImageCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (holder.boundData != data) {
                    return;
                }
                verticalImage.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bitmap));
            }

            @Override
            public void onGifLoaded(GifDrawable gifDrawable) {
                if (holder.boundData != data) {
                    return;
                }
                gifDrawable.setCornerRadius((float) ResourceUtil.getPx(9));
                verticalImage.setImageDrawable(gifDrawable);
            }

            @Override
            public void onLoadFailed(String url) {
                if (holder.boundData != data) {
                    return;
                }
                FullScreenPlayAdapter.this.setPlaceholderImage(vImageView);
            }
        });
    }

    private void clearImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Returns a reused cell to its empty look: placeholders for both images and no corner badge.
     */
    private void recycleHolder(FullScreenPlayViewHolder holder) {
        if (holder != null) {
            setPlaceholderImage(holder.horizontalImage);
            setPlaceholderImage(holder.verticalImage);
            clearImage(holder.horizontalCornerImage);
        }
    }

    /**
     * An "http:" or "https:" corner url is fetched through the VIP corner provider. Any other
     * non-empty value is treated as a resource id string. An empty value clears the badge.
     */
    private void loadCornerImage(final TransshapeItemData data, final ImageView imageView, final int position) {
        final String cornerUrl = data.mHorizontalTopRightCornerUrl;
        if (!TextUtils.isEmpty(cornerUrl)) {
            if (cornerUrl.startsWith("http:") || cornerUrl.startsWith("https:")) {
                // Remote badges arrive asynchronously. The callback rechecks the position against
                // the current dataList rather than the holder, so a result is applied only if that
                // row still carries the same corner URL. Example: position 3 with a list of size 3
                // is out of range and dropped.
                VipCornerProviderImpl.get().getDrawable(data.mData, cornerUrl, new VipCornerProvider.ICallBack() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // only apply if the holder still shows the same corner
                        if (position >= 0 && FullScreenPlayAdapter.this.dataList != null && position < FullScreenPlayAdapter.this.dataList.size()) {
                            if (TextUtils.equals(cornerUrl, FullScreenPlayAdapter.this.dataList.get(position).mHorizontalTopRightCornerUrl)) {
                                FullScreenPlayAdapter.this.applyCornerDrawable(drawable, imageView);
                            }
                        }
                    }
                });
            } else {
                // Resolved synchronously from the id string and applied at once.
                applyCornerDrawable(ResourceUtil.getDrawableFromResidStr(cornerUrl), imageView);
            }
        } else {
            clearImage(imageView);
        }
    }

    /**
     * Sizes the badge view to the drawable's intrinsic size. A null drawable, or one reporting a
     * non-positive width or height (a colour drawable reports -1), clears the view instead.
     */
    private void applyCornerDrawable(Drawable drawable, ImageView imageView) {
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width <= 0 || height <= 0) {
                clearImage(imageView);
                return;
            }
            // Assumes the badge view already has layout params; they are edited in place before
            // the drawable is set.
            ViewGroup.LayoutParams vllp = imageView.getLayoutParams();
            vllp.width = width;
            vllp.height = height;
            imageView.setImageDrawable(drawable);
            return;
        }
        clearImage(imageView);
    }

    @Override
    public void recycleViewHolder(BlocksView.ViewHolder holder, int position) {
        recycleHolder((FullScreenPlayViewHolder) holder);
    }

    @Override
    public void bindViewHolder(BlocksView.ViewHolder holder, int position) {
        // The caller must pass a position inside dataList; unlike onBindViewHolder, there is no
        // range check here.
        TransshapeItemData transshapeItemData = this.dataList.get(position);
        FullScreenPlayViewHolder hscrollVH = (FullScreenPlayViewHolder) holder;
        loadHorizontalImage(hscrollVH, transshapeItemData, position);
        loadVerticalImage(hscrollVH, transshapeItemData);
    }

    @Override
    public void setCardModel(CardInfoModel model) {
        // Clearing first stops entries from one model carrying over into the next;
        // fillTransshapeList then fills the same list.
        this.dataList.clear();
        FullScreenPlayUtils.fillTransshapeList(model, this.dataList);
    }

    @Override
    public int getCount() {
        return ListUtils.getCount(this.dataList);
    }

    protected void setPlaceholderImage(ImageView imageView) {
        if (imageView != null) {
            // Picks the placeholder by the view's current shape: wider than tall gets the default
            // image, anything else gets the vertical background colour. A view not yet laid out is
            // 0 by 0 and so gets the colour.
            if (imageView.getWidth() > imageView.getHeight()) {
                imageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_default_image));
            } else {
                imageView.setImageDrawable(ResourceUtil.getDrawable(R.color.share_transshape_vertical_default_bg_cor));
            }
        }
    }

    @Override
    public void onBindViewHolder(BlocksView.ViewHolder vh, int position) {
        // isLegal checks the position against dataList, so an out-of-range bind leaves the cell
        // untouched.
        if (vh != null && ListUtils.isLegal(this.dataList, position)) {
            FullScreenPlayItem fullScreenItem = (FullScreenPlayItem) this.parentRef.get();
            // Falls back to 0 when the item or its card is gone, so position 0 is then styled as
            // playing.
            int playingIndex = 0;
            if (!(fullScreenItem == null || fullScreenItem.getParent() == null)) {
                playingIndex = ((FullScreenPlayCard) fullScreenItem.getParent()).getPlayingIndex();
            }
            LogUtils.i(LOG_TAG, "onBindViewHolder playingIndex = ", Integer.valueOf(playingIndex));
            // Style 1 is the plain cell, 2 the playing position and 3 the focused cell; focus wins
            // over playing. Example: with playingIndex 2, position 2 without focus gets width
            // getPx(550), scale mScale and style 2, while position 4 keeps data.mWidth, scale 1
            // and style 1.
            int styleType = 2;
            TransshapeItemData data = this.dataList.get(position);
            ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();
            boolean isFocus = vh.itemView.hasFocus();
            params.width = data.mWidth;
            params.height = data.mHeight;
            if (isFocus) {
                styleType = 3;
                params.width = ResourceUtil.getPx(550);
                vh.itemView.setScaleY(data.mScale);
                vh.itemView.setScaleX(data.mScale);
            } else if (playingIndex == position) {
                params.width = ResourceUtil.getPx(550);
                vh.itemView.setScaleY(data.mScale);
                vh.itemView.setScaleX(data.mScale);
            } else {
                vh.itemView.setScaleY(1.0f);
                vh.itemView.setScaleX(1.0f);
                styleType = 1;
            }
            ((TransshapeView) vh.itemView).setData(data);
            setStyleType((FullScreenPlayViewHolder) vh, styleType);
            // Runs after setData, so the cell's images are reset to placeholders; the real images
            // are fetched by bindViewHolder.
            recycleHolder((FullScreenPlayViewHolder) vh);
        }
    }

    @Override
    public BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null once the owning item has been collected, since there is no context to build
        // the view from.
        BaseHScrollItem fullScreenItem = this.parentRef.get();
        if (fullScreenItem == null) {
            return null;
        }
        return new FullScreenPlayViewHolder(new TransshapeView(fullScreenItem.getContext()));
    }

    /**
     * Forwards the style code 1, 2 or 3 straight to the TransshapeView; a null holder is ignored.
     */
    public void setStyleType(FullScreenPlayViewHolder fullScreenPlayViewHolder, int type) {
        if (fullScreenPlayViewHolder != null) {
            ((TransshapeView) fullScreenPlayViewHolder.itemView).setStyleType(type);
        }
    }
}
