/*
 * Runs a record screen with a left navigation bar that switches between three content areas: a
 * playback history view proxy, a live channel history view proxy, and one shared content fragment.
 * The fragment serves every other page through a RecordFavouritePresenter. onCreate copies intent
 * extras into an AlbumInfoModel and maps its page type to a starting page. It then wires the
 * navigation fragment, top bar, content view and presenter together and shows that page. Page
 * switches, data loads and login changes come back through listener fields, which recompute where
 * focus goes when moving right from the navigation bar. Delete mode and the clear-all dialog share
 * one routine, and the back key leaves delete mode before normal back handling.
 */
package com.norlelor.video.app.record;

import static com.norlelor.video.app.record.IFootEnum.FootLeftRefreshPage.FAVOURITE;
import static com.norlelor.video.app.record.IFootEnum.FootLeftRefreshPage.FOCUS_STAR;
import static com.norlelor.video.app.record.IFootEnum.FootLeftRefreshPage.LIVE_CHANNEL_HISTORY;
import static com.norlelor.video.app.record.IFootEnum.FootLeftRefreshPage.PLAYBACK_HISTORY;
import static com.norlelor.video.app.record.IFootEnum.FootLeftRefreshPage.PLAY_HISTORY_LONG;
import static com.norlelor.video.app.record.IFootEnum.FootLeftRefreshPage.REMIND;
import static com.norlelor.video.app.record.IFootEnum.FootLeftRefreshPage.SUBSCRIBE;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.adapter.LabelAlbumAdapter;
import com.norlelor.video.lib.share.albumlist.pingback.HomepageLabelHolder;
import com.norlelor.video.lib.share.albumlist.widget.AlbumTopBarControl;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.topbar.ITopBar;
import com.norlelor.video.lib.share.constants.IFootConstant;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.ILoadCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumIntentModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.ILiveHistoryView;
import com.norlelor.video.lib.share.pingback2.PageShowPingback;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimViewFinder;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.Reflect;
import com.norlelor.video.lib.share.utils.UserUtil;
import com.norlelor.video.app.record.utils.TimeGroup;
import com.norlelor.video.app.record.contract.NavigationBarContract;
import com.norlelor.video.app.record.contract.RecordFavouriteContract;
import com.norlelor.video.app.record.contract.RecordFavouriteView;
import com.norlelor.video.app.record.login.RecordLoginHelper;
import com.sccngitv.rzd.R;

/**
 * The route path lets the router start this activity; its extras are read in readIntentParams.
 */
