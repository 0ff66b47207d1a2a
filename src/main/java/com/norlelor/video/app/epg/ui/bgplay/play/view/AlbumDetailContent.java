/*
 * Builds and fills the album text block shown over the background player: a large title, a second
 * title, a title image and a one-line description. The four views go into a FrameLayout, each
 * anchored bottom-start, so a larger bottom margin places a view higher on screen. initViews must
 * run first, because every other method dereferences those views. bindData then picks between the
 * text title and the title image, starts the image load through LoadImageWorker and moves the
 * title pair down when no distinct second title exists. clear hides every view and resets the
 * loader.
 */
package com.norlelor.video.app.epg.ui.bgplay.play.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.app.epg.ui.bgplay.data.BgPlayItemData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import io.reactivex.annotations.NonNull;

public class AlbumDetailContent {
    private final String logTag = LogRecordUtils.buildLogTag(this, "BgAlbumDetailContent");
    /**
     * Gets this object and titleImageView on every image-backed bind, and is reset by clear so a
     * pending load can be dropped.
     */
    private final LoadImageWorker imageLoader = new LoadImageWorker();

    private TextView titleView;
    private TextView secondTitleView;
    private ImageView titleImageView;
    private TextView descriptionView;

    /**
     * Only a VISIBLE image is moved, and layout params are set again only when the margin really
     * changes, which avoids a needless relayout.
     */
    private void setTitleImageBottomMargin(int bottomMargin) {
        if (titleImageView.getVisibility() != View.VISIBLE)
            return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleImageView.getLayoutParams();
        if (bottomMargin != params.bottomMargin) {
            params.bottomMargin = bottomMargin;
            titleImageView.setLayoutParams(params);
        }
    }

    /**
     * Unlike the image, an INVISIBLE title is still moved; only GONE skips it. The hidden title
     * keeps the same slot that showTitleOnly may later reveal.
     */
    private void setTitleBottomMargin(int bottomMargin) {
        if (titleView.getVisibility() == View.GONE)
            return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        if (bottomMargin != params.bottomMargin) {
            params.bottomMargin = bottomMargin;
            titleView.setLayoutParams(params);
        }
    }

