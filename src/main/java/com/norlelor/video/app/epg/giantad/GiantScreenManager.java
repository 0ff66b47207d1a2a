/*
 * Singleton that coordinates the home-screen giant ad over one activity lifetime. onActivityCreate
 * clears old state, creates the StartShowAnimData and listens for the all-ads-completed event.
 * initCard then measures the card and splits its 2-and-4 layout into left and right views inside
 * that data. onAdRequestAndParseFinished builds an old- or new-style controller from the same
 * StartShowAnimData, and tab, resume and destroy calls go to that controller and to
 * GiantAdManager's flags. Before onActivityCreate, animData and activity are null, so initCard
 * returns early and a controller would get null inputs.
 */
package com.norlelor.video.app.epg.giantad;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.ad.preload.AdPreloadManager;
import com.norlelor.video.app.epg.ads.startup.StartupPresenter;
import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.app.epg.giantscreen.model.StartShowAnimData;
import com.norlelor.video.app.epg.giantscreen.newgiant.GiantScreenAdView;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.ngiantad.OldGiantFlushModel;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public final class GiantScreenManager {
    /**
     * Latest parsed ad. It is replaced on every onAdRequestAndParseFinished call and released in
     * reset unless hot start is enabled.
     */
    private GiantScreenAdData adData;
    /**
     * Null until ad data arrives and again after reset. Within one cycle the first controller
     * built is kept for all later data.
     */
    private GiantScreenAdControllerBase adController;
    private Activity activity;
    /**
     * Set when the user leaves the tab before any controller exists, so a new-style ad that
     * arrives later is skipped. Being volatile, a write on one thread is visible to reads on
     * another.
     */
    private volatile boolean newAdPending;
    private StartupPresenter startupPresenter;
    private SdkVideoPlayer player;
    /**
     * Passed by reference into each controller's constructor, and initCard fills it in, possibly
     * after the controller already exists.
     */
    private StartShowAnimData animData;
    /**
     * Kept so that a repeated onActivityCreate can unregister the previous observer and only one
     * runs the completion cleanup.
     */
    private AllAdShowCompletedObserver completedObserver;

    /**
     * The JVM initialises this holder once, on the first getInstance call, so exactly one manager
     * is created without locking.
     */
    private static class SingletonHolder {
        private static final GiantScreenManager INSTANCE = new GiantScreenManager();
    }

    private void registerAdShowCompleteListener() {
        if (completedObserver != null) {
            ExtendDataBus.getInstance().unRegister("all_giant_ad_show_completed", completedObserver);
        }
        completedObserver = new AllAdShowCompletedObserver();
        ExtendDataBus.getInstance().register("all_giant_ad_show_completed", completedObserver);
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = true)
    private class AllAdShowCompletedObserver implements IDataBus.Observer<String> {
        /**
         * Starts the ad preloader, clears manager state and destroys the controller that was
         * active, then unregisters itself so each registration handles the event at most once.
         */
        @Override
        public void update(String s) {
            LogUtils.i("GiantScreen/-Manager", "allGiantAdShowComplete");
            LogUtils.i("GiantScreen/-Manager", "start preLoader startupAd giantAd data");
            AdPreloadManager.getInstance().start();
            // reset() clears the controller reference, so keep it for destroying
            GiantScreenAdControllerBase controller = adController;
            reset();

            if (controller != null) {
                controller.destroy();
            }

            ExtendDataBus.getInstance().unRegister("all_giant_ad_show_completed",this);
        }
    }


    private GiantScreenManager() {
    }

    public static GiantScreenManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public GiantScreenAdData getAdData() {
        return adData;
    }

    public SdkVideoPlayer getPlayer() {
        return player;
    }

    public StartupPresenter getStartupPresenter() {
        return startupPresenter;
    }

    public void setPlayer(SdkVideoPlayer player) {
        this.player = player;
    }

    public void setStartupPresenter(StartupPresenter startupPresenter) {
        this.startupPresenter = startupPresenter;
    }

    private void setAdData(GiantScreenAdData data) {
        this.adData = data;
    }

    /**
     * reset runs first so the previous activity's controller, data and flags do not carry over.
     */
    public void onActivityCreate(Activity activity) {
        reset();
        this.activity = activity;
        animData = new StartShowAnimData();
        registerAdShowCompleteListener();
    }

    /**
     * Synchronized, so two calls cannot measure at once. It returns early without animData and
     * once the UI is prepared, so a later card cannot overwrite the measurements.
     */
    public synchronized void initCard(Card card) {
        if (animData == null) {
            LogUtils.i("GiantScreen/-Manager", "initCard, mAnimData == null");
            return;
        }

        final boolean uIPrepared = animData.uIPrepared;
        LogUtils.i("GiantScreen/-Manager", "initCard, uIPrepared=", uIPrepared, ", card=", card);
        if (uIPrepared) {
            return;
        }
        
        // Null cards and cards of type 999 are skipped, and the card's root BlocksView is used to
        // find child views.
        if (card != null && card.getType() != 999) {
            BlocksView blocksView = card.getParent().getRoot();
            prepareCardAnimation(card, card.getModel(), blocksView);
        }
    }

    /**
     * Precondition: animData is non-null, since it is written without a check. uIPrepared turns
     * true only when the height is non-zero and the first block view exists, and a null layout or
     * region leaves every field untouched.
     */
    public void calculateViewSize(Card card, BlocksView blocksView, boolean needClickViewSize) {
        BlockLayout blockLayout = card.getBody().getBlockLayout();
        LogUtils.i("GiantScreen/-Manager", "calculateViewSize blockLayout!=null?", blockLayout != null, ", spotLightPlay=", needClickViewSize);
        if (blockLayout != null) {
            Rect layoutRegion = blockLayout.getLayoutRegion();
            if (layoutRegion != null) {
                animData.viewHeight = layoutRegion.bottom - layoutRegion.top;
                // A zero height means the layout is not measured yet, so preparation stays false
                // and initCard tries again on the next card.
                if (animData.viewHeight == 0) {
                    LogUtils.i("GiantScreen/-Manager", "calculateViewSize but mViewHeight is 0");
                    animData.uIPrepared = false;
                    return;
                }
                int marginTop = needClickViewSize ? 0 : GiantScreenAdView.TOP_MARGIN;
                // Width keeps 16:9 on the height left after the margin. For example, height 540
                // with needClickViewSize true gives margin 0 and width 540 * 16/9 = 960.
                animData.viewWidth = (int) ((animData.viewHeight - marginTop) * (16 / 9f));
                View firstView = blocksView.getViewByPosition(blockLayout.getFirstPosition());
                if (firstView != null) {
                    // Subtracting scrollY gives the on-screen offset. For example, top 800 with
                    // scrollY 300 gives paddingTop 500.
                    animData.paddingTop = firstView.getTop() - blocksView.getScrollY();
                    animData.uIPrepared = true;
                    LogUtils.i("GiantScreen/-Manager", "calViewSize videoHeight=", animData.viewHeight, ", videoWidth=", animData.viewWidth, ", paddingTop=", animData.paddingTop, ", firstView=", firstView);
                } else {
                    LogUtils.i("GiantScreen/-Manager", "firstView is null");
                    animData.uIPrepared = false;
                }
            }
        }
    }

    /**
     * Measures the card and, while the new-style ad is unfinished, checks the 2-and-4 layout. The
     * new-style controller is asked to play only when both checks have passed.
     */
    private void prepareCardAnimation(Card card, CardInfoModel model,
                                      BlocksView blocksView) {
        if (blocksView != null && model != null) {
            animData.blocksView = blocksView;
            animData.card = card;
            boolean needClickViewSize2 = false;
            calculateViewSize(card, blocksView, needClickViewSize2);
            if (!GiantAdManager.getInstance().isNewGiantShowDone) {
                separateBlockViews(model, card, blocksView);
                // A layout that cannot host the animation marks the new-style ad done and records
                // that event.
                if (!animData.correctUIStyle) {
                    GiantAdManager.getInstance().markShowDone();
                    GiantAdManager.getInstance().addNot2With4CardEvent();
                }
            }
            if (animData.uIPrepared && animData.correctUIStyle) {
                LogUtils.i("GiantScreen/-Manager", "branch 3: check UI prepared, mAdController=", adController);
                if (adController instanceof NewGiantController) {
                    ((NewGiantController) adController).tryPlayAd();
                }
            }
        }
    }

    /**
     * Parses the body style's column string, e.g. "2,4", into integers and goes on only for
     * exactly [2, 4]. Any other shape returns and leaves correctUIStyle at its prior value.
     * Parsing is outside the try, so a non-numeric entry throws NumberFormatException to the
     * caller.
     */
    private void separateBlockViews(CardInfoModel model, Card card, BlocksView blocksView) {
        List<Integer> nums = new ArrayList<Integer>();
        if (model.getBody().getStyle().getColumn() != null) {
            String[] column = model.getBody().getStyle().getColumn().split(",");
            for (String numStr : column) {
                nums.add(Integer.valueOf(numStr));
            }
        }
        if (ListUtils.getCount(nums) == 2) {
            int row1 = nums.get(0);
            int row2 = nums.get(1);
            LogUtils.i("GiantScreen/-Manager", "check2And4Style, row1=", row1, ", row2=", row2);
            if (row1 != 2 || row2 != 4) {
                return;
            }
            // With firstPosition 10, left gets blocks 10, 12 and 13 and right gets 11, 14 and 15.
            int first = card.getBody().getBlockLayout().getFirstPosition();
            Exception failure = null;
            ArrayList<View> leftViews = new ArrayList<View>();
            ArrayList<View> rightViews = new ArrayList<View>();
            try {
                leftViews.add(blocksView.getViewByPosition(first));
                leftViews.add(blocksView.getViewByPosition(first + 2));
                leftViews.add(blocksView.getViewByPosition(first + 3));
                rightViews.add(blocksView.getViewByPosition(first + 1));
                rightViews.add(blocksView.getViewByPosition(first + 4));
                rightViews.add(blocksView.getViewByPosition(first + 5));
                animData.leftViews = leftViews;
                animData.rightViews = rightViews;
            } catch (Exception e) {
                failure = e;
                LogUtils.d("GiantScreen/-Manager", "separateViews failure = ", failure);
            }
            // True only when no lookup threw and all six positions returned a view. A null from
            // any lookup fails the check even though the lists were stored.
            animData.correctUIStyle = (failure == null && !leftViews.contains(null) && !rightViews.contains(null));
            LogUtils.i("GiantScreen/-Manager", "separateViews success?", animData.correctUIStyle);
        }
    }

    /**
     * The other-tab flag is stored on GiantAdManager before the helpers read it. Leaving the tab
     * while the new-style ad is unfinished hides it or marks it pending, and the old-style path
     * runs on every switch until that ad is done.
     */
    public void onTabSwitch(boolean onCurrentTab) {
        boolean isOnOtherTab = !onCurrentTab;
        GiantAdManager.getInstance().isOnOtherTab = isOnOtherTab;
        boolean isNewGiantAd = GiantAdManager.getInstance().isNewGiantShowDone;
        boolean isOldGiantAd = GiantAdManager.getInstance().isOldGiantShowDone;
        if (!isNewGiantAd && isOnOtherTab) {
            dealNewGiantAd();
        }
        if (!isOldGiantAd) {
            dealOldGiantAd(onCurrentTab);
        }
    }

    /**
     * Only a return to the current tab with an old-style ad posts a sticky
     * OldGiantFlushModel(true). When reached from onTabSwitch, the flag read here was just set to
     * !onCurrentTab, so it is false inside this branch.
     */
    private void dealOldGiantAd(boolean onCurrentTab) {
        LogUtils.i("GiantScreen/-Manager", "dealOldGiantAd, mAdController=", adController);
        if (onCurrentTab && GiantAdManager.getInstance().hasOldGiantAd) {
            boolean isOnOtherTab = GiantAdManager.getInstance().isOnOtherTab;
            LogUtils.i("GiantScreen/-Manager", "dealOldGiantAd, isOnOtherTab=", isOnOtherTab);
            if (!isOnOtherTab) {
                ExtendDataBus.getInstance().postStickyValue(new OldGiantFlushModel(true));
            }
        }
    }

    public boolean isNewGiantAdShowing() {
        LogUtils.i("GiantScreen/-Manager", "isNewGiantAdShowing, mAdController=", adController);
        // An old-style or absent controller counts as not showing.
        if (adController instanceof NewGiantController) {
            return ((NewGiantController) adController).isAdDisplaying();
        }
        return false;
    }

    public boolean needContinuePlay() {
        LogUtils.i("GiantScreen/-Manager", "needContinuePlay, mAdController!=null?", adController != null);
        if (adController != null) {
            return adController.shouldContinuePlay();
        }
        return false;
    }

    /**
     * If the ads neither finished, were cancelled nor were shown, they are marked done, released
     * and reported complete before reset clears the manager.
     */
    public void onActivityDestroy() {
        LogUtils.i("GiantScreen/-Manager", "onActivityDestroy, mAdController=", adController);
        boolean isGiantAdShowComplete = GiantAdManager.getInstance().isAllGiantShowDone();
        boolean isAdPopCancel = GiantAdManager.getInstance().adPopCancel;
        boolean isAdImpression = GiantAdManager.getInstance().adShown;
        LogUtils.i("GiantScreen/-Manager", "onActivityDestroy, isGiantAdShowDone=", isGiantAdShowComplete, ", isAdPopCancel=", isAdPopCancel, ", isAdImpression=", isAdImpression);

        if (!isGiantAdShowComplete && !isAdPopCancel && !isAdImpression) {
            GiantAdManager.getInstance().markShowDone();
            GiantAdManager.getInstance().releaseAd();
            GiantAdManager.getInstance().notifyShowCompleted();
        }

        reset();
    }

    /**
     * Clears every per-activity field except the completion observer. With hot start enabled the
     * ad data is only dereferenced, not released.
     */
    public void reset() {
        player = null;
        startupPresenter = null;
        if(!Project.getInstance().getBuild().enableHotStart()){
            if (adData != null) {
                adData.release();
            }
        }
        adData = null;
        animData = null;
        activity = null;
        adController = null;
        newAdPending = false;
    }

    /**
     * The controller hears about the resume only while some giant ad is unfinished, but the paused
     * flag is cleared in every case.
     */
    public void onActivityResume() {
        boolean isGiantAdShowComplete = GiantAdManager.getInstance().isAllGiantShowDone();
        LogUtils.i("GiantScreen/-Manager", "onActivityResume, giantAdShowDone=", isGiantAdShowComplete, ", mAdController=", adController);
        if (!isGiantAdShowComplete && adController != null) {
            adController.onActivityResume();
        }
        GiantAdManager.getInstance().setActivityPaused(false);
    }

    /**
     * data must be non-null, since displayType is read directly. displayType 0 selects
     * OldGiantController. Any other value selects NewGiantController unless the user already left
     * the tab, in which case the ad is marked done and reported skipped. An existing controller is
     * never replaced, though adData always is.
     */
    public void onAdRequestAndParseFinished(GiantScreenAdData data) {
        LogUtils.i("GiantScreen/-Manager", "onAdRequestAndParseFinished");
        setAdData(data);
        if (data.displayType == 0) {
            if (adController == null) {
                adController = new OldGiantController(data, animData);
            }
        } else {
            if (newAdPending) {
                GiantAdManager.getInstance().markShowDone();
                GiantAdManager.getInstance().onNewAdSkipped();
            } else {
                if (adController == null) {
                    adController = new NewGiantController(activity, data, animData);
                }
            }
        }
    }

    /**
     * Without a controller, only the pending flag is set, so a later new-style ad is skipped. A
     * new-style controller is asked to hide, and an old-style one is ignored.
     */
    public void dealNewGiantAd() {
        LogUtils.i("GiantScreen/-Manager", "dealNewGiantAd, mAdController=", adController);
        if (adController == null) {
            newAdPending = true;
        } else if (adController instanceof NewGiantController) {
            ((NewGiantController) adController).tryHide2();
        }
    }
}
