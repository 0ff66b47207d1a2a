package com.norlelor.tvapi.tv2.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv3.result.model.PosiEpi;
import com.norlelor.tvapi.type.AlbumFrom;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.tvapi.type.LivePlayingType;
import com.norlelor.tvapi.type.PayMarkType;

/**
 * An album or a single video as the TV API hands it out: ids (qpId is the album, tvQid the
 * episode), names, pictures, counts, pay and VIP marks, and the live fields of a live program.
 * Flags are ints, 1 meaning yes.
 */
public class Album extends Model implements Cloneable {
    public String qpId = "";
    public String tvQid = "";
    public int chnId;
    public String name = "";
    public String tvName = "";
    public String time = "";
    public int order;
    public String pic = "";
    public int tvsets;
    public int tvCount;
    public String sourceCode = "";
    public int type;
    public VipInfo vipInfo;
    public int playTime = -1;
    public String shortName = "";
    public String len = "";
    public int contentType;
    public Cast cast;
    public String focus = "";
    public String tvPic = "";
    public long positiveId;
    public int isSeries;
    public String stream = "";
    public int isLive;
    public String vid = "";
    public String score = "";
    public String businessTypes = "";
    public int interactType;
    public String vipType = "";
    public String chnName = "";
    public int unlockable;
    public int contentTypeV2;
    public String live_channelId = "";
    public String drm = "";
    public String sliveTime = "";
    public String initIssueTime = "";
    public String epVipType = "";
    public String vipCt = "";
    public JSONObject recItemV2;
    public String eliveTime = "";
    public String tag = "";
    public String desc = "";
    public int exclusive;
    public int is3D;
    public int unlocked;
    public String eventId = "";
    public JSONObject recAttributes;
    public Album longVideoEpg;
    public int isPurchase;
    public long superId;
    public String pCount = "";
    public int isFlower;
    public int isFinish;
    public String isDisplayMark = "";
    public String cormrk = "";
    public String program_id = "";
    public String subKey = "";
    public int subType;
    public int tvIsPurchase;
    public String hot = "";
    public long endTime;
    public long startTime;
    public String strategy = "";
    public String dynamicRanges = "";
    public String subTitle = "";
    public String marks = "";
    public int isMulVis;
    public String addTime = "";
    public String area = "";
    public String bkt = "";
    public int hotSwitch;
    public String albumPic2 = "";
    public String fstFrmCov = "";
    public int tv_live_type;
    public AlbumFrom albumFrom;
    public String liveNumber = "";
    public int canSub;
    public int posiPay;
    public PosiEpi posiEpi;
    public int liveType;
    public LivePlayingType mLivePlayingType;
    public PayMarkType payMarkType;
    public String tv_livebackground = "";
    public String tv_livecollection = "";
    public String videoImageUrl = "";
    public String watermark = "";
    public String dance = "";
    public int lockAlbum;
    public int c1;
    public String doc_id = "";
    public String contentSubType = "";
    public String ctt = "";
    public boolean isVip;
    public boolean end;
    public String site = "";
    public String superName = "";
    public long upUid;
    public long liveResId;
    public String siteName = "";
    public String siteID = "";
    public String albumVImage = "";
    public String albumHImage = "";
    public long albumChnId;
    public String ieType = "";
    public int defVideoTime;
    public String actor = "";
    public String card = "";
    public String cnPubDate = "";
    public String director = "";
    public String docs = "";
    public int epProbation;
    public String himg = "";
    public String imageGif = "";
    public int indiviDemand;
    public int isDownload;
    public int isIntent;
    public int isNew;
    public String key = "";
    public String playUrl = "";
    public int pos;
    public String prevues = "";
    public String qisost = "";
    public String qisoURL = "";
    public String recoms = "";
    public String searchtime = "";
    public String source = "";
    public String url = "";
    public String videos = "";
    public String vidl = "";
    public String viewerShip = "";
    public String vimg = "";
    public String vType = "";

    /** A shallow copy: objects such as vipInfo and cast are shared with this album. */
    public Album copy() {
        try {
            return (Album) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isSeries() {
        return isSeries == 1;
    }

    /** A source-type album (a talk show by dates, for example) carries a source code. */
    public boolean isSourceType() {
        return !HashUtil.isEmpty(sourceCode) && !"0".equals(sourceCode);
    }

    public ContentType getContentType() {
        return TVApiTool.getContentType(contentType, chnId);
    }

    public AlbumType getType() {
        return AlbumType.of(type);
    }

    public String getAlbumSubName() {
        return HashUtil.isEmpty(shortName) ? name : shortName;
    }

    public String getAlbumSubTvName() {
        return HashUtil.isEmpty(tvName) ? getAlbumSubName() : tvName;
    }

    public boolean isVipForAccount() {
        return vipInfo != null && (vipInfo.isVip == 1 || vipInfo.epIsVip == 1);
    }

    public boolean isSinglePay() {
        return vipInfo != null && (vipInfo.isTvod == 1 || vipInfo.epIsTvod == 1);
    }

    public boolean isCoupon() {
        return vipInfo != null && (vipInfo.isCoupon == 1 || vipInfo.epIsCoupon == 1);
    }

    public boolean isPurchase() {
        return isPurchase == 1;
    }

    public boolean isVipVideo() {
        return isVipForAccount() || isSinglePay() || isCoupon();
    }

    public PayMarkType getPayMarkType() {
        if (payMarkType != null) {
            return payMarkType;
        }
        return vipInfo == null ? PayMarkType.DEFAULT : PayMarkType.getPayMarkType(vipInfo.payMark);
    }

    public boolean isExclusivePlay() {
        return exclusive == 1;
    }

    public boolean isLiveProgram() {
        return isLive == 1;
    }

    /** The first DRM type listed in drm, DrmType.DRM_NONE when none is. */
    public int getDrmType() {
        try {
            return HashUtil.isEmpty(drm) ? 1 : Integer.parseInt(drm.split(",")[0].trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public boolean is3D() {
        return is3D == 1;
    }

    public boolean isFlower() {
        return isFlower == 1;
    }

    public boolean canDownload() {
        return isDownload == 1;
    }

    public String getInitIssueTime() {
        return initIssueTime;
    }

    /** initIssueTime "yyyyMMdd" as "yyyy-MM-dd"; any other form as it is. */
    public String getInitIssueTimeFormat() {
        if (initIssueTime != null && initIssueTime.length() == 8) {
            return initIssueTime.substring(0, 4) + "-" + initIssueTime.substring(4, 6) + "-" + initIssueTime.substring(6);
        }
        return initIssueTime;
    }

    public String getScore() {
        return score;
    }

    public String getSource() {
        return source;
    }

    public JSONObject toJsonObject() {
        JSONObject json = (JSONObject) JSON.toJSON(this);
        // the int fields, as the readers parse them back into Album: not their getters' enums
        json.put("type", type);
        json.put("contentType", contentType);
        return json;
    }
}
