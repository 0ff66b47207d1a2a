/*
 * Switches the presenter's view to its content when run, doing nothing while the presenter's
 * paused flag is set.
 */
package com.norlelor.video.app.compound.presenter;

class ShowLoadingRunnable implements Runnable {
    final SubjectListObserver observer;

    ShowLoadingRunnable(SubjectListObserver subjectListObserver) {
        this.observer = subjectListObserver;
    }

    @Override
    public void run() {

        if (!observer.presenter.paused) {
            observer.presenter.view.showContent();
        }
    }
}
