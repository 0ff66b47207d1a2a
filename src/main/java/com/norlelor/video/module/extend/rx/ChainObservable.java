/*
 * Builds an interceptor chain as nested nodes: each node pairs an InterceptObservable with the
 * node it wraps, and subscribing calls intercept with that wrapped node as next. All nodes share
 * one MmInvocation, so the setters on any node change the same request data.
 */
package com.norlelor.video.module.extend.rx;

import com.norlelor.video.module.extend.interceptor.InterceptorManager;

import java.util.List;

/**
 * 包装多个@{@link InterceptObservable} & @{@link MmObservable}形成Chain。
 * 参考责任链模式。
 *
 */
public class ChainObservable<N, T> extends MmObservable<T> {

    private static final String TAG = "MMV2/ChainObservable";

    private static final boolean DEBUG = false;

    /**
     * 下一个Observable节点。
     */
    protected final MmObservable<? extends N> mNextObservable;

    /**
     * 封装的节点。
     */
    protected final InterceptObservable<N, ? extends T> mObservable;

    /**
     * 包含的invocation数据。
     */
    protected final MmInvocation mInvocation;

    /**
     * 构建链表，并包含数据。
     *
     * @param observable    包括的节点
     * @param nextObservable 下一个节点
     * @param invocation    invocation请求数据凭证
     */
    public ChainObservable(InterceptObservable<N, ? extends T> observable, MmObservable<? extends N> nextObservable, MmInvocation invocation) {
        mObservable = observable;
        mNextObservable = nextObservable;
        mInvocation = invocation;
    }

    /**
     * 取消。会把下一个链表取消。
     */
    @Override
    public void dispose() {
        // Disposal walks toward the source: this node is marked first, then the wrapped node, and
        // so on down the chain; nodes added later by proceed are not reached.
        super.dispose();
        if (null != mNextObservable) {
            mNextObservable.dispose();
        }
    }

    @Override
    public MmInvocation getInvocation() {
        return mInvocation;
    }

    /**
     * 继续添加下一个封装。
     * 
     * @param interceptObservable 封装节点
     * @return 最新的链表，若{@code interceptObservable == null}，则返回当前链表。
     */
    @Override
    public <V> MmObservable<V> proceed(InterceptObservable<? super T, V> interceptObservable) {
        if (null == interceptObservable) {
            return (MmObservable<V>) this;
        }
        // The new node wraps this one, so it intercepts before every node already in the chain:
        // source.proceed(A).proceed(B) runs B first, then A, then the source.
        return new ChainObservable<>(interceptObservable, this, getInvocation());
    }

    @Override
    public <V> MmObservable<V> proceedAll() {
        // With request data, interceptors come from collectInterceptors for the module name;
        // without it, from getInterceptors with a null name.
        if (mInvocation != null) {
            String moduleName = mInvocation.getModuleSpec().getModuleName();
            return proceed(InterceptorManager.getInstance().collectInterceptors(moduleName));
        } else {
            return proceed(InterceptorManager.getInstance().getInterceptors(null));
        }
    }

    @Override
    public <V> MmObservable<V> proceedModule() {
        if (mInvocation != null) {
            return proceedModule(mInvocation.getModuleSpec().getModuleName());
        } else {
            return (MmObservable<V>) this;
        }
    }

    @Override
    public MmObservable<T> setDisposeTags(Object[] disposes) {
        // The setters only write into the shared invocation; with none they do nothing but still
        // return this for call chaining.
        if (mInvocation != null) {
            mInvocation.setDisposeTags(disposes);
        }
        return this;
    }

    @Override
    public MmObservable<T> setPendingStrategy(int strategy) {
        if (mInvocation != null) {
            mInvocation.setPendingStrategy(strategy);
        }
        return this;
    }

    @Override
    public MmObservable<T> setPendingTag(Object tag) {
        if (mInvocation != null) {
            mInvocation.setPendingTag(tag);
        }
        return this;
    }

    /**
     * 执行此Observable的intercept的{@link InterceptObservable#intercept(MmObservable, MmObserver, MmInvocation)}
     *
     * @param observer 执行结果传递目标
     */
    @Override
    protected void subscribeActual(MmObserver<? super T> observer) {
        // A disposed node never reaches its interceptor, so the observer receives no callback at
        // all.
        if (isDisposed()) {
            return;
        }
        if (null != mObservable) {
            mObservable.intercept(mNextObservable, observer, getInvocation());
        }
    }

    @Override
    public <V> MmObservable<V> proceed(List<InterceptObservable<?, ?>> interceptObservables) {
        if (null == interceptObservables) {
            return (MmObservable<V>) this;
        }
        // The list is held by reference, not copied, and the new head at index 0 runs it in list
        // order before this node; later proceed calls on that head insert into the same list.
        return (MmObservable<V>) new ListChainObservable(interceptObservables, 0, this, this.getInvocation());
    }

    @Override
    public <V> MmObservable<V> proceedModule(String moduleName) {
        List<InterceptObservable<?, ?>> interceptObservables = InterceptorManager.getInstance().getInterceptors(moduleName);
        return this.proceed(interceptObservables);
    }
}
