/*
 * An observer that ignores every event; callers can subclass it and override only the callbacks
 * they need.
 */
package com.norlelor.video.module.extend.rx;

public class SimpleObserver<T>
    implements MmObserver<T>
{
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/SimpleObserver";

    @Override
    public void onComplete()
    {
    }

    @Override
    public void onError( Throwable throwable )
    {
    }

    @Override
    public void onNext( T t )
    {
    }

    @Override
    public void onSubscribe( MmDisposable disposable )
    {
    }

}
