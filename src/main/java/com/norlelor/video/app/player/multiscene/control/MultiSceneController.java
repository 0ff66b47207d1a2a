/*
 * Gathers multi-scene live state from six player events: the raw scene list, layout ratio and
 * padding, the selected scene and the mix-stream mode. It reports them to a single listener. A
 * layout callback needs both a layout info event and a selection event, in either order, tracked
 * by two flags and cleared together. A changed scene reorders the list so the current scene comes
 * first. Switch requests go to the player manager, and their result is mapped to 0, 1 or 2.
 * release drops the listener and unregisters all receivers.
 */
package com.norlelor.video.app.player.multiscene.control;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.sdk.player.IMixViewSceneInfo;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.IViewScene;
import com.norlelor.video.app.player.multiscene.common.data.MultiSceneLayoutData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnMixViewSceneInfoEvent;
import com.norlelor.video.share.player.framework.event.OnViewSceneChangedEvent;
import com.norlelor.video.share.player.framework.event.OnViewSceneChangingEvent;
import com.norlelor.video.share.player.framework.event.OnViewSceneMixChangedEvent;
import com.norlelor.video.share.player.framework.event.OnViewSceneMixChangingEvent;
import com.norlelor.video.share.player.framework.event.OnViewSceneSelectedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 多景控制器。
 * <b>核心功能</b>：
 * 1、处理各种需要刷新多景Ui类型事件；
 * 2、统一维护多景状态，将需要的state通过getter方法暴露出来供其他组件读取；
 * 3、通过listener或callback将需要刷新的真相暴露出来让其他组件响应；
 * 4、支持其他组件请求切换多景
 */
public class MultiSceneController {
    private final String logTag = "MultiSceneController@" + Integer.toHexString(hashCode());
    private OverlayContext overlayContext;
    private List<IViewScene> viewSceneList;//原始数据
    /**
     * Rebuilt in place by updateViewSceneListOrder, so callers that kept the returned list see
     * later reorders.
     */
    private List<IViewScene> orderedViewSceneList;//以当前主视角为首的顺序
    private boolean isMixSupported;
    private boolean mixStreamMode;
    /**
     * Set by each selection event and cleared by refreshLayout; one half of the condition for a
     * layout refresh.
     */
    private boolean viewSceneSelected;
    private boolean layoutPending;// 布局数据已就绪，等待选中多景后刷新
    private IViewScene currentViewScene;
    /**
     * Reused between calls; each call still returns a new String, so earlier results are not
     * affected.
     */
    private StringBuilder describeBuilder;// 复用

    private MultiSceneLayoutData layoutData;// 布局数据
    /**
     * Taken from the last layout JSON that parsed; kept when a later event carries no layout.
     */
    private float mainRatio;
    private int padding;

    private MultiSceneListener listener;

    public interface MultiSceneListener {
        void onLayoutReady(List<IViewScene> orderedViewSceneList, IViewScene mainViewScene, boolean isMixStreamMode, float mainRatio, int padding);

        void onViewSceneChanged(boolean changed, IViewScene currentViewScene);

        void onMixStreamChanged(boolean changed, boolean isMixStreamMode);
    }

