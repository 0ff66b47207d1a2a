/*
 * Card view that plays a preview video in place while it has focus, but only when window playback
 * is turned on in the preview config, read once at construction. Focus gain, being shown while
 * focused, and activity resume ask the bound presenter to start playback, and focus loss, pause
 * and unbind release it. The presenter then calls back through PlayerViewHost.
 * doAnimationBeforeStartPlay runs a 350 ms animation that fades the upper tiles, lowers the bottom
 * tiles' margins and grows a black background layer, then calls resetPlayer when it ends.
 * doOnPlayerStoped either snaps everything back or plays the same animation in reverse.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.utils.Constants;
import com.norlelor.video.app.epg.home.component.play.BusinessPlayer;
import com.norlelor.video.app.epg.home.component.play.FocusedPreviewPlayer;
import com.norlelor.video.app.epg.home.component.play.FocusedPreviewPlayerUtils;
import com.norlelor.video.app.epg.home.component.play.PlayerUtils;
import com.norlelor.video.app.epg.home.data.FocusedPreviewConfig;
import com.norlelor.video.core.uicomponent.barrage.BarrageWindow;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.tileui.focus.ItemDeltaHelper;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.uikit2.view.barrage.scroll.BarrageItemView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播+预览卡片的itemView, 带播放动画
 */
public class FocusedPreviewItemView extends BarrageItemView<FocusedPlayer> implements PlayerViewHost{
    /**
     * Video width-to-height ratio (16/9), used to work out how tall a video would be at the card's
     * width.
     */
    private static final float DEFAULT_TV_WIDHT_HEIGHT_SCALE = 1.7777778f;
    /**
     * The identity hash in hex makes log lines from several cards on screen easy to tell apart.
     */
    private final String logTag = "FocusedPreviewItemView@" + Integer.toHexString(hashCode());
    /**
     * Read once in init; when false, playerBackgroundLayout stays null and focus, show, resume,
     * pause and unbind skip all playback handling.
     */
    private boolean enablePreview = false;
    /**
     * Filled by collectTiles before each start animation and emptied on unbind; top tiles are
     * faded, bottom tiles are shifted and keep their original bottom margin so it can be restored.
     */
    private List<TileInfo> topTiles = new ArrayList<>();
    private List<TileInfo> bottomTiles = new ArrayList<>();
    /**
     * y轴移动的距离
     */
    private int yMoveDistance;
    /**
     * Set on focus gain as content bounds bottom minus view height, e.g. 330 - 300 = 30, and added
     * to every focus-shadow delta so the shadow follows content that overflows the card.
     */
    private int contentBottomOffset;
    private ValueAnimator startAnimator;
    private ValueAnimator stopAnimator;
    /**
     * 播放器的背景图层
     */
    private FrameLayout playerBackgroundLayout;
    /**
     * Needed by startPlay, stopPlay and resetPlayer calls; cleared on unbind after playback is
     * released.
     */
    private FocusedPlayer presenter;
    /**
     * Keeps repeated focus, show and resume events from calling startPlay more than once; only
     * releasePlayback clears it.
     */
    private boolean hasRequestedPlayInfo = false;

