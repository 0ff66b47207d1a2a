/*
 * A home-page card that hosts a small inline player window, the current video's title, publish
 * date and duration, and a panel with the next video's cover and title. A PlayerController
 * presenter is attached in onBind: the layout is rebuilt, the view registers itself as the
 * presenter's PlayerView, and the presenter then drives it through playAlbum, playPlayList,
 * switchVideo and releasePlayer. Each play request creates a MultiCardPlayer inside positionView.
 * That player reports back through playerStateListener and mOnSpecialEventListener, which refresh
 * the labels and next panel and pass videos on to the presenter. The presenter, player,
 * exceptionImage and showing fields are shared by these callbacks, and the presenter must be set
 * before initViews runs, because initViews reads its theme.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.PlayerScene;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.home.component.play.MultiCardPlayer;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.norlelor.video.lib.share.card.contract.PlayerController;
import com.norlelor.video.lib.share.card.contract.PlayerView;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatRelativeLayout;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.ILoadCallback;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * Implements both the lifecycle side (bind, unbind, show, hide driven by the host list) and the
 * PlayerView side (calls made by the presenter) over the same fields.
 */
public class MultiDimensionSmallWindowItemView extends GalaCompatRelativeLayout implements IViewLifecycle<PlayerController>, PlayerView {
    private ProgressBarGlobal nextCoverProgressBar;
    private ViewStub exceptionStub;
    private TextView duration;
    private TextView publishTime;
    private TextView nextTitle;
    private TextView title;
    private LinearLayout nextLayout;
    private GalaImageView playerCover;
    private FrameLayout positionView;
    private GalaImageView cover;
    private LinearLayout nextContainer;
    private LinearLayout bottomLayout;
    private ProgressBarGlobal nextProgressBar;
    /**
     * Set by onShow and cleared by onHide, and reported unchanged by isShowing.
     */
    private boolean showing = false;

    private TextView nextText;
    private ImageView nextIcon;

    /**
     * Replaced by a fresh instance on each playAlbum or playPlayList, and set back to null by
     * releasePlayer; it is null before the first delayed start runs.
     */
    private MultiCardPlayer player;
    private PlayerController presenter;

    /**
     * Size and zero margins of the player surface inside positionView, built once per initViews
     * and passed to every startPlay.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Lazily loaded unfocused background for the next button, kept so repeated focus loss reuses
     * one drawable.
     */
    private Drawable nextBackground;

    public MultiDimensionSmallWindowItemView(Context context) {
        this(context, null);
    }

    public MultiDimensionSmallWindowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDimensionSmallWindowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // -1 is MATCH_PARENT, so the card spans the list's width at a fixed 360dp height.
        setLayoutParams(new BlocksView.LayoutParams(-1, ResourceUtil.getDimen(R.dimen.dimen_360dp)));
    }

    /**
     * Used for the player window, which only delegates focus visuals to CardFocusHelper.
     */
    private View.OnFocusChangeListener defaultFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean isFocused) {
            CardFocusHelper.triggerFocus(view, isFocused);
        }
    };

    /**
     * Swaps the next button between the theme's focused background and colour and the default
     * background with white text and icon, then zooms bottomLayout to 1.05 over 300 ms.
     */
    private View.OnFocusChangeListener nextFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean isFocused) {
            // Reads presenter without a check, so focus changes are only expected while a
            // presenter is bound.
            String theme = presenter.getTheme();
            Drawable nextBackgroundFocusDrawable = ThemeManager.getInstance().getDrawable("uk_md_next_bg_fs", theme);

            int nextTextFocusColor = ThemeManager.getInstance().getIntColor("uk_md_next_title_fs", theme);
            if (isFocused) {
                nextContainer.setBackgroundDrawable(nextBackgroundFocusDrawable);
                nextText.setTextColor(nextTextFocusColor);
                nextIcon.setColorFilter(nextTextFocusColor);
            } else {
                if (nextBackground == null) {
                    nextBackground = ResourceUtil.getDrawable(R.drawable.multi_next_button_bg);
                }
                nextContainer.setBackgroundDrawable(nextBackground);
                // -1 is opaque white as an ARGB int, for both the text colour and the icon tint.
                nextText.setTextColor(-1);
                nextIcon.setColorFilter(-1);
            }
            AnimationUtil.zoomAnimation(bottomLayout, isFocused, 1.05f, 300, false);
            // Copies the scale and timing tags that the zoom animation left on bottomLayout, so
            // the focus frame drawn around nextLayout grows in step with it.
            nextLayout.setTag(R.id.focus_start_scale, bottomLayout.getTag(R.id.focus_start_scale));
            nextLayout.setTag(R.id.focus_end_scale, bottomLayout.getTag(R.id.focus_end_scale));
            nextLayout.setTag(R.id.animation_time, bottomLayout.getTag(R.id.animation_time));
            CardFocusHelper.triggerFocus(nextLayout, isFocused);
        }
    };

    /**
     * Inflates the card layout into this view and wires focus, click and scale tags; onBind calls
     * it after removeAllViews, so each bind works on freshly inflated children.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.epg_layout_multi_dimen_small_window, this);
        positionView = ((FrameLayout) findViewById(R.id.position_view));
        // Swaps the layout's fixed id for a generated one; getPlayerWindowId hands this id to the
        // presenter as the player's window.
        positionView.setId(ViewUtils.generateViewId());
        title = ((TextView) findViewById(R.id.title));
        nextTitle = ((TextView) findViewById(R.id.next_title));
        publishTime = ((TextView) findViewById(R.id.publish_time));
        duration = ((TextView) findViewById(R.id.duration));
        cover = ((GalaImageView) findViewById(R.id.cover));
        nextLayout = ((LinearLayout) findViewById(R.id.next_layout));
        nextContainer = ((LinearLayout) findViewById(R.id.next_container));
        bottomLayout = ((LinearLayout) findViewById(R.id.bottom_layout));
        nextProgressBar = ((ProgressBarGlobal) findViewById(R.id.next_progress_bar));
        playerCover = ((GalaImageView) findViewById(R.id.player_cover));
        nextText = ((TextView) findViewById(R.id.next));
        nextIcon = ((ImageView) findViewById(R.id.next_icon));
        exceptionStub = ((ViewStub) findViewById(R.id.vs_next_exception));
        nextCoverProgressBar = ((ProgressBarGlobal) findViewById(R.id.next_cover_progress_bar));

        setFocusable(true);
        setClickable(true);
        setClipChildren(false);
        setClipToPadding(false);
        // The card itself takes focus only when none of its children will.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        positionView.setOnFocusChangeListener(defaultFocusListener);

        // Start and end scale of 1.0 keep the player window from zooming on focus, while
        // nextLayout below grows to 1.05.
        positionView.setTag(R.id.focus_start_scale, 1.0F);
        positionView.setTag(R.id.focus_end_scale, 1.0F);
        positionView.setTag(CardFocusHelper.TAG_FOCUS_RES, "share_bg_focus_home");
        // The focus resource name is suffixed with the presenter's theme, which is why presenter
        // must be assigned before this method runs.
        positionView.setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());

        nextLayout.setTag(R.id.focus_start_scale, 1.0F);
        nextLayout.setTag(R.id.focus_end_scale, 1.05F);

        nextContainer.setOnFocusChangeListener(nextFocusListener);
        // Clicking next hides the controls, then calls release followed by onResume on the
        // presenter; onError uses the same release and resume pair when a next video exists.
        nextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.hideControls();
                presenter.release();
                presenter.onResume();
            }
        });
        // Both progress bars get the same init argument; nextProgressBar marks a next panel with
        // no data yet, and nextCoverProgressBar marks a switch in progress.
        nextProgressBar.init(1);
        nextCoverProgressBar.init(1);

        // A click on the player window pauses playback and brings up the presenter's controls; it
        // does nothing when no presenter is bound.
        positionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    return;
                }
                presenter.pausePlayback();
                presenter.showControls();
            }
        });

        // The surface is 645dp by 362dp, taken from dimension resources.
        layoutParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_645dp), getResources().getDimensionPixelSize(R.dimen.dimen_362dp));
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;

        title.setTypeface(FontManager.getInstance().getSerifTypeface());
    }

    /**
     * Order matters: views are inflated before the presenter is given this view, and onViewBound
     * runs before the labels are filled from the presenter's current or next data.
     */
    @Override
    public void onBind(PlayerController presenter) {
        this.presenter = presenter;
        // Clears children left from an earlier bind, so a recycled card does not stack a second
        // copy of the layout.
        removeAllViews();
        initViews(context);
        presenter.setPlayerView(this);
        presenter.onViewBound();
        showLoadingAlbumInfo();
        Log.d("MultiCardView", "onBind");
    }

    /**
     * The passed presenter gets onDestroy, and the stored one gets onStop after the player release
     * is queued and the children are removed.
     */
    @Override
    public void onUnbind(PlayerController presenter) {
        Log.d("MultiCardView", "onUnBind");
        presenter.onDestroy();
        releasePlayer();
        removeAllViews();
        if (this.presenter != null) {
            this.presenter.onStop();
        }
        // The exception image belonged to the removed layout, so it is dropped; the next
        // showNextException inflates the stub from the new layout.
        exceptionImage = null;
    }

    /**
     * Hiding closes the controls and pauses through the presenter; the player itself stays alive
     * until releasePlayer.
     */
    @Override
    public void onHide(PlayerController presenter) {
        showing = false;
        presenter.hideControls();
        presenter.onPause();
    }

    /**
     * Only marks the card visible and asks the presenter to start; the presenter decides whether
     * to call playAlbum or playPlayList.
     */
    @Override
    public void onShow(PlayerController presenter) {
        showing = true;
        presenter.startPlayback();
    }

    /**
     * Up to 30 is shown in seconds, longer values in rounded minutes: 25 gives "25秒", 31 gives
     * round(0.52)=1 "1分钟", 90 gives round(1.5)=2 "2分钟".
     */
    private String formatDuration(int length) {
        if (length <= 30) {
            return length + "秒";
        }
        return (int) Math.round(length / 60d) + "分钟";
    }

    private ImageView exceptionImage;

    /**
     * The cloud image may arrive after unbind has nulled exceptionImage, or with no bitmap; either
     * case is ignored.
     */
    private void loadExceptionImage() {
        DynamicResManager.get().loadByCloud("epg_multi_card_next_exception", new ILoadCallback() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (exceptionImage == null || bitmap == null) {
                    return;
                }
                exceptionImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Shows the current video's 480x270 cover over the player window; it does nothing when the
     * presenter has no current video.
     */
    private void loadCurrentCover() {
        //加载当前播放视频的封面,显示在播放窗口上
        if (presenter.getCurrentVideo() == null) {
            return;
        }
        playerCover.setVisibility(View.VISIBLE);
        String imageUrl = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, presenter.getCurrentVideo().getAlbum().pic);
        ImageRequest request = new ImageRequest(imageUrl);
        playerCover.setImageRequest(request);
    }

    /**
     * Replaces the next panel with an error image; if the next button had focus, focus first moves
     * to the player window.
     */
    private void showNextException() {
        if (nextContainer.isFocused()) {
            positionView.requestFocus();
        }
        // A ViewStub inflates only once, so the first call inflates it, keeps the result only if
        // it is an ImageView, and requests the cloud image; later calls just make it visible
        // again.
        if (exceptionImage == null) {
            View exception = exceptionStub.inflate();
            if (exception instanceof ImageView) {
                exceptionImage = (ImageView) exception;
            }
            loadExceptionImage();
        } else {
            exceptionImage.setVisibility(View.VISIBLE);
        }
        bottomLayout.setVisibility(View.GONE);
        nextProgressBar.setVisibility(View.GONE);
    }

    /**
     * Hides any error image and shows the next panel, leaving the loading bar hidden.
     */
    private void showNormalState() {
        if (exceptionImage != null) {
            exceptionImage.setVisibility(View.GONE);
        }
        bottomLayout.setVisibility(View.VISIBLE);
        nextProgressBar.setVisibility(View.GONE);
    }

    /**
     * Used when the presenter has no next video yet: it clears the next cover and title, hides the
     * panel and error image, and shows the loading bar.
     */
    private void showNextLoading() {
        cover.setImageRequest(new ImageRequest(""));
        nextTitle.setText("");
        bottomLayout.setVisibility(View.GONE);
        if (exceptionImage != null) {
            exceptionImage.setVisibility(View.GONE);
        }
        nextProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the title, publish time and duration from the album; the same steps appear in
     * showLoadingAlbumInfo.
     */
    private void bindAlbumInfo(Album album) {
        String publishTimeStr = album.getInitIssueTimeFormat();

        title.setText(album.tvName);
        publishTime.setText(publishTimeStr);

        // A length of "125" gives 125, which formats as round(2.08)=2 "2分钟"; when parseInt gives
        // 0, the duration label is hidden rather than showing "0秒".
        int count = StringUtils.parseInt(album.len);
        if (count == 0) {
            duration.setVisibility(View.GONE);
        } else {
            duration.setVisibility(View.VISIBLE);
            duration.setText(formatDuration(count));
        }
    }

    /**
     * Receives player events: current-video data refreshes the labels and goes to
     * presenter.playVideo, and next-video data goes to the next panel and presenter.switchVideo.
     */
    public SpecialEventSender mOnSpecialEventListener = new SpecialEventSender() {
        @Override
        public void onSpecialEvent(SpecialEventConstants event, Object data) {
            switch (event) {
                case MULTIDIMCARD_SET_VIDEO_DATA:
                    IVideo currentVideo = (IVideo) data;
                    if (currentVideo != null) {
                        bindAlbumInfo(currentVideo.getAlbum());
                        if (presenter != null) {
                            presenter.playVideo(currentVideo);
                        }
                    }
                    break;
                case MULTIDIMCARD_SET_NEXT_VIDEO_DATA:
                    IVideo nextVideo = (IVideo) data;
                    // A next video whose tvQid equals the current one counts as no next video, so
                    // both that case and null show the exception panel.
                    boolean isSameVideo = presenter.getCurrentVideo() != null && nextVideo != null && nextVideo.getAlbum().tvQid.equals(presenter.getCurrentVideo().getAlbum().tvQid);
                    if (nextVideo != null && !isSameVideo) {
                        loadNextCover(nextVideo.getAlbum());
                        if (presenter != null) {
                            presenter.switchVideo(nextVideo);
                        }
                    } else {
                        showNextException();
                    }
                    break;
            }
        }
    };

    /**
     * Restores the normal next panel, shows a rounded placeholder, then loads the album's 480x270
     * picture into the cover.
     */
    private void loadNextCover(final Album album) {
        showNormalState();
        nextCoverProgressBar.setVisibility(View.GONE);
        nextTitle.setText(album.shortName);
        cover.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(R.drawable.share_default_image, false, true, true, false));
        final String picUrl = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, album.pic);
        ImageRequest request = new ImageRequest(picUrl);
        ImageProviderApi.getImageProvider().loadImage(request, cover, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                if (bitmap == null || request == null) {
                    return;
                }
                // Checks that the returned request still carries this call's URL, so a stale
                // response cannot overwrite the cover; an unused bitmap is handed back to the
                // image library instead.
                if (cover != null && TextUtils.equals(request.getUrl(), picUrl)) {
                    cover.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bitmap, false, true, true, false));
                } else {
                    ImageUtils.releaseBitmapReference(bitmap);
                }
            }

            @Override
            public void onFailure(ImageRequest request, Exception e) {

            }
        });
    }

    /**
     * Single-album request: tags the source as the multi-dimension card, records the current home
     * tab name, and puts the clicked album into PlayParams.
     */
    private Bundle buildPlayBundle(Album album) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoType", SourceType.MULTI_DIM_CARD);
        bundle.putString("playlocation", "首页_multi");
        bundle.putString("tab_source", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        bundle.putString("from", "multicard");
        PlayParams playParams = new PlayParams();
        playParams.clickedAlbum = album;
        playParams.from = "multicard";
        bundle.putSerializable("play_list_info", playParams);
        // Disables history recording and scoring on the bundle returned by FeatureConfigs.apply;
        // the ad scene is set only when the presenter reports the player ready.
        Bundle configBundle = FeatureConfigs.apply(bundle);
        configBundle.putBoolean("support_history_record", false);
        configBundle.putBoolean("SUPPORT_SCORE", false);
        if (presenter.isPlayerReady()) {
            configBundle.putSerializable("player_ad_scene", PlayerScene.MULTIDIMCARD);
        }
        return bundle;

    }

    /**
     * Same keys as buildPlayBundle, but PlayParams carries the whole list and the index to start
     * at instead of one clicked album.
     */
    private Bundle buildPlaylistBundle(List<Album> videoList, int index) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoType", SourceType.MULTI_DIM_CARD);
        bundle.putString("playlocation", "首页_multi");
        bundle.putString("tab_source", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        bundle.putString("from", "multicard");
        PlayParams playParams = new PlayParams();
        playParams.continuePlayList = videoList;
        playParams.playIndex = index;
        playParams.from = "multicard";

        bundle.putSerializable("play_list_info", playParams);
        Bundle configBundle = FeatureConfigs.apply(bundle);
        configBundle.putBoolean("support_history_record", false);
        configBundle.putBoolean("SUPPORT_SCORE", false);
        if (presenter.isPlayerReady()) {
            configBundle.putSerializable("player_ad_scene", PlayerScene.MULTIDIMCARD);
        }
        return bundle;
    }

    /**
     * Called when rendering or an ad starts, so the still cover stops hiding the live picture.
     */
    private void hideCoverLoading() {
        Log.d("MultiCardView", "hideLoadingAlbumInfo");
        playerCover.setVisibility(View.GONE);
    }

    /**
     * Returns the generated id given to positionView in initViews.
     */
    @Override
    public int getPlayerWindowId() {
        return positionView.getId();
    }

    @Override
    public int getPlaytime() {
        // Returns -1 when no player exists yet or it has been released.
        return player != null ? player.getCurrentPosition() : -1;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pausePlayer();
        }
    }

    /**
     * Starts a new player for one album 100 ms later on the UI thread; when ready, the player
     * calls presenter.getParams.
     */
    @Override
    public void playAlbum(final Album album) {
        Log.d("MultiCardView", "play Album");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                player = new MultiCardPlayer();
                Bundle bundle = buildPlayBundle(album);
                // The ready callback runs presenter.getParams; the playlist path registers an
                // empty callback instead.
                player.setPlayerConfig(new MultiCardPlayer.ReadyListener() {
                    @Override
                    public void onReady() {
                        presenter.getParams();
                    }
                });
                player.startPlay(context, positionView, layoutParams, bundle, playerStateListener, mOnSpecialEventListener);
            }
        }, 100);
    }

    /**
     * Same delayed start as playAlbum, but it uses the playlist bundle starting at clickPosition.
     */
    @Override
    public void playPlayList(final List<Album> list, final int clickPosition) {
        Log.d("MultiCardView", "play PlayList");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                player = new MultiCardPlayer();
                Bundle bundle = buildPlaylistBundle(list, clickPosition);
                player.setPlayerConfig(new MultiCardPlayer.ReadyListener() {
                    @Override
                    public void onReady() {
                    }
                });
                player.startPlay(context, positionView, layoutParams, bundle, playerStateListener, mOnSpecialEventListener);
            }
        }, 100);

    }

    /**
     * Posted so it runs on the UI thread after already queued work; it releases the player, nulls
     * it and removes its surface from positionView.
     */
    @Override
    public void releasePlayer() {
        post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.releasePlayer();
                    player = null;
                    positionView.removeAllViews();
                    Log.d("MultiCardView", "release Player successful!!");
                }
            }
        });
    }

    /**
     * Fills the labels from the current video's album, or else the presenter's current album, and
     * stops when neither exists.
     */
    @Override
    public void showLoadingAlbumInfo() {
        if (presenter == null) {
            return;
        }
        Album album;

        if (presenter.getCurrentVideo() != null) {
            album = presenter.getCurrentVideo().getAlbum();
        } else {
            album = presenter.getCurrentAlbum();
        }

        if (album == null) return;

        String time = album.getInitIssueTimeFormat();
        title.setText(album.tvName);
        publishTime.setText(time);

        int count = StringUtils.parseInt(album.len);
        if (count == 0) {
            duration.setVisibility(View.GONE);
        } else {
            duration.setVisibility(View.VISIBLE);
            duration.setText(formatDuration(count));
        }
        playerCover.setVisibility(View.VISIBLE);

        // video cover
        String imageUrl = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, album.pic);
        // The cover's tag holds the last requested URL, so calling again for the same album does
        // not restart the image load.
        String preLoadImage = (String) playerCover.getTag();
        if (preLoadImage == null || !preLoadImage.equals(imageUrl)) {
            ImageRequest request = new ImageRequest(imageUrl);
            playerCover.setImageRequest(request);
            playerCover.setTag(imageUrl);
        }

        //bottom next
        if (presenter.getNextVideo() == null) {
            // With no next video yet, the next panel shows its loading state; otherwise the next
            // album's cover is loaded.
            showNextLoading();
        } else {
            loadNextCover(presenter.getNextVideo().getAlbum());
        }
    }

    /**
     * Clears the next panel and shows its cover spinner at once; the switch itself is posted to
     * the player and is skipped when no player exists.
     */
    @Override
    public void switchVideo(final IVideo video) {
        nextTitle.setText("");
        cover.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(R.drawable.share_default_image, false, true, true, false));
        nextCoverProgressBar.setVisibility(View.VISIBLE);

        if (player != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    player.switchVideo(video, "multicard");
                }
            });
        }
    }

    private Context context;

    /**
     * Maps player callbacks onto the card: errors show fallback covers, and render or ad start
     * removes the still cover.
     */
    private OnPlayerStateChangedListener playerStateListener = new OnPlayerStateChangedListener() {
        @Override
        public boolean onError(IVideo video, ISdkError error) {
            Log.d("MultiCardView", "onError");
            // For these error modules, the current cover is put back over the window and the next
            // panel shows the exception image.
            if (error.getModule() == 201 || error.getModule() == 202 || error.getModule() == 203
                    || error.getModule() == 106 || error.getModule() == 205 || error.getModule() == 208) {
                loadCurrentCover();
                showNextException();
            } else if (error.getModule() == 10000 && error.getCode() == 1000){
                if (presenter != null && presenter.getNextVideo() != null) {
                    presenter.release();
                    presenter.onResume();
                } else {
                    loadCurrentCover();
                }
            }

            // Returns false for every error, the handled ones included.
            return false;
        }

        @Override
        public void onVideoStarted(IVideo video) {

        }

        // The first rendered frame hides the still cover that was shown while loading.
        @Override
        public void onStartRending(IVideo arg0) {
            hideCoverLoading();
        }

        @Override
        public void onVideoCompleted(IVideo video) {
        }

        @Override
        public void onVideoSwitched(IVideo arg0, boolean arg1, VideoSource arg2, VideoSource arg3) {
        }

        // An ad start also hides the still cover, since the ad plays in the same window.
        @Override
        public void onAdStarted(IVideo arg0, boolean arg1) {
            hideCoverLoading();
        }

        @Override
        public void onAdEnd(boolean arg0, int arg1) {
        }

        @Override
        public void onPlaybackFinished() {
            Log.d("MultiCardView", "onPlaybackFinished");
        }

        @Override
        public void onScreenModeSwitched(ScreenMode screenMode) {
        }
    };
}
