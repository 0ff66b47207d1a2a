/*
 * Holds one shared set of Rx subjects that home-screen code uses as signals. Callers push values
 * with call(), and subscribers read them from the subject that each HomeObservable wraps.
 * initObservables must run before addDisposable or any signal other than publishSignal is used,
 * because those fields start null. disposeAll cancels the collected subscriptions and then
 * rebuilds the subjects through initObservables, so old subscribers stop receiving new values. The
 * panel methods keep opposite panels mutually exclusive, and notifyFirstPageFinished moves its
 * emissions onto the UI thread.
 */
package com.norlelor.video.lib.share.bus;

import android.support.annotation.UiThread;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.rxextend.RxErrorHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.AsyncSubject;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.atomic.AtomicReference;

public class HomeObservableManager {

    /**
     * Collects the subscriptions passed to addDisposable so that disposeAll can cancel them
     * together; it stays null until initObservables runs.
     */
    private CompositeDisposable disposables;

    /**
     * Created eagerly with a PublishSubject, so unlike the other signals it is not replaced by
     * initObservables and keeps its subscribers across disposeAll.
     */
    public HomeObservable<Boolean> publishSignal = new HomeObservable<>("publish");
    public HomeObservable<String> stringSignal;
    public HomeObservable<Boolean> firstPageState;
    public HomeObservable<MSMessage.RequestKind> msMessageSignal;
    public HomeObservable<Boolean> genericSignal;
    public HomeObservable<Boolean> bottomPanelState;
    public HomeObservable<Boolean> topPanelState;
    public HomeObservable<Boolean> leftPanelState;
    public HomeObservable<Boolean> rightPanelState;
    public HomeObservable<Boolean> firstPageFinished;
    public HomeObservable<Boolean> replayState;
    public HomeObservable<Boolean> lastState;

    private static class HomeObservableManagerHolder {
        /**
         * Holder idiom: the JVM creates the instance lazily and only once, on the first
         * getInstance call.
         */
        private static HomeObservableManager instance = new HomeObservableManager();
    }

    /**
     * Returns a new consumer on each call that forwards errors to RxErrorHandler, for use as the
     * onError argument of subscribe.
     */
    public static Consumer<Throwable> errorConsumer() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                RxErrorHandler.onError(throwable);
            }
        };
    }

    /**
     * Skips null and already-disposed handles, so it can be called repeatedly on the same field.
     */
    public static void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private HomeObservableManager() {

    }

    public static HomeObservableManager getInstance() {
        return HomeObservableManagerHolder.instance;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @UiThread
    public void notifyFirstPageFinished() {
        LogUtils.d("HomeObservableManager", "callFirstPageFinished");
        // Emits directly when already on the UI thread, otherwise posts the same three steps. The
        // order matters because firstPageFinished is an AsyncSubject: it delivers true only once
        // completed() runs, and then replays that value to later subscribers.
        if (RunUtil.isUiThread()) {
            firstPageFinished.call(true);
            firstPageFinished.completed();
            firstPageState.call(true);
        } else {
            RunUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    firstPageFinished.call(true);
                    firstPageFinished.completed();
                    firstPageState.call(true);
                }
            });
        }
    }

    public void disposeAll() {
        LogUtils.d("HomeObservableManager", "disposeAll");
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // Rebuilds every subject and a new CompositeDisposable, so the manager stays usable after
        // disposal; subscribers of the old subjects must subscribe again to keep receiving values.
        HomeObservableManager.getInstance().initObservables();
    }

    public void initObservables() {
        LogUtils.i("HomeObservableManager", "initObservables");
        disposables = new CompositeDisposable();
        stringSignal = new HomeObservable<>();
        firstPageState = new HomeObservable<>("behavior");
        msMessageSignal = new HomeObservable<>();
        genericSignal = new HomeObservable<>();
        // Behavior subjects hand a new subscriber the latest state; for example, a view that
        // subscribes after showTopPanel still receives true from topPanelState.
        bottomPanelState = new HomeObservable<>("behavior");
        topPanelState = new HomeObservable<>("behavior");
        leftPanelState = new HomeObservable<>("behavior");
        rightPanelState = new HomeObservable<>("behavior");
        // An AsyncSubject emits only its final value, and only after onComplete.
        firstPageFinished = new HomeObservable<>("async");
        // A ReplaySubject gives each new subscriber every value emitted so far.
        replayState = new HomeObservable<>("replay");
        new HomeObservable<>("replay");
        lastState = new HomeObservable<>("behavior");
        disposables = new CompositeDisposable();
    }

    /**
     * Sets the opposite panel false after showing this one, so observers of the pair never end
     * with both true; the left and right methods work the same way.
     */
    public void showBottomPanel() {
        bottomPanelState.call(true);
        topPanelState.call(false);
    }


    public void showTopPanel() {
        topPanelState.call(true);
        bottomPanelState.call(false);
    }

    public void showLeftPanel() {
        leftPanelState.call(true);
        rightPanelState.call(false);
    }

    public void showRightPanel() {
        rightPanelState.call(true);
        leftPanelState.call(false);
    }

    /**
     * Lazily holds one Subject. When threads race to create it, the AtomicReference lets the first
     * compareAndSet win, and later attempts leave the existing subject in place.
     */
    public static class HomeObservable<T> extends AtomicReference<Subject<T>> {

        public HomeObservable() {
        }

        public HomeObservable(String type) {
            setType(type);
        }

        /**
         * If no type was set, a PublishSubject is created on first use before t is emitted.
         */
        public void call(T t) {
            create().onNext(t);
        }

        /**
         * Does nothing when no subject exists yet; after onComplete, the subject ignores any later
         * call() values.
         */
        public void completed() {
            if (this.get() != null) {
                get().onComplete();
            }
        }

        public Subject<T> create() {
            if (this.get() != null) {
                return this.get();
            }

            // If another thread installed a subject first, this compareAndSet fails and the new
            // PublishSubject is discarded; reading get() again returns the subject that won.
            compareAndSet(null, create(null));

            return this.get();
        }

        /**
         * Maps the type to a subject kind; null, "publish" and any unknown string all produce a
         * PublishSubject.
         */
        protected Subject<T> create(String type) {
            if (type == null) {
                return PublishSubject.create();
            } else if ("publish".equals(type)) {
                return PublishSubject.create();
            } else if ("replay".equals(type)) {
                return ReplaySubject.create();
            } else if ("behavior".equals(type)) {
                return BehaviorSubject.create();
            } else if ("async".equals(type)) {
                return AsyncSubject.create();
            }
            return PublishSubject.create();
        }

        public HomeObservable<T> setType(String type) {
            // Takes effect only while the reference is empty, so new
            // HomeObservable("behavior").setType("replay") keeps the BehaviorSubject; a type
            // cannot change once set.
            if (this.get() == null) {
                compareAndSet(null, create(type));
            }
            return this;
        }
    }
}
