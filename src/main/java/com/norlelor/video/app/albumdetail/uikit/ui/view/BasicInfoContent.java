/*
 * Panel for the detail page's basic info card that a HighlightView binds to. init stores the host
 * Activity as context, and getView, the height methods and the banner methods all cast that
 * context to Activity. onBind recomputes the height through changeHeight, restores a recorded
 * animated height and hands the shared params to the bound view. The stretch and retract animators
 * grow or shrink both this panel and its top panel child by DetailConfig.DIMEN_247DP, refresh the
 * highlight view on each frame and set maxViewMode when they finish.
 */
package com.norlelor.video.app.albumdetail.uikit.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.albumdetail.banner.AdBannerPanel;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.loader.ButtonViewLoader;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.ui.episodecontents.ContentWrapper;
import com.norlelor.video.app.albumdetail.ui.views.VerticalScrollLayout;
import com.norlelor.video.app.albumdetail.uikit.highlight.card.HighlightData;
import com.norlelor.video.app.albumdetail.uikit.highlight.card.HighlightView;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.VideoKind;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.controller.HostContext;
import com.norlelor.video.lib.share.detail.data.entity.BannerEntity;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.sdk.player.ui.ContentHolder;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;

/**
 * Detail page info panel that sizes itself by video kind and ad banner, and animates its height
 * between a normal and a max view mode by DetailConfig.DIMEN_247DP.
 */
public class BasicInfoContent extends VerticalScrollLayout implements IViewLifecycle<HighlightView>, HighlightData {
    /**
     * The tag includes this instance's hash in hex, so log lines from several panels can be told
     * apart.
     */
    private final String logTag;
    private ContentHolder episodeContentHolder;
    private HighlightView highlightView;
    /**
     * Last height set by a banner update or an animation frame, and 0 until then. onBind restores
     * it over the height changeHeight computes, so a stretched panel stays stretched across
     * rebinds.
     */
    private int animatedHeight;
    /**
     * Guards bindHighlightData so it runs only on the first onBind.
     */
    private boolean hasBind = false;
    /**
     * Shared params object: getLayoutParams returns it, and every height change edits it and
     * passes it back through setLayoutParams or to the bound view.
     */
    private BlocksView.LayoutParams mLayoutParams;
    private DetailFocusManager focusManager;
    private HostContext hostContext;
    private Context context;
    private View contentView;
    /**
     * Becomes true only when a stretch animation ends without being cancelled; a finished retract
     * or maxViewHeight2Normal clears it.
     */
    private boolean maxViewMode;
    /**
     * Set when a stretch starts and cleared in onAnimationEnd, which also runs after a cancel, so
     * a cancelled stretch does not leave it set.
     */
    private boolean stretchRunning;
    /**
     * One-shot flag: the next onRequestFocusInDescendants consumes it and routes focus to the
     * buttons.
     */
    private volatile boolean isBackResponse;

    public BasicInfoContent(Context context) {
        super(context);
        this.mLayoutParams = new BlocksView.LayoutParams(BlocksView.LayoutParams.MATCH_PARENT, BlocksView.LayoutParams.MATCH_PARENT);
        this.maxViewMode = false;
        this.isBackResponse = false;
        this.logTag = "Detail/UI/BasicInfoContent@" + Integer.toHexString(this.hashCode());
    }

    /**
     * Sets the height to defaultHeight. When a banner is shown, it adds BANNER_HEIGHT and records
     * the sum as animatedHeight; for example, 400 with a banner height of 120 becomes 520. Without
     * a banner, animatedHeight is left untouched.
     */
    private void updateHeight(boolean needShowBanner, int defaultHeight) {
        this.mLayoutParams.height = defaultHeight;
        if (needShowBanner) {
            this.mLayoutParams.height += AdBannerPanel.BANNER_HEIGHT;
            this.animatedHeight = this.mLayoutParams.height;
        }

    }

