/*
 * A pass-through observer that forwards every event unchanged and disposes through whatever
 * upstream it was given in onSubscribe.
 */
package com.norlelor.video.module.extend.rx;

public class ProxyObserver<R>
    implements MmObserver<R>, MmDisposable
{
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/ProxyObserver";

    /**
     * This field is not volatile, and it stays null until onSubscribe, so dispose does nothing
     * before then and isDisposed returns false.
     */
    protected MmDisposable upstream;

    protected final MmObserver<? super R> downstream;

    public ProxyObserver( MmObserver<? super R> observer )
    {
        super();
        downstream = observer;
    }

    @Override
    public void dispose()
    {
        MmDisposable upstream = this.upstream;

        if( upstream != null ) {
            upstream.dispose();
        }
    }

    @Override
    public boolean isDisposed()
    {
        MmDisposable upstream = this.upstream;

        if( upstream != null ) {
            return upstream.isDisposed();
        }

        return false;
    }

    @Override
    public void onComplete()
    {
        downstream.onComplete();
    }

    @Override
    public void onError( Throwable throwable )
    {
        downstream.onError( throwable );
    }

    @Override
    public void onNext( R result )
    {
        downstream.onNext( result );
    }

    @Override
    public void onSubscribe( MmDisposable disposable )
    {
        // It hands itself downstream, so the downstream's dispose calls reach the stored upstream
        // through this object.
        upstream = disposable;

        downstream.onSubscribe( this );
    }
}
