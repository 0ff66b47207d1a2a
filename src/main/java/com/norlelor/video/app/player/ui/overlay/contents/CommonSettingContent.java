/*
 * Builds the player menu's "common settings" row: a horizontal grid with one entry per setting,
 * plus an optional just-look entry, inside a waterfall panel. The caller hands over a map of
 * setting id to holder through setData. The view is inflated lazily by getView or show, and the
 * grid's items are rebuilt from the map on the first inflate and again whenever a flag is set by
 * setData or by a recommend switch update. Clicks go back to the matching ComSettingItem by id.
 * The just-look entry also drives two guide popups, a scale animation and a show count kept in
 * preferences.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.tip.OverlayPingbackUtils;
import com.norlelor.video.app.player.ui.overlay.contents.ContentView2.ItemListener;
import com.norlelor.video.app.player.ui.overlay.contents.common.CommonSettingAdapter;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.app.player.ui.overlay.panels.PanelPingbackSender;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.ui.PlayerHorizontalGridView;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.share.player.framework.FunctionKey;
import com.norlelor.video.share.player.framework.IFunctionSwitch;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.lib.share.common.widget.PopupWindowHelper;
import com.norlelor.video.storage.PreferencesFactory;
import com.norlelor.video.widget.JustLookView;
import com.norlelor.video.widget.MyImageView;
import com.norlelor.video.widget.episode.MenuItemView;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Content of the common-settings tab. Its data is an ordered id-to-holder map, and its selection
 * type is a bitstream level. It also listens for function-switch changes so it can mark its list
 * as stale.
 */
