/*
 * Drives an album detail page inside a host activity by answering its lifecycle, key, voice and
 * pingback callbacks. onCreate checks the intent and any saved state, then builds the
 * DetailManager presenter, which the later callbacks forward to. Each of these calls is
 * null-guarded. When onCreate gives up (bad saved bundle, player not ready, or no album), it marks
 * itself finished and releases the player. The start, resume, pause, stop, destroy and
 * window-focus callbacks then return at once. A login/VIP snapshot taken in onPause is compared in
 * onStart, and a change becomes a result code that the next onResume passes to the presenter.
 */
package com.norlelor.video.app.albumdetail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.utils.RouteUtils;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.loader.ButtonViewLoader;
import com.norlelor.video.app.albumdetail.focus.DetailManager;
import com.norlelor.video.app.albumdetail.pingback.AlbumDetailPingbackProxy;
import com.norlelor.video.app.albumdetail.utils.ConcurrentUtils;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.keyevent.KeyEventManager;
import com.norlelor.video.lib.share.detail.utils.DetailIntentUtils;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IVoiceExtendApi;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.EmptyPushEventListener;
import com.norlelor.video.lib.share.router.utils.RouterIntentUtils;
import com.norlelor.video.lib.share.screensaver.ScreenSaverManager;
import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.data.cache.PlayerDataCache;
import com.norlelor.video.lib.share.controller.LayoutMetrics;
import com.norlelor.video.lib.share.controller.PlayerFeature;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.viewmodel.HolderFragment;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.IPingbackValueProvider;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.norlelor.video.player.utils.PlayerTimelineRecorder;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the presenter, detail-host and pingback-context roles in one object, so getPingbackContext
 * hands back this same instance.
 */
