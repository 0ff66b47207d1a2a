/*
 * Decides whether a home tab should refresh for a given refresh type, using two layers stored in
 * the "refresh_strategy" preferences. The first layer is one on/off switch per tab group, held in
 * ABTest. The second is a list of RefreshStrategy entries, stored as JSON under
 * "new_refresh_switch" and replaced by saveStrategies. shouldRefresh picks the switch for the tab;
 * if it is on, checkStrategy finds the tab's entry and matchStrategy maps the refresh type to one
 * of that entry's flags.
 */
package com.norlelor.video.app.epg.home.refresh;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.home.tab.HomeTabPageIds;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.HomeTabConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.storage.PreferencesFactory;

import java.util.List;

/**
 * 首页刷新策略提供者
 */
public class RefreshStrategyManager {

    /**
     * 单例持有者
     */
    private static volatile RefreshStrategyManager instance;

    /**
     * 单例实例化方法
     *
     * @return 单例实例
     */
    public static RefreshStrategyManager getInstance() {
        if (instance == null) {
            // Synchronizes on RefreshHelper.class rather than this class, so it shares a lock with
            // RefreshHelper's first creation. The volatile instance field is what makes the double
            // check see a fully built object.
            synchronized (RefreshHelper.class) {
                if (instance == null) {
                    instance = new RefreshStrategyManager();
                }
            }
        }
        return instance;
    }

    private ABTest abTest = null;

    /**
     * Volatile so that a list replaced by saveStrategies is seen by readers on other threads; it
     * stays null when nothing has been stored.
     */
    private volatile List<RefreshStrategy> strategies = null;

    /**
     * 私有化默认实现
     */
    private RefreshStrategyManager() {
        SharedPreferences sp = PreferencesFactory.getPreferences("refresh_strategy");
        abTest = new ABTest();
        // Each setter also writes its value back to preferences, so loading re-saves the same
        // values through apply.
        abTest.setTuijian(sp.getBoolean("refresh_tuijian", false));
        abTest.setErtong(sp.getBoolean("refresh_ertong", false));
        abTest.setDongman(sp.getBoolean("refresh_dongman", false));
        abTest.setDianying(sp.getBoolean("refresh_dianying", false));
        abTest.setDianshiju(sp.getBoolean("refresh_dianshiju", false));
        abTest.setDuandaichang(sp.getBoolean("refresh_duandaichang", false));
        abTest.setDuanshipin(sp.getBoolean("refresh_duanshipin", false));
        abTest.setZongyi(sp.getBoolean("refresh_zongyi", false));
        String jsonValue = sp.getString("new_refresh_switch", "");
        if (!TextUtils.isEmpty(jsonValue)) {
            strategies = JsonUtils.parseArrayData(jsonValue, RefreshStrategy.class);
            LogUtils.d("HomePageRefreshStrategyPrivoder", "refresh-page, PageRefreshStrategies = ", strategies);
        }

    }

    /**
     * The first entry that matches wins. A match is a pageId equal to the tab's resource group id,
     * or both sides being a PUGC business type, or both being an SL video type. A null or empty
     * list yields null.
     */
    private RefreshStrategy findStrategy(TabModel tabModel) {
        if (strategies == null || strategies.isEmpty()) {
            return null;
        }
        for (RefreshStrategy strategy : strategies) {
            // The strategy's int business type is turned into a string to compare with the tab's
            // string type. TextUtils.equals treats two nulls as equal, so an entry with a null
            // pageId matches a tab whose resource group id is null.
            if (TextUtils.equals(strategy.pageId, tabModel.getResourceGroupId())
                    || (HomeTabConstants.isPUGCTab(String.valueOf(strategy.tabBusinessType)) && HomeTabConstants.isPUGCTab(tabModel.getTabBusinessType()))
                    || (HomeTabConstants.isSLVideoTab(String.valueOf(strategy.tabBusinessType)) && HomeTabConstants.isSLVideoTab(tabModel.getTabBusinessType()))
            ) {
                return strategy;
            }
        }
        return null;
    }

    /**
     * Maps the type to a flag: 4 or 5 to login, 12 to vip, 8 to pageback, 6 to listback, 9 to
     * recom_exit. Any other type, such as 1, 3, 7 or 11, returns false. A flag counts only when it
     * is exactly 1, so login = 2 does not enable a login refresh.
     */
    private boolean matchStrategy(RefreshStrategy strategy, int dataFrom) {
        LogUtils.d("HomePageRefreshStrategyPrivoder", "");
        if (4 == dataFrom || 5 == dataFrom) {
            return 1 == strategy.login;
        }
        if (12 == dataFrom) {
            return 1 == strategy.vip;
        }
        if (8 == dataFrom) {
            return 1 == strategy.pageback;
        }
        if (6 == dataFrom) {
            return 1 == strategy.listback;
        }
        if (9 == dataFrom) {
            return 1 == strategy.recom_exit;
        }
        return false;
    }

