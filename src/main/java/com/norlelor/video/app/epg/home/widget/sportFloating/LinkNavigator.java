/*
 * Routes a link from the sports floating layer to a destination page, picking the route from
 * linkType.type. Type "4" opens the link's own url in the common web page, "5" opens either the
 * sports shop or a generic web page, and "11" opens either sports playback or album detail. For
 * "5" and "11", the sports or non-sports choice comes from resolveVipKind, which wraps the link's
 * vipType in a temporary Album and asks SportsForNewLoveUtils. The public helpers can also be
 * called on their own, and each one returns quietly when its required ids or url are empty.
 */
package com.norlelor.video.app.epg.home.widget.sportFloating;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.LinkType;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.SportsForNewLoveUtils;

import java.util.HashMap;

public class LinkNavigator {

    /**
     * The result says whether the type was recognized, not whether a page actually opened. For
     * example, type "4" with an empty url returns true even though openWebPage does nothing, while
     * any type other than "4", "5" or "11" returns false.
     */
    public static boolean navigate(Context context, LinkType linkType, String fc, String fv,int interactParam) {
        if (linkType == null) {
            return false;
        }
        boolean result = true;
        String type = linkType.type;
        if (type.equals("4")) {
            // 跳转到web页
            openWebPage(context, linkType, fc, fv, interactParam);
        } else if (type.equals("5")) {
            // 判断是否是体育专题
            int kind = resolveVipKind(linkType);
            // A kind of 2 means resolveVipKind judged the vipType to be sports-paid; every other
            // case, including a blank vipType, falls through to the non-sports branch.
            if (kind == 2) {
                // 体育专题，跳转到购买页
                openShop(context, fc, fv);
            } else {
                // 非体育专题，使用web打开
                openCommonWeb(context, fc, fv, interactParam);
            }
        } else if (type.equals("11")) {
            // 判断是否是体育专辑
            int kind = resolveVipKind(linkType);
            if (kind == 2) {
                // 体育付费赛事，跳转到播放页
                goToSportPlay(context, linkType);
            } else {
                // 非体育专题付费专辑，跳转到详情页
                startAlbumDetail(context, linkType);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 解析 vipType：体育付费返回2，否则返回1
     */
    private static int resolveVipKind(LinkType linkType) {
        // The default of 1 means a null, empty or whitespace-only vipType counts as non-sports
        // without calling the sports check at all.
        int kind = 1;

        String vipType = linkType.vipType;
        if (!StringUtils.isTrimEmpty(vipType)) {
            // A fresh Album gets only this vipType, in both vipType and epVipType, so
            // isSportsVideo judges the link as if it were an album with that type.
            Album album = new Album();
            album.vipType = vipType;
            album.epVipType = vipType;
            boolean isSportArtv = SportsForNewLoveUtils.isSportsVideo(album);
            if (isSportArtv) {
                kind = 2;
            }
        }
        return kind;
    }

    public static void startAlbumDetail(Context context, LinkType linkType) {

        String aid = linkType.aid;
        String cid = linkType.cid;
        // Both ids are required here: if either one is empty, the method returns without
        // navigating, unlike goToSportPlay, which needs only one of them.
        if (StringUtils.isEmpty(aid) || StringUtils.isEmpty(cid)) {
            return;
        }
        AlbumDetailPlayParamBuilder albumDetailParamBuilder = new AlbumDetailPlayParamBuilder();
        Album album = new Album();
        album.qpId = aid;
        album.tvQid = cid;
        // The album passed to the player page carries only aid as qpId and cid as tvQid, and the
        // builder is marked not complete.
        albumDetailParamBuilder.setIsComplete(false);
        albumDetailParamBuilder.setAlbumInfo(album);
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(context, albumDetailParamBuilder);
    }

    public static void openWebPage(Context context, LinkType linkType, String fc, String fv, int interactParam) {
        String url = linkType.url;
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // fc and fv go in as extra entries, and WebUtils.generatePageUrl merges them into the link
        // url to build the pageUrl passed to the /web/common route.
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("fc", fc);
        extraMap.put("fv", fv);
        String pageUrl = WebUtils.generatePageUrl(url, extraMap);
        ARouter.getInstance().build("/web/common").withString("pageUrl", pageUrl).navigation(context);
    }

    public static void goToSportPlay(Context context, LinkType linkType) {
        String aid = linkType.aid;
        String cid = linkType.cid;
        // This returns only when both ids are empty. Otherwise cid wins when present: aid "a1"
        // with cid "" plays "a1", while aid "a1" with cid "c2" plays "c2".
        if (StringUtils.isEmpty(aid) && StringUtils.isEmpty(cid)) {
            return;
        }
        String argTvid = StringUtils.isEmpty(cid) ? aid : cid;
        SportsForNewLoveUtils.goToSportPlay(context, argTvid);
    }

    public static void openShop(Context context, String fc, String fv) {
        // The shop route gets no extras; fc and fv are accepted but not forwarded.
        ARouter.getInstance().build("/xassports/shop").navigation(context);
    }

    private static void openCommonWeb(Context context,String fc, String fv,int interactParam){
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("fc", fc);
        extraMap.put("fv", fv);
        // This route takes no url from the link: the page url is built from page type 1 plus fc
        // and fv, and the route also gets currentPageType 1 and empty strings for incomeSrc, from
        // and buyFrom.
        String pageUrl = WebUtils.generateCommonPageUrl(1, extraMap);
        ARouter.getInstance().build("/web/common").withInt("currentPageType", 1).
                withString("incomeSrc", "").
                withString("from", "").
                withString("pageUrl", pageUrl).
                withString("buyFrom", "").
                navigation(context);
    }
}
