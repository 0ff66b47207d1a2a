package com.norlelor.video.lib.share.pingback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.sdk.player.PlayParams;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells which page a context belongs to, for the pingbacks and the play params started there. A page
 * activity registers itself with setPage (its setPingbackPage); a context whose activity registered
 * nothing is the home page, where the cards live. On the home page the rpage, from and tab source
 * carry the current tab ("tab_" + tab name); elsewhere the page's own name, and "其他" as tab source.
 */
public class PingbackPageResolver {
    private static final String OTHER_TAB_SOURCE = "\u5176\u4ed6";
    private static final Map<Activity, PingbackPage> PAGES = new WeakHashMap<>();

    public static void setPage(Context context, PingbackPage page) {
        Activity activity = GalaContextCompatHelper.toActivity(context);
        if (activity == null) {
            return;
        }
        synchronized (PAGES) {
            if (page == null) {
                PAGES.remove(activity);
            } else {
                PAGES.put(activity, page);
            }
        }
    }

    public static PingbackPage resolve(Context context) {
        Activity activity = context == null ? null : GalaContextCompatHelper.toActivity(context);
        PingbackPage page = null;
        if (activity != null) {
            synchronized (PAGES) {
                page = PAGES.get(activity);
            }
        }
        return page != null ? page : PingbackPage.HomePage;
    }

    public static PingbackPage getPingbackPage(Context context) {
        return resolve(context);
    }

    public static PingbackPage getPage(Context context) {
        return resolve(context);
    }

    /** The rpage of the page: "tab_" + the current tab on the home page, else the page's name. */
    public static String getRpage(Context context) {
        PingbackPage page = resolve(context);
        return page == PingbackPage.HomePage ? "tab_" + PingBackCollectionFieldUtils.getTabName() : page.getValue();
    }

    /** The from of a play or page started here: the rpage with the given suffix ("_rec", "_" + name). */
    public static String buildFrom(Context context, String suffix) {
        return getRpage(context) + (suffix == null ? "" : suffix);
    }

    public static String getPageFrom(Context context, String suffix) {
        return buildFrom(context, suffix);
    }

    public static String getPageId(Context context, String suffix) {
        return buildFrom(context, suffix);
    }

    public static String getCurrentRSeat(Context context, String suffix) {
        return buildFrom(context, suffix);
    }

    /** The buy source of a purchase started here: the page's rpage. */
    public static String getBuySource(Context context) {
        return getRpage(context);
    }

    public static String getPageBuySource(Context context) {
        return getBuySource(context);
    }

    /** The tab source: "tab_" + the current tab on the home page, "其他" elsewhere. */
    public static String getTabSrc(Context context) {
        return resolve(context) == PingbackPage.HomePage ? "tab_" + PingBackCollectionFieldUtils.getTabName() : OTHER_TAB_SOURCE;
    }

    public static String getTabSource(Context context) {
        return getTabSrc(context);
    }

    public static String getCarouselTabSource(Context context) {
        return getTabSrc(context);
    }

    /** The id the recommendation and pingback servers know this device by. */
    public static String getIqid() {
        return DeviceUtils.getDeviceId();
    }

    /** The backup iqid of the pingbacks: no other id is kept, so the device id again. */
    public static String getBiqid() {
        return DeviceUtils.getDeviceId();
    }

    /** The play params of a play started from a card item: its source type, from and detail flags. */
    public static PlayParams buildPlayParams(Context context, IMultiSubjectInfoModel info) {
        PlayParams params = new PlayParams();
        params.sourceType = info.getSourceType();
        params.from = TextUtils.isEmpty(info.getFrom()) ? buildFrom(context, "_rec") : info.getFrom();
        params.isDetailTrailer = info.isTrailer();
        params.isDetailRelated = info.isRelated();
        return params;
    }
}
