/*
 * Turns a SwitchView's toggle callbacks into an RxJava stream of booleans, with one listener per
 * subscriber.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager;

import android.view.View;

import com.norlelor.video.app.epg.home.widget.tabmanager.base.ToggleSwitchButton;

import io.reactivex.Observable;
import io.reactivex.Observer;

class ToggleObservable extends Observable<Boolean> {
    private final SwitchView switchView;

    ToggleObservable(SwitchView switchView) {
        this.switchView = switchView;

    }

    @Override
    protected void subscribeActual(Observer<? super Boolean> observer) {
        ToggleListener listener = new ToggleListener(switchView, observer);
        // onSubscribe is given the listener before it is installed, so the observer holds a handle
        // that can remove it later.
        observer.onSubscribe(listener);
        switchView.setOnToggledListener(listener);

    }

    private static final class ToggleListener extends io.reactivex.android.MainThreadDisposable implements ToggleSwitchButton.OnToggledListener {
        private final SwitchView switchView;
        private final Observer<? super Boolean> observer;

        ToggleListener(SwitchView switchView, Observer<? super Boolean> observer) {
            this.switchView = switchView;
            this.observer = observer;
        }

        @Override
        public void onToggled(View v, boolean on) {
            // Toggles that arrive after disposal are dropped.
            if (!isDisposed()) {
                observer.onNext(on);
            }
        }

        // called when the subscription is disposed
        @Override
        protected void onDispose() {
            // MainThreadDisposable runs this on the main thread when disposed, which detaches the
            // listener so the view no longer reaches the observer.
            switchView.setOnToggledListener(null);
        }

    }
}
