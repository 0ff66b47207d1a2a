/*
 * Builds and posts analytics pingbacks for the album detail page. Each public send method gathers
 * the album's channel id and qpId, the "album_detail_e" and "rfr" items of an IPingbackContext,
 * and the VIP type, fills one or more PingBackParams maps and hands them to the PingBack singleton
 * through postPingBackToLongYuan and/or postQYPingbackToMirror. Mirror maps are often made by
 * copying the first map and renaming keys, such as e to ce, now_c1 to sc1 and qpid to r. Several
 * methods read the album from DetailDataManager's view model for the activity and return without
 * posting when it has none; others take the album as an argument or read the "albumInfo" intent
 * extra for getPageCategory. Several click methods also write now_c1 and now_qpid into
 * PingBackCollectionFieldUtils before posting, which is state held outside this class.
 */
package com.norlelor.video.app.albumdetail.pingback;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.utils.AlbumDataHelper;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.AlbumTextHelper;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.VideoKind;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.data.entity.GuideEntity;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so each call reads the view model, intent and context
 * afresh.
 */
public class DetailPingBackUtils {

    /**
     * Posts one mirror event for the VIP purchase entry, with block and rseat both set to the VIP
     * status label. pingbackContext is read without a null check, so callers must pass one.
     */
    public static void sendBuyVipPingback(Activity activity, IPingbackContext pingbackContext, int memberType) {
        String vipStatus = "";
        // memberType 0 gives "BuyVIP" and 5 gives "RenewVIP". Any other value, e.g. 3, leaves the
        // label empty, so block and rseat are sent as empty strings.
        switch (memberType) {
            case 0:
                vipStatus = "BuyVIP";
                break;
            case 5:
                vipStatus = "RenewVIP";
                break;
            default:
                break;
        }
        AlbumDetailViewModel dataRepository = DetailDataManager.getViewModel(activity);
        // Both a missing view model and a view model without an album end the call before anything
        // is posted.
        if (dataRepository == null || dataRepository.getAlbum() == null) {
            return;
        }
        Album albumInfo = dataRepository.getAlbum();
        PingBackParams params = new PingBackParams();
        params.add("t", "20")
                .add("pbv", "")
                .add("c1", String.valueOf(albumInfo.chnId))
                .add("qpid", String.valueOf(albumInfo.qpId))
                .add("rpage", "detail")
                .add("block", vipStatus)
                .add("position", "")
                .add("bstp", "56")
                .add("rseat", vipStatus)
                .add("ce", pingbackContext.getItem("album_detail_e").getValue());
        PingBack.getInstance().postQYPingbackToMirror(params.build());
    }

    /**
     * Reports that the equity banner was shown, posting a full event to postPingBackToLongYuan and
     * a shorter one to the mirror. The album is read from the activity's view model before the
     * context is checked, and the method returns with only a debug log when either is missing.
     */
    public static void sendEquityShowPingback(Activity activity, IPingbackContext pingbackContext, boolean isInteractBanner) {
        Album albumInfo = DetailDataManager.getViewModel(activity).getAlbum();
        if (albumInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        if (pingbackContext == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "pingbackContext is null");
            }
            return;
        }
        AlbumDetailViewModel dataRepository = DetailDataManager.getViewModel(activity);
        String block;
        String bstp;
        // Interact banners take block from the play list's three codes: interfaceCode "a",
        // strategyCode "b" and coverCode "c" give "a_b_c_block" with bstp "56". Without a play
        // list, even an interact banner falls back to the equity block name and bstp "1".
        if (isInteractBanner && dataRepository.getPlayList() != null) {
            block = dataRepository.getPlayList().interfaceCode + "_" + dataRepository.getPlayList().strategyCode + "_" + dataRepository.getPlayList().coverCode + "_block";
            bstp = "56";
        } else {
            block = getEquityBlockName();
            bstp = "1";
        }
        String e = pingbackContext.getItem("album_detail_e").getValue();
        // viptype comes from getVipType, which reads the same view model's album again and yields
        // its vipType.
        String viptype = getVipType(activity);
        String c1 = String.valueOf(albumInfo.chnId);
        String nowC1 = String.valueOf(albumInfo.chnId);
        String tvQPId = String.valueOf(albumInfo.qpId);

        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("bstp", bstp)
                .add("e", e)
                .add("rfr", pingbackContext.getItem("rfr").getValue())
                .add("viptype", viptype)
                .add("qtcurl", "detail")
                .add("block", block)
                .add("c1", c1)
                .add("now_c1", nowC1)
                .add("is_knowledge", DetailConfig.isKnowledgeDetail(activity.getIntent()) ? "1" : "0")
                .add("qpid", tvQPId)
                .add("ptype", PingBackConfig.getInstance().getPType());
        // mcnt is added whenever isInteractBanner is true, but rseat only when a play list exists,
        // so an interact banner without one sends mcnt and no rseat.
        if (isInteractBanner) {
            params.add("mcnt", "qiyue_interact");
            if (dataRepository.getPlayList() != null) {
                params.add("rseat", dataRepository.getPlayList().interfaceCode + "_" + dataRepository.getPlayList().strategyCode + "_" + dataRepository.getPlayList().coverCode + "_rseat");
            }
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendEquityShowPingBack(): qtcurl -> ", "detail", ", block -> ", block, ", ", "qpid -> ", tvQPId, " , isInteractBanner = ", isInteractBanner);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());

        // The mirror map is built from scratch rather than copied, so it carries only these keys.
        // ce repeats the context's "album_detail_e" value, and pbv and position are sent empty.
        PingBackParams mirrorParams = new PingBackParams();
        mirrorParams.add("t", "21")
                .add("pbv", "")
                .add("c1", c1)
                .add("qpid", albumInfo.qpId)
                .add("rpage", "detail")
                .add("block", block)
                .add("position", "")
                .add("bstp", bstp)
                .add("ce", pingbackContext.getItem("album_detail_e").getValue());
        PingBack.getInstance().postQYPingbackToMirror(mirrorParams.build());
    }