    /**
     * 获取刷新ABTest
     * @return ABTest
     */
    public ABTest getABTest() {
        return abTest;
    }

    /**
     * 是否需要刷新
     * @param tabModel tabModel
     * @param dataFrom 刷新类型
     * @return 是否需要刷新
     */
    public boolean shouldRefresh(TabModel tabModel, int dataFrom) {
        // abTest is assigned only in the constructor, so this check returns false only if
        // construction did not get that far.
        if (abTest == null) {
            return false;
        }
        LogUtils.d("HomePageRefreshStrategyPrivoder", "refresh-page, abtest = ", abTest);
        // Tabs are tested in order: recommend, child, cartoon, movie, TV series and variety by
        // resource group id, then PUGC and SL video by business type. The first group that matches
        // decides the result. For example, the recommend tab with its switch off returns false
        // even when a matching strategy entry exists.
        if (TextUtils.equals(HomeTabPageIds.getRecommendPageId(), tabModel.getResourceGroupId())) {
            // 推荐tab
            if (abTest.tuijian) {
                return checkStrategy(tabModel, dataFrom);
            }
            return false;
        }
        if (TextUtils.equals(HomeTabPageIds.getChildPageId(), tabModel.getResourceGroupId())) {
            // 儿童tab
            if (abTest.ertong) {
                return checkStrategy(tabModel, dataFrom);
            }
            return false;
        }
        if (TextUtils.equals(HomeTabPageIds.getCartoonPageId(), tabModel.getResourceGroupId())) {
            // 动漫
            if (abTest.dongman) {
                return checkStrategy(tabModel, dataFrom);
            }
            return false;
        }
        if (TextUtils.equals(HomeTabPageIds.getMoviePageId(), tabModel.getResourceGroupId())) {
            // 电影
            if (abTest.dianying) {
                return checkStrategy(tabModel, dataFrom);
            }
            return false;
        }
        if (TextUtils.equals(HomeTabPageIds.getTvSeriesPageId(), tabModel.getResourceGroupId())) {
            // 电视剧
            if (abTest.dianshiju) {
                return checkStrategy(tabModel, dataFrom);
            }
            return false;
        }
        if (TextUtils.equals(HomeTabPageIds.getVarietyPageId(), tabModel.getResourceGroupId())) {
            // 综艺
            if (abTest.zongyi) {
                return checkStrategy(tabModel, dataFrom);
            }
            return false;
        }
        if (HomeTabConstants.isPUGCTab(tabModel.getTabBusinessType())) {
            // 短视频
            if (abTest.duanshipin) {
                return checkStrategy(tabModel, dataFrom);
            }
            return false;
        }
        // Here the switch is tested in the same condition, so an SL video tab with the switch off
        // falls through to the final false; the result is the same as in the other branches.
        if (abTest.duandaichang && HomeTabConstants.isSLVideoTab(tabModel.getTabBusinessType())) {
            // 短代长
            return checkStrategy(tabModel, dataFrom);
        }
        return false;
    }

    /**
     * 检测刷新策略
     * @param tabModel TabModel
     * @param dataFrom 刷新类型
     * @return 是否需要刷新
     */
    public boolean checkStrategy(TabModel tabModel, int dataFrom) {
        // Public, and skips the AB switches, so calling it directly applies only the strategy
        // list.
        RefreshStrategy refreshStrategy = findStrategy(tabModel);
        LogUtils.d("HomePageRefreshStrategyPrivoder",
                "refresh-page, tab ", tabModel.getTitle(), " refresh strategy is = ", refreshStrategy, ", tabId = ",
                tabModel.getId(), ", pageId = ", tabModel.getResourceGroupId(), ", TabBusinessType",
                tabModel.getTabBusinessType(), ", datafrom = ", dataFrom);
        if (refreshStrategy != null) {
            return matchStrategy(refreshStrategy, dataFrom);
        }
        return false;
    }

