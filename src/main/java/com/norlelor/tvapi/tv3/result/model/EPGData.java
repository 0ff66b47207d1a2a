/*
 * Holds one content entry as public fields annotated for fastjson, with nested EPGData for child
 * lists and linked items. getType derives the entry's kind from isIntent and the last two decimal
 * digits of qipuId, and the album-aware getters and toAlbum all branch on that kind. toAlbum
 * flattens the entry into the tv2 Album model: it reads defaultEpi for albums and parses live
 * times for live entries. Along the way it also writes back to albumPic, startTime and endTime on
 * this object.
 */
package com.norlelor.tvapi.tv3.result.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.tvapi.tools.DateLocalThread;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.vrs.model.TVTags;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class EPGData implements Serializable {
    /**
     * Kinds returned by getType. INTENT comes from isIntent and DIY from a negative qipuId; the
     * rest come from qipuId % 100, with DEFAULT for any unmapped remainder.
     */
    public enum ResourceType {
        INTENT, VIDEO, ALBUM, COLLECTION, LIVE, DIY, PERSON, LIVE_CHANNEL, RESOURCE_GROUP, DEFAULT
    }

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled with
     * compatible changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Many string fields default to empty rather than null, so toAlbum copies blanks for them when
     * the source omits them.
     */
    public String businessTypes = "";
    public String cormrk;
    public int canSub;
    /**
     * Unlike kvPairs, kv is not read by any method here; chooseLiveTime, getTVTag and toAlbum use
     * only kvPairs.
     */
    public KvPairs kv;
    public int lockAlbum;
    public String tag;
    public int subscribeCnt;
    public String resName = "";
    public String resDesc = "";
    public String resFocus = "";
    public String resPic = "";
    public String resPageUrl = "";
    public String pic;
    public int is1080;
    public int isDolby;
    public int isExclusive;
    public int unlockable;
    public int unlocked;
    public int pos;
    public String strategy;
    public String name = "";
    public String chnName = "";
    public KvPairs kvPairs;
    public String focus = "";
    public String type4k;
    /**
     * Defaults to -1 instead of 0 and is copied unchanged into Album.interactType.
     */
    public int interactType = -1;
    public String albumPic = "";

    public String livePic = "";
    public String coverPic = "";
    public String posterPic = "";
    public int tvsets;
    public int is3D;
    public String initIssueTime = "";
    public String score = "";
    public String vipType = "";
    public int order;
    public int type;
    /**
     * Defaults to 1; getContentType returns this value unless the entry is an ALBUM with a
     * defaultEpi.
     */
    public int contentType = 1;
    public String drm = "";
    public String hdr = "";
    /**
     * For live entries, chooseLiveTime fills this and endTime with epoch milliseconds as text,
     * e.g. "0" when parsing fails.
     */
    public String startTime = "";
    public String endTime = "";
    public String desc;
    /**
     * Drives getType: a negative value means DIY, otherwise qipuId % 100 selects the kind. It also
     * serves as the fallback album id.
     */
    public long qipuId;
    public long liveResId;
    public long len;
    public long upUid;
    public long positiveId;
    public long sourceCode;
    public VipInfo vipInfo;
    public int isSeries;
    public String liveNumber;
    /**
     * Zero means unset: getAlbumId and toAlbum then fall back to qipuId.
     */
    public long albumId;
    public int count;
    public long superId;
    /**
     * Defaults to -1 and is copied as Album.isFinish.
     */
    public int isFinished = -1;
    public String shortName = "";
    public String subTitle;
    public List<Recom> recoms;
    public int liveType;
    public String watermark;
    public String logo = "";
    public String publishTime = "";
    public int chnId;
    public int total;
    /**
     * Nested child entries of the same type; no method here reads either list.
     */
    public List<EPGData> epgs;
    public List<EPGData> epg;
    public long pCount;
    public boolean isVip;
    /**
     * video, album and longVideoEpg link to other EPGData entries; toAlbum does not follow them.
     */
    public EPGData video;
    public String provider = "";
    public EPGData album;
    public String ieType;
    public String docId;
    public String plsDesc;
    public int plsOrder;
    public String customAction = "";

    public long albumChnId;

    public long liveChnId;
    //直播频道类型
    public int liveChnType;
    public String hot;
    public String dance;
    public int hotSwitch;
    public int c1;
    public String dolby;
    public String albumPic2;
    public int resOrder;
    public String albumName;
    public String site;
    public String isDisplayMark;
    public String marks;
    public int fromStar;
    public String vipCt;
    public int posiPay;
    public String contentSubType;
    public String fstFrmCov;
    /**
     * Raw fastjson object assigned to Album.recItemV2 as the same reference.
     */
    public JSONObject recItemV2;
    public RecAttrs recAttrs;
    public int isMulVis;
    public EPGData longVideoEpg;
    public String ctt;
    public String intentResultNum;
    /**
     * Only the exact string "true" makes getType return INTENT, and this check runs before any
     * qipuId check.
     */
    public String isIntent;
    /**
     * For ALBUM entries, supplies contentType, contentTypeV2, publishTime and the episode id
     * through the getters, and several episode fields in toAlbum.
     */
    public DefaultEpi defaultEpi;
    public PosiEpi posiEpi;
    public String siteName;
    public int style;
    public String siteID;
    public String albumHImage;
    public String albumVImage;
    public List<GraphCategories> graphCategories;
    public Cast cast;
    public String occupation;
    public String birthPlace;
    public String birthday;
    public int contentTypeV2;
    public List<TermQuery> termQuery;
    public Map<String,Integer> types;
    /**
     * Untyped slots that no method here reads.
     */
    public Object obj1;
    public Object obj2;
    public int height;
    public String himg;
    public String mode;
    public int programType;
    public int tableNo;
    public String title;
    public String vimg;

    /**
     * Category facet with a list of id/name values, held as plain data and not read by the methods
     * here.
     */
    public static class GraphCategories implements Serializable {
        public String fieldName;
        public String desc;
        public String field;
        public String hit;
        public List<CategoryValue> categoryValue;
    }

    public static class CategoryValue implements Serializable {
        public String id;
        public String name;
    }

    /**
     * Query term record kept as strings, including weight and filter flags; no method here
     * interprets it.
     */
    public static class TermQuery implements Serializable {
        public String weight;
        public String occur;
        public String term;
        public String disappear;
        public String fieldName;
        public String field;
        public String isFilter;
    }

    /**
     * Episode-level subset of the entry fields. contentType defaults to 1 and publishTime to
     * empty, so the ALBUM getters still return those defaults when the JSON omits them.
     */
    public static class DefaultEpi implements Serializable {
        public String name = "";
        public long qipuId;
        public String vipType;
        public String focus;
        public long len;
        public String shortName;
        public String type4k;
        public long sourceCode;
        public long superId;
        public int contentType = 1;
        public String publishTime = "";
        public String posterPic;
        public String dolby;
        public String desc;
        public String initIssueTime;
        public int is1080;
        public long albumId;
        public String plsDesc;
        public String albumPic;
        public String score;
        public String drm;
        public int chnId;
        public String chnName;
        public int contentTypeV2;
        public String plsOrder;
        public int is3D;
        public int order;
        public int isDolby;
        public String hdr;
        public int isSeries;
        public VipInfo vipInfo;
        public int isExclusive;
    }

    /**
     * 直播类型时，从kvPairs解析场次的开始和结束时间
     */
    public void chooseLiveTime() {
        // Only LIVE entries are touched; other kinds keep whatever startTime and endTime they
        // already have.
        if (getType().equals(ResourceType.LIVE)) {
            if (kvPairs != null) {
                // Both times must be non-empty; if only one is present, neither field changes.
                if (!HashUtil.isEmpty(kvPairs.LiveEpisode_StartTime) && !HashUtil.isEmpty(kvPairs.LiveEpisode_EndTime)) {
                    // Each failed parse yields 0, so a malformed start gives startTime "0" while
                    // endTime may still hold a real timestamp.
                    long startm = EPGData.parseLiveTime(kvPairs.LiveEpisode_StartTime);
                    long endm = EPGData.parseLiveTime(kvPairs.LiveEpisode_EndTime);
                    startTime = String.valueOf(startm);
                    endTime = String.valueOf(endm);
                }
            }
        }
    }

    /**
     * Converts a time string to epoch milliseconds via DateLocalThread.parseYH; any exception is
     * caught, printed to standard output and turned into 0.
     */
    private static long parseLiveTime(String itemKvs) {
        long time = 0;
        try {
            time = DateLocalThread.parseYH(itemKvs).getTime();
        } catch (Exception e) {
            System.out.print("Channellabelplease check itemKvs.LiveEpisode_StartTime&&itemKvs.LiveEpisode_EndTime, e = " + e);
        }
        return time;
    }

    /**
     * 获取Resource类型
     */
    @JSONField(serialize = false)
    public ResourceType getType() {
        // The intent check comes first, so an intent entry is never classified by qipuId.
        if (isIntent != null && "true".equals(isIntent)) {
            return ResourceType.INTENT;
        }

        // Negative ids are handled before the modulo, so sub below is always in the range 0..99.
        if (qipuId < 0) {
            // 个人diy播单
            return ResourceType.DIY;
        }

        // Takes the last two decimal digits, e.g. 123456701 % 100 = 1 gives ALBUM and 9800 % 100 =
        // 0 gives VIDEO; unlisted remainders such as 3 give DEFAULT.
        int sub = (int) (qipuId % 100);
        switch (sub) {
            case 1:
                return ResourceType.ALBUM;
            case 8:
                return ResourceType.ALBUM;
            case 2:
                return ResourceType.COLLECTION;
            case 23:
                return ResourceType.LIVE;
            case 0:
            case 7:
                return ResourceType.VIDEO;
            case 22:
                return ResourceType.LIVE_CHANNEL;
            case 12:
                return ResourceType.RESOURCE_GROUP;
            case 5:
                return ResourceType.PERSON;
            default:
                return ResourceType.DEFAULT;
        }
    }

    /*
     * 解析kvPairs中的tvtag
     */
    @JSONField(serialize = false)
    public TVTags getTVTag() {
        // Returns null without parsing when there is no kvPairs or the tvtag text is empty per
        // HashUtil.isEmpty.
        if (kvPairs == null || HashUtil.isEmpty(kvPairs.tvtag))
            return null;
        try {
            // Malformed JSON makes the parse throw; the catch prints the trace and the method
            // returns null, so callers see the same result as for a missing tag.
            return JSON.parseObject(kvPairs.tvtag, TVTags.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取真实专辑ID
     */
    public long getAlbumId() {
        // An ALBUM's own qipuId is its album id, e.g. qipuId 1201 returns 1201 whatever albumId
        // holds.
        if (getType() == ResourceType.ALBUM)
            return qipuId;
        // Other kinds use albumId, with 0 meaning unset: qipuId 700 with albumId 0 returns 700,
        // and with albumId 801 returns 801.
        return albumId == 0 ? qipuId : albumId;
    }



    public int getContentType() {  //当id为专辑类型时，contentType从defaultEpi里拿
        // An ALBUM without defaultEpi falls through to its own contentType, which defaults to 1.
        if (getType() == ResourceType.ALBUM) {
            if (defaultEpi != null) {

                return defaultEpi.contentType;
            }
        }

        return contentType;
    }

    public int getContentTypeV2() {
        if (getType() == ResourceType.ALBUM) {
            if (defaultEpi != null) {

                return defaultEpi.contentTypeV2;
            }
        }
        return contentTypeV2;
    }

    public String getPublishTime() {
        if (getType() == ResourceType.ALBUM) {
            if (defaultEpi != null) {

                return defaultEpi.publishTime;
            }
        }
        return publishTime;
    }

    public long getTvQid() {
        // For an ALBUM this yields the default episode's id, not the album's, e.g. album 1201 with
        // defaultEpi.qipuId 3400 returns 3400.
        if (getType() == ResourceType.ALBUM) {
            if (defaultEpi != null) {
                return defaultEpi.qipuId;
            }
        }
        return qipuId;
    }

    /**
     * 转换为Album
     */
    public Album toAlbum() {
        // Builds a new Album on every call; the two branches differ mainly in which id is
        // album-level and which is episode-level.
        Album album = new Album();
        album.businessTypes = businessTypes;
        album.order = order;

        // For an ALBUM, qpId is this entry's own id and the episode details come from defaultEpi;
        // if defaultEpi is null, tvQid, len, time and tvName stay at Album's defaults.
        if (getType() == ResourceType.ALBUM) {

            album.name = name;
            album.qpId = String.valueOf(qipuId);

            if (defaultEpi != null) {
                album.tvQid = String.valueOf(defaultEpi.qipuId);
                album.len = String.valueOf(defaultEpi.len);
                album.time = defaultEpi.publishTime;
                album.tvName = defaultEpi.name;
            }
        } else {

            // A LIVE entry first recomputes startTime and endTime on this object and sets isLive
            // to 1, then continues along the shared non-album path.
            if (getType() == ResourceType.LIVE) {
                chooseLiveTime();
                album.desc = desc;
                album.liveNumber = liveNumber;
                album.watermark = watermark;
                album.isLive = 1;
            }

            album.tvQid = String.valueOf(qipuId);
            // Same fallback as getAlbumId: albumId 0 means the album id is this entry's own
            // qipuId.
            album.qpId = String.valueOf(albumId == 0 ? qipuId : albumId);
            album.len = String.valueOf(len);
            album.time = publishTime;
            // The album name prefers albumName and falls back to name, while tvName always takes
            // name.
            album.name = HashUtil.isEmpty(albumName) ? name : albumName;
            album.tvName = name;

            // Overwrites this object's albumPic with pic when pic is non-empty, so album.pic below
            // receives pic; ALBUM entries skip this and keep their albumPic.
            if (!HashUtil.isEmpty(pic)) {
                albumPic = pic;
            }

        }
        album.exclusive = isExclusive;
        album.strategy = strategy;

        // Stream tags are appended with a comma separator; starting from an empty stream, is1080 =
        // 1 and isDolby = 1 produce "1080P,720p_dolby".
        if (is1080 == 1) {
            if (album.stream.length() == 0) {
                album.stream += "1080P";
            } else {
                album.stream += ",1080P";
            }
        }

        if (isDolby == 1) {
            if (album.stream.length() == 0) {
                album.stream += "720p_dolby";
            } else {
                album.stream += ",720p_dolby";
            }
        }
        album.chnId = chnId;
        album.tvPic = posterPic;
        album.pic = albumPic;
        album.sourceCode = String.valueOf(sourceCode);
        album.type = type;
        // A type of 0 is replaced by the derived kind: 0 for VIDEO and 1 for every other kind, so
        // an ALBUM entry with type 0 ends up with type 1.
        if (album.type == 0) {
            album.type = getType() == ResourceType.VIDEO ? 0 : 1;
        }
        album.isSeries = isSeries;
        album.score = score;
        album.tvsets = total;
        album.is3D = is3D;
        album.tvCount = count;
        album.initIssueTime = initIssueTime;
        album.chnName = chnName;
        album.shortName = shortName;
        // The tv2 VipInfo is filled according to album.type: type 1 sets the album-level fields
        // and isPurchase, while any other type sets the ep-prefixed fields and tvIsPurchase.
        if (vipInfo != null) {
            com.norlelor.tvapi.tv2.model.VipInfo vipInfo = new com.norlelor.tvapi.tv2.model.VipInfo();
            if (album.type == 1) {
                vipInfo.isVip = this.vipInfo.isVip;
                vipInfo.isTvod = this.vipInfo.isTvod;
                vipInfo.isCoupon = this.vipInfo.isCoupon;
                vipInfo.payMarkUrl = this.vipInfo.payMarkUrl;
                vipInfo.payMark = this.vipInfo.payMark;
                // The purchase flag is 1 when any of isVip, isTvod or isCoupon equals 1, e.g.
                // isVip 0 with isTvod 1 gives 1; sttlPrc, orgPrc, validTime, vipType and isPkg are
                // not copied.
                album.isPurchase = vipInfo.isVip == 1 || vipInfo.isTvod == 1 || vipInfo.isCoupon == 1 ? 1 : 0;
            } else {
                vipInfo.epIsVip = this.vipInfo.isVip;
                vipInfo.epIsTvod = this.vipInfo.isTvod;
                vipInfo.epIsCoupon = this.vipInfo.isCoupon;
                vipInfo.epPayMarkUrl = this.vipInfo.payMarkUrl;
                vipInfo.epPayMark = this.vipInfo.payMark;
                album.tvIsPurchase = vipInfo.epIsVip == 1 || vipInfo.epIsTvod == 1 || vipInfo.epIsCoupon == 1 ? 1 : 0;
            }
            album.vipInfo = vipInfo;
        }
        // The same vipType fills both the album-level and the episode-level slot.
        album.vipType = vipType;
        album.epVipType = vipType;
        album.dynamicRanges = hdr;
        album.drm = drm;
        // Converts the album-aware contentType together with chnId through TVApiTool; isFlower is
        // then 1 only when the converted value is 4.
        album.contentType = TVApiTool.getContentType(getContentType(), chnId).getValue();//ContentType转换
        album.isFlower = album.contentType == 4 ? 1 : 0;
        album.superId = superId;
        album.isFinish = isFinished;
        album.subTitle = subTitle;
        album.focus = focus;
        album.tag = tag;
        album.positiveId = positiveId;
        album.interactType = interactType;
        album.hot = hot;
        album.dance = dance;
        album.hotSwitch = hotSwitch;
        album.unlockable = unlockable;
        album.unlocked = unlocked;
        album.lockAlbum = lockAlbum;
        album.c1 = c1;
        album.doc_id = docId;
        album.albumPic2 = albumPic2;
        album.recItemV2 = recItemV2;
        album.marks = marks;
        album.vipCt = vipCt;
        album.contentSubType = contentSubType;
        album.contentTypeV2 = getContentTypeV2();
        album.isDisplayMark = isDisplayMark;
        album.fstFrmCov = fstFrmCov;
        album.cormrk = cormrk;
        album.canSub = canSub;
        album.posiPay = posiPay;
        album.upUid = upUid;
        // tv_live_type is copied only when kvPairs exists; otherwise Album keeps its own default.
        if (kvPairs != null) {
            album.tv_live_type = kvPairs.tv_live_type;
        }
        album.liveResId = liveResId;
        album.isMulVis = isMulVis;
        album.ctt = ctt;
        album.posiEpi = posiEpi;
        album.siteName = siteName;
        album.siteID = siteID;
        album.isVip = isVip;
        album.albumVImage = albumVImage;
        album.albumHImage = albumHImage;
        album.albumChnId = albumChnId;
        album.ieType = ieType;
        return album;
    }

    /**
     * Extra key-value attributes of an entry; the methods here read only LiveEpisode_StartTime,
     * LiveEpisode_EndTime, tvtag and tv_live_type.
     */
    public static class KvPairs implements Serializable {

        public String tv_img_1140_1140_4K = "";
        public String platform = "";
        public String defaultpic;
        public String tv_img_950_470 = "";//应用配置
        public String dataid;
        public int useCover;
        public String cover;
        public String compound_background;
        public String id_Channel;
        public int jump;
        public int isFirst;
        public String showTime;
        public String pageUrl;
        public String relation_qpid;
        public String tv_topic_pic_pid = ""; // 专场媒资推荐
        public String resTitle;
        public String tv_still_tags = ""; // 静态数据推荐
        public String tvIcon;
        public String tvShowName;
        public String item_icon;
        public String item_name;
        public String tv_img_570_570 = "";
        public String tv_suggest_pid = "";
        public String tv_ver_type = "";
        public String item_visible;
        public String tv_img_495_495 = "";
        public String finfo;
        public String homepageTitle = "";
        public String rCornerImg = "";
        public String vip_dataId = "";
        public String vip_tagIcon = "";
        public String vip_dataType = "";
        public String vip_listStyle = "";
        public String vip_tagClass = "";
        public String vip_tagIconFocus = "";
        public String vip_chnId = "";
        public String is_Channel = "0";
        public String isdvbshow;
        public String appkey;
        public String minversion;
        public String funcs;
        public String available;
        public String defimg_pure;
        public String defImg_size;
        public String imageGif;
        public String tvPic;
        public String imageGif_size;
        public String tvPic_size;
        public String tvfunction;
        //AD 相关的
        public String tvsc_flag;
        public String tvsc_movie_id;
        public String tvsc_page;
        public String extraImage;
        public String extraImage_size;
        public String tvsc_fields;
        public String tvsc_up_time;

        //直播
        public String tv_livedesc = "";
        public String tv_livecollection = "";
        public int tv_live_type;
        public String tv_livebackground = "";
        /**
         * Left null by default; chooseLiveTime requires both start and end to be non-empty before
         * parsing them with DateLocalThread.parseYH.
         */
        public String LiveEpisode_StartTime = null;
        public String LiveEpisode_EndTime = null;

        /**
         * JSON text that getTVTag parses into TVTags on demand.
         */
        public String tvtag;
        public String tv_livefollower;// 频道信息
        public String androidTVRec = "";//android TV 推荐
        public String androidTVRec_size = "";
        public String androidTV_bg = "";
        /**
         * Defaults to "1", and is_Channel to "0", unlike most fields here, which default to empty
         * or null.
         */
        public String isDisableInNoLogin = "1";

        public int goto_resource = 0;//点击后跳转的页面，值为1是跳转资源页，值为0时只跳转会员回流
        public int jump_over=0;//是否跳过详情页：0只跳详情页（默认）1 直接跳专辑详情页

    }

    /**
     * Payment flags of an entry. toAlbum copies isVip, isTvod, isCoupon, payMark and payMarkUrl
     * into the tv2 VipInfo, and treats a value of 1 in any of the three flags as purchasable.
     */
    public static class VipInfo implements Serializable {
        //付费角标类型，默认NONE_MARK
        public String payMark = "NONE_MARK";
        public int isVip;
        public int sttlPrc;
        public String vipType = "";
        public String payMarkUrl = "";
        public int isTvod;
        public int isCoupon;
        public int orgPrc;
        public String validTime = "";
        public int isPkg;
    }
}