    /**
     * Prefers a view prepared in advance by ButtonViewLoader and adds it as a child; otherwise it
     * inflates the card layout into this panel. inflate with a non-null root attaches to that root
     * and returns it, so contentView is this panel in both branches.
     */
    private void initView() {
        View cacheView = ButtonViewLoader.getInstance(((Activity) this.context).getApplicationContext()).takeBasicInfoContent();
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, ">> initView start cacheView :" + cacheView);
        }

        if (cacheView == null) {
            this.contentView = LayoutInflater.from(this.context).inflate(R.layout.player_detail_basicinfo_card, this);
        } else {
            this.addView(cacheView);
            this.contentView = this;
        }

    }

    private void initLayout() {
        this.setOrientation(1);
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setFocusable(true);
        this.setDescendantFocusability(262144);
    }

    /**
     * Grows the current height by BANNER_HEIGHT only when the banner entity exists with a
     * non-empty image URL. The addition is relative to whatever height is current at the time of
     * the call.
     */
    public void addAdBannerHeight() {
        BannerEntity bannerEntity = DetailDataManager.getInstance((Activity)this.context).getBannerEntity();
        boolean needShowBanner = bannerEntity != null && !StringUtils.isEmpty(bannerEntity.imageUrl);
        if (needShowBanner) {
            this.updateHeight(needShowBanner, this.mLayoutParams.height);
            this.setLayoutParams(this.mLayoutParams);
        }

    }

    /**
     * While the parent has no focus, only this panel is offered as a focus target, so focus enters
     * the panel as a whole and onRequestFocusInDescendants decides where it lands. Once the parent
     * has focus, the children are offered normally.
     */
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        View parentView = (View)this.getParent();
        if (parentView != null && !parentView.hasFocus()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }

    }

    /**
     * Same banner growth as addAdBannerHeight, but skipped while the caller reports max view mode.
     */
    public void changeAdBannerHeight(boolean isInMaxViewMode) {
        BannerEntity bannerEntity = DetailDataManager.getInstance((Activity)this.context).getBannerEntity();
        boolean needShowBanner = bannerEntity != null && !StringUtils.isEmpty(bannerEntity.imageUrl);
        if (needShowBanner && !isInMaxViewMode) {
            this.updateHeight(needShowBanner, this.mLayoutParams.height);
            this.setLayoutParams(this.mLayoutParams);
        }

    }

    /**
     * Computes the height from scratch and discards the current one. A single-detail intent counts
     * as VIDEO_SINGLE and falls to the default branch; otherwise the kind comes from the album.
     */
    public void changeHeight() {
        BannerEntity bannerEntity = DetailDataManager.getInstance((Activity)this.context).getBannerEntity();
        boolean needShowBanner = bannerEntity != null && !StringUtils.isEmpty(bannerEntity.imageUrl);
        Album album = DetailDataManager.getInstance((Activity)this.context).getAlbum();
        VideoKind videoKind;
        if (DetailConfig.isSingleDetail(((Activity)this.context).getIntent())) {
            videoKind = VideoKind.VIDEO_SINGLE;
        } else {
            videoKind = AlbumInfoTools.getVideoKind(album);
        }

        // Every branch adds the top padding to the chosen height.
        int bannerHeight = this.getPaddingTop();
        int height;
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, new Object[]{"changeHeight, needShowBanner : ", needShowBanner, ", ", "kind = ", videoKind, ", mLayoutParams.height = ", this.mLayoutParams.height});
        }

        switch(videoKind) {
            case ALBUM_EPISODE:
            case VIDEO_EPISODE:
                // hassubitem requires a detail that is not a knowledge detail, so for a knowledge
                // detail it is always false and the next line always picks dimen_366dp.
                boolean hassubitem = !DetailConfig.isSingleDetail(((Activity)this.context).getIntent()) && !DetailConfig.isKnowledgeDetail(((Activity)this.context).getIntent()) && !DetailAlbumUtils.isSpecialAlbum(album) && album.chnId != 15;
                // A knowledge detail gives dimen_366dp. Otherwise a non-special album whose chnId
                // is not 15 gives dimen_537dp, and the rest give dimen_366dp.
                height = (DetailConfig.isKnowledgeDetail(((Activity)this.context).getIntent()) && !hassubitem ? ResourceUtil.getDimen(R.dimen.dimen_366dp) : (!DetailAlbumUtils.isSpecialAlbum(album) && album.chnId != 15 ? ResourceUtil.getDimen(R.dimen.dimen_537dp) : ResourceUtil.getDimen(R.dimen.dimen_366dp))) + bannerHeight;
                if (this.episodeContentHolder != null) {
                    ContentPanel cp = this.episodeContentHolder.getContent();
                    if (cp instanceof ContentWrapper) {
                        ContentWrapper contentPanel = (ContentWrapper)cp;
                        // With a banner shown and a non-zero top padding, the title is hidden and
                        // the padding is taken back off. If dimen_537dp resolves to 537 and the
                        // padding is 40, the height goes from 577 back to 537. Otherwise the title
                        // is shown and the padding stays.
                        if (bannerHeight > 0 && needShowBanner) {
                            contentPanel.hideTitle();
                            height -= bannerHeight;
                        } else {
                            contentPanel.showTitle();
                        }
                    }
                }
                break;
            case ALBUM_SOURCE:
            case VIDEO_SOURCE:
            // Source kinds, VIDEO_SINGLE and any other kind get dimen_366dp plus the top padding,
            // with no title handling.
            default:
                height = ResourceUtil.getDimen(R.dimen.dimen_366dp) + bannerHeight;
        }

        this.mLayoutParams.height = height;
        this.setLayoutParams(this.mLayoutParams);
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, new Object[]{"after changeHeight, mLayoutParams.height = ", this.mLayoutParams.height});
        }

    }

    public ContentHolder getEpisodeContentHolder() {
        return this.episodeContentHolder;
    }

    /**
     * Returns the shared params object itself, so any caller that edits its height is editing this
     * panel's params directly.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        return this.mLayoutParams;
    }

    /**
     * Builds the content lazily on the first request.
     */
    public View getView() {
        if (this.contentView == null) {
            this.initView();
        }

        return this.contentView;
    }

    /**
     * Hide and show change only the content view's visibility, and do nothing before that view is
     * built.
     */
    public void hide() {
        if (this.contentView != null && this.contentView.getVisibility() == View.VISIBLE) {
            this.contentView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Stores the host Activity as context and applies the setup from initLayout.
     */
    public void init(HostContext hostContext, View parent) {
        this.hostContext = hostContext;
        this.context = hostContext.getActivity();
        this.hostContext.getPingbackContext();
        this.initLayout();
        Album album = (Album)((Activity)this.context).getIntent().getSerializableExtra("albumInfo");
    }

    public boolean isInMaxViewMode() {
        return this.maxViewMode;
    }

    /**
     * Instant version of the retract animation: it takes DIMEN_247DP off both this panel and the
     * top panel, records the new height and refreshes the highlight view. Unlike
     * startBasicRetractedHAnimator, it does not check maxViewMode, and highlightView must already
     * be bound by onBind.
     */
    public void maxViewHeight2Normal() {
        if (LogUtils.mIsDebug) {
            Log.d(this.logTag, "maxViewHeight2Normal");
        }

        this.getLayoutParams().height -= DetailConfig.DIMEN_247DP;
        this.setLayoutParams(this.mLayoutParams);
        this.animatedHeight = this.getLayoutParams().height;
        View topPanel = this.findViewById(R.id.share_detail_top_panel);
        ViewGroup.LayoutParams params = topPanel.getLayoutParams();
        params.height -= DetailConfig.DIMEN_247DP;
        topPanel.setLayoutParams(params);
        this.highlightView.notifyDataSetChanged();
        this.maxViewMode = false;
    }

    /**
     * A pending back response sends focus to the buttons with notifyButtonRequestFocus(true) and
     * clears the flag. For direction 17 with more than one child, children are tried from last to
     * first, and the first visible one that accepts focus wins; if none does, the method returns
     * false. Every other case calls notifyButtonRequestFocus(false) and returns true, even with no
     * focus manager set.
     */
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "onRequestFocusInDescendants ...");
        }

        int i;
        if (this.isBackResponse) {
            if (this.focusManager != null) {
                this.focusManager.notifyButtonRequestFocus(true);
            }

            this.isBackResponse = false;
            return true;
        } else if (direction == 17 && this.getChildCount() > 1) {
            i = this.getChildCount() - 1;

            while(i >= 0) {
                View v = this.getChildAt(i);
                if (v.getVisibility() == View.VISIBLE && v.requestFocus()) {
                    return true;
                }

                --i;
            }

            return false;
        } else {
            if (this.focusManager != null) {
                this.focusManager.notifyButtonRequestFocus(false);
            }

            return true;
        }
    }

    public void setDetailFocusManager(DetailFocusManager focusManager) {
        this.focusManager = focusManager;
    }

    public void setEpisodeContentHolder(ContentHolder episodeContentHolder) {
        this.episodeContentHolder = episodeContentHolder;
    }

    public void setIsBackResponse(boolean isBackResponse) {
        if (this.isBackResponse != isBackResponse) {
            this.isBackResponse = isBackResponse;
        }

    }

    public void show() {
        if (this.contentView != null && this.contentView.getVisibility() != View.VISIBLE) {
            this.contentView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shrinks the panel and its top panel by DIMEN_247DP over 600 ms, and only in max view mode.
     * The animator runs from 0 to the negative offset endH - startH, which is added to both
     * starting heights: from 847 with DIMEN_247DP at 247, the panel goes down to 600.
     */
    public void startBasicRetractedHAnimator(HeightAnimationListener listener) {
        if (!this.maxViewMode) {
            if (LogUtils.mIsDebug) {
                Log.d(this.logTag, "startBasicRetractedHAnimator not InMaxViewMode !!");
            }

        } else {
            final int startH = this.getLayoutParams().height;
            final int endH = startH - DetailConfig.DIMEN_247DP;
            final View topPanel = this.findViewById(R.id.share_detail_top_panel);
            final ViewGroup.LayoutParams params = topPanel.getLayoutParams();
            final int startP = params.height;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{0, endH - startH});
            valueAnimator.setDuration(600L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (listener != null) {
                        listener.onUpdate(animation);
                    }

                    int height = (Integer)animation.getAnimatedValue();
                    if (LogUtils.mIsDebug) {
                        Log.d(BasicInfoContent.this.logTag, "startBasicRetractedHAnimator onAnimationUpdate: height =  " + height);
                    }

                    BasicInfoContent.this.animatedHeight = startH + height;
                    BasicInfoContent.this.mLayoutParams.height = startH + height;
                    BasicInfoContent.this.setLayoutParams(BasicInfoContent.this.mLayoutParams);
                    params.height = startP + height;
                    topPanel.setLayoutParams(params);
                    // Refreshes the bound highlight view on each frame so it follows the new
                    // height; this is skipped before onBind.
                    if (BasicInfoContent.this.highlightView != null) {
                        BasicInfoContent.this.highlightView.notifyDataSetChanged();
                    }

                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                private boolean cancelled;

                public void onAnimationStart(Animator animation) {
                    if (LogUtils.mIsDebug) {
                        Log.d(BasicInfoContent.this.logTag, "startBasicRetractedHAnimator start ");
                    }

                    if (listener != null) {
                        listener.onStart();
                    }

                }

                public void onAnimationRepeat(Animator animation) {
                }

                // On a cancel, onAnimationCancel has already set cancelled and called onEnd, so
                // this return stops onEnd from firing twice and leaves maxViewMode set.
                public void onAnimationEnd(Animator animation) {
                    if (LogUtils.mIsDebug) {
                        Log.d(BasicInfoContent.this.logTag, "startBasicRetractedHAnimator end ");
                    }

                    if (this.cancelled) {
                        return;
                    }

                    if (listener != null) {
                        listener.onEnd();
                    }

                    BasicInfoContent.this.maxViewMode = false;
                }

                public void onAnimationCancel(Animator animation) {
                    this.cancelled = true;
                    if (listener != null) {
                        listener.onEnd();
                    }

                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Grows the panel and its top panel by DIMEN_247DP over 600 ms, and ignores calls while in max
     * view mode or while a stretch is running. From 600 with DIMEN_247DP at 247, the panel reaches
     * 847 and animatedHeight follows it, so a later onBind keeps 847.
     */
    public void startBasicStretchHAnimator(HeightAnimationListener listener) {
        if (this.maxViewMode || this.stretchRunning) {
            if (LogUtils.mIsDebug) {
                Log.d(this.logTag, "startBasicStretchHAnimator in MaxViewMode !!");
            }

        } else {
            final int startH = this.getLayoutParams().height;
            if (LogUtils.mIsDebug) {
                Log.d(this.logTag, "startH = " + startH);
            }

            final View topPanel = this.findViewById(R.id.share_detail_top_panel);
            final ViewGroup.LayoutParams params = topPanel.getLayoutParams();
            final int startP = params.height;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{0, DetailConfig.DIMEN_247DP});
            valueAnimator.setDuration(600L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (listener != null) {
                        listener.onUpdate(animation);
                    }

                    int height = (Integer)animation.getAnimatedValue();
                    if (LogUtils.mIsDebug) {
                        Log.d(BasicInfoContent.this.logTag, "startBasicStretchHAnimator onAnimationUpdate: height =  " + height);
                    }

                    BasicInfoContent.this.animatedHeight = startH + height;
                    BasicInfoContent.this.mLayoutParams.height = startH + height;
                    BasicInfoContent.this.setLayoutParams(BasicInfoContent.this.mLayoutParams);
                    params.height = startP + height;
                    topPanel.setLayoutParams(params);
                    if (BasicInfoContent.this.highlightView != null) {
                        BasicInfoContent.this.highlightView.notifyDataSetChanged();
                    }

                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                private boolean cancelled;

                public void onAnimationStart(Animator animation) {
                    if (LogUtils.mIsDebug) {
                        Log.d(BasicInfoContent.this.logTag, "startBasicStretchHAnimator start ");
                    }

                    if (listener != null) {
                        listener.onStart();
                    }

                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    if (LogUtils.mIsDebug) {
                        Log.d(BasicInfoContent.this.logTag, "startBasicStretchHAnimator end ");
                    }

                    // Cleared before the cancel check, so a cancelled stretch can be started
                    // again.
                    BasicInfoContent.this.stretchRunning = false;
                    if (this.cancelled) {
                        return;
                    }

                    if (listener != null) {
                        listener.onEnd();
                    }

                    // Set only at the end; the running flag blocks a second stretch call during
                    // the animation.
                    BasicInfoContent.this.maxViewMode = true;
                }

                public void onAnimationCancel(Animator animation) {
                    this.cancelled = true;
                    if (listener != null) {
                        listener.onEnd();
                    }

                }
            });
            // Set before start, so a second call is refused for the whole run.
            this.stretchRunning = true;
            valueAnimator.start();
        }
    }

    /**
     * Recomputes the height, then uses animatedHeight instead when it is set and differs: if
     * changeHeight gives 600 but the panel was stretched to 847, 847 is kept. The params go to the
     * bound view on every call, while bindHighlightData runs only once per panel.
     */
    public void onBind(HighlightView data) {
        if (LogUtils.mIsDebug) {
            Log.d(this.logTag, "onBind , hashcode = " + this.hashCode() + " mHasBind = " + this.hasBind);
        }

        this.highlightView = data;
        this.changeHeight();
        if (LogUtils.mIsDebug) {
            Log.d(this.logTag, "onBind , mLayoutParams.height = " + this.mLayoutParams.height + " mAnimaterH = " + this.animatedHeight);
        }

        if (this.animatedHeight > 0 && this.mLayoutParams.height != this.animatedHeight) {
            this.mLayoutParams.height = this.animatedHeight;
        }

        data.setLayoutParams(this.mLayoutParams);
        if (!this.hasBind) {
            data.bindHighlightData(this);
            this.hasBind = true;
        }

    }

    public void onHide(HighlightView data) {
        if (LogUtils.mIsDebug) {
            Log.d(this.logTag, "onHide");
        }

    }

    public void onShow(HighlightView data) {
        if (LogUtils.mIsDebug) {
            Log.d(this.logTag, "onShow");
        }

    }

    public void onUnbind(HighlightView data) {
        if (LogUtils.mIsDebug) {
            Log.d(this.logTag, "onUnbind");
        }

    }

    /** A listener on the info card that a content view holds (uikit.player.DetailContentView). */
    public interface InfoListener {
    }

    /**
     * Callbacks from both height animators: onStart once, onUpdate on each frame before the
     * heights are applied, and onEnd once, whether the run finishes or is cancelled.
     */
    public interface HeightAnimationListener {
        void onUpdate(ValueAnimator animator);

        void onStart();

        void onEnd();
    }
}
