/*
 * Controls the album poster view placed right-aligned in the player area, together with a helper
 * that derives mask colors from cover bitmaps. showAlbumPoster and showAlbumPosterView record the
 * URL to display and start a "download_and_show" task, while downloadCoverImage starts a
 * "download_only" prefetch. Both kinds of task report back through the CoverLoadListener methods.
 * A loaded bitmap's local path and color are always stored, but for display requests it is applied
 * on the UI thread only if its URL is still current, with a fade from 0.5 to 1. Failures retry a
 * smaller or alternate URL, or fall back to a dark default color. initView must precede display
 * calls, and reset detaches the poster until the next initView.
 */
package com.norlelor.video.app.epg.ui.bgplay.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.app.epg.ui.bgplay.data.BgPlayDataModel;
import com.norlelor.video.component.utils.ValueAnimation;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.utils.AnimationUtil;

import io.reactivex.annotations.Nullable;

public class PlayerCoverContent implements CoverLoadListener {
    private final BgPlayMaskColorHelper coverHelper = new BgPlayMaskColorHelper();

    /**
     * The URL most recently requested for display; callbacks compare against it to drop results
     * that have gone stale.
     */
    private String currentNetUrl;
    /**
     * The path of the image currently set as the background, used to skip applying the same image
     * twice. It is cleared on hide and reset.
     */
    private String currentLocalUrl;

    private View posterView;
    private BgPlayDataModel dataModel;
    /**
     * Asked with an album index whether the poster should still be shown; false, or no checker,
     * hides it instead.
     */
    private BgPlayViewContent.ItemKeyListener playerStateChecker;

    private ValueAnimation alphaAnimator;
    private ValueAnimation.AnimationListener animationListener;

    /**
     * Creates the poster only once, so repeated initView calls reuse the existing view.
     */
    private void ensurePosterView(Context context, FrameLayout parentView) {
        if (posterView == null) {
            posterView = new View(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    BgPlayViewContent.PLAYER_WIDTH, BgPlayViewContent.PLAYER_HEIGHT);
            params.gravity = Gravity.END;
            params.topMargin = BgPlayViewContent.PLAYER_TOP_MARGIN;
            posterView.setFocusable(false);
            parentView.addView(posterView);
            posterView.setLayoutParams(params);
        }
    }
    /**
     * download album cover image without showing it
     */
    private void downloadAlbumPic(int index, String imageLocalPath, String imageNetUrl) {
        // Both a data model and a net URL are required; the local path may be empty.
        if (dataModel == null) {
            LogUtils.e("BgPlayCoverContent", "downloadAlbumPicFromNet: dataModel is null");
            return;
        } else if (TextUtils.isEmpty(imageNetUrl)) {
            LogUtils.e("BgPlayCoverContent", "downloadAlbumPicFromNet: imageNetUrl is empty ");
            return;
        }

        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.setRequestTag("download_only");
        builder.setTvQid(dataModel.getAlbumTvQid(index));
        builder.setLocalPath(imageLocalPath);
        builder.setNetPath(imageNetUrl);
        builder.setCallback(PlayerCoverContent.this);

        BgPlayLoadImageTask task = builder.build();
        task.loadBitmap();
    }

    /**
     * Falls back to an empty string, which callers treat as no retry, when no data model is set.
     */
    private String getRetryImageUrl(String tvQid) {
        return dataModel != null ? dataModel.getCoverRetryImageUrl(tvQid) : "";
    }

    /**
     * Example: "x_1530_860.jpg" retries as "x_1080_608.jpg", and "x_1080_608.jpg" gives "", which
     * ends retries. Any other URL takes the data model's retry URL for that qid.
     */
    private String getRetryDownloadUrl(String originUrl, String tvQid) {
        String localPath;
        if (originUrl.contains("_1530_860")) {
            localPath = originUrl.replace("_1530_860", "_1080_608");
        } else if (originUrl.contains("_1080_608")) {
            // no smaller size to fall back to, do not reload image url
            LogUtils.e("BgPlayCoverContent", "getRetryDownloadImageUrl: return empty url");
            localPath = "";
        } else {
            localPath = getRetryImageUrl(tvQid);
        }
        return localPath;
    }

