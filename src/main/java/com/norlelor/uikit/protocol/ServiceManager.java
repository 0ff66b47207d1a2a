package com.norlelor.uikit.protocol;

/**
 * ServiceManager.java
 *
 */
public interface ServiceManager {

    /**
     * getService.
     *
     * @param serviceClass serviceClass
     * @param <T> T
     * @return t
     */
    <T> T getService(Class<T> serviceClass);

    /**
     * register.
     *
     * @param serviceClass serviceClass
     * @param service service
     * @param <T> T
     */
    <T> void register(Class<T> serviceClass, T service);
}
