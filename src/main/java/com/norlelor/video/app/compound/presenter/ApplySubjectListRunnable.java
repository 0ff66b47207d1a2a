/*
 * Applies a subject list fetched for a category, but only if that category is still selected when
 * this runs: the view shows the list, the presenter keeps it, and its first subject becomes
 * current and starts loading.
 */
package com.norlelor.video.app.compound.presenter;

import android.util.Log;

import com.norlelor.video.app.compound.model.Subject;

import java.util.List;

class ApplySubjectListRunnable implements Runnable {
    final SubjectListObserver observer;

    final List subjects;

    ApplySubjectListRunnable(SubjectListObserver subjectListObserver, List list) {
        this.observer = subjectListObserver;
        this.subjects = list;
    }

    @Override
    public void run() {

        // apply only if the requested category is still the selected one
        if (observer.presenter.selectedCategory == observer.category) {

            observer.presenter.view.showSubjects(subjects);

            observer.presenter.showingSubjects = subjects;

            // Takes index 0, so the list must hold at least one subject.
            observer.presenter.currentSubject = (Subject) subjects.get(0);

            Log.e("CompoundPresenter", "fetchSubjectList run: ");

            observer.presenter.loadSubject(observer.presenter.currentSubject, false, false);
        }
    }
}
