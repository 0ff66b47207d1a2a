/*
 * Handles the list of subjects loaded for one category for CompoundPresenter. Each EPGData entry
 * is parsed with parseSubject and null results are dropped. A single cover setting is then decided
 * for the whole list before it is stored on the category and handed to mainHandler. Every
 * response, success or error, first sets the presenter's paused flag. For a preload request, a
 * non-empty list continues the chain by making its first subject the next to play and loading it,
 * while an empty list or an error calls preloadNext with the next category instead.
 */
package com.norlelor.video.app.compound.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tvapi.tv3.result.ResourceResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.Subject;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;

import java.util.ArrayList;
import java.util.List;

class SubjectListObserver implements Observer<ResourceResult, ApiException> {
    private static final String TAG = "CompoundPresenter";

    final CompoundPresenter presenter;
    final Category category;
    final boolean preload;

    SubjectListObserver(CompoundPresenter p, Category category, boolean preload) {
        this.presenter = p;
        this.category = category;
        this.preload = preload;
    }

    @Override
    public void onComplete(ResourceResult result) {
        presenter.paused = true;
        if (result == null || ListUtils.isEmpty(result.epg)) {
            Log.d(TAG, "empty subject error");
            // Only the selected category changes the screen, and the category is compared by
            // reference.
            if (presenter.selectedCategory == category) {
                presenter.mainHandler.post(new RefreshRunnable(this));
            }
            if (preload) {
                presenter.preloadNext(null, presenter.nextPlayCategory);
            }
            return;
        }
        List<Subject> subjects = new ArrayList<>();
        boolean allHasCover = true;

        for (EPGData epg : result.epg) {
            Subject subject = presenter.parseSubject(epg, false);
            if (subject != null) {
                subjects.add(subject);
                // A subject counts as lacking a cover when it has no kvPairs or an empty cover, or
                // when the category's kvPairs.useCover is 0.
                if (subject.getKvPairs() == null || category.kvPairs.useCover == 0
                        || TextUtils.isEmpty(subject.getKvPairs().cover)) {
                    allHasCover = false;
                }
            }
        }

        Log.d(TAG, "use Cover:" + allHasCover);
        // The flag is applied to every subject alike: with three subjects of which one lacks a
        // cover, all three get useCover false, so the list carries one uniform value.
        for (Subject subject : subjects) {
            subject.useCover = allHasCover;
        }

        // Reached when every entry failed to parse. allHasCover stays true then, but it applies to
        // no subject.
        if (ListUtils.isEmpty(subjects)) {
            Log.d(TAG, "empty subject error");
            if (presenter.selectedCategory == category) {
                presenter.mainHandler.post(new RetryRefreshRunnable(this));
            }
            if (preload) {
                presenter.preloadNext(null, presenter.nextPlayCategory);
            }
        } else {
            category.subjectList = subjects;
            presenter.mainHandler.post(new ApplySubjectListRunnable(this, subjects));
            if (preload) {
                // The first subject becomes nextPlaySubject, which the preloadNext calls in the
                // album and episode observers read.
                presenter.nextPlaySubject = subjects.get(0);
                Log.e(TAG, "fetchSubjectList");
                presenter.loadSubject(presenter.nextPlaySubject, true, false);
            }
            if (presenter.view != null) {
                // onPageLoaded is sent only when at least one subject was parsed, and only if a
                // view is attached.
                presenter.view.onPageLoaded();
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        presenter.paused = true;
        if (presenter.selectedCategory == category) {
            presenter.mainHandler.post(new ReloadRunnable(this));
        }

        if (preload) {
            presenter.preloadNext(null, presenter.nextPlayCategory);
        }
    }

    @Override
    public void onSubscribe(Observable observable) {
        if (presenter.selectedCategory == category) {
            // Delayed by 350 ms and scheduled only for the selected category, as in the album and
            // episode observers.
            presenter.mainHandler.postDelayed(new ShowLoadingRunnable(this), 350L);
        }
    }
}
