/*
 * Lets a wrapper hand back the object it stands for.
 */
package com.norlelor.video.plugincenter.binder;

public interface IBinderWrapper {
    Object getInterface();
}
