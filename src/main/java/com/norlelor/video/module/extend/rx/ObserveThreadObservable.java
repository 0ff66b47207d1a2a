/*
 * Re-delivers an upstream's events to a downstream observer on the thread that
 * BaseThreadObservable checks for and posts to. intercept wraps the observer in ObserverImpl.
 * ObserverImpl queues onNext values in a synchronized list and records completion or error in
 * flags. Each event calls schedule, which drains inline when checkOnThread() is true and otherwise
 * posts the drain through runOnThread. The AtomicInteger count lets only one drain run at a time,
 * and that drain also picks up events that arrive while it is running.
 */
package com.norlelor.video.module.extend.rx;

import com.norlelor.video.module.extend.helper.DisposableHelper;
import com.norlelor.video.module.extend.helper.InvokerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class ObserveThreadObservable<T>
    extends BaseThreadObservable<T>
{
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/ObserveThreadObservable";

    @Override
    protected void intercept( MmObservable<? extends T> observable, MmObserver<? super T> observer )
    {
        // A null observer is passed straight through with no wrapper, so nothing is scheduled.
        if( observer == null ) {
            observable.subscribe( ( MmObserver<? super T> ) null );
        } else {
            observable.subscribe( new ObserverImpl( observer ) );
        }
    }

    /**
     * The inherited integer counts pending drain requests: one per onNext, onComplete or onError
     * call that gets past the _done check.
     */
    private class ObserverImpl
        extends AtomicInteger
        implements MmObserver<T>, Runnable, MmDisposable
    {
        /**
         * The same tag goes to runOnThread and to cancelRunnable, so dispose can cancel a drain
         * that was posted but has not yet run.
         */
        private final Object _tag = new Object();

        private final List<T> _list = Collections.synchronizedList( new ArrayList<T>() );

        private final AtomicReference<MmDisposable> _disposable;

        private final MmObserver<? super T> _observer;

        private volatile boolean _complete;

        private volatile boolean _error;

        /**
         * This is not volatile, but onError writes it before the volatile _error, so a drain that
         * sees _error as true also sees the throwable.
         */
        private Throwable _throwable;

        private volatile boolean _done;

        private ObserverImpl( MmObserver<? super T> observer )
        {
            super();
            _observer = observer;
            _disposable = new AtomicReference<>( null );

            _complete = false;
            _error = false;
            _done = false;
        }

        private void schedule()
        {
            // Only the call that moves the count from 0 to 1 starts a drain; later calls just
            // raise the count, and the running drain loops once for each. For example, if two
            // onNext calls arrive during a drain, the count goes 1→3 and run makes two more
            // passes, 3→2→1→0.
            if( getAndIncrement() == 0 ) { // 这里只有在值为零时调用schedule才处理
                if( _done ) {
                    _list.clear();
                    return;
                }

                if( checkOnThread() ) {
                    run();
                } else {
                    runOnThread( this, _tag );
                }
            }
        }

        @Override
        public void dispose()
        {
            if( _done ) {
                return;
            }

            // The terminal flag and the cancel apply only when DisposableHelper.dispose reports
            // success; any items still queued are cleared by the next schedule or run pass, which
            // checks _done.
            if( DisposableHelper.dispose( _disposable ) ) {
                _done = true;

                cancelRunnable( _tag );
            }
        }

        @Override
        public boolean isDisposed()
        {
            return DisposableHelper.isDisposed( _disposable.get() );
        }

        @Override
        public void onComplete()
        {
            if( _done ) {
                return;
            }

            _complete = true;

            schedule();
        }

        @Override
        public void onError( Throwable throwable )
        {
            if( _done ) {
                return;
            }

            _throwable = throwable;

            _error = true;

            schedule();
        }

        @Override
        public void onNext( T t )
        {
            if( _done ) {
                return;
            }

            _list.add( t );

            schedule();
        }

        @Override
        public void onSubscribe( MmDisposable disposable )
        {
            // The downstream receives this wrapper, not the upstream disposable, so disposing it
            // also cancels any posted drain.
            if( DisposableHelper.trySet( _disposable, disposable ) ) {
                InvokerHelper.onSubscribe( _observer, this );
            }
        }

        @Override
        public void run()
        {
            do {
                if( _done ) {
                    _list.clear();
                    return;
                }

                // Terminal signals are acted on only once the queue is empty, so queued values are
                // delivered first; if both flags are set, the error wins over completion.
                if( _list.isEmpty() ) {
                    if( _error ) {
                        Throwable throwable = _throwable;

                        _done = true;

                        _list.clear();

                        _throwable = null;

                        InvokerHelper.onError( _observer, throwable );

                        return;
                    }

                    if( _complete ) {
                        _done = true;

                        _list.clear();

                        _throwable = null;

                        InvokerHelper.onComplete( _observer );

                        return;
                    }
                }

                // Each pass delivers at most one queued value.
                try {
                    T t = _list.remove( 0 );

                    InvokerHelper.onNext( _observer, t );
                } catch( IndexOutOfBoundsException e ) {
                    e.printStackTrace();
                } catch( Throwable e ) {
                    _error = true;

                    _done = true;

                    _list.clear();

                    _throwable = null;

                    InvokerHelper.onError( _observer, e );

                    return;
                }
            } while( decrementAndGet() > 0 ); // 这里只有在schedule中运行或者没有任务的情况下才返回
        }

    }
}
