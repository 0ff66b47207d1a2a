package com.norlelor.video.share.player.framework;

/**
 * 开关类封装，统一管理
 */
public interface IFunctionSwitch {

    /**
     * Callback for changes to a switch. Listeners are added with registerListener; this interface
     * has no way to remove one.
     */
    public interface IFunctionUpdateListener {
        /**
         * newStatus uses the same meaning as isOpen: true is open, false is closed.
         */
        void onFunctionUpdate(FunctionKey key, boolean newStatus);
    }

    /**
     * Adds a listener for switch changes. Because there is no matching unregister, a listener
     * added from a short-lived object stays attached for the life of the switch holder.
     */
    public void registerListener(IFunctionUpdateListener listener);

    /**
     * 重置key的设置
     * @param key key
     */
    public void resetDefault(FunctionKey key);

    /**
     * 重置key的设置
     * @param key key
     * @param failDefault 默认值
     */
    public void resetDefault(FunctionKey key, boolean failDefault);

    /**
     * 功能开关是否开启
     * @param key Key
     * @return true 开启
     */
    public boolean isOpen(FunctionKey key);

    /**
     * 功能开关是否关闭
     *
     * @param key Key
     * @return true 关闭
     */
    public boolean isClose(FunctionKey key);

    /**
     * 设置功能开关，true,open; false,close
     *
     * @param key Key
     * @param isOpen Value, true,open; false,close
     */
    void set(FunctionKey key, boolean isOpen);

    /**
     * 开启某个功能
     * @param key key, 开启某个功能
     */
    public void open(FunctionKey key);

    /**
     * 关闭某个功能
     * @param key key, 关闭某个功能
     */
    public void close(FunctionKey key);

    /**
     * 获取默认值
     * @param key key
     * @return true, open
     */
    public boolean getDefault(FunctionKey key);

    /**
     * 初始化
     * @param key key
     * @param isOpen 初始状态
     */
    public void init(FunctionKey key, boolean isOpen);
}
