/*
 * Tile-group item view that paints its own background on top of its children, takes its padding
 * from that background, hands every wave-animation query to a PlayingGifWaveAnim helper, and fans
 * focus changes out to registered listeners. Both setBackground and setBackgroundDrawable store
 * the drawable in this class instead of passing it to the superclass, so drawing and padding both
 * come from the stored drawable. Tiles are looked up by string id to reach the image, corner, text
 * and play-indicator parts.
 */
package com.norlelor.video.app.epg.home.component.item.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.lib.share.tileui.LocalStyles;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.uikit2.view.PlayingGifWaveAnim;

import java.util.ArrayList;
import java.util.List;

public class ComplexItemCloudView extends TileGroup implements WaveAnimView.WaveAnimItem {

    /**
     * Built with this view; each WaveAnimItem method below returns or calls through to it.
     */
    private PlayingGifWaveAnim waveHelper = new PlayingGifWaveAnim(this);

    /**
     * Kept in this class rather than set on the superclass, so drawBackground is what paints it.
     */
    private Drawable background;

    /**
     * Filled from the background's padding; its bottom value also extends the background below the
     * title tile.
     */
    private final Rect paddingRect = new Rect();

    /**
     * Changed only under a lock on the list itself; register rejects nulls and duplicates.
     */
    private final List<OnFocusChangeListener> focusChangeListeners = new ArrayList<>();

    public ComplexItemCloudView(Context context) {
        super(context);
        this.setLocalStyle(LocalStyles.COMPLEX_ITEM_VIEW);
    }

    private void drawBackground(Canvas canvas) {
        if(background == null)
            return;
        // Copies the view's drawable state, so a state-based drawable shows the image for the
        // current focused or pressed state.
        background.setState(getDrawableState());
        Tile tile = getTitleView();
        // With a title tile, the background ends at the title's bottom plus the bottom padding;
        // e.g. a title bottom of 120 with bottom padding 10 gives bounds 0,0,width,130. With no
        // title tile it covers the whole view.
        if(tile != null) {
            int bottom = tile.getBottom();
            background.setBounds(0, 0, getWidth(), bottom + paddingRect.bottom);
        }else {
            background.setBounds(0, 0, getWidth(), getHeight());
        }
        background.draw(canvas);
    }

    private void updatePadding() {
        if(background != null) {
            // getPadding writes the drawable's insets into paddingRect, which then becomes the
            // view padding; with no background the padding is reset to zero.
            background.getPadding(paddingRect);
            setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
        }else {
            setPadding(0, 0, 0, 0);
        }
    }

    public void attachWaveAnimParam() {
        waveHelper.startPlaying(null, 1.1F);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the background is painted over them rather than behind
        // them.
        super.dispatchDraw(canvas);
        drawBackground(canvas);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Centre and Enter key-downs try a click first and are consumed if performClick returns
        // true; otherwise, and for every other key or action, normal dispatch handles the event.
        if(((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(performClick()) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean enableWaveAnim() {
        return waveHelper.enableWaveAnim();
    }

    public ImageTile getCoreImageView(){
        return getImageTile("ID_IMAGE");
    }
    public ImageTile getCornerLTView(){
        return getImageTile("ID_CORNER_L_T");
    }
    public ImageTile getCornerRTView(){
        return getImageTile("ID_CORNER_R_T");
    }

    @Override
    public String getGlobalPlayingTheme() {
        return waveHelper.getGlobalPlayingTheme();
    }

    @Override
    public float getItemScale() {
        return waveHelper.getItemScale();
    }

    public TextTile getLiveView(){
        return getTextTile("ID_LIVE");
    }

    @Override
    public Drawable getPlayBtn() {
        return waveHelper.getPlayBtn();
    }

    @Override
    public float getPlayBtnCenterX() {
        return waveHelper.getPlayBtnCenterX();
    }

    @Override
    public float getPlayBtnCenterY() {
        return waveHelper.getPlayBtnCenterY();
    }

    public ImageTile getPlayingBtnView(){
        return getImageTile("ID_PLAY_BTN");
    }
    public ImageTile getPlayingGif(){
        return getImageTile("ID_PLAYING_GIF");
    }
    public TextTile getRBDescView(){
        return getTextTile("ID_DESC_R_B");
    }
    public TextTile getScoreView(){
        return getTextTile("ID_SCORE");
    }
    public TextTile getTitleView(){
        return getTextTile("ID_TITLE");
    }

    @Override
    public int getWaveColor() {
        return waveHelper.getWaveColor();
    }

    @Override
    public void hidePlayCuteImage() {
        waveHelper.hidePlayCuteImage();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Listeners are called after the superclass has handled the change, each receiving this
        // view and the new focus flag.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        for (OnFocusChangeListener listener : focusChangeListeners) {
            listener.onFocusChange(this, gainFocus);
        }
    }

    public void registerFocusChangeListener(OnFocusChangeListener listener) {
        if(listener == null)
            return;
        synchronized (focusChangeListeners) {
            // The contains check keeps a listener from being added twice, so each registered
            // listener is called once per focus change.
            if(!focusChangeListeners.contains(listener))
                focusChangeListeners.add(listener);
        }
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Routed through setBackgroundDrawable so both entry points store the drawable and refresh
        // padding the same way.
        setBackgroundDrawable(drawable);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
        updatePadding();
    }

    @Override
    public void showPlayCuteImage() {
        waveHelper.showPlayCuteImage();
    }

    public void unregisterFocusChangeListener(OnFocusChangeListener listener) {
        if(listener == null)
            return;
        synchronized (focusChangeListeners) {
            // Removing a listener that was never registered leaves the list unchanged.
            focusChangeListeners.remove(listener);
        }
    }
}
