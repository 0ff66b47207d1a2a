/*
 * Runs the detail page's row of four buttons: favourite, VIP purchase, full screen and update
 * remind. The constructor builds the row (initButtons creates one controller per button), then
 * hands three buttons to the focus manager and registers six event listeners on the activity's
 * event controller. initialize attaches five view-model observers, and onDestroy removes them.
 * Clicks, voice commands, key presses, bus events and view-model changes all end in calls on the
 * same four controllers. Each controller gets the shared focusCallback, which rebuilds the left
 * and right focus links whenever button visibility changes.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.KeyWordType;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.buttons.DetailFullButtonUtil;
import com.norlelor.video.app.albumdetail.buttons.FavButton;
import com.norlelor.video.app.albumdetail.buttons.RemindButtonUtil;
import com.norlelor.video.app.albumdetail.buttons.VipButtonUtil;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.data.loader.ButtonViewLoader;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.focus.DetailFocusMemoryManager;
import com.norlelor.video.app.albumdetail.guide.GuideManager;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.DetailTools;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ExpandTextView;
import com.norlelor.video.lib.share.controller.PlayerFeature;
import com.norlelor.video.lib.share.data.focus.FocusItem;
import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.PurchaseInfoEntity;
import com.norlelor.video.lib.share.detail.utils.AlbumSubscribePrefs;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.event.EventListener;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.pokemon.ShowCallback;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.features.voice.VoiceCommandService;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class ButtonPanel implements VoicePanel, View.OnClickListener, View.OnFocusChangeListener
{
    /**
     * Host handed to the favourite, full-screen and remind controllers; the constructor also reads
     * the activity, player feature and pingback context from it.
     */
    private DetailHost detailHost;
    /**
     * Shared with the VIP, favourite and remind controllers; calling it re-runs
     * updateButtonFocusPath. It must be set before initButtons runs, because initButtons calls it.
     */
    private FocusPathCallback focusCallback;
    private ExpandTextView favButton;
    private ExpandTextView vipButton;
    private ExpandTextView fullButton;
    private ExpandTextView remindButton;
    /**
     * Set to true by the first ACTION_DOWN that reaches handleKeyEvent, and never reset in this
     * class.
     */
    private boolean keyPressed = false;// 是否按过键

    /**
     * One controller per button view, all created in initButtons. Every listener and observer
     * below calls them without a null check, so they must exist before any event or observer
     * fires.
     */
    private VipButtonUtil vipController;
    private FavButton favController;
    private DetailFullButtonUtil fullController;
    private RemindButtonUtil remindController;

    /**
     * Starts WINDOWED and is updated at the end of onScreenModeChanged. refresh,
     * PresaleAuthListener and orderStateObserver read it to act only in windowed mode.
     */
    private ScreenMode screenMode = ScreenMode.WINDOWED;
    /**
     * Gates the full-screen voice commands. setVisible changes it only when the value actually
     * differs.
     */
    private boolean contentVisible = true;
    private Activity activity;
    /**
     * Read once in the constructor from DetailConfig.isPlayerFlagEnabled. It picks the full-button
     * text, whether the full button gets a vertical focus entry, and whether the first visible
     * button gets a self-pointing left link.
     */
    private boolean isOprMode;
    private PlayerFeature playerWindow;

    private View rootView;
    private IPingbackContext pingbackContext;
    private DetailFocusManager focusManager;
    private AlbumDetailViewModel viewModel;
    private DetailFocusMemoryManager focusGroup;
    private GuideManager dataProvider;

    /**
     * First saves the subscribed flag to AlbumSubscribePrefs, then pushes it to the remind
     * controller. onScreenModeChanged and showSubscribeGuide later read the stored prefs value,
     * not the view model.
     */
    private Observer2<Boolean> updateObserver = new Observer2<Boolean>() {
        @Override
        public void onChanged(Boolean value) {
            AlbumSubscribePrefs.setSubscribed(value);
            remindController.setSubscribed(value);
        }
    };

    /**
     * Listens for event 25. It acts only when the favourite controller is in favourite mode, so
     * the event is ignored while that button serves another purpose.
     */
    private EventListener favToggleListener = new EventListener() {
        @Override
        public void onEvent(int event, Object data) {
            if (favController.isFavMode()) {
                favController.onButtonClick();
            }
        }
    };

    /**
     * Listens for event 24 and asks the remind controller to re-check the subscribe state.
     */
    private EventListener remindToggleListener = new EventListener() {
        @Override
        public void onEvent(int event, Object data) {
            remindController.checkSubscribeState();
        }
    };

    /**
     * Listens for event 3. The payload is unboxed as a boolean, so senders must pass a Boolean.
     * When it is true, an update-notice pingback is sent and the remind subscription is requested.
     */
    private EventListener loginRemindListener = new EventListener() {
        @Override
        public void onEvent(int event, Object data) {
            if ((boolean) data) {
                DetailPingBackUtils.sendUpdateNoticePingback("newbound", "detail");
                subscribeRemind();
            }
        }
    };

    /**
     * Listens for event 2. The payload must be an Intent. A missing isLoginSuccess extra counts as
     * false, so only an explicit successful login triggers onFavClick.
     */
    private EventListener loginFavListener = new EventListener() {
        @Override
        public void onEvent(int event, Object data) {
            Intent intent = (Intent) data;
            if (intent.getBooleanExtra("isLoginSuccess", false)) {
                favController.onFavClick();
            }
        }
    };

    /**
     * Bound in initialize to the view model's observeEmpty value; each value goes straight to
     * updateFavButton.
     */
    private Observer2<Boolean> favDataObserver = new Observer2<Boolean>() {
        @Override
        public void onChanged(Boolean value) {
            LogUtils.i("Detail-Init", ">> receiver fav data");
            favController.updateFavButton(value);
        }
    };

    /**
     * Listens for event 31. After a successful login, the favourite controller checks whether the
     * album has changed.
     */
    private final EventListener loginWatchListener = new EventListener() {
        @Override
        public void onEvent(int event, Object data) {
            if (((Intent) data).getBooleanExtra("isLoginSuccess", false)) {
                favController.refreshIfAlbumChanged();
            }
        }
    };

    /**
     * Listens for event 33. Unlike the other listeners, it type-checks the payload, so null or
     * non-Boolean data is ignored. Only Boolean true hides the favourite controller.
     */
    private final EventListener vipEventListener = new EventListener() {
        @Override
        public void onEvent(int event, Object data) {
            if (data instanceof Boolean && ((Boolean) data)) {
                favController.onHide();
            }
        }
    };

    /**
     * The assignment order matters. focusCallback, rootView and activity must be set before
     * initButtons, which uses all three. The view model is fetched before initButtons so the
     * controllers created there can rely on it.
     */
    public ButtonPanel(DetailHost host, final View root, DetailFocusManager manager, DetailFocusMemoryManager fc, GuideManager provider) {
        this.focusCallback = new FocusPathCallback() {
            @Override
            public void onUpdateFocusPath() {
                updateButtonFocusPath();
            }
         
        };
        detailHost = host;
        this.rootView = root;
        this.activity = host.getActivity();
        this.playerWindow = host.getPlayerFeature();
        this.pingbackContext = host.getPingbackContext();
        this.isOprMode = DetailConfig.isPlayerFlagEnabled();
        this.focusManager = manager;
        focusGroup = fc;
        dataProvider = provider;
        viewModel = DetailDataManager.getViewModel(this.activity);
        initButtons();
        // Only the favourite, VIP and full buttons are registered as focus items, under keys 6, 1
        // and 0. The remind button is not. updateAlbum clears these items again.
        manager.setFocusItems(new FocusItem[]{new FocusItem(6, favButton),
                new FocusItem(1, vipButton),
                new FocusItem(0, fullButton)});
        // All six listeners go to the event controller of this activity, so only events dispatched
        // on that same activity's controller reach them.
        EventManager.getInstance().getEventController(activity).registerEventListener(3, loginRemindListener);
        EventManager.getInstance().getEventController(activity).registerEventListener(2, loginFavListener);
        EventManager.getInstance().getEventController(activity).registerEventListener(25, favToggleListener);
        EventManager.getInstance().getEventController(activity).registerEventListener(24,
                remindToggleListener);
        EventManager.getInstance().getEventController(activity).registerEventListener(31, loginWatchListener);
        EventManager.getInstance().getEventController(activity).registerEventListener(33, vipEventListener);
    }

    private void hideRemindPanel() {
        remindController.dismissGuide();
    }

    /**
     * On operator projects, a single catch-all action for voice event type 19 handles every
     * keyword itself, instead of registering one command per keyword as addVoiceActions does.
     */
    private List<AbsVoiceAction> addOprVoiceActions(List<AbsVoiceAction> voices) {
        voices.add(new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(19, ""), KeyWordType.DEFAULT) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
                final String keyword = voiceEvent.getKeyword();
                if (LogUtils.mIsDebug) {
                    LogUtils.d("CtrlButtonPanel", "keyword = ", keyword);
                }

                // A null or empty keyword returns false, so the voice event stays unhandled. Any
                // other keyword returns true, even one that matches none of the branches below.
                if (keyword == null || "".equals(keyword)) {
                    return false;
                }

                // The keyword matching and all controller and view calls are posted to the main
                // looper, so they run on the main thread. The action returns before that work
                // happens.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Each remind and favourite command pair checks the opposite flag, so a
                        // command acts only when the current state differs from the one requested.
                        // For example, update-remind does nothing while isPendingRequest is
                        // already true.
                        if (ResourceUtil.getStr(R.string.voice_cmd_update_remind).equals(keyword)) {
                            if (!viewModel.isPendingRequest()) {
                                remindController.checkSubscribeState();
                            }
                        } else if (ResourceUtil.getStr(R.string.voice_cmd_cancel_remind).equals(keyword)) {
                            if (viewModel.isPendingRequest()) {
                                remindController.checkSubscribeState();
                            }
                        } else if (ResourceUtil.getStr(R.string.voice_cmd_fav).equals(keyword)) {
                            if (!viewModel.isLoading()) {
                                favController.onButtonClick();
                            }
                        } else if (ResourceUtil.getStr(R.string.voice_cmd_fav_cancel).equals(keyword)) {
                            if (viewModel.isLoading()) {
                                favController.onButtonClick();
                            }
                        } else if (ResourceUtil.getStr(R.string.voice_cmd_full_screen).equals(keyword)) {
                            // Full screen is refused while the base content is hidden, the same
                            // rule FullScreenRunnable applies.
                            if (!contentVisible) {
                                LogUtils.i("CtrlButtonPanel", "FullScreenRunnable, basic content is ", "invisible.");
                                return;
                            }
                            EventManager.getInstance().getEventController(activity).dispatchEvent(12, null);
                        }else if(("退出").equals(keyword)){
                            EventManager.getInstance().getEventController(activity).dispatchEvent(26, null);
                        }
                    }
                });
                return true;
            }
        });
        return voices;
    }

    /**
     * The non-operator path registers five keyword commands through the voice service. Each
     * command runs one of the inner Runnable classes, which apply the same state checks as the
     * operator path. The caller's list is filled in place and returned.
     */
    private List<AbsVoiceAction> addVoiceActions(List<AbsVoiceAction> voices) {
        VoiceCommandService api = CreateInterfaceTools.createVoiceCommon();
        voices.add(api.addCommand(ResourceUtil.getStr(R.string.voice_cmd_update_remind), new VoiceRemindRunnable(true)
                , KeyWordType.DEFAULT));
        voices.add(api.addCommand(ResourceUtil.getStr(R.string.voice_cmd_cancel_remind), new VoiceRemindRunnable(false)
                , KeyWordType.DEFAULT));
        voices.add(api.addCommand(ResourceUtil.getStr(R.string.voice_cmd_fav), new VoiceFavRunnable(true),
                KeyWordType.DEFAULT));
        voices.add(api.addCommand(ResourceUtil.getStr(R.string.voice_cmd_fav_cancel), new VoiceFavRunnable(false),
                KeyWordType.DEFAULT));
        voices.add(api.addCommand(ResourceUtil.getStr(R.string.voice_cmd_full_screen), new FullScreenRunnable(),
                KeyWordType.DEFAULT));
        return voices;
    }

    /**
     * If the VIP button holds focus, focus moves to the full button before the VIP controller
     * hides it, so focus is not left on a hidden view.
     */
    private void hideVipButton() {
        if (vipButton != null) {
            if (vipButton.isFocused()) {
                fullButton.requestFocus();
            }
            vipController.updateButton(false, null);
        }
    }

    /**
     * Builds the button row, then creates the four controllers. A pre-built view from
     * ButtonViewLoader is used when one is available; otherwise the layout is inflated. Both paths
     * must supply the same button ids, because the lookups that follow search rootView by id.
     */
    private void initButtons() {
        ViewGroup group = (ViewGroup) rootView.findViewById(R.id.share_detail_button_panel);
        LayoutInflater inflater = LayoutInflater.from(activity);

        // takeButtonInfo may return null, which selects the inflate branch below.
        View buttonView = ButtonViewLoader.getInstance(activity.getApplicationContext()).takeButtonInfo();
        if (buttonView != null) {
            group.addView(buttonView);
        } else {
            inflater.inflate(R.layout.detail_button_info, group);
        }

        favButton = (ExpandTextView) rootView.findViewById(R.id.share_detail_btn_album_fav);
        fullButton = (ExpandTextView) rootView.findViewById(R.id.share_detail_btn_album_full);
        vipButton = (ExpandTextView) rootView.findViewById(R.id.share_detail_btn_album_vip);

        remindButton = (ExpandTextView) rootView.findViewById(R.id.share_detail_btn_album_update_remind);
        favButton.setFocusableInTouchMode(true);
        fullButton.setFocusableInTouchMode(true);
        vipButton.setFocusableInTouchMode(true);
        remindButton.setFocusableInTouchMode(true);
        remindButton.setVisibility(View.GONE);
        // Builds without renew support, or with the mixed-APK VIP-buy shield, hide the VIP button
        // at once. initVipButton also sets it GONE unconditionally, so later visibility is left to
        // the VIP controller.
        if (!Project.getInstance().getBuild().isSupportRenew() || Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
            vipButton.setVisibility(View.GONE);
            focusCallback.onUpdateFocusPath();
        }
        initFavButton();
        initVipButton();
        initFullButton();
        initRemindButton();
        // The list order (full, VIP, favourite, remind) is the horizontal order given to the focus
        // memory group under key 4.
        ArrayList<View> focusViews = new ArrayList<View>();
        focusViews.add(fullButton);
        focusViews.add(vipButton);
        focusViews.add(favButton);
        focusViews.add(remindButton);
        // Only in operator mode is the full button also registered as the vertical entry under key
        // 2.
        focusGroup.addHorizontalViews(4, focusViews);
        if (isOprMode) {
            focusGroup.addVerticalView(2, fullButton);
        }
    }

    private void logFocusedView() {
        Activity activity = GalaContextCompatHelper.toActivity(this.activity);
        View focusedView = null;
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) decorView;
                focusedView = group.findFocus();
            }
        }
        if (focusedView != null) {
            String viewToString = focusedView.toString();
        }
    }

    /**
     * The VIP controller shares focusCallback. The button starts hidden, and the focus path is
     * rebuilt right away so the neighbours skip it.
     */
    private void initVipButton() {
        vipController = new VipButtonUtil(activity, vipButton, focusCallback);
        vipButton.setOnFocusChangeListener(this);
        vipButton.setOnClickListener(this);
        GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        vipButton.setVisibility(View.GONE);
        focusCallback.onUpdateFocusPath();
     
    }

    /**
     * Listeners are attached before the controller exists, and refreshButton sets the initial
     * state from current data.
     */
    private void initFavButton() {
        favButton.setOnFocusChangeListener(this);
        favButton.setOnClickListener(this);
        favController = new FavButton(detailHost, favButton, focusCallback, dataProvider);
        favController.refreshButton();
    }

    /**
     * The text and icon set here are provisional. updateAlbum sets them again, and may switch the
     * text to start-play on operator builds.
     */
    private void initFullButton() {
        fullController = new DetailFullButtonUtil(detailHost, fullButton, dataProvider);
        fullButton.setOnFocusChangeListener(this);
        fullButton.setOnClickListener(this);
        fullButton.setText(ResourceUtil.getStr(R.string.full_screen));
        updateFullButtonIcon();
    }

    /**
     * The remind controller gets the focus callback so it can re-link focus when it shows or hides
     * its button.
     */
    private void initRemindButton() {
        remindButton.setOnFocusChangeListener(this);
        remindButton.setOnClickListener(this);
        remindController = new RemindButtonUtil(detailHost, remindButton, dataProvider, focusCallback);
    }

    /**
     * Returns true only when the album is neither single-pay-only nor a coupon album and the build
     * supports renew. For example, a normal VIP album on a renew build gives true, and a coupon
     * album gives false. A null album skips the coupon check.
     */
    private boolean shouldShowVipButton() {
        return !(DetailAlbumUtils.isSinglePayOnly(viewModel.getAlbum())
                || (viewModel.getAlbum() != null && viewModel.getAlbum().isCoupon()))
                && Project.getInstance().getBuild().isSupportRenew();
    }

    /**
     * Prefers the album inside the video data and falls back to the view model's album.
     * Subscription goes ahead only if DetailTools.canSubscribe accepts that album and it is not
     * null.
     */
    private void subscribeRemind() {
        Album album = null;
        if (DetailDataManager.getViewModel(activity).getVideoData() == null) {
            album = DetailDataManager.getViewModel(activity).getAlbum();
        } else {
            album = DetailDataManager.getViewModel(activity).getVideoData().getAlbum();
        }

        // canSubscribe runs before the null check, so it may receive a null album.
        if (!DetailTools.canSubscribe(album)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("CtrlButtonPanel", "can not subscribe source show button !!!");
            }
            return;
        }
        if (album == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("CtrlButtonPanel", "album is null !!!");
            }
            return;
        }

        remindController.toggleSubscribe(album, false);
    }

    /**
     * Walks the row from both ends in one pass. Index i moves forward and sets left links; index r
     * moves backward and sets right links. Gone or invisible children are skipped. For example,
     * with A visible, B gone and C visible: A's left goes to A, C's left goes to A, C's right goes
     * to C and A's right goes to C.
     */
    private synchronized void updateButtonFocusPath() {
        ViewGroup group = (ViewGroup) rootView.findViewById(R.id.player_detail_button_layout);
        final int count = group.getChildCount();
        if (LogUtils.mIsDebug) {
            LogUtils.d("CtrlButtonPanel", "updateButtonFocusPath count  :", count);
        }
        int r = count - 1;
        if (count > 0) {
            View v = null;
            View vTemp = null;
            // r always equals count - 1 - i, so both conditions end on the same iteration and
            // every child is visited once from each side.
            for (int i = 0; i < count && r >= 0; i++, r--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {

                    // The first visible child links left to itself so left presses stay in the
                    // row. In operator mode its left link is not changed here.
                    if (v == null) {
                        if (isOprMode) {
                        } else {
                            child.setNextFocusLeftId(child.getId());
                        }
                    } else {
                        child.setNextFocusLeftId(v.getId());
                    }
                    v = child;
                }

                // Scanning backwards, the last visible child points right to itself and each
                // earlier visible child points to the next visible one.
                View vChild = group.getChildAt(r);
                if (vChild.getVisibility() == View.VISIBLE) {
                    if (vTemp == null) {
                        vChild.setNextFocusRightId(vChild.getId());
                    } else {
                        vChild.setNextFocusRightId(vTemp.getId());
                    }
                    vTemp = vChild;
                }
            }
        }
    }

    /**
     * Callback given to the controllers so they can ask the panel to relink horizontal focus after
     * changing button visibility.
     */
    public interface FocusPathCallback {
        public void onUpdateFocusPath();
    }

    /**
     * On operator builds the text depends on isOprMode: full_screen when it is true, start_play
     * when it is false. All other builds show full_screen.
     */
    private void updateFullButtonText() {
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            int resId = isOprMode ? R.string.full_screen : R.string.start_play;
            fullButton.setText(ResourceUtil.getStr(resId));
        } else {
            fullButton.setText(ResourceUtil.getStr(R.string.full_screen));
        }
    }

    /**
     * The icon is drawn square, using 24dp for both width and height.
     */
    private void updateFullButtonIcon() {
        Drawable icon = ResourceUtil.getDrawable(R.drawable.ic_player_detail_btn_full_screen);
        final int width = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_24dp);
        final int height = width;
        DetailTools.setCompoundDrawableSized(fullButton, icon, width, height);
    }

    /**
     * A null album is ignored. Otherwise the method refreshes pingback items, the full button, the
     * VIP binding, the favourite state and the focus items. It ends by resetting
     * presaleAuthListener so the next loading value counts as a change.
     */
    @Override
    public void updateAlbum(Album album) {
        if (album != null) {
            pingbackContext.setItem("block",
                    new PingbackItem("block", DetailPingBackUtils.getPingbackButtonText(activity)));
            pingbackContext.setItem("viptype", new PingbackItem("viptype", DetailPingBackUtils.getVipType(activity)));
            updateFullButtonIcon();
            updateFullButtonText();
            if (shouldShowVipButton()) {
                AlbumDetailViewModel albumViewModel = DetailDataManager.getViewModel(activity);
                // The album parameter is replaced with the video data's album, or with the view
                // model's album when there is no video data. The VIP button is therefore bound to
                // view-model state rather than to the argument.
                album = (albumViewModel.getVideoData() == null) ? albumViewModel.getAlbum()
                        : albumViewModel.getVideoData().getAlbum();
                bindAlbum(album);
            }
            favController.refreshButton();

            focusManager.clearFocusItems();

            // reset sets both remembered values to null. On the next onChanged, the null
            // comparison marks the state as changed, so focus can be requested again in windowed
            // mode.
            presaleAuthListener.reset();
        }
    }

    /**
     * Decides whether the buy/VIP button shows. The first rule sets the result; each later rule
     * can override it. Example: with the entry flag set and a coupon album, showBuy is false; if
     * tips are enabled and fetching, it is false whatever came before.
     */
    @Override
    public void resetState() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("CtrlButtonPanel", ">> notifyVIPInfoReady.");
        }
        AlbumDetailViewModel albumViewModel = DetailDataManager.getViewModel(activity);
        Album album = null;
   
        if (albumViewModel.getVideoData() == null) {
            album = albumViewModel.getAlbum();
        } else {
            album = albumViewModel.getVideoData().getAlbum();
        }

        boolean showBuy;
        // When the entry flag is false, the buy button shows. The single-pay and coupon exclusion
        // only applies when the flag is set.
        if (!albumViewModel.isEntryFlag()) {
            showBuy = true;
        } else if (DetailAlbumUtils.isSinglePayOnly(album) || (album != null && album.isCoupon())) {
            showBuy = false;
        } else {
            showBuy = true;
        }
    
        // On knowledge detail pages, single-pay albums replace the earlier result. They hide the
        // button when play info exists and has the right or carries result code "A00004"; they
        // show it otherwise, including when play info is null.
        if (DetailAlbumUtils.isSinglePayOnly(album) && DetailConfig.isKnowledgeDetail(activity.getIntent())) {
            if (albumViewModel.getPlayInfo() != null
                    && (albumViewModel.getPlayInfo().hasRight() || "A00004".equals(albumViewModel.getPlayInfo().resultCode))) {
                showBuy = false;
            } else {
                showBuy = true;
            }
        }
        // These two rules can only turn showBuy off, so they override every earlier decision. The
        // build rule matches the one used in initButtons and bindAlbum.
        if (albumViewModel.isTipEnabled() && albumViewModel.isFetching()) {
            showBuy = false;
        }
        if (!Project.getInstance().getBuild().isSupportRenew()|| Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
            showBuy = false;
        }

        if (LogUtils.mIsDebug) {
            // This debug log reports a null album as not a coupon album.
            LogUtils.d("CtrlButtonPanel",
                    "notifyVIPInfoReady isAlbumVip ->", DetailAlbumUtils.isVipAlbum(album),
                    ", isAlbumCoupon -> ", album != null && album.isCoupon(),
                    ", isAlbumSinglePay -> ", DetailAlbumUtils.isSinglePayOnly(album));
            LogUtils.d("CtrlButtonPanel",
                    "notifyVIPInfoReady isVipAuthorized -> ", albumViewModel.isEntryFlag(),
                    ", showBuy -> ", showBuy);
        }
        // In VIP detail mode the button is bound to the view model's own album. Otherwise it uses
        // the video-data-preferred album chosen above.
        if (!showBuy) {
            hideVipButton();
        } else {
            if (DetailConfig.isVipDetail(activity)) {
                vipController.updateButton(true, albumViewModel.getAlbum());
            } else {
                vipController.updateButton(true, album);
            }
        }

        // When the gold-login condition holds, the favourite controller switches to its
        // multi-screen button form.
        if (DetailConfig.shouldShowGoldLogin(activity)) {
            favController.updateMultiScreenButton();
        }
    }
    /**
     * The state value is ignored. Every status change just calls onResume on the full-screen
     * controller.
     */
    @Override
    public void onPlayerStatusChanged(int state) {
    	fullController.onResume();
    }

    /**
     * The VIP button shows unless the build lacks renew support or has the VIP-buy shield, or
     * unless tips are enabled while fetching. The album is passed to the controller even when the
     * button is hidden.
     */
    @Override
    public void bindAlbum(Album album) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("CtrlButtonPanel", "updateVipBtnInfo");
        }
        boolean shouldShowVip = Project.getInstance().getBuild().isSupportRenew() && !Project.getInstance().getBuild().isOpenApkMixShieldVipBuy();
        AlbumDetailViewModel albumViewModel = DetailDataManager.getViewModel(activity);
        if (albumViewModel.isTipEnabled() && albumViewModel.isFetching()) {
            shouldShowVip = false;
        }
        vipController.updateButton(shouldShowVip, album);
    }

    /**
     * Observers are bound with the activity as owner, and onDestroy removes the same five. It must
     * be called after construction, because the observers use the controllers created there.
     */
    @Override
    public void initialize() {
        DetailDataManager.getViewModel(activity).observeEmpty(activity, favDataObserver);
        DetailDataManager.getViewModel(activity).observeFlag(activity, updateObserver);
        DetailDataManager.getViewModel(activity).observeDetail(activity, presaleInfoObserver);
        DetailDataManager.getViewModel(activity).observeLoading(activity, presaleAuthListener);
        DetailDataManager.getViewModel(activity).observeError(activity, orderStateObserver);
    }

    /**
     * Only real changes are forwarded, so repeating the current value does not notify the
     * full-screen controller.
     */
    @Override
    public void setVisible(boolean visible) {
        if (contentVisible != visible) {
            contentVisible = visible;
            fullController.onBaseContentVisibilityChanged(contentVisible);
        }
    }
    
    @Override
    public void onCreate() {
        
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Before the interaction block shows, the full-screen controller gets the view model's current
     * album. The null guard covers a panel whose buttons were never initialised.
     */
    @Override
    public void prepare() {
        if (fullController != null) {
            fullController.onBeforeInteractBlockShow(viewModel.getAlbum());
        }
    }

    /**
     * Re-syncs the remind state on any switch away from full screen, and may show the subscribe
     * guide when returning from full screen to windowed mode.
     */
    @Override
    public void onScreenModeChanged(ScreenMode switchTo, boolean isScrolled) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("CtrlButtonPanel", "notifyScreenModeSwitched(): >> mode -> ", switchTo);
        }

        // Only when video data exists and its album can subscribe with the button enabled are the
        // remind controller and pending flag restored from AlbumSubscribePrefs.
        if (switchTo != ScreenMode.FULLSCREEN && DetailDataManager.getViewModel(activity).getVideoData() != null) {
            Album album = DetailDataManager.getViewModel(activity).getVideoData().getAlbum();
            if (DetailTools.canSubscribe(album) && DetailConfig.isSubscribeButtonShown()) {
                remindController.setSubscribed(AlbumSubscribePrefs.isSubscribed());
                DetailDataManager.getViewModel(activity).setPendingRequest(AlbumSubscribePrefs.isSubscribed());
            }
        }
        // This comparison needs the previous mode, which is why screenMode is updated only
        // afterwards. WINDOWED to FULLSCREEN and back to WINDOWED triggers the guide check; other
        // transitions do not.
        if (screenMode == ScreenMode.FULLSCREEN && switchTo == ScreenMode.WINDOWED) {
            showSubscribeGuide(isScrolled);
        }
        screenMode = switchTo;
    }

    @Override
    public void onStop() {

    }

    /**
     * The three controllers are released before the observers are detached.
     */
    @Override
    public void onDestroy() {
        remindController.release();
        favController.onDestroy();
        fullController.onFinished();
        // These calls are the counterpart to initialize. Each observer registered there is removed
        // here from the same view-model value.
        DetailDataManager.getViewModel(activity).removeEmptyObserver(favDataObserver);
        DetailDataManager.getViewModel(activity).removeFlagObserver(updateObserver);
        DetailDataManager.getViewModel(activity).removeDetailObserver(presaleInfoObserver);
        DetailDataManager.getViewModel(activity).removeLoadingObserver(presaleAuthListener);
        DetailDataManager.getViewModel(activity).removeErrorObserver(orderStateObserver);
    }

    /**
     * Operator projects get the single catch-all action and others get per-keyword commands. Both
     * add to the caller's list, and that same list is returned.
     */
    @Override
    public List<AbsVoiceAction> getSupportedVoices(List<AbsVoiceAction> voices) {
        if (Project.getInstance().getBuild().isOprProject()) {
            addOprVoiceActions(voices);
        } else {
            addVoiceActions(voices);
        }
        return voices;
    }

    /**
     * Always returns false, so the key event keeps travelling to other handlers. On ACTION_DOWN of
     * the listed navigation, menu, back, home or center keys, the remind guide is dismissed.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (!keyPressed && event.getAction() == KeyEvent.ACTION_DOWN) {
            keyPressed = true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_HOME:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    hideRemindPanel();//隐藏预约气泡
                    break;
            }
        }
        return false;
    }

    /**
     * Sends show pingbacks for what is currently on screen. Single-pay albums that can be bought
     * get the knowledge-buy pingback instead of the VIP ones. VIP pingbacks go out only in
     * windowed mode while the VIP button is visible.
     */
    @Override
    public void refresh() {
        AlbumDetailViewModel albumViewModel = DetailDataManager.getViewModel(activity);
        Album album = albumViewModel.getAlbum();
        PurchaseInfoEntity purchaseInfo = albumViewModel.getPlayInfo();
        // When purchaseInfo is null, the knowledge-buy branch is skipped and the VIP branch is
        // tried.
        if (DetailAlbumUtils.isSinglePayOnly(album) && purchaseInfo != null && purchaseInfo.canPurchase()) {
            DetailPingBackUtils.sendKnowledgeBuyButtonShowPingback(activity, album, pingbackContext);
        } else if (screenMode == ScreenMode.WINDOWED && vipButton.getVisibility() == View.VISIBLE) {
            DetailPingBackUtils.sendDetailVipBtnShowPingback2(activity, album, pingbackContext,
                    vipController.getText());
            DetailPingBackUtils.sendVipBuyMirrorPingback(album, pingbackContext, vipController.getBtnType());
        }
        if (!albumViewModel.isLoading()) {
            DetailPingBackUtils.sendDetailFavShowPingback2(activity,
                    DetailDataManager.getViewModel(activity).getAlbum(), pingbackContext);
        }
        // The subscribe show pingback needs video data whose album can subscribe, but it reports
        // the view model's album.
        if (albumViewModel.getVideoData() != null
                && DetailTools.canSubscribe(albumViewModel.getVideoData().getAlbum())) {
            DetailPingBackUtils.sendDetailSubscribeShowPingback(activity,
                    DetailDataManager.getViewModel(activity).getAlbum(), pingbackContext);
        }
        if (favController.isMultiScreenMode()) {
            DetailPingBackUtils.sendClickPingback(DetailDataManager.getViewModel(activity).getAlbum(), "21");
        }
    }

    /**
     * Reports whether the full-screen controller's interaction block is shown. It returns false
     * before initialisation.
     */
    @Override
    public boolean isShowing() {
        if (fullController != null) {
            return fullController.isInteractShown();
        }
        return false;
    }

    /**
     * Runs only when the requested state differs from isPendingRequest. For example, wantRemind
     * true with pending false calls checkSubscribeState; with pending true it does nothing.
     */
    class VoiceRemindRunnable implements Runnable {
        boolean wantRemind = false;

        public VoiceRemindRunnable(boolean wantRemind) {
            this.wantRemind = wantRemind;
        }

        @Override
        public void run() {
            if (wantRemind != viewModel.isPendingRequest()) {
                remindController.checkSubscribeState();
            }
        }
    }

    /**
     * Besides requiring the requested state to differ from isLoading, this also requires favourite
     * mode, which the operator voice path does not check.
     */
    class VoiceFavRunnable implements Runnable {
        boolean wantFav = false;

        public VoiceFavRunnable(boolean wantFav) {
            this.wantFav = wantFav;
        }

        @Override
        public void run() {
            if (wantFav != viewModel.isLoading() && favController.isFavMode()) {
                favController.onButtonClick();
            }
        }
    }

    /**
     * Dispatches event 12, the same event the full-button click sends, unless the base content is
     * hidden.
     */
    class FullScreenRunnable implements Runnable {

        @Override
        public void run() {
            if (!contentVisible) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("CtrlButtonPanel", "FullScreenRunnable, basic content is invisible.");
                }
                return;
            }
            EventManager.getInstance().getEventController(activity).dispatchEvent(12, null);
        }
    }

    /**
     * Shows the remind guide only for an unfinished series whose current video is the last one or
     * a prevue, that is not yet subscribed, and when the page was not scrolled. Without page info,
     * isLast stays false.
     */
    public void showSubscribeGuide(boolean isScrolled) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("CtrlButtonPanel", "showSubscribeGuide");
        }
        AlbumDetailViewModel albumViewModel = DetailDataManager.getViewModel(activity);
        boolean isUpdate = DetailAlbumUtils.isUnfinishedSeries(albumViewModel.getAlbum());
        EpisodeEntity episodeEntity = albumViewModel.getPageInfo();
        boolean isPrevue = DetailAlbumUtils.isPrevue(albumViewModel.getAlbum());
        boolean isLast = false;
        if (episodeEntity != null) {
            isLast = DetailConfig.isLastVideo(albumViewModel.getAlbum(), episodeEntity.getEpisodeAlbums());
        }
        boolean isSubscribe = AlbumSubscribePrefs.isSubscribed();

        if (LogUtils.mIsDebug) {
            LogUtils.d("CtrlButtonPanel", " isUpdate :", isUpdate, ",isLast :", isLast,
                    " !subscribe :", !isSubscribe, " !isScrolled: ", !isScrolled,
                    " isPrevue :", isPrevue);
        }
        // Example: an unfinished series on its last video, unsubscribed and unscrolled, passes.
        // The final decision is asynchronous and arrives through pokemonListener.
        if (isUpdate && (isLast || isPrevue) && !isSubscribe && !isScrolled) {
            if (albumViewModel.getAlbum() != null) {
                GetInterfaceTools.getIPokemonCacheManager().checkCanShow(
                        albumViewModel.getAlbum().qpId, 1, pokemonListener);
            }
        }
    }

    /**
     * A false result does nothing. Only a true result shows the remind guide.
     */
    private ShowCallback pokemonListener = new ShowCallback() {
        @Override
        public void onResult(boolean isCanShow) {
            if (isCanShow) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("CtrlButtonPanel", ">> isCanShow :", isCanShow);
                }
                remindController.showGuide();
            }

        }
    };

    /**
     * Routes clicks by view id. The full button marks the detail block in the pingback context and
     * dispatches event 12. The VIP button runs its controller, then sends pingbacks.
     */
    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        if (buttonId == R.id.share_detail_btn_album_fav) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("CtrlButtonPanel", "onClick(fav)");
            }
            favController.onButtonClick();
        } else if (buttonId == R.id.share_detail_btn_album_update_remind) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("CtrlButtonPanel", "onClick(subscribe)");
            }
            remindController.checkSubscribeState();
        } else if (buttonId == R.id.share_detail_btn_album_full) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("CtrlButtonPanel", "onClick(full) mShowBuy=", vipButton.getVisibility());
            }

            pingbackContext.setItem("block",
                    new PingbackItem("block", DetailPingBackUtils.getDetailBlockName()));

            EventManager.getInstance().getEventController(activity).dispatchEvent(12, null);
        } else if (buttonId == R.id.share_detail_btn_album_vip) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("CtrlButtonPanel", "onClick(VIP)");
            }
            vipController.onVipButtonClicked();
            // Button type 9 gets the presale click pingback; every other type gets the buy-button
            // and buy-VIP pingbacks.
            if (vipController.getBtnType() == 9) {
                DetailPingBackUtils.sendPresaleClickPingback2(activity,
                        DetailDataManager.getViewModel(activity).getAlbum(), pingbackContext);
            } else {
                DetailPingBackUtils.sendBuyButtonClickedPingback2(activity, pingbackContext, vipController.getText());
                DetailPingBackUtils.sendBuyVipPingback(activity, pingbackContext, vipController.getBtnType());
            }
        }
        // Every click on these buttons is recorded with the focus manager, after the button's own
        // action has run.
        focusManager.addFocusView(v);
    }

    /**
     * All buttons use the same zoom: 1.1 times for 300 ms on focus gain and back on loss. The full
     * button also redraws its icon on each focus change.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.share_detail_btn_album_fav || id == R.id.share_detail_btn_album_order) {
            AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 300, false);
        } else if (id == R.id.share_detail_btn_album_full) {
            updateFullButtonIcon();
            if (LogUtils.mIsDebug && !hasFocus) {
                logFocusedView();
            }

            AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 300, false);
        } else if (id == R.id.share_detail_btn_album_vip) {
            AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 300, false);
        } else if (id == R.id.share_detail_btn_album_update_remind) {
            AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 300, false);
        }
    }

    /**
     * The player window is released only when the focus manager accepts the request and a player
     * feature exists.
     */
    @Override
    public void setTouchEnabled(boolean enabled) {
        if (focusManager.notifyButtonRequestFocus(enabled)) {
            if (playerWindow != null) {
                playerWindow.release();
            }
        }
    }

    /**
     * Remembers the last loading value and the login visibility, so focus is requested only when
     * one of them changes. reset clears both.
     */
    private class PresaleAuthListener extends Observer2<Boolean> {
        private Boolean lastAuthed;
        private Boolean lastShown;

        public void reset() {
            lastAuthed = null;
            lastShown = null;
        }

        @Override
        public void onChanged(Boolean authed) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("CtrlButtonPanel", "PresaleAuth onChanged " + authed);
            }

            // True only while the activity exists, is not finishing and the user is logged in.
            boolean shown = activity != null && !activity.isFinishing() && DetailTools.isLogin2(activity);
            boolean changed = lastAuthed != authed || (lastShown != shown);
            lastAuthed = authed;
            lastShown = shown;

            PresaleInfoEntity tipInfo = viewModel.getTipInfo();
            // The remembered values are updated before this early return, so change detection
            // stays current even when no presale tip applies.
            if (!viewModel.isTipEnabled() || tipInfo == null) {
                return;
            }

            // With a presale tip present: an authorised user loses the VIP button; otherwise the
            // button is bound to the album and a presale show pingback is sent.
            if (authed) {
                vipController.setVisible(false);
            } else {
                vipController.updateButton(true, viewModel.getAlbum());
                DetailPingBackUtils.sendDetailPresaleShowPingback2(activity,
                        DetailDataManager.getViewModel(activity).getAlbum(), pingbackContext);
            }
            // The remind button is hidden whenever a presale tip applies, whatever the authorised
            // state.
            remindController.setButtonVisible(false);
            boolean isWindowedMode = (screenMode == ScreenMode.WINDOWED);
            // Focus is requested only in windowed mode and only on a change, so repeated identical
            // values do not pull focus again.
            if (isWindowedMode && changed) {
                focusManager.notifyButtonRequestFocus(true);
            }
        }
    }

    /**
     * Registered and removed with the other observers, but it only logs the presale-support flag.
     */
    private final Observer2<PresaleInfoEntity> presaleInfoObserver = new Observer2<PresaleInfoEntity>() {
        @Override
        public void onChanged(PresaleInfoEntity info) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("CtrlButtonPanel", "PresaleInfo onChanged " + (info == null ? null : info.supportPreSale));
            }
        }
    };

    /**
     * A named field rather than an anonymous observer, so updateAlbum can call reset on the same
     * instance that initialize registered.
     */
    private final PresaleAuthListener presaleAuthListener = new PresaleAuthListener();

    /**
     * On each value it updates the order button and sends the order show pingback. Tips follow
     * only in windowed mode when the value is false.
     */
    private final Observer2<Boolean> orderStateObserver = new Observer2<Boolean>() {
        @Override
        public void onChanged(Boolean orderState) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("CtrlButtonPanel", "OrderState onChanged " + orderState);
            }
            favController.updateOrderButton(orderState);
            DetailPingBackUtils.sendDetailOrderShowPingback2(activity, viewModel.getAlbum(), pingbackContext, orderState);
            // With tips disabled, the controller decides whether to show tips. With tips enabled
            // and fetching, the long tips show and focus moves to the favourite button. With tips
            // enabled but not fetching, nothing more happens.
            if (!orderState && screenMode == ScreenMode.WINDOWED) {
                boolean isTipEnable = viewModel.isTipEnabled();
                boolean isFetching = viewModel.isFetching();
                if (!isTipEnable) {
                    favController.onOrderTipsIfNeeded();
                } else if (isTipEnable && isFetching) {
                    favController.showOrderTipsLong();
                    favButton.requestFocus();
                }
            }
        }
    };
}
