/*
 * Holds one giant-screen ad: its render type, fixed at construction, plus media URLs, texts,
 * bitmaps and jump target. The constructor accepts only render type 0 or 1, and isVideoAd combines
 * that with supportVideo. release frees the decoded bitmaps when the ad is done. The two factories
 * fill instances with fixed literal values and take video support from the build configuration.
 */
package com.norlelor.video.app.epg.giantscreen.model;

import android.graphics.Bitmap;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.project.Project;
import com.norvabex.ads.CupidAd;

import java.io.Serializable;
import java.security.InvalidParameterException;

public class GiantScreenAdData implements Serializable {
    public static final int DISPLAY_NEW = 1;
    public static final int DISPLAY_OLD = 0;
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public CupidAd ad;
    public int adId;
    public String buttonTitle = "";
    public Bitmap coverBitmap;
    public int displayType;
    public String gTvUrl;
    public String imageUrl;
    public long interfaceCostTime = 0;
    public CupidAdModel jumpModel;
    public Bitmap lastFrameBitmap;
    public boolean needAdBadge;
    public int playDuration;
    /**
     * Final, and limited by the constructor to TYPE_IMAGE (0) or TYPE_VIDEO (1).
     */
    public final int renderType;
    public int resumeTime = 0;
    public String title;
    public int voiceType;
    /**
     * Defaults to true; both factories overwrite it with whether the build supports small-window
     * play.
     */
    public boolean supportVideo = true;

    public enum JumpType {
        NONE,
        DEFAULT,
        IMAGE,
        H5,
        VIDEO_PLAY,
        PLAY_LIST,
        CAROUSEL
    }

    public static GiantScreenAdData createNewGiantData() {
        // Image render type (0) with the DISPLAY_NEW layout (1); createOldGiantData pairs the
        // video render type with DISPLAY_OLD.
        GiantScreenAdData adData = new GiantScreenAdData(0);
        adData.supportVideo = Project.getInstance().getBuild().isSupportSmallWindowPlay();
        adData.gTvUrl = "http://203.0.113.8/videos/other/20190513/8a/04/c707db284dea58110a53765f16360c77.mp4?dis_k=25237333f562dd43a55f8b32f70117c94&dis_t=1569390942&dis_dz=CNC-Provider&dis_st=46&src=video.example&dis_hit=0&uuid=ca6c0ef0-5d8b015e-1fc&pv=0.2&z=beijing3_cnc&abs_speed=10000";
        adData.imageUrl = "http://pic0.cdn.example/common/20160511/7c416bba30194c90996eed6aa140996d.jpg";
        adData.title = "广告测试标题";
        adData.displayType = 1;
        adData.voiceType = 2;
        adData.playDuration = 15;
        adData.needAdBadge = true;
        adData.buttonTitle = "了解详情";
        adData.ad = new CupidAd(null, false);
        return adData;
    }

    public static GiantScreenAdData createOldGiantData() {
        GiantScreenAdData adData = new GiantScreenAdData(1);
        adData.supportVideo = Project.getInstance().getBuild().isSupportSmallWindowPlay();
        adData.gTvUrl = "http://data.video.cdn.example/videos/other/20160414/15/66/70875d8ac11d6a9070acd34a26bcf2cf.mp4?pv=0.2";
        adData.imageUrl = "http://pic0.cdn.example/common/20160511/7c416bba30194c90996eed6aa140996d.jpg";
        adData.title = "广告测试标题";
        adData.displayType = 0;
        adData.playDuration = 15;
        adData.needAdBadge = true;
        adData.ad = new CupidAd(null, false);
        return adData;
    }

    public GiantScreenAdData(int type) {
        if (type == 0 || type == 1) {
            this.renderType = type;
            return;
        }
        // Any other value, such as 2 or -1, throws here, so renderType never holds anything but 0
        // or 1.
        throw new InvalidParameterException("AdData type must be 0 or 1");
    }

    public boolean canJump() {
        return this.jumpModel != null && this.jumpModel.isEnableJumping();
    }

    public boolean isVideoAd() {
        // Example: createOldGiantData on a build without small-window play gives renderType 1 but
        // supportVideo false, so this returns false.
        return this.renderType == 1 && this.supportVideo;
    }

    public void release() {
        // The isRecycled check keeps a bitmap that was recycled elsewhere from being recycled
        // twice; once a field is nulled, repeat calls skip it.
        if (this.coverBitmap != null && !this.coverBitmap.isRecycled()) {
            this.coverBitmap.recycle();
            this.coverBitmap = null;
        }
        if (this.lastFrameBitmap != null && !this.lastFrameBitmap.isRecycled()) {
            this.lastFrameBitmap.recycle();
            this.lastFrameBitmap = null;
        }
    }
}
