/*
 * Tracks registered activities and re-skins them on demand. updateSkin posts one task to the first
 * activity's UI thread. That task clears the style, theme and transform caches, then, for each
 * activity, collects the views in its content tree that implement SkinUpdateListener, calls
 * updateSkin on each and posts a full-rebuild tab event. In normal mode the home activity first
 * gets its tab skin refreshed. Callers register and remove activities with addActivity and
 * removeActivity.
 */
package com.norlelor.video.app.epg.home.skin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.style.StylePool;
import com.norlelor.video.app.epg.home.event.TabEvent;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;
import com.norlelor.video.lib.share.theme.SkinUpdateListener;
import com.norlelor.video.lib.share.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤信息管理器
 */
public class SkinManager {
    /**
     * 单例持有者
     */
    private static class InstanceHolder {
        /**
         * 实例
         */
        private static SkinManager INSTANCE = new SkinManager();
    }

    /**
     * 获取实例
     * @return 实例
     */
    public static SkinManager getInstance(){
        // The holder class is initialized on the first call, and JVM class initialization makes
        // that creation happen once even across threads.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 收集需要换肤的View
     * @param view view
     * @param result 结果集
     */
    private static void collectSkinViews(View view, List<SkinUpdateListener> result){
        // The walk is depth-first and adds a parent before its children, so a listener ViewGroup
        // is updated before the listeners inside it.
        boolean isSkinView = view instanceof SkinUpdateListener;
        LogUtils.i("SkinManager", "view: ", view, ", isSkinView: ", isSkinView);
        if(isSkinView){
            result.add((SkinUpdateListener) view);
        }
        if(view instanceof  ViewGroup){
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                collectSkinViews(vg.getChildAt(i), result);
            }
        }
    }

    /**
     * 查找换肤View
     * @param activity Activity
     * @return 需要换肤的View
     */
    private List<SkinUpdateListener> findSkinViews(Activity activity){
        List<SkinUpdateListener> result = new ArrayList<>();
        // The walk starts at the android.R.id.content container, so views outside it in the window
        // decor are never collected.
        ViewGroup decor = (ViewGroup) activity.findViewById(android.R.id.content);
        collectSkinViews(decor, result);
        return result;
    }

    /**
     * 私有化构造器
     */
    private SkinManager(){

    }

    /**
     * Activity对象
     */
    private List<Activity> activities = new ArrayList<>();
    /**
     * 脏
     */
    public boolean dirty = false;

    /**
     * 添加需要换肤的Activity对象
     * @param activity Activity对象
     */
    public void addActivity(Activity activity){
        activities.add(activity);
    }

    /**
     * 移除Activity信息
     * @param activity Activity对象
     */
    public void removeActivity(Activity activity){
        activities.remove(activity);
    }

    /**
     * 更新皮肤信息
     */
    public void updateSkin(){
        if(activities != null && activities.size() > 0){
            // The first activity is used only to reach the UI thread. The list is read when the
            // task runs, not when it is posted, so activities added or removed in between change
            // which ones are processed.
            activities.get(0).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The caches are cleared before any view updates, so every view reloads fresh
                    // theme values.
                    StylePool.getInstance().clearStyleWithTheme();
                    ThemeManager.getInstance().reload();
                    SkinTransformUtils.getInstance().clearCache();
                    for(Activity activity : activities){
                        boolean normalMode = GetInterfaceTools.getHomeModeHelper().isNormalMode();
                        // Only an activity whose class name contains "HomeActivity", in normal
                        // mode and with a current tab model, gets the tab update and the
                        // "home_window_bg_update" event.
                        if(activity.getComponentName().getClassName().contains("HomeActivity") && normalMode){
                            TabModel tabModel = SkinTransformUtils.getInstance().getTabModel();
                            if(tabModel != null){
                                SkinTransformUtils.getInstance().updateTab(tabModel);
                                ExtendDataBus.getInstance().postName("home_window_bg_update");
                            }
                        }
                        List<SkinUpdateListener> skinChangeViews = findSkinViews(activity);
                        // An activity without listener views also gets no rebuild event.
                        if(ListUtils.isEmpty(skinChangeViews)){
                            /** 未查找到需要换肤的View，不再进行后续处理 */
                            continue;
                        }
                        for(SkinUpdateListener skinChangeView : skinChangeViews){
                            LogUtils.i("SkinManager", "skinChangeView: ", skinChangeView);
                            skinChangeView.updateSkin();
                        }
                        // One PageAllRebuild event is posted per activity that has listener views,
                        // so two such activities produce two events.
                        TabEvent tabEvent = new TabEvent(null, WidgetChangeStatus.PageAllRebuild);
                        ExtendDataBus.getInstance().postValue(tabEvent);
                    }
                }
            });
        }
    }
}
