/*
 * Coordinates the super-movie screen: a full-screen background view inserted at index 0 of the
 * activity's content view, the card list in blocksView, and a SuperMoviePlayer that shares
 * movieIndex for its stale-request checks. Detail loading and playback start only when four
 * conditions hold together: the page is showing (refreshData), an item is bound (reloadMovies),
 * the enter animation has finished, and the first card is visible (canExit). bindData either marks
 * the animation finished at once or plays it, with a 600 ms timer as a fallback. detachViews and
 * pauseAutoSwitch clear the flags again. When a video completes, the player calls resetState,
 * which either auto-switches to the next movie or replays the current one.
 */
package com.norlelor.video.app.epg.ui.supermovie;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.homepage.TabEventDispatcher;
import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.app.epg.ui.supermovie.fullscreenbg.FullScreenPresenter;
import com.norlelor.video.app.epg.ui.supermovie.fullscreenbg.FullScreenView;
import com.norlelor.video.app.epg.ui.supermovie.fullscreenbg.SuperMovieFullScreenView;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.Movie;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

import java.io.File;
import java.util.List;

public class SuperMoviePresenter
        implements SuperMovieController, FullScreenPresenter
{
    /**
     * Static, so it is shared by every presenter. afterEnterAnim sets it once, and from then on
     * each bindData skips the brand animation.
     */
    public static boolean animShowAlready;
    private BlocksView blocksView;
    private Context context;
    private UIKitEngine engine;
    private FullScreenView fullScreenView;
    private boolean isAnimFinished;
    private boolean isAnimStart;
    /**
     * Set by reloadMovies and cleared by pauseAutoSwitch. It is one of the four conditions that
     * loadDetailPageAndStartPlayer requires.
     */
    private boolean isItemOnBind;
    /**
     * True when the presenter is embedded in some screen other than SuperMovieActivity. Focus and
     * clipping handling differ between the two cases.
     */
    private boolean isOutsideActivity;
    private boolean isPageShowing;
    private UikitLoader loader;
    private List<Movie> movies;
    /**
     * The player compares its delayed requests against this value, so changing it makes pending
     * starts and switches for the old index return early.
     */
    private int movieIndex;
    private String pageSource;
    private SuperMoviePlayer player;
    private ViewGroup rootGroup;
    private final String viewTag;

    public SuperMoviePresenter(Context context, UIKitEngine engine, BlocksView blocksView, UikitLoader loader)
    {
        // Each page gets its own tag. For example, a page hashCode of 255 gives
        // "SuperMovieFullScreenView" + "ff", so views belonging to different pages on one content
        // view are not mixed up.
        this.viewTag = ("SuperMovieFullScreenView" + Integer.toHexString(engine.getPage().hashCode()));
        this.isOutsideActivity = (!(context instanceof SuperMovieActivity));
        this.context = context;
        this.engine = engine;
        this.blocksView = blocksView;
        this.loader = loader;
        this.player = new SuperMoviePlayer(context, this, this.viewTag);
        this.engine.setFromPage("super_movie");
    }

    private void hideBlocksView()
    {
        this.blocksView.setVisibility(View.GONE);
    }

    private boolean isCashierShowing()
    {
        return getFullScreenView().isCashierShowing();
    }

    /**
     * Called from refreshData, reloadMovies and afterEnterAnim. Whichever of them satisfies the
     * last missing condition triggers the load, and while any condition is false nothing happens.
     */
    private synchronized void loadDetailPageAndStartPlayer()
    {
        boolean firstCardVisible = canExit();
        Object[] logArgs = new Object[8];
        logArgs[0] = "loadDetailPageAndStartPlayer, mIsPageShowing=";
        logArgs[1] = Boolean.valueOf(this.isPageShowing);
        logArgs[2] = ", mIsItemOnBind=";
        logArgs[3] = Boolean.valueOf(this.isItemOnBind);
        logArgs[4] = ", mIsAnimFinished=";
        logArgs[5] = Boolean.valueOf(this.isAnimFinished);
        logArgs[6] = ", firstCardVisible=";
        logArgs[7] = Boolean.valueOf(firstCardVisible);
        LogUtils.i("SuperMoviePresenter", logArgs);
        boolean shouldLoad = (this.isPageShowing) && (this.isItemOnBind) && (this.isAnimFinished) && (firstCardVisible);
        if (shouldLoad)
        {
            boolean isLegal = ListUtils.isLegal(this.movies, this.movieIndex);
            if (!isLegal)
            {
                LogUtils.i("SuperMoviePresenter", "loadDetailPageAndStartPlayer,  list and index is not legal");
                return;
            }
            Movie movie = this.movies.get(this.movieIndex);
            // The movie's tvsc page is passed as the page id, and its page id as the qpId that
            // becomes the loader's channel id.
            requestDetailData(movie.getTvscPage(), movie.getPageId());
            startPlayer();
        }
    }

    /**
     * Returns early without a loader, without a page id, or unless the page has exactly one model.
     * Otherwise it points the loader setting at the new page and channel, then hands cancelEvent a
     * type-104 message stamped with the engine id and the page id.
     */
    private void requestDetailData(String pageId, String qpId)
    {
        if (this.loader == null) {
            LogUtils.i("SuperMoviePresenter", "requestDetailData, mLoader is null");
            return;
        }
        boolean isEmpty = TextUtils.isEmpty(pageId);
        if (isEmpty) {
            LogUtils.i("SuperMoviePresenter", "requestDetailData, pageId is null");
            return;
        }
        List<PageInfoModel> models = this.engine.getPage().getModel();
        boolean isModelEmpty = ListUtils.isEmpty(models);
        if ((isModelEmpty) || (models.size() > 1)) {
            LogUtils.i("SuperMoviePresenter", "requestDetailData, pageInfoModel is not 1");
            return;
        }
        LogUtils.i("SuperMoviePresenter", new Object[]{"requestDetailData, pageId=", pageId, ", qpId=", qpId});
        UikitLoaderSetting setting = this.loader.getSetting();
        setting.setPageId(pageId);
        setting.setChannelId(qpId);
        this.loader.updateSetting(setting);

        CardUpdateMessage message = new CardUpdateMessage();
        message.type = 104;
        message.pageVersion = engine.getId();
        message.pageId = pageId;
        this.loader.cancelEvent(message);
    }

    private void showBlocksView()
    {
        // Focus is taken only inside SuperMovieActivity, so an embedding screen
        // keeps its own focus.
        this.blocksView.setVisibility(View.VISIBLE);
        if (!this.isOutsideActivity) {
            this.blocksView.requestFocus();
        }
    }

    /**
     * Used when the animation is skipped. Unlike afterEnterAnim, it does not set animShowAlready
     * and does not try to start playback.
     */
    private void markAnimFinished()
    {
        this.isAnimFinished = true;
        showBlocksView();
    }

    /**
     * Reached from animation cancel, animation end, or the 600 ms timer, and the isAnimFinished
     * guard lets only the first completed call act. If the page is not showing, the flag stays
     * false, so a later call can still finish the job. animShowAlready is set in either case.
     */
    private void afterEnterAnim(SuperMovieFullScreenView screenView)
    {
        if (screenView != null) {
            screenView.hideLoading();
        }
        if (!this.isAnimFinished)
        {
            LogUtils.i("SuperMoviePresenter", new Object[] { "afterEnterAnim, mIsPageShowing=", Boolean.valueOf(this.isPageShowing) });
            animShowAlready = true;
            if (this.isPageShowing)
            {
                showBlocksView();
                this.isAnimFinished = true;
                loadDetailPageAndStartPlayer();
            }
        }
    }

    private void clearMovies()
    {
        setMovieList(null, 0);
    }

    /**
     * Cached after the first lookup. It stays null for a context that is not an Activity, and
     * every caller then skips its view work.
     */
    private ViewGroup getRootGroup()
    {
        if (((this.context instanceof Activity)) && (this.rootGroup == null)) {
            this.rootGroup = ((ViewGroup)((Activity)this.context).getWindow().getDecorView().findViewById(android.R.id.content));
        }
        return this.rootGroup;
    }

    /**
     * Created lazily. removeFullScreenView resets the field to null under the same lock, so the
     * next call builds a fresh view.
     */
    private synchronized FullScreenView getFullScreenView()
    {
        if (this.fullScreenView == null)
        {
            SuperMovieFullScreenView screenView = new SuperMovieFullScreenView(this.context);
            this.fullScreenView = screenView;
            screenView.setParams(this, this.viewTag);
        }
        return this.fullScreenView;
    }

    public void autoSwitchMovie()
    {
        getFullScreenView().autoSwitch();
    }

    // True when the header item of the first card is attached and visible.
    @Override
    public boolean canExit()
    {
        int firstAttached = this.blocksView.getFirstAttachedPosition();
        int lastAttached = this.blocksView.getLastAttachedPosition();
        Page page = this.engine.getPage();
        int headersCount = 0;
        // With no cards, headersCount stays 0 and position 0 is the one checked.
        if (!ListUtils.isEmpty(page.getCards()))
        {
            // When no child is attached yet, the method reports visible rather than blocking
            // playback.
            if (firstAttached < 0) {
                return true;
            }
            headersCount = page.getCard(0).getHeaderItemCount();
        }
        // This is the first item after the first card's headers. For example, with one header,
        // position 1 must lie within the attached range, say 0 to 5, and be visible.
        int itemPosition = headersCount;
        if (firstAttached>itemPosition || lastAttached<itemPosition || !this.blocksView.isChildVisible(this.blocksView.getViewByPosition(itemPosition), false)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reuses a view already tagged with viewTag. Otherwise it adds a new one at child index 0, so
     * the view is drawn beneath the rest of the content.
     */
    @Override
    public synchronized SuperMovieFullScreenView obtainFullScreenView()
    {
        ViewGroup group = getRootGroup();
        if (group == null) {
            return null;
        }
        SuperMovieFullScreenView existingView = (SuperMovieFullScreenView)group.findViewWithTag(this.viewTag);
        if (existingView != null) {
            return existingView;
        }
        SuperMovieFullScreenView newView = getFullScreenView().get();
        group.addView(newView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return newView;
    }

    @Override
    public int getMovieCount()
    {
        if (this.movies == null) {
            return 0;
        }
        return this.movies.size();
    }

    @Override
    public Movie getCurrentMovie()
    {
        if (ListUtils.isEmpty(this.movies)) {
            return null;
        }
        // Wraps an index past the end. For example, index 5 with 3 movies returns movie 2.
        return this.movies.get(this.movieIndex % this.movies.size());
    }

    @Override
    public void onActivityPause()
    {
        LogUtils.i("SuperMoviePresenter", "onActivityPause");
        // Pausing releases the player rather than stopping it, and onActivityResume's start then
        // goes through provider initialisation and a fresh build. Both act only after the page is
        // showing and the animation has finished.
        if ((this.isPageShowing) && (this.isAnimFinished))
        {
            showPoster();
            if (this.player != null) {
                this.player.release();
            }
        }
    }

    @Override
    public void onActivityResume()
    {
        LogUtils.i("SuperMoviePresenter", "onActivityResume");
        if ((this.isPageShowing) && (this.isAnimFinished))
        {
            if (this.player != null) {
                this.player.start(this.movieIndex);
            }
        }
    }

    @Override
    public void onContentReady()
    {
        getFullScreenView().onScrollMakeFirstCardShow();
        // showBlocksView's request came before the cards and the window: ask again once they are laid out
        if (this.isAnimFinished && !this.isOutsideActivity && !this.blocksView.hasFocus()) {
            this.blocksView.requestFocus();
        }
    }

    @Override
    public void onScrollIdle()
    {
        getFullScreenView().onScrollMakeFirstCardHide();
    }

    @Override
    public void onScrollFinish() {
        LogUtils.i("SuperMoviePresenter", "onMovieSwitchEnd");
        // Sets the page's data again from its first model. Nothing happens when the page has no
        // model.
        List<PageInfoModel> pageInfoModel = this.engine.getPage().getModel();
        if (ListUtils.isEmpty(pageInfoModel)) {
            return;
        }
        this.engine.getPage().setData(pageInfoModel.get(0));
    }

    @Override
    public void pauseAutoSwitch()
    {
        this.isItemOnBind = false;
    }

    /**
     * Only the embedded case changes anything here: it notifies the tab dispatcher, shows the top
     * cover, and turns clipping on. resumeAutoSwitch undoes each of these.
     */
    @Override
    public void prepareViews()
    {
        LogUtils.i("SuperMoviePresenter", "onTopViewShow");
        if (this.isOutsideActivity)
        {
            TabEventDispatcher.getInstance().notifyScrollChanged(null, false);
            getFullScreenView().setTopCoverVisible(true);
            this.blocksView.setClipCanvas(true);
            ((ViewGroup)this.blocksView.getParent()).setClipToPadding(true);
            ((ViewGroup)this.blocksView.getParent()).setClipChildren(true);
        }
    }

    @Override
    public void refreshData()
    {
        // Marks the page as showing and tries the combined load. The off-light toggle with false
        // is paired with detachViews' toggle with true.
        this.isPageShowing = true;
        loadDetailPageAndStartPlayer();
        OffLightManager.getInstance().toggleInContext(this.context, false);
    }

    /**
     * Shows the poster and stops the player but keeps it, so the next start switches playlists.
     * releaseAndHide releases the player and also hides the background and the cards.
     */
    @Override
    public void release()
    {
        LogUtils.i("SuperMoviePresenter", "onMovieSwitchStart");
        getFullScreenView().showPoster();
        if (this.player != null) {
            this.player.stop();
        }
    }

    @Override
    public void releaseAndHide()
    {
        showPoster();
        if (this.player != null) {
            this.player.release();
        }
        hideLoading();
    }

    @Override
    public void recycle()
    {
        // setMovieList(null, 0) is skipped when the list is already null and the index is 0.
        // Otherwise it empties the player albums and rebinds the view before the view is removed.
        clearMovies();
        removeFullScreenView();
    }

    public void removeFullScreenView()
    {
        // Locks the same monitor as getFullScreenView and obtainFullScreenView, so the field
        // cannot be cleared halfway through their lazy creation.
        ViewGroup group = getRootGroup();
        if (group != null)
        {
            SuperMovieFullScreenView screenView = (SuperMovieFullScreenView)group.findViewWithTag(this.viewTag);
            if (screenView != null) {
                synchronized (this)
                {
                    group.removeView(screenView);
                    this.fullScreenView = null;
                }
            }
        }
    }

    @Override
    public void reportMovieSelected(int index, int direction)
    {
        // The index is updated before the view hears about the selection, so the player's stale
        // checks already see the new movie.
        this.movieIndex = index;
        getFullScreenView().onSelectMovieAt(this.movieIndex, direction);
    }

    @Override
    public void reloadMovies()
    {
        this.isItemOnBind = true;
        loadDetailPageAndStartPlayer();
    }

    @Override
    public void resetState()
    {
        // Auto-switches only when the first card is visible, there is more than one movie, and the
        // cashier is not showing. Otherwise it restarts playback of the current index.
        boolean shouldAutoSwitch = canExit() && getMovieCount() > 1 && !isCashierShowing();
        if (shouldAutoSwitch)
        {
            autoSwitchMovie();
            return;
        }
        startPlayer();
    }

    @Override
    public void resumeAutoSwitch()
    {
        LogUtils.i("SuperMoviePresenter", "onTopViewHide");
        if (this.isOutsideActivity)
        {
            TabEventDispatcher.getInstance().notifyScrollChanged(null, true);
            this.blocksView.setClipCanvas(false);
            ((ViewGroup)this.blocksView.getParent()).setClipToPadding(false);
            ((ViewGroup)this.blocksView.getParent()).setClipChildren(false);
        }
        getFullScreenView().setTopCoverVisible(false);
    }

    @Override
    public void setDataLoader(UikitLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void setMovieList(List<Movie> movies, int index)
    {
        // Compares the list by reference, so passing the same list object with the same index does
        // nothing. The player receives the data before the view is rebound.
        if ((movies != this.movies) || (index != this.movieIndex))
        {
            this.movies = movies;
            this.movieIndex = index;
            if (ListUtils.isEmpty(movies)) {
                LogUtils.e("SuperMoviePresenter", "setMovieList: movie list is empty");
            }
            this.player.setData(movies);
            getFullScreenView().bindData(this.movies, index);
        }
    }

    @Override
    public void bindData()
    {
        // Without a root group the animation is skipped, but the cards are still shown.
        final SuperMovieFullScreenView screenView = obtainFullScreenView();
        if (screenView == null)
        {
            LogUtils.i("SuperMoviePresenter", "executeEnterAnim, fullScreenView == null");
            markAnimFinished();
            return;
        }
        screenView.setVisibility(View.VISIBLE);

        // True when the device lacks super-movie support or runs an SDK below 16. That branch
        // needs only the local "super_img" resource; the other needs data.json in the super-movie
        // directory and a non-empty URL.
        boolean isPerformanceOk = !(
                (PerformanceUtils2.isSupportSuperMovie()) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN));

        if (isPerformanceOk)
        {
            String resPath = DynamicResManager.get().loadPathByLocal("super_img");
            LogUtils.i("SuperMoviePresenter", new Object[] { "executeEnterAnim, low performance or android version < 16, mIsAnimShowAlready=", Boolean.valueOf(animShowAlready), ", file.exists()=", Boolean.valueOf(!StringUtils.isEmpty(resPath)) });
            if ((animShowAlready) || (StringUtils.isEmpty(resPath)))
            {
                markAnimFinished();
                return;
            }
        }
        else
        {
            File file = new File(DynamicResourcePaths.EPG_SUPER_MOVIE_DIR + File.separator + "data.json");
            String resUrl = EpgImageLoader.getInstance().getSuperMovieUrl();

            LogUtils.i("SuperMoviePresenter", new Object[] { "executeEnterAnim, mIsAnimShowAlready=", Boolean.valueOf(animShowAlready), ", file.exists()=", Boolean.valueOf(file.exists()), ", resUrl=", resUrl });
            if ((animShowAlready) || (!file.exists()) || (TextUtils.isEmpty(resUrl)))
            {
                markAnimFinished();
                return;
            }
        }

        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationCancel(Animator animator)
            {
                LogUtils.i("SuperMoviePresenter", "onAnimationCancel");
                SuperMoviePresenter.this.afterEnterAnim(screenView);
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                LogUtils.i("SuperMoviePresenter", "onAnimationEnd");
                SuperMoviePresenter.this.afterEnterAnim(screenView);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator)
            {
                LogUtils.i("SuperMoviePresenter", "onAnimationStart");
                SuperMoviePresenter.this.isAnimStart = true;
            }
        };
        // Reset before showLoading so that onAnimationStart alone decides whether the timer below
        // falls back.
        this.isAnimStart = false;
        screenView.showLoading(animatorListener, isPerformanceOk);
        // Fallback in case the enter animation never starts
        getFullScreenView().get().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtils.i("SuperMoviePresenter", new Object[] { "onAnimationTimer, mIsAnimStart=", Boolean.valueOf(SuperMoviePresenter.this.isAnimStart), ", mIsPageShowing=", Boolean.valueOf(SuperMoviePresenter.this.isPageShowing) });
                // Completes the entry only if the animation never started and the page is still
                // showing. A running animation finishes through its own listener.
                if ((!SuperMoviePresenter.this.isAnimStart) && (SuperMoviePresenter.this.isPageShowing)) {
                    SuperMoviePresenter.this.afterEnterAnim(screenView);
                }
            }
        }, 600L);
        SuperMoviePingback.sendCardPingback(this.isOutsideActivity, "brand_animation", "", "");
        SuperMoviePingback.sendBlockPingback(this.isOutsideActivity, "brand_animation", "", "", "");
    }

    @Override
    public void hideLoading()
    {
        ViewGroup group = getRootGroup();
        if (group != null)
        {
            // Hides only the background view tagged for this page, then hides the card list as
            // well.
            FrameLayout screenView = (SuperMovieFullScreenView)group.findViewWithTag(this.viewTag);
            if (screenView != null) {
                screenView.setVisibility(View.GONE);
            }
        }
        hideBlocksView();
    }

    @Override
    public String getPageId()
    {
        // Returns "--" when the current index does not pick a movie.
        if (!ListUtils.isLegal(this.movies, this.movieIndex)) {
            return "--";
        }
        return this.movies.get(this.movieIndex).getTvscPage();
    }

    @Override
    public String getTag()
    {
        return this.pageSource;
    }

    @Override
    public void setQipuId(String pageSource)
    {
        this.pageSource = pageSource;
    }

    @Override
    public void showPoster()
    {
        getFullScreenView().showPoster();
    }

    @Override
    public void hidePoster()
    {
        getFullScreenView().hidePoster();
    }

    @Override
    public boolean isAnimatorRunning()
    {
        return getFullScreenView().isAnimatorRunning();
    }

    @Override
    public int getCurrentIndex()
    {
        return movieIndex;
    }

    public void startPlayer()
    {
        // Uses movieIndex as it is now. The player's delayed checks compare against this same
        // value.
        if (this.player != null) {
            this.player.start(this.movieIndex);
        }
    }

    @Override
    public void detachViews()
    {
        // Clearing both flags keeps loadDetailPageAndStartPlayer idle until refreshData and a new
        // animation finish run again.
        this.isPageShowing = false;
        this.isAnimFinished = false;
        OffLightManager.getInstance().toggleInContext(this.context, true);
    }
}
