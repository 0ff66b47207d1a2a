/*
 * Contract for testing whether a named module can be resolved, and resolving it if needed with the
 * result sent to an MmObserver.
 */
package com.norlelor.video.module.api;

import android.content.Context;

import com.norlelor.video.module.extend.rx.MmObserver;

public interface IModuleResolver<T> {

    boolean isModuleResolvable(Context context, String moduleName);

    void resolveModuleIfNeed(Context context, String moduleName, MmObserver<T> observer);

}
