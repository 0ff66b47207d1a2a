/*
 * An album tile for the recommended-videos list. It binds an EpgItemData to a title, score,
 * description and corner, and shows a poster bitmap. setData stores the item and, when the item
 * has an image URL, tags the view with that URL under RecommendVideosAdapter's key. The bitmap is
 * later handed to setAlbumDisplayData, which discards it if its URL no longer matches the bound
 * item. A second adapter tag records whether the placeholder image is showing.
 */
package com.norlelor.video.app.opr.live.player.menu.item;

import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.video.app.opr.common.OprLogUtils;
import com.norlelor.video.app.opr.live.player.menu.adapter.RecommendVideosAdapter;
import com.norlelor.video.app.opr.live.player.menu.data.EpgItemData;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class RecommendVideosItemView extends AlbumView {

    private TextTile customTitleView;
    private boolean customStyle = false;
    private EpgItemData videoData;
    private ImageTile playBtnImage;

    public RecommendVideosItemView(Context context) {
        super(context.getApplicationContext(), ViewConstant.AlbumViewType.PLAYER_HORIZONAL);
    }

    private String getImageUrl() {
        if (videoData == null) {
            return null;
        }
        // Uses the same image index as setAlbumDisplayData, so the URL tagged in setData and the
        // URL checked when the bitmap arrives always agree.
        return videoData.getImageUrl(2);
    }

    private void releaseBitmap(final Bitmap bitmap) {
        ImageUtils.releaseBitmapReference(bitmap);
    }

    private void bindExtraInfo() {
        if (videoData == null) {
            return;
        }
        // Runs either straight from setData when the item has no image URL, or once a matching
        // bitmap is delivered.
        setFilmScore(videoData.getText(9));
        setDescLine1Right(videoData.getText(11));
        setCorner(videoData);
    }

    private void bindTitle() {
        if (videoData == null) {
            return;
        }

        // The custom style goes through setCustomTitle, which also applies a fixed font colour and
        // sets the content description.
        if(customStyle)
            setCustomTitle(videoData.getText(3));
        else
            setTitle(videoData.getText(3));

        OprLogUtils.debug("Live/RecommendVideosItemView","title=",getTitleView().getText());
    }

    @Override
    public ViewOutlineProvider getOutlineProvider() {
        return super.getOutlineProvider();
    }

    protected ImageTile getPlayBtnCuteImage() {
        if (playBtnImage == null) {
            playBtnImage = getImageTile("ID_PLAY_BTN");
        }

        return playBtnImage;
    }

    public void setAlbumDisplayData(String requestUrl, Bitmap bitmap) {
        if (videoData == null) {
            OprLogUtils.debug("Live/RecommendVideosItemView","setAlbumDisplayData: data is null");
            // A bitmap that arrives before any item is bound is released rather than shown.
            releaseBitmap(bitmap);
            return;
        }

        final String rightUrl = videoData.getImageUrl(2);
        // A null requestUrl skips this check. A differing URL means the tile was rebound after the
        // load began. Example: the tile is bound to A, a load starts for A's URL, then the tile is
        // rebound to B; rightUrl is now B's, the URLs differ, and A's bitmap is released.
        if (requestUrl != null && !requestUrl.equals(rightUrl)) {
            OprLogUtils.warn("Live/RecommendVideosItemView","setAlbumDisplayData: --return---current.url=", requestUrl,
                    "---right.url=", rightUrl);
            releaseBitmap(bitmap);
            return;
        }

        bindExtraInfo();

        if (bitmap != null) {
            OprLogUtils.debug("Live/RecommendVideosItemView","setImageBitmap：rightUrl= ", rightUrl);
            setImageBitmap(bitmap);
            // Clears the placeholder mark set by showDefaultBitmap, now that a real image is
            // shown.
            setTag(RecommendVideosAdapter.defaultTagKey, false);
        } else {
            OprLogUtils.warn("Live/RecommendVideosItemView","netBitmap is null");
        }
    }

    public void setCustomStyle(boolean value) {
        customStyle = value;
    }

    public void setCustomTitle(String title) {
        // Reuses the standard title view and only restyles it.
        customTitleView = getTitleView();
        if (customTitleView != null) {
            customTitleView.setText(title);
            customTitleView.setFontColor(ResourceUtil.getColor(R.color.a_oprlive_color_3C3C3C));
        }

        setContentDescription(title);
    }

    public void setData(EpgItemData itemData) {
        if (itemData == null) {
            return;
        }

        videoData = itemData;
        final String url = getImageUrl();

        releaseData();
        bindTitle();

        // With no image URL, no bitmap delivery will trigger bindExtraInfo, so extra info is bound
        // here instead.
        if (TextUtils.isEmpty(url)) {
            bindExtraInfo();
        } else {
            setTag(RecommendVideosAdapter.imageUrlTagKey, url);
        }
    }

    public void setItemParams(int width, int height) {
        // The view must already have layout params, or this throws. The existing params object is
        // changed in place.
        final ViewGroup.LayoutParams itemParams = getLayoutParams();
        itemParams.width = width;
        itemParams.height = height;
    }

    public void setPlayBtnDrawable(Drawable drawable) {
        // Called only to fill playBtnImage lazily before it is used.
        getPlayBtnCuteImage();
        playBtnImage.setImage(drawable);
    }

    public void showDefaultBitmap() {
        // Marks the tile as showing the placeholder; setAlbumDisplayData sets the mark back to
        // false when a real bitmap is applied.
        setTag(RecommendVideosAdapter.defaultTagKey, true);
        setImageDrawable(ImageCacheUtil.getDefaultDrawable());
    }
}
