/*
 * Binds Category rows into a BlocksView, each showing either a cover image or a text title over a
 * gradient background. A playing icon marks the category the AlbumSelectionTracker holds as
 * selected. The adapter also resolves a page background: after setAwaitingCover(true), the first
 * bind or image callback for the row at the tracker's category index sets currentBackground,
 * clears the flag and fires the SimpleCallback. That background comes from the category's image,
 * the fallback or the default gradient. The listener also fires at the end of every bind, so both
 * it and the tracker must be set before any row is bound.
 */
package com.norlelor.video.app.compound.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.video.app.compound.callback.SimpleCallback;
import com.norlelor.video.app.compound.data.RandomColorPicker;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.widget.AlbumSelectionTracker;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BlocksView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<Category> categories = new ArrayList<>();
    private Context context;
    private SimpleCallback listener;
    private int selectedPosition = 0;
    /**
     * Gradient shown behind unfocused text rows when no override is set; resetDefaultBackground
     * rebuilds it with new random colors.
     */
    private Drawable defaultBackground;
    /**
     * Page background for the awaited category; stays null until setCurrentBackground or a
     * matching image load assigns it.
     */
    private Drawable currentBackground;
    /**
     * A separate drawable with the same colors as defaultBackground, kept as the last resort in
     * setCurrentBackground so it is not the instance attached to row views.
     */
    private Drawable defaultFirstBackground;
    private RandomColorPicker gradientColors = new RandomColorPicker();
    /**
     * When set, getBackground returns it instead of the default gradient.
     */
    private Drawable overrideBackground;
    private AlbumSelectionTracker selectionHolder;
    /**
     * Set by the caller and cleared by the first resolution for the tracker's row, so later loads
     * cannot overwrite currentBackground.
     */
    private boolean awaitingCover;
    private Drawable fallbackBackground;

    public CategoryAdapter(Context context) {
        this.context = context;
        defaultBackground = createGradientBackground();
    }

    /**
     * Takes the first two colors from the picker, so the array needs at least two strings that
     * Color.parseColor accepts, since it throws on anything else. It builds two top-right to
     * bottom-left gradients from them and, as a side effect, replaces defaultFirstBackground.
     */
    private Drawable createGradientBackground() {
        String[] colors = gradientColors.getRandomColors();
        int color0 = Color.parseColor(colors[0]);
        int color1 = Color.parseColor(colors[1]);
        GradientDrawable backgroundDrawable =
                new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{color0, color1});
        defaultFirstBackground = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{color0, color1});
        return backgroundDrawable;
    }

    private Drawable getBackground() {
        return overrideBackground == null ? defaultBackground : overrideBackground;
    }

    public void setOverrideBackground(Drawable background) {
        overrideBackground = background;
    }

    /**
     * Loads the category's background image for this holder. Each exit resolves the pending cover
     * only when awaitingCover is set and the holder's layout position, read at that moment, equals
     * the tracker's category index, so a holder since recycled to another row no longer matches.
     */
    private void loadBackground(final CategoryViewHolder categoryViewHolder, String backgroundUrl) {
        if (StringUtils.isEmpty(backgroundUrl)) {
            // An empty URL resolves at once with null, which setCurrentBackground turns into the
            // fallback or the default gradient.
            if (awaitingCover && categoryViewHolder.getLayoutPosition() == selectionHolder.getCategoryIndex()) {
                setCurrentBackground(null);
                awaitingCover = false;
                listener.onEvent();
            }
            return;
        }

        ImageRequest imageRequest = new ImageRequest(backgroundUrl);
        Activity activity = null;
        // An Activity is passed to the loader only when the context is one; otherwise null is
        // passed.
        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
        }
        ImageProviderApi.getImageProvider().loadImage(imageRequest, activity,
                new IImageCallbackV2() {
                    @Override
                    public void onFailure(ImageRequest imageRequest, Exception e) {
                        e.printStackTrace();
                        if (awaitingCover
                                && categoryViewHolder.getLayoutPosition() == selectionHolder.getCategoryIndex()) {
                            setCurrentBackground(null);
                            awaitingCover = false;
                            listener.onEvent();
                        }

                    }

                    @Override
                    public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                        // With a null bitmap it returns leaving the holder and the pending state
                        // unchanged, so an awaited cover stays awaited.
                        if (bitmap == null) {
                            ImageUtils.releaseBitmapReference(bitmap);
                            return;
                        }
                        // Stored on the holder after every successful load, even when no cover is
                        // awaited.
                        categoryViewHolder.background = new BitmapDrawable(bitmap);
                        if (awaitingCover
                                && categoryViewHolder.getLayoutPosition() == selectionHolder.getCategoryIndex()) {
                            // Assigned directly, so the fallback precedence in
                            // setCurrentBackground does not apply to a loaded image.
                            currentBackground = categoryViewHolder.background;
                            awaitingCover = false;
                            listener.onEvent();
                        }
                    }
                });
    }

    /**
     * The request is bound to the view, which then manages its own load.
     */
    private void loadCover(GalaImageView photoImageView, String coverUrl) {
        ImageRequest imageRequest = new ImageRequest(coverUrl, photoImageView);
        photoImageView.setImageRequest(imageRequest);
    }

    private void setBackgroundCompat(View view, Drawable background) {
        // setBackground exists only from API 16; earlier versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
    }

    public void setItemBackground(View targetView, Drawable background) {
        setBackgroundCompat(targetView, background);
    }

    public void setItemListener(SimpleCallback listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectionHolder(AlbumSelectionTracker selectionHolder) {
        this.selectionHolder = selectionHolder;
    }

    /**
     * Precedence is the given drawable, then the fallback, then defaultFirstBackground. For
     * example, setCurrentBackground(null) with no fallback yields the gradient built at
     * construction or at the last reset.
     */
    public void setCurrentBackground(Drawable background) {
        if (background != null) {
            currentBackground = background;
        } else if (fallbackBackground != null) {
            currentBackground = fallbackBackground;
        } else {
            currentBackground = defaultFirstBackground;
        }
    }

    public void setFallbackBackground(Drawable fallbackBackground) {
        this.fallbackBackground = fallbackBackground;
    }

    @Override
    public int getCount() {
        return getSize();
    }

    public List<Category> getCategories() {
        return categories;
    }

    public int getSize() {
        return categories.size();
    }

    public Drawable getDefaultBackground() {
        return defaultBackground;
    }

    /**
     * Resolves a color resource as a drawable; the binding code here does not use it.
     */
    public Drawable getItemBackground() {
        return ResourceUtil.getDrawable(R.color.a_compound_left_first_label_item_background_color);
    }

    /**
     * Returns null when the list is empty; selectedPosition is not range-checked.
     */
    public Category getSelectedCategory() {
        if (!ListUtils.isEmpty(categories)) {
            return categories.get(selectedPosition);
        }
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public AlbumSelectionTracker getSelectionHolder() {
        return selectionHolder;
    }

    public Drawable getCurrentBackground() {
        return currentBackground;
    }

    public Drawable getFallbackBackground() {
        return fallbackBackground;
    }

    /**
     * Null or empty input is ignored; otherwise the list is replaced and every row is rebound.
     */
    public void setData(List<Category> newData) {
        if (ListUtils.isEmpty(newData)) {
            return;
        }
        categories.clear();
        categories.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, int position) {
        if (!ListUtils.isLegal(categories, position)) {
            return;
        }
        Category category = categories.get(position);
        // Chooses between the image layout and the text layout, and with them which of the two
        // playing icons the row uses.
        boolean useCover = category.useCover;

        // Started before the listener call below, so an empty URL can resolve the awaited cover
        // and fire the listener during this same bind.
        loadBackground(viewHolder, category.kvPairs.compound_background);
        Drawable backgroundDrawable = getBackground();
        viewHolder.itemView.setSelected(position == selectedPosition ? true : false);
        ImageView iconView;
        if (useCover) {
            iconView = viewHolder.imagePlayingIcon;
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            viewHolder.textLayout.setVisibility(View.GONE);
        } else {
            iconView = viewHolder.playingIcon;
            viewHolder.imageLayout.setVisibility(View.GONE);
            viewHolder.textLayout.setVisibility(View.VISIBLE);
        }
        // Reference comparison with the tracker's category; it drives icon visibility and the
        // animation below.
        boolean isSelected = categories.get(position) == selectionHolder.getSelectedCategory();
        iconView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // resTitle wins when it is non-empty.
        String title =
                !TextUtils.isEmpty(category.kvPairs.resTitle) ? category.kvPairs.resTitle : category.title;

        // Only one of cover and title is bound; the other layout was hidden above.
        if (useCover) {
            loadCover(viewHolder.coverImage, category.kvPairs.cover);
        } else {
            viewHolder.titleText.setText(title);
        }

        // Three states are checked in order: focused, then the row at selectedPosition, then any
        // other row. Focus wins, so a focused selected row gets focus styling.
        if (viewHolder.itemView.isFocused()) {

            if (!useCover) {
                // The text layout's background is cleared so the green item background shows
                // through.
                setItemBackground(viewHolder.textLayout, null);
                viewHolder.titleText.setTextColor(ResourceUtil
                        .getColor(R.color.a_compound_text_unfocus));
                viewHolder.itemView.setBackgroundResource(R.drawable.share_shape_rectangle_solid_gala_green);
            } else {
                viewHolder.itemView.setBackgroundColor(ResourceUtil.getColor(R.color.a_compound_left_first_focus));
            }
            if (FunctionModeTool.get().isSupportGif()) {
                iconView.setImageResource(R.drawable.a_compound_episode_playing_normal);
            } else {
                iconView.setImageResource(R.drawable.share_detail_gif_playing_6);
            }
        } else if (selectedPosition == position) {
            // Selected but unfocused: transparent item, gradient behind the text and the select
            // text color; the icon uses the selected style only if this is also the tracker's
            // category.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            if (!useCover) {
                setItemBackground(viewHolder.textLayout, backgroundDrawable);
                viewHolder.titleText.setTextColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
            }
            if (isSelected) {

                if (FunctionModeTool.get().isSupportGif()) {
                    iconView.setImageResource(R.drawable.a_compound_episode_playing_selected);
                } else {
                    iconView.setImageResource(R.drawable.share_detail_gif_playing_selected_6);
                }
            } else {
                if (FunctionModeTool.get().isSupportGif()) {
                    iconView.setImageResource(R.drawable.a_compound_episode_playing_normal);
                } else {
                    iconView.setImageResource(R.drawable.share_detail_gif_playing_6);
                }
            }
        } else {
            // Any other row: gradient behind the text, unfocus color and the normal icon, which
            // stays hidden unless isSelected.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            if (!useCover) {
                setItemBackground(viewHolder.textLayout, backgroundDrawable);
                viewHolder.titleText.setTextColor(ResourceUtil.getColor(R.color.a_compound_text_unfocus));
            }
            if (FunctionModeTool.get().isSupportGif()) {
                iconView.setImageResource(R.drawable.a_compound_episode_playing_normal);
            } else {
                iconView.setImageResource(R.drawable.share_detail_gif_playing_6);
            }
        }
        // Fires on every bind, possibly after the awaited resolution above has already fired it
        // during the same bind.
        listener.onEvent();
        // Animated icons run only on the tracker's category; stopping the others keeps recycled
        // views from animating.
        if (iconView.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) iconView.getDrawable();
            if (isSelected) {
                drawable.start();
            } else if (drawable.isRunning()) {
                drawable.stop();
            }
        }
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.a_compound_list_item_first, viewGroup, false);
        return view != null ? new CategoryViewHolder(view) : null;
    }

    public void updateData(List<Category> newData) {
        setData(newData);
    }

    /**
     * Picks new random colors for both default drawables; rows already bound keep the old drawable
     * until rebound, and an override still takes priority.
     */
    public void resetDefaultBackground() {
        defaultBackground = createGradientBackground();
    }

    /**
     * Arms the one-shot background resolution done in loadBackground.
     */
    public void setAwaitingCover(boolean awaitingCover) {
        this.awaitingCover = awaitingCover;
    }

    public static class CategoryViewHolder
            extends BlocksView.ViewHolder {
        public FrameLayout imageLayout;
        public LinearLayout textLayout;
        public GalaImageView coverImage;
        public TextView titleText;
        public ImageView playingIcon;
        public ImageView imagePlayingIcon;
        /**
         * Last image loaded for this holder; it is not cleared when the holder is rebound.
         */
        public Drawable background;

        CategoryViewHolder(View view) {
            super(view);
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            textLayout = (LinearLayout) view.findViewById(R.id.a_compound_text_layout);
            imageLayout = (FrameLayout) view.findViewById(R.id.a_compound_image_layout);
            titleText = (TextView) view.findViewById(R.id.a_compound_list_item_first_text);
            // Serif typeface is applied once, when the holder is created.
            titleText.setTypeface(FontManager.getInstance().getSerifTypeface());
            coverImage = (GalaImageView) view.findViewById(R.id.a_compound_cover);
            playingIcon = (ImageView) view.findViewById(R.id.a_compound_playing_icon);
            imagePlayingIcon = (ImageView) view.findViewById(R.id.a_compound_image_playing_icon);
        }
    }
}
