/*
 * Builds preconfigured top bars for each screen and reports, for most of them, the left-side items
 * as (item class, name) pairs. Each show* method starts a new TopBarImpl and chains leftItem and
 * rightItem calls, with item classes picked by build flags, child mode and feature flags. It then
 * sets context, root view, lifecycle owner and, in most cases, pingback parameters before show().
 * The get*Names methods apply the same flag checks, in the same order, as the left items of a
 * matching show* method. filterList then drops the null entries for items that are turned off.
 * Changing one side's item set needs the matching change on the other.
 */
package com.norlelor.video.lib.share.common.widget.topbar;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.lifecycle.ILifecycleOwner;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarBackHomeItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarBrandLogoItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarDetailLogoPromotionItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarDvbHomeVersionStatusItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarDvbSettingItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarElderStatusItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarGoldenVIPItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarHomeLogoItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarHomePromotionItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarLoginItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarMyItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarPlaybackTextItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarRecordItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarSearchItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarVIPItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class TopBarFactory {

    /**
     * Login and My items appear only on non-operator builds. needGoldenVipView is the exact
     * complement, so on any build exactly one of the login item and the golden VIP item is chosen.
     */
    public static boolean needLoginView() {
        return !Project.getInstance().getBuild().isOperatorVersion();
    }

    public static boolean needGoldenVipView() {
        return Project.getInstance().getBuild().isOperatorVersion();
    }

    /**
     * Needs isSupportRenew true and isOpenApkMixShieldVipBuy false; e.g. renew support with the
     * shield flag true gives false, and no VIP item.
     */
    public static boolean needVipView() {
        return Project.getInstance().getBuild().isSupportRenew()
                && !Project.getInstance().getBuild().isOpenApkMixShieldVipBuy();
    }

    /**
     * The record and search overloads check only the caller's flag, and false gives null.
     */
    private static Class<? extends BaseTopBarItem> getRecordItem(boolean hasRecord) {
        return hasRecord ? TopBarRecordItem.class : null;
    }

    private static Class<? extends BaseTopBarItem> getSearchItem(boolean hasSearch) {
        return hasSearch ? TopBarSearchItem.class : null;
    }

    /**
     * The boolean login and VIP overloads add a second check through the no-arg versions, so both
     * the caller's flag and the build flag must be true; e.g. hasLogin true on an operator build
     * still gives null.
     */
    private static Class<? extends BaseTopBarItem> getLoginItem(boolean hasLogin) {
        return hasLogin ? getLoginItem() : null;
    }

    private static Class<? extends BaseTopBarItem> getVIPItem(boolean hasVIP) {
        return hasVIP ? getVIPItem() : null;
    }

    /**
     * The back-home item is dropped when disableHomeTop reports true.
     */
    private static Class<? extends BaseTopBarItem> getBackHomeItem() {
        return !disableHomeTop() ? TopBarBackHomeItem.class : null;
    }

    private static Class<? extends BaseTopBarItem> getLoginItem() {
        return needLoginView() ? TopBarLoginItem.class : null;
    }

    /**
     * Same condition as the login item; only showLivePlaybacTopBar uses it.
     */
    private static Class<? extends BaseTopBarItem> getMyItem() {
        return needLoginView() ? TopBarMyItem.class : null;
    }

    private static Class<? extends BaseTopBarItem> getVIPItem() {
        return needVipView() ? TopBarVIPItem.class : null;
    }

    private static Class<? extends BaseTopBarItem> getGoldenVipItem() {
        return needGoldenVipView() ? TopBarGoldenVIPItem.class : null;
    }

    /**
     * Under feature one the spacing comes from AlDiffApi; otherwise the 13dp dimension resource is
     * used. Only showHomeTopBar passes this to rightItemInterval.
     */
    private static int getHomeTopBarRightInterval() {
        if (FeatureFlags.isFeatureOne()) {
            return ModuleApiProvider.getAlDiffApi().getHomeTopBarRightInterval();
        }
        return ResourceUtil.getDimen(R.dimen.dimen_13dp);
    }
    
    /**
     * Feature one is checked first and wins over feature two, each delegating to its own module
     * API. With neither flag, the logo helper picks TopBarHomeLogoItem when logos are supported,
     * else TopBarDvbHomeVersionStatusItem, so this branch never yields null.
     */
    private static Class<? extends BaseTopBarItem> getHomeLogoItem() {
        if (FeatureFlags.isFeatureOne()) {
            return ModuleApiProvider.getAlDiffApi().getHomeTopBarStatusItem();
        } else if (FeatureFlags.isFeatureTwo()) {
        	return ModuleApiProvider.getAlLandeRelApi().getHomeTopBarStatusItem();
        }
        return GetInterfaceTools.getLogoImageDownloadHelper().isSupportLogo() ? TopBarHomeLogoItem.class
                : TopBarDvbHomeVersionStatusItem.class;
    }

    /**
     * Used as the first right item of the home and elder bars, and present only when isHomeVersion
     * is true.
     */
    private static Class<? extends BaseTopBarItem> getDvbSettingItem() {
        return Project.getInstance().getBuild().isHomeVersion() ? TopBarDvbSettingItem.class : null;
    }

    /**
     * The record name is always present, as the show* methods add TopBarRecordItem
     * unconditionally.
     */
    private static Pair<Class<? extends BaseTopBarItem>, String> getRecordItemName() {
        return new Pair<Class<? extends BaseTopBarItem>, String>(TopBarRecordItem.class, TopBarRecordItem.TOP_BAR_TIME_NAME_RECORD);
    }

    /**
     * The search name is also always present, not tied to any search flag.
     */
    private static Pair<Class<? extends BaseTopBarItem>, String> getSearchItemName() {
        return new Pair<Class<? extends BaseTopBarItem>, String>(TopBarSearchItem.class, TopBarSearchItem.TOP_BAR_TIME_NAME_SEARCH);
    }

    /**
     * Each name getter returns null on the same condition as its item getter, so the name lists
     * and the built bars agree on which items exist.
     */
    private static Pair<Class<? extends BaseTopBarItem>, String> getLoginItemName() {
        return needLoginView()
                ? new Pair<Class<? extends BaseTopBarItem>, String>(TopBarLoginItem.class, TopBarLoginItem.TOP_BAR_TIME_NAME_LOGIN)
                : null;
    }

    private static Pair<Class<? extends BaseTopBarItem>, String> getVIPItemName() {
        return needVipView()
                ? new Pair<Class<? extends BaseTopBarItem>, String>(TopBarVIPItem.class, TopBarVIPItem.TOP_BAR_TIME_NAME_OPEN_VIP)
                : null;
    }

    private static Pair<Class<? extends BaseTopBarItem>, String> getGoldenVIPItemName() {
        return needGoldenVipView()
                ? new Pair<Class<? extends BaseTopBarItem>, String>(TopBarGoldenVIPItem.class, TopBarGoldenVIPItem.TOP_BAR_TIME_NAME_RECEIVE_GOLDEN_VIP)
                : null;
    }

    /**
     * Unlike the other items, the back-home name comes from a static method rather than a
     * constant.
     */
    private static Pair<Class<? extends BaseTopBarItem>, String> getBackHomeItemName() {
        return !disableHomeTop()
                ? new Pair<Class<? extends BaseTopBarItem>, String>(TopBarBackHomeItem.class, TopBarBackHomeItem.getTopBarBackHomeName())
                : null;
    }

    /**
     * Copies the non-null pairs into a new list, keeping their order, and leaves the source
     * unchanged. E.g. with login off, [backHome, search, record, null, vip] gives [backHome,
     * search, record, vip]; an empty source gives an empty list.
     */
    private static List<Pair<Class<? extends BaseTopBarItem>, String>> filterList(List<Pair<Class<? extends BaseTopBarItem>, String>> source) {
        List<Pair<Class<? extends BaseTopBarItem>, String>> target = new ArrayList<Pair<Class<? extends BaseTopBarItem>, String>>();
        for (Pair<Class<? extends BaseTopBarItem>, String> p : source) {
            if (p == null) continue;

            target.add(p);
        }
        return target;
    }

    /**
     * Child-mode left side: back home then record, with no search, login or VIP.
     */
    private static ITopBar buildChildModeTopBarLeftPart() {
        return getTopBarImpl().leftItem(getBackHomeItem())
                .leftItem(TopBarRecordItem.class);
    }

    /**
     * Shared left side for the standard, solo-tab and non-child detail bars. Back-home, login and
     * VIP may be null here depending on flags, while search and record are always passed.
     */
    private static ITopBar buildTopBarLeftPart() {
        return getTopBarImpl().leftItem(getBackHomeItem())
                .leftItem(TopBarSearchItem.class)
                .leftItem(TopBarRecordItem.class)
                .leftItem(getLoginItem())
                .leftItem(getVIPItem());
    }

    /**
     * Child mode is read once, at build time, to choose between the two left-side builders.
     */
    private static ITopBar getDetailTopBarLeftPart() {
        if (GetInterfaceTools.getHomeModeHelper().isChildMode()) {
            return buildChildModeTopBarLeftPart();
        }

        return buildTopBarLeftPart();
    }

    /**
     * Each call creates a new bar; no builder here reuses one.
     */
    private static ITopBar getTopBarImpl() {
        return new TopBarImpl();
    }

    /**
     * True when the dynamic data model's disableHomeEnterDisplay is set, which removes both the
     * back-home item and its name wherever they are used.
     */
    public static boolean disableHomeTop() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().disableHomeEnterDisplay();
    }

    /**
     * Convenience overload that uses a fresh default PingbackParams.
     */
    public static ITopBar showTopBar(Context context, ViewGroup rootView, ILifecycleOwner owner) {
        IBaseTopBarControl.PingbackParams pingbackParams = new IBaseTopBarControl.PingbackParams();
        return showTopBar(context, rootView, owner, pingbackParams);
    }

    /**
     * Live playback bar: search is always requested (flag true), and the My item takes the place
     * other bars give to login. The right side holds only the playback text item, with a 57dp
     * right margin.
     */
    public static ITopBar showLivePlaybacTopBar(Context context, ViewGroup rootView, ILifecycleOwner owner, IBaseTopBarControl.PingbackParams pingbackParams) {
        return getTopBarImpl().leftItem(getBackHomeItem())
                .leftItem(getSearchItem(true))
                .leftItem(getMyItem())
                .leftItem(getVIPItem())
                .rightItem(TopBarPlaybackTextItem.class)
                .topBarRightMargin(ResourceUtil.getDimen(R.dimen.dimen_57dp))
                .context(context)
                .rootView(rootView)
                .lifecycleOwner(owner)
                .pingbackParams(pingbackParams)
                .show();
    }

    /**
     * Standard bar: the shared left part, with the brand logo on the right.
     */
    public static ITopBar showTopBar(Context context, ViewGroup rootView, ILifecycleOwner owner, IBaseTopBarControl.PingbackParams pingbackParams) {
        return buildTopBarLeftPart().rightItem(TopBarBrandLogoItem.class)
                .context(context)
                .rootView(rootView)
                .lifecycleOwner(owner)
                .pingbackParams(pingbackParams)
                .show();
    }

    /**
     * Detail bar: the left part depends on child mode, and the right side is the detail logo
     * promotion item.
     */
    public static ITopBar showDetailTopBar(Context context, ViewGroup rootView, ILifecycleOwner owner, IBaseTopBarControl.PingbackParams pingbackParams) {
        return getDetailTopBarLeftPart().rightItem(TopBarDetailLogoPromotionItem.class)
                .context(context)
                .rootView(rootView)
                .lifecycleOwner(owner)
                .pingbackParams(pingbackParams)
                .show();
    }

    /**
     * Solo-tab bar: the standard left part and no right items.
     */
    public static ITopBar showSoloTabTopBar(Context context, ViewGroup rootView, ILifecycleOwner owner, IBaseTopBarControl.PingbackParams pingbackParams) {
        return buildTopBarLeftPart()
                .context(context)
                .rootView(rootView)
                .lifecycleOwner(owner)
                .pingbackParams(pingbackParams)
                .show();
    }

    /**
     * Record bar leaves out the record item. In child mode search, login and VIP all become null,
     * so only back-home can remain on the left; outside child mode, login and VIP still need their
     * build flags.
     */
    public static ITopBar showRecordTopBar(Context context, ViewGroup rootView, ILifecycleOwner owner, IBaseTopBarControl.PingbackParams pingbackParams) {
        return getTopBarImpl().leftItem(getBackHomeItem())
                .leftItem(getSearchItem(!GetInterfaceTools.getHomeModeHelper().isChildMode()))
                .leftItem(getLoginItem(!GetInterfaceTools.getHomeModeHelper().isChildMode()))
                .leftItem(getVIPItem(!GetInterfaceTools.getHomeModeHelper().isChildMode()))
                .rightItem(TopBarBrandLogoItem.class)
                .context(context)
                .rootView(rootView)
                .lifecycleOwner(owner)
                .pingbackParams(pingbackParams)
                .show();
    }

    /**
     * Search bar: like the standard left part but without the search item.
     */
    public static ITopBar showSearchTopBar(Context context, ViewGroup rootView, ILifecycleOwner owner, IBaseTopBarControl.PingbackParams pingbackParams) {
        return getTopBarImpl().leftItem(getBackHomeItem()).leftItem(TopBarRecordItem.class).leftItem(getLoginItem()).leftItem(getVIPItem())
                .rightItem(TopBarBrandLogoItem.class).context(context).rootView(rootView).lifecycleOwner(owner).pingbackParams(pingbackParams).show();
    }

    /**
     * Only the brand logo, on the right: no left items and no matching names list.
     */
    public static ITopBar showSearchIntentTopBar(Context context, ViewGroup rootView, ILifecycleOwner owner, IBaseTopBarControl.PingbackParams pingbackParams) {
        return getTopBarImpl().rightItem(TopBarBrandLogoItem.class)
                .context(context)
                .rootView(rootView)
                .lifecycleOwner(owner)
                .pingbackParams(pingbackParams)
                .show();
    }

    /**
     * Home bar: no back-home item, and the left side ends with golden VIP (operator builds only).
     * The right side is settings (home-version builds only), then promotion, then the item from
     * getHomeLogoItem. It alone turns on skin and uses the computed right interval; it passes
     * addViewIndex and sets no pingback parameters.
     */
    public static ITopBar showHomeTopBar(Context context, ViewGroup rootView, int addViewIndex, ILifecycleOwner owner) {
        return getTopBarImpl().leftItem(TopBarSearchItem.class).leftItem(TopBarRecordItem.class).leftItem(getLoginItem()).leftItem(getVIPItem())
                .leftItem(getGoldenVipItem()).rightItem(getDvbSettingItem()).rightItem(TopBarHomePromotionItem.class).rightItem(getHomeLogoItem())
                .context(context).rootView(rootView).addViewIndex(addViewIndex).rightItemInterval(getHomeTopBarRightInterval())
                .useSkin(true).lifecycleOwner(owner).show();
    }

    /**
     * Brand-logo-only bar that also passes addViewIndex and sets no pingback parameters.
     */
    public static ITopBar showBrandLogTopBar(Context context, ViewGroup rootView, int addViewIndex, ILifecycleOwner owner) {
        return getTopBarImpl().rightItem(TopBarBrandLogoItem.class)
                .context(context)
                .rootView(rootView)
                .addViewIndex(addViewIndex)
                .lifecycleOwner(owner)
                .show();
    }

    /**
     * Child-mode bar: back home and record on the left, and the brand logo on the right.
     */
    public static ITopBar showChildModeTopBar(Context context, ViewGroup rootView, ILifecycleOwner owner,
                                              IBaseTopBarControl.PingbackParams pingbackParams) {
        return buildChildModeTopBarLeftPart().rightItem(TopBarBrandLogoItem.class)
                .context(context)
                .rootView(rootView)
                .lifecycleOwner(owner)
                .pingbackParams(pingbackParams)
                .show();
    }

    /**
     * Elder bar: the same left items as the home bar, with the elder status item instead of
     * promotion and logo. It sets its own 72dp height and 40dp left margin.
     */
    public static ITopBar showElderModeTopBar(Context context, ViewGroup rootView, ILifecycleOwner owner) {
        return getTopBarImpl().leftItem(TopBarSearchItem.class).leftItem(TopBarRecordItem.class).leftItem(getLoginItem())
                .leftItem(getVIPItem()).leftItem(getGoldenVipItem()).rightItem(getDvbSettingItem()).rightItem(TopBarElderStatusItem.class)
                .context(context).rootView(rootView).topBarHeight(ResourceUtil.getDimen(R.dimen.dimen_72dp))
                .topBarLeftMargin(ResourceUtil.getDimen(R.dimen.dimen_40dp))
                .lifecycleOwner(owner).show();
    }

    /**
     * Names for the standard and solo-tab bars, in buildTopBarLeftPart order. E.g. a non-operator
     * build with VIP off and back-home enabled gives back home, search, record, login.
     */
    public static List<Pair<Class<? extends BaseTopBarItem>, String>> getTopBarNames() {
        List<Pair<Class<? extends BaseTopBarItem>, String>> topbarList = new ArrayList<Pair<Class<? extends BaseTopBarItem>, String>>();
        topbarList.add(TopBarFactory.getBackHomeItemName());
        topbarList.add(TopBarFactory.getSearchItemName());
        topbarList.add(TopBarFactory.getRecordItemName());
        topbarList.add(TopBarFactory.getLoginItemName());
        topbarList.add(TopBarFactory.getVIPItemName());

        return filterList(topbarList);
    }

    /**
     * Names for the home bar's left side. Login and golden VIP exclude each other, so exactly one
     * of the two appears.
     */
    public static List<Pair<Class<? extends BaseTopBarItem>, String>> getHomeTopBarNames() {
        List<Pair<Class<? extends BaseTopBarItem>, String>> topbarList = new ArrayList<Pair<Class<? extends BaseTopBarItem>, String>>();
        topbarList.add(TopBarFactory.getSearchItemName());
        topbarList.add(TopBarFactory.getRecordItemName());
        topbarList.add(TopBarFactory.getLoginItemName());
        topbarList.add(TopBarFactory.getVIPItemName());
        topbarList.add(TopBarFactory.getGoldenVIPItemName());

        return filterList(topbarList);
    }

    /**
     * The solo-tab bar uses the standard left part, so it shares those names.
     */
    public static List<Pair<Class<? extends BaseTopBarItem>, String>> getSoloTabTopBarNames() {
        return getTopBarNames();
    }

    /**
     * Matches showRecordTopBar: there is no record name, and in child mode only back home can
     * remain.
     */
    public static List<Pair<Class<? extends BaseTopBarItem>, String>> getRecordTabTopBarNames() {
        List<Pair<Class<? extends BaseTopBarItem>, String>> topbarList = new ArrayList<Pair<Class<? extends BaseTopBarItem>, String>>();
        topbarList.add(TopBarFactory.getBackHomeItemName());
        if (!GetInterfaceTools.getHomeModeHelper().isChildMode()) {
            topbarList.add(TopBarFactory.getSearchItemName());
        }
        if (!GetInterfaceTools.getHomeModeHelper().isChildMode()) {
            topbarList.add(TopBarFactory.getLoginItemName());
        }
        if (!GetInterfaceTools.getHomeModeHelper().isChildMode()) {
            topbarList.add(TopBarFactory.getVIPItemName());
        }
        return filterList(topbarList);
    }

    /**
     * Same entries as the home list, since the elder bar has the same left items.
     */
    public static List<Pair<Class<? extends BaseTopBarItem>, String>> getElderModeTopBarNames() {
        List<Pair<Class<? extends BaseTopBarItem>, String>> topbarList = new ArrayList<Pair<Class<? extends BaseTopBarItem>, String>>();
        topbarList.add(TopBarFactory.getSearchItemName());
        topbarList.add(TopBarFactory.getRecordItemName());
        topbarList.add(TopBarFactory.getLoginItemName());
        topbarList.add(TopBarFactory.getVIPItemName());
        topbarList.add(TopBarFactory.getGoldenVIPItemName());

        return filterList(topbarList);
    }

    /**
     * Names for the search bar, with no search entry.
     */
    public static List<Pair<Class<? extends BaseTopBarItem>, String>> getSearchTopBarNames() {
        List<Pair<Class<? extends BaseTopBarItem>, String>> topbarList = new ArrayList<Pair<Class<? extends BaseTopBarItem>, String>>();
        topbarList.add(TopBarFactory.getBackHomeItemName());
        topbarList.add(TopBarFactory.getRecordItemName());
        topbarList.add(TopBarFactory.getLoginItemName());
        topbarList.add(TopBarFactory.getVIPItemName());

        return filterList(topbarList);
    }

    /**
     * Child-mode names: back home (when enabled) and record.
     */
    public static List<Pair<Class<? extends BaseTopBarItem>, String>> getChildModeTabTopBarNames() {
        List<Pair<Class<? extends BaseTopBarItem>, String>> topbarList = new ArrayList<Pair<Class<? extends BaseTopBarItem>, String>>();
        topbarList.add(TopBarFactory.getBackHomeItemName());
        topbarList.add(TopBarFactory.getRecordItemName());

        return filterList(topbarList);
    }

    /**
     * Mirrors getDetailTopBarLeftPart: the full standard list outside child mode, and back home
     * and record in child mode.
     */
    public static List<Pair<Class<? extends BaseTopBarItem>, String>> getDetailTopBarNames() {
        List<Pair<Class<? extends BaseTopBarItem>, String>> topbarList = new ArrayList<Pair<Class<? extends BaseTopBarItem>, String>>();
        if (!GetInterfaceTools.getHomeModeHelper().isChildMode()) {
            topbarList.add(TopBarFactory.getBackHomeItemName());
            topbarList.add(TopBarFactory.getSearchItemName());
            topbarList.add(TopBarFactory.getRecordItemName());
            topbarList.add(TopBarFactory.getLoginItemName());
            topbarList.add(TopBarFactory.getVIPItemName());
        } else {
            topbarList.add(TopBarFactory.getBackHomeItemName());
            topbarList.add(TopBarFactory.getRecordItemName());
        }

        return filterList(topbarList);
    }
}
