/*
 * Calls onPageLoaded on the view reached through the observer's presenter whenever this runnable
 * is run.
 */
package com.norlelor.video.app.compound.presenter;

class ReloadRunnable implements Runnable {
    final SubjectListObserver observer;

    ReloadRunnable(SubjectListObserver subjectListObserver) {
        this.observer = subjectListObserver;
    }

    @Override
    public void run() {

        observer.presenter.view.onPageLoaded();
    }
}
