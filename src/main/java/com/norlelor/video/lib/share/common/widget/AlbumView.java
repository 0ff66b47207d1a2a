package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.tileui.LocalStyles;
import com.norlelor.video.lib.share.uikit2.view.AlbumWaveAnim;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The album item of the album lists, search results and player recommendations: a tile group
 * (style local_albumview) with image, title, score, description, site name, corner and play button
 * tiles; the list adapters bind it through IAlbumView and the setters below.
 */
public class AlbumView extends TileGroup implements IAlbumView {
    private final ViewConstant.AlbumViewType viewType;
    private final AlbumWaveAnim waveAnim;
    private boolean playing;

    public AlbumView(Context context, ViewConstant.AlbumViewType type) {
        super(context);
        viewType = type;
        waveAnim = new AlbumWaveAnim(this);
        setFocusable(true);
        setLocalStyle(LocalStyles.ALBUM_VIEW);
    }

    public ViewConstant.AlbumViewType getViewType() {
        return viewType;
    }

    public TextTile getTitleView() {
        return getTextTile("ID_TITLE");
    }

    public ImageTile getPlayView() {
        return getImageTile("ID_PLAY_BTN");
    }

    /** The wave animation item of this view (scale, theme and play button for the playing wave). */
    public AlbumWaveAnim getItemView() {
        return waveAnim;
    }

    private void setText(String tileId, String text) {
        TextTile tile = getTextTile(tileId);
        if (tile != null) {
            tile.setText(text);
        }
    }

    @Override
    public void setTitle(String title) {
        setText("ID_TITLE", title);
        setContentDescription(title);
    }

    @Override
    public void setFilmScore(String score) {
        setText("ID_SCORE", score);
    }

    @Override
    public void setDescLine1Right(String desc) {
        setText("ID_DESC_R_B", desc);
    }

    public void setSiteName(String siteName) {
        setText("ID_SITE", siteName);
    }

    public void setTextData(IData data) {
        setTitle(data.getText(3));
        setFilmScore(data.getText(9));
        setDescLine1Right(data.getText(11));
    }

    /** The default image until the adapter's load hands the real one in. */
    public void setImageData(IData data) {
        setCorner(data);
        setImageDrawable(ImageCacheUtil.getDefaultDrawable());
    }

    /** Prevue first, then dubo; with neither, or no album, the corner is left as it is. */
    @Override
    public void setCorner(IData data) {
        Album album = data == null ? null : data.getAlbum();
        if (album == null) {
            return;
        }
        ContentType contentType = TVApiTool.getContentType(album.contentType, album.chnId);
        if (contentType == ContentType.PREVUE) {
            setCornerDrawable(ResourceUtil.getDrawable(R.drawable.share_corner_prevue));
        } else if (data.getCornerStatus(2)) {
            setCornerDrawable(ImageCacheUtil.getCornerDuboDrawable());
        }
    }

    private void setCornerDrawable(Drawable drawable) {
        ImageTile tile = getImageTile("ID_CORNER_R_T");
        if (tile != null) {
            tile.setImage(drawable);
        }
    }

    public void releaseCorner() {
        setCornerDrawable(null);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        ImageTile tile = getImageTile("ID_IMAGE");
        if (tile != null) {
            tile.setImage(bitmap);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        ImageTile tile = getImageTile("ID_IMAGE");
        if (tile != null) {
            tile.setImage(drawable);
        }
    }

    @Override
    public void setRecycleCoverVisible(int visibility) {
        ImageTile tile = getImageTile("ID_RECYCLE");
        if (tile != null) {
            tile.setVisibility(visibility);
        }
    }

    @Override
    public void releaseData() {
        setTitle(null);
        setFilmScore(null);
        setDescLine1Right(null);
        setSiteName(null);
        releaseCorner();
        setPlaying(false);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The playing mark and the play button show while playing. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        ImageTile tile = getImageTile("ID_PLAYING_GIF");
        if (tile != null) {
            tile.setVisibility(playing ? VISIBLE : INVISIBLE);
        }
    }

    public void setCornerPlayFocusVisible() {
        ImageTile tile = getPlayView();
        if (tile != null) {
            tile.setVisibility(VISIBLE);
        }
    }

    /** The scale the item takes when focused (also the wave animation's scale). */
    public void setItemScale(float scale) {
        waveAnim.setItemScale(scale);
    }

    /** The selected look, without taking the focus. */
    public void setSelectedWithNoFocus(boolean selected) {
        setSelected(selected);
    }

    /** Public, so a wrapper that takes the focus can hand its focus change on to this view. */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
