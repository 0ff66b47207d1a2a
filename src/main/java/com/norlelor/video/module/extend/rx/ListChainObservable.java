/*
 * Runs a list of interceptors in order as one chain segment that ends at the wrapped node; each
 * node carries the shared list and its own index.
 */
package com.norlelor.video.module.extend.rx;

import java.util.List;

/**
 * 包含@{@link MmObservable}实体通过列表形成Chain。
 * 参考责任链模式。
 *
 */
public class ListChainObservable extends ChainObservable<Object, Object> {

    private static final String TAG = "MMV2/ListChainObservable";

    private final List<InterceptObservable<?, ?>> mInterceptors;
    private final int mIndex;

    /**
     * 构建链表，并包含数据。
     */
    public ListChainObservable(List<InterceptObservable<?, ?>> interceptors, int index, MmObservable<?> observable, MmInvocation invocation) {
        // No interceptor of its own; the wrapped node is the tail reached after the list.
        super(null, observable, invocation);
        mInterceptors = interceptors;
        mIndex = index;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public <V> MmObservable<V> proceed(InterceptObservable<? super Object, V> interceptObservable) {
        // At the list head a new interceptor is inserted at index 0 instead of wrapping, so it
        // runs before the listed ones; deeper nodes wrap as usual.
        if (mIndex == 0 && null != interceptObservable) {
            mInterceptors.add(0, interceptObservable);
            return (MmObservable<V>) this;
        }
        return super.proceed(interceptObservable);
    }

    @Override
    public <V> MmObservable<V> proceedAll() {
        return super.proceedAll();
    }

    @Override
    public <V> MmObservable<V> proceedModule(String moduleName) {
        return super.proceedModule(moduleName);
    }

    @Override
    protected void subscribeActual(MmObserver<? super Object> observer) {
        if (isDisposed()) {
            return;
        }
        // Example with list [A, B] and tail S: node 0 calls A with node 1 as next, node 1 calls B
        // with node 2, and node 2, past the end, subscribes S with the same observer; a null tail
        // leaves the observer without callbacks.
        if (mIndex >= mInterceptors.size()) {
            if (null != mNextObservable) {
                mNextObservable.subscribe(observer);
            }
            return;
        }
        ((InterceptObservable<Object, Object>) mInterceptors.get(mIndex)).intercept(new ListChainObservable(this.mInterceptors, mIndex + 1, mNextObservable, this.getInvocation()), observer, getInvocation());
    }

    @Override
    public <V> MmObservable<V> proceedModule() {
        return super.proceedModule();
    }

    @Override
    public <V> MmObservable<V> proceed(List<InterceptObservable<?, ?>> interceptObservables) {
        if (mIndex == 0 && null != interceptObservables) {
            mInterceptors.addAll(0, interceptObservables);
            return (MmObservable<V>) this;
        }
        return super.proceed(interceptObservables);
    }
}