@Route(path = "/album/record")
public class RecordFavouriteActivity extends QMultiScreenActivity implements View.OnFocusChangeListener, LabelAlbumAdapter.OnAlbumItemClickListener, RecordFavouriteContentFragment.ContentItemListener,
        BaseDetailJobWithId {


    /**
     * Serves every page except the two history pages; when a history page is shown, a fragment
     * transaction hides it rather than removing it.
     */
    RecordFavouriteContentFragment contentFragment;
    private CardFocusHelper cardFocusHelper;
    private AlbumTopBarControl topBarControl;
    /**
     * Set in initViews; most callbacks use it without a null check, so they depend on initViews
     * having run first.
     */
    private NavigationBarContract navigationBarFragment;
    private AlbumInfoModel albumInfoModel;
    private RecordFavouriteView contentView;
    private RecordFavouriteContract contentPresenter;
    /**
     * Set by either history view when it reports a login change; navigationListener reads it to
     * reload a content page that is selected again, then clears it.
     */
    private boolean loginChanged = false;
    /**
     * Bound to the main looper and used only by sendPagePingback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Together with lastLoginState, holds the login snapshot that checkLoginChanged compares
     * against; it starts as null and false.
     */
    private String lastCookie;
    private boolean lastLoginState;
    /**
     * Listener for the playback history view. On login change it reroutes focus, and a long press
     * enters delete mode. When its data changes, it points navigation's right focus at the history
     * view, or, if nothing there can take focus, pulls focus back to navigation and leaves delete
     * mode.
     */
    ILiveHistoryView.StateListener playbackStateListener = new ILiveHistoryView.StateListener() {
        @Override
        public void LoginStatusChangeCallback() {
            // After a login change, moving down from the top bar goes to the navigation view.
            // Focus moves to navigation unless the user is on the top bar.
            topBarControl.getTopBarView().setNextFocusDownId(navigationBarFragment.getNavigationViewId());
            if (!topBarControl.getTopBarView().hasFocus()) {
                navigationBarFragment.requestNavigationFocus();
            }
            loginChanged = true;
        }

        @Override
        public boolean isLoginStatusChaned() {
            // The check also stores the new snapshot, so two calls in a row with no change in
            // between return true and then false.
            return checkLoginChanged();
        }

        @Override
        public void onContentItemLongClick() {
            enterDeleteMode();
        }

        @Override
        public void onDataChanged() {
            if (playbackHistoryProxy.getPlaybackHistoryView().isPHViewFocusable()) {
                // Mode 130 is paired with a real right-focus target, and mode 194 with none;
                // refreshFocus uses the same pair for the content fragment.
                navigationBarFragment.setFocusMode(130);
                navigationBarFragment.setNextFocusRightId(playbackHistoryProxy.getPlaybackHistoryView().getFocusableViewId());
            } else {
                navigationBarFragment.requestNavigationFocus();
                if (playbackHistoryProxy.getPlaybackHistoryView().isDeleteMode()) {
                    playbackHistoryProxy.getPlaybackHistoryView().leaveDeleteMode();
                }
                navigationBarFragment.setFocusMode(194);
                // -1 clears the explicit right target, since the empty history has nothing to
                // receive focus.
                navigationBarFragment.setNextFocusRightId(-1);
            }
        }

        @Override
        public void onFocusChangeCallback(View v, boolean hasFocus) {
            onFocusChange(v, hasFocus);
        }
    };
    /**
     * Same focus and delete-mode handling as playbackStateListener, applied to the live channel
     * history view.
     */
    ILiveHistoryView.StateListener liveChannelStateListener = new ILiveHistoryView.StateListener() {
        @Override
        public void LoginStatusChangeCallback() {
            topBarControl.getTopBarView().setNextFocusDownId(navigationBarFragment.getNavigationViewId());
            if (!topBarControl.getTopBarView().hasFocus()) {
                navigationBarFragment.requestNavigationFocus();
            }
            loginChanged = true;
        }

        @Override
        public boolean isLoginStatusChaned() {
            return checkLoginChanged();
        }

        @Override
        public void onContentItemLongClick() {
            enterDeleteMode();
        }

        @Override
        public void onDataChanged() {
            if (liveChannelHistoryProxy.getLiveChannelHistoryView().isPHViewFocusable()) {
                navigationBarFragment.setFocusMode(130);
                navigationBarFragment.setNextFocusRightId(
                        liveChannelHistoryProxy.getLiveChannelHistoryView().getFocusableViewId());
            } else {
                navigationBarFragment.requestNavigationFocus();
                if (liveChannelHistoryProxy.getLiveChannelHistoryView().isDeleteMode()) {
                    liveChannelHistoryProxy.getLiveChannelHistoryView().leaveDeleteMode();
                }
                navigationBarFragment.setFocusMode(194);
                navigationBarFragment.setNextFocusRightId(-1);
            }
        }

        @Override
        public void onFocusChangeCallback(View v, boolean hasFocus) {
            onFocusChange(v, hasFocus);
        }
    };

    /**
     * Does nothing until the presenter exists. topBarFocusListener passes false when the top bar
     * gains focus and true when it loses focus over non-empty content.
     */
    private void setContentFocus(boolean hasFocus) {
        if (contentPresenter != null) {
            contentPresenter.setEditMode(hasFocus);
        }
    }

    /**
     * Logs class loader, context, resources, assets, layout ids and the decor view's children. Any
     * throwable in the first block returns early, which also skips the reflective call below.
     */
    private void logViewDebugInfo() {
        try {
            LogUtils.i("RecordFavouriteActivity", "record.view, ClassLoader -> ", getClass().getClassLoader());
            LogUtils.i("RecordFavouriteActivity", "record.view, context -> ", this.toString());
            LogUtils.i("RecordFavouriteActivity", "record.view, application -> ", AppRuntimeEnv.get().getApplicationContext());
            LogUtils.i("RecordFavouriteActivity", "record.view, context.resource -> ", this.getResources());
            LogUtils.i("RecordFavouriteActivity", "record.view, application.resource -> ", AppRuntimeEnv.get().getApplicationContext().getResources());
            LogUtils.i("RecordFavouriteActivity", "record.view, context.assets -> ", this.getResources().getAssets());
            LogUtils.i("RecordFavouriteActivity", "record.view, application.assets -> ", AppRuntimeEnv.get().getApplicationContext().getResources().getAssets());
            LogUtils.i("RecordFavouriteActivity", "record.view, a_record_activity_record_favourite -> ", R.layout.a_record_activity_record_favourite);
            LogUtils.i("RecordFavouriteActivity", "record.view, a_albumlist_content_playback_history -> ", R.id.a_record_content_playback_history);
            LogUtils.d("RecordFavouriteActivity", "record.view, mPlayBackHistoryViewProxy -> " + playbackHistoryProxy);

            // Walks only two levels of the decor view: its direct children and, for groups, their
            // child count.
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View view = rootView.getChildAt(i);
                LogUtils.d("RecordFavouriteActivity", "record.view, i -> ", i, ", ", view);
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    for (int j = 0; j < viewGroup.getChildCount(); j++) {
                        LogUtils.d("RecordFavouriteActivity", "record.view, i -> ", i, ", j -> ", j, ", ", view);
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        try {
            // Reflective call on the AssetManager; any failure is silently ignored because this is
            // only a log line.
            LogUtils.i("RecordFavouriteActivity", "getAssignedPackageIdentifiers", Reflect.on(getAssets()).call("getAssignedPackageIdentifiers").get());
        } catch (Throwable e) {
        }
    }

    /**
     * Passed to AlbumTopBarControl in initViews.
     */
    private RelativeLayout findTopPanel() {
        return (RelativeLayout) findViewById(R.id.a_record_q_album_top_panel);
    }

    /**
     * Null until showGuide inflates the guide stub; onDestroy checks for null before cancelling
     * its animation.
     */
    private LinearLayout guideLayout;

    /**
     * Slides the view down by the guide's height over 500 ms after a 3500 ms wait.
     * setListener(null) matters because a view reuses one ViewPropertyAnimator. Without it, the
     * listener from showGuide would stay attached, and each hide's end would schedule another
     * hide.
     */
    private void hideViewDelayed(final View view) {
        view.animate().translationY(guideLayout.getHeight()).setDuration(500).setListener(null).setStartDelay(3500).start();
    }

    /**
     * The order is required: resolvePageType reads the albumInfoModel that readIntentParams
     * builds, and initViews needs both albumInfoModel and currentPage.
     */
    private void initModules() {
        // get parameter
        readIntentParams();
        // init view
        resolvePageType();
        initViews();
        PingbackUtils2.clearBiPreference();
    }

    /**
     * Reuses a helper already attached to this activity. Otherwise it inflates the layout's
     * placeholder stub and builds one, so this must run after setContentView.
     */
    private void initCardFocus() {
        cardFocusHelper = CardFocusHelper.get(this);
        if (cardFocusHelper == null) {
            View view = findViewById(R.id.a_record_recored_page_card_focus);
            if (view instanceof ViewStub) {
                view = ((ViewStub) view).inflate();
            }
            cardFocusHelper = CardFocusHelper.create(view);
        }

        cardFocusHelper.setVersion(2);
        WaveAnimViewFinder.addWaveAnimViewToDecorViewEnd(this);
    }

    /**
     * Starting page chosen by resolvePageType and passed to the navigation bar and showPage.
     */
    private IFootEnum.FootLeftRefreshPage currentPage;

    /**
     * Compares the page type against fixed strings, and anything unmatched falls to
     * PLAY_HISTORY_LONG. For example, "FootRemindFragment" gives REMIND, while a null or misspelt
     * extra gives PLAY_HISTORY_LONG because every equals check fails.
     */
    private void resolvePageType() {
        String str = albumInfoModel.getPageType();
        if ("FootPlaybackHistoryFragment".equals(str)) {
            currentPage = PLAYBACK_HISTORY;
        } else if ("FootLiveChannelHistoryFragment".equals(str)) {
            currentPage = LIVE_CHANNEL_HISTORY;
        } else if ("FootFavouriteFragment".equals(str)) {
            currentPage = FAVOURITE;
        } else if ("FootSubcribleFragment".equals(str)) {
            currentPage = SUBSCRIBE;
        } else if ("FootFollowFragment".equals(str)) {
            currentPage = FOCUS_STAR;
        } else if ("FootRemindFragment".equals(str)) {
            currentPage = REMIND;
        } else {
            currentPage = PLAY_HISTORY_LONG;
        }
    }

    /**
     * Missing extras fall back to 0 for ints, false for booleans and null for strings. The from
     * field is built from the channel id, so a missing channelId yields "channel[0]".
     */
    private void readIntentParams() {
        AlbumIntentModel intentModel = new AlbumIntentModel();
        int channelId=getIntent().getIntExtra("channelId", 0);
        String channelName=getIntent().getStringExtra("channelName");
        String pageType=getIntent().getStringExtra("pageType");
        String projectName=getIntent().getStringExtra("projectName");
        boolean isKidsMode=getIntent().getBooleanExtra("isKidsMode",false);
        boolean noLeftFragment=getIntent().getBooleanExtra("noLeftFragment",false);
        int location4Playhistory=getIntent().getIntExtra("location4Playhistory",0);
        String homepageLabel=getIntent().getStringExtra("fr_homepage_label");
        // Stored in a singleton holder for the activity's lifetime; onDestroy clears it.
        HomepageLabelHolder.getInstance().setLabel(homepageLabel);
        intentModel.setChannelId(channelId);
        intentModel.setChannelName(channelName);
        intentModel.setFrom("channel[" + channelId + "]");
        intentModel.setPageType(pageType);
        intentModel.setProjectName(projectName);
        intentModel.setKidsMode(isKidsMode);
        intentModel.setNoLeftFragment(noLeftFragment);
        intentModel.setLocation4Playhistory(location4Playhistory);
        albumInfoModel = new AlbumInfoModel(intentModel);
        // The identification and rpage stay fixed whatever the pageType extra says.
        albumInfoModel.setIdentification("FootPlayhistoryFragment");
        albumInfoModel.setRapge("record");
    }

    /**
     * Returning false on the subscribe page leaves the long click unconsumed, because that page
     * never enters delete mode.
     */
    @Override
    public boolean onContentItemLongClick() {
        if (navigationBarFragment.getSelectedPage() == SUBSCRIBE) {
            return false;
        }
        enterDeleteMode();
        return true;
    }

    private void enterDeleteMode() {
        enterDeleteOrClear(false);
    }

    private LiveChannelHistoryViewProxy liveChannelHistoryProxy;
    private PlayBackHistoryViewProxy playbackHistoryProxy;

    /**
     * Needs setContentView and resolvePageType first. The casts assume these layout ids hold the
     * proxy and fragment types; any other type throws ClassCastException.
     */
    private void initViews() {
        playbackHistoryProxy = (PlayBackHistoryViewProxy) findViewById(R.id.a_record_content_playback_history);
        logViewDebugInfo();
        playbackHistoryProxy.getPlaybackHistoryView().setHistoryStateListener(playbackStateListener);
        liveChannelHistoryProxy = findViewById(R.id.a_record_content_livechannel_history);
        liveChannelHistoryProxy.getLiveChannelHistoryView().setHistoryStateListener(liveChannelStateListener);
        topBarControl = new AlbumTopBarControl(this, findTopPanel(), albumInfoModel);
        topBarControl.setOnTopBarFocusChange(topBarFocusListener);
        navigationBarFragment = (NavigationBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.a_record_navigation_bar);
        // The navigation presenter is built around the fragment and the model, and this activity
        // keeps no reference to it.
        new RecordNavigationPresenter((NavigationBarFragment) navigationBarFragment, albumInfoModel);
        navigationBarFragment.setNavigationListener(navigationListener);
        navigationBarFragment.setItemClickListener(this);
        navigationBarFragment.setPageHost(this);
        // Tells navigation which entry starts selected, matching the page that showPage displays
        // below.
        navigationBarFragment.setDefaultPage(currentPage);

        // data view
        contentFragment = (RecordFavouriteContentFragment) getSupportFragmentManager()
                .findFragmentById(R.id.a_record_content);
        contentView = contentFragment;
        contentFragment.setContentItemListener(this);
        contentView.setFocusChangeListener(this);
        contentView.setOnClearAllClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showClearDialog();
            }
        });
        contentView.setContentFocusCallback(fragmentListener);

        contentPresenter = new RecordFavouritePresenter(this, contentView, albumInfoModel);
        contentPresenter.setListener(pageListener);

        TextView textView = findViewById(R.id.a_record_q_album_channel_name_txt);
        textView.setVisibility(View.VISIBLE);
        textView.setText(IFootConstant.STR_FILM_FOOT);
        textView.setTypeface(FontManager.getInstance().getSerifTypeface());
        // Moving left from the content fragment or either history proxy lands on the navigation
        // view.
        contentView.setNextFocusLeftId(navigationBarFragment.getNavigationViewId());
        playbackHistoryProxy.setNextFocusLeftId(navigationBarFragment.getNavigationViewId());
        liveChannelHistoryProxy.setNextFocusLeftId(navigationBarFragment.getNavigationViewId());
        // Must follow presenter creation, because content pages go through
        // contentPresenter.loadDefaultPage.
        showPage(currentPage);

        // Seeds the login snapshot and ignores the result. From the initial false/null state this
        // usually returns true once, so later checks compare against the real starting state.
        checkLoginChanged();
    }

    /**
     * Returns true, and records the new state, when either the login flag or the cookie differs
     * from the snapshot. TextUtils.equals treats two nulls as equal. Example: with last false/null
     * and a user now logged in with cookie "c", it returns true and stores true/"c"; the next
     * identical call returns false.
     */
    private boolean checkLoginChanged() {
        boolean loginStatus = UserUtil.isLogin();
        String cookie = UserUtil.getCookie();
        if (loginStatus == lastLoginState && TextUtils.equals(cookie, lastCookie)) {
            return false;
        }
        lastLoginState = UserUtil.isLogin();
        lastCookie = UserUtil.getCookie();
        return true;
    }

    /**
     * Returns true only when the selected page's view was in delete mode and has now left it, and
     * content pages also send a back-click pingback. A false result lets the back key continue to
     * super.
     */
    private boolean handleBackKey() {
        if (navigationBarFragment.getSelectedPage() == PLAYBACK_HISTORY) {
            if (playbackHistoryProxy.getPlaybackHistoryView().isDeleteMode()) {
                playbackHistoryProxy.getPlaybackHistoryView().leaveDeleteMode();
                return true;
            }
        } else if (navigationBarFragment.getSelectedPage() == LIVE_CHANNEL_HISTORY) {
            if (liveChannelHistoryProxy.getLiveChannelHistoryView().isDeleteMode()) {
                liveChannelHistoryProxy.getLiveChannelHistoryView().leaveDeleteMode();
                return true;
            }
        } else {
            if (contentView.isDeleteMode()) {
                contentView.leaveDeleteMode();
                RecordPingback.sendDeleteOneBackClick();
                return true;
            }
        }
        return false;
    }

    /**
     * A finishing activity swallows every key. Only the first down event (repeat count 0) of menu
     * or back is intercepted; repeats and up events go to super. Menu is consumed even when
     * enterDeleteMode returns early without changing anything.
     */
    @Override
    public boolean handleKeyEvent(final KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        int action = event.getAction();
        boolean isDown = action == KeyEvent.ACTION_DOWN;
        int keyCode = event.getKeyCode();
        if (isDown && event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                enterDeleteMode();
                return true;
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (handleBackKey()) {
                        return true;
                    }
                }

            }
        }
        return super.handleKeyEvent(event);
    }

    private boolean isFirstLoad = true;
    /**
     * Handles a page switch from the navigation bar. History pages hide the fragment, swap proxy
     * visibility, load, and drop any leftover delete mode. Content pages bring the fragment back
     * if a proxy was showing, then start, reload or simply refocus the page.
     */
    private NavigationBarFragment.NavigationListener navigationListener = new NavigationBarFragment.NavigationListener() {
        @Override
        public void onPageSelected(IFootEnum.FootLeftRefreshPage targetPage) {
            contentView.setCurrentPage(targetPage);

            if (targetPage == PLAYBACK_HISTORY) {
                getSupportFragmentManager().beginTransaction().hide(contentFragment).commit();
                liveChannelHistoryProxy.setVisibility(View.GONE);
                playbackHistoryProxy.setVisibility(View.VISIBLE);
                playbackHistoryProxy.getPlaybackHistoryView().loadPage();
                if (playbackHistoryProxy.getPlaybackHistoryView().isDeleteMode()) {
                    playbackHistoryProxy.getPlaybackHistoryView().leaveDeleteMode();
                }
            } else if (targetPage == LIVE_CHANNEL_HISTORY) {
                getSupportFragmentManager().beginTransaction().hide(contentFragment).commit();
                playbackHistoryProxy.setVisibility(View.GONE);
                liveChannelHistoryProxy.setVisibility(View.VISIBLE);
                liveChannelHistoryProxy.getLiveChannelHistoryView().loadPage();
                if (liveChannelHistoryProxy.getLiveChannelHistoryView().isDeleteMode()) {
                    liveChannelHistoryProxy.getLiveChannelHistoryView().leaveDeleteMode();
                }
            } else {
                // The fragment is shown again only when coming from a history page, because only
                // those branches hid it.
                if (playbackHistoryProxy.getVisibility() == View.VISIBLE) {
                    getSupportFragmentManager().beginTransaction().show(contentFragment).commit();
                    playbackHistoryProxy.setVisibility(View.GONE);
                }
                if (liveChannelHistoryProxy.getVisibility() == View.VISIBLE) {
                    getSupportFragmentManager().beginTransaction().show(contentFragment).commit();
                    liveChannelHistoryProxy.setVisibility(View.GONE);
                }

                // A new page is started. If the same page is selected again after a login change,
                // it reloads. Otherwise only focus and delete mode are reset. For example, going
                // from FAVOURITE to REMIND starts REMIND; reselecting FAVOURITE after a history
                // view's login callback reloads FAVOURITE.
                if (targetPage != contentPresenter.getCurrentPage()) {
                    contentPresenter.startPage(targetPage);
                } else if (loginChanged) {
                    contentPresenter.reloadData();
                } else {
                    refreshFocus();
                    if (contentView.isDeleteMode()) {
                        contentView.leaveDeleteMode();
                    }
                }

                // Cleared only on content pages, so selecting a history page keeps a pending login
                // change for the next content page.
                if (loginChanged) {
                    loginChanged = false;
                }
            }

        }
    };

    /**
     * Initial display called from initViews. History pages hide the fragment and load their own
     * view. Content pages load through the presenter. Each branch tells the areas that are not in
     * use that they need no focus.
     */
    private void showPage(IFootEnum.FootLeftRefreshPage targetPage) {
        contentView.setCurrentPage(targetPage);

        if (targetPage == PLAYBACK_HISTORY) {
            getSupportFragmentManager().beginTransaction().hide(contentFragment).commit();
            playbackHistoryProxy.setVisibility(View.VISIBLE);
            playbackHistoryProxy.getPlaybackHistoryView().loadPage();
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            contentView.setIsContentNeedFocus(false);
        } else if (targetPage == LIVE_CHANNEL_HISTORY) {
            getSupportFragmentManager().beginTransaction().hide(contentFragment).commit();
            liveChannelHistoryProxy.setVisibility(View.VISIBLE);
            liveChannelHistoryProxy.getLiveChannelHistoryView().loadPage();
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            contentView.setIsContentNeedFocus(false);
        } else {
            contentPresenter.loadDefaultPage(targetPage);
            playbackHistoryProxy.getPlaybackHistoryView().setIsContentNeedFocus(false);
            liveChannelHistoryProxy.getLiveChannelHistoryView().setIsContentNeedFocus(false);
        }

    }

    /**
     * Receives presenter results and turns them into focus moves; the refresh callbacks forward to
     * the same logic.
     */
    RecordFavouriteContract.ContractListener pageListener = new RecordFavouriteContract.ContractListener() {
        @Override
        public void onDataLoaded(IFootEnum.FootLeftRefreshPage page, int channelSize, int videoSize) {
            // Runs when either count is zero, for example channelSize 3 with videoSize 0. If the
            // top bar lacks focus and the content has nothing focusable, focus goes to navigation;
            // if the top bar holds focus, moving down is routed to navigation instead. Any delete
            // mode is dropped.
            if (channelSize == 0 || videoSize == 0) {
                if (!topBarControl.getTopBarView().hasFocus()) {
                    if (!contentView.isFocusableContent()) {
                        navigationBarFragment.requestNavigationFocus();
                    }
                } else {
                    topBarControl.getTopBarView().setNextFocusDownId(navigationBarFragment.getNavigationViewId());
                }
                if (contentView.isDeleteMode()) {
                    contentView.leaveDeleteMode();
                }
            }
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            // Runs on every load, so the right-focus target always reflects the latest content.
            refreshFocus();
        }

        @Override
        public void onPageReset(IFootEnum.FootLeftRefreshPage page) {
            navigationBarFragment.requestNavigationFocus();
            refreshFocus();
        }

        @Override
        public boolean isLoginStatusChaned() {
            return checkLoginChanged();
        }

        @Override
        public void onRefreshPageChanged(IFootEnum.FootLeftRefreshPage oldPage, int lastNum, int newNum) {
            // Treats a refresh as a fresh load, with the last and new numbers taking the place of
            // the channel and video sizes.
            onDataLoaded(oldPage, lastNum, newNum);
        }

        @Override
        public void onRefreshPageSelected(IFootEnum.FootLeftRefreshPage newPage) {
            onPageReset(newPage);
        }

    };

    /**
     * Posted to the main looper so the pingback runs after the current work finishes, with the
     * page captured at call time.
     */
    private void sendPagePingback(final IFootEnum.FootLeftRefreshPage page) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RecordPingback.sendPageShow(page, null);
            }
        });
    }

    /**
     * When content loses focus and has nothing focusable left, focus returns to navigation. The
     * null check covers callbacks that arrive before initViews.
     */
    private RecordFavouriteContentFragment.ContentFocusCallback fragmentListener = new RecordFavouriteContentFragment.ContentFocusCallback() {
        @Override
        public void onContentFocusLost() {
            if (navigationBarFragment != null) {
                if (!contentView.isFocusableContent()) {
                    navigationBarFragment.requestNavigationFocus();
                }
            }

        }
    };

    private void showClearDialog() {
        enterDeleteOrClear(true);
    }

    /**
     * One routine for delete mode (false) and the clear-all dialog (true). History pages need a
     * logged-in user and a non-empty history. Content pages skip subscribe, and also need an
     * unfocused top bar and non-empty content. Favourite and remind work when logged out; other
     * content pages open the login activity and flag the view as needing login.
     */
    private void enterDeleteOrClear(boolean isClearDialogOpened) {
        IFootEnum.FootLeftRefreshPage page = navigationBarFragment.getSelectedPage();
        boolean isLogin = UserUtil.isLogin();
        if (page == PLAYBACK_HISTORY) {
            if (!isLogin) {
                return;
            }
            if (playbackHistoryProxy.getPlaybackHistoryView().isEmpty()) {
                return;
            }
            if (isClearDialogOpened) {
                playbackHistoryProxy.getPlaybackHistoryView().showClearAllDialog();
            } else {
                playbackHistoryProxy.getPlaybackHistoryView().enterDeleteMode();
            }
        } else if (page == LIVE_CHANNEL_HISTORY) {
            if (!isLogin) {
                return;
            }
            if (liveChannelHistoryProxy.getLiveChannelHistoryView().isEmpty()) {
                return;
            }
            if (isClearDialogOpened) {
                liveChannelHistoryProxy.getLiveChannelHistoryView().showClearAllDialog();
            } else {
                liveChannelHistoryProxy.getLiveChannelHistoryView().enterDeleteMode();
            }
        } else {
            if (SUBSCRIBE == page) {
                return;
            }
            if (!isTopBarUnfocused()) {
                return;
            }
            if (contentView.isEmpty()) {
                return;
            }
            // Reads the selected page again rather than reusing page; the result is the same.
            boolean isFavorOrRemind = navigationBarFragment.getSelectedPage() == FAVOURITE
                    || navigationBarFragment.getSelectedPage() == REMIND;
            if (!isLogin && isFavorOrRemind == false) {
                GetInterfaceTools.getLoginProvider().startLoginActivity(this,
                        RecordLoginHelper.getLoginFrom(page), "record", "", "", 2);
                contentView.setLoginRequired(true);
                return;
            }
            if (isClearDialogOpened) {
                contentView.showClearAllDialog();
            } else {
                contentView.enterDeleteMode();
            }
        }
    }

    /**
     * Shows the guide only to logged-in users, and only when TimeGroup.checkAndMarkGuideShown
     * returns false. The image is fetched by key through DynamicResManager, and a null bitmap
     * means no guide is shown.
     */
    private void loadGuide() {
        if (!GetInterfaceTools.getIGalaAccountManager().isLogin(this)) {
            return;
        }
        if (TimeGroup.checkAndMarkGuideShown(this)) {
            return;
        }
        DynamicResManager.get().loadByCloud("record_favorite_guide", new ILoadCallback() {
            @Override
            public void onResponse(final Bitmap bitmap) {
                if (bitmap != null) {
                    showGuide(bitmap);
                }
            }
        });
    }

    /**
     * Inflating removes the stub from the view tree, so this works once per activity; loadGuide
     * calls it at most once from onCreate.
     */
    private void showGuide(final Bitmap bitmap) {
        ViewStub stub = (ViewStub) findViewById(R.id.a_record_guide_stub);
        guideLayout = (LinearLayout) stub.inflate();
        ImageView imageView = (ImageView) guideLayout.findViewById(R.id.a_record_iv_record_favorite_guide);
        imageView.setImageBitmap(bitmap);
        // Slides the guide to translation 0 over 500 ms after 350 ms; when that ends, the listener
        // starts the delayed slide back down.
        ViewPropertyAnimator animator = guideLayout.animate()
                .translationY(0).setStartDelay(350).setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideViewDelayed(guideLayout);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * setContentView must come before initModules and initCardFocus, which both look up views and
     * stubs. The page-show pingback listener is registered last with rpage "record".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        // Stops the image provider's pending tasks, tagged with this caller string, before the new
        // layout starts loading images.
        ImageProviderApi.getImageProvider().stopAllTasks("RecordFavouriteActivity#onCreate");
        setContentView(R.layout.a_record_activity_record_favourite);
        initModules();
        initCardFocus();
        loadGuide();
        PageShowPingback.with(this)
                .rpage("record")
                .listener(new PageEnterListener())
                .register();
    }

    /**
     * Cancelling the guide animation keeps the delayed hide from running after destroy; the
     * homepage label set in readIntentParams is cleared here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (guideLayout != null) {
            guideLayout.animate().cancel();
            guideLayout.clearAnimation();
        }
        HomepageLabelHolder.getInstance().clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Null-safe, so it can be called before initViews has assigned the navigation fragment.
     */
    @Override
    public void resetFocus() {
        if (navigationBarFragment != null) {
            navigationBarFragment.requestNavigationFocus();
        }
    }

    /**
     * True only when the top bar and its view exist and the view lacks focus. A missing top bar
     * returns false, which blocks delete and clear on content pages.
     */
    @Override
    public boolean isTopBarUnfocused() {
        return topBarControl != null
                && topBarControl.getTopBarView() != null
                && !topBarControl.getTopBarView().hasFocus();
    }

    /**
     * Switches presenter edit mode with top bar focus. Gaining focus turns it off unless delete
     * mode is active; losing focus turns it on only when content is non-empty.
     */
    private ITopBar.OnTopBarFocusChange topBarFocusListener = new ITopBar.OnTopBarFocusChange() {
        @Override
        public void onTopBarFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (contentView != null && !contentView.isDeleteMode()) {
                    setContentFocus(false);
                }
            } else {
                if (!contentView.isEmpty()) {
                    setContentFocus(true);
                }
            }
        }
    };


    /**
     * Points navigation's right focus at the content fragment's focusable view. It picks mode 130
     * when that content can take focus and 194 when it cannot.
     */
    private void refreshFocus() {
        navigationBarFragment.setNextFocusRightId(contentView.getFocusableViewId());
        if (contentView.isFocusableContent()) {
            navigationBarFragment.setFocusMode(130);
        } else {
            navigationBarFragment.setFocusMode(194);
        }
    }

    /**
     * A content view that gains focus is linked vertically with the top bar: up goes to the top
     * bar, and down from the top bar returns to that view. Losing focus changes nothing.
     */
    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        if (topBarControl != null && topBarControl.getTopBarView() != null) {
            if (hasFocus) {
                v.setNextFocusUpId(topBarControl.getTopBarView().getId());
                topBarControl.getTopBarView().setNextFocusDownId(v.getId());
            }
        }
    }

    /**
     * A navigation item click moves focus into the selected page's own content area.
     */
    @Override
    public void onItemClick(final RecyclerView.ViewHolder holder) {
        if (navigationBarFragment.getSelectedPage() == PLAYBACK_HISTORY) {
            playbackHistoryProxy.getPlaybackHistoryView().contentViewRequestFocus();
        } else if (navigationBarFragment.getSelectedPage() == LIVE_CHANNEL_HISTORY) {
            liveChannelHistoryProxy.getLiveChannelHistoryView().contentViewRequestFocus();
        } else {
            contentView.requestContentFocus();
        }
    }

    /**
     * Same as onContentItemLongClick, with no result; subscribe never enters delete mode.
     */
    @Override
    public void onItemLongClick() {
        if (navigationBarFragment.getSelectedPage() == SUBSCRIBE) {
            return;
        }
        enterDeleteMode();
    }

    /**
     * Acts only when onPageEnter reports showTime 2. It then sends the page-show pingback for the
     * presenter's current page and notifies the content view.
     */
    private class PageEnterListener implements PageShowPingback.Listener {

        @Override
        public void onPageEnter(int showTime) {
            if (showTime != 2) {
                return;
            }
            if (contentView != null && contentPresenter != null) {
                sendPagePingback(contentPresenter.getCurrentPage());
                contentView.onPageShown();
            }
        }

        @Override
        public void onPageExit(int showTime) {

        }
    }

    /**
     * History views get their own onResume; on content pages, any delete mode is left so the page
     * returns in its normal state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (navigationBarFragment.getSelectedPage() == PLAYBACK_HISTORY) {
            playbackHistoryProxy.getPlaybackHistoryView().onResume();
        } else if (navigationBarFragment.getSelectedPage() == LIVE_CHANNEL_HISTORY) {
            liveChannelHistoryProxy.getLiveChannelHistoryView().onResume();
        } else {
            if (contentView != null && contentView.isDeleteMode()) {
                contentView.leaveDeleteMode();
            }
        }
    }
}
