/*
 * Draws the corner decorations of one home-page item tile from an ItemData: a right-top corner
 * image, a playing indicator, and either a score or a right-bottom description text. The caller
 * sets the data with setData and then calls bindCorner or bindCornerWithPrevue. Each bind first
 * clears the tiles it already holds, then refills them from the data's flags. Tiles are fetched
 * lazily from the ComplexItemCloudView and cached in fields. The right-top image may arrive later
 * from an asynchronous load, which is dropped if the data has changed in the meantime.
 */
package com.norlelor.video.app.epg.home.component.item.corner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.video.app.epg.home.component.item.widget.ComplexItemCloudView;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.cormrk.CormrkHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.home.data.ItemData;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ComplexItemCornerBinder {
    protected ComplexItemCloudView cloudView;
    /**
     * These tile fields start null and are filled by the get...View methods on first use.
     */
    protected ImageTile cornerImage;
    protected ImageTile cornerRtImage;
    protected ItemData data;
    protected TextTile scoreText;
	protected TextTile rbDescText;
    private ImageTile playingGif;
    /**
     * Read once when the binder is built. It is true when GIF animation is turned off by the
     * control setting or is unsupported, and then updatePlayingGif falls back to the static
     * drawable.
     */
    private boolean disableGif = Project.getInstance().getControl().disableGifAnimForDetailPage() || !FunctionModeTool.get().isSupportGif();
    private boolean supportSmallWindow = Project.getInstance().getBuild().isSupportSmallWindowPlay();

    /**
     * Empty hooks, each called right after its tile receives content; a subclass in this package
     * can override them to react.
     */
    void onRbDescShown() {
    }

    void onCornerImageShown() {
    }

    void onScoreShown() {
    }

    void onPlayingGifShown() {
    }
    public ComplexItemCornerBinder(ComplexItemCloudView complexItemCloudView) {
        cloudView = complexItemCloudView;
    }

    private void loadRtCorner(String rtCornerUrl) {
        final ImageRequest imageRequest = new ImageRequest(rtCornerUrl);
        // Captures the item bound when the request is made. The callback compares it by reference
        // with the current data, so a late bitmap for a previous item is not drawn after setData
        // has rebound the view.
        final ItemData boundData = data;
        // Loads asynchronously with no Activity passed. A failure is only logged, and the tile
        // stays as clearTiles left it.
        ImageProviderApi.getImageProvider().loadImage(imageRequest, (Activity) null, new IImageCallbackV2() {
            @Override
            public void onFailure(ImageRequest imageRequest, Exception exception) {
                LogUtils.e("ItemCorner", "ComplexItemCloudView RTCorner load failed : ", exception);
            }

            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap result) {
                if (result == null || boundData != data) {
                    return;
                }
                // Fetches the tile here in case no earlier call obtained it; it stays null while
                // cloudView is null.
                getCornerRtView();
                if (cornerRtImage != null) {
                    cornerRtImage.setImage(result);
                }
            }
        });
    }

    /**
     * Empties only tiles that were already fetched. This keeps the previous item's corners off a
     * rebound view without creating tiles that were never used.
     */
    private void clearTiles() {
        if (cornerImage != null) {
            cornerImage.setImage((Drawable) null);
        }
        if (cornerRtImage != null) {
            cornerRtImage.setImage((Drawable) null);
        }
        if (playingGif != null) {
            playingGif.setBackground(null);
            playingGif.setImage((Drawable) null);
        }
        if (scoreText != null) {
            scoreText.setText(null);
            scoreText.setBackground(null);
        }
        if (rbDescText != null) {
            rbDescText.setText(null);
            rbDescText.setBackground(null);
        }
    }

    /**
     * Picks the animated skin drawable or the static share_playing_gif_6. Example: prevue true,
     * GIF disabled, small window supported. The first branch fails on disableGif, the second on
     * supportSmallWindow and the third on disableGif, so the static drawable is shown.
     */
    private void updatePlayingGif(boolean isPlaying, boolean isNotifyByPrevue) {
        ImageTile tile = getPlayingGifView();
        if (isPlaying) {
            if (isNotifyByPrevue && !disableGif && supportSmallWindow) {
                tile.setImage(SkinTransformUtils.getInstance().getPlayingGifDrawable(""));
                Drawable drawable = tile.getImage();
                // Only an AnimationDrawable is started; any other drawable is shown as it is.
                if (drawable != null && (drawable instanceof AnimationDrawable)) {
                    ((AnimationDrawable) drawable).start();
                }
            } else if (isNotifyByPrevue && !supportSmallWindow) {
                // In prevue mode without small-window playback, the static image is used even when
                // GIFs are allowed.
                tile.setImage(ResourceUtil.getDrawable(R.drawable.share_playing_gif_6));
            } else if (!disableGif) {
                tile.setImage(SkinTransformUtils.getInstance().getPlayingGifDrawable(""));
                Drawable drawable = tile.getImage();
                if (drawable != null && (drawable instanceof AnimationDrawable)) {
                    ((AnimationDrawable) drawable).start();
                }
            } else {
                tile.setImage(ResourceUtil.getDrawable(R.drawable.share_playing_gif_6));
            }
            tile.setBackground(SkinTransformUtils.getInstance().getPlayingGifBackground(""));
            onPlayingGifShown();
            // The view is registered with WaveAnimListener only when its activity tag holds an
            // Activity.
            if (cloudView != null) {
                Object obj = cloudView.getTag(WaveAnimListener.TAG_KEY_ACTIVITY);
                if (obj instanceof Activity) {
                    WaveAnimListener.getInstance().registerView((Activity) obj, cloudView);
                }
            }
        } else {
            tile.setImage((Drawable) null);
            tile.setBackground(null);
        }
    }

    /**
     * Each lazy getter asks cloudView for its tile once, caches it, and returns null while
     * cloudView is null.
     */
    TextTile getRbDescView() {
        if (rbDescText == null && cloudView != null) {
            rbDescText = cloudView.getRBDescView();
        }
        return rbDescText;
    }
    ImageTile getCornerRtView() {
        if (cornerRtImage == null && cloudView != null) {
            cornerRtImage = cloudView.getCornerRTView();
        }
        return cornerRtImage;
    }

    TextTile getScoreView() {
        if (scoreText == null && cloudView != null) {
            scoreText = cloudView.getScoreView();
        }
        return scoreText;
    }

    ImageTile getPlayingGifView() {
        if (playingGif == null && cloudView != null) {
            playingGif = cloudView.getPlayingGif();
        }
        return playingGif;
    }

    public void bindCorner() {
        // Until data with a channel label is set, nothing is drawn and the old tiles are not
        // cleared.
        if (this.data == null || this.data.channelLabel == null) {
            return;
        }
        clearTiles();
        // When custom_getFreeToPay is false or the item is not hidden, the right-top corner comes
        // from a URL resolved from subTitle, and an empty URL leaves it blank. Otherwise the free
        // corner drawable is used.
        if (!IPTVInterface_share.custom_getFreeToPay() || !this.data.isHidden) {
            String rtCornerUrl = CormrkHelper.resolveCormrk(this.data.subTitle);
            if (!TextUtils.isEmpty(rtCornerUrl)) {
                loadRtCorner(rtCornerUrl);
            }
        } else {
            showFreeCorner();
        }
        if (this.data.isPlaying) {
            updatePlayingGif(this.data.isPlaying, false);
        }
        // Score takes precedence: when both isShowScore and isShowRBDes1 are set, only the score
        // is bound.
        if (this.data.isShowScore) {
            bindScore();
        } else if (this.data.isShowRBDes1) {
            bindRbDesc();
        }
    }

    /**
     * Same as bindCorner, except that isAutoPlay shows the prevue corner in place of either
     * right-top corner, and the playing indicator is chosen in prevue mode.
     */
    public void bindCornerWithPrevue() {
        if (this.data == null || this.data.channelLabel == null) {
            return;
        }
        clearTiles();
        if (this.data.isAutoPlay) {
            showPrevueCorner();
        } else if (!IPTVInterface_share.custom_getFreeToPay() || !this.data.isHidden) {
            String rtCornerUrl = CormrkHelper.resolveCormrk(this.data.subTitle);
            if (!TextUtils.isEmpty(rtCornerUrl)) {
                loadRtCorner(rtCornerUrl);
            }
        } else {
            showFreeCorner();
        }
        if (this.data.isPlaying) {
            updatePlayingGif(this.data.isPlaying, true);
        }
        if (this.data.isShowScore) {
            bindScore();
        } else if (this.data.isShowRBDes1) {
            bindRbDesc();
        }
    }

    /**
     * Text and the left corner background are set only when the tile exists and desL1RBString is
     * non-empty; otherwise the tile stays cleared.
     */
    void bindRbDesc() {
	    getRbDescView();
	    if(rbDescText != null && !TextUtils.isEmpty(data.desL1RBString)){
	    	rbDescText.setText(data.desL1RBString);
	    	rbDescText.setBackground(ImageCacheUtil.getCornerBgLeft());
            onRbDescShown();
        }
    }

    void bindScore() {
	    getScoreView();
	    if(scoreText != null && !TextUtils.isEmpty(data.score)){
	    	scoreText.setText(data.score);
	    	scoreText.setBackground(ImageCacheUtil.getCornerBgLeft());
            onScoreShown();
        }
    }

    /**
     * Draws into the same right-top tile that loadRtCorner fills.
     */
    void showFreeCorner() {
	    ImageTile rbTile = getCornerRtView();
        if (rbTile != null) {
            rbTile.setImage(ResourceUtil.getDrawable(IPTVInterface_share.getFreeCornerResourceId()));
            onCornerImageShown();
        }
    }

    void showPrevueCorner() {
	    ImageTile rbTile = getCornerRtView();
        if (rbTile != null) {
            rbTile.setImage(ResourceUtil.getDrawable(R.drawable.share_corner_prevue));
            onCornerImageShown();
        }
    }

    /**
     * Must be called before a bind method. Replacing the data also makes any pending right-top
     * load discard its bitmap.
     */
    public void setData(ItemData itemData) {
        data = itemData;
    }
}
