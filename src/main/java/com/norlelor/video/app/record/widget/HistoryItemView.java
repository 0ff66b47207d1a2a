/*
 * A history-playback variant of FavoriteHistoryItemView that adds a progress text tile and a
 * progress image tile. Both tiles are looked up by id on first use and then cached.
 */
package com.norlelor.video.app.record.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.tileui.LocalStyles;

/**
 * 历史播放view
 */
public class HistoryItemView extends FavoriteHistoryItemView {

    private TextTile progressText;
    private ImageTile progressImage;

    public HistoryItemView(Context context)
    {
        super(context);
    }

    private TextTile getProgressText()
    {
        if (progressText == null)
            progressText = getTextTile("ID_TXT_PROGRESS");
        return progressText;
    }

    public ImageTile getProgressImage()
    {
        if (progressImage == null)
            progressImage = getImageTile("ID_IMAGE_PROGRESS");
        return progressImage;
    }
    
    /**
     * Overrides the parent's no-argument style hook so that this view gets the history style.
     */
    @Override
    protected void setLocalStyle(){
        setLocalStyle(LocalStyles.ALBUM_VIEW_HISTORY);
    }
    
    public void setProgressImage(Drawable imageRes)
    {
        Tile tile = getProgressImage();
        if (tile != null)
            tile.setBackground(imageRes);
    }

    public void setProgressText(String progress)
    {
        TextTile tile = getProgressText();
        if (tile != null)
            tile.setText(progress);
    }
    
    public HistoryItemView(Context context, ViewConstant.AlbumViewType albumViewType) {
        super(context,albumViewType);
    }

}
