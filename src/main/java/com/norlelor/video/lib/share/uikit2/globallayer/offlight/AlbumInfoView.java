/*
 * Fills and positions a vertical panel of album details: a title, an info line, an actors line and
 * a description, all inflated once from a layout resource. show() is the only entry point. It
 * copies the target bounds, then updateUi sizes the panel through its FrameLayout parameters,
 * applies the serif typeface to the title and builds the texts, choosing the text builders by the
 * album's video kind. Empty fields collapse their views, the whole panel collapses when both
 * actors and description are empty, and any exception during the update hides it. After the
 * description is set, a posted task caps its line count to what its measured height can hold.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.offlight;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.DataHelper;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightTextProvider;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class AlbumInfoView extends LinearLayout {
    public static final String TAG = "AlbumInfoView";
    /**
     * Last typeface given to the title, kept so the same typeface is not set again on every show.
     */
    private Typeface appliedTypeface;
    private TextView albumInfoView;
    private TextView actorsView;
    private TextView titleView;
    private TextView descView;

    /**
     * Album passed to the latest show(); updateAlbumInfo reads it, and show() only stores a
     * non-null value.
     */
    private AlbumDetailInfo detailInfo;
    /**
     * Owned copy of the last bounds; show() copies into it so the caller's Rect can be reused.
     */
    private Rect bounds = new Rect();

    public AlbumInfoView(Context context) {
        super(context);
        initViews();
    }

    public AlbumInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.share_offlight_album_info_view, this);

        titleView = (TextView) findViewById(R.id.txtTitle);
        albumInfoView = (TextView) findViewById(R.id.txtAlbumInfo);
        actorsView = (TextView) findViewById(R.id.txtActors);
        descView = (TextView) findViewById(R.id.txtDes);
    }

    /**
     * Sets the serif typeface on the title only, and skips when the font manager's serif is its
     * default typeface, leaving the layout's own typeface in place.
     */
    private void applySerifTypeface() {
        Typeface serif = FontManager.getInstance().getSerifTypeface();
        if (serif == FontManager.getInstance().getDefaultTypeface()) {
            return;
        }

        // apply typeface
        if (appliedTypeface != serif) {
            appliedTypeface = serif;
            titleView.setTypeface(serif);
        }
    }

    /**
     * Reads the description's laid-out height, so it must run after layout; a zero height gives
     * zero max lines.
     */
    private void updateMaxLines() {
        final Paint paint = descView.getPaint();
        final float lineSpacingExtra = getLineSpacingExtra();
        final float lineHeight = (paint.descent() - paint.ascent()) + lineSpacingExtra;
        // Rows take n * lineHeight - lineSpacingExtra pixels because the extra spacing sits only
        // between rows, so one extra is added to the height before dividing. For example, a text
        // height of 30, an extra of 6 and a view height of 150 give (150 + 6) / 36 = 4.33,
        // truncated to 4 lines.
        final int maxLines = (int) ((descView.getHeight() + lineSpacingExtra) / lineHeight);

        descView.setMaxLines(maxLines);
    }

    /**
     * Prepends the prefix only when both strings are non-empty; an empty text hides the view
     * rather than showing a bare prefix.
     */
    private void setTextOrHide(TextView view, String prefix, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            if (!TextUtils.isEmpty(prefix)) {
                text = prefix + text;
            }

            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }

    private void setDescText(String title, String content) {
        final TextView view = this.descView;
        if (TextUtils.isEmpty(content)) {
            view.setVisibility(GONE);
            return;
        }

        if (!TextUtils.isEmpty(title)) {
            content = title + content;
        }

        view.setText(content);
        view.setVisibility(VISIBLE);
        // Posted so the line cap uses the height from the layout that follows the new text, not
        // the height the view has now, which can be zero before the first layout.
        this.post(new Runnable() {
            @Override
            public void run() {
                updateMaxLines();
            }
        });
    }

    /**
     * Requires detailInfo to be set; a detail without an album leaves the previous texts and
     * visibility unchanged.
     */
    private void updateAlbumInfo() {
        final Context context = getContext();
        final AlbumDetailInfo detailInfo = this.detailInfo;
        final Album album = detailInfo.getAlbum();
        if (album == null) {
            return;
        }

        setAlbumName(album);
        String info, actors, desc;
        final DataHelper.VideoKind videoKind = DataHelper.getVideoKind(album);
        // Episode kinds use the episode builders, and the special variant when hasBusinessType3
        // holds.
        if (videoKind == DataHelper.VideoKind.ALBUM_EPISODE
                || videoKind == DataHelper.VideoKind.VIDEO_EPISODE) {
            if (DataHelper.hasBusinessType3(album)) {
                info = OffLightTextProvider.buildSpecialEpisodeInfo(detailInfo, context).toString();
            } else {
                info = OffLightTextProvider.buildEpisodeInfo(detailInfo, context).toString();
            }

            actors = OffLightTextProvider.getActors(detailInfo);
            desc = OffLightTextProvider.getDescription(detailInfo);
        } else if (videoKind == DataHelper.VideoKind.ALBUM_SOURCE
                || videoKind == DataHelper.VideoKind.VIDEO_SOURCE) {
            // Source kinds: only the hasBusinessType3 case reads actors from the detail info,
            // while the other reads them from the album itself.
            if (DataHelper.hasBusinessType3(album)) {
                info = OffLightTextProvider.buildSpecialSourceInfo(detailInfo, context).toString();
                actors = OffLightTextProvider.getActors(detailInfo);
            } else {
                info = OffLightTextProvider.buildSourceInfo(detailInfo, context).toString();
                actors = OffLightTextProvider.getAlbumActors(album);
            }

            desc = OffLightTextProvider.getDescription(detailInfo);
        } else {
            // Any other kind uses the default info text.
            info = OffLightTextProvider.buildDefaultInfo(detailInfo, context).toString();
            actors = OffLightTextProvider.getActors(detailInfo);
            desc = OffLightTextProvider.getDescription(detailInfo);
        }

        // The panel is shown only when there are actors or a description; an info line alone is
        // not enough, and the hidden views keep their earlier texts.
        if (TextUtils.isEmpty(actors) && TextUtils.isEmpty(desc)) {
            setVisibility(GONE);
            return;
        }

        setTextOrHide(albumInfoView, null, info);
        setTextOrHide(actorsView, ResourceUtil.getStr(R.string.offlight_actor), actors);
        // The fallback comes after the emptiness check, so while the panel is visible the
        // description view always has text.
        if (TextUtils.isEmpty(desc)) {
            desc = "暂无相关信息。";
        }

        setDescText(ResourceUtil.getStr(R.string.offlight_album_info_desc), desc);
        setVisibility(VISIBLE);
    }

    /**
     * TextView.getLineSpacingExtra exists from API 16; older versions, and any failure, fall back
     * to the 6dp dimension resource.
     */
    private float getLineSpacingExtra() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return descView.getLineSpacingExtra();
            }

            return getResources().getDimension(R.dimen.dimen_6dp);
        } catch (Exception e) {
            Log.e(TAG, "getLineSpacingExtra: ", e);
        }

        return getResources().getDimension(R.dimen.dimen_6dp);
    }

    /**
     * Assumes the panel sits in a FrameLayout. With no layout params yet (not attached), the
     * bounds are not applied; otherwise width, height and the left and top margins reproduce the
     * bounds inside the parent.
     */
    private void applyLayoutRect() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp == null || bounds == null) {
            return;
        }

        lp.width = bounds.width();
        lp.height = bounds.height();
        lp.leftMargin = bounds.left;
        lp.topMargin = bounds.top;
        setLayoutParams(lp);
    }

    /**
     * Layout first, then typeface, then texts; an exception from any step reaches the catch in
     * show().
     */
    private void updateUi() {
        applyLayoutRect();
        applySerifTypeface();
        updateAlbumInfo();
    }

    /**
     * Uses the sub name and falls back to the sub TV name when it is null or empty; the fallback
     * may itself be null.
     */
    private void setAlbumName(final Album album) {
        String name = album.getAlbumSubName();
        final String name2 = album.getAlbumSubTvName();
        if (name == null || name.equals("")) {
            name = name2;
        }

        titleView.setText(name);
    }

    public void hide() {
        if (getVisibility() == GONE) {
            return;
        }

        setVisibility(GONE);
    }

    public void show(AlbumDetailInfo target, Rect bounds) {
        // A null target, or a null or empty rectangle, hides the panel instead of updating it.
        if (target == null || bounds == null || bounds.isEmpty()) {
            hide();
        } else {
            this.detailInfo = target;
            this.bounds.set(bounds);
            try {
                updateUi();
            } catch (Exception e) {
                Log.e("offLight", TAG + "|show: updateUi exception", e);
                // Hiding on failure keeps a half-updated panel off screen.
                setVisibility(GONE);
            }
        }
    }
}
