/*
 * A plain channel card fragment whose preload and post-load hooks do nothing, and which reports
 * its own fixed name.
 */
package com.norlelor.video.app.albumlist.listpage.fragment.right.cardview;

public class ChannelNormalCardFragment extends ChannelCardBaseFragment {
    @Override
    protected void onPreload() {
    }

    @Override
    protected void onPostLoad() {
    }

    @Override
    protected String getFragmentName() {
        return "ChannelNormalCardFragment";
    }
}
