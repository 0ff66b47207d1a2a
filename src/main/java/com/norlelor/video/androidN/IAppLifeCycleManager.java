/*
 * Contract for starting lifecycle listening and for adding or removing ILifeCycle listeners.
 */
package com.norlelor.video.androidN;

public interface IAppLifeCycleManager {
    void startAppLifeCycleListening();
    void registerLifeCycle(ILifeCycle lifeCycle);
    void unRegisterLifeCycle(ILifeCycle lifeCycle);
}