    /**
     * The description sits lowest in the stack: bottom margins are 348 here, 405 for the second
     * title, 454 for the title and 466 for the image, all scaled through getPx.
     */
    private AlbumDetailContent addDescriptionView(FrameLayout parentView) {
        TextView view = new TextView(parentView.getContext());
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(ResourceUtil.getColor(R.color.uk_seting_title_ft_cor));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(30));
        view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        view.setFocusable(false);
        // Like the title, this width is scaled through getPx.
        view.setMaxWidth(ResourceUtil.getPx(725));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.leftMargin = ResourceUtil.getPx(84);
        // The description's margin is fixed here and never changed by refreshViews.
        params.bottomMargin = ResourceUtil.getPx(348);
        parentView.addView(view, params);
        descriptionView = view;
        return this;
    }

    /**
     * Same text styling as the description but in white, placed one row higher at a bottom margin
     * of 405.
     */
    private AlbumDetailContent addSecondTitleView(FrameLayout parentView) {
        TextView view = new TextView(parentView.getContext());
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(ResourceUtil.getColor(R.color.white));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(30));
        view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        view.setFocusable(false);
        view.setMaxWidth(ResourceUtil.getPx(725));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.leftMargin = ResourceUtil.getPx(84);
        params.bottomMargin = ResourceUtil.getPx(405);
        parentView.addView(view, params);
        secondTitleView = view;
        return this;
    }

    /**
     * CENTER_INSIDE keeps the whole title image within the view without upscaling it.
     */
    private AlbumDetailContent addTitleImageView(FrameLayout parentView) {
        ImageView view = new ImageView(parentView.getContext());
        view.setFocusable(false);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setMaxWidth(ResourceUtil.getPx(400));
        view.setMaxHeight(ResourceUtil.getPx(300));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.leftMargin = ResourceUtil.getPx(84);
        // 466 matches the margin refreshViews restores when a second title is shown.
        params.bottomMargin = ResourceUtil.getPx(466);
        parentView.addView(view, params);
        titleImageView = view;
        return this;
    }

    /**
     * The main title uses the serif typeface at 60px with a half-transparent black shadow. Its
     * start margin of 454 equals the value refreshViews uses for the two-title layout.
     */
    private AlbumDetailContent addTitleView(FrameLayout parentView) {
        TextView view = new TextView(parentView.getContext());
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTypeface(FontManager.getInstance().getSerifTypeface());
        view.setTextColor(ResourceUtil.getColor(R.color.white));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(60));
        view.setShadowLayer(6, 0, 2, Color.parseColor("#80000000"));
        view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        view.setFocusable(false);
        view.setMaxWidth(ResourceUtil.getPx(725));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.leftMargin = ResourceUtil.getPx(84);
        params.bottomMargin = ResourceUtil.getPx(454);
        parentView.addView(view, params);
        titleView = view;
        return this;
    }

    private void refreshDescription(SpannableStringBuilder description) {
        // A null description leaves the previous text and visibility as they were.
        if (description == null) {
            LogUtils.e(logTag, "refreshDes: builder is null");
            return;
        }
        descriptionView.setText(description);
        descriptionView.setVisibility(View.VISIBLE);
    }

    /**
     * Either the text title or the title image is shown, never both.
     */
    private void refreshViews(String titleImageUrl, String title, String secondTitle) {
        // With no image URL the image is GONE, and the title is VISIBLE with its text or INVISIBLE
        // and empty.
        if (TextUtils.isEmpty(titleImageUrl)) {
            titleImageView.setVisibility(View.GONE);
            if (titleView != null) {
                if (TextUtils.isEmpty(title)) {
                    titleView.setText("");
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With an image, the title text is still set but kept INVISIBLE, so showTitleOnly can
            // switch back to it.
            titleView.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(title)) {
                titleView.setText("");
            } else {
                titleView.setText(title);
            }
            titleImageView.setVisibility(View.VISIBLE);
            LogUtils.d(logTag, "refreshViews: download titleImageUrl, url=", titleImageUrl);
            // Clearing the bitmap first stops the previous album's image from showing while the
            // new one loads.
            titleImageView.setImageBitmap(null);
            imageLoader.loadImage(AlbumDetailContent.this, titleImageView, titleImageUrl);
        }

        // Example: title "A" with secondTitle "A" or "" hides the second title and lowers the
        // title to 401 and the image to 413. Any other secondTitle restores 454 and 466.
        if (TextUtils.equals(title, secondTitle) || TextUtils.isEmpty(secondTitle)) {
            LogUtils.i(logTag, "title=", title, ", secondTitle", secondTitle);
            secondTitleView.setVisibility(View.INVISIBLE);
            //调整margin
            setTitleBottomMargin(ResourceUtil.getPx(401));
            setTitleImageBottomMargin(ResourceUtil.getPx(413));
        } else {
            secondTitleView.setText(secondTitle);
            secondTitleView.setVisibility(View.VISIBLE);
            //调整margin
            setTitleBottomMargin(ResourceUtil.getPx(454));
            setTitleImageBottomMargin(ResourceUtil.getPx(466));
        }
    }

    public void clear() {
        if (imageLoader != null)
            imageLoader.reset();
        if (titleView != null)
            titleView.setVisibility(View.GONE);
        if (titleImageView != null)
            titleImageView.setVisibility(View.GONE);
        if (secondTitleView != null)
            secondTitleView.setVisibility(View.GONE);
        if (descriptionView != null)
            descriptionView.setVisibility(View.GONE);
    }

    /**
     * The add order sets the drawing order, so the description, added last, draws on top. A null
     * parent leaves every view field null.
     */
    public AlbumDetailContent initViews(@NonNull FrameLayout parentView) {
        if (parentView == null) {
            LogUtils.e(logTag, "initViews: parentView is null");
            return this;
        }
        addTitleView(parentView);
        addSecondTitleView(parentView);
        addTitleImageView(parentView);
        addDescriptionView(parentView);
        return this;
    }

    /**
     * Reveals the text already stored by refreshViews, even when the image branch had hidden it.
     */
    public void showTitleOnly() {
        titleImageView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
    }

    public void updateTitleImage(Bitmap bitmap) {
        // A bitmap that arrives after the image was hidden, by clear or by a text-only bind, is
        // ignored.
        if (bitmap == null || titleImageView.getVisibility() != View.VISIBLE)
            return;

        titleImageView.setImageBitmap(bitmap);
    }

    public void bindData(@NonNull BgPlayItemData albumData) {
        refreshViews(albumData.titleImageUrl, albumData.title, albumData.getSecondTitle());
        // The description is built with the description view's context, so initViews must have
        // succeeded.
        refreshDescription(albumData.getDescription(descriptionView.getContext()));
    }
}
