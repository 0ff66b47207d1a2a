/*
 * Decides which tab tip to show, keeping a list of TabTipControl entries sorted by descending
 * priority and allowing at most one posted tip until resetState. start3 runs init, which creates
 * the TabTipController and hooks it to the tab layout and the online-text data bus, and then
 * registers controls for the vip and operations-live tabs. markTabReady runs start3 and then tries
 * to show the next tip. The vip control has no text until OnlineTextObserver fills it in, so it
 * becomes eligible later. Tab focus and tab events hide the current tip and suppress further ones.
 */
package com.norlelor.video.app.epg.home.widget.tabtip;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.controller.BaseHomeController;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.sccngitv.rzd.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class TabTipManager extends BaseHomeController {

    private static final String TAG = "TabTipManager";
    /**
     * A static store shared by all instances that holds the persisted total and remaining counts
     * of controls with tipMode 1.
     */
    private static final AppPreference preferences = new AppPreference(
            AppRuntimeEnv.get().getApplicationContext(), TAG);
    private final OnlineTextObserver onlineTextObserver = new OnlineTextObserver();
    private final Object lock = new Object();
    private final Context context;
    private final FrameLayout rootView;
    private final HomeTabLayout tabLayout;
    private TabTipController tipController;
    /**
     * Guarded by lock, and re-sorted by priorityComparator on every add, so index 0 is always the
     * highest priority.
     */
    private final ArrayList<TabTipControl> tipControls = new ArrayList<>();
    private final Comparator<TabTipControl> priorityComparator = new Comparator<TabTipControl>() {
        @Override
        public int compare(TabTipControl o1, TabTipControl o2) {
            // Sorts in descending order; for example, priority 20 (operations live) sorts before
            // 10 (vip).
            return o2.priority - o1.priority;
        }
    };
    /**
     * The resource id of the tip most recently posted; onTabEvent and tryHideTabTip compare
     * against it to decide what to hide.
     */
    private volatile String currentResId = "";
    private volatile boolean alreadyShow = false;   // 是否已经显示了一个提示
    /**
     * Set once a tip has been dismissed; only onTabEvent checks it, so it stops event-driven
     * hiding but not posting.
     */
    private volatile boolean tipSuppressed = false;
    private volatile boolean enabled = true;

    public TabTipManager(@NonNull final Context context, @NonNull final FrameLayout rootView, @NonNull final HomeTabLayout tabLayout) {
        this.context = context;
        this.rootView = rootView;
        this.tabLayout = tabLayout;
    }

    /**
     * Only logs; it never throws, so callers still test for null themselves.
     */
    private static void checkNotNull(Object each) {
        if (each == null) {
            LogUtils.e(TAG, "object is null!");
        }
    }

    /**
     * Scans in priority order and stops at the first control whose remaining count is positive.
     * Its index is returned only if it is ready; otherwise the result is Integer.MIN_VALUE, so an
     * unready higher-priority control blocks lower ones. For example, with [live rest 0, vip rest
     * 1 and ready], the result is 1, but with vip not ready it is MIN_VALUE. After a tip has been
     * posted (alreadyShow), the result is always MIN_VALUE.
     */
    private int findNextTabTipIndex() {
        LogUtils.d(TAG, "findNextTabTipIndex alreadyShow? ", alreadyShow);
        int nextTipIndex = Integer.MIN_VALUE;
        synchronized (lock) {
            if (!alreadyShow) {
                for (int i = 0; i < tipControls.size(); i++) {
                    final TabTipControl current = tipControls.get(i);
                    if (current != null) {
                        final String currentResId = current.resourceId;
                        LogUtils.d(TAG, "tryPostTabTip resId: ", currentResId);
                        final int restCounts = current.getRestCount();
                        if (restCounts > 0) {
                            LogUtils.d(TAG, "current resId: ", currentResId, " have restCounts");
                            LogUtils.d(TAG, "current resId: ", currentResId, " ready? ", current.ready);
                            if (current.ready) {
                                nextTipIndex = i;
                            }
                            // 只看第一个还有剩余次数的提示
                            break;
                        } else {
                            LogUtils.d(TAG, "current resId: ", currentResId, " don't have restCounts");
                        }
                    }
                }
            }
            LogUtils.d(TAG, "findNextTapTipIndex: ", nextTipIndex);
            return nextTipIndex;
        }
    }

    /**
     * Matches case-insensitively; a null id, or no match, returns null.
     */
    private TabTipControl findTabTipControl(String resId) {
        synchronized (lock) {
            for (TabTipControl each : tipControls) {
                if (resId != null && resId.equalsIgnoreCase(each.resourceId)) {
                    return each;
                }
            }
        }
        return null;
    }

    /**
     * For example, resId abc gives the key TabTipControl-abc-Rest; totalKey uses the same pattern
     * with a -Total suffix.
     */
    private static String restKey(String resId) {
        return "TabTipControl-" + resId + "-Rest";
    }

    private static String totalKey(String resId) {
        return "TabTipControl-" + resId + "-Total";
    }

    /**
     * The vip tip is posted only while the dynamic showMarketInfo flag is on, and only a
     * successful post sends the show pingback and refreshes the expiry window. The mine-tab id and
     * ids accepted by TabTipState.isSameTab are posted without that flag.
     */
    private void tryShowTabTip() {
        final int nextIndex = findNextTabTipIndex();
        final boolean valid = isValidIndex(nextIndex);
        LogUtils.d(TAG, "checkArrayIndex: ", valid);
        if (valid) {
            final TabTipControl control = tipControls.get(nextIndex);
            if (control != null) {
                final String resourceId = control.resourceId;
                if (TabTipState.vipTipText.equalsIgnoreCase(resourceId)) {
                    if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo()) {
                        if (postTabTip(nextIndex)) {
                            LogUtils.d(TAG, "vipTipShow success");
                            TabTipPingbackUtils.sendVipTipShowPingback(TabTipState.pendingTag);
                            TabTipState.refreshExpireTime();
                        }
                    }
                } else if (TabTipState.vipTipTextAlt.equalsIgnoreCase(resourceId) || TabTipState.isSameTab(resourceId)) {
                    postTabTip(nextIndex);
                }
            }
        }
    }

    /**
     * 展示下一个 tip
     */
    private boolean postTabTip(int nextIndex) {
        // The count is consumed and alreadyShow set as soon as the controller accepts the request,
        // even if the controller later drops it for scrolling or an unknown tab. It returns false
        // when no controller exists or the index is out of range, because the exception is caught.
        synchronized (lock) {
            try {
                final TabTipControl control = tipControls.get(nextIndex);
                if (control != null && tipController != null) {
                    final String resId = control.resourceId;
                    LogUtils.d(TAG, "tryPostTabTip: ", control.tipInfo);
                    tipController.showTabTip(resId, control.tipInfo, true);
                    control.consume();
                    currentResId = resId;
                    alreadyShow = true;
                    return true;
                }
            } catch (final Exception e1) {
                LogUtils.d(TAG, "postTabTip error: ", e1.toString());
            }
        }
        return false;
    }

    /**
     * Registration order matters for pendingTag: the mine tab sets it first, the vip tab
     * overwrites it, and the operations-live tab overwrites both.
     */
    private void registerHomeTabTip() {
        LogUtils.d(TAG, "registerHomeTabTip");
        if (tabLayout.getAdapter() != null) {
            TabItem mineTab = tabLayout.getAdapter().getMyTab();
            if (mineTab != null && !StringUtils.isEmpty(mineTab.tabModel.getResourceGroupId())) {
                LogUtils.d(TAG, "registerHomeTabTip, mineTab");
                TabTipState.vipTipTextAlt = mineTab.tabModel.getResourceGroupId();
                TabTipState.pendingTag = mineTab.tabModel.getTitle();
            }

            TabItem vipTab = tabLayout.getAdapter().getVipTab();
            if (vipTab != null && !StringUtils.isEmpty(vipTab.tabModel.getResourceGroupId())) {
                // The vip control is added only while vipTipText is empty, so repeated start3
                // calls do not duplicate it. The arguments are total 1, tipMode 0 (an in-memory
                // count), priority 10, no text (not ready), and all event modes.
                if (StringUtils.isEmpty(TabTipState.vipTipText)) {
                    TabTipState.vipTipText = vipTab.tabModel.getResourceGroupId();
                    TabTipState.pendingTag = vipTab.tabModel.getTitle();
                    addTabTipControl(new TabTipControl(vipTab.tabModel.getResourceGroupId(), 1, 0, 10, null, -1));
                }
            }
            registerOprLiveTabTip();
        }
    }

    /**
     * Called only after the caller has checked that the adapter is non-null. The live control has
     * total 1, tipMode 1 (persisted across runs), and priority 20 so it sorts ahead of vip; it
     * carries text, so it is ready at once.
     */
    private void registerOprLiveTabTip() {
        TabItem oprLiveTab = tabLayout.getAdapter().getOprLiveTab();
        if (oprLiveTab != null && !StringUtils.isEmpty(oprLiveTab.tabModel.getResourceGroupId())) {
            TabTipState.tabTag = oprLiveTab.tabModel.getResourceGroupId();
            TabTipState.pendingTag = oprLiveTab.tabModel.getTitle();

            LogUtils.d(TAG, "registerOprLiveTabTip: oprLiveTabResId=", TabTipState.tabTag, ", sTabName=", TabTipState.pendingTag);

            addTabTipControl(new TabTipControl(oprLiveTab.tabModel.getResourceGroupId(),
                            1, 1, 20, context.getString(R.string.a_epg_tab_tip_opr_live), -1
                    )
            );
        }
    }

    /**
     * Sends the vip tab pingback at most once per TabTipState cycle, and only if the vip page
     * opens before expireTime on the elapsedRealtime clock.
     */
    private void sendPingBackOrNot(String pageId) {
        LogUtils.d(TAG, "sendPingBackOrNot, pageId: ", pageId);
        if (!StringUtils.isEmpty(pageId)) {
            if (pageId.equalsIgnoreCase(TabTipState.vipTipText)) {
                LogUtils.d("sendPingBackOrNot", "vip page");
                if (!TabTipState.shown && SystemClock.elapsedRealtime() <= TabTipState.expireTime) {
                    LogUtils.d("sendPingBackOrNot", "sendVipTabShowPingBack");
                    TabTipState.shown = true;
                    TabTipPingbackUtils.sendVipTabShowPingback(TabTipState.pendingTag);
                }
            }
        }
    }

    /**
     * Posts only if the next eligible control is the one named by resId; any other ready tip
     * waits.
     */
    private void tryShowVipTip(String resId) {
        if (!enabled) {
            return;
        }
        final int nextIndex = findNextTabTipIndex();
        if (isValidIndex(nextIndex)) {
            final TabTipControl control = tipControls.get(nextIndex);
            if (resId != null && control != null && resId.equalsIgnoreCase(control.resourceId)) {
                if (postTabTip(nextIndex)) {
                    if (resId.equalsIgnoreCase(TabTipState.vipTipText)) {
                        LogUtils.d(TAG, "vipTipShow success");
                        TabTipPingbackUtils.sendVipTipShowPingback(TabTipState.pendingTag);
                        TabTipState.refreshExpireTime();
                    }
                }
            }
        }
    }

    /**
     * Does nothing until init has created a controller; otherwise it closes the popup and marks
     * tips suppressed.
     */
    public void hideTabTip() {
        if (!enabled) {
            return;
        }
        if (tipController != null) {
            tipController.dismissTip();
            suppressTabTip();
        }
    }

    private boolean isValidIndex(final int nextIndex) {
        return nextIndex >= 0 && nextIndex < tipControls.size();
    }

    private static void logError(String error) {
        LogUtils.e(TAG, "error is ", error);
    }

    /**
     * When the feature is unsupported this returns before creating a controller, and most later
     * calls then do nothing because tipController stays null.
     */
    public void init(HomeTabLayout homeMenuLayout, FrameLayout rootView, Context context) {
        if (!FunctionModeTool.get().isSupportTip()) {
            LogUtils.d(TAG, "isSupportHomeTabTip is false,not init TabTipManager");
            return;
        }
        LogUtils.d(TAG, "init");
        if (homeMenuLayout != null) {
            // Tip的实际功能代码
            tipController = new TabTipController(homeMenuLayout, rootView, context, this);
            homeMenuLayout.addHomeTabClickListener(tipController);
            homeMenuLayout.setOnHomeTabKeyEventListener(tipController);
        }
        ExtendDataBus.getInstance().register("online_text_complete", onlineTextObserver);
        enabled = true;
    }

    /**
     * Sorting after each insert keeps equal priorities in insertion order, since Collections.sort
     * is stable.
     */
    public void addTabTipControl(final TabTipControl control) {
        if (!enabled) {
            return;
        }
        checkNotNull(control);
        synchronized (lock) {
            if (control != null) {
                tipControls.add(control);
                Collections.sort(tipControls, priorityComparator);
                LogUtils.d(TAG, "After sort: ");
                for (int i = 0; i < tipControls.size(); i++) {
                    final TabTipControl each = tipControls.get(i);
                    LogUtils.d(TAG, "resId: ", each.resourceId, ",controlInfo: ", each);
                }
            }
        }
    }

    public void suppressTabTip() {
        if (!enabled) {
            return;
        }
        synchronized (lock) {
            tipSuppressed = true;
        }
    }

    /**
     * Event types 0 and 1 hide the current tip only when they target the tab showing it; type 2
     * hides it wherever it occurs. In both cases the control's tipModes must include the event
     * type, and a control built with mode -1 accepts all three.
     */
    public void onTabEvent(int eventType, int eventTarget) {
        if (!enabled) {
            return;
        }
        if (tipSuppressed || tipController == null) {
            return;
        }

        switch (eventType) {
            case 0:
            case 1:
                if (TabTipViewHelper.getTabPosition(currentResId, tabLayout) == eventTarget) {
                    final TabTipControl control = findTabTipControl(currentResId);
                    if (control != null && control.tipModes.contains(eventType)) {
                        tryHideTabTip(currentResId);
                    }
                }
                break;
            case 2:
                final TabTipControl control = findTabTipControl(currentResId);
                if (control != null && control.tipModes.contains(eventType))
                    tryHideTabTip(currentResId);
                break;
        }
    }

    /**
     * Only the tip that is currently posted (a case-insensitive match) is hidden; any other id is
     * ignored.
     */
    public void tryHideTabTip(String resId) {
        if (!enabled) {
            return;
        }
        LogUtils.d(TAG, "tryToHideTabTip: ", resId);
        checkNotNull(resId);
        if (resId != null && resId.equalsIgnoreCase(currentResId)) {
            hideTabTip();
        }
    }

    @Override
    public void resetState() {
        if (!enabled) {
            return;
        }
        LogUtils.d(TAG, "destroy");
        ExtendDataBus.getInstance().unRegister("online_text_complete", onlineTextObserver);
        TabTipState.reset();
        tipControls.clear();
        alreadyShow = false;
        tipSuppressed = false;
        if (tipController != null) {
            tipController.release();
        }
    }

    @Override
    public void markTabReady() {
        super.markTabReady();
        start3();
        tryShowTabTip();
    }

    @Override
    public void onTabFocus(int tabPosition, @NonNull TabItem tab, boolean isFocus) {
        if (isFocus && tipController != null) {
            if (tab.tabModel.isVipTab()) {
                LogUtils.d(TAG,"#onHomeTabFocusChange, onVipTabFocused");
                tryHideTabTip(TabTipState.vipTipText);
                TabTipState.enabled = false;
            }

            if (tab.tabModel.isOprLiveTab()) {
                LogUtils.d(TAG, "#onHomeTabFocusChange, onOprLiveTabFocused");
                tryHideTabTip(TabTipState.tabTag);
            }
        }

        if (tipController != null) {
            tipController.onItemFocusChanged(tabPosition, tab, isFocus);
        }
    }

    @Override
    public void onPageChanged(int pageIndex, int oldIndex, PageManager oldPage, PageManager newPage) {
        super.onPageChanged(pageIndex, oldIndex, oldPage, newPage);

        if (newPage != null && newPage.getTabModel() != null) {
            String id = newPage.getTabModel().getResourceGroupId();
            sendPingBackOrNot(id);
        }
    }

    @Override
    public void start3() {
        super.start3();
        init(tabLayout, rootView, context);
        registerHomeTabTip();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        resetState();
    }

    @SubscribeOnType(sticky = true)
    private final class OnlineTextObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String data) {
            LogUtils.d(TAG, "OnlineTextObserver update: ", TabTipState.currentTab);
            final TabTipControl control = findTabTipControl(TabTipState.vipTipText);
            if (control != null) {
                if (!StringUtils.isEmpty(TabTipState.currentTab)) {
                    control.tipInfo = TabTipState.currentTab;
                    control.ready = true;
                }

                LogUtils.d(TAG, "PageBuildComplete: ", previewReady);
                LogUtils.d(TAG, "PreviewComplete: ", firstPageReady);
                LogUtils.d(TAG, "dynamic showMarketInfo: ", GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo());
                LogUtils.d(TAG, "canVipShow: ", TabTipState.enabled);
                if (tabReady &&
                        GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo() &&
                        TabTipState.enabled) {
                    tryShowVipTip(TabTipState.vipTipText);
                }
            }
        }
    }

    /**
     * Source-retention marker only: it is discarded at compile time and enforces nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD})
    @interface ImmutableValue {
    }

    /**
     * Holds one tip's configuration and remaining count. With tipMode 1 the count lives in the
     * shared preferences under restKey, so it survives restarts; any other mode keeps it in
     * totalTipCounts for this instance only.
     */
    public static class TabTipControl {
        @ImmutableValue
        private final ArrayList<Integer> tipModes = new ArrayList<>();
        @ImmutableValue
        private String resourceId;
        @ImmutableValue
        private int totalTipCounts;
        private String tipInfo;
        private boolean ready;
        @ImmutableValue
        private int tipMode;
        @ImmutableValue
        private int priority;

        public TabTipControl(String resourceId
                , int totalTipCounts
                , int tipMode
                , int priority
                , String tipInfo
                , Integer... modes) {
            // An empty id leaves every field at its default (null id, no modes, not ready, count
            // 0), so findTabTipControl never matches it and findNextTabTipIndex skips it.
            if (StringUtils.isEmpty(resourceId)) {
                logError("resource can't be empty");
                return;
            }
            this.resourceId = resourceId;

            checkNotNull(tipMode);
            this.tipMode = tipMode;
            // Stored counts are seeded only when missing (read as MIN_VALUE) or negative, so a
            // persisted tip used up on an earlier run stays at rest 0. For example, the first run
            // saves total 1 and rest 1, and after one consume a later construction keeps rest 0.
            if (1 == tipMode) {
                final String totalKey = TabTipManager.totalKey(resourceId);
                final String restKey = TabTipManager.restKey(resourceId);
                int total = preferences.getInt(totalKey, Integer.MIN_VALUE);
                int rest = preferences.getInt(restKey, Integer.MIN_VALUE);
                if (total < 0 || rest < 0) {
                    if (totalTipCounts < 0) {
                        logError("totalTipCounts < 0");
                    } else {
                        preferences.save(totalKey, totalTipCounts);
                        preferences.save(restKey, totalTipCounts);
                    }
                }
            } else {
                if (totalTipCounts < 0) {
                    logError("totalTipCounts < 0");
                } else {
                    this.totalTipCounts = totalTipCounts;
                }
            }

            this.priority = priority;
            // A control is ready only when it is given text; otherwise it waits for tipInfo and
            // ready to be set later, as OnlineTextObserver does.
            if (!StringUtils.isEmpty(tipInfo)) {
                this.tipInfo = tipInfo;
                this.ready = true;
            } else {
                this.ready = false;
            }

            // If the first mode is -1, all three event types 0, 1 and 2 are registered. Otherwise
            // the modes are copied as given, and none passed means onTabEvent never hides this
            // tip.
            if (modes != null && modes.length > 0) {
                // -1 表示全部模式
                if (modes[0] == -1) {
                    tipModes.addAll(Arrays.asList(0, 1, 2));
                } else {
                    tipModes.addAll(Arrays.asList(modes));
                }
            }
        }

        /**
         * Decrements either the persisted rest value or the in-memory count, depending on tipMode.
         */
        private void consume() {
            if (1 == tipMode) {
                final int rest = preferences.getInt(restKey(resourceId), Integer.MIN_VALUE);
                preferences.save(restKey(resourceId), rest - 1);
            } else {
                totalTipCounts -= 1;
            }
        }

        /**
         * A missing persisted value comes back as Integer.MIN_VALUE, which findNextTabTipIndex
         * treats as used up.
         */
        private int getRestCount() {
            if (1 == tipMode) {
                final int rest = preferences.getInt(restKey(resourceId), Integer.MIN_VALUE);
                LogUtils.d(TAG, "INSTALL_TOTAL_TIP: ", rest);
                return rest;
            } else {
                LogUtils.d(TAG, "rest: ", totalTipCounts);
                return totalTipCounts;
            }
        }

        @Override
        public String toString() {
            return "TabTipControl{" +
                    "resourceId='" + resourceId + '\'' +
                    ", totalTipCounts=" + totalTipCounts +
                    ", tipInfo='" + tipInfo + '\'' +
                    ", ready=" + ready +
                    ", tipMode=" + tipMode +
                    ", priority=" + priority +
                    '}';
        }
    }
}
