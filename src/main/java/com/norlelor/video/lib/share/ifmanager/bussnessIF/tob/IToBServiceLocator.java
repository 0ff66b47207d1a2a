/*
 * Declares a locator that returns a wrapped service by name, with a Stub whose asInterface casts
 * an object to the locator or yields null.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * Description: ToB Service定位器（类似于Spring的容器），通过定位器获取注入的服务：外部服务
 */
public interface IToBServiceLocator extends IInterfaceWrapper {


    /**
     * Takes a service name and returns the matching service as an IInterfaceWrapper.
     */
    IInterfaceWrapper getService(String serviceName);


    abstract class Stub implements IToBServiceLocator {
        public static IToBServiceLocator asInterface(Object obj){
            if (obj == null || !(obj instanceof IToBServiceLocator)){
                return null;
            }
            IToBServiceLocator delegate = (IToBServiceLocator)obj;
            return delegate;
        }

    }
}
