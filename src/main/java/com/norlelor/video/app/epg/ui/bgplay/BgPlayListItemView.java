/*
 * Shows whether a background-play list item is playing, using a playing-GIF image tile whose look
 * depends on a style state: idle, normal, focused or selected. Focus changes and refreshPlayingUI
 * choose the state. A focused view gets the focused style, an unfocused playing view gets the
 * selected style, and any other view gets the normal style. Each style setter returns early when
 * the view is already in that state, so the tile is changed only on a real transition. onBind
 * fetches the tiles again and resets the state to idle so that the first refresh always applies.
 * Gaining focus also posts a BgPlayEventCode on ExtendDataBus.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventCode;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.PlayingGifPresenter;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class BgPlayListItemView extends StandardItemView {
    private String logTag = "BgPlayListItemView";
    private TextTile subTitleTile;
    private ImageTile playingGifTile;
    /**
     * These constants are compared with styleState through TextUtils.equals.
     */
    public final String STYLE_IDLE = "idle";
    public final String STYLE_NORMAL = "normal";
    public final String STYLE_FOCUSED = "focused";
    public final String STYLE_SELECTED = "selected";
    /**
     * Starts as idle and goes back to idle on every bind. Only the focused and selected states
     * configure the GIF tile.
     */
    private String styleState = STYLE_IDLE;
    /**
     * Set by the adapter or by refreshPlayingUI and cleared on unbind. It decides between the
     * selected and normal styles when the view has no focus.
     */
    private boolean playing = false;

    public BgPlayListItemView(Context context) {
        super(context);
        logTag = LogRecordUtils.buildLogTag(this, logTag);
        OffLightDataRegistry.markOffLight(this);
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    private void hidePlayingGif() {
        if (playingGifTile == null) {
            LogUtils.e(logTag, "hidePlayingGif：playingGif is null");
            return;
        }
        playingGifTile.setVisibility(-2);
        // The image and background are removed, so the hidden tile keeps no drawable.
        playingGifTile.setImage((Drawable) null);
        playingGifTile.setBackground(null);
    }

    private void initSubTitle() {
        if (subTitleTile != null) {
            // The subtitle gets a fixed pixel-scaled font size and bottom margin, no padding, the
            // common select text colour and its text from a string resource.
            int fontSize = ResourceUtil.getPx(28);
            subTitleTile.setFontSize(fontSize);
            subTitleTile.setPadding(0, 0, 0, 0);
            subTitleTile.setMarginBottom(ResourceUtil.getPx(34));
            subTitleTile.setFontColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
            subTitleTile.setText(ResourceUtil.getStr(R.string.watch_feature_film));
        } else {
            LogUtils.i(logTag, "initSubTitleTile: subTitleTile is null");
        }
    }

    private void setFocusedStyle() {
        if (TextUtils.equals(STYLE_FOCUSED, styleState)) {
            return;
        }
        styleState = STYLE_FOCUSED;
        showPlayingGif();
    }

    private void showPlayingGif() {
        if (playingGifTile == null) {
            LogUtils.e(logTag, "showPlayingGif：playingGif is null");
            return;
        }

        Drawable drawable;
        // Focused: an 80x80 tile centred at the bottom with a themed drawable and background. The
        // theme stays empty when there is no presenter.
        if (TextUtils.equals(STYLE_FOCUSED, styleState)) {
            playingGifTile.setWidth(ResourceUtil.getPx(80));
            playingGifTile.setHeight(ResourceUtil.getPx(80));
            playingGifTile.setMarginRight(0);
            playingGifTile.setMarginBottom(ResourceUtil.getPx(65));
            playingGifTile.setScaleType(ImageTile.ScaleType.CENTER_CROP);
            playingGifTile.setProperty("align_container", "center_h|bottom");
            String theme = "";
            if (mPresenter != null) {
                theme = mPresenter.getTheme();
            }
            drawable = SkinTransformUtils.getInstance().createPlayingGifDrawable(theme, true);
            playingGifTile.setImage(drawable);
            Drawable drawable1 = SkinTransformUtils.getInstance().getPlayingGifBackground(theme);
            playingGifTile.setBackground(drawable1);
        } else if (TextUtils.equals(STYLE_SELECTED, styleState)) {
            playingGifTile.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            playingGifTile.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            playingGifTile.setMarginRight(ResourceUtil.getPx(9));
            playingGifTile.setMarginBottom(ResourceUtil.getPx(9));
            playingGifTile.setScaleType(ImageTile.ScaleType.MATRIX);
            playingGifTile.setProperty("align_container", "right|bottom");
            drawable = ResUtils.getDrawableByResNameNoCache("share_episode_playing_selected");
            playingGifTile.setImage(drawable);
            playingGifTile.setBackground(null);
        } else {
            // Idle and normal leave the tile exactly as it was.
            return;
        }
        playingGifTile.setVisibility(View.VISIBLE);
        // Only an AnimationDrawable is started, and any other drawable is shown as it is.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.start();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (hasFocus) {
            this.setFocusedStyle();
            // Inside this branch hasFocus is true, so the posted code is always 2.
            ExtendDataBus.getInstance().postValue(new BgPlayEventCode(hasFocus ? 2 : 3));
        } else if (playing) {
            this.showSelectedStyle();
        } else {
            this.showNormalStyle();
        }
    }

    public void refreshPlayingUI(boolean playing) {
        // The flag is stored before the style is chosen, so later focus changes use the same
        // value.
        this.playing = playing;
        if (isFocused()) {
            this.setFocusedStyle();
        } else if (playing) {
            this.showSelectedStyle();
        } else {
            this.showNormalStyle();
        }
    }

    /**
     * Only stores the flag. Nothing is redrawn until the next bind, refreshPlayingUI or focus
     * change.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void showNormalStyle() {
        if (TextUtils.equals(STYLE_NORMAL, styleState)) {
            return;
        }
        styleState = STYLE_NORMAL;
        hidePlayingGif();
    }

    public void showSelectedStyle() {
        if (TextUtils.equals(STYLE_SELECTED, styleState)) {
            return;
        }
        styleState = STYLE_SELECTED;
        showPlayingGif();
    }

    @Override
    protected void updatePlayingGif(ItemInfoModel itemModel, boolean isFocused) {
        LogUtils.i(logTag, "updatePlayingGif: itemModel = ", itemModel);
        // pass, 不需要重写，由refreshPlayingUI()中统一处理
    }

    @Override
    public synchronized void onBind(PlayingGifPresenter iview) {
        super.onBind(iview);
        setTag(R.id.is_parent_request_focus, true);
        // The tiles are looked up again on every bind and may be null. Each method that uses them
        // checks for null first.
        playingGifTile = getImageTile("ID_PLAYING_GIF");
        subTitleTile = getTextTile("ID_SUB_TITLE");
        this.initSubTitle();
        // Without this reset, a reused view that was already selected and is still playing would
        // hit the early return in showSelectedStyle and leave the newly fetched tile unstyled.
        styleState = STYLE_IDLE;
        this.refreshPlayingUI(playing);
    }

    @Override
    public synchronized void onUnbind(PlayingGifPresenter iview) {
        super.onUnbind(iview);
        // Clearing the flag keeps a reused view from showing its old item as playing until the
        // adapter sets the flag again.
        playing = false;
    }
}
