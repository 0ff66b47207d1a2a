/*
 * Callback contract for modules being registered or unregistered, given the module name, process
 * name and module object.
 */
package com.norlelor.video.module.lifecycle;

public interface IMmLifecycleListener {
    boolean onModuleRegistered(String moduleName, String processName, Object module);

    boolean onModuleUnregistered(String moduleName, String processName, Object module);
}
