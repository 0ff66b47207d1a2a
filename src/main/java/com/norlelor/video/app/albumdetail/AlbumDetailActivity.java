/*
 * Hosts the album detail screen as a thin activity shell that hands almost all work to an
 * AlbumDetailProxy presenter, built during field initialization with a fixed layout metrics
 * object, a callback object and a pingback proxy. Lifecycle calls, activity results, saved state,
 * key events and window focus are passed on to the presenter. The presenter reaches back into the
 * activity through the callbacks to set content views, finish, or run the back-key exit logic. Key
 * handling depends on the window focus tracked here, and every finish() runs presenter.onFinish
 * first.
 */
package com.norlelor.video.app.albumdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.pingback.AlbumDetailPingbackProxy;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityStateHelper;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.controller.LayoutMetrics;
import com.norlelor.video.lib.share.controller.PlayerFeature;
import com.norlelor.video.lib.share.detail.utils.ActivityTracker;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.OpenPageBackHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.util.OpenPlayBroadcastHelper;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.IPingbackValueProvider;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.sccngitv.rzd.R;

import java.util.List;

@Route(path = "/detail/main")
public class AlbumDetailActivity extends QMultiScreenActivity implements IPingbackContext
{
    /**
     * The tag ends in this instance's hashCode in hex, so log lines from two detail activities
     * alive at once can be told apart.
     */
    @ParamsType(
            Object = {"albumInfo", "play_list_info", "bi_recommend" },
            String = {"from", "buy_source", "tab_source", "eventId", "perf_play_uuid", "detail_type" },
            Boolean = "isInfoComplete",
            Int = {"PRODUCT_TYPE" } )
    private final String tag = ("Detail/AlbumDetailActivity@" + Integer.toHexString(hashCode()));


    /**
     * Set only by onWindowFocusChanged; while false, handleKeyEvent swallows every key, including
     * keys that arrive before the window first gains focus.
     */
    private boolean hasWindowFocus = false;
    /**
     * Starts as "" and is replaced in onCreate by the "backstrategy" extra, which can be null;
     * handleExitEvent compares it with "home".equals(...), so null simply matches neither
     * strategy.
     */
    private String backStrategy = "";

    /**
     * Fixed metrics handed to the presenter: zero side margins, landscape, a raw height of 60, a
     * width from a dimen, and screen width and height both taken from the title-height dimen; the
     * top margin is the title height plus the 161dp dimen.
     */
    private final LayoutMetrics dimensionConfig = new LayoutMetrics()
    {
        @Override
        public int getLeftMargin()
        {
            return 0;
        }

        @Override
        public int getRightMargin()
        {
            return 0;
        }

        @Override
        public int getScreenWidth()
        {
            return ResourceUtil.getDimensionPixelSize(R.dimen.detail_top_title_height);
        }

        @Override
        public int getTopMargin()
        {
            return ResourceUtil.getDimensionPixelSize(R.dimen.detail_top_title_height) + ResourceUtil.getDimensionPixelSize(R.dimen.dimen_161dp);
        }

        @Override
        public boolean isLandscape()
        {
            return true;
        }

        @Override
        public int getWidth()
        {
            return ResourceUtil.getDimen(R.dimen.dimen_235dp);
        }

        @Override
        public int getHeight()
        {
            return 60;
        }

        @Override
        public int getScreenHeight()
        {
            return ResourceUtil.getDimensionPixelSize(R.dimen.detail_top_title_height);
        }
    };

    /**
     * Callbacks the presenter uses to act on the activity: releasePlayer finishes it, getViewAt
     * sets a layout and returns the content view, isPlaying reports isFinishing, isShowing runs
     * handleExitEvent, and onDetach calls startInstallApp.
     */
    private final PlayerFeature activityCallbacks = new PlayerFeature()
    {
        @Override
        public boolean isAvailable()
        {
            return true;
        }

        @Override
        public void setPingbackPage(PingbackPage pingbackPage)
        {
            AlbumDetailActivity.this.setPingbackPage(pingbackPage);
        }

        @Override
        public boolean releasePlayer()
        {
            finish();
            return true;
        }

        @Override
        public View getViewAt(int layoutResId)
        {
            setContentView(layoutResId);
            return getRootView();
        }

        @Override
        public boolean isPlaying()
        {
            return AlbumDetailActivity.this.isFinishing();
        }

        @Override
        public void onDetach()
        {
            startInstallApp();
        }

        @Override
        public boolean isShowing()
        {
            return handleExitEvent();
        }

        @Override
        public void attachTo(ViewGroup parent, int position)
        {

        }

        @Override
        public void setPushListener(PlayerDelegate push)
        {
            // Stores the push delegate in screenControl, a field not declared in this class.
            screenControl = push;
        }

        @Override
        public void addView(@NonNull View view)
        {
            AlbumDetailActivity.this.setContentView(view);
        }

        @Override
        public void release()
        {

        }

        @Override
        public void setAlbum(Album album)
        {

        }

        @Override
        public boolean isViewAttached(View view)
        {
            return true;
        }

        @Override
        public void setScreenMode(ScreenMode mode, boolean showQuitDialog)
        {
        }
    };

