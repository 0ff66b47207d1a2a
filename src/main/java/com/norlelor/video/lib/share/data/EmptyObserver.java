/*
 * Observer whose three callbacks all do nothing and ignore their arguments.
 */
package com.norlelor.video.lib.share.data;

public class EmptyObserver<T, E> implements Observer<T, E> {
    public void onComplete(T t) {
    }

    public void onError(E e) {
    }

    public void onSubscribe(Observable observable) {
    }
}
