/*
 * Forwards events to a downstream observer and acts as that observer's disposable. Both links are
 * held in AtomicReferences. Terminal events and dispose each take the downstream with
 * getAndSet(null), so only the first of them reaches it and later events are dropped. Subclasses
 * can override the two-argument forms to change the behaviour while keeping this detaching step.
 */
package com.norlelor.video.module.extend.rx;

import com.norlelor.video.module.extend.helper.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public class PipeObserver<R>
    implements MmObserver<R>, MmDisposable
{
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/PipeObserver";

    protected final AtomicReference<MmDisposable> mUpstream;

    protected final AtomicReference<MmObserver<? super R>> mDownstream;

    public PipeObserver( MmObserver<? super R> observer )
    {
        super();
        mDownstream = new AtomicReference<>( observer );
        mUpstream = new AtomicReference<>( null );
    }

    @Override
    public void dispose()
    {
        // If the stream has already completed or failed, the downstream is already null, and
        // dispose does not touch the upstream.
        dispose( mDownstream.getAndSet( null ) );
    }

    @Override
    public boolean isDisposed()
    {
        return DisposableHelper.isDisposed( mUpstream.get() );
    }

    @Override
    public void onComplete()
    {
        onComplete( mDownstream.getAndSet( null ) );
    }

    @Override
    public void onError( Throwable throwable )
    {
        onError( mDownstream.getAndSet( null ), throwable );
    }

    @Override
    public void onNext( R result )
    {
        // A plain get is used because values keep the downstream attached; after a terminal event
        // or dispose they go nowhere.
        onNext( mDownstream.get(), result );
    }

    @Override
    public void onSubscribe( MmDisposable disposable )
    {
        onSubscribe( mDownstream.get(), disposable );
    }

    public void dispose( MmObserver<? super R> observer )
    {
        if( observer != null ) {
            DisposableHelper.dispose( mUpstream );
        }
    }

    public void onComplete( MmObserver<? super R> observer )
    {
        if( observer != null ) {
            observer.onComplete();
        }
    }

    public void onError( MmObserver<? super R> observer, Throwable throwable )
    {
        if( observer != null ) {
            observer.onError( throwable );
        }
    }

    public void onNext( MmObserver<? super R> observer, R result )
    {
        if( observer != null ) {
            observer.onNext( result );
        }
    }

    public void onSubscribe( MmObserver<? super R> observer, MmDisposable disposable )
    {
        // Only the first upstream is accepted; on a second call setOnce returns false and the
        // downstream is not told again.
        if( DisposableHelper.setOnce( mUpstream, disposable ) ) {
            if( observer != null ) {
                observer.onSubscribe( this );
            }
        }
    }

}