    private final EventReceiver<OnMixViewSceneInfoEvent> onMixInfoReceiver = new EventReceiver<OnMixViewSceneInfoEvent>() {
        @Override
        public void onReceive(OnMixViewSceneInfoEvent event) {
            // Live trailers are ignored; only formal live programs feed multi-scene state.
            boolean isFormalLive = (overlayContext.getVideoProvider().getCurrent().isLiveTrailer() ? false : true);
            LogUtils.i(logTag, "mOnMixViewSceneInfoEvent isFormalLiveProgram()=", isFormalLive, " event=", event);
            if (isFormalLive && event != null) {
                IMixViewSceneInfo mixViewSceneInfo = event.getMixViewSceneInfo();
                if (mixViewSceneInfo == null) {
                    LogUtils.e(MultiSceneController.this.logTag, "mOnMixViewSceneInfoEvent mixViewSceneInfo == null");
                    return;
                }
                isMixSupported = mixViewSceneInfo.isMix();
                LogUtils.i(MultiSceneController.this.logTag, "mOnMixViewSceneInfoEvent isCurrentSupportMultiScene=", isMixSupported);
                // Stored before the emptiness check, so a null or empty list still replaces the
                // previous one.
                viewSceneList = mixViewSceneInfo.getViewSceneList();

                if (viewSceneList == null || viewSceneList.isEmpty()) {
                    LogUtils.e(logTag, "mOnMixViewSceneInfoEvent mixViewSceneInfo.getViewSceneList() == null");
                    return;
                }
                for (int i = 0, size = viewSceneList.size(); i < size; i++) {
                    LogUtils.i(MultiSceneController.this.logTag, "ViewSceneList ---> index=", i, " viewScene=", describeViewScene(viewSceneList.get(i)));
                }

                String layoutJson = mixViewSceneInfo.getLayout();
                LogUtils.i(MultiSceneController.this.logTag, "mOnMixViewSceneInfoEvent getLayoutJson=", layoutJson);
                if (!TextUtils.isEmpty(layoutJson)) {
                    // An empty layout string skips parsing and leaves layoutData from an earlier
                    // event, so the check below then passes with that older layout.
                    layoutData = JSON.parseObject(layoutJson, MultiSceneLayoutData.class);
                    if (layoutData != null) {
                        mainRatio = layoutData.getMainRatio();
                        padding = layoutData.getPadding();
                    }
                }
                if (layoutData == null) {
                    LogUtils.e(MultiSceneController.this.logTag, "mOnMixViewSceneInfoEvent mMultiSceneLayoutData == null");
                    return;
                }

                // 满足以下条件方可刷新布局
                // 1、layoutData已准备完成
                // 2、至少接收过一次当前选择的多景ViewScene
                layoutPending = true;
                // If the selection already arrived the layout is sent now; otherwise
                // onSelectedReceiver sends it when the selection comes.
                if (viewSceneSelected) {
                    refreshLayout();
                }
            }
        }
    };

    private final EventReceiver<OnViewSceneSelectedEvent> onSelectedReceiver = new EventReceiver<OnViewSceneSelectedEvent>() {
        @Override
        public void onReceive(OnViewSceneSelectedEvent event) {
            boolean isFormalLive = (overlayContext.getVideoProvider().getCurrent().isLiveTrailer() ? false : true);
            LogUtils.i(logTag, "mOnViewSceneSelectedEvent isFormalLiveProgram()=", isFormalLive, " event=", event);
            if (isFormalLive && event != null) {
                IViewScene viewScene = event.getViewScene();
                if (viewScene == null) {
                    LogUtils.e(MultiSceneController.this.logTag, "mOnViewSceneSelectedEvent viewScene == null");
                    return;
                }
                // Current scene and mix mode are overwritten on every selection, even when no
                // layout is pending.
                currentViewScene = viewScene;
                mixStreamMode = event.isMix();
                LogUtils.i(MultiSceneController.this.logTag, "mOnViewSceneSelectedEvent mCurrentViewScene=", describeViewScene(currentViewScene), " isMixStreamMode=", mixStreamMode);

                viewSceneSelected = true;
                // Pending layout data plus this selection completes the pair needed for
                // refreshLayout.
                if (layoutPending) {
                    refreshLayout();
                }
            }
        }
    };

    private final EventReceiver<OnViewSceneChangingEvent> onChangingReceiver = new EventReceiver<OnViewSceneChangingEvent>() {
        @Override
        public void onReceive(OnViewSceneChangingEvent event) {
            LogUtils.i(logTag, "mOnViewSceneChangingEvent event=", event);
        }
    };

    private final EventReceiver<OnViewSceneChangedEvent> onChangedReceiver = new EventReceiver<OnViewSceneChangedEvent>() {
        @Override
        public void onReceive(OnViewSceneChangedEvent event) {
            LogUtils.i(logTag, "mOnViewSceneChangedEvent event=", event);
            boolean changed = false;
            if (event != null) {
                IViewScene viewScene = event.getTo();
                // A change counts only from a known current scene to one with a different id;
                // before any selection currentViewScene is null and the new scene is not adopted.
                if (currentViewScene != null && viewScene != null && currentViewScene.getId() != viewScene.getId()) {
                    currentViewScene = viewScene;
                    changed = true;
                }
            }
            LogUtils.i(logTag, "mOnViewSceneChangedEvent changed=", changed, " mCurrentViewScene=", describeViewScene(currentViewScene));
            if (changed) {
                // The list is reordered only on a real change, but the listener hears every event
                // with the changed flag.
                updateViewSceneListOrder(currentViewScene);
            }
            if (listener != null) {
                listener.onViewSceneChanged(changed, currentViewScene);
            }
        }
    };

