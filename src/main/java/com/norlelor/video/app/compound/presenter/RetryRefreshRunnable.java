/*
 * Calls onPageLoaded on the view reached through the observer's presenter whenever this runnable
 * is run.
 */
package com.norlelor.video.app.compound.presenter;

class RetryRefreshRunnable implements Runnable {
    final SubjectListObserver observer;

    RetryRefreshRunnable(SubjectListObserver subjectListObserver) {
        this.observer = subjectListObserver;
    }

    @Override
    public void run() {

        observer.presenter.view.onPageLoaded();
    }
}
