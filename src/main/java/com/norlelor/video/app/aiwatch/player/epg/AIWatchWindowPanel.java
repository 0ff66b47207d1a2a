/*
 * Builds and runs the small-window overlay for the player: a title strip and a transparent,
 * focusable frame placed in the container, plus an animated playing icon that is created in the
 * content view only when first needed. Each position comes from fixed dimension resources offset
 * by the "margin_left" and "margin_top" extras. When the frame gains or loses focus, it shows or
 * hides itself, recolors the title and shows or hides the icon. A click asks the listener for
 * fullscreen and sends a duration pingback and a click pingback. Callers keep onScreenModeChanged,
 * bindVideo and setDataProvider current so the focus styling and the pingback fields are right.
 */
package com.norlelor.video.app.aiwatch.player.epg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2AttrsData;
import com.norlelor.video.app.aiwatch.player.utils.AIWatchPingbackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.share.player.module.aiwatch.ABTestMode;
import com.sccngitv.rzd.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 小窗视图面板(封装小窗播放相关视图元素及行为)
 */
public class AIWatchWindowPanel {

    /**
     * The identity hash is part of the tag so log lines from different panel instances can be told
     * apart.
     */
    private final String TAG = "aiwatch/AIWatchWindowViewPanel@" + Integer.toHexString(hashCode());
    private Context context;
    private ViewGroup container;

    //承载播放图标的视图
    private ViewGroup contentView;
    /**
     * Only read for the "margin_left" and "margin_top" ints; Bundle.getInt yields 0 for a missing
     * key, but a null bundle throws while the views are being built.
     */
    private Bundle extras;

    //title标题
    private TextView titleView;
    //焦点视图
    private View focusView;
    //小窗口播放动画
    private ImageView playingIconView;

    //判断是否全屏
    private boolean isFullScreen;
    /**
     * May be null; a click then only sends the pingbacks and does not change the screen mode.
     */
    private ViewPanelListener screenModeListener;

    //当前视频
    private IVideo video;
    //ai播放列表状态提供者
    private PlaylistStateProvider dataProvider;

    /**
     * Stays 0 until onScreenModeChanged reports a non-fullscreen mode, so a click before that
     * reports the whole currentTimeMillis value as the windowed duration.
     */
    private long lastWindowedTime = 0;

    /**
     * Static and atomic, so every focus frame from any panel instance gets a distinct id, which
     * the self-referencing next-focus ids rely on.
     */
    private static final AtomicInteger sIdCounter = new AtomicInteger(125125409);

    /**
     * The title and the focus frame are built here, so the focus methods below can be used right
     * after construction; the playing icon is deferred to showPlayingIcon.
     */
    public AIWatchWindowPanel(Context context, ViewGroup container, ViewGroup contentView, Bundle extras) {
        this.context = context;
        this.container = container;
        this.contentView = contentView;
        this.extras = extras;
        initViews();
    }

    /**
     * Returns the drawable's padding insets, or an all-zero Rect when the drawable is null; the
     * focus frame is enlarged by these insets so its decorated border lies outside the item area.
     */
    private Rect getDrawablePaddings(Context context, int resid) {
        Rect paddings = new Rect();
        Drawable drawable = context.getResources().getDrawable(resid);
        if (drawable != null) {
            drawable.getPadding(paddings);
        }
        LogUtils.d(TAG, "getBgDrawablePaddings: " + paddings);
        return paddings;
    }

