package com.norlelor.video.lib.share.common.model.player;

/**
 * Parameters of a start of the album detail page.
 */
public class AlbumDetailPlayParamBuilder extends BasePlayParamBuilder {

    /** The from / tab source a card hands on to the detail or player page it opens. */
    public static class PingbackParams {
        public String mFrom;
        public String mTabSource;
    }
}
