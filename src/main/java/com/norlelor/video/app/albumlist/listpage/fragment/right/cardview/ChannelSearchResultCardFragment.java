package com.norlelor.video.app.albumlist.listpage.fragment.right.cardview;

/**
 * The cards of a channel's search results (page type ChannelSearchResultCardFragment).
 */
public class ChannelSearchResultCardFragment extends ChannelCardBaseFragment {
    @Override
    protected void onPreload() {
    }

    @Override
    protected void onPostLoad() {
    }

    @Override
    protected String getFragmentName() {
        return "ChannelSearchResultCardFragment";
    }
}