    private final EventReceiver<OnViewSceneMixChangingEvent> onMixChangingReceiver = new EventReceiver<OnViewSceneMixChangingEvent>() {
        @Override
        public void onReceive(OnViewSceneMixChangingEvent event) {
            LogUtils.i(logTag, "mOnViewSceneMixChangingEvent event=", event);
        }
    };

    private final EventReceiver<OnViewSceneMixChangedEvent> onMixChangedReceiver = new EventReceiver<OnViewSceneMixChangedEvent>() {
        @Override
        public void onReceive(OnViewSceneMixChangedEvent event) {
            LogUtils.i(logTag, "mOnViewSceneMixChangedEvent event=", event);
            boolean changed = false;
            if (event != null) {
                // Only a target that differs from the current mode counts as a change; the
                // listener is notified either way.
                if (mixStreamMode != event.isTo()) {
                    mixStreamMode = event.isTo();
                    changed = true;
                }
            }
            LogUtils.i(MultiSceneController.this.logTag, "mOnViewSceneMixChangedEvent changed=", changed, " isMixStreamMode=", mixStreamMode);

            if (listener != null) {
                listener.onMixStreamChanged(changed, mixStreamMode);
            }
        }
    };

    public MultiSceneController(OverlayContext overlayContext) {
        super();
        this.overlayContext = overlayContext;
        overlayContext.registerReceiver(OnMixViewSceneInfoEvent.class, onMixInfoReceiver);
        overlayContext.registerReceiver(OnViewSceneSelectedEvent.class, onSelectedReceiver);
        overlayContext.registerReceiver(OnViewSceneChangingEvent.class, onChangingReceiver);
        overlayContext.registerReceiver(OnViewSceneChangedEvent.class, onChangedReceiver);
        overlayContext.registerReceiver(OnViewSceneMixChangingEvent.class, onMixChangingReceiver);
        overlayContext.registerReceiver(OnViewSceneMixChangedEvent.class, onMixChangedReceiver);
    }

    /**
     * Gives a short "id,name" text for logs, or "null".
     */
    private String describeViewScene(IViewScene viewScene) {
        if (describeBuilder == null) {
            describeBuilder = new StringBuilder();
        } else {
            describeBuilder.setLength(0);
        }
        if (viewScene != null) {
            describeBuilder.append(viewScene.getId()).append(",").append(viewScene.getName());
        } else {
            describeBuilder.append("null");
        }
        return describeBuilder.toString();
    }

    private void refreshLayout() {
        // Both flags are cleared, so the next layout callback needs both a fresh info event and a
        // fresh selection event.
        layoutPending = false;
        viewSceneSelected = false;
        updateViewSceneListOrder(currentViewScene);
        if (listener != null) {
            listener.onLayoutReady(orderedViewSceneList, currentViewScene, mixStreamMode, mainRatio, padding);
        }
    }

    /**
     * Puts the main scene first, then the raw list in its order minus that scene by identity. E.g.
     * raw [A,B,C] with main B gives [B,A,C]; a main X not in the list gives [X,A,B,C]. A null raw
     * list returns early and leaves the ordered list as it was.
     */
    private void updateViewSceneListOrder(IViewScene newMainViewScene) {
        LogUtils.i(MultiSceneController.this.logTag, "updateViewSceneListOrder ---> newMainViewScene=", describeViewScene(newMainViewScene), " mOriginalMultiSceneList=", viewSceneList);

        // 开始菜单列表排序
        if (viewSceneList == null) {
            return;
        }
        if (orderedViewSceneList == null) {
            orderedViewSceneList = new ArrayList<>();
        } else {
            orderedViewSceneList.clear();
        }
        orderedViewSceneList.add(newMainViewScene);
        for (int i = 0, size = viewSceneList.size(); i < size; i++) {
            IViewScene scene = viewSceneList.get(i);
            if (scene != newMainViewScene) {
                orderedViewSceneList.add(scene);
                LogUtils.i(MultiSceneController.this.logTag, "updateViewSceneListOrder ---> newViceViewScene=", describeViewScene(scene));
            }
        }
    }

