/*
 * Singleton that keeps the home page's tab and recommendation state and derives the strings that
 * home pingbacks report. Callers feed it the focused, current and previous tab, the page index and
 * id, and recommendation attributes; getters then turn each tab into a name, prefix and id by the
 * same rules: a BI tab gets an "ai_" name and the "pt_aitab_" prefix, a VIP tab seen by a non-VIP
 * account reports "非vip会员", and a special tab uses "pt_tab_st_". setCurrentTab also copies the
 * current tab's fun type, id and base name into static fields of HomePingbackUtils. refreshEventId
 * rolls the event id forward and keeps the old one for the exit getters. init registers a
 * screen-saver listener that gives the screen saver its own event id.
 */
package com.norlelor.video.app.epg.home.data.pingback;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.HomeTabConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.tab.ITabInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.pingback.HomePingbackUtils;
import com.norlelor.video.lib.share.screensaver.ScreenSaverManager;

import java.util.List;

public class HomePingbackHelper {
    /**
     * Created eagerly; with the private constructor, every caller shares this one instance and all
     * of its mutable state.
     */
    private static final HomePingbackHelper INSTANCE = new HomePingbackHelper();

    public static HomePingbackHelper getInstance() {
        return INSTANCE;
    }

    private HomePingbackHelper() {}

    /**
     * The "" defaults on sourceTab, pageIndex and previousTabIndex mean getSourceOrPageIndex,
     * getPageIndex and getExitCount give "" rather than null before any setter runs.
     */
    private String sourceTab = "";

    private  String pageIndex = "";

    /**
     * eventId, bucket and area cache values read lazily from recAttributes by their getters;
     * setRecAttributes and prepare reset them to "" so they are read again.
     */
    private String eventId;

    private String bucket;

    private String area;

    private JSONObject recAttributes;

    /**
     * Rotated by refreshEventId; both stay null until it has been called.
     */
    private String previousEventId;

    private String currentEventId;

    /**
     * focusTab, currentTab and previousTab feed the focus, current and exit getters respectively;
     * each of those getters returns "" while its tab is null.
     */
    private TabInfo focusTab;

    private TabInfo currentTab;

    private String pageId;

    private TabInfo previousTab;

    private String previousTabIndex = "";

    /** Cards shown, counted by the time-sharing pingbacks. */
    private int count;

    public void setFocusTab(TabInfo focusTab) {
        this.focusTab = focusTab;
    }

    public void setSourceTab(String sourceTab) {
        this.sourceTab = sourceTab;
    }