    private boolean isCurrentNetUrl(String url) {
        return TextUtils.equals(url, currentNetUrl);
    }

    private boolean isNetworkNormal() {
        int netState = NetWorkManager.getInstance().getNetState();
        LogUtils.d("BgPlayCoverContent", "isNetworkNormal: state=", netState);
        // Only states 1 and 2 allow a retry; any other state triggers the fallback path.
        return netState == 1 || netState == 2;
    }

    /**
     * Without a retry URL or network, the default color is applied on the UI thread, but only if
     * the failed URL is still the one on display.
     */
    private void onDownloadAndShowFailure(String fixImageUrl, final ImageRequestBuilder builder) {
        if (TextUtils.isEmpty(fixImageUrl) || !isNetworkNormal()) {
            LogUtils.e("BgPlayCoverContent", "onDownLoadAndShowFailure: fixImageUrl is empty");
            RunUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (posterView == null) {
                        LogUtils.e("BgPlayCoverContent", "onDownLoadAndShowFailure: albumPosterView is null");
                        return;
                    }
                    if (isCurrentNetUrl(builder.netPath)) {
                        // fall back to the default background color if download image failed.
                        coverHelper.resetGradientColor();
                        setCoverBackground(null, "");
                    } else {
                        LogUtils.i("BgPlayCoverContent", "onDownLoadAndShowFailure: load image url changed");
                    }
                }
            });
        } else {
            LogUtils.d("BgPlayCoverContent", "onDownLoadAndShowFailure： retry load fix image url, url=", fixImageUrl);
            if (isCurrentNetUrl(builder.netPath)) {
                // Retrying with an empty local path forces a network fetch. It also replaces
                // currentNetUrl with the retry URL, so results from the old URL are ignored from
                // then on.
                showAlbumPosterView("", fixImageUrl, dataModel.getAlbumIndex(builder.tvQid));
            } else {
                LogUtils.i("BgPlayCoverContent", "onDownLoadAndShowFailure: load image url changed");
            }
        }
    }

    /**
     * A failed prefetch is retried with the original local path, so the smaller image is saved to
     * the same place.
     */
    private void onDownloadOnlyFailure(String fixImageUrl, ImageRequestBuilder builder) {
        if (TextUtils.isEmpty(fixImageUrl) || !isNetworkNormal()) {
            LogUtils.e("BgPlayCoverContent", "onDownloadImageFailure: fixImageUrl is empty");
        } else {
            LogUtils.d("BgPlayCoverContent", "onDownloadImageFailure： fix image url, url=", fixImageUrl);
            downloadAlbumPic(dataModel.getAlbumIndex(builder.tvQid), builder.localPath, fixImageUrl);
        }
    }

    private void refreshPlayerCover(Bitmap coverBitmap, ImageRequestBuilder builder) {
        LogUtils.i("BgPlayCoverContent", "refreshPlayerCover: builder=", builder, ", curShowImageLocalUrl=", currentLocalUrl);
        // A non-empty local path already on screen is not applied again; empty paths never match.
        if (!TextUtils.isEmpty(builder.localPath) && TextUtils.equals(currentLocalUrl, builder.localPath)) {
            LogUtils.d("BgPlayCoverContent", "refreshPlayerCover: same image url, return");
            return;
        }

        if (coverBitmap != null) {
            if (posterView == null) {
                LogUtils.i("BgPlayCoverContent", "refreshPlayerCover: albumPosterView is null");
            } else {
                // A false result from the checker means the player has started, so the poster is
                // hidden rather than shown.
                if (playerStateChecker != null && playerStateChecker.onItemKey(dataModel.getAlbumIndex(builder.tvQid))) {
                    posterView.setAlpha(0.5f);
                    posterView.setVisibility(View.VISIBLE);
                    coverHelper.refreshGradientColor(coverBitmap, builder.localPath);
                    setCoverBackground(coverBitmap, builder.localPath);

                    // Stops any earlier fade so that two animators never fight over the alpha.
                    cancelAlphaAnimation();
                    // Fades the poster from the 0.5 alpha set above up to full over 400 ms,
                    // notifying the caller's listener.
                    alphaAnimator = AnimationUtil.alphaAnimation(posterView, 0.5f, 1f, 400L, animationListener);
                } else {
                    LogUtils.i("BgPlayCoverContent", "refreshPlayerCover: player started, hide albumPosterView");
                    hideAlbumPosterView();
                }
            }
            coverHelper.showMask();
        } else {
            LogUtils.i("BgPlayCoverContent", "refreshPlayerCover: coverBitmap is null");
            // Clearing the stored path for this qid means it is not reused later.
            dataModel.setCoverImageLocalPath(builder.tvQid, "");
        }
    }

    private void setCoverBackground(@Nullable Bitmap bitmap, String path) {
        if (posterView == null) {
            LogUtils.d("BgPlayCoverContent", "setCoverBackGround: albumPosterView is null");
            return;
        }
        if (bitmap != null) {
            // setBackground exists from API 16; older versions use setBackgroundDrawable, with a
            // BitmapDrawable built without resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                posterView.setBackground(new BitmapDrawable(posterView.getResources(), bitmap));
            } else {
                posterView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        } else {
            //default backgroup color #2A4247 - dark gray.
            posterView.setBackgroundColor(Color.parseColor("#2A4247"));
        }
        posterView.setVisibility(View.VISIBLE);
        // The fallback passes "", so a later real image is never skipped as a duplicate.
        currentLocalUrl = path;
        LogUtils.i("BgPlayCoverContent", "setCoverBackGround");
    }

    /**
     * show album poster image view
     * if image on net, download and show.
     *
     * @param imageLocalPath the image local path
     * @param imageNetUrl    the image network url
     * @param index          the index of album list
     */
    public void showAlbumPosterView(String imageLocalPath, String imageNetUrl, int index) {
        // The URL is recorded before the null checks, so even an aborted request makes older
        // in-flight results stale.
        currentNetUrl = imageNetUrl;
        if (posterView == null) {
            LogUtils.e("BgPlayCoverContent", "showAlbumPosterView: mPlayerCoverLayout is null");
            return;
        }

        LogUtils.d("BgPlayCoverContent", "showAlbumPosterView: image path = ", imageLocalPath, ", position=", index);
        if (dataModel == null) {
            LogUtils.d("BgPlayCoverContent", "showAlbumPosterView: data is null");
            return;
        }

        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.setRequestTag("download_and_show");
        builder.setTvQid(dataModel.getAlbumTvQid(index));
        builder.setLocalPath(imageLocalPath);
        builder.setNetPath(imageNetUrl);
        builder.setCallback(PlayerCoverContent.this);

        BgPlayLoadImageTask loadImageTask = builder.build();
        loadImageTask.loadBitmap();
    }

    public void showPosterImage() {
        if (posterView != null)
            posterView.setVisibility(View.VISIBLE);
        else
            LogUtils.w("BgPlayCoverContent", "hidePosterImage: albumPosterView is null");

        // When no gradient color is known, the default dark color stands in for the cover.
        if (posterView != null && coverHelper.hasNoGradientColor()) {
            //default backgroup color #2A4247 - dark gray.
            posterView.setBackgroundColor(Color.parseColor("#2A4247"));
        }
        coverHelper.showMask();
    }

    @Override
    public void onDownloadFailed(ImageRequestBuilder builder) {
        if (posterView == null) {
            LogUtils.e("BgPlayCoverContent", "onLoadBitmapSuccess albumPosterView is null");
            return;
        }

        // The retry URL is computed once and then dispatched by request tag; unknown tags are
        // ignored.
        String fixImageUrl = getRetryDownloadUrl(builder.netPath, builder.tvQid);
        if (TextUtils.equals("download_and_show", builder.requestTagValue)) {
            onDownloadAndShowFailure(fixImageUrl, builder);
        } else if (TextUtils.equals("download_only", builder.requestTagValue)) {
            onDownloadOnlyFailure(fixImageUrl, builder);
        }
    }

    @Override
    public void onBitmapLoaded(final ImageRequestBuilder builder, final Bitmap bitmap) {
        if (bitmap == null) {
            LogUtils.e("BgPlayCoverContent", "onLoadBitmapSuccess bitmap is null");
            return;
        }

        if (posterView == null) {
            LogUtils.e("BgPlayCoverContent", "onLoadBitmapSuccess albumPosterView is null");
            return;
        }
        // The path and color are stored for both request tags before the display check, so
        // prefetched covers are ready for a later show.
        if (dataModel != null)
            dataModel.setCoverImageLocalPath(builder.tvQid, builder.localPath);
        coverHelper.saveBitmapColor(bitmap, builder.localPath);
        if (TextUtils.equals("download_and_show", builder.requestTagValue)) {
            // The bitmap is applied on the UI thread, and only if no newer URL was requested
            // meanwhile.
            RunUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isCurrentNetUrl(builder.netPath)) {
                        refreshPlayerCover(bitmap, builder);
                    } else {
                        LogUtils.i("BgPlayCoverContent", "onLoadBitmapSuccess: load image url changed");
                    }
                }
            });
        }
    }

    /**
     * Must run before any show call, or those calls log and return.
     */
    public void initView(Context context, FrameLayout parentView) {
        ensurePosterView(context, parentView);
        coverHelper.attachMaskView(context, parentView);
    }

    public void cancelAlphaAnimation() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        // Without posterView, after reset or before initView, there is no view animation to clear.
        if (posterView != null) {
            posterView.clearAnimation();
        }
    }

    public void downloadCoverImage(int position) {
        if (dataModel == null) {
            LogUtils.e("BgPlayCoverContent", "downloadAlbumPicFromNet: dataModel is null");
            return;
        }
        String coverImageNetUrl = dataModel.getCoverImageNetUrl(position);
        // Prefetches into the stored local path without displaying the image.
        downloadAlbumPic(position, dataModel.getCoverImageLocalPath(position), coverImageNetUrl);
    }

    public void hideAlbumPosterView() {
        LogUtils.i("BgPlayCoverContent", "hideAlbumPosterView");
        if (posterView != null) {
            // Only a poster with a background is hidden. Clearing the background drops the
            // reference to the bitmap drawable.
            if (posterView.getBackground() != null) {
                LogUtils.i("BgPlayCoverContent", "hidePlayerCoverLayout");
                posterView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    posterView.setBackground(null);
                } else {
                    posterView.setBackgroundDrawable(null);
                }
            }
        } else {
            LogUtils.w("BgPlayCoverContent", "hidePosterImage: albumPosterView is null");
        }
        // Cleared in every case, so the same image is applied again on the next show.
        currentLocalUrl = "";
    }

    public void reset() {
        cancelAlphaAnimation();
        currentNetUrl = "";
        currentLocalUrl = "";
        // Dropping the view makes in-flight callbacks bail out, and show calls do nothing until
        // initView runs again.
        posterView = null;
        coverHelper.releaseMaskView();
    }

    public void setDataModel(BgPlayDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public void setPlayerStateChecker(BgPlayViewContent.ItemKeyListener playerStateChecker) {
        this.playerStateChecker = playerStateChecker;
    }

    public void setAnimationListener(ValueAnimation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * Shows the cover stored for this position, local path first, with the net URL as the source
     * to load.
     */
    public void showAlbumPoster(int position) {
        if (dataModel != null)
            showAlbumPosterView(dataModel.getCoverImageLocalPath(position), dataModel.getCoverImageNetUrl(position), position);
        else
            LogUtils.e("BgPlayCoverContent", "showAlbumPosterView: dataModel is null, position=", position);
    }
}
