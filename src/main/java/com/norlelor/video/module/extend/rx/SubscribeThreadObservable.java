/*
 * Moves the act of subscribing onto the thread managed by BaseThreadObservable. If the caller is
 * already on that thread, it subscribes directly. Otherwise the observer receives a
 * PipeObserver-based wrapper first, and the subscription is posted under a fresh token, so the
 * downstream can dispose before the posted task runs.
 */
package com.norlelor.video.module.extend.rx;

import com.norlelor.video.module.extend.helper.DisposableHelper;

public class SubscribeThreadObservable<T>
    extends BaseThreadObservable<T>
{
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/SubscribeThreadObservable";

    @Override
    protected void intercept( final MmObservable<? extends T> observable, MmObserver<? super T> observer )
    {
        if( checkOnThread() ) { // 如果已经在运行线程上就直接执行
            observable.subscribe( observer );
        } else { // 否则移动到运行线程执行
            final Object token = new Object();

            final ObserverImpl<T> wrapper = new ObserverImpl<>( observer, token );

            // The downstream gets its disposable now, before the thread hop; for that reason the
            // wrapper's own onSubscribe does not forward the upstream a second time.
            observer.onSubscribe( wrapper );

            // If the downstream disposed inside onSubscribe, nothing is posted.
            if( !wrapper.isDisposed() ) {
                runOnThread( new Runnable() {
                    @Override
                    public void run()
                    {
                        wrapper.subscribe( observable );
                    }
                }, token );
            }
        }
    }

    private class ObserverImpl<R>
        extends PipeObserver<R>
    {
        private Object _token; // 只要token不为空就允许后面的取消操作

        ObserverImpl( MmObserver<? super R> observer, Object object )
        {
            super( observer );
            _token = object;
        }

        @Override
        public void dispose( MmObserver<? super R> observer )
        {
            if( observer != null ) {
                Object token = _token;

                if( token != null ) { // token不为空才取消异步任务
                    cancelRunnable( token );
                }

                DisposableHelper.dispose( mUpstream ); // 销毁上级
            }
        }

        @Override
        public void onSubscribe( MmObserver<? super R> observer, MmDisposable disposable )
        {
            // This only stores the upstream and does not forward it, since the downstream already
            // holds the wrapper.
            DisposableHelper.trySet( mUpstream, disposable );
        }

        public void subscribe( MmObservable<? extends R> call )
        {
            if( isDisposed() ) {
                return;
            }

            // Once the subscription has started, a later dispose skips cancelRunnable and only
            // disposes the upstream.
            _token = null; // 因为即将被执行这里直接清空，这样确认取消的是异步操作

            call.subscribe( this );
        }

    }
}
