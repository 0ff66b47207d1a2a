/*
 * Holds a value and delivers it to observers only while the host Activity is started, and learns
 * the Activity's lifecycle from a shared LifecycleFragment. observe registers an observer and
 * attaches or reuses that fragment, whose callbacks then move currentState. setValue must run on
 * the main thread, while postValue may be called from any thread and hands the newest value to
 * setValue through LiveDataTaskExecutor. A value set while no observer can receive it is kept and
 * marked pending for the next onStart. observeForever observers skip this lifecycle gate.
 */
package com.norlelor.video.lib.share.livedata;

import android.app.Activity;
import android.app.FragmentManager;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.livedata.thread.LiveDataTaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveData<T> implements LifecycleObserver{
    private List<Observer2<T>> observers = new CopyOnWriteArrayList<Observer2<T>>();
    private final List<Observer2<T>> foreverObservers = new CopyOnWriteArrayList<Observer2<T>>();
    /**
     * Sentinel for "no value". It is distinct from null, so null is a value that does get
     * delivered.
     */
    private static final Object NOT_SET = new Object();
    private final Object lock = new Object();

    private Object currentValue = NOT_SET;
    /**
     * Value handed from postValue to postValueRunnable, guarded by lock because postValue may run
     * off the main thread.
     */
    private Object pendingValue = NOT_SET;

    private int currentState = 0 ; //0.onCreate 1.onStart 2.onPause 3.onDetach
    /**
     * Set when a value arrives that observers cannot receive yet; onStart redelivers currentValue
     * and clears the flag.
     */
    private boolean pending = false;

    /**
     * Throws when LiveDataTaskExecutor reports the caller is not on the main thread; setValue and
     * removeObserver use it.
     */
    private static void checkMainThread(String methodName) {
        if (!LiveDataTaskExecutor.getInstance().isMainThread()) {
            throw new IllegalStateException(
                    "Cannot invoke " + methodName + " on a background"
                            + " thread");
        }
    }

    /**
     * Records t as the current value, but delivers it only in state 1. In state 0 or 2 it marks
     * the value pending for onStart. State 3 matches no case, so the value is stored and not
     * delivered.
     */
    private void considerNotify(Observer2<T> observer,T t){
        if (t == NOT_SET){
            return;
        }
        currentValue = t;
        LogUtils.i("LiveData","considerNotify mCurrentState = ",currentState);
        switch (currentState){
            case 1:
                pending = false;
                observer.onChanged(t);
                break;
            case 0:
            case 2:
                pending = true;
                break;
        }
    }

    public boolean observe(Activity activity,Observer2<T> observer){
        // Refuses to register while the Activity is being recreated or is finishing, and returns
        // false so the caller knows no callback will follow.
        if (activity.isChangingConfigurations()||activity.isFinishing()) {
            return false;
        }
        FragmentManager fm = activity.getFragmentManager();
        observers.add(observer);
        // Because the tag is fixed, every LiveData in one Activity shares a single
        // LifecycleFragment.
        LifecycleFragment fragment = (LifecycleFragment) fm.findFragmentByTag("com.norlelor.video.livedata");
        LogUtils.i("LiveData","fragment = ",fragment);
        if (fragment == null){
            fragment = new LifecycleFragment();
            // The commit runs later, so the new fragment's onAttach and onStart reach this
            // LiveData after addObserver below; a pending value then arrives through onStart.
            // Retaining the instance keeps the fragment and its observer list across configuration
            // changes.
            fm.beginTransaction().add(fragment,"com.norlelor.video.livedata").commitAllowingStateLoss();
            fragment.setRetainInstance(true);
        }else {
            // For a reused fragment, copy its state so that delivery matches the Activity now. For
            // example, state 1 hands currentValue to the new observer at once, and state 2 only
            // marks it pending.
            currentState = fragment.getState();
            LogUtils.i("LiveData","observer mCurrentState ",currentState);
            if (currentValue!=NOT_SET){
                considerNotify(observer,(T)currentValue);
            }
        }
        // addObserver ignores duplicates, so observing many times registers this LiveData with the
        // fragment only once.
        fragment.addObserver(this);
        return true;
    }

    /**
     * Coalesces posts: only the first call since the last run schedules postValueRunnable, and
     * later calls just replace pendingValue. For example, postValue(a) then postValue(b) before
     * the run produce one setValue(b), and a is never delivered.
     */
    public void postValue(T t) {
        boolean postTask;
        synchronized (lock) {
            postTask = pendingValue == NOT_SET;
            pendingValue = t;
        }
        if (!postTask) {
            return;
        }
        LiveDataTaskExecutor.getInstance().post(postValueRunnable);
    }

    private final Runnable postValueRunnable = new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            Object newValue;
            synchronized (lock) {
                // Takes the newest value and resets the field to NOT_SET under the lock, so the
                // next postValue schedules a fresh run.
                newValue = LiveData.this.pendingValue;
                LiveData.this.pendingValue = NOT_SET;
            }
            // setValue checks for the main thread, so this throws unless the executor runs the
            // task on the main thread.
            setValue((T) newValue);
        }
    };

    /**
     * Adds an observer bound to no host: it gets every value set from now on, right away.
     */
    public void observeForever(Observer2<T> observer){
        foreverObservers.add(observer);
    }

    public void removeObserver(Observer2<T> observer){
        checkMainThread("removeObserver");
        observers.remove(observer);
        foreverObservers.remove(observer);
    }

    public void setValue(T value){
        checkMainThread("setValue");
        LogUtils.i("LiveData","setValue value:",value,",setValue mObservers:",observers.size()," state = ",currentState);
        // Forever observers get every value at once, whatever the state and whether or not an
        // Activity is being observed.
        for (Observer2<T> observer : foreverObservers){
            observer.onChanged(value);
        }
        if (observers!=null&&observers.size()>0){
            for (Observer2<T> observer : observers){
                considerNotify(observer,value);
            }
        }else {
            // With no lifecycle observers yet, the value is kept and marked pending so that
            // onStart, or considerNotify from a later observe, can deliver it.
            pending = true;
            currentValue = value;
        }
    }

    @Override
    public void onCreate() {
        currentState = 0;
    }

    @Override
    public void onDetach() {
        // On Activity detach, every lifecycle observer is dropped and the value is forgotten;
        // forever observers and the pending flag are kept.
        currentState = 3;
        observers.clear();
        currentValue = NOT_SET;
    }

    @Override
    public void onPause() {
        LogUtils.i("LiveData","onstop ");
        // onPause and onStop both map to state 2.
        currentState = 2;

    }

    @Override
    public void onStart() {
        currentState = 1;
        // Nothing is redelivered unless a value arrived while the Activity was not started.
        if (!pending){
            return;
        }
        LogUtils.i("LiveData","onStart ");
        pending = false;
        for (Observer2<T> observer : observers){
            if (currentValue != NOT_SET){
                observer.onChanged((T)currentValue);
            }
        }
    }

    @Override
    public void onStop() {
        LogUtils.i("LiveData","onstop ");
        currentState = 2;
    }
}