    /**
     * Must stay declared above presenter, because field initializers run in text order and the
     * presenter constructor would otherwise receive null.
     */
    private final AlbumDetailPingbackProxy pingbackHolder = new AlbumDetailPingbackProxy(this);
    /**
     * Built with this before onCreate runs, so the presenter must not touch views or the intent in
     * its constructor.
     */
    private final AlbumDetailPresenter presenter = new AlbumDetailProxy(this, dimensionConfig, activityCallbacks, pingbackHolder);
    private View rootView;

    /**
     * Looks up the content frame once and caches it; getViewAt, addView and getBackgroundContainer
     * all work against this same view.
     */
    private View getRootView()
    {
        if (rootView == null)
        {
            rootView = findViewById(android.R.id.content);
            LogUtils.i(tag, "getRootView()");
        }
        return rootView;
    }

    /**
     * Runs the back-key exit policy, with checks in priority order. A visible OffLight overlay is
     * only dismissed and returns true without finishing. Otherwise enter mode "5" or "3", then
     * backStrategy, then the open-API back-key strategy decide whether to go home before
     * finishing. For example, backStrategy "launcher" with another enter mode finishes without
     * going home and returns true. Every other path finishes, and only the final fallback without
     * a tomorrow toast returns false.
     */
    private boolean handleExitEvent()
    {
        if (OffLightManager.getInstance().dismissIfShowing())
        {
            return true;
        }
        String backKeyStrategy = OpenPageBackHelper.getBackKeyStrategy(this);
        LogUtils.i(tag, ">> handleExitEvent, backKeyStrategy = ", backKeyStrategy, ", ActivityTracker.isTopActivity()=", ActivityTracker.getInstance().isTopActivity(AlbumDetailActivity.this));
        if ((PingBack.getInstance().getPingbackInitParams()).sEnterMode.equals("5"))
        {
            backToHome(AlbumDetailActivity.this);
            finish();
            return true;
        }
        else if ((PingBack.getInstance().getPingbackInitParams()).sEnterMode.equals("3"))
        {
            backToHome(AlbumDetailActivity.this);
            finish();
            return true;
        }
        else if ("home".equals(backStrategy))
        {
            backToHome(AlbumDetailActivity.this);
            finish();
            return true;
        }
        else if ("launcher".equals(backStrategy))
        {
            finish();
            return true;
        }
        else if ((backKeyStrategy.equals("1") || backKeyStrategy.equals("4")) && DetailConfig.isFromOpenApi(AlbumDetailActivity.this))
        {
            backToHome(AlbumDetailActivity.this);
            finish();
            return true;
        }
        else if (backKeyStrategy.equals("0") && DetailConfig.isFromOpenApi(AlbumDetailActivity.this))
        {
            finish();
            return true;
        }
        else
        {
            // The fallback may show a tomorrow toast for the current album before finishing; a
            // null album skips it.
            Album album = DetailDataManager.getInstance(this).getAlbum();
            if (album != null && DetailAlbumUtils.shouldShowTomorrowToast(album))
            {
                GetInterfaceTools.getFreeAdManager().showTomorrowToast(this, album);
                finish();
                return true;
            }
            finish();
            return false;
        }
    }

    private void backToHome(Context context)
    {
        // The true argument is passed straight to the EPG entry's return-to-home call.
        CreateInterfaceTools.createEpgEntry().backToExistModeHomeActivity(context, true);
    }

    /**
     * Gives the presenter its onFinish before the platform finish, so each exit path above and
     * releasePlayer notify it.
     */
    @Override
    public void finish()
    {
        presenter.onFinish();
        super.finish();
    }

