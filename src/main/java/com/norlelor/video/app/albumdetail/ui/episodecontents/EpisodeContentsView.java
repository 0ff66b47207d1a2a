package com.norlelor.video.app.albumdetail.ui.episodecontents;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.CardModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemModel;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;

import java.util.List;

/**
 * The program list of a single video's detail page (SingleEpisodePanel): one row of items, one
 * a program of the card (the page's episode card model), the playing one (by its title) marked; a click on an
 * item hands its index to the listener.
 */
public class EpisodeContentsView implements ContentPanel<CardModel, Album> {
    private static final int SELECTED_COLOR = Color.rgb(0xFF, 0xB4, 0x00);
    private static final int NORMAL_COLOR = Color.WHITE;

    private final Activity activity;
    private final boolean smallWindowPlay;
    private LinearLayout root;
    private CardModel card;
    private ItemListener<Album> listener;
    private Album selected;

    public EpisodeContentsView(Activity activity, boolean smallWindowPlay) {
        this.activity = activity;
        this.smallWindowPlay = smallWindowPlay;
    }

    private LinearLayout root() {
        if (root == null) {
            root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setFocusable(false);
        }
        return root;
    }

    @Override
    public void setData(CardModel data) {
        card = data;
        refreshView();
    }

    @Override
    public CardModel getContentData() {
        return card;
    }

    /**
     * Rebuilds the row from the card's items.
     */
    public void refreshView() {
        LinearLayout row = root();
        row.removeAllViews();
        if (card == null) {
            return;
        }
        List<ItemModel> items = card.getItemModelList();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView item = new TextView(activity);
            item.setText(items.get(i).getTitle());
            item.setFocusable(true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClicked(selected, index);
                    }
                }
            });
            row.addView(item);
        }
        updatePlayingState();
    }

    /**
     * Marks the item of the selected (playing) album.
     */
    public void updatePlayingState() {
        if (card == null || root == null) {
            return;
        }
        List<ItemModel> items = card.getItemModelList();
        for (int i = 0; i < items.size() && i < root.getChildCount(); i++) {
            boolean playing = selected != null && !StringUtils.isEmpty(DetailAlbumUtils.getTitle(selected))
                    && DetailAlbumUtils.getTitle(selected).equals(items.get(i).getTitle());
            ((TextView) root.getChildAt(i)).setTextColor(playing ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    public void updateAlbum(Album album) {
        setSelection(album);
    }

    @Override
    public void setSelection(Album item) {
        selected = item;
        updatePlayingState();
    }

    @Override
    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return card != null && card.getCharSqTitle() != null ? card.getCharSqTitle().toString() : "";
    }

    @Override
    public int getHeight() {
        return root().getHeight();
    }

    @Override
    public View getView() {
        return root();
    }

    @Override
    public View getFocusableView() {
        LinearLayout row = root();
        return row.getChildCount() > 0 ? row.getChildAt(0) : row;
    }

    @Override
    public void show() {
        root().setVisibility(View.VISIBLE);
    }

    @Override
    public void hide(boolean animated) {
        root().setVisibility(View.GONE);
    }
}
