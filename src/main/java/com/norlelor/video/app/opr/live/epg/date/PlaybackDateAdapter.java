/*
 * Adapter for the playback date list that reuses the live date adapter's behaviour but inflates
 * the playback-specific item layout and logs under its own tag.
 */
package com.norlelor.video.app.opr.live.epg.date;

import android.content.Context;

import com.norlelor.video.app.opr.live.player.controller.date.LivePlayDateAdapter;
import com.sccngitv.rzd.R;

public class PlaybackDateAdapter extends LivePlayDateAdapter {
    public PlaybackDateAdapter(Context context) {
        super(context);
        this.tag = "Live/UI/PlaybackDateAdapter";
    }

    protected int getItemLayoutId() {
        return R.layout.a_oprlive_playback_play_date_item_view;
    }
}