    /**
     * unSupportedType 0 maps to 0 and 32 maps to 1; any other value, or a null info, maps to 2.
     */
    private int toResultCode(ISwitchBitStreamInfo switchBitStreamInfo) {
        if (switchBitStreamInfo != null && switchBitStreamInfo.unSupportedType() == 0) {
            return 0;
        }
        if (switchBitStreamInfo != null && switchBitStreamInfo.unSupportedType() == 32) {
            return 1;
        }
        return 2;
    }

    /**
     * Used only for logging; null when the player returned no info.
     */
    private String unsupportedTypeString(ISwitchBitStreamInfo switchBitStreamInfo) {
        return switchBitStreamInfo != null ? switchBitStreamInfo.unSupportedType() + "" : null;
    }

    /**
     * @return 显示在列表中的名称数据
     */
    public List<String> getViewSceneNames() {
        // Returns null, not an empty list, before any ordering exists; a null scene entry becomes
        // an empty name.
        if (orderedViewSceneList == null || orderedViewSceneList.isEmpty()) {
            return null;
        }
        int size = orderedViewSceneList.size();
        List<String> viewSceneNames = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            IViewScene viewScene = orderedViewSceneList.get(i);
            if (viewScene != null) {
                viewSceneNames.add(viewScene.getName());
            } else {
                viewSceneNames.add("");
            }
        }
        return viewSceneNames;
    }

    ///////////////////////////////////////////GET方法/////////////////////////////////////////////
    public int getPadding() {
        return padding;
    }

    public List<IViewScene> getViewSceneList() {
        return viewSceneList;
    }

    public List<IViewScene> getOrderedViewSceneList() {
        return orderedViewSceneList;
    }

    /**
     * True only after a non-empty ordered list exists and a scene has been selected.
     */
    public boolean isMultiSceneReady() {
        return orderedViewSceneList != null && !orderedViewSceneList.isEmpty() && currentViewScene != null;
    }

    public boolean isMixSupported() {
        return isMixSupported;
    }

    public boolean isMixStreamMode() {
        return mixStreamMode;
    }

    /**
     * Returns the mapped code right away; the controller's own state changes only when the
     * resulting changed event arrives.
     */
    public int switchViewScene(int viewSceneId) {
        ISwitchBitStreamInfo switchBitStreamInfo = overlayContext.getPlayerManager().switchViewScene(viewSceneId);
        LogUtils.i(logTag, "switchViewScene id=", viewSceneId, " invokeResult=", unsupportedTypeString(switchBitStreamInfo));
        return toResultCode(switchBitStreamInfo);
    }

    public int switchViewSceneMix(boolean targetIsMix) {
        ISwitchBitStreamInfo switchBitStreamInfo = overlayContext.getPlayerManager().switchViewSceneMix(targetIsMix);
        LogUtils.i(logTag, "switchViewSceneMix target value isMix=", targetIsMix, " invokeResult=", unsupportedTypeString(switchBitStreamInfo));
        return toResultCode(switchBitStreamInfo);
    }

    public IViewScene getCurrentViewScene() {
        return currentViewScene;
    }

    public float getMainRatio() {
        return mainRatio;
    }

    /**
     * After this no listener callbacks happen; the getters keep returning the last state.
     */
    public void release() {
        this.listener = null;
        overlayContext.unregisterReceiver(OnMixViewSceneInfoEvent.class, onMixInfoReceiver);
        overlayContext.unregisterReceiver(OnViewSceneSelectedEvent.class, onSelectedReceiver);
        overlayContext.unregisterReceiver(OnViewSceneChangingEvent.class, onChangingReceiver);
        overlayContext.unregisterReceiver(OnViewSceneChangedEvent.class, onChangedReceiver);
        overlayContext.unregisterReceiver(OnViewSceneMixChangingEvent.class, onMixChangingReceiver);
        overlayContext.unregisterReceiver(OnViewSceneMixChangedEvent.class, onMixChangedReceiver);
    }

    public void setListener(MultiSceneListener listener) {
        this.listener = listener;
    }

}
