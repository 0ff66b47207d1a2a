/*
 * Returns an object of type T looked up by a module name.
 */
package com.norlelor.video.module.v2;

public interface IModuleProvider<T> {

    T get(String moduleName);
}
