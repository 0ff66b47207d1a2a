package com.norlelor.video.lib.share.uikit2.action;

import android.content.Context;
import android.net.Uri;

import com.norlelor.uikit.model.Action;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IActionRouter extends IInterfaceWrapper {

    /**
     * This base class makes an implementation act as its own interface wrapper.
     */
    abstract class Stub implements IActionRouter {

        @Override
        public Object getInterface() {
            return this;
        }

        /**
         * Anything that is not an IActionRouter, including null, gives back null instead of
         * throwing a ClassCastException.
         */
        public static IActionRouter asInterface(Object o) {
            if (o == null || !(o instanceof IActionRouter)) {
                return null;
            }
            return ((IActionRouter) o);
        }
    }

    /**
     * 开始跳转
     *
     * @param context 上下文
     * @param action  跳转信息
     * @param tag     标签信息
     * @param ext     扩展信息
     * @param args    参数
     */
    void startAction(Context context, Action action, Object tag, Object ext, Object... args);

    /**
     * 开始跳转
     *
     * @param context 上下文
     * @param uri     跳转信息
     * @param tag     标签信息
     * @param ext     扩展信息
     * @param args    参数
     */
    void startAction(Context context, Uri uri, Object tag, Object ext, Object... args);

    /**
     * 开始跳转
     *
     * @param context 上下文
     * @param path    跳转路径
     * @param tag     标签信息
     * @param ext     扩展信息
     * @param args    参数
     */
    void startAction(Context context, String path, Object tag, Object ext, Object... args);
}
