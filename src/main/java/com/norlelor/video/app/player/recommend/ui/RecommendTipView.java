/*
 * Drives a bottom-anchored tip overlay in the player that shows up to three recommended posters, a
 * title, a subtitle with the list size and a countdown. setData stores the videos and prefetches
 * their posters into a slot-indexed cache; show builds the view on first use, fills posters from
 * that cache or placeholders, slides the tip in, starts the countdown when the slide ends and
 * sends a show pingback. Key handling has two stages: onInterceptKeyEvent sends a click pingback
 * for the first key-down while shown, and dispatchKeyEvent turns BACK into a dismiss and center or
 * enter into a confirm that calls the listener's onTipConfirm. When the countdown ends, onFinish
 * hides the overlay and marks the tip finished, and hide's slide-out end then posts onTipExpired
 * if the show type was 1001. Every shown-path ends in reset, which clears the per-show flags but
 * keeps the data and cached posters.
 */
package com.norlelor.video.app.player.recommend.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.recommend.AIRecommendBabelPingbackUtils;
import com.norlelor.video.app.player.recommend.PlayerInterRecomPingbackUtils;
import com.norlelor.video.app.player.ui.widget.views.AITipView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.widget.view.CountDownTextView;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendTipView implements KeyEventInterceptor, CountDownTextView.ICountDownCallback {
    /**
     * Maps each poster request URL to its slot 0..2 so the load callback knows which poster it
     * fills; rebuilt on every fetch.
     */
    protected Map<String, Integer> albumIndexByUrl;
    private Context context;
    private int countDownSeconds;
    private ViewGroup container;
    /**
     * Set only when the countdown ends while shown; hide's animation end reads it to decide
     * whether to report expiry.
     */
    private boolean finished;
    /**
     * Once set, dispatchKeyEvent consumes every key until reset clears it.
     */
    private boolean hasClicked;
    private Handler handler;
    private IImageProvider imageProvider;
    private final OverlayContext overlayContext;
    /**
     * Poster bitmaps by slot 0..2, cleared at the start of each fetch and reused by show so a
     * re-show need not reload.
     */
    protected Map<Integer, Bitmap> posterBitmaps;
    private List<IVideo> recomVideos;
    /**
     * Time of the last show in milliseconds, used for the interval reported in the click pingback.
     */
    private long startTime;
    private SourceType sourceType;
    private int showType;
    private final String tag;
    private AITipView tipView;
    private IVideo tipVideo;
    private TipViewListener tipListener;

    public RecommendTipView(Context context, ViewGroup playerContainer, OverlayContext overlayContext) {
        // The hash in the tag tells instances apart in the logs.
        this.tag = "Player/Ui/RecomTipViewController@" + Integer.toHexString(hashCode());
        this.recomVideos = new ArrayList();
        this.hasClicked = false;
        // Handed to the tip view's countdown on every show.
        this.countDownSeconds = 15;
        this.finished = false;
        this.imageProvider = ImageProviderApi.getImageProvider();
        this.albumIndexByUrl = new HashMap();
        this.posterBitmaps = new HashMap();
        this.handler = new Handler(Looper.getMainLooper());
        this.showType = 0;
        this.context = context;
        this.container = playerContainer;
        this.overlayContext = overlayContext;
        // Read once here; both pingbacks use it for channel ids.
        this.sourceType = overlayContext.getVideoProvider().getSourceType();
        PlayerKeyController.getInstance().registerKeyController("KEY_RECOM_TIP_VIEW", this);
    }

    /**
     * Builds requests only when at least three videos exist, and only for the first three; with 2
     * videos it returns an empty list and with 5 it covers slots 0, 1 and 2. Slots whose video or
     * album is null are skipped, yet the others keep their original index. If two slots share a
     * URL, the map keeps the later slot.
     */
    private List<ImageRequest> buildImageRequests(List<IVideo> data) {
        List<ImageRequest> imageRequests = new ArrayList();
        // Cleared before the early return so callbacks from older requests find no stale slot.
        this.albumIndexByUrl.clear();
        if (data == null || data.size() < 3) {
            return imageRequests;
        }
        for (int i = 0; i < 3; i++) {
            if (!(data.get(i) == null || data.get(i).getAlbum() == null)) {
                Album album = data.get(i).getAlbum();
                String url = album.pic;
                if (StringUtils.isEmpty(url)) {
                    url = album.tvPic;
                }
                url = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._260_360, url);
                ImageRequest request = new ImageRequest(url);
                request.setDecodeConfig(Bitmap.Config.RGB_565);
                imageRequests.add(request);
                this.albumIndexByUrl.put(request.getUrl(), Integer.valueOf(i));
            }
        }
        return imageRequests;
    }

    /**
     * Marks the tip as clicked even when it is not shown, which makes dispatchKeyEvent consume
     * keys until reset. Only a user confirm notifies the listener; BACK passes false. Returns true
     * when the tip was shown, telling the caller to hide the overlay.
     */
    private boolean dealTipsClick(boolean isByUserAction) {
        LogUtils.d(this.tag, "dealTipsClick isClick=" + isByUserAction + " isShown=" + isShown());
        this.hasClicked = true;
        if (!isShown()) {
            return false;
        }
        if (isByUserAction && this.tipListener != null && this.tipVideo != null) {
            this.tipListener.onTipConfirm(this.tipVideo);
        }
        this.tipView.stopCountDown();
        return true;
    }

    private void fetchPosterData(List<IVideo> dataList) {
        List<ImageRequest> imageRequests = buildImageRequests(dataList);
        // Order matters: the URL map is rebuilt and the cache emptied before pending provider
        // tasks are stopped and new loads start, so old posters cannot be mixed in.
        this.posterBitmaps.clear();
        this.imageProvider.stopAllTasks("RecommendTipViewController#fetchPosterViewData");
        if (imageRequests.isEmpty()) {
            LogUtils.w(this.tag, "ImageRequest is empty");
            return;
        }
        LogUtils.i(this.tag, new Object[]{"ImageRequest size = ", Integer.valueOf(dataList.size())});
        this.imageProvider.loadImages(imageRequests, GalaContextCompatHelper.toActivity(this.context), new IImageCallbackV2() {
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                if (!(imageRequest == null || bitmap == null)) {
                    // Maps the finished URL back to its slot via albumIndexByUrl.
                    int index = RecommendTipView.this.albumIndexByUrl.get(imageRequest.getUrl()).intValue();
                    LogUtils.i(RecommendTipView.this.tag, new Object[]{"load bitmap success = ", imageRequest.getUrl(), "index = ", Integer.valueOf(index)});
                    // Cached for later shows and, if the view exists, applied right away to the
                    // visible slot.
                    RecommendTipView.this.posterBitmaps.put(Integer.valueOf(index), bitmap);
                    if (RecommendTipView.this.tipView != null) {
                        RecommendTipView.this.tipView.setPosterBitmap(index, bitmap);
                    }
                }
            }

            public void onFailure(ImageRequest imageRequest, Exception arg1) {
                // A failed load leaves the placeholder in that slot.
                LogUtils.i(RecommendTipView.this.tag, new Object[]{"load bitmap failed = ", imageRequest.getUrl()});
            }
        });
    }

    /**
     * Applies only slots 0..2 that have a cached bitmap; other slots keep whatever they show.
     */
    private void applyPosterBitmaps(Map<Integer, Bitmap> bitmapDataMap) {
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = bitmapDataMap.get(Integer.valueOf(i));
            if (!(this.tipView == null || bitmap == null)) {
                this.tipView.setPosterBitmap(i, bitmap);
            }
        }
    }

    private void initView() {
        LogUtils.d(this.tag, "initView()");
        // Built lazily on the first show with three poster slots, and added hidden so it appears
        // only when show makes it visible.
        this.tipView = new AITipView(this.context);
        this.tipView.initView(3);
        this.tipView.setClickButton(true);
        this.tipView.setButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RecommendTipView.this.confirmClick();
            }
        });
        this.tipView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 80 is Gravity.BOTTOM, so the tip sits at the container's bottom edge, offset by the left
        // and bottom margins.
        params.gravity = 80;
        params.leftMargin = (int) this.context.getResources().getDimension(R.dimen.dimen_56dp);
        params.bottomMargin = (int) this.context.getResources().getDimension(R.dimen.dimen_47dp);
        this.container.addView(this.tipView, params);
    }

    private boolean isShown() {
        // View.isShown is true only when the view and all its ancestors are visible, so a hidden
        // container also counts as not shown.
        return this.tipView != null && this.tipView.isShown();
    }

    private boolean confirmClick() {
        // Confirm hides the overlay with second argument 2, whereas BACK and countdown end pass 1.
        if (dealTipsClick(true)) {
            this.overlayContext.hideOverlay(28, 2);
            return true;
        }
        return false;
    }

    /**
     * Hides at once without animation and clears the per-show flags; recomVideos, tipVideo and the
     * poster cache stay for the next show.
     */
    private void reset() {
        LogUtils.i(this.tag, ">>reset()");
        this.hasClicked = false;
        this.finished = false;
        this.showType = 0;
        if (this.tipView != null) {
            this.tipView.stopCountDown();
            this.tipView.setVisibility(View.GONE);
        }
        LogUtils.i(this.tag, "<<reset()");
    }

    private void sendTipClickPingback(String status) {
        if (this.tipVideo != null) {
            // The full list size is reported even though only the first three names are joined.
            // For videos [A, null, C, D] this sends size 4 and names "A,C".
            int recomListSize = this.recomVideos.size();
            StringBuilder recomVideoNames = new StringBuilder();
            // Reads at most slots 0..2, limited to the recommended videos present.
            for (int i = 0; i < Math.min(3, recomListSize); i++) {
                IVideo video = this.recomVideos.get(i);
                if (video != null) {
                    recomVideoNames.append(recomVideoNames.length() == 0 ? video.getAlbumName() : "," + video.getAlbumName());
                }
            }
            LogUtils.i(this.tag, new Object[]{"sendTipClickPingback reset = ", status, "; recom_list = ", recomVideoNames.toString()});
            // Milliseconds between the last show and this click.
            String effectInterval = String.valueOf(System.currentTimeMillis() - this.startTime);
            PlayerInterRecomPingbackUtils.sendAIRecomTipClickPingback(status, String.valueOf(recomListSize), recomVideoNames.toString(), effectInterval, PingbackHelper.channelIdOf(this.tipVideo, this.sourceType), PingbackHelper.channelIdOf(this.tipVideo, this.sourceType), PingbackHelper.tvIdOf(this.tipVideo), PingbackHelper.tvIdOf(this.tipVideo));
            AIRecommendBabelPingbackUtils.sendTipClickPingback(status, effectInterval);
        }
    }

    /**
     * Builds the same name list as the click pingback and adds the player's current position and
     * duration.
     */
    private void sendTipShowPingback() {
        if (this.tipVideo != null) {
            int recomListSize = this.recomVideos.size();
            StringBuilder recomVideoNames = new StringBuilder();
            for (int i = 0; i < Math.min(3, recomListSize); i++) {
                IVideo video = this.recomVideos.get(i);
                if (video != null) {
                    recomVideoNames.append(recomVideoNames.length() == 0 ? video.getAlbumName() : "," + video.getAlbumName());
                }
            }
            LogUtils.i(this.tag, new Object[]{"sendTipShowPingback recom_list = ", recomVideoNames.toString()});
            PlayerInterRecomPingbackUtils.sendAIRecomTipOverlayShowPingback(String.valueOf(recomListSize), recomVideoNames.toString(), PingbackHelper.channelIdOf(this.tipVideo, this.sourceType), PingbackHelper.channelIdOf(this.tipVideo, this.sourceType), PingbackHelper.tvIdOf(this.tipVideo), String.valueOf(this.overlayContext.getPlayerManager().getCurrentPosition()), String.valueOf(this.overlayContext.getPlayerManager().getDuration()));
            AIRecommendBabelPingbackUtils.sendTipOverlayShowPingback(String.valueOf(this.overlayContext.getPlayerManager().getCurrentPosition()), String.valueOf(this.overlayContext.getPlayerManager().getDuration()));
        }
    }

    public void show(int showType, Bundle bundle) {
        LogUtils.i(this.tag, new Object[]{"show() type:", Integer.valueOf(showType)});
        if (this.tipView == null) {
            initView();
        }
        // Updated even when already shown; hide later compares it with 1001 to decide on expiry.
        this.showType = showType;
        // A repeated call while the tip is visible changes nothing but the show type.
        if (!isShown()) {
            if (!this.posterBitmaps.isEmpty()) {
                applyPosterBitmaps(this.posterBitmaps);
            } else {
                this.tipView.setPosterResource(0, R.drawable.share_default_image);
                this.tipView.setPosterResource(1, R.drawable.share_default_image);
                this.tipView.setPosterResource(2, R.drawable.share_default_image);
                fetchPosterData(this.recomVideos);
            }
            // The countdown is set up here but only started when the slide-in ends, and only if
            // the tip is still shown then.
            this.tipView.setCountDown(this.countDownSeconds, this);
            this.tipView.setTitle(ResourceUtil.getStr(R.string.player_recom_tipview_title));
            // The subtitle uses the full list size, which can exceed the three posters.
            this.tipView.setSubtitle(String.format(ResourceUtil.getStr(R.string.player_recom_tipview_subtitle), new Object[]{Integer.valueOf(this.recomVideos.size())}));
            // Clears an expiry flag left from an earlier show so the coming hide does not report
            // expiry wrongly.
            this.finished = false;
            this.tipView.setVisibility(View.VISIBLE);
            AnimationUtil.bottomViewAnimation(this.tipView, true, 150, 1.26f, new Animation.AnimationListener() {
                public void onAnimationEnd(Animation arg0) {
                    LogUtils.i(RecommendTipView.this.tag, new Object[]{"onAnimationEnd() mShowType:", Integer.valueOf(RecommendTipView.this.showType), " isShown() = ", Boolean.valueOf(RecommendTipView.this.isShown())});
                    if (RecommendTipView.this.isShown()) {
                        RecommendTipView.this.tipView.startCountDown();
                        RecommendTipView.this.tipView.requestFocus();
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            // Recorded for the interval reported by a later click pingback.
            this.startTime = System.currentTimeMillis();
            sendTipShowPingback();
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.i(this.tag, "dispatchKeyEvent()  mHasClicked= " + this.hasClicked + " isShown= " + isShown());
        // After a click or dismiss every key is swallowed until reset.
        if (this.hasClicked) {
            return true;
        }
        if (!isShown()) {
            return false;
        }
        // Only key-down events act; key-up and other keys return false and pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int key = event.getKeyCode();
            if (key == KeyEvent.KEYCODE_BACK) {
                LogUtils.d(this.tag, "receive keycode back hide tips view");
                // BACK dismisses without confirming, so the listener gets no onTipConfirm.
                dealTipsClick(false);
                this.overlayContext.hideOverlay(28, 1);
                return true;
            } else if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER) {
                LogUtils.d(this.tag, "receive keycode enter hide tips view");
                return confirmClick();
            } else {
                return false;
            }
        }
        return false;
    }

    public void onFinish() {
        LogUtils.i(this.tag, "onFinish");
        // Acts only if the tip is still visible; finished marks a timeout so hide's slide-out end
        // can report expiry.
        if (isShown()) {
            this.overlayContext.hideOverlay(28, 1);
            this.finished = true;
        }
    }

    public void onTick(int leftTime) {
    }

    public boolean onInterceptKeyEvent(KeyEvent event) {
        boolean shouldIntercept = false;
        // Only the first key-down counts; auto-repeats and key-up events are never intercepted.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            shouldIntercept = true;
        }
        // Equivalent to shouldIntercept && isShown(). Every qualifying key sends a click pingback
        // named after the key, but only BACK, center and enter return true.
        if (!(!shouldIntercept || (!isShown()))) {
            sendTipClickPingback(PingbackHelper.navigationKeyName(event));
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                LogUtils.d(this.tag, "onInterceptKeyEvent() return true");
                return true;
            }
        }
        return false;
    }

    public void hide(int type) {
        LogUtils.i(this.tag, "hide()");
        // Type 2 resets at once with no animation and no expiry report; other types slide out only
        // if the tip is shown, else nothing happens.
        if (type == 2) {
            reset();
        } else if (isShown()) {
            AnimationUtil.bottomViewAnimation(this.tipView, false, 150, 1.26f, new Animation.AnimationListener() {
                public void onAnimationEnd(Animation arg0) {
                    LogUtils.i(RecommendTipView.this.tag, new Object[]{"onAnimationEnd() mShowType:", Integer.valueOf(RecommendTipView.this.showType)});
                    // Expiry is reported only when the countdown ran out, a listener and video are
                    // set and the show type is 1001; the callback is posted to the main-thread
                    // handler and a click pingback with status "none" is sent.
                    if (RecommendTipView.this.finished && RecommendTipView.this.tipListener != null && RecommendTipView.this.tipVideo != null && RecommendTipView.this.showType == 1001) {
                        RecommendTipView.this.handler.post(new Runnable() {
                            public void run() {
                                RecommendTipView.this.tipListener.onTipExpired(RecommendTipView.this.tipVideo);
                            }
                        });
                        RecommendTipView.this.sendTipClickPingback("none");
                    }
                    // Runs after every slide-out, whether or not expiry was reported.
                    RecommendTipView.this.reset();
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    public void release() {
        LogUtils.i(this.tag, "release()");
        reset();
        // Drops any posted onTipExpired that has not run yet.
        this.handler.removeCallbacksAndMessages(null);
    }

    public void setData(List<IVideo> data) {
        // Null is ignored and keeps the old list. Otherwise the list is copied and posters are
        // prefetched at once, replacing the cache; fewer than three videos leave the cache empty.
        if (data != null) {
            LogUtils.i(this.tag, new Object[]{"setData size = ", Integer.valueOf(data.size())});
            this.recomVideos.clear();
            this.recomVideos.addAll(data);
            fetchPosterData(data);
        }
    }

    public void setRecomTipListener(TipViewListener tipListener) {
        // A null listener is ignored, so once set the listener cannot be cleared here.
        if (tipListener != null) {
            LogUtils.i(this.tag, "setRecomTipListener");
            this.tipListener = tipListener;
        }
    }

    public void setVideo(IVideo video) {
        // Null is ignored and the previous video stays; pingbacks and listener calls need a
        // non-null video.
        if (video != null) {
            LogUtils.i(this.tag, new Object[]{"setVideo = ", video.getAlbumId()});
            this.tipVideo = video;
        }
    }
}
