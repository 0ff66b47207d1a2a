/*
 * Base of every request flow: subscribeActual does the work, and the final subscribe methods wrap
 * it either to read a result synchronously or to forward a thrown failure to an observer. The
 * proceed and setter methods here are identity defaults; ChainObservable and its subclasses
 * override them to build chains and store request data. Disposal is one flag that subclasses check
 * before calling back.
 */
package com.norlelor.video.module.extend.rx;

import android.support.annotation.Keep;

import com.norlelor.video.module.extend.helper.ReturnTypeHelper;

import java.util.List;

/**
 * 请求回调实体对象。
 *
 */
@Keep
public abstract class MmObservable<T> implements MmDisposable {

    private static final String TAG = "MMV2/MmObservable";
    /**
     * Implementations call observer callbacks; a result is seen by the synchronous subscribe forms
     * only if onNext runs before this returns.
     */
    protected abstract void subscribeActual(MmObserver<? super T> observer);
    /**
     * volatile so a dispose from another thread is seen by a running subscription.
     */
    private volatile boolean disposed = false;

    /**
     * 由{@code callable}创建请求流程。
     */
    public static <V> MmObservable<V> of(MmCallable<V> callable) {
        // Built without an invocation, so proceedModule returns it unchanged and the setters do
        // nothing.
        return MmCallerObservable.of(null, callable);
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Null here; chain nodes return their shared invocation.
     */
    public MmInvocation getInvocation() {
        return null;
    }

    /**
     * （最小粒度）向流程中添加用户拦截器。
     * <br>流程 ----preceed(A)----> -----preceed(B)---> -----preceed(C)---> 目标
     *
     * @param interceptObservable 拦截客户端
     * @return 连续拦截流程列表，若{@code  interceptObservable == null}返回原流程。
     * @see InterceptObservable
     */
    public <V> MmObservable<V> proceed(InterceptObservable<? super T, V> interceptObservable) {
        return (MmObservable<V>) this;
    }

    /**
     * 添加拦截器集合。
     *
     * @param interceptObservables 拦截器集合。
     * @return 最新的链表
     */
    public <V> MmObservable<V> proceed(List<InterceptObservable<?, ?>> interceptObservables) {
        return (MmObservable<V>) this;
    }

    /**
     * 添加全局过滤器。
     *
     * @return 最新的链表
     */
    public <V> MmObservable<V> proceedAll() {
        return (MmObservable<V>) this;
    }

    /**
     * 返回局部过滤后的Observable。
     *
     * @return 包含了局部拦截的Observable。
     */
    public <V> MmObservable<V> proceedModule() {
        return (MmObservable<V>) this;
    }

    /**
     * 返回局部过滤后的Observable。
     *
     * @return 包含了局部拦截的Observable。
     */
    public <V> MmObservable<V> proceedModule(String moduleName) {
        return (MmObservable<V>) this;
    }

    /**
     * 设置请求处理策略，该方法将调用时设置的策略重写方法上的策略
     * @param strategy 请求处理策略
     * @return 当前请求凭证
     */
    public MmObservable<T> setPendingStrategy(int strategy) {
        return this;
    }

    /**
     * 设置请求的唯一标记，该方法将调用时设置的挂起tag重写方法上的挂起tag
     * 通过 {@link com.norlelor.annotation.module.v2.Method#id()} 来设置方法的tag
     * @param tag 挂起tag
     * @return 当前请求凭证
     */
    public MmObservable<T> setPendingTag(Object tag) {
        return this;
    }

    /**
     * 设置请求的取消标记，该方法将调用时设置的取消tag重写方法上的取消tag
     * 通过 {@link com.norlelor.annotation.module.v2.Method#disposes()} 来设置方法的tag
     * @param disposes 取消tag
     * @return 当前请求凭证
     */
    public MmObservable<T> setDisposeTags(Object[] disposes) {
        return this;
    }

    /**
     * 返回此请求返回结果
     *
     * @return 此次请求的执行结果
     */
    public final T subscribe() {
        // Any throw is swallowed; null comes back when onNext never ran or ran with null, and an
        // error reported through onError is not surfaced.
        T result = null;
        try {
            final MmResultObserver<T> observer = new MmResultObserver<T>();
            subscribeActual(observer);
            result = observer.getResult();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 返回此请求返回结果
     *
     * @param clazz 请求执行的结果返回类型
     * @return 此次请求的执行结果
     */
    public final <V> V subscribe(Class<V> clazz) {
        // Unlike subscribe(), the result always goes through ReturnTypeHelper for clazz, even when
        // null after a failure.
        final MmResultObserver<T> observer = new MmResultObserver<T>();
        try {
            subscribeActual(observer);
        } catch (Throwable e) {
        }
        return (V) ReturnTypeHelper.ensureReturnValue(clazz, observer.getResult());
    }

    /**
     * 返回此请求返回结果
     *
     * @param defaultValue 默认返回值类型
     * @param clazz        请求执行的结果返回类型
     * @return 此次请求的执行结果
     */
    public final <V> V subscribe(Class<V> clazz, V defaultValue) {
        // The default seeds the observer's result, so it is returned when onNext never runs; an
        // onNext(null) replaces it with null.
        final MmResultObserver observer = new MmResultObserver(defaultValue);
        try {
            subscribeActual(observer);
        } catch (Throwable e) {
        }
        return (V) ReturnTypeHelper.ensureReturnValue(clazz, observer.getResult());
    }

    /**
     * 订阅此请求流程。
     *
     * @param observer 结果回调。
     */
    public final void subscribe(MmObserver<? super T> observer) {
        // Only throws escaping subscribeActual reach onError here; a throw from onError itself
        // propagates to the caller.
        try {
            subscribeActual(observer);
        } catch (Throwable e) {
            if (null != observer) {
                observer.onError(e);
            }
        }
    }

    /**
     * The clazz argument of these deprecated forms is ignored; each delegates to the form without
     * it.
     */
    @Deprecated
    public <V> MmObservable<V> proceed(List<InterceptObservable<?, ?>> interceptObservables, Class<V> clazz) {
        return proceed(interceptObservables);
    }

    @Deprecated
    public <V> MmObservable<V> proceedAll(Class<V> clazz) {
        return proceedAll();
    }

    @Deprecated
    public <V> MmObservable<V> proceedModule(Class<V> clazz) {
        return proceedModule();
    }

    @Deprecated
    public <V> MmObservable<V> proceedModule(String moduleName, Class<V> clazz) {
        return proceedModule(moduleName);
    }

}
