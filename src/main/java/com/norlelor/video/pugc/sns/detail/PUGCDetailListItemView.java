/*
 * Shows one video row of the detail list: a preview window with a cover and an elapsed/total time
 * label, a description, a publish time, and full-screen and watch-videos buttons that report the
 * row position to a PlayListener. The adapter binds the row by calling setPosition,
 * setDefaultStatus and then setData. The host drives the preview through hideWindowCoverView,
 * updatePlayTime and updatePlayTimeEnd. A follow guide can be overlaid from a lazily inflated
 * stub; it takes focus, locks out the row buttons and counts down from 31 seconds. hideGuideView
 * closes the guide on timeout, on Back or Escape, or on a reset, and reports to the GuideListener
 * at most once per showing.
 */
package com.norlelor.video.pugc.sns.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.pugc.model.SnsDetailInfoModel;
import com.norlelor.video.lib.share.rxextend.RxErrorConsumer;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.pugc.PUGCUtils;
import com.norlelor.video.pugc.widget.BadgeImage;
import com.sccngitv.rzd.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PUGCDetailListItemView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private GalaImageView coverImage;
    /**
     * Holds the interval subscription of the running guide countdown; hideGuideView disposes it.
     */
    private Disposable countdownDisposable;
    private TextView guideTimeView;
    private RelativeLayout guideView;
    /**
     * Countdown length in milliseconds: 0 until the first countdown starts, then 31000.
     */
    private long countdownMillis = 0;
    /**
     * Seconds counted so far. The interval filter increments it, and the subscriber subtracts it
     * from the countdown length to get the shown value.
     */
    private int tickCount = 0;
    /**
     * Row index passed back through playListener; -1 until setPosition runs.
     */
    private int position = -1;
    /**
     * Video length that setData parses from the album; every play time label uses it as the total.
     */
    private long duration = 0;
    /**
     * Set by showGuideView and cleared by hideGuideView, so onGuideDismissed fires at most once
     * per showing.
     */
    private GuideListener guideListener;
    private LinearLayout focusLayout;
    private IQButton fullscreenButton;
    private ImageView playIcon;
    private RelativeLayout playWindow;
    private TextView playTimeView;
    private PlayListener playListener;
    private TextView desView;
    private TextView publishTimeView;
    private IQButton watchVideosButton;

    public interface GuideListener {
        void onFollowClick(IQButton iQButton);

        void onGuideDismissed(boolean isFocused);
    }

    public interface PlayListener {
        void onPlayClick(int position);

        void onWatchVideosClick(int position);
    }

    public PUGCDetailListItemView(Context context) {
        this(context, null);
    }

    public PUGCDetailListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PUGCDetailListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LogUtils.i("PUGCDetailListItemView", "initView");
        inflate(context, R.layout.a_pugc_detail_list_item, this);
        this.playWindow = (RelativeLayout) findViewById(R.id.a_pugc_detail_list_item_play_window);
        this.coverImage = (GalaImageView) findViewById(R.id.a_pugc_detail_list_item_play_cover);
        this.focusLayout = (LinearLayout) findViewById(R.id.a_pugc_detail_list_item_play_focus);
        this.playTimeView = (TextView) findViewById(R.id.a_pugc_detail_list_item_play_time);
        this.playIcon = (ImageView) findViewById(R.id.a_pugc_detail_list_item_play_icon);
        this.desView = (TextView) findViewById(R.id.a_pugc_detail_list_item_des);
        this.publishTimeView = (TextView) findViewById(R.id.a_pugc_detail_list_item_publish_time);
        this.fullscreenButton = (IQButton) findViewById(R.id.a_pugc_detail_list_item_fullscreen);
        this.watchVideosButton = (IQButton) findViewById(R.id.a_pugc_detail_list_item_watch_videos);
        this.playWindow.setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V3);
        this.playWindow.setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, "");
        this.playWindow.setTag(R.id.blocksview_window_focus_change, true);
        this.playWindow.setOnClickListener(this);
        this.playWindow.setOnFocusChangeListener(this);
        this.fullscreenButton.setOnClickListener(this);
        this.fullscreenButton.setOnFocusChangeListener(this);
        this.watchVideosButton.setOnClickListener(this);
        this.watchVideosButton.setOnFocusChangeListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // FOCUS_AFTER_DESCENDANTS: the row can take focus, but its buttons are tried first.
        setDescendantFocusability(262144);
        setClickable(false);
        // The playing animation starts once here; the icon is only made visible while the play
        // window has focus.
        startIconAnimation();
    }

    private void startCountdown() {
        // elapsedRealtime is monotonic, so wall-clock changes do not disturb the count.
        final long startTime = SystemClock.elapsedRealtime();
        this.countdownMillis = 31000L;
        this.tickCount = 0;
        // Ticks every 200 ms on the computation scheduler. The filter lets through at most one
        // tick per elapsed second, and the subscriber updates the label on the main thread.
        this.countdownDisposable = Observable.interval(200L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).filter(new Predicate<Long>() {
            // Lets one tick through for each second elapsed since the countdown started
            @Override // io.reactivex.functions.Predicate
            public boolean test(Long tick) {
                // A tick passes once elapsed time reaches tickCount seconds, with 10 ms slack.
                // Trace: the 200 ms tick passes with tickCount 0 and makes it 1; an 800 ms tick
                // fails (800 - 1000 = -200); the 1000 ms tick passes and makes it 2.
                if (-10L < SystemClock.elapsedRealtime() - startTime - PUGCDetailListItemView.this.tickCount * 1000) {
                    PUGCDetailListItemView.this.tickCount++;
                    return true;
                }
                return false;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override // io.reactivex.functions.Consumer
            public void accept(Long tick) {
                // The shown value is 31 - tickCount: 30 after the first pass and 0 after the 31st
                // at about 30 s. The 32nd pass, at about 31 s, goes negative and hides the guide.
                if ((PUGCDetailListItemView.this.countdownMillis / 1000) - PUGCDetailListItemView.this.tickCount < 0) {
                    LogUtils.i("PUGCDetailListItemView", "time out, dismiss");
                    PUGCDetailListItemView.this.hideGuideView();
                }
                PUGCDetailListItemView.this.guideTimeView.setText(String.valueOf((PUGCDetailListItemView.this.countdownMillis / 1000)
                        - PUGCDetailListItemView.this.tickCount));
            }
        }, new Consumer<Throwable>() {
            @Override // io.reactivex.functions.Consumer
            public void accept(Throwable throwable) {
                LogUtils.i("PUGCDetailListItemView", "on error, dismiss");
                PUGCDetailListItemView.this.hideGuideView();
            }
        });
    }

    private void startIconAnimation() {
        this.playIcon.setImageDrawable(SkinTransformUtils.getInstance().getPlayingGifDrawable(""));
        this.playIcon.setBackgroundDrawable(SkinTransformUtils.getInstance().getPlayingGifBackground(""));
        // Only an AnimationDrawable can be started, and one that is already running is not
        // restarted.
        AnimationDrawable animationDrawable = this.playIcon.getDrawable() instanceof AnimationDrawable ? (AnimationDrawable) this.playIcon.getDrawable() : null;
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    public void hideGuideView() {
        // Restores the focusability that showGuideView removed from these buttons.
        this.fullscreenButton.setFocusable(true);
        this.watchVideosButton.setFocusable(true);
        boolean guideViewFocused = false;
        RelativeLayout relativeLayout = this.guideView;
        if (relativeLayout != null) {
            // Focus is read before hiding, because a view set to GONE gives up its focus and would
            // report false.
            boolean guideViewFocused2 = relativeLayout.hasFocus();
            this.guideView.setVisibility(View.GONE);
            guideViewFocused = guideViewFocused2;
        }
        // Stops the countdown so no later tick reaches this method again.
        RxErrorConsumer.disposeQuietly(this.countdownDisposable);
        LogUtils.i("PUGCDetailListItemView", "hideGuideView, is guide view focused: ", Boolean.valueOf(guideViewFocused));
        GuideListener guideListener = this.guideListener;
        if (guideListener != null) {
            guideListener.onGuideDismissed(guideViewFocused);
        }
        // With the listener cleared, later calls such as the one from setDefaultStatus on
        // rebinding close the guide silently.
        this.guideListener = null;
    }

    public void hideWindowCoverView() {
        this.coverImage.setVisibility(View.GONE);
    }

    public void loadImage(String url) {
        // The URL is rewritten to the PhotoSize._480_270 variant; an empty result skips the load
        // and keeps the current cover.
        final String url2 = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, url);
        if (TextUtils.isEmpty(url2)) {
            return;
        }
        // The tag records which URL this view last requested, so a late response for an earlier
        // album can be recognised.
        this.coverImage.setTag(url2);
        ImageRequest request = new ImageRequest(url2);
        ImageProviderApi.getImageProvider().loadImage(request, this.coverImage, new IImageCallbackV2() {
            @Override // com.norlelor.imageprovider.base.IImageCallbackV2
            public void onFailure(ImageRequest request2, Exception e2) {
            }

            @Override // com.norlelor.imageprovider.base.IImageCallbackV2
            public void onSuccess(ImageRequest request2, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // Example: a recycled row requests URL A and then URL B. When A's bitmap arrives
                // the tag is B, so that bitmap is released instead of shown.
                if (PUGCDetailListItemView.this.coverImage != null && url2.equals(PUGCDetailListItemView.this.coverImage.getTag())) {
                    PUGCDetailListItemView.this.coverImage.setImageBitmap(bitmap);
                    return;
                }
                ImageUtils.releaseBitmapReference(bitmap);
            }
        });
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String clickId = "";
        // The play window and full-screen button both call onPlayClick; only the watch-videos
        // button calls onWatchVideosClick. playListener must already be set through setPosition.
        if (view.getId() == R.id.a_pugc_detail_list_item_play_window) {
            this.playListener.onPlayClick(this.position);
            LogUtils.i("PUGCDetailListItemView", "play window click");
            clickId = "st_win";
        } else if (view.getId() == R.id.a_pugc_detail_list_item_fullscreen) {
            this.playListener.onPlayClick(this.position);
            LogUtils.i("PUGCDetailListItemView", "full screen click");
            clickId = "fullscreen";
        } else if (view.getId() == R.id.a_pugc_detail_list_item_watch_videos) {
            this.playListener.onWatchVideosClick(this.position);
            LogUtils.i("PUGCDetailListItemView", "watch videos click");
            clickId = "jump";
        }
        // Sends one pingback per click, with an id naming which of the three registered views was
        // pressed.
        PugcPingBack.sendClickPingback("content", clickId);
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        // The play window shows its focus overlay and playing icon only while focused (0 is
        // VISIBLE, 8 is GONE); the two buttons zoom instead.
        if (view.getId() == R.id.a_pugc_detail_list_item_play_window) {
            CardFocusHelper.triggerFocus(view, hasFocus);
            this.focusLayout.setVisibility(hasFocus ? 0 : 8);
            this.playIcon.setVisibility(hasFocus ? 0 : 8);
            return;
        }
        AnimationUtil.zoomAnimation(view, hasFocus, 1.1f, 180);
    }

    public void onMoveToTheBorder(View view, int direction) {
        // Only buttons shake when they reach a border; the play window does not.
        if (view instanceof IQButton) {
            AnimationUtil.shakeAnimation(getContext(), view, direction, 500L, 3.0f, 4.0f);
        }
    }

    public void requestDefaultFocus() {
        this.fullscreenButton.requestFocus();
    }

    @Override // android.view.ViewGroup, android.view.View
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // When focus enters from outside, meaning the parent has no focused child yet, it lands on
        // the full-screen button instead of following the normal directional search.
        if ((getParent() instanceof ViewGroup) && ((ViewGroup) getParent()).getFocusedChild() == null) {
            return this.fullscreenButton.requestFocus();
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setData(Album albumModel) {
        // The description prefers tvName and falls back to shortName. A null album leaves every
        // text empty and the duration at 0.
        String desText= "";
        if (albumModel != null) {
            desText = albumModel.tvName;

        }
        if (TextUtils.isEmpty(desText)) {
            if (albumModel != null) {
                desText = albumModel.shortName;

            }

        }
        String publishTime =  "";
        if (albumModel != null){
            publishTime = albumModel.initIssueTime;
        }
        // len is parsed into the duration, with 0 as the default passed to StringUtils.parse.
        this.duration = albumModel!= null ? StringUtils.parse(albumModel.len, 0) : 0L;
        // A positive positiveId or a non-null longVideoEpg selects the first string resource and
        // icon 5; otherwise the other resource and icon 18 are used.
        boolean hasVip = albumModel != null && (albumModel.positiveId > 0 || albumModel.longVideoEpg != null);
        this.desView.setText(desText);
        this.publishTimeView.setText(formatPublishTime(publishTime));
        this.playTimeView.setText(PUGCUtils.formatProgress(0, this.duration));
        this.watchVideosButton.setText(ResourceUtil.getStr(hasVip ? R.string.a_pugc_detail_follow_kanzhengpian : R.string.a_pugc_detail_follow_kanheji));
        this.watchVideosButton.setIcon(hasVip ? 5 : 18);
        // The button stays visible, as setDefaultStatus left it, when that long-video condition
        // holds or when qpId is set and differs from tvQid. Example: positiveId 0, no longVideoEpg
        // and qpId equal to tvQid hides it.
        if (albumModel != null && (albumModel.positiveId > 0 || albumModel.longVideoEpg != null || (!TextUtils.isEmpty(albumModel.qpId) && !TextUtils.equals(albumModel.tvQid, albumModel.qpId)))) {
            return;
        }
        this.watchVideosButton.setVisibility(View.GONE);
    }

    private String formatPublishTime(String publishTime) {
        String relativeTime = PUGCUtils.formatRelativeTime(publishTime);
        // An empty relative time yields an empty label rather than a bare prefix.
        return TextUtils.isEmpty(relativeTime) ? "" : "发布于 ".concat(relativeTime);
    }

    public void setDefaultStatus() {
        // Resets a possibly recycled row: the default cover is shown, all three targets are
        // focusable, the watch button is visible and any guide is closed.
        this.coverImage.setImageDrawable(ImageCacheUtil.getDefaultDrawable());
        showWindowCoverView();
        this.playWindow.setFocusable(true);
        this.fullscreenButton.setFocusable(true);
        this.watchVideosButton.setFocusable(true);
        this.watchVideosButton.setVisibility(View.VISIBLE);
        hideGuideView();
    }

    public void setPosition(int position, PlayListener listener) {
        this.position = position;
        this.playListener = listener;
    }

    public void showGuideView(SnsDetailInfoModel snsModel, final GuideListener listener) {
        // Without uploader data nothing is set up, so no guide, listener or countdown exists.
        if (snsModel == null || snsModel.data == null) {
            return;
        }
        if (this.guideView == null) {
            // The stub is inflated on first use only; later calls reuse guideView and look up its
            // children again.
            this.guideView = (RelativeLayout) ((ViewStub) findViewById(R.id.a_pugc_detail_list_item_guide)).inflate();
        }
        this.guideListener = listener;
        final TextView tipView = (TextView) findViewById(R.id.a_pugc_detail_list_item_guide_tip);
        final IQButton followButton = (IQButton) findViewById(R.id.a_pugc_detail_list_item_guide_follow);
        BadgeImage avatarImage = (BadgeImage) findViewById(R.id.a_pugc_detail_list_item_guide_avatar);
        TextView nameView = (TextView) findViewById(R.id.a_pugc_detail_list_item_guide_name);
        TextView funView = (TextView) findViewById(R.id.a_pugc_detail_list_item_guide_fun);
        this.guideTimeView = (TextView) findViewById(R.id.a_pugc_detail_list_item_guide_time);
        avatarImage.loadRoundAvatar(snsModel.data.picUrl);
        avatarImage.loadBadge(snsModel.data.authMark);
        nameView.setText(snsModel.data.nickName);
        funView.setText(PUGCUtils.formatPlayCount(snsModel.data.fansNum).concat("粉丝"));
        followButton.setText("关注");
        // This text is replaced by the countdown subscriber on the first tick that passes, about
        // 200 ms after the countdown starts.
        this.guideTimeView.setText("" + (this.countdownMillis / 1000));
        if (FunctionModeTool.get().isSupportFontSetting()) {
            Typeface guideTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/DS-DIGI.TTF");
            this.guideTimeView.setTypeface(guideTypeFace);
        }
        tipView.setText("按【返回键】关闭");
        SpannableString style = new SpannableString(tipView.getText());
        // Colors characters 1 to 5 of the tip, since end index 6 is exclusive.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#E0B31F")), 1, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(style);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                listener.onFollowClick(followButton);
            }
        });
        followButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                // The tip is visible (0) only while the follow button has focus, and INVISIBLE (4)
                // otherwise.
                int visibility = 0;
                AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 180);
                TextView textView = tipView;
                if (!hasFocus) {
                    visibility = 4;
                }
                textView.setVisibility(visibility);
            }
        });
        followButton.setOnKeyListener(new View.OnKeyListener() {
            @Override // android.view.View.OnKeyListener
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back and Escape are consumed on both down and up so that no other handler sees
                // them; the guide closes on the down event only.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        PugcPingBack.sendClickPingback("fl_guide", "back");
                        PUGCDetailListItemView.this.hideGuideView();
                    }
                    return true;
                }
                return false;
            }
        });
        this.guideView.setVisibility(View.VISIBLE);
        // The guide is made visible before the follow button takes focus. The row buttons become
        // unfocusable afterwards, so D-pad moves cannot land on them; hideGuideView re-enables
        // them.
        followButton.requestFocus();
        this.fullscreenButton.setFocusable(false);
        this.watchVideosButton.setFocusable(false);
        // The countdown starts last and resets countdownMillis and tickCount each time.
        startCountdown();
    }

    public void showWindowCoverView() {
        this.coverImage.setVisibility(View.VISIBLE);
    }

    public void updatePlayTime(int time) {
        this.playTimeView.setText(PUGCUtils.formatProgress(time, this.duration));
    }

    public void updatePlayTimeEnd() {
        // Shows the duration as both the elapsed and the total time.
        this.playTimeView.setText(PUGCUtils.formatProgress(this.duration, this.duration));
    }
}
