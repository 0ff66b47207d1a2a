package com.norlelor.video.module.extend.rx;

import android.support.annotation.Nullable;

/**
 * 摘自RxJava中的Observable概念。但此实现又包含特有的概念拦截逻辑。
 * <p>方法{@link #intercept(MmObservable, MmObserver)}为拦截逻辑，决定是否执行、是否需要参数。</p>
 *
 */
public abstract class InterceptObservable<N, T> extends MmObservable<T> {

    /**
     * 拦截处理，对源流程进行拦截。
     * <br>可做透传，到{@code nextObservable}。
     * <br>可直接{@code observer}结束。
     * <br>可拦截透传，再callback到{@code observer}。
     * <br>可做线程切换操作。
     * <br>可做大量处理之后使用新的参数调用{@code nextObservable}。
     * <br>如异步调用的原始结果可不使用，一直通过{@code nextObservable}做二次调用。
     *
     * @param nextObservable 指向下一个Observable，可为{@code null}
     * @param observer       指向本流程结束最后回调。
     */
    protected abstract void intercept(@Nullable MmObservable<? extends N> nextObservable, MmObserver<? super T> observer);

    /**
     * 拦截处理，对源流程进行拦截。同上{@link #intercept(MmObservable, MmObserver)}，只多了{@code invocation}参数
     *
     * @param nextObservable 指向下一个Observable，可为{@code null}(此参数不能作为本代码的执行判定，只能作为调用流程透传)
     * @param observer       指向本流程结束最后回调。
     * @param invocation     本请求凭证
     */
    protected void intercept(@Nullable MmObservable<? extends N> nextObservable, MmObserver<? super T> observer, MmInvocation invocation) {
        // The default drops the invocation; override this overload when the interceptor needs the
        // request data.
        this.intercept(nextObservable, observer);
    }

    @Override
    protected void subscribeActual(MmObserver<? super T> observer) {
        // Subscribed on its own, an interceptor has no next node, so it must be able to handle a
        // null nextObservable.
        this.intercept(null, observer);
    }

    /**
     * 预留优先级。
     *
     * @return 优先级, 默认值为0。
     */
    public int getPriority() {
        return 0;
    }
}
