/*
 * Plain mutable holder for where an ad click leads. The jump type defaults to NONE, and the ids,
 * URLs and texts are empty strings rather than null until set.
 */
package com.norlelor.video.app.epg.giantscreen.model;

public class GiantScreenAdJump {
    public String mAlbumId = "";
    public String mCarouselId = "";
    public String mCarouselName = "";
    public String mCarouselNo = "";
    public String mClickThroughInfo = "";
    public GiantScreenAdData.JumpType mJumpType = GiantScreenAdData.JumpType.NONE;
    public String mDefault = "";
    public String mH5Url = "";
    public String mJumpingShowImageUrl = "";
    public String mPlId = "";
    public String mTvId = "";
}
