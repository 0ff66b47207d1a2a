/*
 * Narrows MmPendingDispatcher for component use. checkComponent forwards to subscribe, and dispose
 * forwards its tags to the superclass; both return the superclass result unchanged.
 */
package com.norlelor.video.module.extend.component;

import com.norlelor.video.module.extend.pending.MmPendingDispatcher;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.internal.ModuleSpec;

public class ComponentDispatcher<T> extends MmPendingDispatcher<T> {

    public ComponentDispatcher(ModuleSpec<?> moduleSpec) {
        super(moduleSpec);
    }

    public ComponentDispatcher(ModuleSpec<?> moduleSpec, int threadId) {
        super(moduleSpec, threadId);
    }

    public boolean checkComponent(final MmObservable<T> component, final MmObserver<T> observer) {
        return subscribe(component, observer);
    }

    @Override
    public boolean dispose(Object... tags) {
        return super.dispose(tags);
    }

    /**
     * Deprecated factory; ComponentManager builds dispatchers directly with the single-argument
     * constructor rather than through this interface.
     */
    @Deprecated
    public interface IFactory<V> {
        ComponentDispatcher<V> create(final ModuleSpec<?> moduleSpec);
    }
}