public class CommonSettingContent extends BaseContent<LinkedHashMap<Integer, ContentHolder>, ILevelBitStream>
        implements IFunctionSwitch.IFunctionUpdateListener {
    private int mLayoutId;
    private ContentType mContentType;
    private Context mContext;
    private CommonSettingAdapter mComSettingAdapter;
    private PlayerHorizontalGridView mGridView;
    /**
     * Position in the adapter's item list of the just-look entry, or -1 when the list has none. It
     * is recomputed by each updateDataList and read as a child index of the grid by the guide and
     * animation methods.
     */
    private int mJustLookIndex = -1;
    /**
     * Insertion order decides item order in the grid. A key of 20 mapped to a null holder is how a
     * just-look entry is requested.
     */
    private LinkedHashMap<Integer, ContentHolder> mContentMap = new LinkedHashMap<>();
    /**
     * Set by setData and by a recommend switch update, and cleared by updateDataList. show
     * rebuilds the item list only while it is true.
     */
    private volatile boolean mNeedRefreshUI = false;
    private PopupWindowHelper mPopupHelper = PopupWindowHelper.create();
    private View mGuideView;
    /**
     * Height of the just-look guide popup as set in initJustLookGuidePop; showJustLookGuidePop
     * uses it to place the popup above its anchor.
     */
    private int mGuidePopHeight = 0;
    private CountDownTimer mDismissTimer;
    private ItemListener<ILevelBitStream> mItemListener;
    private final OverlayContext mOverlayContext;
    private IndexCallback mIndexCallback;
    private ComSettingDataModel mJustLookModel;
    /**
     * Static, so every instance shares the last star name assigned. While it is empty the audio
     * guide is never shown.
     */
    public static String sJustLookStarName = "";
    private WaterFallItemMode mWaterFallItemMode;
    IStarValuePoint mStarValuePoint;
    public View mJustLookContent;
    private PopupWindow mAudioGuidePopup;
    /**
     * The identity hash in the tag separates log lines from several instances that are alive at
     * once.
     */
    private String mTag = "Player/Ui/CommonSettingContent@" + Integer.toHexString(hashCode());
    private String mTitle;
    protected final IVideo mVideo;

    private final BlocksView.OnItemClickListener mItemClickListener = new BlocksView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
            // The click is ignored when there is no adapter, when the adapter holds no items, or
            // when the holder's position is past the end of the list.
            boolean needsUpdate = false;
            LogUtils.d(CommonSettingContent.this.mTag, "onItemClick ");
            if (CommonSettingContent.this.mComSettingAdapter == null) {
                LogUtils.d(CommonSettingContent.this.mTag, "mComSettingAdapter ==null ");
            } else if (ListUtils.isEmpty(CommonSettingContent.this.mComSettingAdapter.items)) {
                LogUtils.d(CommonSettingContent.this.mTag, "mDataList is empty ");
            } else {
                ComSettingDataModel model;
                CommonSettingAdapter.ItemViewHolder holder = (CommonSettingAdapter.ItemViewHolder) viewHolder;
                int dataIndex = holder.position;
                if (dataIndex < CommonSettingContent.this.mComSettingAdapter.items.size()) {
                    model = CommonSettingContent.this.mComSettingAdapter.items.get(dataIndex);
                    // Holders are looked up by the clicked item's id, not its position. The
                    // just-look item's map value is null, so only the index callback below reacts
                    // to it.
                    ContentHolder menuContent = CommonSettingContent.this.mContentMap.get(holder.modelId);
                    LogUtils.d(CommonSettingContent.this.mTag, "comViewHolder.viewType=", Integer.valueOf(holder.modelId), " MenuContentHolder:", menuContent);
                    if (menuContent != null) {
                        // The setting item reports whether its own model changed. Only then is
                        // that single adapter slot redrawn.
                        needsUpdate = ((ComSettingItem) menuContent.getContent()).onItemClick(model);
                    }
                    if (holder.modelId == 20 && CommonSettingContent.this.mIndexCallback != null) {
                        CommonSettingContent.this.mIndexCallback.onIndexChanged(20);
                    }
                    if (needsUpdate) {
                        CommonSettingContent.this.mComSettingAdapter.notifyItemDataChanged(dataIndex);
                        return;
                    }
                    return;
                }
                LogUtils.d(CommonSettingContent.this.mTag, "comViewHolder.position=", Integer.valueOf(holder.position), " size=", Integer.valueOf(CommonSettingContent.this.mComSettingAdapter.items.size()));
            }
        }
    };

    private final BlocksView.OnItemFocusChangedListener mItemFocusChangedListener = new BlocksView.OnItemFocusChangedListener() {
        @Override
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder viewHolder, boolean hasFocus) {
            // isSelected falls back to false when the holder's position is outside the current
            // item list.
            boolean isSelected;
            CommonSettingAdapter.ItemViewHolder holder = (CommonSettingAdapter.ItemViewHolder) viewHolder;
            if (holder.position < CommonSettingContent.this.mComSettingAdapter.items.size()) {
                isSelected = CommonSettingContent.this.mComSettingAdapter.items.get(holder.position).isSelected;
            } else {
                isSelected = false;
            }
            LogUtils.d(CommonSettingContent.this.mTag, "onItemFocusChanged comViewHolder.position:", Integer.valueOf(holder.position), " comViewHolder.contentType:", Integer.valueOf(holder.modelId), " hasFocus:", Boolean.valueOf(hasFocus), " isSelected:", Boolean.valueOf(isSelected));
            Drawable drawable;
            int resId;
            // The just-look item (id 20) picks its icon, text color and circle from focus and
            // selection. Focused and selected gives the check-focus icon, focused and unselected
            // gives the unchecked icon, unfocused and selected gives the check icon and select
            // color, and unfocused and unselected keeps the unchecked icon, unselect color and
            // default circle.
            if (holder.modelId == 20) {
                drawable = CommonSettingContent.this.mComSettingAdapter.items.get(holder.position).unCheckDrawable;
                int textColor = ResourceUtil.getColor(R.color.menu_content_text_unselect);
                resId = R.drawable.player_justlook_circledefalut;
                if (hasFocus) {
                    textColor = ResourceUtil.getColor(R.color.player_ui_text_color_focused);
                    resId = R.drawable.player_justlook_circlefocus;
                    if (isSelected) {
                        drawable = CommonSettingContent.this.mComSettingAdapter.items.get(holder.position).checkFocusDrawable;
                    }
                    AnimationUtil.zoomAnimation(holder.itemView, hasFocus, 1.1f, 300, true);
                } else {
                    if (isSelected) {
                        drawable = CommonSettingContent.this.mComSettingAdapter.items.get(holder.position).checkDrawable;
                        textColor = ResourceUtil.getColor(R.color.local_common_select_text_color);
                        resId = R.drawable.player_justlook_circleselected;
                    }
                    AnimationUtil.zoomAnimation(holder.itemView, hasFocus, 1.1f, 300, true);
                }
                holder.justLookView.setTextColor(textColor);
                holder.justLookView.setSelectedIcon(drawable);
                holder.justLookView.updateCircleImage(resId);
            } else if (holder.modelId == 34) {
                AnimationUtil.zoomAnimation(holder.itemView, hasFocus, 1.1f, 300, true);
            } else if (holder.modelId == 25) {
                AnimationUtil.zoomAnimation(holder.itemView, hasFocus, 1.1f, 300, true);
            } else if (holder.itemView instanceof MenuItemView) {
                MenuItemView menuItemView = (MenuItemView) holder.itemView;
                int color;
                if (hasFocus) {
                    color = ResourceUtil.getColor(R.color.player_ui_text_color_focused);
                    menuItemView.setTextColor(color);
                    AnimationUtil.zoomAnimation(menuItemView, hasFocus, 1.1f, 300, true);
                } else {
                    AnimationUtil.zoomAnimation(menuItemView, hasFocus, 1.1f, 300, true);
                    if (isSelected) {
                        color = ResourceUtil.getColor(R.color.local_common_select_text_color);
                        menuItemView.setTextColor(color);
                        return;
                    }
                    color = ResourceUtil.getColor(R.color.menu_content_text_unselect);
                    menuItemView.setTextColor(color);
                }
            }
        }
    };

    /**
     * Picks the layout, and whether the grid gets listeners, horizontal margin and focus resets.
     * The seekbar variant skips all three and alone shows the audio guide.
     */
    public enum ContentType {
        COMSETTING,
        COMSETTING_INSEEKBAR
    }

    /**
     * Only the layout id is chosen here; nothing is inflated until getView or show. The instance
     * registers itself with the overlay's function switch so recommend switch updates can mark the
     * list stale.
     */
    public CommonSettingContent(Context context, PlayerParams playerParams, String title, IVideo video, ContentType contentType, IndexCallback subSettingCallback, OverlayContext overlayContext) {
        super(context, playerParams);
        LogUtils.d(this.mTag, "init");
        this.mTitle = title;
        this.mContext = context;
        this.mVideo = video;
        this.mContentType = contentType;
        if (contentType == ContentType.COMSETTING_INSEEKBAR) {
            this.mLayoutId = R.layout.player_tabpanel_common_seekbar;
        } else {
            this.mLayoutId = R.layout.player_tabpanel_common;
        }
        this.mOverlayContext = overlayContext;
        this.mIndexCallback = subSettingCallback;
        this.mOverlayContext.getFunctionSwitch().registerListener(this);
    }

    /**
     * The guide view is inflated once and reused across calls, while each call asks the helper for
     * a popup of fixed 360dp by 110dp size.
     */
    private void initJustLookGuidePop(View anchorView) {
        LogUtils.d(this.mTag, "initJustLookGuidePop()");
        if (this.mGuideView == null) {
            this.mGuideView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_justlook_guide, null);
            this.mGuideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        PopupWindow popupWindow = this.mPopupHelper.createPopup(this.mContext, this.mGuideView);
        popupWindow.setWidth(this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_360dp));
        popupWindow.setHeight(this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_110dp));
        // Both specs are size 0 in UNSPECIFIED mode, so the anchor is measured at its natural
        // size. showJustLookGuidePop then reads its measured width and height.
        anchorView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        this.mGuidePopHeight = popupWindow.getHeight();
        LogUtils.d(this.mTag, "initJustLookGuidePop() height=", Integer.valueOf(this.mGuidePopHeight));
    }

    /**
     * Runs once per inflate, and only when a layout id is set. It builds a fresh adapter, takes
     * the video's current star point if none was given, and fills the grid.
     */
    private void initContentView() {
        LogUtils.d(this.mTag, "initContentView => inflate");
        if (this.mLayoutId > 0) {
            this.mComSettingAdapter = new CommonSettingAdapter(this.mContext, this.mContentType, this.styleConfig);
            if (this.mStarValuePoint == null && this.mVideo != null) {
                this.mStarValuePoint = this.mVideo.getCurrentStar();
            }
            this.contentView = LayoutInflater.from(this.mContext).inflate(this.mLayoutId, null);
            // The grid must be found before updateDataList, which sets its layouts and
            // focusability. updateDataList must run before setupHorizontalGridView, which checks
            // whether the item list is empty.
            this.mGridView = (PlayerHorizontalGridView) this.contentView.findViewById(R.id.comset_gridview);
            ViewGroup observeContainer = (ViewGroup) this.contentView.findViewById(R.id.ll_common_container);
            updateDataList();
            setupHorizontalGridView();
            this.mGridView.setAdapter(this.mComSettingAdapter);
            this.contentView.requestLayout();
            // The audio guide is scheduled only when a just-look entry exists and the config
            // provider allows it. The 300 ms delay comes before the grid child at mJustLookIndex
            // is looked up.
            if (this.mJustLookIndex != -1 && this.mOverlayContext.getConfigProvider().supportJustLookAudioGuideView()) {
                LogUtils.d(this.mTag, "supportJustLookAudioGuideView");
                this.contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonSettingContent.this.initJustLookAudioGuideView();
                    }
                }, 300);
            }
            LogUtils.d(this.mTag, "initContentView <= inflate: result=", this.contentView);
        }
    }

    /**
     * Finds the just-look view inside the grid child at mJustLookIndex and may show the audio
     * guide. It only does so in the seekbar variant, while that view is on screen, and once per
     * the config provider's shown flag.
     */
    private void initJustLookAudioGuideView() {
        View childView = this.mGridView.getChildAt(this.mJustLookIndex);
        if (childView != null) {
            this.mJustLookContent = childView.findViewById(R.id.justlookview);
        }
        LogUtils.d(this.mTag, "initJustLookAudioGuideView()  mJustLookContent:", this.mJustLookContent);
        if (this.mContentType != ContentType.COMSETTING_INSEEKBAR) {
            return;
        }
        if (this.mJustLookContent != null && this.mJustLookContent.isShown() && !this.mOverlayContext.getConfigProvider().isJustLookAudioHintHasShow()) {
            // The shown flag is set before the count check, so a count already at the limit still
            // uses up this show.
            this.mOverlayContext.getConfigProvider().setJustLookAudioHintHasShow(true);
            int count = getJustLookAudioGuideShowTimes();
            LogUtils.d(this.mTag, "initJustLookAudioGuideView() guideShowTimes=", Integer.valueOf(count), " ,MAX_JUSTLOOK_AUDIOGUIDE_SHOWTIMES=", Integer.valueOf(5));
            // The persisted count caps the guide at five shows. For example, a stored count of 4
            // shows the guide and saves 5, and every later check then fails.
            if (count < 5 && !TextUtils.isEmpty(sJustLookStarName)) {
                showJustLookAudioGuidePop();
                OverlayPingbackUtils.sendSeekHimVoiceTipPingback(PingbackHelper.channelIdOf(this.mVideo, this.mOverlayContext.getVideoProvider().getSourceType()), PingbackHelper.tvIdOf(this.mVideo), PlayerPingbackUtils.getSourceTypeTag(this.mOverlayContext.getVideoProvider().getSourceType()));
                saveJustLookAudioGuideShowTimes(count + 1);
            }
        }
    }

    /**
     * The count lives in its own preference file and reads 0 until something has been saved.
     */
    public int getJustLookAudioGuideShowTimes() {
        return PreferencesFactory.getPreferences("justlook_guide_show_times").getInt("justlook_audioguide_showtimes", 0);
    }

    public void saveJustLookAudioGuideShowTimes(int newTimes) {
        PreferencesFactory.getPreferences("justlook_guide_show_times").edit().putInt("justlook_audioguide_showtimes", newTimes).apply();
    }

    /**
     * Builds the tip text from two string resources around the shared star name. It shows a
     * non-focusable popup of wrap-content height above the just-look view, then starts a timer
     * that closes it.
     */
    private void showJustLookAudioGuidePop() {
        View contentView = View.inflate(this.mContext, R.layout.layout_justlook_audio_guide, null);
        ((TextView) contentView.findViewById(R.id.tv_guide_tips)).setText(this.mContext.getResources().getString(R.string.justlook_guide_audio_1) + sJustLookStarName + this.mContext.getResources().getString(R.string.justlook_guide_audio_2));
        // Measuring with 0 specs (UNSPECIFIED) gives the content's natural width, which becomes
        // the popup's width.
        contentView.measure(0, 0);
        this.mAudioGuidePopup = new PopupWindow(contentView, contentView.getMeasuredWidth(), -2, false);
        int offsetY = (int) this.mContext.getResources().getDimension(R.dimen.dimen_90dp);
        int[] location = new int[2];
        this.mJustLookContent.getLocationOnScreen(location);
        this.mAudioGuidePopup.setAnimationStyle(-1);
        // X is the view's screen left plus its width minus 20dp and 105dp; Y is its screen top
        // minus 90dp. For example, a view at (400, 600) that is 200px wide, with dimens of 20, 105
        // and 90 px, puts the popup at (475, 510).
        this.mAudioGuidePopup.showAtLocation(this.mJustLookContent, 0, location[0] + ((this.mJustLookContent.getMeasuredWidth() - this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_20dp)) - this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_105dp)), location[1] - offsetY);
        // Dismisses the guide popup after it has been shown for a while
        this.mDismissTimer = new CountDownTimer(3700, 100) {
            @Override
            public void onFinish() {
                // The popup is dismissed only when the context is an Activity that is not
                // finishing. For any other context the timer ends without closing it.
                if (CommonSettingContent.this.mContext != null) {
                    if (CommonSettingContent.this.mContext instanceof Activity) {
                        if (!((Activity) CommonSettingContent.this.mContext).isFinishing()) {
                            if (CommonSettingContent.this.mAudioGuidePopup != null && CommonSettingContent.this.mAudioGuidePopup.isShowing()) {
                                CommonSettingContent.this.mAudioGuidePopup.dismiss();
                            }
                        } else {
                            return;
                        }
                    }
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        this.mDismissTimer.start();
    }

    /**
     * Layout properties are applied to the grid at each inflate. A grid with no items is made
     * unfocusable here.
     */
    private void setLayoutProperties() {
        LogUtils.d(this.mTag, ">> setLayoutProperties");
        this.mGridView.setCentreItemFocus(ResourceUtil.getDimen(R.dimen.dimen_16dp));
        this.mGridView.setFocusMode(1);
        this.mGridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        if (this.mContentType != ContentType.COMSETTING_INSEEKBAR) {
            this.mGridView.setHorizontalMargin(this.styleConfig.getHorizontalMargin());
        }
        if (ListUtils.isEmpty(this.mComSettingAdapter.items)) {
            this.mGridView.setFocusable(false);
        }
        this.mGridView.setQuickFocusLeaveForbidden(false);
    }

    private void setupHorizontalGridView() {
        LogUtils.d(this.mTag, ">> setupHorizontalGridView");
        setLayoutProperties();
        // Set right after the layout properties and before any listeners.
        this.mGridView.setFocusLeaveForbidden(211);
        this.mGridView.setShakeForbidden(163);
        // The seekbar variant gets no click or focus listeners, so its items never reach
        // onItemClick.
        if (this.mContentType != ContentType.COMSETTING_INSEEKBAR) {
            setupListeners();
        }
    }

    private void setupListeners() {
        LogUtils.d(this.mTag, ">> setupListeners");
        this.mGridView.setOnItemClickListener(this.mItemClickListener);
        this.mGridView.setOnItemFocusChangedListener(this.mItemFocusChangedListener);
    }

    /**
     * One mode object is reused, and its title, view and height are refreshed on every call.
     * Calling getView here can trigger the first inflate.
     */
    @Override
    public WaterFallItemMode getWaterFallItem() {
        if (this.mWaterFallItemMode == null) {
            this.mWaterFallItemMode = new WaterFallItemMode();
        }
        this.mWaterFallItemMode.titleString = getTitle();
        this.mWaterFallItemMode.contentView = getView();
        this.mWaterFallItemMode.enableEdgeShakeAnimation = true;
        int height = getContentHeight();
        // A style height of 0 means none was configured, so 220dp is used instead.
        if (height != 0) {
            LogUtils.d(this.mTag, this.mWaterFallItemMode.titleString, " height == ", Integer.valueOf(height));
            this.mWaterFallItemMode.contentHeight = height;
        } else {
            LogUtils.e(this.mTag, this.mWaterFallItemMode.titleString, "contentHeight default");
            this.mWaterFallItemMode.contentHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_220dp);
        }
        // The title icon sizes and drawables are set only when the cached menu logo flag is on.
        // They are not cleared when the flag is off.
        if (DynamicCache.get().getBoolean("logo_status_enable_menu", false)) {
            this.mWaterFallItemMode.selectTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            this.mWaterFallItemMode.selectTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            this.mWaterFallItemMode.defaultTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            this.mWaterFallItemMode.defaultTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            this.mWaterFallItemMode.selectIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_select_title);
            this.mWaterFallItemMode.defaultIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_default_title);
        }
        return this.mWaterFallItemMode;
    }

    @Override
    public View getView() {
        if (this.contentView == null) {
            initContentView();
        }
        return this.contentView;
    }

    /**
     * Returns the grid's first item view when it exists, and otherwise the root view. That root is
     * null before the first inflate.
     */
    @Override
    public View getFocusableView() {
        if (this.mGridView == null || this.mGridView.getViewByPosition(0) == null) {
            return this.contentView;
        }
        return this.mGridView.getViewByPosition(0);
    }

    public int getContentHeight() {
        return this.styleConfig.getContentHeight();
    }

    @Override
    public LinkedHashMap<Integer, ContentHolder> getContentData() {
        return this.mContentMap;
    }

    public String getTitle() {
        return this.mTitle;
    }

    /**
     * The first call inflates and fills the list. Later calls make the view visible, rebuild the
     * items only when marked stale, and always resync the adapter. Each call sends the show
     * pingbacks.
     */
    @Override
    public void show() {
        LogUtils.d(this.mTag, "show() mContentView:", this.contentView, " mNeedRefreshUI:", Boolean.valueOf(this.mNeedRefreshUI));
        if (this.contentView == null) {
            initContentView();
        } else {
            this.contentView.setVisibility(View.VISIBLE);
            if (this.mNeedRefreshUI) {
                updateDataList();
            }
            this.mComSettingAdapter.notifyDataSetChangedSync();
        }
        sendResourceShowPingback();
    }

    @Override
    public void hide(boolean isFadeoutAnimation) {
        LogUtils.d(this.mTag, "hide()");
        if (this.contentView != null) {
            this.contentView.setVisibility(View.INVISIBLE);
        }
        // Outside the seekbar variant, hiding moves grid focus back to the first item. The next
        // show therefore starts from the first item.
        if (!(this.mContentType == ContentType.COMSETTING_INSEEKBAR || this.mGridView == null)) {
            LogUtils.d(this.mTag, "hide set focus 0");
            this.mGridView.setFocusPosition(0);
            this.mComSettingAdapter.notifyDataSetChangedSync();
            this.mGridView.requestFocus();
        }
        // The audio guide popup and its dismiss timer are torn down with the view, so neither
        // lasts past a hide.
        if (this.mAudioGuidePopup != null) {
            this.mAudioGuidePopup.dismiss();
        }
        if (this.mDismissTimer != null) {
            this.mDismissTimer.cancel();
        }
        if (this.mGridView != null) {
            this.mGridView.release();
        }
    }

    @Override
    public void setData(LinkedHashMap<Integer, ContentHolder> data) {
        // A null map is ignored and the previous map is kept.
        if (data == null) {
            LogUtils.d(this.mTag, "setData  data is empty");
            return;
        }
        LogUtils.d(this.mTag, "setData=", data.toString());
        // Only the flag is raised here; the grid is rebuilt from the new map on the next show, not
        // immediately.
        this.mNeedRefreshUI = true;
        this.mContentMap = data;
    }

    @Override
    public void setSelection(ILevelBitStream option) {
        LogUtils.d(this.mTag, "setSelection");
        // Only the non-seekbar variant reacts, and only after inflate. It resyncs the adapter and
        // moves focus to the first item when the grid is on screen.
        if (this.mContentType != ContentType.COMSETTING_INSEEKBAR && this.mGridView != null) {
            LogUtils.d(this.mTag, "setSelection mGridView.isShown()=", Boolean.valueOf(this.mGridView.isShown()));
            this.mComSettingAdapter.notifyDataSetChangedSync();
            if (this.mGridView.isShown()) {
                this.mGridView.setFocusPosition(0);
                this.mGridView.requestFocus();
            }
        }
    }

    @Override
    public void setItemListener(ItemListener<ILevelBitStream> listener) {
        LogUtils.d(this.mTag, "setItemListener listener:", listener);
        this.mItemListener = listener;
    }

    @Override
    public ItemListener<ILevelBitStream> getItemListener() {
        return this.mItemListener;
    }

    /**
     * Of all switch keys, only INTERACT_RECOMMEND marks the list stale; the rebuild waits for the
     * next show.
     */
    @Override
    public void onFunctionUpdate(FunctionKey key, boolean isEnable) {
        if (key == FunctionKey.INTERACT_RECOMMEND) {
            LogUtils.d(this.mTag, "FunctionSwitch.onDataUpdate INTERACT_RECOMMEND " + isEnable);
            this.mNeedRefreshUI = true;
        }
    }

    /**
     * The same model object is reused across rebuilds. It is selected when a star value point
     * exists and its star list is non-empty, and its corner badge follows the config's new-feature
     * flag.
     */
    private ComSettingDataModel buildJustLookModel() {
        if (this.mJustLookModel == null) {
            this.mJustLookModel = new ComSettingDataModel();
        }
        this.mJustLookModel.id = 20;
        this.mJustLookModel.name = "只看TA";
        this.mJustLookModel.currentValuePoint = this.mStarValuePoint;
        this.mJustLookModel.isJustlookChecked = this.mJustLookModel;
        if (this.mStarValuePoint == null || ListUtils.isEmpty(this.mStarValuePoint.getSvpStarInfoList())) {
            this.mJustLookModel.isSelected = false;
        } else {
            this.mJustLookModel.isSelected = true;
        }
        if (PlayerSettingConfig.isJustLookNew()) {
            this.mJustLookModel.cornerType = ComSettingDataModel.CornerType.NEW;
        } else {
            this.mJustLookModel.cornerType = ComSettingDataModel.CornerType.NULL;
        }
        return this.mJustLookModel;
    }

    /**
     * Only the corner badge of an existing model is refreshed here. Its selection is recomputed by
     * buildJustLookModel on the next rebuild.
     */
    public void setStarValuePoint(IStarValuePoint starValuePoint) {
        this.mStarValuePoint = starValuePoint;
        if (this.mJustLookModel != null) {
            if (PlayerSettingConfig.isJustLookNew()) {
                this.mJustLookModel.cornerType = ComSettingDataModel.CornerType.NEW;
            } else {
                this.mJustLookModel.cornerType = ComSettingDataModel.CornerType.NULL;
            }
        }
    }

    /**
     * Passes the rate to the speed content under id 17 and redraws the adapter. Nothing happens
     * when that id has no holder.
     */
    public void refreshRate(boolean enabled, int rate) {
        LogUtils.d(this.mTag, "refreshRate() enable=", Boolean.valueOf(enabled), " rate=", Integer.valueOf(rate));
        if (getMenuContent(17) != null) {
            ((SpeedSettingContent) getMenuContent(17)).refreshRate(enabled, rate);
            if (this.mComSettingAdapter != null) {
                this.mComSettingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the adapter's items from the map in map order and clears the stale flag. A null map
     * returns before the flag is cleared, so it stays set.
     */
    private void updateDataList() {
        if (this.mContentMap == null) {
            LogUtils.d(this.mTag, "updateDataList mContentmap is empty");
            return;
        }
        LogUtils.d(this.mTag, "updateDataList mContentmap:", this.mContentMap.toString());
        this.mNeedRefreshUI = false;
        this.mComSettingAdapter.items.clear();
        this.mJustLookIndex = -1;
        // The next video, when there is one, is handed to the adapter before the items are
        // rebuilt.
        if (!(this.mOverlayContext == null || this.mOverlayContext.getPlayerManager() == null)) {
            IVideo nextVideo = this.mOverlayContext.getVideoProvider().getNext();
            if (nextVideo != null) {
                this.mComSettingAdapter.setVideo(nextVideo);
            }
        }
        for (Map.Entry<Integer, ContentHolder> entry : this.mContentMap.entrySet()) {
            if (entry.getValue() != null) {
                LogUtils.d(this.mTag, "updateDataList content", entry.getKey());
                ComSettingItem comSettingItem = (ComSettingItem) entry.getValue().getContent();
                if (comSettingItem != null) {
                    comSettingItem.setCallback(this.mIndexCallback);
                    // A setting whose model is null for this content type gets no slot in the
                    // grid, though it still receives the index callback.
                    if (comSettingItem.getSettingModel(this.mContentType) != null) {
                        this.mComSettingAdapter.items.add(comSettingItem.getSettingModel(this.mContentType));
                    }
                } else {
                    LogUtils.e(this.mTag, "updateDataList content==null");
                }
            } else {
                LogUtils.d(this.mTag, "updateDataList entry.getValue() ==null");
                // A null holder under any key other than 20 is dropped. For keys 17, 20 and 25,
                // with the two holders present, the items are speed, just-look and next, and
                // mJustLookIndex becomes 1.
                if (entry.getKey().intValue() == 20) {
                    // mJustLookIndex records the item's position in the adapter, not its map
                    // position. It stays -1 if no id-20 key is present.
                    this.mComSettingAdapter.items.add(buildJustLookModel());
                    this.mJustLookIndex = this.mComSettingAdapter.items.size() - 1;
                }
            }
        }
        // The grid always gets a single list layout sized to the new item count. Focusability
        // follows whether any item was added.
        BlockLayout listLayout = new ListLayout();
        listLayout.setItemCount(this.mComSettingAdapter.getCount());
        this.mGridView.getLayoutManager().setLayouts(Collections.singletonList(listLayout));
        this.mGridView.setFocusable(!ListUtils.isEmpty(this.mComSettingAdapter.items));
    }

    /**
     * Sends one resource-show pingback per grid item, with a block name chosen by the item's id,
     * and only when player params exist.
     */
    private void sendResourceShowPingback() {
        LogUtils.d(this.mTag, "sendResourceShowPingback", this.params);
        if (this.params != null) {
            // block and dataStr keep their last values across items
            String block = "";
            String dataStr = "";
            for (int i = 0; i < this.mComSettingAdapter.items.size(); i++) {
                ComSettingDataModel cModel = this.mComSettingAdapter.items.get(i);
                switch (cModel.id) {
                    case 3:
                        block = "recommend";
                        break;
                    case 17:
                        block = "speed";
                        break;
                    case 19:
                        block = "single";
                        break;
                    case 20:
                        block = "isOnlyTA";
                        break;
                    case 23:
                        block = "airecog";
                        break;
                    case 25:
                        block = "nextepi";
                        break;
                    case 26:
                        block = "dub";
                        break;
                    case 29:
                        block = "hdmap";
                        break;
                    case 34:
                        // Only the id-34 item adds a data string, built from its bitstream level's
                        // front name and id.
                        dataStr = "ra_" + cModel.mBitStreamData.levelBitStream.getFrontName() + "_" + cModel.mBitStreamData.levelBitStream.getId();
                        block = "ra";
                        break;
                }
                // An id outside the switch reuses the previous item's block and data string. For
                // items with ids 17, then 99, the speed block is therefore sent twice, and nothing
                // is sent until some id has matched.
                if (!TextUtils.isEmpty(block)) {
                    PanelPingbackSender.getInstance().sendPingback("common_function", "resourceshow_menupanel_common_fuction", block, this.params.get(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey()), dataStr, this.mOverlayContext.getVideoProvider().getSourceType());
                }
            }
        }
    }

    /**
     * Returns null for an empty or null map, for a missing id, or for an id mapped to a null
     * holder, such as the just-look key 20.
     */
    public WaterFallContentView getMenuContent(int contentId) {
        if (MapUtils.isEmpty(this.mContentMap) || this.mContentMap.get(contentId) == null) {
            return null;
        }
        return this.mContentMap.get(contentId).getContent();
    }

    /**
     * Shows the just-look guide popup anchored to the grid child at mJustLookIndex. It logs and
     * returns when there is no just-look entry or that child does not exist.
     */
    public void showJustLookGuidePop() {
        LogUtils.d(this.mTag, "showJustLookGuidePop");
        if (this.mJustLookIndex == -1) {
            LogUtils.e(this.mTag, "mJustLookView == null");
            return;
        }
        // The guide is shown only when the child at mJustLookIndex exists.
        View childView = this.mGridView.getChildAt(this.mJustLookIndex);
        if (childView == null) {
            LogUtils.e(this.mTag, "mJustLookView == null");
            return;
        }
        initJustLookGuidePop(childView);
        int mJustLookViewWidth = childView.getMeasuredWidth();
        // For example, a child 200px wide with dimens of 20 and 105 px gives offsetX = 75.
        int offsetX = (mJustLookViewWidth - this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_20dp)) - this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_105dp);
        LogUtils.e(this.mTag, "mJustLookViewWidth = ", Integer.valueOf(mJustLookViewWidth), "；offsetX =", Integer.valueOf(offsetX));
        int mJustLookViewHeight = childView.getMeasuredHeight();
        // Places the popup above the anchor: with a popup height of 110, a child height of 120 and
        // dimens of 3 and 14 px, offsetY = -(110 + 120 + 3 - 14) = -219.
        int offsetY = -(((this.mGuidePopHeight + mJustLookViewHeight) + this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_3dp)) - this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_14dp));
        LogUtils.e(this.mTag, "mJustLookViewHeight = ", Integer.valueOf(mJustLookViewHeight), "；offsetY =", Integer.valueOf(offsetY));
        this.mPopupHelper.showPopupAtOffset(this.mContext, this.mGuideView, childView, offsetX, offsetY);
    }

    public void hideJustLookGuidePop() {
        LogUtils.d(this.mTag, "hideJustLookGuidePop()");
        this.mPopupHelper.dismiss(this.mContext);
    }

    /**
     * Scales every image in the just-look view from one value to another over 200 ms, then
     * animates them back through endJustLookImageAnim. For example, start(1.0, 1.1) grows the
     * images to 1.1, and the end step brings them from 1.1 to 1.0 over 100 ms.
     */
    public void startJustLookImageAnim(float from, float to) {
        LogUtils.d(this.mTag, "startJustLookImageAnim()");
        if (this.mJustLookIndex == -1) {
            LogUtils.e(this.mTag, "mJustLookView == null");
            return;
        }
        View childView = this.mGridView.getChildAt(this.mJustLookIndex);
        if (childView != null) {
            JustLookView justLookView = (JustLookView) childView.findViewById(R.id.justlookview);
            if (justLookView == null) {
                LogUtils.e(this.mTag, "mJustLookView not find");
                return;
            }
            ArrayList<MyImageView> imageViewList = justLookView.getImageViews();
            if (!ListUtils.isEmpty(imageViewList)) {
                // All the X and Y animators of all images go into one set, so they run together.
                AnimatorSet animatorSet = new AnimatorSet();
                Iterator<MyImageView> it = imageViewList.iterator();
                while (it.hasNext()) {
                    MyImageView imageView = it.next();
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", new float[]{from, to});
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", new float[]{from, to});
                    animatorSet.playTogether(new Animator[]{scaleXAnimator});
                    animatorSet.playTogether(new Animator[]{scaleYAnimator});
                }
                animatorSet.setDuration(200);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The return pass always goes from 1.1 to 1.0, whatever values the first
                        // pass used.
                        CommonSettingContent.this.endJustLookImageAnim(1.1f, 1.0f);
                    }
                });
                animatorSet.start();
            }
        }
    }

    /**
     * Same scaling as the start pass but over 100 ms, with no follow-up listener.
     */
    public void endJustLookImageAnim(float from, float to) {
        LogUtils.d(this.mTag, "endJustLookImageAnim()");
        if (this.mJustLookIndex == -1) {
            LogUtils.e(this.mTag, "mJustLookView == null");
            return;
        }
        View childView = this.mGridView.getChildAt(this.mJustLookIndex);
        if (childView != null) {
            ArrayList<MyImageView> imageViewList = ((JustLookView) childView.findViewById(R.id.justlookview)).getImageViews();
            if (!ListUtils.isEmpty(imageViewList)) {
                AnimatorSet animatorSet = new AnimatorSet();
                Iterator<MyImageView> it = imageViewList.iterator();
                while (it.hasNext()) {
                    MyImageView imageView = it.next();
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", new float[]{from, to});
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", new float[]{from, to});
                    animatorSet.playTogether(new Animator[]{scaleXAnimator});
                    animatorSet.playTogether(new Animator[]{scaleYAnimator});
                }
                animatorSet.setDuration(100);
                animatorSet.start();
            }
        }
    }

    /**
     * Returns a 1-based position: for item ids 17, 20, 25, asking for 20 gives 2. It gives -1 when
     * the id is absent or there is no adapter.
     */
    public int getViewPositionByType(int type) {
        int viewPosition = -1;
        if (this.mComSettingAdapter != null) {
            for (int i = 0; i < this.mComSettingAdapter.items.size(); i++) {
                if (this.mComSettingAdapter.items.get(i).id == type) {
                    viewPosition = i + 1;
                    break;
                }
            }
        }
        LogUtils.d(this.mTag, "getViewPostionByType type:", Integer.valueOf(type), ",currentPosition=", Integer.valueOf(viewPosition));
        return viewPosition;
    }

    /**
     * Updates the audio-track content under id 26 with the player's current language and redraws
     * the adapter. Nothing happens when that id has no holder.
     */
    public void refreshAudioTrackBtn() {
        LogUtils.d(this.mTag, "refreshAudioTrackBtn()");
        if (getMenuContent(26) != null) {
            ((AudioTrackContent) getMenuContent(26)).updateTitle(this.mOverlayContext.getPlayerManager().getCurrentLanguage());
            if (this.mComSettingAdapter != null) {
                this.mComSettingAdapter.notifyDataSetChanged();
            }
        }
    }
}
