package com.norlelor.video.share.player.framework;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.share.player.framework.event.OnOverlayLazyInitViewEvent;

/**
 * Host for overlays. It owns their show and hide state, shared DataModels, event receivers and
 * access to the player managers.
 */
public abstract class OverlayContext {

    /**
     * 注册Overlay
     *
     * @param info Overlay
     */
    public abstract void register(Overlay info);

    /**
     * 强制显示Overlay
     * @param overlay Overlay
     * @param event OverlayEvent
     * @param bundle extra
     */
    protected abstract void doForceShow(Overlay overlay, int event, Bundle bundle);

    /**
     * 隐藏Overlay
     * @param overlay Overlay
     * @param event OverlayEvent
     */
    protected abstract void doHide(Overlay overlay, int event);

    /**
     * 显示Overlay
     *
     * @param overlay Overlay
     * @param event Event
     * @param bundle Bundle
     */
    protected abstract void doShow(Overlay overlay, int event, Bundle bundle);

    /**
     * 清除正在显示的Overlay
     */
    public abstract void clearShowingOverlay();

    /**
     *  检测某个Event是否显示
     *
     * @param event OverlayEvent
     * @return true 显示
     */
    public abstract boolean isShowing(int event);

    /**
     * 强制显示Overlay
     *
     * @param overlayId overlay ID
     * @param event OverlayEvent
     * @param extra extra
     * @see #doForceShow(Overlay, int, Bundle)
     */
    public abstract void forceShowOverlay(int overlayId, int event, Bundle extra);

    /**
     * 隐藏Overlay
     * @param overlayId overlay ID
     * @param event OverlayEvent
     */
    public abstract void hideOverlay(int overlayId, int event);

    /**
     * 显示Overlay
     * @see #doShow(Overlay, int, Bundle)
     *
     * @param overlayId overlay ID
     * @param event OverlayEvent
     * @param extra extra
     */
    public abstract void showOverlay(int overlayId, int event, Bundle extra);

    /**
     * 隐藏Overlay
     * @param touchEventId {@link #hideOverlay(int, int)}
     */
    public abstract void hideOverlay(int touchEventId);

    /**
     * Send eventCode and msg to player
     *
     * @param eventCode event code
     * @param msg message
     */
    public abstract void notifyPlayerEvent(int eventCode, Object msg);

    /**
     * 添加DataModel
     * @param clz 注册 Model共享的类
     * @param context context
     */
    public abstract <T extends DataModel> void addDataModel(final Class<T> clz, final T context);

    /**
     *
     * @param clz Model注册的类
     * @param <T> T
     *
     * @return   DataModel or null
     */
    public abstract <T extends DataModel> T getDataModel(final Class<T> clz);

    /**
     * 移除DataModel的数据
     * @param clz Model注册的类
     */
    public abstract void removeDataModel(final Class<? extends DataModel> clz);

    /**
     * Registers receiver for events of the given class. The first parameter is the event type.
     */
    public abstract <T> void registerReceiver(Class<T> device, EventReceiver<T> receiver);

    /**
     * priority sets the order among receivers of the same event type.
     */
    public abstract <T> void registerReceiver(Class<T> type, EventReceiver<T> receiver, int priority);

    /**
     * Sticky receivers are limited to EventType subclasses.
     */
    public abstract <T extends EventType> void registerStickyReceiver(Class<T> type, EventReceiver<T> receiver);

    /**
     * Sticky variant that takes an ordering priority.
     */
    public abstract <T extends EventType> void registerStickyReceiver(Class<T> type, EventReceiver<T> receiver, int priority);

    /**
     * Must be passed the same type and receiver pair that was registered.
     */
    public abstract <T> void unregisterReceiver(Class<T> type, EventReceiver<T> receiver);

    /**
     * 通知Player初始化View
     * {@link OnOverlayLazyInitViewEvent}
     * @param receiver receiver
     */
    public abstract void requestLazyInitialize(EventReceiver<OnOverlayLazyInitViewEvent> receiver);

    /**
     * Send SdkError  to player
     * @param error error {@link ISdkError}
     */
    public abstract void sendError(ISdkError error);

    /**
     * 添加Player 监听器
     * @param listener 监听器
     */
    public abstract void registerOnNotifyPlayerListener(OnPlayerNotifyEventListener listener);

    /**
     * Root view group that overlay views are attached to.
     */
    public abstract ViewGroup getRootView();

    /**
     * Bundle passed to the hosting activity.
     */
    public abstract Bundle getActivityBundle();

    /**
     * Application context. Use it for anything that outlives the activity.
     */
    public abstract Context getAppContext();

    /**
     * Activity context. Use it for views and dialogs, and do not keep it after release.
     */
    public abstract Context getActivityContext();

    /**
     * Player feature parameters, the same kind of Bundle that IConfigProvider.getPlayerFeature
     * returns.
     */
    public abstract Bundle getPlayerFeature();

    public abstract IConfigProvider getConfigProvider();

    public abstract IMainHandler getMainHandler();

    public abstract IAdManager getAdManager();

    public abstract IPlayerManager getPlayerManager();

    public abstract IVideoProvider getVideoProvider();

    public abstract IFunctionSwitch getFunctionSwitch();

    public abstract IPingbackManager getPingbackManager();

    /**
     * Returns true when the key event was consumed.
     */
    public abstract boolean dispatchKeyEvent(final KeyEvent event);

    /**
     * Hooks are called around player actions. Remove a hook with the same instance that was added.
     */
    public abstract void addPlayerHooks(final PlayerHooks hooks);

    public abstract void removePlayerHooks(final PlayerHooks hooks);

    /**
     * After release, callers should stop using the managers this context hands out.
     */
    public abstract boolean isReleased();
}