    /**
     * 保存刷新策略
     * @param strategies 刷新策略
     */
    public void saveStrategies(List<RefreshStrategy> strategies) {
        // A null or empty list is ignored, keeping both the in-memory strategies and the stored
        // JSON. Otherwise the JSON is written asynchronously with apply and the memory copy is
        // swapped at once.
        if (strategies != null && !strategies.isEmpty()) {
            SharedPreferences sp = PreferencesFactory.getPreferences("refresh_strategy");
            sp.edit().putString("new_refresh_switch", JsonUtils.toJson(strategies)).apply();
            this.strategies = strategies;
            LogUtils.d("HomePageRefreshStrategyPrivoder", "refresh-page, savePageRefreshStrategy>> update refresh strategies, ", this.strategies);
        }
    }

    /**
     * 刷新AB测试
     */
    @Deprecated
    public static class ABTest {
        /**
         * 儿童刷新
         */
        boolean ertong = false;
        /**
         * 动漫刷新
         */
        boolean dongman = false;
        /**
         * 推荐刷新
         */
        boolean tuijian = false;
        /**
         * 电影刷新
         */
        boolean dianying = false;
        /**
         * 电视剧刷新
         */
        boolean dianshiju = false;
        /**
         * 短代长刷新
         */
        boolean duandaichang = false;
        /**
         * 短视频刷新
         */
        boolean duanshipin = false;
        /**
         * 综艺刷新
         */
        boolean zongyi = false;

        /**
         * Like every setter here, it persists the value at once under the key the constructor
         * reads, then updates the field used by shouldRefresh.
         */
        public void setDianshiju(boolean dianshiju) {
            SharedPreferences sp = PreferencesFactory.getPreferences("refresh_strategy");
            sp.edit().putBoolean("refresh_dianshiju", dianshiju).apply();
            this.dianshiju = dianshiju;
            LogUtils.d("ABTest", "refresh-page, refresh_dianshiju = ", dianshiju);
        }

        public void setDianying(boolean dianying) {
            SharedPreferences sp = PreferencesFactory.getPreferences("refresh_strategy");
            sp.edit().putBoolean("refresh_dianying", dianying).apply();
            this.dianying = dianying;
            LogUtils.d("ABTest", "refresh-page, refresh_dianying = ", dianying);
        }

        public void setDongman(boolean dongman) {
            SharedPreferences sp = PreferencesFactory.getPreferences("refresh_strategy");
            sp.edit().putBoolean("refresh_dongman", dongman).apply();
            this.dongman = dongman;
            LogUtils.d("ABTest", "refresh-page, refresh_dongman = ", dongman);
        }

        public void setDuandaichang(boolean duandaichang) {
            SharedPreferences sp = PreferencesFactory.getPreferences("refresh_strategy");
            sp.edit().putBoolean("refresh_duandaichang", duandaichang).apply();
            this.duandaichang = duandaichang;
            LogUtils.d("ABTest", "refresh-page, refresh_duandaichang = ", duandaichang);
        }

        public void setDuanshipin(boolean duanshipin) {
            SharedPreferences sp = PreferencesFactory.getPreferences("refresh_strategy");
            sp.edit().putBoolean("refresh_duanshipin", duanshipin).apply();
            this.duanshipin = duanshipin;
            LogUtils.d("ABTest", "refresh-page, refresh_duanshipin = ", duanshipin);
        }

        public void setErtong(boolean ertong) {
            SharedPreferences sp = PreferencesFactory.getPreferences("refresh_strategy");
            sp.edit().putBoolean("refresh_ertong", ertong).apply();
            this.ertong = ertong;
            LogUtils.d("ABTest", "refresh-page, refresh_ertong = ", ertong);
        }

        public void setTuijian(boolean tuijian) {
            SharedPreferences sp = PreferencesFactory.getPreferences("refresh_strategy");
            sp.edit().putBoolean("refresh_tuijian", tuijian).apply();
            this.tuijian = tuijian;
            LogUtils.d("ABTest", "refresh-page, refresh_tuijian = ", tuijian);
        }

        public void setZongyi(boolean zongyi) {
            SharedPreferences sp = PreferencesFactory.getPreferences("refresh_strategy");
            sp.edit().putBoolean("refresh_zongyi", zongyi).apply();
            this.zongyi = zongyi;
            LogUtils.d("ABTest", "refresh-page, refresh_zongyi = ", zongyi);
        }

        @Override
        public String toString() {
            // Used in the shouldRefresh log line, so each switch appears under its preference key.
            return "ABTest{" +
                    "refresh_ertong=" + ertong +
                    ", refresh_dongman=" + dongman +
                    ", refresh_tuijian=" + tuijian +
                    ", refresh_dianying=" + dianying +
                    ", refresh_dianshiju=" + dianshiju +
                    ", refresh_duandaichang=" + duandaichang +
                    ", refresh_duanshipin=" + duanshipin +
                    ", refresh_zongyi=" + zongyi +
                    '}';
        }
    }

}