    @Override
    protected View getBackgroundContainer()
    {
        return getRootView();
    }

    @Override
    public PingbackItem getItem(String key)
    {
        return pingbackHolder.getItem(key);
    }

    @Override
    public List<AbsVoiceAction> getSupportedVoices()
    {
        return presenter.getSupportedVoices();
    }

    /**
     * Checks run in a fixed order: a finishing activity or an unfocused window consumes the key
     * outright, then the presenter, then the superclass, and finally MENU. Any other unhandled key
     * returns false.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent)
    {
        boolean handled = false;
        if (isFinishing())
        {
            LogUtils.i(tag, ">> activity is finishing, no need to handle any key.");
            handled = true;
        }
        else if (!hasWindowFocus)
        {
            LogUtils.i(tag, "handleKeyEvent, this window does not has focus, block key event.");
            handled = true;
        }
        else if (presenter.handleKeyEvent(keyEvent))
        {
            handled = true;
        }
        else if (super.handleKeyEvent(keyEvent))
        {
            handled = true;
        }
        else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            // The promotion manager's result is ignored, so MENU is always reported as handled
            // once it reaches here.
            if (ModuleApiProvider.getPromotionManagerApi().dispatchKeyEvent(keyEvent))
            {
            }
            handled = true;
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the presenter sees the result; super is not called.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before the intent is read, so backStrategy is still "" while the presenter's
        // onCreate executes.
        presenter.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null)
        {
            // Null when the intent carries no such extra.
            backStrategy = intent.getStringExtra("backstrategy");
            // Records in the pingback config whether the detail page came from the open API and
            // whether open-API detail is disabled.
            PingBackConfig.getInstance().setDetailSource(DetailConfig.isFromOpenApi(this), DetailConfig.isOpenApiDetailDisabled(this));
        }

        // Window format, keep-screen-on and theme are skipped if the activity is already finishing
        // by this point.
        if (!isFinishing())
        {
            getWindow().setFormat(PixelFormat.TRANSPARENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (Project.getInstance().getBuild().isHomeVersion())
            {
                setTheme(R.style.AppTheme);
                LogUtils.i(tag, "onCreate: setTheme for home version");
            }
        }

        // Runs the activity-count check only when several detail activities may coexist.
        if (ActivityStateHelper.getInstance().isMultiAlbumDetailActivitySupported())
        {
            ActivityStateHelper.getInstance().checkAlbumDetailActivityNumber();
        }
        LogUtils.i(tag, "onCreate: res ", ResourceUtil.getStr(R.string.res_dimen) + " ,mBackStrategyFromOpenApi = " + backStrategy);
    }

    @Override
    protected void onDestroy()
    {
        // The presenter is destroyed after super.onDestroy, then this activity's open-play
        // broadcast state is released.
        super.onDestroy();
        presenter.onDestroy();
        OpenPlayBroadcastHelper.release(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        LogUtils.i(tag, "onNewIntent ");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Restored state goes only to the presenter; super is not called.
        presenter.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        presenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
        // Copies the launch intent's extras into the saved state under "KEY_BUNDLE", after the
        // presenter and superclass have written theirs.
        outState.putBundle("KEY_BUNDLE", getIntent().getExtras());
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        LogUtils.i("Detail-Init", "onWindowFocusChanged");
        // Updated before the presenter is notified, so keys sent during that callback already see
        // the new focus state.
        this.hasWindowFocus = hasFocus;

        presenter.onWindowFocusChanged(hasFocus);
    }

    /**
     * The pingback context methods all delegate to pingbackHolder, the same proxy object the
     * presenter was given.
     */
    @Override
    public void setItem(String itemName, PingbackItem item)
    {
        pingbackHolder.setItem(itemName, item);
    }

    /**
     * This and isUseDefaultBackground both return false.
     */
    @Override
    public boolean isShowDefaultBackground()
    {
        return false;
    }

    @Override
    public void setPingbackValueProvider(IPingbackValueProvider provider)
    {
        pingbackHolder.setPingbackValueProvider(provider);
    }

    @Override
    protected boolean isUseDefaultBackground()
    {
        return false;
    }

    @Override
    protected void startInstallApplication()
    {
        // Installing an application is handled by refreshing the presenter.
        presenter.refreshPresenter();
    }
}
