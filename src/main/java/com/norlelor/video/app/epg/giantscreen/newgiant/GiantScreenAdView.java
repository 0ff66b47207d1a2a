/*
 * Abstract view for the giant-screen ad. It slides the home page's left and right items apart to
 * make room for a video area, slides them back on close, and routes lifecycle steps into subclass
 * hooks. The constructor calls createLogTag, onCreate and onInit before any subclass field
 * initializer runs. setViews must supply both item lists before any animation or translation,
 * since setItemTranslation iterates them. doExpandAnimation ends in showView, which reports the
 * impression through the presenter, unless dismiss already ran, in which case it closes the ad
 * instead. The dismissed flag makes dismiss act once and lets an expansion that is still running
 * turn into a close when it ends.
 */
package com.norlelor.video.app.epg.giantscreen.newgiant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.app.epg.ads.startup.StartupPresenter;
import com.norlelor.video.app.epg.giantad.GiantScreenManager;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.event.TabEvent;
import com.norlelor.video.app.epg.widget.CutDownListener;
import com.norlelor.video.app.epg.widget.NewGiantAdToolItemView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norvabex.ads.constants.AdEvent;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public abstract class GiantScreenAdView {

    /**
     * Subtracted from videoHeight to size the player container and to compute the startup
     * animation's height scale and shift.
     */
    public static final int TOP_MARGIN = ResourceUtil.getDimen(R.dimen.dimen_64dp);
    ViewGroup rootView;
    ImageView coverImage;

    private BlocksView blocksView;
    TextView adTitleView;
    TextView countdownView;
    FrameLayout playerContainer;
    NewGiantAdToolItemView toolItemOne;
    NewGiantAdToolItemView toolItemTwo;
    NewGiantAdToolItemView toolItemThree;

    TextView tipView;

    private Context context;
    private ArrayList<View> items;
    private ArrayList<View> rightItems;

    /**
     * Set once by dismiss and never cleared in this class; the expand animation's end handler
     * checks it to decide between showing and closing.
     */
    boolean dismissed;
    final String logTag;

    /**
     * Used for the player width, the expand offset and the startup width scale; this class reads
     * it but never assigns it.
     */
    int videoWidth;

    int videoHeight;

    /**
     * Used only in the vertical shift of the startup animation.
     */
    int offsetY;
    NewGiantAdPresenter presenter;
    int style;

    GiantScreenAdView(ViewGroup rootView, Context context, NewGiantAdPresenter presenter) {
        this.dismissed = false;
        this.style = 3;
        this.rootView = rootView;
        this.context = context;
        this.presenter = presenter;
        this.logTag = createLogTag();
        onCreate();
        onInit();
    }

    /**
     * When removeImmediately is false the view dismisses as a non-user stop, which reports
     * AD_EVENT_STOP. When it is true the position is only saved through the presenter, so playback
     * can resume from it later.
     */
    public void onStop(boolean removeImmediately, int playTime) {
        LogUtils.i(this.logTag, "onStop userStop=", removeImmediately, ",curPos=", playTime);
        if (!removeImmediately) {
            dismiss(false);
        } else {
            this.presenter.setPlayPosition(playTime);
        }
    }

    public abstract void release();

    public void setOffsetY(int marginTop) {
        this.offsetY = marginTop;
    }

    /**
     * Unless skipFocusOnClose is set, focus first moves to the first left item, so it lands on the
     * page content before the ad's own views become unfocusable.
     */
    private void doCloseAnimation() {
        if (!GiantAdManager.getInstance().skipFocusOnClose && !ListUtils.isEmpty(items)) {
            LogUtils.i(this.logTag, "doCloseAnimation, firstItem=", this.items.get(0));
            items.get(0).requestFocus();
        }
        disableViewFocus();
        // Capable devices animate the items back from the expanded offset to 0 over 400 ms after a
        // 200 ms delay; other devices hide the views and reset the translation at once.
        boolean isHighCPU = (PerformanceUtils2.isLowPerformance() || PerformanceUtils2.isLowPerformance()) ? false : true;
        LogUtils.i(this.logTag, "doCloseAnimation, isHighCPU=", Boolean.valueOf(isHighCPU));
        if (isHighCPU) {
            WaveAnimListener.getInstance().onAnimStart(this.context);
            ValueAnimator valueAnim = ValueAnimator.ofFloat(getExpandOffset(), 0.0f);
            valueAnim.setDuration(400L);
            valueAnim.setStartDelay(200L);
            valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationX = Float.parseFloat(String.valueOf(animation.getAnimatedValue()));
                    setItemTranslation(translationX);
                }
            });
            valueAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    clearFocusVisible();
                    // The ad vanishes through alpha when the animation starts, while the items are
                    // still sliding back.
                    rootView.setAlpha(0.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    restoreFocus();
                    hideAndClearViews();
                    WaveAnimListener.getInstance().onAnimEnd(blocksView);
                }
            });
            valueAnim.start();
            return;
        }
        hideAndClearViews();
        clearFocusVisible();
        setItemTranslation(0.0f);
        restoreFocus();
    }

    /**
     * The root is hidden at once, but its children are removed only 2000 ms later, posted on the
     * first item, so no removal is scheduled when items is empty.
     */
    private void hideAndClearViews() {
        rootView.setVisibility(View.GONE);
        if (!ListUtils.isEmpty(items)) {
            this.items.get(0).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        rootView.removeAllViews();
                    }
                }
            }, 2000L);
        }
    }

    /**
     * onPrepare runs before the root becomes visible, and the presenter then reports the
     * impression.
     */
    private void showView() {
        onPrepare();
        rootView.setVisibility(View.VISIBLE);
        this.presenter.onShow();
    }

    private void resumeStartup(StartupPresenter startupPresenter) {
        if (startupPresenter != null) {
            startupPresenter.recycleAllView2();
        }
    }

    /**
     * Only acts when the first left item holds focus: it re-triggers the focus effect and then
     * sets TAG_NOT_ANIM on that item.
     */
    private void restoreFocus() {
        if (!ListUtils.isEmpty(this.items) && this.items.get(0).hasFocus()) {
            CardFocusHelper.triggerFocus(this.items.get(0), true);
            this.items.get(0).setTag(CardFocusHelper.TAG_NOT_ANIM, Boolean.TRUE);
        }
    }

    /**
     * Makes the tool items, the cover and the player container unfocusable so focus cannot return
     * to the closing ad; null views are skipped.
     */
    private void disableViewFocus() {
        if (this.toolItemOne != null) {
            this.toolItemOne.setFocusable(false);
        }
        if (this.toolItemTwo != null) {
            this.toolItemTwo.setFocusable(false);
        }
        if (this.toolItemThree != null) {
            this.toolItemThree.setFocusable(false);
        }
        if (this.coverImage != null) {
            this.coverImage.setFocusable(false);
        }
        if (this.playerContainer != null) {
            this.playerContainer.setFocusable(false);
        }
    }

    private void clearFocusVisible() {
        CardFocusHelper mgr = CardFocusHelper.getMgr(this.context);
        if (mgr != null) {
            mgr.disableFocusVisible();
        }
        if (!ListUtils.isEmpty(this.items) && this.items.get(0).hasFocus()) {
            this.items.get(0).setTag(CardFocusHelper.TAG_NOT_ANIM, Boolean.TRUE);
        }
    }

    public void onActivityResume() {
        if (this.presenter != null) {
            this.presenter.onActivityResume();
        }
    }

    boolean isVisible() {
        return this.rootView.getVisibility() == View.VISIBLE;
    }

    public void showCover(Bitmap cover) {
        this.coverImage.setVisibility(View.VISIBLE);
        this.coverImage.setImageBitmap(cover);
    }

    /**
     * Shows the DSP name, cut to 10 characters plus "..." when it is longer: a 14-character name
     * shows its first 10 characters and then "...". An empty or null name hides the title view.
     */
    public void updateTitle() {
        String adTitle = this.presenter.getDspName();
        if (TextUtils.isEmpty(adTitle)) {
            this.adTitleView.setVisibility(View.GONE);
            return;
        }
        this.adTitleView.setVisibility(View.VISIBLE);
        if (adTitle.length() > 10) {
            try {
                adTitle = adTitle.substring(0, 10) + "...";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.adTitleView.setText(adTitle);
    }

    /**
     * position is in milliseconds. Seconds left = duration − round(position / 1000); for example,
     * duration 15 and position 4600 give 15 − 5 = 10. A negative result, past the end, is not
     * shown.
     */
    void updateCountdown(long position) {
        int showTime = this.presenter.getDuration() - Math.round(((float) position) / 1000.0f);
        LogUtils.i(this.logTag, "mShowTime: ", Integer.valueOf(showTime), ", playPosition: ", Long.valueOf(position));
        if (showTime >= 0) {
            showCountdownText(String.valueOf(showTime));
        }
    }

    /**
     * The container is sized to videoWidth by videoHeight − TOP_MARGIN, and layout is requested
     * before the player is attached to it.
     */
    void attachPlayer(SdkVideoPlayer player) {
        LogUtils.i(this.logTag, "attachPlayer player=", player);
        int width = this.videoWidth;
        int height = this.videoHeight - TOP_MARGIN;
        LogUtils.i(this.logTag, "attachPlayer videoWidth=", Integer.valueOf(width), ", videoHeight=", Integer.valueOf(height));

        ViewGroup.LayoutParams lp = this.playerContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        this.rootView.requestLayout();

        player.attachView(this.playerContainer);
    }

    void doExpandAnimation() {
        boolean isHighCPU;
        if (PerformanceUtils2.isLowPerformance() || PerformanceUtils2.isLowPerformance()) {
            isHighCPU = false;
        } else {
            isHighCPU = true;
        }

        // Fetched before the animation starts so that the end handler can still recycle the
        // startup views.
        final StartupPresenter startupPresenter = GiantScreenManager.getInstance().getStartupPresenter();
        LogUtils.i(this.logTag,
                "doExpandAnimation, isHighCPU=",
                Boolean.valueOf(isHighCPU), ", startupPresenter=", startupPresenter);
        if (isHighCPU) {
            WaveAnimListener.getInstance().onAnimStart(this.context);

            // Moves the items from 0 to the expand offset, the reverse of the range
            // doCloseAnimation uses.
            ValueAnimator valueAnim = ValueAnimator.ofFloat(0.0f, getExpandOffset());
            valueAnim.setDuration(400L);
            valueAnim.setStartDelay(200L);

            valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationX = Float.parseFloat(String.valueOf(animation.getAnimatedValue()));
                    setItemTranslation(translationX);
                }
            });
            valueAnim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    WaveAnimListener.getInstance().onAnimEnd(blocksView);

                    LogUtils.i(logTag, "onAnimationEnd dismissCalled = ", dismissed);
                    // A dismiss that arrived during the expansion closes and clears the ad and
                    // slides the items back instead of showing the ad.
                    if (dismissed) {
                        GiantAdManager.getInstance().onAdClosed();
                        GiantAdManager.getInstance().clearAd();
                        doCloseAnimation();
                    } else {
                        showView();
                    }
                    resumeStartup(startupPresenter);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    CardFocusHelper.forceInvisible(context);
                }
            });
            valueAnim.start();
        } else {
            LogUtils.i(logTag, "not high cup, dismissCalled = ", dismissed);
            // On the low-performance path the items have not moved yet, so a dismissed ad is only
            // closed and cleared, with no animation back.
            if (dismissed) {
                GiantAdManager.getInstance().onAdClosed();
                GiantAdManager.getInstance().clearAd();
            } else {
                // Items jump straight to their expanded position before the ad is shown.
                setItemTranslation((float) getExpandOffset());
                showView();
            }
            resumeStartup(startupPresenter);
        }

        LogUtils.i(this.logTag, "startUpPresenter!=null?", Boolean.valueOf(startupPresenter != null));
        if (startupPresenter != null) {
            // Scale and shift the startup animation so it lands on the video area
            float widthScale = ((float) this.videoWidth) / ((float) DisplayUtils.getScreenWidth());
            float heightScale = ((float) (this.videoHeight - TOP_MARGIN)) / ((float) DisplayUtils.getScreenHeight());
            // Shift = −(screenHeight/2 − (offsetY + 74dp) − (videoHeight − TOP_MARGIN)/2), using
            // integer division. Example: screen height 1080, offsetY 0, 74dp as 74 px, videoHeight
            // 600 and TOP_MARGIN 64 give −(540 − 74 − 268) = −198, with a height scale of
            // 536/1080.
            startupPresenter.playStartShowAnim(-(((DisplayUtils.getScreenHeight() / 2) - (this.offsetY + ResourceUtil.getDimen(R.dimen.dimen_74dp))) - ((this.videoHeight - TOP_MARGIN) / 2)), widthScale, heightScale);
        }
    }

    // Distance the side items move apart to make room for the video
    private int getExpandOffset() {
        // Example: videoWidth 1000 gives 524, so left items move to −524 and right items to +524.
        return (this.videoWidth / 2) + 24;
    }

    /**
     * Left items move by the negative value and right items by the positive one; both lists come
     * from setViews.
     */
    private void setItemTranslation(float translationX) {
        for (View itemView : this.items) {
            itemView.setTranslationX(-translationX);
        }
        for (View itemView2 : this.rightItems) {
            itemView2.setTranslationX(translationX);
        }
    }

    /**
     * By default no key is consumed.
     */
    public boolean onKeyDown(KeyEvent event) {
        return false;
    }

    /**
     * With GiantScreenAdBasePresenter, a missing jump model also reports NONE here.
     */
    boolean isJumpTypeNone() {
        LogUtils.i(this.logTag, "jumpType = ", this.presenter.getClickType());
        return AdsConstants.AdClickType.NONE == this.presenter.getClickType();
    }

    /**
     * The flag is set before anything else, so a later call from onStop or from the countdown
     * listener does nothing. A user dismissal first releases the presenter and reports
     * AD_EVENT_CLOSE; any other dismissal reports AD_EVENT_STOP. The close animation is skipped
     * while the root is GONE.
     */
    public void dismiss(boolean dismissedByUser) {
        LogUtils.i(this.logTag, "dismiss called, dismissFlag=", Boolean.valueOf(this.dismissed),
                ", isVisible?", Boolean.valueOf(isVisible()));
        if (!this.dismissed) {
            this.dismissed = true;
            onDismissStart();
            if (dismissedByUser) {
                this.presenter.onRelease();
            }
            if (this.rootView.getVisibility() != View.GONE) {
                doCloseAnimation();
            }
            GiantAdManager.getInstance().onAdClosed();

            if (dismissedByUser) {
                this.presenter.dispatchAdEvent(AdEvent.AD_EVENT_CLOSE);
            } else {
                this.presenter.dispatchAdEvent(AdEvent.AD_EVENT_STOP);
            }
        }
    }

    boolean isDismissed() {
        return this.dismissed;
    }

    abstract String createLogTag();

    abstract void onInit();

    abstract void onCreate();

    abstract void onPrepare();

    abstract void onDestroyViews();

    abstract void onRelease();

    abstract void onSizeChanged(int width, int height);

    abstract void showCountdownText(String text);

    abstract void onShowStart();

    abstract void onDismissStart();

    abstract void onPlayerReady();

    abstract void onLayoutIdReady(int layoutId);

    abstract void onFirstItemBound(int layoutId);

    abstract void onSecondItemBound(int layoutId);

    abstract void onThirdItemBound(int layoutId);

    abstract void onClick2(View view);

    abstract void onFocusChange2(View view, boolean focus);

    /**
     * One shared listener forwards clicks to the subclass's onClick2, so every item can use the
     * same instance.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick2(v);
        }
    };

    final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            onFocusChange2(v, hasFocus);
        }
    };
    /**
     * The end of the countdown dismisses the ad as a non-user stop.
     */
    final CutDownListener cutDownListener = new CutDownListener() {
        @Override
        public void onPageDismissed() {
            LogUtils.i(GiantScreenAdView.this.logTag, "onCutDownEnd");
            GiantScreenAdView.this.dismiss(false);
        }

        @Override
        public void onPageChanged(int currentPosition) {
            LogUtils.i(GiantScreenAdView.this.logTag,
                    "onCutDownProgress = ", Integer.valueOf(currentPosition));
        }
    };

    /**
     * views are the left items, which translate negatively, and offset holds the right items. The
     * first left item's id goes to the layout hook and then to the three bind hooks in order, so
     * views must not be empty.
     */
    void setViews(ArrayList<View> views, ArrayList<View> offset) {
        this.items = views;
        this.rightItems = offset;

        int layoutId = views.get(0).getId();
        onLayoutIdReady(layoutId);
        onFirstItemBound(layoutId);
        onSecondItemBound(layoutId);
        onThirdItemBound(layoutId);
    }

    /**
     * Passed to WaveAnimListener when an expand or close animation ends.
     */
    void setBlocksView(BlocksView blocksView) {
        this.blocksView = blocksView;
    }

    /**
     * Finds the first tab flagged as the focus tab and posts a TAB_FOCUS_CHANGE event for its
     * index. Nothing is posted when the list is empty or no tab is flagged.
     */
    void refreshTabFocus() {
        List<TabModel> tabModels = TabDataProvider.getInstance().getTabList();
        int positionTag = -1;
        if (!ListUtils.isEmpty(tabModels)) {
            for (int i = 0; i < tabModels.size(); i++) {
                if (tabModels.get(i).isFocusTab()) {
                    positionTag = i;
                    break;
                }
            }
        }
        if (positionTag != -1) {
            ExtendDataBus.getInstance().postValue(
                    new TabEvent(positionTag, WidgetChangeStatus.TAB_FOCUS_CHANGE));
        }
    }
}
