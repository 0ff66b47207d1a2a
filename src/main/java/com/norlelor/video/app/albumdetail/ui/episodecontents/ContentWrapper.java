package com.norlelor.video.app.albumdetail.ui.episodecontents;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;

/**
 * An episode list of the detail page under its title: the list is another content panel
 * (EpisodeAlbumListContent) that this one hands everything on to; the title above it can be
 * hidden (an ad banner takes its place).
 */
public class ContentWrapper implements ContentPanel<EpisodeEntity, Album> {
    protected final Context context;
    protected final ContentPanel<EpisodeEntity, Album> content;
    private LinearLayout root;
    private TextView titleView;

    public ContentWrapper(Context context, ContentPanel<EpisodeEntity, Album> content) {
        this.context = context;
        this.content = content;
    }

    private void ensureView() {
        if (root != null) {
            return;
        }
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setClipChildren(false);
        root.setClipToPadding(false);
        titleView = new TextView(context);
        titleView.setText(content.getTitle());
        root.addView(titleView);
        root.addView(content.getView());
    }

    public void showTitle() {
        ensureView();
        titleView.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        ensureView();
        titleView.setVisibility(View.GONE);
    }

    /**
     * The list shows no item as the selected one any more.
     */
    public void clearAlbumListDefaultSelectedTextColor() {
        if (content instanceof EpisodeAlbumListContent) {
            ((EpisodeAlbumListContent) content).cleanSelectedState();
        }
    }

    @Override
    public void setData(EpisodeEntity data) {
        content.setData(data);
    }

    @Override
    public EpisodeEntity getContentData() {
        return content.getContentData();
    }

    @Override
    public void setSelection(Album item) {
        content.setSelection(item);
    }

    @Override
    public void setItemListener(ItemListener listener) {
        content.setItemListener(listener);
    }

    @Override
    public String getTitle() {
        return content.getTitle();
    }

    @Override
    public int getHeight() {
        return content.getHeight();
    }

    @Override
    public View getView() {
        ensureView();
        return root;
    }

    @Override
    public View getFocusableView() {
        return content.getFocusableView();
    }

    @Override
    public void show() {
        content.show();
    }

    @Override
    public void hide(boolean animated) {
        content.hide(animated);
    }
}