    private void initPlayingIcon() {
        LogUtils.d(TAG, "initPlayingIconPop()");
        playingIconView = new ImageView(context);
        playingIconView.setFocusable(false);
        playingIconView.setFocusableInTouchMode(false);

        playingIconView.setVisibility(View.GONE);
        int playingIconWidth = ResourceUtil.getDimen(R.dimen.dimen_88dp);
        int playingIconHeight = ResourceUtil.getDimen(R.dimen.dimen_88dp);
        FrameLayout.LayoutParams playingIconParams = new FrameLayout.LayoutParams(playingIconWidth, playingIconHeight);
        int marginTop = extras.getInt("margin_top");
        int marginLeft = extras.getInt("margin_left");
        int itemLeft = ResourceUtil.getDimen(R.dimen.dimen_384dp);
        int itemTop = ResourceUtil.getDimen(R.dimen.dimen_441dp);
        int itemWidth = ResourceUtil.getDimen(R.dimen.dimen_784dp);
        // 位置=宽度-icon宽度
        playingIconParams.leftMargin = itemLeft + marginLeft + itemWidth - playingIconWidth;
        // 位置=标题顶部下移20dp
        playingIconParams.topMargin = itemTop + marginTop + ResourceUtil.getDimen(R.dimen.dimen_20dp);
        playingIconView.setLayoutParams(playingIconParams);
        // The icon goes into contentView, not container, so these margins are measured inside
        // contentView.
        contentView.addView(playingIconView);

        ViewParent parent = contentView.getParent();

        // Clipping is turned off on contentView's parent so anything drawn past contentView's
        // bounds is not cut off at that parent.
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.setClipChildren(false);
            group.setClipToPadding(false);
        }
    }


    /**
     * itemHeight1 and itemTop come from the same resource, so the title strip sits right under the
     * item area; this frame spans both the item area and the title strip, grown by the
     * background's padding on every side.
     */
    private void initFocusView() {
        int marginLeft = extras.getInt("margin_left");
        int marginTop = extras.getInt("margin_top");
        int itemLeft = ResourceUtil.getDimen(R.dimen.dimen_384dp);
        Rect padding = getDrawablePaddings(context, R.drawable.a_aiwatch_player_bg_focus_home_v2);
        focusView = new View(context);
        // The frame needs an id so setNextFocusRightId and setNextFocusDownId below can point at
        // the frame itself.
        int id = sIdCounter.getAndIncrement();
        focusView.setId(id);
        LogUtils.d(TAG, " shadowViewId=" , id);
        // Alpha 0 keeps the frame invisible but still focusable and clickable; the focus listener
        // raises it to 1.
        focusView.setAlpha(0);
        focusView.setBackgroundResource(R.drawable.a_aiwatch_player_bg_focus_home_v2);
        int itemWidth = ResourceUtil.getDimen(R.dimen.dimen_784dp);
        int itemHeight1 = ResourceUtil.getDimen(R.dimen.dimen_441dp);
        int titleHeight = ResourceUtil.getDimen(R.dimen.dimen_73dp);
        // 是否需要加上阴影高度待定
        FrameLayout.LayoutParams fps = new FrameLayout.LayoutParams(padding.left + itemWidth + padding.right, padding.top + itemHeight1 + titleHeight + padding.bottom);
        fps.leftMargin = itemLeft + marginLeft - padding.left;
        fps.topMargin = marginTop - padding.top;
        focusView.setLayoutParams(fps);
        // 防止焦点向下或向右移出
        focusView.setFocusableInTouchMode(true);
        focusView.setFocusable(true);
        // Pointing right and down at itself keeps D-pad focus on the frame in those directions;
        // only the up target can be changed, through setNextFocusUpId.
        focusView.setNextFocusRightId(focusView.getId());
        focusView.setNextFocusDownId(focusView.getId());
        focusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenModeListener != null) {
                    screenModeListener.changeScreenMode(ScreenMode.FULLSCREEN);
                }
                sendClickPingback();
            }
        });
        focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.d(TAG, "mItemFocusChangeListener hasFocus=", Boolean.valueOf(hasFocus), "; mIsFullScreen:", Boolean.valueOf(isFullScreen));
                // The focused style applies only while windowed; gaining focus in fullscreen takes
                // the else branch, which restores the unfocused title colors and hides the icon.
                if (hasFocus && !isFullScreen) {
                    v.setAlpha(1);
                    titleView.setTextColor(Color.parseColor("#3c3c3c"));
                    titleView.setBackgroundColor(Color.parseColor("#F8F8F8"));
                    showPlayingIcon();
                } else {
                    v.setAlpha(0);
                    titleView.setTextColor(Color.parseColor("#F8F8F8"));
                    titleView.setBackgroundColor(Color.parseColor("#1FFFFFFF"));
                    hidePlayingIcon();
                }
            }
        });
        container.addView(focusView);
    }

    /**
     * The title is sized and positioned like the item row below the video area; it is not
     * focusable, so D-pad focus can only land on the frame.
     */
    private void initTitleView() {
        int marginLeft = extras.getInt("margin_left");
        int marginTop = extras.getInt("margin_top");
        int itemLeft = ResourceUtil.getDimen(R.dimen.dimen_384dp);
        int itemTop = ResourceUtil.getDimen(R.dimen.dimen_441dp);
        int itemWidth = ResourceUtil.getDimen(R.dimen.dimen_784dp);
        int titleHeight = ResourceUtil.getDimen(R.dimen.dimen_73dp);
        titleView = new TextView(context);

        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(itemWidth, titleHeight);
        tlp.leftMargin = marginLeft + itemLeft;
        tlp.topMargin = marginTop + itemTop;
        titleView.setLayoutParams(tlp);
        titleView.setPadding(ResourceUtil.getDimen(R.dimen.dimen_24dp), 0, ResourceUtil.getDimen(R.dimen.dimen_24dp), 0);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_24dp));
        titleView.setTextColor(Color.parseColor("#F8F8F8"));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setBackgroundColor(Color.parseColor("#1FFFFFFF"));
        titleView.setFocusable(false);
        titleView.setFocusableInTouchMode(false);
        container.addView(titleView);
    }

    /**
     * The title must exist before the frame because the frame's focus listener writes to
     * titleView; the frame is added later, so it draws above the title in the container.
     */
    private void initViews() {
        initTitleView();
        initFocusView();

    }

    private void sendClickPingback() {
        // Elapsed time since the panel last entered windowed mode; this pingback is sent even when
        // no video is bound.
        long time = System.currentTimeMillis() - lastWindowedTime;
        AIWatchPingbackUtils.sendWindowDurationPingback(time);

        if (video != null) {
            int sequence = 0;
            ItvWatchAsYouLikeV2AttrsData attrsData = null;
            int switchCount = 0;
            // Without a provider, sequence and switchCount stay 0 and attrsData stays null, so the
            // reported episode index and switch count are both "1".
            if (dataProvider != null) {
                sequence = dataProvider.getIndex();
                attrsData = dataProvider.getAttrsData();
                switchCount = dataProvider.getSwitchCount();
            }

            String stationId = "-1";
            // The bound video must also implement IAIWatchVideo or this cast throws; the station
            // id stays "-1" when there is no parent station.
            AIWatchStation parentStation = ((IAIWatchVideo) this.video).getParentStation();
            if (parentStation != null) {
                stationId = String.valueOf(parentStation.getStationId());
            }

            AIWatchPingbackUtils.PingbackParams builder = new AIWatchPingbackUtils.PingbackParams();
            builder.setPage("player");   // 处于前台的T页面标识
            // The index is 0-based, so for example a provider index of 2 with switch count 3
            // reports episode "3", index in station "3" and switch count "4".
            builder.setEpisodeIndex(String.valueOf(1+sequence));// 当前剧集序号 实际 id所以+1
            builder.setChannelId(String.valueOf(video.getChannelId()));// 频道ID
            builder.setTvId(video.getTvId());//tvid
            builder.setSessionId(GetInterfaceTools.getPlayerProvider().getAIWatchPlaylistManager().getSessionId());//与后台推荐算法通信的会话Id
            builder.setSwitchCount(String.valueOf(switchCount + 1));// 切换次数
            builder.setStationId(stationId);//当前轮次 id
            builder.setIndexInStation(String.valueOf(sequence+1));//用户在当前轮次中看的第几个视频

            if (attrsData != null) {
                builder.setArea(attrsData.getArea());
                builder.setEventId(attrsData.getEventId());
                builder.setBucket(attrsData.getBucket());
            }
            AIWatchPingbackUtils.sendClickPingback(builder, ABTestMode.B, false, false);
        }
    }

    /**
     * Entering any non-fullscreen mode restarts the windowed timer; entering fullscreen leaves
     * lastWindowedTime as it is.
     */
    public void onScreenModeChanged(ScreenMode screenMode) {
        LogUtils.d(TAG, "changeScreenMode() screenMode= ", screenMode);
        this.isFullScreen = screenMode == ScreenMode.FULLSCREEN;
        if (!this.isFullScreen) {
            lastWindowedTime = System.currentTimeMillis();
        }
    }

    /**
     * The image and background are cleared as well, so showPlayingIcon has to set them again and
     * restart the animation each time.
     */
    public void hidePlayingIcon() {
        LogUtils.d(TAG, "hidePlayingIconPop()");
        if (playingIconView != null) {
            playingIconView.setVisibility(View.GONE);
            playingIconView.setImageResource(0);
            playingIconView.setBackgroundResource(0);
        }
    }

    public void dismissPlayingIcon() {
        hidePlayingIcon();
    }

    /**
     * Safe to call right after construction because focusView is built in the constructor;
     * requestFocus may still fail if the view is not attached or not visible.
     */
    public void requestItemFocus() {
        focusView.requestFocus();
    }

    public void clearItemFocus() {
        focusView.clearFocus();
    }

    public void setScreenModeListener(ViewPanelListener screenModeListener) {
        this.screenModeListener = screenModeListener;
    }

    public void setNextFocusUpId(int id) {
        focusView.setNextFocusUpId(id);
    }

    public void setDataProvider(PlaylistStateProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public boolean hasItemFocus() {
        return focusView.hasFocus();
    }

    /**
     * A null video leaves the previous title text in place, but the stored video becomes null,
     * which stops the click pingback.
     */
    public void bindVideo(IVideo tvVideo) {
        this.video = tvVideo;
        if (video != null) {
            titleView.setText(video.getTvName());
        }
    }

    public void showPlayingIcon() {
        LogUtils.d(TAG, "showPlayingIconPop");
        if (playingIconView == null) {
            // Lazy creation means contentView gets the icon only on the first show.
            initPlayingIcon();
        }
        // isShown is also false when an ancestor is hidden, so in that case the drawables are set
        // again.
        if (playingIconView.isShown()) {
            // 如果已经显示则返回，避免重复设置
            return;
        }
        playingIconView.setVisibility(View.VISIBLE);
        playingIconView.setImageDrawable(SkinTransformUtils.getInstance().getPlayButtonDrawable(""));
        playingIconView.setBackgroundDrawable(SkinTransformUtils.getInstance().getPlayingGifBackground(""));
        // The image drawable from SkinTransformUtils must be an AnimationDrawable or null, or this
        // cast throws; only the image is started, not the background.
        AnimationDrawable mAnimDrawable = (AnimationDrawable) playingIconView.getDrawable();
        if (mAnimDrawable != null) {
            mAnimDrawable.start();
        }
    }
}