    public FocusedPreviewItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        enablePreview = FocusedPreviewConfig.getInstance().isWindowPlayEnabled();
        LogUtils.d(logTag, "enablePreview=", enablePreview);
        if (enablePreview) {
            playerBackgroundLayout = new FrameLayout(getContext());
        }
        // Marks the view for the focus-shake behaviour keyed by this tag.
        setTag(Constants.TAG_FOCUS_SHAKE, true);
    }

    @Override
    public void onBind(FocusedPlayer presenter) {
        LogUtils.d(logTag, "onBind: presenter=", presenter);
        super.onBind(presenter);
        this.presenter = presenter;
        if (presenter != null) {
            // Registers this view as the presenter's PlayerViewHost so the animation and layout
            // callbacks reach it.
            presenter.setPlayerCallback(this);
        }
    }

    @Override
    public void onUnbind(FocusedPlayer presenter) {
        LogUtils.d(logTag, "onUnbind: presenter=", presenter);
        super.onUnbind(presenter);
        // Playback is released before the presenter reference is dropped, because releasePlayback
        // needs the presenter to call stopPlay.
        if (enablePreview) {
            releasePlayback();
            resetTileInfo();
        }
        if (this.presenter != null) {
            this.presenter.setPlayerCallback(null);
            this.presenter = null;
        }
    }

    /**
     * 子项显示时触发
     * @param presenter 播放器抽象类接口
     */
    @Override
    public void onShow(FocusedPlayer presenter) {
        // Focus is read before super.onShow so the decision uses the state at the moment the item
        // appears.
        boolean hasFocus = hasFocus();
        LogUtils.d(logTag, "onShow: presenter=", presenter, " hasFocus=", hasFocus);
        super.onShow(presenter);
        if (enablePreview) {
            // Only a focused item starts playing when it becomes visible, e.g. when the list
            // scrolls back to it.
            if (hasFocus) {
                requestPlayInfo();
            }
        }
    }

    /**
     * 子项隐藏时触发
     * @param presenter 播放器抽象类接口
     */
    @Override
    public void onHide(FocusedPlayer presenter) {
        LogUtils.d(logTag, "onHide: presenter=", presenter, " hasFocus=", hasFocus());
        super.onHide(presenter);
    }

    /**
     * activity恢复时，有焦点则请求播放
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (enablePreview) {
            boolean focused = hasFocus();
            LogUtils.d(logTag, "onActivityResume focused=", focused);
            if (focused) {
                requestPlayInfo();
            }
        }
    }

    /**
     * activity暂停时，停止播放
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (enablePreview) {
            LogUtils.d(logTag, "onActivityPause");
            // releasePlayback clears hasRequestedPlayInfo, which lets onActivityResume request
            // playback again.
            releasePlayback();
        }
    }

    /**
     * activity destory事件
     */
    @Override
    public void onActivityDestroy() {
        // Only logs; super is not called here.
        LogUtils.d(logTag, "onActivityDestroy");
    }

    /**
     * 获取焦点时，播放视频
     * @param gainFocus 是否有焦点
     * @param direction 方向
     * @param frameRect 区域
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect frameRect) {
        LogUtils.d(logTag, "onFocusChanged: gainFocus = ", gainFocus);
        // On focus gain the base handling runs first, before content bounds are read and playback
        // is requested; on loss it runs last, after playback is released.
        if (gainFocus) {
            super.onFocusChanged(gainFocus, direction, frameRect);
        }
        if (enablePreview) {
            if (gainFocus) {
                contentBottomOffset = mStandardItemView.getContentBounds().bottom
                        - mStandardItemView.getHeight();
                requestPlayInfo();
            } else {
                releasePlayback();
            }
        }
        if (!gainFocus) {
            super.onFocusChanged(gainFocus, direction, frameRect);
        }
    }

    /**
     * 刷新y轴移动的距离(按视频比例计算的高度与卡片高度的差值)
     */
    private void refreshYMoveDistance() {
        calculateYMoveDistance();
    }

    /**
     * 偏移动画开始
     */
    private void startPlayAnimator() {
        cancelStartAnimator();
        startAnimator = ValueAnimator.ofFloat(0, 1);
        // Each frame applies the fade, bottom-tile shift, background growth and shadow delta at
        // the same fraction, which runs from 0 to 1.
        startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                fadeTopTiles(fraction);
                updateTileOffsets(fraction);
                updatePlayerBackgroundHeight(fraction);
                applyItemDelta(fraction);
            }
        });
        startAnimator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled
            // start animation from calling resetPlayer.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.d(logTag, "start play: onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d(logTag, "start play: onAnimationEnd");
                if (!canceled) {
                    onStartPlayEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.d(logTag, "start play: onAnimationCancel");
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.d(logTag, "start play: onAnimationRepeat");
            }
        });
        startAnimator.setDuration(350);
        startAnimator.start();
    }

    /**
     * 停止偏移动画开始
     */
    private void startStopPlayAnimator() {
        cancelStartAnimator();
        cancelStopAnimator();
        // Runs from 1 to 0 with the same update steps, so the start animation plays in reverse
        // back to the card's resting state.
        stopAnimator = ValueAnimator.ofFloat(1, 0);
        stopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                fadeTopTiles(fraction);
                updateTileOffsets(fraction);
                updatePlayerBackgroundHeight(fraction);
                applyItemDelta(fraction);
            }
        });
        stopAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.d(logTag, "stop play: onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d(logTag, "stop play: onAnimationEnd");
                // Also reached after a cancel, since cancel is followed by onAnimationEnd, so the
                // layer removal and offlight re-enable still happen.
                finishStopPlay(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.d(logTag, "stop play: onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.d(logTag, "stop play: onAnimationRepeat");
            }
        });
        stopAnimator.setDuration(350);
        stopAnimator.start();
    }

    /**
     * 开始播放前的准备：计算偏移、初始化波纹动画、收集tile并执行偏移动画
     */
    @Override
    public void doAnimationBeforeStartPlay() {
        // yMoveDistance is computed and the tile lists are filled before the animator starts,
        // because every frame reads them; the background layer is added first so its height can
        // grow.
        refreshYMoveDistance();
        initWaveAnim();
        disableOffLightEffect();
        collectTiles();
        addPlayerBackgroundLayout();
        startPlayAnimator();
    }

    /**
     * 播放器停止后的处理
     * hasStartPlay为true时直接恢复初始状态，否则执行停止偏移动画
     */
    @Override
    public void doOnPlayerStoped(boolean hasStartPlay) {
        // With playback already started, the view is restored at once without animation; otherwise
        // the reverse animation runs and finishStopPlay is called from its end callback.
        if (hasStartPlay) {
            cancelPlayAnimators();
            restoreTiles();
            finishStopPlay(hasStartPlay);
        } else {
            startStopPlayAnimator();
        }
    }

    /**
     * 关闭offlight效果
     */
    public void disableOffLightEffect() {
        LogUtils.d(logTag, "disableOffLightEffect");
        OffLightManager.getInstance().toggleInContext(getContext(), false);
    }

    /**
     * 开启offlight效果
     */
    public void enableOffLightEffect() {
        LogUtils.d(logTag, "enableOffLightEffect");
        OffLightManager.getInstance().toggleInContext(getContext(), true);
    }

    /**
     * 停止后处理波纹动画，未开始播放时重新显示波纹
     */
    private void setWaveAnim(boolean hasStartPlay) {
        // Both branches unbind the wave from this view; only when playback never started is the
        // wave shown again, with arguments true and 0.
        if (hasStartPlay) {
            WaveAnimListener.getInstance().unbindView(this);
        } else {
            WaveAnimListener.getInstance().unbindView(this);
            WaveAnimListener.getInstance().showWave(this, true, 0);
        }
    }

    /**
     * 初始化波纹动画并绑定当前view
     */
    private void initWaveAnim() {
        // Binding here lets updateTileOffsets move the wave with the bottom tiles through
        // updateOffset.
        WaveAnimListener.getInstance().init(getContext());
        WaveAnimListener.getInstance().bindView(this);
    }

    /**
     * 按位置将可见tile分为上半部分和下半部分
     */
    private void collectTiles() {
        // Lists are emptied first so a repeated start does not hold duplicate tiles.
        clearTileLists();
        int parentHeight = getHeight();
        // Divider just above mid-height: for a 300 px card it is 300 / 2 - 5 = 145.
        int dividerHeight = (parentHeight / 2) - 5;
        int countTileCount = mStandardItemView.getTileCount();
        for (int i=0; i < countTileCount; i++) {
            Tile tile = mStandardItemView.getTileAt(i);
            if (tile == null || !tile.isVisible()) {
                continue;
            }
            LogUtils.d(logTag,
                    "top ", tile.getTop(),
                    " height ", tile.getHeight(),
                    " dividerHeight ", dividerHeight,
                    " parentHeight ", parentHeight);
            // A tile counts as bottom when it is not full height and its centre is below the
            // divider, e.g. top 200, height 40, centre 220 > 145; full-height tiles and tiles
            // centred higher are faded as top tiles.
            if (tile.getHeight() != parentHeight &&
                    tile.getTop() + (tile.getHeight() / 2) > dividerHeight) {
                LogUtils.d(logTag, "bottom tile: ", tile.getId());
                bottomTiles.add(TileInfo.obtain(tile, true));
            } else {
                LogUtils.d(logTag, "top tile: ", tile.getId());
                topTiles.add(TileInfo.obtain(tile, false));
            }
        }
    }

    /**
     * 计算视频上移高度
     * 满足条件:ui适配后宽高比大于预览视频大小
     */
    private void calculateYMoveDistance() {
        // Example: a 600 x 200 card has ratio 3.0, and 3.0 / 1.7777778 ≈ 1.69 > 1.2, so the video
        // height is 337 and the move is 337 - 200 = 137; a 400 x 300 card (ratio 0.75 of video)
        // gets 0.
        int parentWidth = getWidth();
        int parentHeight = getHeight();
        if (parentWidth > 0 && parentHeight > 0) {
            float scale = parentWidth * 1.0f / parentHeight;
            // 卡片宽高比超过视频宽高比1.2倍时才需要上移
            if ((scale / DEFAULT_TV_WIDHT_HEIGHT_SCALE) > 1.2f) {
                yMoveDistance = Math.max((int) (parentWidth / DEFAULT_TV_WIDHT_HEIGHT_SCALE) - parentHeight, 0);
            } else {
                yMoveDistance = 0;
            }
            LogUtils.d(logTag,
                    "y move distance=", yMoveDistance,
                    " width=", parentWidth,
                    " height=", parentHeight);
        } else {
            // Before layout the size is 0, so the distance stays 0; getVideoAnimHeight recomputes
            // it while it is 0.
            LogUtils.w(logTag,
                    "y move distance=0 width=", parentWidth,
                    " height=", parentHeight);
            yMoveDistance = 0;
        }
    }

    /**
     * 请求拉取播放信息
     */
    private void requestPlayInfo() {
        // A second request is ignored until releasePlayback resets the flag.
        if (hasRequestedPlayInfo) {
            LogUtils.d(logTag, "load play info: has already requested");
            return;
        }
        hasRequestedPlayInfo = true;
        if (presenter != null) {
            presenter.startPlay();
        }
    }

    /**
     * 释放播放、停止等后移除播放器背景
     */
    private void releasePlayback() {
        // Cleared first so the next focus or resume can request playback again, even when there is
        // no presenter.
        hasRequestedPlayInfo = false;
        if (presenter != null) {
            presenter.stopPlay();
        }
        removePlayerBackgroundLayout();
    }

    /**
     * 移除视频背景图层
     */
    private void removePlayerBackgroundLayout() {
        if (playerBackgroundLayout != null) {
            // Called whether or not the layer is attached; removeView does nothing for a view that
            // is not a child.
            removeView(playerBackgroundLayout);
        }
    }

    /**
     * 重新布局和更新背景阴影
     */
    private void refreshFocusDraw() {
        // Applies the bottom overflow delta to the standard item view and then redraws the focus
        // shadow from it.
        ItemDeltaHelper.applyBottomOverflowDelta(mStandardItemView);
        CardFocusHelper.updateFocusDraw(getContext());
    }

    /**
     * 恢复tile初始状态
     */
    private void restoreTiles() {
        // Top tiles return to full opacity and bottom tiles get back the margins saved in
        // collectTiles.
        for (int i = 0; i < topTiles.size(); i++) {
            Tile tile = topTiles.get(i).tile;
            tile.setAlpha(1);
        }
        for (int i = 0; i < bottomTiles.size(); i++) {
            TileInfo tileInfo = bottomTiles.get(i);
            Tile tile = tileInfo.tile;
            MarginLayoutParams params = tile.getLayoutParams();
            params.bottomMargin = tileInfo.bottomMargin;
            tile.requestLayout();
        }
        // 更新下默认卡片
        if (mStandardItemView.isNeedMeasureChildren()) {
            mStandardItemView.measureChildrenNow();
            refreshFocusDraw();
        }
    }

    /**
     * 开始动画播放结束后的操作，播放
     */
    private void onStartPlayEnd() {
        // Reached only when the start animation ends without being cancelled; the presenter then
        // goes on with the player.
        if (presenter != null) {
            presenter.resetPlayer();
        }
    }

    /**
     * 停止播放后的收尾：移除背景图层、开启offlight效果并处理波纹动画
     * @param hasStartPlay 为false时重新显示波纹动画
     */
    private void finishStopPlay(boolean hasStartPlay) {
        // The background layer is removed before the offlight effect, which was turned off for the
        // preview, is turned back on.
        removePlayerBackgroundLayout();
        enableOffLightEffect();
        setWaveAnim(hasStartPlay);
    }

    private Rect getDrawingRect() {
        Rect drawingRect = new Rect();
        // Fills the rect with the view's visible bounds in its own coordinates, offset by its
        // scroll position.
        getDrawingRect(drawingRect);
        return drawingRect;
    }

    private TextTile getTitleTile() {
        return mStandardItemView.getTextTile("ID_TITLE");
    }

    /**
     * Height of the card below the top of the title tile, e.g. 300 - 260 = 40; it is 0 when there
     * is no title tile or the title starts at or below the card's bottom.
     */
    private int getYExcludeDistance() {
        int yExcludeDistance = 0;
        Tile titleTile = getTitleTile();
        if (titleTile != null) {
            int parentHeight = getHeight();
            int top = titleTile.getTop();
            if (top < parentHeight) {
                yExcludeDistance = parentHeight - top;
            }
        } else {
            LogUtils.w(logTag, "getYExcludeDistance warn: titleTile is null");
        }
        LogUtils.d(logTag, "yExcludeDistance=", yExcludeDistance);
        return yExcludeDistance;
    }

    /**
     * 添加视频背景图层
     */
    private void addPlayerBackgroundLayout() {
        if (playerBackgroundLayout == null) {
            LogUtils.w(logTag, "addPlayerBackgroundLayout warn: mPlayerBackgroundLayout is null");
            return;
        }
        // Detached first, since adding a view that already has a parent throws.
        removeView(playerBackgroundLayout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A fixed pixel size, not MATCH_PARENT, so updatePlayerBackgroundHeight can stretch the
        // layer past the card's bottom.
        layoutParams.width = getWidth();
        layoutParams.height = getHeight();
        layoutParams.gravity = Gravity.TOP;
        playerBackgroundLayout.setLayoutParams(layoutParams);
        playerBackgroundLayout.setBackgroundDrawable(ResourceUtil.getRoundedDrawableWithColor(ResourceUtil.getColor(R.color.black)));
        // Index 0 puts the black layer behind all other children.
        addView(playerBackgroundLayout, 0);

    }

    /**
     * 更新焦点阴影的偏移
     * @param fraction 从0.0到1.0的数值
     */
    private void applyItemDelta(float fraction) {
        // Example: yMoveDistance 137, fraction 0.5 and offset 30 give 68 + 30 = 98, stored as -98
        // for the focus helper.
        int delta = (int) (yMoveDistance * fraction) + contentBottomOffset;
        mStandardItemView.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, - delta);
        CardFocusHelper.updateFocusDraw(getContext());
    }

    /**
     * 平移底部元素
     * @param fraction 从0.0到1.0的数值
     */
    private void updateTileOffsets(float fraction) {
        if (yMoveDistance > 0) {
            // Negative shift: at fraction 0.5 with distance 137 each bottom tile's margin becomes
            // its original minus 68.
            int deltaY = - (int) (yMoveDistance * fraction);
            for (int i = 0; i < bottomTiles.size(); i++) {
                TileInfo tileInfo = bottomTiles.get(i);
                Tile tile = tileInfo.tile;
                MarginLayoutParams params = tile.getLayoutParams();
                params.bottomMargin = tileInfo.bottomMargin + deltaY;
                tile.requestLayout();
            }
            // Barrage and wave get the positive distance; the wave's is multiplied by scaleY so it
            // matches a scaled card.
            barrageAnim(-deltaY);
            WaveAnimListener.getInstance().updateOffset(this, (-deltaY) * getScaleY());
        }
    }

    /**
     * 动态改变背景板高度
     * @param fraction 从0.0到1.0的数值
     */
    private void updatePlayerBackgroundHeight(float fraction) {
        if (playerBackgroundLayout == null) {
            return;
        }
        if (yMoveDistance > 0) {
            // Height runs from the card height to card height plus yMoveDistance, e.g. 200 to 337,
            // the video height at that width.
            int startHeight = getHeight();
            int offset = (int) (yMoveDistance * fraction);
            ViewGroup.LayoutParams params = playerBackgroundLayout.getLayoutParams();
            if (params != null) {
                params.height = startHeight + offset;
                playerBackgroundLayout.setLayoutParams(params);
            } else {
                LogUtils.w(logTag, "mPlayerBackgroundLayout.getLayoutParams() is null");
            }
        }
    }

    /**
     * 渐渐隐藏上半部分tile，设置alpha 由1 -> 0
     * @param fraction 从0.0到1.0的数值
     */
    private void fadeTopTiles(float fraction) {
        // Alpha is 1 - fraction, so the start animation hides the top tiles and the reverse
        // animation brings them back.
        float alpha = 1 - fraction;
        for (int i = 0; i < topTiles.size(); i++) {
            Tile tile = topTiles.get(i).tile;
            tile.setAlpha(alpha);
        }
    }

    private void cancelPlayAnimators() {
        LogUtils.d(logTag, "cancelPlayAnimator");
        cancelStartAnimator();
        cancelStopAnimator();
        // The barrage offset is reset to 0 only while this view holds focus.
        if (hasFocus()) {
            BarrageWindow.getInstance().setOffset(0);
        }
    }

    private void cancelStartAnimator() {
        if (startAnimator != null) {
            LogUtils.d(logTag, "cancelStartPlayAnimator");
            startAnimator.cancel();
            startAnimator = null;
        }
    }

    private void cancelStopAnimator() {
        if (stopAnimator != null) {
            stopAnimator.cancel();
            stopAnimator = null;
        }
    }

    /**
     * Only empties the lists; tile alpha and margins are not restored here.
     */
    private void resetTileInfo() {
        clearTileLists();
    }

    private void clearTileLists() {
        topTiles.clear();
        bottomTiles.clear();
    }

    @Override
    public ViewGroup.MarginLayoutParams getPlayerLayoutParams() {
        // Recomputed on every call in case the card size changed since the last animation.
        refreshYMoveDistance();
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        ViewGroup.MarginLayoutParams playLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int yExcludeDistance = getYExcludeDistance();
        // isSuccess is only logged; the params are returned whether it succeeded or not.
        boolean isSuccess = PlayerUtils.getPlayerParams(this, getDrawingRect(),
                BusinessPlayer.getInstance().findPlayContainerParent(getContext()),
                yExcludeDistance, yMoveDistance,
                playLayoutParams);
        LogUtils.d(logTag, "getPlayerExtraInfo: scaleX=", scaleX,
                " scaleY=", scaleY,
                " isSuccess=", isSuccess,
                " leftMargin=", playLayoutParams.leftMargin,
                " topMargin=", playLayoutParams.topMargin,
                " width=", playLayoutParams.width,
                " height=", playLayoutParams.height);
        return playLayoutParams;
    }

    @Override
    public View getAndroidView() {
        return this;
    }

    @Override
    protected int getVideoAnimHeight() {
        // Computed on demand while still 0, e.g. when no start animation has run yet.
        if (yMoveDistance == 0) {
            refreshYMoveDistance();
        }
        return yMoveDistance;
    }

    @Override
    public FocusedPreviewPlayer.PlayerExtraInfo.ViewInfo getPlayerViewInfo() {
        ItemInfoModel infoModel = mStandardItemView.getItemInfoModel();
        // Style name of the item model, or null when the item has no model.
        String platform = infoModel != null ? infoModel.getStyle().getName() : null;
        return FocusedPreviewPlayerUtils.getPlayerViewInfo(platform, mStandardItemView.getTheme(), "ID_DESC_L_B");
    }

    /**
     * 记录tile及其原始的底部边距
     */
    private static class TileInfo {
        int bottomMargin;
        Tile tile;

        /**
         * Only bottom tiles need their margin saved; a missing layout params object is stored as
         * 0.
         */
        static TileInfo obtain(Tile tile, boolean saveBottomMargin) {
            TileInfo info = new TileInfo();
            info.tile = tile;
            if (saveBottomMargin) {
                ViewGroup.MarginLayoutParams layoutParams = tile.getLayoutParams();
                info.bottomMargin = layoutParams != null ? layoutParams.bottomMargin : 0;
            }
            return info;
        }
    }
}
