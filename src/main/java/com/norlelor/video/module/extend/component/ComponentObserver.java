/*
 * Passes an observable and an observer straight to MmPendingObserver and adds no behaviour of its
 * own.
 */
package com.norlelor.video.module.extend.component;

import com.norlelor.video.module.extend.pending.MmPendingObserver;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;

public class ComponentObserver<T> extends MmPendingObserver<T> {
    public ComponentObserver(MmObservable<T> observable, MmObserver<T> observer) {
        super(observable, observer);
    }
}