    /**
     * Reports a click on the equity banner with three posts: a full event to
     * postPingBackToLongYuan, a reshaped copy of it to the mirror, and a separate short mirror
     * event. isKnowledge sets is_knowledge and steers the rseat wording; isInteractDetail switches
     * block and rseat to play-list codes and adds bstp and mcnt.
     */
    public static void sendEquityClickPingback(Activity activity, IPingbackContext pingbackContext, boolean isKnowledge, boolean isInteractDetail) {
        if (pingbackContext == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "pingbackContext is null");
            }
            return;
        }
        AlbumDetailViewModel dataRepository = DetailDataManager.getViewModel(activity);
        if (dataRepository.getAlbum() == null) {
            return;
        }
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String block;
        String rseat;
        // Both names come from the same three play-list codes and differ only by suffix: codes
        // "a", "b" and "c" give block "a_b_c_block" and rseat "a_b_c_rseat". Without a play list,
        // the equity block name and getEquityRseat are used even for interact details.
        if (isInteractDetail && dataRepository.getPlayList() != null) {
            block = dataRepository.getPlayList().interfaceCode + "_" + dataRepository.getPlayList().strategyCode + "_" + dataRepository.getPlayList().coverCode + "_block";
            rseat = dataRepository.getPlayList().interfaceCode + "_" + dataRepository.getPlayList().strategyCode + "_" + dataRepository.getPlayList().coverCode + "_rseat";
        } else {
            block = getEquityBlockName();
            rseat = getEquityRseat(activity, isKnowledge);
        }
        String vipType = getVipType(activity);
        String qPId = dataRepository.getAlbum().qpId;
        String c1 = String.valueOf(dataRepository.getAlbum().chnId);
        String nowC1 = String.valueOf(dataRepository.getAlbum().chnId);
        String r = pingbackContext.getItem("rfr").getValue();

        String nowQpid = dataRepository.getAlbum().qpId;
        PingBackParams params = new PingBackParams();
        // Stores the current channel and qpId in PingBackCollectionFieldUtils before posting,
        // updating state kept outside this class.
        PingBackCollectionFieldUtils.setNow_c1(nowC1);
        PingBackCollectionFieldUtils.setNow_qpid(nowQpid);
        // Here r carries the album's qpId, while the referrer from the context goes under rfr.
        params.add("t", "20")
                .add("e", e)
                .add("rpage", "detail")
                .add("block", block)
                .add("viptype", vipType)
                .add("rseat", rseat)
                .add("c1", c1)
                .add("s2", "")
                .add("now_c1", nowC1)
                .add("r", qPId)
                .add("rt", "i")
                .add("rfr", r)
                .add("tabid", "")
                .add("now_qpid", nowQpid)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (isInteractDetail) {
            params.add("bstp", "56");
            params.add("mcnt", "qiyue_interact");
        }
        params.add("is_knowledge", isKnowledge ? "1" : "0");
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendEquityClickPingBack(): rseat -> ", rseat, ", block -> ", block);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());

        // The second post copies the built map and reshapes it for the mirror. e becomes ce,
        // now_qpid becomes sqpid, now_c1 becomes sc1, and position "0" is added.
        Map<String, String> params2 = new HashMap<>();
        params2.putAll(params.build());
        params2.put("position", "0");
        params2.remove("e");
        params2.put("ce", pingbackContext.getItem("album_detail_e").getValue());
        // bstp is overwritten with an empty string, so the "56" set for interact details never
        // reaches this copy.
        params2.put("bstp", "");
        params2.remove("now_qpid");
        // sqpid takes the album's tvQid rather than qpId, unlike now_qpid in the first map.
        params2.put("sqpid", dataRepository.getAlbum().tvQid);
        params2.remove("now_c1");
        params2.put("sc1", String.valueOf(dataRepository.getAlbum().chnId));
        PingBack.getInstance().postQYPingbackToMirror(params2);

        // The third post always sends bstp "56" with empty pbv and position, whatever
        // isInteractDetail is. It reuses the block and rseat chosen above.
        params = new PingBackParams();
        params.add("t", "20")
                .add("pbv", "")
                .add("c1", String.valueOf(nowC1))
                .add("qpid", String.valueOf(nowQpid))
                .add("rpage", "detail")
                .add("block", block)
                .add("position", "")
                .add("bstp", "56")
                .add("rseat", rseat)
                .add("ce", pingbackContext.getItem("album_detail_e").getValue());
        PingBack.getInstance().postQYPingbackToMirror(params.build());
    }

    /**
     * Reports a buy-button click, with btnTag used as both block and rseat. Returns early when the
     * context or the view model's album is missing.
     */
    public static void sendBuyButtonClickedPingback2(Activity activity, IPingbackContext pingbackContext, String btnTag) {
        AlbumDetailViewModel dataRepository = DetailDataManager.getViewModel(activity);
        if (pingbackContext == null || dataRepository.getAlbum() == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "pingbackContext is null");
            }
            return;
        }
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String viptype = getVipType(activity);
        String qpid = dataRepository.getAlbum().qpId;
        String c1 = String.valueOf(dataRepository.getAlbum().chnId);
        String nowC1 = String.valueOf(dataRepository.getAlbum().chnId);
        String r = pingbackContext.getItem("rfr").getValue();

        String nowQpid = dataRepository.getAlbum().qpId;
        PingBackParams params = new PingBackParams();
        PingBackCollectionFieldUtils.setNow_c1(nowC1);
        PingBackCollectionFieldUtils.setNow_qpid(nowQpid);
        params.add("t", "20")
                .add("e", e)
                .add("rpage", "detail")
                .add("block", btnTag)
                .add("viptype", viptype)
                .add("rseat", btnTag)
                .add("c1", c1)
                .add("s2", "")
                .add("now_c1", nowC1)
                .add("r", qpid)
                .add("rt", "i")
                .add("rfr", r)
                .add("tabid", "")
                .add("now_qpid", nowQpid)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendBuyButtonClickedPingback(): rseat -> ", btnTag, ", block -> ", btnTag);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());

        // Only knowledge details, as judged from the intent, get a mirror post. It copies the
        // first map, sets block and rseat to "buy_curriculum", and renames now_qpid to sqpid
        // (tvQid) and now_c1 to sc1. Other details send only the first event.
        if (DetailConfig.isKnowledgeDetail(activity.getIntent())) {
            Map<String, String> params2 = new HashMap<>();
            params2.putAll(params.build());
            params2.put("c1", nowC1);
            params2.put("r", dataRepository.getAlbum().qpId);
            params2.put("position", "0");
            params2.put("block", "buy_curriculum");
            params2.put("rseat", "buy_curriculum");
            params2.put("ce", pingbackContext.getItem("album_detail_e").getValue());
            params2.put("bstp", "");
            params2.remove("now_qpid");
            params2.put("sqpid", dataRepository.getAlbum().tvQid);
            params2.remove("now_c1");
            params2.put("sc1", String.valueOf(dataRepository.getAlbum().chnId));
            PingBack.getInstance().postQYPingbackToMirror(params2);
        }
    }

    /**
     * Reports that the watch-later button was shown, with block "watch_later". Posts only to
     * postPingBackToLongYuan and skips the call when the album or context is null.
     */
    public static void sendDetailFavShowPingback2(Activity activity, Album aInfo, IPingbackContext pingbackContext) {
        if (aInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        if (pingbackContext == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "pingbackContext is null");
            }
            return;
        }
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String r = pingbackContext.getItem("rfr").getValue();
        String viptype = getVipType(activity);
        String qtcurl = "detail";
        String block = "watch_later";
        String c1 = String.valueOf(aInfo.chnId);
        String nowC1 = String.valueOf(aInfo.chnId);
        String qpId = String.valueOf(aInfo.qpId);
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("bstp", "1")
                .add("e", e)
                .add("rfr", r)
                .add("viptype", viptype)
                .add("qtcurl", qtcurl)
                .add("block", block)
                .add("c1", c1)
                .add("now_c1", nowC1)
                .add("qpid", qpId)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendDetailFavShowPingback(): qtcurl -> ", qtcurl, ", block ", "-> ", block, ", qpid -> ", qpId);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Reports a watch-later click, with block taken from getDetailBlockName. aInfo and
     * pingbackContext are read directly, so both must be non-null.
     */
    public static void sendFavClickPingback(Activity activity, Album aInfo, IPingbackContext pingbackContext, boolean isFav) {
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String block = getDetailBlockName();
        String viptype = getVipType(activity);
        String rseat;
        // isFav true sends "del_watch_later"; false sends "watch_later".
        if (isFav) {
            rseat = "del_watch_later";
        } else {
            rseat = "watch_later";
        }
        String tvQPId = aInfo.qpId;
        String c1 = String.valueOf(aInfo.chnId);
        String nowC1 = String.valueOf(aInfo.chnId);
        String r = pingbackContext.getItem("rfr").getValue();
        String nowQpid = aInfo.qpId;
        PingBackParams params = new PingBackParams();
        PingBackCollectionFieldUtils.setNow_c1(nowC1);
        PingBackCollectionFieldUtils.setNow_qpid(nowQpid);
        params.add("t", "20")
                .add("e", e)
                .add("rpage", "detail")
                .add("block", block)
                .add("viptype", viptype)
                .add("rseat", rseat)
                .add("c1", c1)
                .add("s2", "")
                .add("now_c1", nowC1)
                .add("r", tvQPId)
                .add("rt", "i")
                .add("rfr", r)
                .add("tabid", "")
                .add("now_qpid", nowQpid)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendFavClickPingback(): rseat -> ", rseat, ", block -> ", block);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Reports that the reservation button was shown, with three posts: a long-form event, a mirror
     * event carrying pagecat, and a mirror event with t "36" and a fixed rseat. A null album or
     * context ends the call with only a debug log.
     */
    public static void sendDetailOrderShowPingback2(Activity activity, Album aInfo, IPingbackContext pingbackContext, boolean isOrder) {
        if (aInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        if (pingbackContext == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "pingbackContext is null");
            }
            return;
        }
        // isOrder true labels the block "del_order" and false labels it "order". The same label
        // feeds the first two posts.
        String block = isOrder ? "del_order" : "order";
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String r = pingbackContext.getItem("rfr").getValue();
        String viptype = getVipType(activity);
        String qtcurl = "detail";
        String c1 = String.valueOf(aInfo.chnId);
        String nowC1 = String.valueOf(aInfo.chnId);
        String qpId = String.valueOf(aInfo.qpId);
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("bstp", "1")
                .add("e", e)
                .add("rfr", r)
                .add("viptype", viptype)
                .add("qtcurl", qtcurl)
                .add("block", block)
                .add("c1", c1)
                .add("now_c1", nowC1)
                .add("qpid", qpId)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendDetailOrderShowPingback(): qtcurl -> ", qtcurl, ", block ", "-> ", block, ", qpid -> ", qpId);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        PingBackParams pingbackParams = new PingBackParams();

        // Here sqpid is the qpId, not tvQid, and sc1 equals c1. pagecat comes from getPageCategory
        // with the intent's album and isKnowledge false, so it is empty when the intent carries no
        // "albumInfo".
        pingbackParams
                .add("rpage", "detail")
                .add("block", block)
                .add("t", "21")
                .add("c1", c1)
                .add("r", qpId)
                .add("position", "0")
                .add("sc1", nowC1)
                .add("sqpid", qpId)
                .add("ce", e)
                .add("pagecat", getPageCategory(aInfo, getAlbumFromIntent(activity), false));

        PingBack.getInstance().postQYPingbackToMirror(pingbackParams.build());
        PingBackParams pingbackParams2 = new PingBackParams();

        // The t "36" event uses block "detail" and rseat "order" whatever isOrder is.
        pingbackParams2
                .add("rpage", "detail")
                .add("block", "detail")
                .add("rseat", "order")
                .add("t", "36")
                .add("c1", c1)
                .add("r", qpId)
                .add("position", "0")
                .add("sc1", nowC1)
                .add("sqpid", qpId)
                .add("ce", e);
        PingBack.getInstance().postQYPingbackToMirror(pingbackParams2.build());
    }

    /**
     * Follows the same three-post pattern as sendDetailOrderShowPingback2, with a fixed block
     * "presale_buy". Its t "36" event uses rseat "presale".
     */
    public static void sendDetailPresaleShowPingback2(Activity activity, Album aInfo, IPingbackContext pingbackContext) {
        if (aInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        if (pingbackContext == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "pingbackContext is null");
            }
            return;
        }
        String block = "presale_buy";
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String r = pingbackContext.getItem("rfr").getValue();
        String viptype = getVipType(activity);
        String qtcurl = "detail";
        String c1 = String.valueOf(aInfo.chnId);
        String nowC1 = String.valueOf(aInfo.chnId);
        String qpId = String.valueOf(aInfo.qpId);
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("bstp", "1")
                .add("e", e)
                .add("rfr", r)
                .add("viptype", viptype)
                .add("qtcurl", qtcurl)
                .add("block", block)
                .add("c1", c1)
                .add("now_c1", nowC1)
                .add("qpid", qpId)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendDetailPresaleShowPingback(): qtcurl -> ", qtcurl, ", block ", "-> ", block, ", qpid -> ", qpId);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        // As in the reservation show method, sqpid is the qpId and pagecat uses the intent album
        // with isKnowledge false.
        PingBackParams pingbackParams = new PingBackParams();
        pingbackParams
                .add("rpage", "detail")
                .add("block", block)
                .add("t", "21")
                .add("c1", c1)
                .add("r", qpId)
                .add("position", "0")
                .add("sc1", nowC1)
                .add("sqpid", qpId)
                .add("ce", e)
                .add("pagecat", getPageCategory(aInfo, getAlbumFromIntent(activity), false));

        PingBack.getInstance().postQYPingbackToMirror(pingbackParams.build());
        PingBackParams pingbackParams2 = new PingBackParams();
        pingbackParams2
                .add("rpage", "detail")
                .add("block", "detail")
                .add("rseat", "presale")
                .add("t", "36")
                .add("c1", c1)
                .add("r", qpId)
                .add("position", "0")
                .add("sc1", nowC1)
                .add("sqpid", qpId)
                .add("ce", e);
        PingBack.getInstance().postQYPingbackToMirror(pingbackParams2.build());
    }

    /**
     * Reports a reservation click to both endpoints. aInfo and pingbackContext are dereferenced
     * without checks, so callers must supply both.
     */
    public static void sendOrderClickPingback2(Activity activity, Album aInfo, IPingbackContext pingbackContext, boolean isOrder) {
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String block = "detail";
        String viptype = getVipType(activity);
        String rseat;
        // isOrder true sends rseat "order"; false sends "del_order".
        if (isOrder) {
            rseat = "order";
        } else {
            rseat = "del_order";
        }
        String tvQPId = aInfo.qpId;
        String c1 = String.valueOf(aInfo.chnId);
        String nowC1 = String.valueOf(aInfo.chnId);
        String r = pingbackContext.getItem("rfr").getValue();
        String nowQpid = aInfo.qpId;
        PingBackParams params = new PingBackParams();
        PingBackCollectionFieldUtils.setNow_c1(String.valueOf(nowC1));
        PingBackCollectionFieldUtils.setNow_qpid(String.valueOf(nowQpid));
        params.add("t", "20")
                .add("e", e)
                .add("rpage", "detail")
                .add("block", block)
                .add("viptype", viptype)
                .add("rseat", rseat)
                .add("c1", c1)
                .add("s2", "")
                .add("now_c1", nowC1)
                .add("r", tvQPId)
                .add("rt", "i")
                .add("rfr", r)
                .add("tabid", "")
                .add("now_qpid", nowQpid)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendOrderClickPingback(): rseat -> ", rseat, ", block -> ", block);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        // The mirror event keeps the same block, rseat and t "20". It renames now_c1 to sc1 and
        // now_qpid to sqpid, and adds pagecat from the intent's album.
        PingBackParams params2 = new PingBackParams();
        params2
                .add("rpage", "detail")
                .add("block", block)
                .add("rseat", rseat)
                .add("t", "20")
                .add("c1", c1)
                .add("r", tvQPId)
                .add("position", "0")
                .add("sc1", nowC1)
                .add("sqpid", nowQpid)
                .add("ce", e)
                .add("pagecat", getPageCategory(aInfo, getAlbumFromIntent(activity), false));
        PingBack.getInstance().postQYPingbackToMirror(params2.build());
    }

    /**
     * Reports a presale click to both endpoints, with fixed block "detail" and rseat
     * "presale_buy". Only aInfo is null-checked; pingbackContext is read directly.
     */
    public static void sendPresaleClickPingback2(Activity activity, Album aInfo, IPingbackContext pingbackContext) {
        if (aInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String block = "detail";
        String rseat = "presale_buy";
        String viptype = getVipType(activity);
        String tvQPId = aInfo.qpId;
        String c1 = String.valueOf(aInfo.chnId);
        String nowC1 = String.valueOf(aInfo.chnId);
        String r = pingbackContext.getItem("rfr").getValue();
        String nowQpid = aInfo.qpId;
        PingBackParams params = new PingBackParams();
        PingBackCollectionFieldUtils.setNow_c1(String.valueOf(nowC1));
        PingBackCollectionFieldUtils.setNow_qpid(String.valueOf(nowQpid));
        params.add("t", "20")
                .add("e", e)
                .add("rpage", "detail")
                .add("block", block)
                .add("viptype", viptype)
                .add("rseat", rseat)
                .add("c1", c1)
                .add("s2", "")
                .add("now_c1", nowC1)
                .add("r", tvQPId)
                .add("rt", "i")
                .add("rfr", r)
                .add("tabid", "")
                .add("now_qpid", nowQpid)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendPresaleClickPingback(): rseat -> ", rseat, ", block -> ", block);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        PingBackParams params2 = new PingBackParams();
        params2
                .add("rpage", "detail")
                .add("block", block)
                .add("rseat", rseat)
                .add("t", "20")
                .add("c1", c1)
                .add("r", tvQPId)
                .add("position", "0")
                .add("sc1", nowC1)
                .add("sqpid", nowQpid)
                .add("ce", e)
                .add("pagecat", getPageCategory(aInfo, getAlbumFromIntent(activity), false));
        PingBack.getInstance().postQYPingbackToMirror(params2.build());
    }

    /**
     * Sends the same airplay click under the caller's t to both endpoints. The two maps differ
     * only in qtcurl for the first and rpage for the second. No context is involved, so neither e
     * nor ce is sent.
     */
    public static void sendClickPingback(Album aInfo, String t) {
        if (aInfo == null) {
            LogUtils.e("DetailPingBackUtils", "sendClickPingback album is null");
            return;
        }
        String block = "airplay";
        String rseat = "airplay";
        String c1 = String.valueOf(aInfo.chnId);
        String r = String.valueOf(aInfo.qpId);
        PingBackParams pingBackParams = new PingBackParams();
        pingBackParams.add("t", t)
                .add("qtcurl", "detail")
                .add("block", block)
                .add("rseat", rseat)
                .add("c1", c1)
                .add("r", r);
        PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());

        pingBackParams = new PingBackParams();
        pingBackParams.add("t", t)
                .add("rpage", "detail")
                .add("block", block)
                .add("rseat", rseat)
                .add("c1", c1)
                .add("r", r);
        PingBack.getInstance().postQYPingbackToMirror(pingBackParams.build());
    }

    /**
     * Builds the page-category code from a kind prefix, a flag for positiveId, a flag for the
     * intent album's content type and, when positiveId is set, one or two subscription flags. A
     * VIDEO_EPISODE album with positiveId 7, canSub 1 and posiPay 2, plus a non-feature intent
     * album, gives "episode_1_2_n_y". A null intent album returns "" at once; past that check
     * aInfo is dereferenced, so it must be non-null.
     */
    public static String getPageCategory(Album aInfo, Album aInfoFromIntent, boolean isKnowledge) {
        if (aInfoFromIntent == null) {
            return "";
        }
        StringBuilder pageCat = new StringBuilder();
        // Single-jump albums take precedence over the knowledge flag. Only albums that are neither
        // single-jump nor knowledge look at the VideoKind.
        if (DetailConfig.isSingleJumpType(aInfo)) {
            pageCat.append("single");
        } else if (isKnowledge) {
            pageCat.append("knowledge");
        } else {
            VideoKind videoKind = AlbumInfoTools.getVideoKind(aInfo);
            switch (videoKind) {
                case VIDEO_SINGLE:
                    pageCat.append("movie");
                    break;
                case VIDEO_EPISODE:
                case ALBUM_EPISODE:
                    pageCat.append("episode");
                    break;
                case VIDEO_SOURCE:
                case PLAYLIST_SOURCE:
                case ALBUM_SOURCE:
                    pageCat.append("source");
                    break;
                // Other kinds add no prefix, so the result starts with the underscore, e.g.
                // "_2_1".
                default:
                    break;
            }
        }
        // positiveId 0 appends "_2"; any other value appends "_1".
        if (aInfo.positiveId == 0) {
            pageCat.append("_2");
        } else {
            pageCat.append("_1");
        }
        // Tested on the intent's album, not on aInfo: FEATURE_FILM gives "_1" and every other type
        // gives "_2".
        if (aInfoFromIntent.getContentType() == ContentType.FEATURE_FILM) {
            pageCat.append("_1");
        } else {
            pageCat.append("_2");
        }
        // Only albums with a positiveId get subscription flags. canSub 1 adds "_n", then "_y" when
        // posiPay is 2 or "_n" otherwise; any other canSub adds a single "_y". A single-jump album
        // with positiveId 0 and a feature-film intent album therefore ends as "single_2_1".
        if (aInfo.positiveId != 0) {
            if (aInfo.canSub == 1) {
                pageCat.append("_n");
                if (aInfo.posiPay == 2) {
                    pageCat.append("_y");
                } else {
                    pageCat.append("_n");
                }
            } else {
                pageCat.append("_y");
            }
        }
        return pageCat.toString();
    }

    /**
     * Reports that the detail page's album view was shown, posting four events. The full t "21"
     * event goes to postPingBackToLongYuan, then three mirror events (t "21", "36" and "22") are
     * each made by copying and trimming the previous map. halfDetailAlbum serves as the
     * intent-side album for detail_type and pagecat, so a null one makes both empty.
     */
    public static void sendAlbumViewShowPingback(Activity activity, IPingbackContext pingbackContext, Album halfDetailAlbum) {
        AlbumDetailInfo detailInfo = DetailDataManager.getViewModel(activity).getVideoData();
        if (detailInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        if (pingbackContext == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "pingbackContext is null");
            }
            return;
        }
        // kind comes from the view model's album, not from halfDetailAlbum.
        VideoKind kind = AlbumInfoTools.getVideoKind(detailInfo.getAlbum());
        boolean noStarAndDirector;
        // Source kinds check directors only; all other kinds check the combined performer and
        // director list.
        if (kind != VideoKind.ALBUM_SOURCE && kind != VideoKind.VIDEO_SOURCE) {
            noStarAndDirector = ListUtils.isEmpty(AlbumTextHelper.buildPerformerDirectors(activity));
        } else {
            noStarAndDirector = ListUtils.isEmpty(AlbumTextHelper.getAllDirectors(activity));
        }
        // rseat lists the sections that have content: a description gives "introduction" and
        // people add the "star,all," prefix. With both, the value is "star,all,introduction"; with
        // people but no description it is "star,all,"; with neither it is empty.
        String rseat = "";
        if (!TextUtils.isEmpty(AlbumDataHelper.getAlbumDesc(detailInfo.getAlbum()))) {
            rseat = "introduction";
        }
        if (!noStarAndDirector) {
            rseat = "star,all," + rseat;
        }

        String e = pingbackContext.getItem("album_detail_e").getValue();
        String viptype = getVipType(activity);
        String qtcurl = "detail";
        String block = "detail";
        String rfr = pingbackContext.getItem("rfr").getValue();
        String c1 = String.valueOf(detailInfo.getAlbum().chnId);
        String nowC1 = String.valueOf(detailInfo.getAlbum().chnId);
        String qpId = String.valueOf(detailInfo.getAlbum().qpId);
        String bstp = "1";
        // hd_type is the album's interactType as text, e.g. 0 becomes "0".
        int hdType = detailInfo.getAlbum().interactType;

        // td is the duration passed in the "detail_start_used_time" extra, or 0 when absent. It is
        // reused as tm in the t "22" event.
        long startActivityUsedTime = activity.getIntent().getLongExtra("detail_start_used_time", 0);

        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("bstp", bstp)
                .add("e", e)
                .add("viptype", viptype)
                .add("qtcurl", qtcurl)
                .add("rfr", rfr)
                .add("block", block)
                .add("c1", c1)
                .add("detail_type", getPageCategory(detailInfo.getAlbum(), halfDetailAlbum, DetailConfig.isKnowledgeDetail(activity.getIntent())))
                .add("now_c1", nowC1)
                .add("rseat", rseat)
                .add("is_knowledge", DetailConfig.isKnowledgeDetail(activity.getIntent()) ? "1" : "0")
                .add("hd_type", "" + hdType)
                .add("qpid", qpId)
                .add("td", String.valueOf(startActivityUsedTime))
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendAlbumViewShowPingBack(): qtcurl -> ", qtcurl, ", block -> ", block, ", qpid -> ", qpId, ", hd_type -> ", hdType, "rseat = ", rseat,
                    " ,startActivityUsedTime = ", startActivityUsedTime);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        // The first mirror map copies the posted map and renames keys: e to ce, qpid to r,
        // detail_type to pagecat and now_c1 to sc1. qtcurl is dropped, bstp is cleared and sqpid
        // is set from tvQid.
        Map<String, String> mirrorParams = new HashMap<>();
        mirrorParams.putAll(params.build());
        mirrorParams.put("t", "21");
        mirrorParams.remove("qtcurl");
        mirrorParams.put("rpage", "detail");
        mirrorParams.remove("e");
        mirrorParams.put("ce", e);
        mirrorParams.put("position", "0");
        mirrorParams.put("bstp", "");
        mirrorParams.remove("qpid");
        mirrorParams.put("r", qpId);
        mirrorParams.put("sqpid", detailInfo.getAlbum().tvQid);
        mirrorParams.remove("detail_type");
        mirrorParams.put("pagecat", getPageCategory(detailInfo.getAlbum(), halfDetailAlbum, DetailConfig.isKnowledgeDetail(activity.getIntent())));
        mirrorParams.remove("now_c1");
        mirrorParams.put("sc1", nowC1);

        PingBack.getInstance().postQYPingbackToMirror(mirrorParams);

        // The t "36" map starts from the mirror map, drops td and keeps every other key.
        Map<String, String> l36Params = new HashMap<>();
        l36Params.putAll(mirrorParams);
        l36Params.remove("t");
        l36Params.remove("td");
        l36Params.put("t", "36");
        l36Params.put("position", "0");
        PingBack.getInstance().postQYPingbackToMirror(l36Params);

        // The t "22" map strips the copy down to rpage, ce and the empty bstp, then adds t "22",
        // tm and empty s2 to s4.
        Map<String, String> l22Params = new HashMap<>();
        l22Params.putAll(l36Params);

        l22Params.remove("t");
        l22Params.remove("qtcurl");
        l22Params.remove("block");
        l22Params.remove("c1");
        l22Params.remove("r");
        l22Params.remove("rseat");
        l22Params.remove("rfr");
        l22Params.remove("ptype");
        l22Params.remove("is_knowledge");
        l22Params.remove("sqpid");
        l22Params.remove("sc1");
        l22Params.remove("viptype");
        l22Params.remove("pagecat");
        l22Params.remove("hd_type");
        l22Params.remove("position");
        l36Params.remove("td");

        l22Params.put("t", "22");
        l22Params.put("tm", String.valueOf(startActivityUsedTime));
        l22Params.put("s2", "");
        l22Params.put("s3", "");
        l22Params.put("s4", "");
        PingBack.getInstance().postQYPingbackToMirror(l22Params);
    }

    /**
     * Returns the localized equity image label from resources. getEquityRseat uses the same label
     * as its prefix.
     */
    public static String getEquityBlockName() {
        return ResourceUtil.getStr(R.string.share_detail_pingback_equity_image);
    }

    /**
     * Builds the equity rseat from the equity image label, an underscore and a suffix chosen by
     * album and account state. Coupon albums get the coupon-see label only for VIP users whose
     * view model has no entry flag, and the VIP-join label otherwise. Single-pay-only albums get
     * the knowledge banner label in knowledge mode, and otherwise the tvod-buy label under the
     * same VIP and entry-flag rule. All other albums get the VIP-join label.
     */
    public static String getEquityRseat(Activity activity, boolean isKnowledge) {
        AlbumDetailViewModel dataRepository = DetailDataManager.getViewModel(activity);
        String rseat = ResourceUtil.getStr(R.string.share_detail_pingback_equity_image) + "_";
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        boolean isCoupon;
        // A null album counts as not coupon and is then passed on to isSinglePayOnly.
        if (dataRepository.getAlbum() != null && dataRepository.getAlbum().isCoupon()) {
            isCoupon = true;
        } else {
            isCoupon = false;
        }
        if (isCoupon) {
            rseat += !dataRepository.isEntryFlag() && isVip ? ResourceUtil.getStr(R.string.share_detail_pingback_coupon_see) : ResourceUtil.getStr(R.string.share_detail_pingback_vip_join);
        } else if (DetailAlbumUtils.isSinglePayOnly(dataRepository.getAlbum())) {
            if (isKnowledge) {
                rseat += ResourceUtil.getStr(R.string.share_detail_pingback_knowledge_banner_click_join);
            } else {
                rseat += !dataRepository.isEntryFlag() && isVip ? ResourceUtil.getStr(R.string.share_detail_pingback_tvod_buy) : ResourceUtil.getStr(R.string.share_detail_pingback_vip_join);
            }
        } else {
            rseat += ResourceUtil.getStr(R.string.share_detail_pingback_vip_join);
        }
        return rseat;
    }

    /**
     * Returns the view model album's vipType, or an empty string when there is no album. The view
     * model itself is expected to exist.
     */
    public static String getVipType(Activity activity) {
        Album album = DetailDataManager.getViewModel(activity).getAlbum();
        if (album == null) {
            Log.v("DetailPingBackUtils", "albumInfo or albumInfo.getAlbum is null");
            return "";
        } else {
            return album.vipType;
        }
    }

    /**
     * Reads r_source from the "pingback" object inside the album's recItemV2 JSON. A null album, a
     * null recItemV2 or a missing "pingback" give an empty string. If "pingback" exists but lacks
     * "r_source", fastjson's getString returns null and that null is returned.
     */
    public static String getRSource(Album album) {
        String rSource = "";
        if (album == null) {
            return "";
        }
        JSONObject recItem = album.recItemV2;
        LogUtils.d("DetailPingBackUtils", "getItemRSource(): recItem:", recItem);
        if (recItem != null) {
            try {
                JSONObject pingback = recItem.getJSONObject("pingback");
                if (pingback != null) {
                    rSource = pingback.getString("r_source");
                }
            } catch (Exception e) {
                LogUtils.w("DetailPingBackUtils", "getRSource(): cast to json exception");
            }
        }
        LogUtils.d("DetailPingBackUtils", "getRSource(): r_source:", rSource);
        return rSource;
    }

    // Joins the non-empty r_source values of the episodes in [start, end) with commas.
    public static String getRSources(Activity activity, int start, int end) {
        // Returns "" unless the page info has episodes and the range fits, meaning end > start,
        // start < size and end <= size. For 5 items, start 2 and end 5 is accepted, while start 2
        // and end 6 is not.
        EpisodeEntity episodeEntity = DetailDataManager.getViewModel(activity).getPageInfo();
        if (episodeEntity != null && episodeEntity.getEpisodeAlbums() != null && episodeEntity.getEpisodeAlbums().size() > start
                && episodeEntity.getEpisodeAlbums().size() >= end && end > start) {
            List<EpisodeEntity.EpisodeItem> items = episodeEntity.getEpisodeAlbums();
            StringBuilder builder = new StringBuilder();
            // start is the caller's argument reused as the loop index, and the range is half-open.
            for (; start < end; start++) {
                String rSource = getRSource(items.get(start).album);
                if (!StringUtils.isEmpty(rSource)) {
                    builder.append(rSource);
                    // A comma follows each non-empty value except one at the last index, so
                    // r_source values "a", "" and "c" give "a,c".
                    if (start < end - 1) {
                        builder.append(",");
                    }
                }
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Fixed block name "detail", shared by the watch-later click and the reservation-binding
     * events.
     */
    public static String getDetailBlockName() {
        return "detail";
    }

    /**
     * Picks the button label for pingbacks from the same album state as getEquityRseat, but with
     * different rules. Coupon albums always get the coupon-see label. Single-pay-only albums get
     * the buy-course label only in knowledge mode when the play info allows purchase, and the
     * tvod-buy label otherwise. Other albums get the renewal label for VIP users and the join
     * label for everyone else. Returns "" when the view model has no album.
     */
    public static String getPingbackButtonText(@NonNull Activity activity) {
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        AlbumDetailViewModel dataRepository = DetailDataManager.getViewModel(activity);
        Album album = dataRepository.getAlbum();
        if (album == null) {
            return "";
        }
        boolean isKnowledge = DetailConfig.isKnowledgeDetail(activity.getIntent());
        boolean isCoupon = album.isCoupon();
        String buttonText;
        if (isCoupon) {
            buttonText = ResourceUtil.getStr(R.string.share_detail_pingback_coupon_see);
        } else if (DetailAlbumUtils.isSinglePayOnly(album)) {
            if (isKnowledge && (dataRepository.getPlayInfo() != null && dataRepository.getPlayInfo().canPurchase())) {
                buttonText = ResourceUtil.getStr(R.string.btn_buy_course);
            } else {
                buttonText = ResourceUtil.getStr(R.string.share_detail_pingback_tvod_buy);
            }
        } else {
            if (isVip) {
                buttonText = ResourceUtil.getStr(R.string.share_detail_pingback_vip_renewal);
            } else {
                buttonText = ResourceUtil.getStr(R.string.share_detail_pingback_vip_join);
            }
        }
        return buttonText;
    }

    /**
     * Reports that the low-frequency activity button was shown, posting only to
     * postPingBackToLongYuan with a fixed top block and the caller's ft as rseat. Channel and qpid
     * come straight from the caller.
     */
    public static void sendLowFrequencyBtnShowPingback(String ft, String c1, String qpid) {

        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("qtcurl", "detail")
                .add("block", "top_活动投放")
                .add("rseat", ft)
                .add("c1", c1)
                .add("qpid", qpid)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendLowFrequencyBtnShowPingback, RSEAT = " + ft);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Reports that the ranking tag was shown. Block and rseat are both "rankin_" plus ft, so ft
     * "hot" gives "rankin_hot". Returns without posting when the view model has no album;
     * pingbackContext is read only for the mirror post and is not null-checked.
     */
    public static void sendRankingTopShowPingback(Activity activity, IPingbackContext pingbackContext, String ft) {
        AlbumDetailViewModel model = DetailDataManager.getViewModel(activity);
        Album album = model.getAlbum();
        if (album == null) {
            return;
        }

        String rseat = "rankin_" + ft;
        String block = "rankin_" + ft;
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("qtcurl", "detail")
                .add("block", block)
                .add("rseat", rseat)
                .add("c1", String.valueOf(album.chnId))
                .add("now_c1", String.valueOf(album.chnId))
                .add("r", "")
                .add("now_qpid", String.valueOf(album.tvQid))
                .add("qpid", album.qpId)
                .add("s1", "");
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendRinkingTopShowPingback, type = " + ft);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        // The mirror map renames now_c1 to sc1 and now_qpid to sqpid and drops qpid. It puts the
        // qpId into r, replacing the empty r of the first map, and adds bstp "1" and ce.
        Map<String, String> mirrorParams = new HashMap<>();
        mirrorParams.putAll(params.build());
        mirrorParams.remove("qtcurl");
        mirrorParams.put("rpage", "detail");
        mirrorParams.put("position", "0");
        mirrorParams.put("bstp", "1");
        mirrorParams.put("ce", pingbackContext.getItem("album_detail_e").getValue());
        mirrorParams.remove("now_c1");
        mirrorParams.put("sc1", String.valueOf(album.chnId));
        mirrorParams.remove("now_qpid");
        mirrorParams.put("sqpid", String.valueOf(album.tvQid));
        mirrorParams.remove("qpid");
        mirrorParams.put("r", String.valueOf(album.qpId));
        PingBack.getInstance().postQYPingbackToMirror(mirrorParams);
    }

    /**
     * Reports a ranking-tag click with the same block and rseat as the show event. The first map
     * already uses rpage, and r stays empty in both posts.
     */
    public static void sendRankingTopClickPingback(Activity activity, IPingbackContext pingbackContext, String ft) {
        AlbumDetailViewModel model = DetailDataManager.getViewModel(activity);
        Album album = model.getAlbum();
        if (album == null) {
            return;
        }

        String rseat = "rankin_" + ft;
        String block = "rankin_" + ft;
        PingBackParams params = new PingBackParams();
        params.add("t", "20")
                .add("rpage", "detail")
                .add("block", block)
                .add("rseat", rseat)
                .add("c1", String.valueOf(album.chnId))
                .add("now_c1", String.valueOf(album.chnId))
                .add("r", "")
                .add("now_qpid", String.valueOf(album.tvQid));
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendRinkingTopClickPingback, type = " + ft);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        // The mirror copy only adds position, bstp and ce, and renames now_c1 to sc1 and now_qpid
        // to sqpid.
        Map<String, String> mirrorParams = new HashMap<>();
        mirrorParams.putAll(params.build());
        mirrorParams.put("position", "0");
        mirrorParams.put("bstp", "1");
        mirrorParams.put("ce", pingbackContext.getItem("album_detail_e").getValue());
        mirrorParams.remove("now_c1");
        mirrorParams.put("sc1", String.valueOf(album.chnId));
        mirrorParams.remove("now_qpid");
        mirrorParams.put("sqpid", String.valueOf(album.tvQid));
        PingBack.getInstance().postQYPingbackToMirror(mirrorParams);
    }

    /**
     * Posts a t "5" event with action "watch_later" and the caller's s3, to postPingBackToLongYuan
     * only. The log line uses the "SubScribeHelper" tag and is not guarded by LogUtils.mIsDebug
     * here.
     */
    public static void sendWatchLaterPingback(String s3) {
        PingBackParams pingBackParams = new PingBackParams();
        pingBackParams.add("t","5")
                .add("a","watch_later")
                .add("s3", s3);
        PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
        LogUtils.d("SubScribeHelper", "postSubscribePingback ", " ,s3 =" , s3);
    }

    /**
     * Posts a t "5" update_notice event. The parameters map crosswise: rseat goes into s1 and
     * block into s3.
     */
    public static void sendUpdateNoticePingback(String rseat, String block) {
        PingBackParams params = new PingBackParams();
        params.add("t", "5")
                .add("a", "update_notice")
                .add("s1", rseat)
                .add("s3", block);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        LogUtils.d("SubScribeHelper", "postSubscribePingback", ", s1 = ", rseat , " s3 =" , block);
    }

    /**
     * Reports a click on the update-notice button, passing isBound through unchanged as "isbound".
     * aInfo and pingbackContext are read without null checks.
     */
    public static void sendSubscribeClickPingback2(Activity activity, Album aInfo, IPingbackContext pingbackContext, String isBound, boolean isOrder) {
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String block = "detail";
        String viptype = getVipType(activity);
        // isOrder false sends "update_notice"; true sends "del_update_notice".
        String rseat = !isOrder ? "update_notice" : "del_update_notice";
        String tvQPId = aInfo.qpId;
        String c1 = String.valueOf(aInfo.chnId);
        String nowC1 = String.valueOf(aInfo.chnId);
        String r = pingbackContext.getItem("rfr").getValue();
        String nowQpid = aInfo.qpId;
        PingBackParams params = new PingBackParams();
        PingBackCollectionFieldUtils.setNow_c1(String.valueOf(nowC1));
        PingBackCollectionFieldUtils.setNow_qpid(String.valueOf(nowQpid));
        params.add("t", "20")
                .add("e", e)
                .add("rpage", "detail")
                .add("block", block)
                .add("viptype", viptype)
                .add("rseat", rseat)
                .add("c1", c1)
                .add("s2", "")
                .add("now_c1", nowC1)
                .add("r", tvQPId)
                .add("rt", "i")
                .add("rfr", r)
                .add("tabid", "")
                .add("now_qpid", nowQpid)
                .add("isbound", isBound)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendSubscribeClickPingback(): rseat -> ", rseat, ", block -> ", block);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Reports that the update-notice button was shown, with block "update_notice", to
     * postPingBackToLongYuan only. A null album or context stops the call with a debug log.
     */
    public static void sendDetailSubscribeShowPingback(Activity activity, Album aInfo, IPingbackContext pingbackContext) {
        if (aInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        if (pingbackContext == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "pingbackContext is null");
            }
            return;
        }
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String rfr = pingbackContext.getItem("rfr").getValue();
        String viptype = getVipType(activity);
        String type = "update_notice";
        String qtcurl = "detail";
        String c1 = String.valueOf(aInfo.chnId);
        String nowC1 = String.valueOf(aInfo.chnId);
        String qpId = String.valueOf(aInfo.qpId);
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("bstp", "1")
                .add("e", e)
                .add("rfr", rfr)
                .add("viptype", viptype)
                .add("qtcurl", qtcurl)
                .add("block", type)
                .add("c1", c1)
                .add("now_c1", nowC1)
                .add("qpid", qpId)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendDetailSubsctibeShowPingback(): qtcurl -> ", qtcurl, ", block ", "-> ", type, ", qpid -> ", qpId);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Sends the same long-form show event as the other button show methods, with the caller
     * choosing block. Posts only to postPingBackToLongYuan.
     */
    public static void sendDetailVipBtnShowPingback2(Activity activity, Album aInfo, IPingbackContext pingbackContext, String block) {
        if (aInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        if (pingbackContext == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "pingbackContext is null");
            }
            return;
        }
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String rfr = pingbackContext.getItem("rfr").getValue();
        String viptype = getVipType(activity);
        String qtcurl = "detail";
        String c1 = String.valueOf(aInfo.chnId);
        String nowC1 = String.valueOf(aInfo.chnId);
        String qpId = String.valueOf(aInfo.qpId);
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("bstp", "1")
                .add("e", e)
                .add("rfr", rfr)
                .add("viptype", viptype)
                .add("qtcurl", qtcurl)
                .add("block", block)
                .add("c1", c1)
                .add("now_c1", nowC1)
                .add("qpid", qpId)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendDetailVipBtnShowPingback(): qtcurl -> ", qtcurl, ", block ", "-> ", block, ", qpid -> ", qpId);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Reports that the knowledge buy button was shown. Both aInfo and the intent's "albumInfo"
     * must be present. The first event's block is the localized buy-course label; the mirror
     * replaces it with "buy_curriculum" and adds pagecat, r, sqpid and sc1.
     */
    public static void sendKnowledgeBuyButtonShowPingback(Activity activity,Album aInfo, IPingbackContext pingbackContext) {
        Album aInfoFromIntent = (Album) activity.getIntent().getSerializableExtra("albumInfo");
        if (aInfo == null || aInfoFromIntent == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        if (pingbackContext == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "pingbackContext is null");
            }
            return;
        }
        String qtcurl = "detail";
        String e = pingbackContext.getItem("album_detail_e").getValue();
        String block = ResourceUtil.getStr(R.string.btn_buy_course);
        String c1 = String.valueOf(aInfo.chnId);
        String nowC1 = String.valueOf(aInfo.chnId);
        String qpId = String.valueOf(aInfo.qpId);
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("qtcurl", qtcurl)
                .add("block", block)
                .add("c1", c1)
                .add("now_c1", nowC1)
                .add("qpid", qpId)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendKnowledgeBuyButtonShowPingBack(): qtcurl -> ", qtcurl, ", ", "block -> ", block, ", qpid -> ", qpId);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        Map<String, String> params2 = new HashMap<>();
        params2.putAll(params.build());
        params2.put("t", "21");
        params2.put("rpage", "detail");
        params2.remove("block");
        params2.put("block", "buy_curriculum");
        params2.put("position", "0");
        params2.put("ce", pingbackContext.getItem("album_detail_e").getValue());
        params2.put("bstp", "");
        // qpid moves to r and now_c1 to sc1, following the mirror key scheme used across this
        // class.
        params2.remove("qpid");
        params2.put("r", aInfo.qpId);
        params2.put("sqpid", aInfo.tvQid);
        params2.put("pagecat", getPageCategory(aInfo, aInfoFromIntent, DetailConfig.isKnowledgeDetail(activity.getIntent())));
        params2.remove("now_c1");
        params2.put("sc1", String.valueOf(aInfo.chnId));
        PingBack.getInstance().postQYPingbackToMirror(params2);
    }

    /**
     * Reports that the home top-bar guide was shown, with rseat taken from the guide message. The
     * intent album is optional here: without it, getPageCategory leaves pagecat empty. guideEntity
     * and pingbackContext must be non-null.
     */
    public static void sendHomeTopbarGuideShowPingback2(Activity activity, IPingbackContext pingbackContext, GuideEntity guideEntity, Album aInfo) {
        Album aInfoFromIntent = (Album) activity.getIntent().getSerializableExtra("albumInfo");
        if (aInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        String qtcurl = "detail";
        String block = "home_guide";
        String c1 = String.valueOf(aInfo.chnId);
        String qpId = String.valueOf(aInfo.qpId);
        String rseat = String.valueOf(guideEntity.guideMsg);
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("qtcurl", qtcurl)
                .add("block", block)
                .add("c1", c1)
                .add("qpid", qpId)
                .add("rseat", rseat);
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendHomeTopbarGuideShowPingback(): qtcurl -> ", qtcurl, ", block -> ", block, ", qpid -> ", qpId, " rseat = ", rseat);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        // The mirror renames block to "homeguide", moves the guide message from rseat to
        // activitycode and qpid to r, and keeps c1 alongside the added sc1.
        Map<String, String> params2 = new HashMap<>();
        params2.putAll(params.build());
        params2.put("t", "21");
        params2.put("rpage", "detail");
        params2.remove("block");
        params2.put("block", "homeguide");
        params2.put("position", "0");
        params2.put("ce", pingbackContext.getItem("album_detail_e").getValue());
        params2.put("bstp", "");
        params2.remove("qpid");
        params2.put("r", aInfo.qpId);
        params2.put("sqpid", aInfo.tvQid);
        params2.put("pagecat", getPageCategory(aInfo, aInfoFromIntent, DetailConfig.isKnowledgeDetail(activity.getIntent())));
        params2.put("sc1", String.valueOf(aInfo.chnId));
        params2.remove("rseat");
        params2.put("activitycode", rseat);
        PingBack.getInstance().postQYPingbackToMirror(params2);
    }

    /**
     * Reports that the interact tip was shown, with block "hdtip". As with the guide, a missing
     * intent album only empties pagecat.
     */
    public static void sendInteractGuideShowPingback2(Activity activity, IPingbackContext pingbackContext, Album aInfo) {
        Album aInfoFromIntent = (Album) activity.getIntent().getSerializableExtra("albumInfo");
        if (aInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        String qtcurl = "detail";
        String block = "hdtip";
        String c1 = String.valueOf(aInfo.chnId);
        String qpId = String.valueOf(aInfo.qpId);
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("qtcurl", qtcurl)
                .add("block", block)
                .add("c1", c1)
                .add("qpid", qpId)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendInteractGuideShowPingback(): qtcurl -> ", qtcurl, ", block -> ", block, ", qpid -> ", qpId);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        // The mirror keeps block "hdtip" and c1, replaces qpid with r, and adds ce, sqpid (tvQid),
        // pagecat and sc1.
        Map<String, String> params2 = new HashMap<>();
        params2.putAll(params.build());
        params2.put("t", "21");
        params2.put("rpage", "detail");
        params2.put("ce", pingbackContext.getItem("album_detail_e").getValue());
        params2.put("position", "0");
        params2.put("bstp", "");
        params2.remove("qpid");
        params2.put("r", qpId);
        params2.put("sqpid", aInfo.tvQid);
        params2.put("pagecat", getPageCategory(aInfo, aInfoFromIntent, DetailConfig.isKnowledgeDetail(activity.getIntent())));
        params2.put("sc1", String.valueOf(aInfo.chnId));
        PingBack.getInstance().postQYPingbackToMirror(params2);
    }

    /**
     * Reports that the floating panel was shown, with block "float_window". Unlike the guide
     * methods, it returns silently when either the album or the intent album is missing.
     */
    public static void sendAlwaysPanelShowPingback(Activity activity, IPingbackContext pingbackContext, Album aInfo) {
        Album aInfoFromIntent = (Album) activity.getIntent().getSerializableExtra("albumInfo");
        if (aInfo == null || aInfoFromIntent == null) {
            return;
        }
        String qtcurl = "detail";
        String block = "float_window";
        String c1 = String.valueOf(aInfo.chnId);
        String qpId = aInfo.qpId;
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("qtcurl", qtcurl)
                .add("block", block)
                .add("c1", c1)
                .add("qpid", qpId)
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendAlwaysPanelShowPingback, chnId = " + aInfo.chnId + ", qpId = " + aInfo.qpId);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        Map<String, String> params2 = new HashMap<>();
        params2.putAll(params.build());
        params2.put("t", "21");
        params2.put("rpage", "detail");
        params2.put("ce", pingbackContext.getItem("album_detail_e").getValue());
        params2.put("position", "0");
        params2.put("bstp", "");
        params2.remove("qpid");
        params2.put("r", aInfo.qpId);
        params2.put("sqpid", aInfo.tvQid);
        params2.put("pagecat", getPageCategory(aInfo, aInfoFromIntent, DetailConfig.isKnowledgeDetail(activity.getIntent())));
        params2.put("sc1", String.valueOf(aInfo.chnId));
        PingBack.getInstance().postQYPingbackToMirror(params2);
    }

    /**
     * Reports that the ad maxview banner was shown, and needs no album or context. The mirror's ce
     * is a fresh id from PingBackUtils.createEventId, not the page's "album_detail_e" value. Its
     * rpage is "detail", while the first event's qtcurl is "ad_maxview".
     */
    public static void sendAdMaxviewShowPingback() {
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("qtcurl", "ad_maxview")
                .add("block", "ad_maxview_banner")
                .add("ptype", PingBackConfig.getInstance().getPType());
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        PingBackParams params2 = new PingBackParams();
        params2.add("t", "21")
                .add("bstp", "1")
                .add("rpage", "detail")
                .add("block", "ad_maxview_banner")
                .add("ce", PingBackUtils.createEventId())
                .add("s2", "").add("s3", "").add("s4", "");
        PingBack.getInstance().postQYPingbackToMirror(params2.build());
    }

    /**
     * Posts a t "5" auto_fullscreen event to postPingBackToLongYuan, using channel and qpid from
     * the caller.
     */
    public static void sendAutoEnterFullModePingback(String c1, String qpid) {
        PingBackParams params = new PingBackParams();
        params.add("t", "5")
                .add("a", "auto_fullscreen")
                .add("now_c1", c1)
                .add("now_qpid", qpid);
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendAutoEnterFullModePingback, chnId = " + c1 + ", tvqid = " + qpid);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Reports the first key press on the detail page. item names the focused button and rseat
     * names the key; both are sent with the caller's td, channel and qpid to
     * postPingBackToLongYuan.
     */
    public static void sendFirstKeyEventPingback(String td, String c1, String qpid, KeyEvent keyEvent, View focusedView) {
        String item = "";
        // Only the full-screen, VIP and favourite buttons are named. Any other focus, or none,
        // leaves item empty.
        if (focusedView != null) {
            if (focusedView.getId() == R.id.share_detail_btn_album_full) {
                item = "fullscreen";
            } else if (focusedView.getId() == R.id.share_detail_btn_album_vip) {
                item = "购买";
            } else if (focusedView.getId() == R.id.share_detail_btn_album_fav) {
                item = "sub";
            }
        }
        String rseat = "";
        // a missing key event is reported as "other"
        switch (keyEvent == null ? -1 : keyEvent.getKeyCode()) {
            // Only these ten keys have names; any other code, e.g. KEYCODE_ENTER, falls through to
            // "other".
            case KeyEvent.KEYCODE_DPAD_UP:
                rseat = "up";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                rseat = "down";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                rseat = "left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                rseat = "right";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                rseat = "ok";
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                rseat = "vol_up";
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                rseat = "vol_down";
                break;
            case KeyEvent.KEYCODE_MENU:
                rseat = "menu";
                break;
            case KeyEvent.KEYCODE_BACK:
                rseat = "back";
                break;
            case KeyEvent.KEYCODE_HOME:
                rseat = "home";
                break;
            default:
                rseat = "other";
                break;
        }
        PingBackParams params = new PingBackParams();
        params.add("t", "5")
                .add("a", "detail_firstClick")
                .add("td", td)
                .add("rseat", rseat)
                .add("item", item)
                .add("now_c1", c1)
                .add("now_qpid", qpid);
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendFirstKeyEventPingback, chnId = " + c1 + ", tvqid = " + qpid
                    + " td :" + td + " item :" + item + " rseat :" + rseat);
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Reports how long the detail page was shown, as a t "30" mirror event only. startTime must
     * come from System.currentTimeMillis, since the difference is taken against it.
     */
    public static void sendDetailShowingTimePingback2(IPingbackContext pingbackContext, long startTime) {
        if (pingbackContext == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "pingbackContext is null");
            }
            return;
        }
        String e = pingbackContext.getItem("album_detail_e").getValue();
        // Gives the elapsed milliseconds: a startTime 4500 ms before now yields tm "4500".
        long tm = System.currentTimeMillis() - startTime;
        PingBackParams params = new PingBackParams();
        params.add("rpage", "detail");
        params.add("t", "30");
        params.add("ce", e)
                .add("tm", String.valueOf(tm))
                .add("ptype", PingBackConfig.getInstance().getPType());
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailPingBackUtils", "sendDetailShowingTimePingback(): tm = ", tm);
        }
        PingBack.getInstance().postQYPingbackToMirror(params.build());
    }

    /**
     * Posts a t "5" order_wechat event with s1 "alreadybound" and s3 "detail".
     * sendOrderNewBoundWechatPingback differs only in its s1 value.
     */
    public static void sendOrderBoundWechatPingback() {
        PingBackParams pingBackParams = new PingBackParams();
        pingBackParams.add("t", "5")
                .add("a", "order_wechat")
                .add("s1", "alreadybound")
                .add("s3", DetailPingBackUtils.getDetailBlockName());
        PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
        LogUtils.d("SubScribeHelper", "postOrderBoundWechatPingback");
    }

    /**
     * Sends the same event as the bound variant, but with s1 "newbound".
     */
    public static void sendOrderNewBoundWechatPingback() {
        PingBackParams pingBackParams = new PingBackParams();
        pingBackParams.add("t", "5")
                .add("a", "order_wechat")
                .add("s1", "newbound")
                .add("s3", DetailPingBackUtils.getDetailBlockName());
        PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
        LogUtils.d("SubScribeHelper", "postOrderNewBoundWechatPingback");
    }

    /**
     * Sends a mirror-only VIP purchase event like sendBuyVipPingback, but with t "21", the album
     * passed in rather than read from the view model, and no rseat. memberType maps the same way:
     * 0 to "BuyVIP", 5 to "RenewVIP", and any other value to empty.
     */
    public static void sendVipBuyMirrorPingback(Album aInfo, IPingbackContext pingbackContext, int memberType) {
        if (aInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailPingBackUtils", "albumInfo is null");
            }
            return;
        }
        String vipStatus = "";
        switch (memberType) {
            case 0:
                vipStatus = "BuyVIP";
                break;
            case 5:
                vipStatus = "RenewVIP";
                break;
            default:
                break;
        }
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("pbv", "")
                .add("c1", String.valueOf(aInfo.chnId))
                .add("qpid", String.valueOf(aInfo.qpId))
                .add("rpage", "detail")
                .add("block", vipStatus)
                .add("position", "")
                .add("bstp", "56")
                .add("ce", pingbackContext.getItem("album_detail_e").getValue());
        PingBack.getInstance().postQYPingbackToMirror(params.build());
    }

    /**
     * Reads the Serializable "albumInfo" extra and casts it to Album. Returns null when the extra
     * is absent, which makes getPageCategory return an empty pagecat.
     */
    private static Album getAlbumFromIntent(Activity context) {
        Album aInfoFromIntent = (Album) context.getIntent().getSerializableExtra("albumInfo");
        return aInfoFromIntent;
    }

}