public class AlbumDetailProxy
implements AlbumDetailPresenter, DetailHost, IPingbackContext
{
  private final Activity mActivity;
  /**
   * Wraps the activity and is used only to build the blank placeholder view in addEmptyView.
   */
  private final Context mAppContext;
  private View mContentView;
  /**
   * Created in onCreate and returned by getPlayerHost; it stays null if onCreate returns early.
   */
  private ConcurrentUtils mFeatureHelper;
  /**
   * Set when onCreate abandons the page; lifecycle callbacks check it first and do nothing while
   * it is true.
   */
  private boolean mFinishedByOnCreate;
  private HandlerThread mHandlerThread;
  /**
   * Becomes true only after a full onCreate, and onDestroy sends play pingbacks only in that case.
   */
  private boolean mInitialized = false;
  /**
   * Loaded lazily from the activity; restored extras, route extras and activity-result data are
   * all written into this one Intent object, so later getIntent calls see them.
   */
  private Intent mIntent;
  private final PlayerFeature mHost;
  /**
   * Login/VIP snapshot taken in onPause; while it is null (no pause yet), onStart skips the
   * user-state comparison.
   */
  private ScrollTracker mLastUserState;
  /**
   * Coarse lifecycle marker: 0 after create, 1 start, 2 resume, 4 pause, 3 stop, 5 destroy.
   */
  private int mLifecycleState;
  private final AlbumDetailPingbackProxy mPingbackHelper;
  /**
   * Null until onCreate builds it (or the delayed runnable in onResume does) and again after
   * onDestroy.
   */
  private DetailManager mPresenter;
  /**
   * Holds the host's answer from the last releasePlayer call; onCreate resets it to false once
   * creation proceeds.
   */
  private boolean mPlayerReleased = false;
  private final LayoutMetrics mSharedConfig;
  /**
   * onCreate forces this to false after computing it, so the delayed presenter creation in
   * onResume and the thread quit in onPause do not run.
   */
  private boolean mUseWindowPlay;
  private final String mTag;
  /**
   * Passed to presenter.onResume. onPause resets it to 0; it is then set by onActivityResult, or
   * set to 1 by onStart when login or VIP status changed while it was still 0.
   */
  private int mActivityResultCode;
  /**
   * The first resume does not forward to the presenter, because presenter.onCreate has just run.
   */
  private boolean mFirstResume = true;
  /**
   * Guards the delayed presenter creation so it is posted at most once.
   */
  private boolean mDelayedCreateDone;
  private ScrollTracker mCurrentUserState;
  /**
   * Registered in onResume and unregistered in onPause, so screen-saver events reach the page only
   * while it is resumed.
   */
  private IScreenSaverStatusDispatcher.IStatusListener mScreenSaverListener = new IScreenSaverStatusDispatcher.IStatusListener()
  {
    @Override
    public void onStart()
    {
      // While the screen saver shows, the presenter is released; with home AI support, the voice
      // bar for detailPage is also force-hidden.
      if (mPresenter != null) {
        mPresenter.release();
      }
      if (FeatureSupportChecker.isHomeAiSupported())
      {
        if (LogUtils.mIsDebug) {
          LogUtils.d(mTag, "ScreenSaver> onStart>");
        }
        ModuleApiProvider.getVoiceExtendApi().unregisterWithForceHide("detailPage");
      }
    }
    
    @Override
    public void onStop()
    {
      // When the screen saver ends, the presenter is brought back to the panel and, with home AI
      // support, the voice page is registered again.
      if (mPresenter != null) {
        mPresenter.forwardToPanel();
      }
      if (FeatureSupportChecker.isHomeAiSupported())
      {
        IVoiceExtendApi voiceInteactions = ModuleApiProvider.getVoiceExtendApi();
        String voiceBarUploadContent = "";
        Album album = DetailDataManager.getInstance(mActivity).getCurrentPlayingAlbum();
        // Both the album and its qpId must be present; otherwise the upload content stays empty
        // but registration still happens.
        if ((album != null) && (album.qpId != null)) {
          voiceBarUploadContent = voiceInteactions.generateVoiceBarUploadContent("", String.valueOf(album.chnId), "", album.qpId, "", "detailPage");
        } else {
          LogUtils.d(mTag, new Object[] { "ScreenSaver> onStop>mDetailOverlay.getCurrentPlayingAlbum() = ", album });
        }
        if (LogUtils.mIsDebug) {
          LogUtils.d(mTag, new Object[] { "ScreenSaver> onStop> VoiceTransClient.instance().registerPage(detailPage). voiceBarUploadContent = ", voiceBarUploadContent });
        }
        voiceInteactions.sendVoiceInfo("registerPage", "detailPage", voiceBarUploadContent);
      }
    }
  };
  
  public AlbumDetailProxy(Activity activity, LayoutMetrics sharedConfig, PlayerFeature host)
  {
    // Uses a new pingback proxy bound to the same activity.
    this(activity, sharedConfig, host, new AlbumDetailPingbackProxy(activity));
  }
  
  public AlbumDetailProxy(Activity activity, LayoutMetrics config, PlayerFeature host, AlbumDetailPingbackProxy pingbackProxy)
  {
    this.mActivity = activity;
    this.mAppContext = new ContextWrapper(this.mActivity);
    
    this.mSharedConfig = config;
    this.mHost = host;
    this.mPingbackHelper = pingbackProxy;
    // The identity hash in hex tells apart the log lines of several proxies alive at once.
    this.mTag = ("Detail/AlbumDetailProxy@" + Integer.toHexString(hashCode()));
  }
  
  private void copyRouteExtras(Intent src)
  {
    // Only for route-URI navigation: the three serializable extras are read through
    // RouterIntentUtils and written back as plain extras, so the later
    // getSerializableExtra("albumInfo") in onCreate finds the album.
    if (RouteUtils.isNavigationByUri(src))
    {
      Album album = RouterIntentUtils.getSerializableExtra(src, "albumInfo", Album.class);
      PlayParams playList = RouterIntentUtils.getSerializableExtra(src, "play_list_info", PlayParams.class);
      
      AIWatchBIRecommendParams recParams = RouterIntentUtils.getSerializableExtra(src, "bi_recommend", AIWatchBIRecommendParams.class);
      
      src.putExtra("albumInfo", album);
      src.putExtra("play_list_info", playList);
      src.putExtra("bi_recommend", recParams);
    }
  }
  
  /**
   * The host's answer is kept, so a successful release makes isFinishing report true from then
   * on.
   */
  private void releasePlayer()
  {
    this.mPlayerReleased = this.mHost.releasePlayer();
  }
  
  private void finishInOnCreate()
  {
    // The flag is set before the release, so the lifecycle callbacks are already short-circuited
    // whatever the host returns.
    this.mFinishedByOnCreate = true;
    releasePlayer();
  }
  
  @Override
  public Activity getActivity()
  {
    return this.mActivity;
  }
  
  @Override
  public boolean isFinishing()
  {
    // True if the player was released, the activity is finishing, or the host reports playback;
    // any one of these makes handleKeyEvent refuse keys.
    return (this.mPlayerReleased) || (this.mActivity.isFinishing()) || (this.mHost.isPlaying());
  }
  
  @Override
  public Intent getIntent()
  {
    if (this.mIntent == null) {
      this.mIntent = getActivity().getIntent();
    }
    return this.mIntent;
  }
  
  @Override
  public LayoutMetrics getLayoutMetrics()
  {
    return this.mSharedConfig;
  }
  
  @Override
  public PlayerFeature getPlayerFeature()
  {
    return this.mHost;
  }
  
  @Override
  public void onRestoreState(Bundle savedInstanceState)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, new Object[] { ">> onRestoreInstanceState, savedInstanceState=", savedInstanceState });
    }
  }
  
  @Override
  public Context getContext()
  {
    return this.mActivity;
  }
  
  @Override
  public List<AbsVoiceAction> getSupportedVoices()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, "(AblumDeltalActivity)/getSupportedVoices()");
    }
    // The presenter fills this list; without a presenter an empty list is returned, never null.
    List<AbsVoiceAction> actions = new ArrayList();
    if (this.mPresenter != null) {
      this.mPresenter.getSupportedVoices(actions);
    }
    return actions;
  }
  
  @Override
  public ConcurrentUtils getPlayerHost()
  {
    return this.mFeatureHelper;
  }
  
  @Override
  public boolean handleKeyEvent(KeyEvent event)
  {
    // Keys go first to the presenter, then to the global KeyEventManager, and last to the default
    // back-key rule; the first consumer wins.
    if (isFinishing())
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.mTag, ">> activity is finishing, no need to handle any key.");
      }
      return false;
    }
    if ((this.mPresenter != null) && (this.mPresenter.dispatchKeyEvent(event))) {
      return true;
    }
    if (KeyEventManager.getInstance().dispatchKeyEvent(getContext(), event)) {
      return true;
    }
    // Only a BACK key-down while the host is showing is consumed here; BACK key-up and every other
    // unconsumed key return false.
    boolean handledByDefault = (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (this.mHost.isShowing());
    return handledByDefault;
  }
  
  @Override
  public int getLifecycleState()
  {
    return this.mLifecycleState;
  }
  
  @Override
  public void refreshPresenter()
  {
    if (this.mPresenter != null) {
      // Refreshing the page means asking the presenter to start its install step; it does nothing
      // before onCreate or after onDestroy.
      this.mPresenter.startInstallApplication();
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int pResultCode, Intent data)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, new Object[] { ">> onActivityResult, resultCode=", Integer.valueOf(pResultCode) });
    }
    Intent intent = getIntent();
    // open_pay is cleared, and any result extras are stored under on_activity_result_data on the
    // shared cached intent.
    intent.putExtra("open_pay", false);
    if (data != null) {
      intent.putExtra("on_activity_result_data", data.getExtras());
    }
    // The code is kept until onResume passes it to the presenter; onStart leaves a nonzero value
    // untouched.
    this.mActivityResultCode = pResultCode;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    LogUtils.i(this.mTag, new Object[] { ">> onCreate, savedInstanceState=", savedInstanceState });
    // The timeline stamp is recorded only when the player is already loaded.
    if (GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
      PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_actcre");
    }
    this.mHost.setPingbackPage(PingbackPage.AlbumDetail);
    
    Intent intent = getIntent();
    // On recreation, extras saved under KEY_BUNDLE are merged back into the intent; any Exception
    // or Error while doing so abandons the page.
    if (savedInstanceState != null) {
      try
      {
        intent.putExtras(savedInstanceState.getBundle("KEY_BUNDLE"));
      }
      catch (Exception e)
      {
        LogUtils.e(this.mTag, "onCreate setBundle exception e :", e);
        finishInOnCreate();
        return;
      }
      catch (Error e)
      {
        LogUtils.e(this.mTag, "onCreate setBundle error e :", e);
        finishInOnCreate();
        return;
      }
      LogUtils.i(this.mTag, new Object[] { "onCreate :  getIntent().getExtras() = ", intent.getExtras() });
      // Even with restored extras, the page cannot proceed without a loaded player, so a blank
      // view is shown and creation stops.
      if (!GetInterfaceTools.getPlayerProvider().isPlayerAlready())
      {
        addEmptyView();
        finishInOnCreate();
        return;
      }
    } else if ((!Project.getInstance().getBuild().supportPlayerMultiProcess()) && (!DetailIntentUtils.canRestore(intent))) {
      LogUtils.i(this.mTag, "onCreate :  can't restore ");
      if (!GetInterfaceTools.getPlayerProvider().isPlayerAlready())
      {
        LogUtils.i(this.mTag, "onCreate :  player not ready!!! ");
        addEmptyView();
        finishInOnCreate();
        return;
      }
    }
    // Route extras must be normalised before the album is read.
    copyRouteExtras(intent);
    PingBackConfig.getInstance().setDetailSource(DetailConfig.isFromOpenApi(getActivity()), DetailConfig.isOpenApiDetailDisabled(getActivity()));
    
    Album pAlbum = (Album)intent.getSerializableExtra("albumInfo");
    // An album is required; without one the page is abandoned before any view or presenter exists.
    if (pAlbum == null)
    {
      LogUtils.e(this.mTag, "album == null");
      finishInOnCreate();
      return;
    }
    // Creation now proceeds, so any flags left by an earlier abandoned attempt are cleared.
    this.mPlayerReleased = false;
    this.mFinishedByOnCreate = false;
    LogUtils.e(this.mTag, new Object[] { "[PERF-LOADING]", "tm_activity.create" });
    
    // use a preloaded content view when one is available, otherwise inflate the layout
    ButtonViewLoader buttonViewLoader = ButtonViewLoader.getInstance(this.mActivity.getApplicationContext());
    // takeDetailMain may return a preloaded view; when it returns null, the host supplies the view
    // for the detail layout through getViewAt.
    View contentView = buttonViewLoader.takeDetailMain();
    if (contentView != null)
    {
      this.mContentView = contentView;
      this.mHost.addView(contentView);
    }
    else
    {
      this.mContentView = this.mHost.getViewAt(R.layout.player_activity_album_detail_common);
    }
    LogUtils.i("Detail-Init", ">> onCreate after setContentView");
    
    // The data manager is initialised before the enter pingbacks and the presenter, which read
    // from it.
    DetailDataManager.getInstance(getActivity()).init(getActivity());
    
    this.mPingbackHelper.sendEnterPingbacks(intent);
    
    this.mFeatureHelper = new ConcurrentUtils(getActivity());
    String fromInIntent = getIntent() != null ? getIntent().getStringExtra("from") : null;
    // The flag is true when the function mode does not support window play; with from=openAPI,
    // that would have chosen delayed creation.
    boolean useWindowPlayFunc = !FunctionModeTool.get().isSupportAlbumDetailWindowPlay();
    this.mUseWindowPlay = ((useWindowPlayFunc) && ("openAPI".equals(fromInIntent)) ? true : false);
    
    // delayed creation of the presenter is switched off
    this.mUseWindowPlay = false;
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, "initInNonUIThread:" + this.mUseWindowPlay + "  fromOpenAPI: " + "openAPI".equals(fromInIntent));
    }
    if (!this.mUseWindowPlay)
    {
      // The presenter receives this proxy as its host, together with the content view and the
      // player feature.
      this.mPresenter = new DetailManager(this, this.mContentView, this.mHost);
      this.mPresenter.onCreate();
    }
    this.mInitialized = true;
    
    // PRODUCT_TYPE 1 shows the trailer-to-feature reminder and 3 shows the AI-watch notice. A
    // missing extra defaults to 0, which shows nothing, as does any other value.
    int productType = intent.getIntExtra("PRODUCT_TYPE", 0);
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, new Object[] { "productType = ", Integer.valueOf(productType) });
    }
    if (productType == 1) {
      IQToast.showText(ResourceUtil.getStr(R.string.trailer_to_feature_film_reminder), 5000);
    } else if (productType == 3) {
      IQToast.showText(ResourceUtil.getStr(R.string.aiwatch_album_to_detail_page), 5000);
    }
    // The host's push listener is the delegate below wrapping an empty listener, so progress, seek
    // and resolution queries reach PlayerProgressManager.
    this.mHost.setPushListener(new PushCallbackDelegate(new EmptyPushEventListener()));
    
    LogUtils.d("Detail-Init", ">> onCreate end");
    this.mLifecycleState = 0;
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, ">> onCreate end");
    }
  }
  
  @Override
  public void onDestroy()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, new Object[] { ">> onDestroy, mFinishedByOnCreate=", Boolean.valueOf(this.mFinishedByOnCreate) });
    }
    // An abandoned page never built a presenter or registered anything, so teardown is skipped.
    if (this.mFinishedByOnCreate)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.mTag, ">> onDestroy mFinishedByOnCreate is true and return");
      }
      return;
    }
    if (this.mPresenter != null)
    {
      // The reference is cleared so that later key and voice calls fall back to their null paths.
      this.mPresenter.onDestroy();
      this.mPresenter = null;
    }
    EventManager.getInstance().unregisterEventManager(getContext());
    OffLightManager.getInstance().toggleInContext(getActivity(), true);
    // Children are detached only when the content view is a ViewGroup; in that case the reference
    // is dropped too.
    if ((this.mContentView instanceof ViewGroup))
    {
      ((ViewGroup)this.mContentView).removeAllViews();
      this.mContentView = null;
    }
    if (this.mInitialized) {
      this.mPingbackHelper.sendPlayPingbacks();
    }
    // Player data cached for this page is cleared on every full destroy.
    PlayerDataCache.clear();
    
    this.mLifecycleState = 5;
    // Releases the view-model holder bound to this activity.
    HolderFragment.sHolderManager.release(this.mActivity);
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, "<< onDestroy end");
    }
  }
  
  @Override
  public void onFinish()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, ">> finish");
    }
    // Finishing only records the pingback start time; the exit pingback is sent from
    // onWindowFocusChanged.
    this.mPingbackHelper.recordStartTime();
  }
  
  @Override
  public void onPause()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, new Object[] { "<< onPause, mFinishedByOnCreate=", Boolean.valueOf(this.mFinishedByOnCreate) });
    }
    if (this.mFinishedByOnCreate)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.mTag, ">> onPause mFinishedByOnCreate is true and return");
      }
      return;
    }
    ScreenSaverManager.unregisterListener(this.mScreenSaverListener);
    if (this.mPresenter != null) {
      this.mPresenter.onPause();
    }
    // The snapshot is compared in the next onStart to spot a login or VIP change made on another
    // page.
    this.mLastUserState = new ScrollTracker(GetInterfaceTools.getIGalaAccountManager().isLogin(getActivity()), 
      GetInterfaceTools.getIGalaAccountManager().isVip());
    // The result code is reset so that a stale result is not replayed on a later resume.
    this.mActivityResultCode = 0;
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, "reset  mActivityResultCode 0  ");
    }
    if (isFinishing())
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.mTag, ">> onPause, " + "isFinishing() = true");
      }
      // Only the window-play path would own a handler thread to stop.
      if (this.mUseWindowPlay) {
        quitHandlerThread();
      }
    }
    else if (LogUtils.mIsDebug)
    {
      LogUtils.d(this.mTag, ">> onPause, " + "isFinishing() = false");
    }
    if (FeatureSupportChecker.isHomeAiSupported())
    {
      // The voice snapshot put under album_detail in onResume is removed, and the voice page is
      // unregistered.
      ModuleApiProvider.getVoiceExtendApi().getCustomUserInteactions().remove("album_detail");
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.mTag, "onPause> " + "VoiceTransClient.instance().unRegisterPage(VoiceTransClient.PAGE_DETAIL)");
      }
      ModuleApiProvider.getVoiceExtendApi().unregisterPage("detailPage");
    }
    this.mLifecycleState = 4;
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, "<< onPause end");
    }
  }
  
  @Override
  public void onResume()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("Detail-Init", new Object[] { ">> onResume mFinishedByOnCreate = ", Boolean.valueOf(this.mFinishedByOnCreate) });
    }
    if (this.mFinishedByOnCreate)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.mTag, ">> onResume mFinishedByOnCreate is true and return");
      }
      return;
    }
    // Delayed creation posts the presenter build to the decor view, so it runs on the main thread
    // after the current message. The mDelayedCreateDone flag keeps later resumes from building it
    // again.
    if ((this.mUseWindowPlay) && (!this.mDelayedCreateDone))
    {
      this.mDelayedCreateDone = true;
      getActivity().getWindow().getDecorView().post(new Runnable()
      {
        @Override
        public void run()
        {
          mPresenter = new DetailManager(AlbumDetailProxy.this, AlbumDetailProxy.this.mContentView, AlbumDetailProxy.this.mHost);
          long startTime = SystemClock.elapsedRealtime();
          mPresenter.onCreate();
          if (LogUtils.mIsDebug) {
            LogUtils.d(AlbumDetailProxy.this.mTag, new Object[] { "new DetailViewPresenter\uff0c time=", Long.valueOf(SystemClock.elapsedRealtime() - startTime) });
          }
        }
      });
    }
    ScreenSaverManager.registerListener(this.mScreenSaverListener);
    // The first resume skips forwarding; later ones pass the result code gathered since the last
    // pause.
    if ((!this.mFirstResume) && (this.mPresenter != null)) {
      this.mPresenter.onResume(this.mActivityResultCode);
    }
    this.mFirstResume = false;
    if (FeatureSupportChecker.isHomeAiSupported())
    {
      // The current custom voice interactions are snapshotted under album_detail and removed again
      // in onPause.
      ModuleApiProvider.getVoiceExtendApi().getCustomUserInteactions().put("album_detail", ModuleApiProvider.getVoiceExtendApi().getCustomUserInteactions().snapshot());
      
      Album album = DetailDataManager.getInstance(this.mActivity).getCurrentPlayingAlbum();
      IVoiceExtendApi voiceInteactions = ModuleApiProvider.getVoiceExtendApi();
      String voiceBarUploadContent = "";
      // The voice page is registered only when a presenter exists and its panel is not fullscreen;
      // otherwise the voice bar is force-hidden.
      if ((this.mPresenter != null) && (this.mPresenter.getPanelScreenMode() != ScreenMode.FULLSCREEN))
      {
        if ((album != null) && (album.qpId != null)) {
          voiceBarUploadContent = voiceInteactions.generateVoiceBarUploadContent("", String.valueOf(album.chnId), "", album.qpId, "", "detailPage");
        } else {
          LogUtils.d(this.mTag, new Object[] { "onResume> mDetailOverlay.getCurrentPlayingAlbum() = ", album });
        }
        if (LogUtils.mIsDebug) {
          LogUtils.d(this.mTag, new Object[] { "onResume> VoiceTransClient.instance().registerPage(VoiceTransClient.PAGE_DETAIL).voiceBarUploadContent = ", voiceBarUploadContent });
        }
        voiceInteactions.sendVoiceInfo("registerPage", "detailPage", voiceBarUploadContent);
      }
      else
      {
        LogUtils.i(this.mTag, "onResume> ");
        voiceInteactions.unregisterWithForceHide("detailPage", "");
      }
    }
    this.mLifecycleState = 2;
    if (LogUtils.mIsDebug) {
      LogUtils.d("Detail-Init", ">> onResume end");
    }
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, new Object[] { ">> onSaveInstanceState, outState=", outState });
    }
  }
  
  @Override
  public void onScreenModeChanged(ScreenMode oldScreenMode, ScreenMode newScreenMode)
  {
    // Screen-mode changes are forwarded unchanged to the promotion manager.
    ModuleApiProvider.getPromotionManagerApi().onScreenModeChanged(oldScreenMode, newScreenMode);
  }
  
  @Override
  public void onStart()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("Detail-Init", new Object[] { ">> onStart mFinishedByOnCreate = ", Boolean.valueOf(this.mFinishedByOnCreate) });
    }
    if (this.mFinishedByOnCreate)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.mTag, ">> onStart mFinishedByOnCreate is true and return");
      }
      return;
    }
    if (this.mPresenter != null) {
      this.mPresenter.onStart();
    }
    // Example: logged out with no VIP at pause and logged in at start means a change, so a 0 code
    // becomes 1; a code already set by onActivityResult is kept.
    if (this.mLastUserState != null)
    {
      this.mCurrentUserState = new ScrollTracker(GetInterfaceTools.getIGalaAccountManager().isLogin(getActivity()), 
        GetInterfaceTools.getIGalaAccountManager().isVip());
      boolean isUserStatsuChange = isUserStateChanged(this.mCurrentUserState, this.mLastUserState);
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.mTag, new Object[] { "isUserStatsuChange = ", Boolean.valueOf(isUserStatsuChange) });
      }
      if ((isUserStatsuChange) && (this.mActivityResultCode == 0))
      {
        this.mActivityResultCode = 1;
        if (LogUtils.mIsDebug) {
          LogUtils.d(this.mTag, new Object[] { "change ActivityResultCode =  ", Integer.valueOf(this.mActivityResultCode) });
        }
      }
    }
    this.mLifecycleState = 1;
    LogUtils.i("Detail-Init", ">> onStart end");
  }
  
  @Override
  public void onStop()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, ">> onStop begin, mFinishedByOnCreate=" + this.mFinishedByOnCreate);
    }
    if (this.mFinishedByOnCreate)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.mTag, ">> onStop mFinishedByOnCreate is true and return");
      }
      return;
    }
    if (this.mPresenter != null) {
      this.mPresenter.onStop();
    }
    // Whether the player is released on stop is a project-level setting; a successful release then
    // makes isFinishing true.
    if (Project.getInstance().getControl().releasePlayerOnStop()) {
      releasePlayer();
    }
    this.mLifecycleState = 3;
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.mTag, "<< onStop end");
    }
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    // The finishing state is read once, so the log and the exit-pingback check agree.
    boolean finishing = isFinishing();
    LogUtils.i(this.mTag, new Object[] { ">> onWindowFocusChanged", ", hasFocus=", Boolean.valueOf(hasFocus), ", isFinishing()=", Boolean.valueOf(finishing), ", mFinishedByOnCreate=", Boolean.valueOf(this.mFinishedByOnCreate) });
    if (this.mFinishedByOnCreate)
    {
      LogUtils.i(this.mTag, new Object[] { ">> onWindowFocusChanged, hasFocus=", Boolean.valueOf(hasFocus), ", isFinishing()=" + finishing + ", but we finish in onCreate, so return" });
      
      return;
    }
    if (this.mPresenter != null) {
      // The presenter is told about every focus change before any pingback is sent.
      this.mPresenter.notifyPlayerExit(hasFocus);
    }
    // Gaining focus sends the loaded pingback; losing focus sends the exit pingback only while
    // finishing, so a dialog taking focus sends none.
    if (hasFocus) {
      this.mPingbackHelper.sendLoadedPingback();
    } else if (finishing) {
      this.mPingbackHelper.sendExitPingback();
    }
  }
  
  // compares the login and VIP state of two snapshots
  private boolean isUserStateChanged(ScrollTracker first, ScrollTracker last)
  {
    return (first.isLogin() != last.isLogin()) || (first.isVip() != last.isVip());
  }
  
  private void quitHandlerThread()
  {
    // On API 18 and later, quitSafely lets messages already due run before the looper stops; older
    // versions stop at once with quit.
    if (this.mHandlerThread != null)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.mTag, "quitHandlerThread");
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        this.mHandlerThread.quitSafely();
      } else {
        this.mHandlerThread.quit();
      }
    }
  }
  
  private void addEmptyView()
  {
    // The placeholder gives the host a view to show while the abandoned page closes.
    View emptyView = new View(this.mAppContext);
    this.mHost.addView(emptyView);
  }
  
  @Override
  public IPingbackContext getPingbackContext()
  {
    return this;
  }
  
  /**
   * The page has no small-window mode of its own: window play is switched off in onCreate.
   */
  @Override
  public int getSmallWindowMode()
  {
    return 0;
  }
  
  @Override
  public PingbackItem getItem(String key)
  {
    // Pingback items are stored in and read from the pingback helper, not in this object.
    return this.mPingbackHelper.getItem(key);
  }
  
  @Override
  public void setItem(String key, PingbackItem value)
  {
    this.mPingbackHelper.setItem(key, value);
  }
  
  @Override
  public void setPingbackValueProvider(IPingbackValueProvider provider)
  {
    this.mPingbackHelper.setPingbackValueProvider(provider);
  }
}
