/*
 * Supplies KnowledgeCourseItemView cells to a BlocksView from the adapter's own copy of a
 * KnowledgeItem list. Binding a position sets the title, duration, playing state, size and
 * backgrounds, then chooses a corner image, then installs a focus listener that zooms the cell,
 * and finally starts an async corner image load keyed by the view's tag. The featureFilm flag
 * depends on whether the first item's album is a feature film. It is set in the constructor and in
 * setData, set again when position 0 binds, and steers the corner choice for every position bound
 * after that. LayerHorizontalGridView reads it through isFeatureFilm to decide whether its layer
 * may appear.
 */
package com.norlelor.video.lib.share.detail.feature.highlight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.common.widget.KnowledgeCourseItemView;
import com.norlelor.video.lib.share.knowledge.KnowledgeItem;
import com.norlelor.video.lib.share.albumblocks.AlbumBlockUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class LayerAdapter extends BlocksView.Adapter<LayerAdapter.LayerViewHolder> {
    /**
     * Read inside the focus listener each time focus changes, so toggling it also affects cells
     * that are already bound.
     */
    private boolean zoomEnabled = true;
    protected int focusedIndex;
    /**
     * Rewritten by updateFeatureFilmFlag and by bindCornerTag at position 0; when the first item
     * or its album is null, updateFeatureFilmFlag keeps the previous value.
     */
    private boolean featureFilm = true;   // 第一个节目是否是正片
    /**
     * Gates only the dubo drawable; a feature-film or plain url tag is still shown when this is
     * false.
     */
    private boolean showCorner = true;
    protected boolean selectable = false;
    protected Context context;
    /**
     * Owned list filled by addAll, so later changes to the caller's list are not seen until
     * setData is called.
     */
    protected List<KnowledgeItem> items = new ArrayList<>();

    public static class LayerViewHolder extends BlocksView.ViewHolder {

        public KnowledgeCourseItemView itemView;

        public LayerViewHolder(KnowledgeCourseItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

    }

    /**
     * The list argument must be non-null because addAll is called on it directly.
     */
    public LayerAdapter(Context context, List<KnowledgeItem> items) {
        this.context = context;
        this.items.clear();
        this.items.addAll(items);
        updateFeatureFilmFlag();
    }

    /**
     * Out-of-range indexes return null instead of throwing.
     */
    public KnowledgeItem getItem(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Scans every item and keeps the last selected one, so items selected at 1 and 3 give 3; when
     * none is selected the result is 0.
     */
    public int getFocusedIndex() {
        int index = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null && items.get(i).selected) {
                    index = i;
                }
            }
        }
        return index;
    }

    public boolean isFeatureFilm() {
        return featureFilm;
    }

    /**
     * The listener captures this item, so its ratio is read at focus time. On every change it
     * refreshes the view and toggles the off-light effect before zooming.
     */
    private void bindFocusAnimation(final KnowledgeItem item, final KnowledgeCourseItemView itemView) {
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v instanceof KnowledgeCourseItemView) {
                    ((KnowledgeCourseItemView) v).update();
                }
                OffLightManager.getInstance().toggleForView(v, hasFocus);
                float scaleRatio = item.ratio;
                // Zooming in is skipped when the view already sits at the target scale, so a
                // repeated focus gain does not restart the animation; losing focus always zooms
                // back out, over 200 ms instead of 300.
                if (zoomEnabled && !(hasFocus && scaleRatio == v.getScaleX())) {
                    AnimationUtil.zoomAnimation(v, hasFocus, scaleRatio, hasFocus ? 300 : 200, false); // zoom focus change animation
                }
            }
        });
    }

    /**
     * The url comes from the tag set by bindCornerTag, so this must run after it; a null tag loads
     * nothing.
     */
    private void loadCornerImage(ImageView cornerView) {
        if (cornerView != null) {
            loadImageInto(cornerView, (String) cornerView.getTag());
        }
    }

    /**
     * A null or empty url returns early, leaving the image already in the view.
     */
    private void loadImageInto(ImageView cornerView, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final ImageView imageView = cornerView;
        ImageRequest request = new ImageRequest(url);
        ImageProviderApi.getImageProvider().loadImage(request, cornerView, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                if (bitmap != null) {
                    // The view may have been rebound to another url while loading; the bitmap is
                    // applied only if the tag still matches, otherwise its reference is released.
                    // On failure the view is left unchanged.
                    if (url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        ImageUtils.releaseBitmapReference(bitmap);
                    }
                }
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {

            }
        });
    }

    // bind corner image
    private void bindCornerTag(int pos, ImageView cornerView, String tag, Album album) {
        // Branch order decides the result: a feature-film tag first, then the dubo drawable, then
        // a plain tag, else nothing.
        if (cornerView == null) {
            return;
        }
        String tags = tag;
        boolean hasCorner = false;
        if (album != null) {
            hasCorner = AlbumListHandler.getCornerProvider().getCornerInfo(album, 2);
        }
        // Only position 0 updates featureFilm; for a feature-film album it replaces the tag with
        // the whole-corner url from the dynamic data model.
        if (pos == 0) {
            if (album != null && album.getContentType() == ContentType.FEATURE_FILM) {
                featureFilm = true;
                tags = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getWholeCornerUrl();
            } else {
                featureFilm = false;
            }
            LogUtils.d("LayerAdapter", "mHasFeatureFilm = ", featureFilm, ", cornerUrl = ", tags);
        }
        // onBindViewHolder always passes an empty tag, so for positions after 0 this branch and
        // the plain-tag branch never match. Such cells end with the dubo drawable when showCorner
        // is set and the album has corner info; otherwise they end with no image.
        if (featureFilm && !TextUtils.isEmpty(tags)) {
            cornerView.setTag(tags);
        } else if (showCorner && hasCorner) {
            // 只有普通标签存在才显示dubo角标
            cornerView.setTag(null);
            // The tag is cleared so the later loadCornerImage call does not replace this drawable
            // with a network image.
            Drawable bgDrawable = ImageCacheUtil.getCornerDuboDrawable();
            cornerView.setImageDrawable(bgDrawable);
        } else if (!TextUtils.isEmpty(tags)) {
            cornerView.setTag(tags);
        } else {
            // Clearing both tag and drawable keeps a recycled view from showing the previous
            // item's corner.
            cornerView.setTag(null);
            cornerView.setImageDrawable(null);
        }
    }

    /**
     * An empty list leaves the flag unchanged.
     */
    private void updateFeatureFilmFlag() {
        if (items != null && items.size() > 0) {
            KnowledgeItem data = items.get(0);
            if (data != null && data.album != null) {
                if (data.album.getContentType() == ContentType.FEATURE_FILM) {
                    featureFilm = true;
                } else {
                    featureFilm = false;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(LayerViewHolder holder, final int position) {
        // Positions past the list end are logged and the holder is left as it was.
        if (items != null && (position < items.size())) {
            final KnowledgeItem item = items.get(position);
            if (item == null) {
                LogUtils.e("LayerAdapter", "onBindViewHolder, data is null, position = ", position);
                return;
            }

            KnowledgeCourseItemView itemView = holder.itemView;
            // The existing layout params are mutated in place to a fixed 402 by 200 size scaled
            // through ResourceUtil.getPx.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = ResourceUtil.getPx(402);
            params.height = ResourceUtil.getPx(200);

            String title = "";
            String totalTime = "";
            Album album = item.album;
            if (album != null) {
                // The first item shows the full tvName; the others prefer shortName.
                if (position == 0) {
                    title = album.tvName;
                } else {
                    title = album.shortName;
                    //other items take the title from shortname, but shortname may be empty
                    if (StringUtils.isEmpty(title)) {
                        title = album.tvName;
                    }
                }
                totalTime = AlbumBlockUtils.formatDuration(album);
            }

            itemView.setTimeIconShow(false);
            // The playing indicator follows the item's selected flag, so moving the playing item
            // needs a rebind.
            itemView.setPlaying(item.selected);
            itemView.setTitle(title);
            itemView.setTotalTime(totalTime);
            itemView.setCornerImageLayout(item.marginStart, item.marginEnd);
            itemView.setContainerBackgroundDrawable(ResourceUtil.getDrawable(item.backgroundRes));
            itemView.setBackgroudDrawable(ResourceUtil.getDrawable(R.drawable.share_knowledge_course_item_bg_selector));

            // Always empty, so only position 0 can end up with a url corner.
            String tag = "";
            bindCornerTag(position, itemView.getCornerImageView(), tag, album);
            itemView.setPadding(0, 0, 0, 0);

            // Focus listener and image load come after bindCornerTag, because the load reads the
            // tag it just set.
            bindFocusAnimation(item, itemView);
            loadCornerImage(itemView.getCornerImageView());
        }
        else {
            LogUtils.e("LayerAdapter", "onBindViewHolder, invalid data! ");
        }
    }

    @Override
    public LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is created with no parent and no layout params of its own.
        KnowledgeCourseItemView courseItemView = new KnowledgeCourseItemView(context);
        return new LayerViewHolder(courseItemView);
    }

    public void release() {
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setShowCorner(boolean showCorner) {
        this.showCorner = showCorner;
    }

    /** Turns the focus zoom of the items on or off (on at first). */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * The flag is recomputed before notifyDataSetChanged so rebinding sees it; data must be
     * non-null.
     */
    public void setData(List<KnowledgeItem> data) {
        items.clear();
        items.addAll(data);
        updateFeatureFilmFlag();
        notifyDataSetChanged();
    }
}
