/*
 * Reflection helpers that build an IInterfaceWrapper from a class name, either by instantiating
 * the class itself or by instantiating it and calling a named method; both log and return null on
 * ReflectException.
 */
package com.norlelor.video.lib.share.ifmanager;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.Reflect;
import com.norlelor.video.lib.share.utils.ReflectException;

/**
 * 和{@link IInterfaceWrapper}相关的反射调用工具类
 */
public class InterfaceWrapperCreator {
    /**
     * 创建{@link IInterfaceWrapper}并封装之返回
     *
     * @param interfaceClazz The interface class
     * @return Interface
     */
    public static IInterfaceWrapper create(String interfaceClazz) {
        LogUtils.i("IInterfaceWrapperCreator", "create interface class is " + interfaceClazz);
        try {
            // The created object itself becomes the returned wrapper.
            return Reflect.on(interfaceClazz).create().get();

        } catch (ReflectException e) {
            e.printStackTrace();
            LogUtils.w("IInterfaceWrapperCreator", "create interface fail. class is " + interfaceClazz);
        }
        return null;
    }

    /**
     * 先实例化指定的类,再调用其指定方法,将返回值作为{@link IInterfaceWrapper}返回。
     *
     * @param interfaceClazz The interface class
     * @param methodName interface method name to be invoke
     * @return Interface
     */
    public static IInterfaceWrapper createByMethod(String interfaceClazz, final String methodName) {
        LogUtils.i("IInterfaceWrapperCreator", "create interface class is " + interfaceClazz + "， method is " + methodName);
        try {
            Object instance = Reflect.on(interfaceClazz).create().get();
            // The method is called with no arguments on the new instance; InterfaceFetcher always
            // passes "create".
            Reflect methodResult = Reflect.on(instance).call(methodName);
            Object methodObj = methodResult.get();

            // A null return stays null, which InterfaceFetcher reports as a fetch error; a
            // non-null result of another type raises ClassCastException, which this catch does not
            // handle.
            return (IInterfaceWrapper) methodObj;
        } catch (ReflectException e) {
            e.printStackTrace();
            LogUtils.w("IInterfaceWrapperCreator", "create interface fail. class is " + interfaceClazz);
        }
        return null;
    }
}
