package com.norlelor.video.lib.share.focus;

import android.os.Looper;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * A view's focus changes as an Observable: true when it gains focus, false when it loses it. The
 * view's focus listener is taken while subscribed (one subscriber a view) and cleared on dispose.
 */
public final class ViewFocusObservable extends Observable<Boolean> {
    private final View view;

    private ViewFocusObservable(View view) {
        this.view = view;
    }

    public static Observable<Boolean> focusChanges(View view) {
        return new ViewFocusObservable(view);
    }

    @Override
    protected void subscribeActual(Observer<? super Boolean> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onError(new IllegalStateException("focusChanges must be subscribed on the main thread"));
            return;
        }
        Listener listener = new Listener(view, observer);
        observer.onSubscribe(listener);
        view.setOnFocusChangeListener(listener);
    }

    private static final class Listener extends MainThreadDisposable implements View.OnFocusChangeListener {
        private final View view;
        private final Observer<? super Boolean> observer;

        Listener(View view, Observer<? super Boolean> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!isDisposed()) {
                observer.onNext(hasFocus);
            }
        }

        @Override
        protected void onDispose() {
            view.setOnFocusChangeListener(null);
        }
    }
}