    /**
     * The three caches are cleared together with the swap, so getArea, getBucket and getEventId
     * read the new object instead of returning values cached from the old one.
     */
    public void setRecAttributes(JSONObject recAttributes) {
        this.recAttributes = recAttributes;
        this.area = "";
        this.bucket = "";
        this.eventId = "";
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public ITabInfo getCurrentTab() {
        return currentTab;
    }

    public String getCurrentEventId() {
        return currentEventId;
    }

    /**
     * Prefers the id from before the last refreshEventId and falls back to the current one when
     * that is empty; after the very first refresh the previous id is still null, so the current id
     * is returned.
     */
    public String getEffectiveEventId() {
        return !StringUtils.isEmpty(previousEventId) ? previousEventId : currentEventId;
    }

    /**
     * A set sourceTab wins; otherwise the page index is reported.
     */
    public String getSourceOrPageIndex() {
        return !StringUtils.isEmpty(sourceTab) ? sourceTab : pageIndex;
    }

    /**
     * 焦点tab名称
     */
    public String getFocusTabName() {
        if(focusTab == null) {
            return "";
        }
        // The BI check runs first, so a BI tab that is also a VIP tab still reports "ai_" plus its
        // base name, even to a non-VIP account.
        if(isBiTab(focusTab.getTabFunType())) {
            return "ai_" + focusTab.getBaseName();
        }
        // The account manager is asked on every call, so the name follows the account's VIP state
        // at the moment the pingback is built.
        if(focusTab.isVipTab() && !GetInterfaceTools.getIGalaAccountManager().isVip()) {
            return "非vip会员";
        }

        return focusTab.getBaseName();
    }

    /**
     * Same as getFocusTabName without the BI branch, so a BI tab reports its plain base name here.
     */
    public String getFocusTabBaseName() {
        if(focusTab == null) {
            return "";
        }

        if(focusTab.isVipTab() && !GetInterfaceTools.getIGalaAccountManager().isVip()) {
            return "非vip会员";
        }

        return focusTab.getBaseName();
    }

    public String getFocusTabPrefix() {
        if(focusTab == null) {
            return "";
        }
        // Checked in order: BI first, then special; any other tab gets "pt_tab_".
        if(isBiTab(focusTab.getTabFunType())) {
            return "pt_aitab_";
        }

        if(focusTab.isSpecialTab()) {
            return "pt_tab_st_";
        } else {
            return "pt_tab_";
        }
    }

    public String getFocusTabId() {
        if(focusTab == null) {
            return "";
        }

        // Reports the tab's fun type, not its id, as a string.
        return String.valueOf(focusTab.getTabFunType());

    }

    public JSONObject getRecAttributes() {
        return recAttributes;
    }

    public String getArea() {
        // Reads the "area" key only while the cache is empty; once a non-empty value is cached, it
        // is kept until setRecAttributes or prepare clears it.
        if(StringUtils.isEmpty(area)) {
            if(null != recAttributes) {
                area = recAttributes.getString("area");
            }
        }
        return  area;
    }

    public String getBucket() {
        if(StringUtils.isEmpty(bucket)) {
            if(null != recAttributes) {
                bucket = recAttributes.getString("bucket");
            }
        }
        return bucket;
    }

    public String getEventId() {
        if(StringUtils.isEmpty(eventId)) {
            if(null != recAttributes) {
                // The key is "event_id", with an underscore, unlike the field name.
                eventId = recAttributes.getString("event_id");
            }
        }
        return eventId;
    }

    /**
     * 当前tab的id
     */
    public int getTabId() {
        // Unlike getCurrentTabId, this is the tab's own int id rather than its fun type.
        if(currentTab != null) {
            return currentTab.getId();
        }
        return 0;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public String getPreviousPageIndex() {
        // Parses pageIndex, with 1 passed as the fallback, and subtracts one: "3" gives "2", and a
        // fallback of 1 gives "0".
        return String.valueOf(StringUtils.parse(pageIndex, 1) -1);
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * 当前tab名称
     */
    public String getCurrentTabName() {
        if(currentTab == null) {
            return "";
        }
        // Same rules as getFocusTabName, applied to currentTab.
        if(isBiTab(currentTab.getTabFunType())) {
            return "ai_"+ currentTab.getBaseName();
        }
        if(currentTab.isVipTab() && !GetInterfaceTools.getIGalaAccountManager().isVip()) {
            return "非vip会员";
        }

        return currentTab.getBaseName();
    }

    /**
     * Same as getFocusTabBaseName for currentTab; this is the name that setCurrentTab and
     * refreshEventId copy into HomePingbackUtils.mTabName.
     */
    public String getCurrentTabBaseName() {
        if(currentTab == null) {
            return "";
        }

        if(currentTab.isVipTab() && !GetInterfaceTools.getIGalaAccountManager().isVip()) {
            return "非vip会员";
        }

        return currentTab.getBaseName();
    }

    public String getCurrentTabPrefix() {
        if(currentTab == null) {
            return "";
        }
        if(isBiTab(currentTab.getTabFunType())) {
            return "pt_aitab_";
        }
        if(currentTab.isSpecialTab()) {
            return "pt_tab_st_";
        } else {
            return "pt_tab_";
        }
    }

    public String getCurrentTabId() {
        if(currentTab == null) {
            return "";
        }

        // This fun-type string is what setCurrentTab copies into HomePingbackUtils.mTabResource.
        return String.valueOf(currentTab.getTabFunType());
    }

    /** The first tab's title on the home's bar. */
    public String getFirstTabName() {
        // Read afresh from TabDataProvider on each call; an empty list gives "", and getFirstRpage
        // then returns just "tab_".
        List<TabModel> tabs = TabDataProvider.getInstance().getTabList();
        return tabs.isEmpty() ? "" : tabs.get(0).getTitle();
    }

    public String getFirstRpage() {
        return "tab_" + getFirstTabName();
    }

    public String getCount() {
        // Starts at 0 and is only ever raised by increaseCount; nothing in this class resets it.
        return String.valueOf(count);
    }

    public void increaseCount() {
        count++;
    }

    /** Drops the cached area, bucket and event id, so the next reads take them from the rec attributes. */
    public void prepare() {
        area = "";
        bucket = "";
        eventId = "";
    }

    /** The tab left last, and its 1-based index. */
    public void setPreviousTab(TabInfo previousTab) {
        this.previousTab = previousTab;
    }

    public void setPreviousTabIndex(String previousTabIndex) {
        this.previousTabIndex = previousTabIndex;
    }

    /** The tab left last (setPreviousTab): the event id of before the switch, its name, index, id, rpage. */
    public String getExitEvent() {
        return getEffectiveEventId();
    }

    public String getExitBlock() {
        // Gives the name that the focus and current name getters would give for previousTab: the
        // BI name first, otherwise getExitSuffix's VIP-aware base name.
        if (previousTab == null) {
            return "";
        }
        if (isBiTab(previousTab.getTabFunType())) {
            return "ai_" + previousTab.getBaseName();
        }
        return getExitSuffix();
    }

    public String getExitCount() {
        // Returned exactly as given to setPreviousTabIndex, without parsing.
        return previousTabIndex;
    }

    public String getExitResource() {
        // The previous tab's fun type as a string, matching getFocusTabId and getCurrentTabId.
        return previousTab == null ? "" : String.valueOf(previousTab.getTabFunType());
    }

    public String getExitPrefix() {
        if (previousTab == null) {
            return "";
        }
        if (isBiTab(previousTab.getTabFunType())) {
            return "pt_aitab_";
        }
        return previousTab.isSpecialTab() ? "pt_tab_st_" : "pt_tab_";
    }

    public String getExitSuffix() {
        if (previousTab == null) {
            return "";
        }
        if (previousTab.isVipTab() && !GetInterfaceTools.getIGalaAccountManager().isVip()) {
            return "非vip会员";
        }
        return previousTab.getBaseName();
    }

    public boolean isBiTab(int tabId) {
        // Each caller in this class passes a tab's fun type here, as returned by getTabFunType.
        return HomeTabConstants.isBiTab(tabId);
    }

    /**
     * 初始化
     */
    public void init() {
        // Registers the screen-saver listener; this class has no matching unregister call.
        registerScreenSaverListener();
    }

    public void setCurrentTab(TabInfo currentTab) {
        // The static copies are made at once, so HomePingbackUtils reports this tab until the next
        // call. mTabName gets the VIP-aware base name, without the BI "ai_" prefix.
        this.currentTab = currentTab;
        HomePingbackUtils.mTabResource = getCurrentTabId();
        HomePingbackUtils.mTabId = getTabId();
        HomePingbackUtils.mTabName = getCurrentTabBaseName();
    }

    public void refreshEventId() {
        // The old id must be saved before a new one is made, so getEffectiveEventId and
        // getExitEvent can still report the id of the page being left.
        previousEventId = currentEventId;
        currentEventId = PingBackUtils.createEventId();
        // Copies the tab name again, so a VIP state change since setCurrentTab is picked up.
        HomePingbackUtils.mTabName = getCurrentTabBaseName();
    }

    private void registerScreenSaverListener() {
        // On start the screen saver gets a fresh event id, and on stop it is set back to "", so
        // each screen-saver session reports its own id.
        ScreenSaverManager.registerListener(new IScreenSaverStatusDispatcher.IStatusListener() {
            @Override
            public void onStart() {
                LogUtils.d("HomePingbackSender",  "onStart...");
                ScreenSaverCreator.getIScreenSaver().setScreenSaverE(PingBackUtils.createEventId());
            }

            @Override
            public void onStop() {
                LogUtils.d("HomePingbackSender",  "onStop...");
                ScreenSaverCreator.getIScreenSaver().setScreenSaverE("");
            }
        });
    }
}
