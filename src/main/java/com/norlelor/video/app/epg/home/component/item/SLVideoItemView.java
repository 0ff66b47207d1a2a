/*
 * Renders a tile-based home-screen item that shows a video cover image, a title, a play button
 * that appears only while focused, and a "mm:ss/mm:ss" progress label. Binding fills the title and
 * an idle "00:00/total" label. Showing starts an asynchronous cover load whose callback either
 * sets the bitmap or falls back to the tile's default image, and hiding or unbinding recycles it.
 * The player drives the label through the PlayerListener callbacks. A render start begins a
 * once-per-second main-thread message loop that re-reads the position, and pause, completion and
 * unbind end that loop through the shared rendering flag.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.app.epg.home.component.video.VideoWindowFocusManager;
import com.norlelor.video.app.epg.home.component.play.SLVideoPlayerHelper;
import com.norlelor.video.app.epg.ui.sl.ISLItemView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.tileui.LocalStyles;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId;

import pl.droidsonroids.gif.GifDrawable;

public class SLVideoItemView extends SLVideoBaseItemView<ItemDataProvider> implements ISLItemView.PlayerListener {

    static {
        FunctionModeTool.get().isSupportGif();
    }

    /**
     * Main-looper handler for message 100, the progress tick; the message's obj is the
     * PositionProvider to poll.
     */
    private Handler handler;
    private BaseDetailJobWithId.LoadCallback imageLoadCallback;
    private BaseDetailJobWithId imageLoader;
    /**
     * True from onVideoStartRending until the next stop. A tick reschedules itself only while this
     * holds, so clearing it ends the loop even for a tick already being handled.
     */
    private boolean rendering;

    public SLVideoItemView(Context context) {
        super(context);
        TAG = LogRecordUtils.buildLogTag(this, "SLVideoItemView");
        init();
    }

    private ImageTile getImageTile() {
        return getImageTile("ID_IMAGE");
    }

    /**
     * Falls back to the whole view height when the image tile is absent or not yet measured
     * (height 0), so the image request gets a usable size.
     */
    private int getImageTileHeight() {
        Tile imageTile = getImageTile();
        if (imageTile != null && imageTile.getHeight() > 0) {
            return imageTile.getHeight();
        }
        return getHeight();
    }

    /**
     * Same fallback as the height: the view's own width is used when the image tile is missing or
     * has width 0.
     */
    private int getImageTileWidth() {
        Tile imageTile = getImageTile();
        if (imageTile != null && imageTile.getWidth() > 0) {
            return imageTile.getWidth();
        }
        return getWidth();
    }

    private ImageTile getPlayBtnTile() {
        return getImageTile("ID_PLAY_BTN");
    }

    private TextTile getPlayDurationTile() {
        return getTextTile("ID_PLAY_DURATION");
    }

    private TextTile getTitleTile() {
        return getTextTile("ID_TITLE");
    }

    /**
     * Returns 0 when there is no title tile, which makes getPlayerViewDrawingRect report the full
     * view height.
     */
    private int getTitleTileHeight() {
        Tile titleTile = getTitleTile();
        if (titleTile != null) {
            return titleTile.getHeight();
        }
        return 0;
    }

    /**
     * Clears the flag as well as removing queued ticks, so a tick that is already running does not
     * post another one.
     */
    private void stopProgressUpdate() {
        rendering = false;
        handler.removeMessages(100);
    }

    /**
     * 将time转换为分:秒，秒、分各占两位，不足的部分要补0.
     *
     * @param time 时间，单位为秒
     * @return 转换后的时间字符串
     */
    private String formatTime(long time) {
        // Minutes are not folded into hours, and each field is zero-padded to two digits: 125
        // gives min 2 and sec 5, so "02:05", while 3725 gives "62:05".
        StringBuilder elapsedTime = new StringBuilder();
        long min = time / 60;
        long sec = time % 60;
        if (min < 10) {
            elapsedTime.append("0");
        }
        elapsedTime.append(min);
        elapsedTime.append(":");
        if (sec < 10) {
            elapsedTime.append("0");
        }
        elapsedTime.append(sec);
        return elapsedTime.toString();
    }

    private void init() {
        OffLightDataRegistry.markOffLight(this);
        // Runs on the main thread, so tile updates from ticks happen on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    // Drops the tick when the bound presenter fails the base class check; nothing
                    // is rescheduled, so the loop ends here.
                    if (isIllegalPresenter()) {
                        return;
                    }
                    if (msg.obj != null && msg.obj instanceof SLVideoPlayerHelper.PositionProvider) {
                        SLVideoPlayerHelper.PositionProvider positionProvider = (SLVideoPlayerHelper.PositionProvider) msg.obj;
                        updateProgress(positionProvider);
                        // The label is refreshed before the flag is checked, so a stop that
                        // arrives between ticks still leaves the latest position shown.
                        if (rendering) {
                            scheduleProgressUpdate(positionProvider);
                        }
                    }
                }
            }
        };
        imageLoader = new BaseDetailJobWithId();
        // Routes loader results into this view: errors restore the default image and bitmaps are
        // shown. Both paths first check the presenter.
        imageLoadCallback = new BaseDetailJobWithId.LoadCallback() {

            @Override
            public void onError() {
                onLoadBgImageFail();
            }

            public void onLoadBgImageFail() {
                if (isIllegalPresenter()) {
                    LogUtils.w(TAG, "onLoadBgImageFail: is not illegal presenter");
                    return;
                }
                // Recycles whatever the loader holds and puts the tile's default image back.
                recycleAndShowDefaultImage();
            }

            @Override
            public void onGif(GifDrawable drawable) {
                onLoadGif(drawable);
            }

            public void onLoadGif(GifDrawable drawable) {
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                onLoadBgImageSuccess(bitmap);
            }

            public void onLoadBgImageSuccess(Bitmap bitmap) {
                // When the presenter check fails, the bitmap is handed back through ImageUtils
                // instead of being shown.
                if (isIllegalPresenter()) {
                    ImageUtils.releaseBitmapReference(bitmap);
                    LogUtils.w(TAG, "onLoadBgImageSuccess: is not illegal presenter");
                    return;
                }
                setImage(bitmap);
            }
        };
        VideoWindowFocusManager.markFocusChangeable(this);
    }

    /**
     * Clamps the played position to the duration before formatting. For example, position 130 with
     * duration 125 logs a warning and yields "02:05/02:05".
     */
    private String formatProgressText(int currentPosition, int duration) {
        if (currentPosition > duration) {
            LogUtils.w(TAG, "currentDuration is bigger than duration: currentDuration=", currentPosition, " duration=", duration);
            currentPosition = duration;
        }
        return formatTime(currentPosition) + "/" + formatTime(duration);
    }

    /**
     * Used while playback is not advancing: a duration of 125 gives "00:00/02:05".
     */
    private String formatIdleProgressText(int duration) {
        return "00" + ":" + "00" + "/" + formatTime(duration);
    }

    /**
     * Clears both the image and the background, because showPlayButton sets both.
     */
    private void clearPlayButton() {
        ImageTile playBtnTile = getPlayBtnTile();
        if (playBtnTile != null) {
            playBtnTile.setImage((Bitmap) null);
            playBtnTile.setBackground(null);
        }
    }

    /**
     * Resets the cover to the default image first, so a recycled view does not keep the previous
     * item's picture while the new one loads. It then sets the title and the idle duration label.
     */
    private void initUi() {
        recycleAndShowDefaultImage();
        SLVideoItem.ItemData data = mPresenter.getData();
        if (data == null) {
            LogUtils.w(TAG, "initUi warn: bean is null");
            return;
        }
        TextTile titleTile = getTitleTile();
        if (titleTile != null) {
            titleTile.setText(data.getTitle());
        } else {
            LogUtils.w(TAG, "initUi warn: titleTile is null");
        }
        updatePlayDuration();
    }

    /**
     * The value from getIndex is what the label shows as the total duration, here paired with a
     * 00:00 position.
     */
    private void updatePlayDuration() {
        TextTile playDurationTile = getPlayDurationTile();
        SLVideoItem.ItemData data = mPresenter.getData();
        if (data == null) {
            return;
        }
        if (playDurationTile != null) {
            playDurationTile.setText(formatIdleProgressText(data.getIndex()));
        }
    }

    /**
     * The theme comes from the presenter and is empty when none is bound. The themed drawable
     * feeds both the image and the background, and an AnimationDrawable image is started so it
     * animates.
     */
    private void showPlayButton() {
        ImageTile playBtnTile = getPlayBtnTile();
        if (playBtnTile != null) {
            String theme = "";
            if (mPresenter != null) {
                theme = mPresenter.getTheme();
            }
            Drawable drawable = SkinTransformUtils.getInstance().getPlayButtonDrawable(theme);
            playBtnTile.setImage(drawable);
            playBtnTile.setBackground(SkinTransformUtils.getInstance().getPlayButtonDrawable(theme));
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    private void setPlayDurationText(String text) {
        TextTile playDurationTile = getPlayDurationTile();
        if (playDurationTile != null) {
            playDurationTile.setText(text);
        }
    }

    /**
     * A null provider counts as position 0. Returns without touching the label when the item has
     * no data.
     */
    private void updateProgress(SLVideoPlayerHelper.PositionProvider positionProvider) {
        int currentPosition = 0;
        if (positionProvider != null) {
            currentPosition = positionProvider.getCurrentPosition();
        }
        SLVideoItem.ItemData data = mPresenter.getData();
        if (data == null) {
            return;
        }
        setPlayDurationText(formatProgressText(currentPosition, data.getIndex()));
    }

    /**
     * Posts a single tick 1000 ms ahead. Each handled tick posts the next one while rendering
     * holds, which gives a once-per-second refresh.
     */
    private void scheduleProgressUpdate(SLVideoPlayerHelper.PositionProvider positionProvider) {
        Message obtain = Message.obtain();
        obtain.what = 100;
        obtain.obj = positionProvider;
        handler.sendMessageDelayed(obtain, 1000);
    }

    /**
     * Recycles the previously loaded image before the tile points back at its default image.
     */
    private void recycleAndShowDefaultImage() {
        imageLoader.recycleIfNeeded();
        setDefaultImage();
    }

    /**
     * Passes the duration as both position and total, so a finished 125-second item reads
     * "02:05/02:05".
     */
    private void showFullDuration() {
        SLVideoItem.ItemData data = mPresenter.getData();
        if (data == null) {
            return;
        }
        int duration = data.getIndex();
        setPlayDurationText(formatProgressText(duration, duration));
    }

    private void setDefaultImage() {
        ImageTile imageTile = getImageTile();
        if (imageTile != null) {
            imageTile.setImage(imageTile.getDefaultImage());
        }
    }

    /**
     * With no image tile, the bitmap is released through ImageUtils rather than simply dropped.
     */
    private void setImage(Bitmap bitmap) {
        ImageTile imageTile = getImageTile();
        if (imageTile == null) {
            ImageUtils.releaseBitmapReference(bitmap);
        } else {
            imageTile.setImage(bitmap);
        }
    }

    /**
     * Writes the width into rect[0] and the height left below the title tile into rect[1]; callers
     * must pass at least two elements. For example, a 400x300 view with a 60-pixel title gives
     * {400, 240}.
     */
    @Override
    public void getPlayerViewDrawingRect(int[] rect) {
        rect[0] = getWidth();
        rect[1] = getHeight() - getTitleTileHeight();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        LogUtils.d(TAG, "onFocusChanged: gainFocus=", gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            showPlayButton();
        } else {
            clearPlayButton();
        }
    }

    /**
     * Stops the tick loop before writing the full duration, so no pending tick can overwrite the
     * completed label.
     */
    @Override
    public void onVideoCompleted() {
        LogUtils.i(TAG, "onVideoCompleted");
        stopProgressUpdate();
        showFullDuration();
    }

    /**
     * Sets the cover tile visibility to 0, stops ticking and resets the label to the idle 00:00
     * form, rather than leaving the paused position on screen.
     */
    @Override
    public void onVideoPause() {
        LogUtils.i(TAG, "onVideoPause");
        Tile imageTile = getImageTile();
        if (imageTile != null) {
            imageTile.setVisibility(0);
        }
        stopProgressUpdate();
        updatePlayDuration();
    }

    @Override
    public void onVideoStartRending(SLVideoPlayerHelper.PositionProvider positionProvider) {
        LogUtils.i(TAG, "onVideoStartRending");
        Tile imageTile = getImageTile();
        if (imageTile != null) {
            imageTile.setVisibility(-2);
        }
        rendering = true;
        updateProgress(positionProvider);
        handler.removeMessages(100);
        scheduleProgressUpdate(positionProvider);
    }

    /**
     * Applies the SL video style and fills the UI only when the presenter passes the base class
     * check.
     */
    @Override
    public void onBind(ItemDataProvider presenter) {
        super.onBind(presenter);
        if (isIllegalPresenter()) {
            return;
        }
        setLocalStyle(LocalStyles.SL_VIDEO_ITEM);
        initUi();
    }

    @Override
    public void onHide(ItemDataProvider presenter) {
        super.onHide(presenter);
        if (isIllegalPresenter()) {
            return;
        }
        recycleAndShowDefaultImage();
    }

    /**
     * Requests the cover at the image tile's size, using an empty URL when there is no data, then
     * tells the presenter the item was shown.
     */
    @Override
    public void onShow(ItemDataProvider presenter) {
        super.onShow(presenter);
        if (isIllegalPresenter()) {
            LogUtils.w(TAG, "onShow: is not illegal presenter");
            return;
        }
        String str = "";
        if (mPresenter.getData() != null) {
            str = mPresenter.getData().getImageUrl();
        }
        imageLoader.load(str, getImageTileWidth(), getImageTileHeight(), this, imageLoadCallback);
        getPresenter().onItemShow();
    }

    /**
     * Releases the image loader, removes every tile and stops the progress loop together with its
     * queued ticks.
     */
    @Override
    public void onUnbind(ItemDataProvider presenter) {
        super.onUnbind(presenter);
        imageLoader.release();
        removeAllTile();
        stopProgressUpdate();
    }
}
