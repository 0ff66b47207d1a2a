package com.norlelor.video.app.albumdetail.ui.episodecontents;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * The album's episode list (EpisodePanel) under its title, with the album's update note (for
 * example the next episode's date) next to the title.
 */
public class AlbumInfoContentWrapper extends ContentWrapper {
    private TextView updateInfoView;

    public AlbumInfoContentWrapper(Activity activity, EpisodeAlbumListContent content) {
        super(activity, content);
    }

    /**
     * Shows the update note; an empty note hides it.
     */
    public void setUpdateInfo(String updateInfo) {
        View root = getView();
        if (updateInfoView == null) {
            updateInfoView = new TextView(context);
            ((android.view.ViewGroup) root).addView(updateInfoView, 1);
        }
        updateInfoView.setText(updateInfo);
        updateInfoView.setVisibility(updateInfo == null || updateInfo.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
