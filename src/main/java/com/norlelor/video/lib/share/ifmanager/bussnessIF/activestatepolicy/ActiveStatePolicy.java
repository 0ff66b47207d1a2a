package com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * 用户操作与后台行为通知
 */
public interface ActiveStatePolicy extends IInterfaceWrapper {

    /**
     * A Stub is both the policy and a listener, so it can receive the state changes it reports.
     */
    abstract class Stub implements ActiveStatePolicy, IActiveStateListener{
        /**
         * Returns null unless obj implements ActiveStatePolicy.
         */
        public static ActiveStatePolicy asInterface(Object obj) {
            if (obj != null && obj instanceof ActiveStatePolicy) {
                return (ActiveStatePolicy) obj;
            }
            return null;
        }

        public Object getInterface() {
            return this;
        };
    }

    /**
     * 事件监听初始化
     */
    void start();
    /**
     * 注册空闲、活跃状态监听器
     */
    void registerListener(IActiveStateListener listener);

    /** A key the user pressed: the app is active again, and the idle time starts over. */
    void onUserActive();

    /** The home page was created: the user is there. */
    void onHomeCreate();
}
