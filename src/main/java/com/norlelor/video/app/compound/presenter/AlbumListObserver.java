/*
 * Handles the result of a request for one subject's play list and turns it into view updates for
 * CompoundPresenter. onSubscribe schedules a loading view after 350 ms. onComplete and onError
 * both set the presenter's shared firstLoad flag, so that delayed view is skipped once the request
 * has ended. On success each EPGData entry is converted with toAlbumEx, null results are dropped,
 * and the list is stored on the subject and handed to Runnables posted through mainHandler, which
 * do the view work. For a preload observer, an error or a response with no entries sends the
 * presenter on to preloadNext with its next subject.
 */
package com.norlelor.video.app.compound.presenter;

import android.util.Log;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.PlayListResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.Subject;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one request for one subject. The two flags are fixed at construction and
 * read again later by the posted Runnables, which reach presenter state through their observer
 * field.
 */
class AlbumListObserver implements Observer<PlayListResult, ApiException> {
    private static final String TAG = "CompoundPresenter";

    final CompoundPresenter presenter;
    final Subject subject;
    /**
     * When true, the loaded list also becomes the presenter's nextPlayAlbums, and failures or
     * empty results move on to preloadNext.
     */
    final boolean preload;
    /**
     * When true, a non-empty result selects its first album and switches the view to windowed
     * mode.
     */
    final boolean startPlayAfterLoad;

    AlbumListObserver(CompoundPresenter p, Subject s, boolean b, boolean b2) {
        this.presenter = p;
        this.subject = s;
        this.preload = b;
        this.startPlayAfterLoad = b2;
    }

    @Override
    public void onComplete(PlayListResult result) {
        // Set before any branch, so a DelayedLoadingRunnable that fires later does not put the
        // loading view over the result.
        presenter.firstLoad = true;
        if (result == null || ListUtils.isEmpty(result.epg)) {
            Log.d(TAG, "empty video list");
            // This is a reference comparison, so a response for a subject the user has already
            // left changes no visible state.
            if (presenter.currentSubject == subject) {
                presenter.mainHandler.post(new ShowEmptyStateRunnable(this));
            }

            if (preload) {
                // nextPlaySubject is read when the response arrives, not when the request was
                // made.
                presenter.preloadNext(presenter.nextPlaySubject, null);
            }
            return;
        }
        List<Album> albums = new ArrayList<>();
        for (EPGData epg : result.epg) {
            // toAlbumEx may return null for an entry, and those entries are dropped, so albums can
            // be empty even when epg was not.
            Album album = presenter.toAlbumEx(subject, epg);
            if (album != null) {
                albums.add(album);
            }
        }

        if (ListUtils.isEmpty(albums)) {
            if (presenter.currentSubject == subject) {
                Log.d(TAG, "empty video list");
                presenter.mainHandler.post(new ShowEmptyListRunnable(this));
                if (preload) {
                    presenter.preloadNext(presenter.nextPlaySubject, null);
                }
                return;
            } else if (preload) {
                presenter.preloadNext(presenter.nextPlaySubject, null);
            }
        }

        // The subject gets its content on the calling thread, while the view only sees the list
        // once the posted Runnable runs.
        subject.setContentList(albums);
        presenter.mainHandler.post(new UpdateAlbumListRunnable(this, albums));
    }

    @Override
    public void onError(ApiException e) {
        presenter.firstLoad = true;
        Log.d(TAG, e.toString());
        if (subject == presenter.currentSubject) {
            presenter.mainHandler.post(new ShowErrorStateRunnable(this));
        }
        if (preload) {
            presenter.preloadNext(presenter.nextPlaySubject, null);
        }
    }

    @Override
    public void onSubscribe(Observable observable) {
        if (this.presenter.currentSubject == subject) {
            // The 350 ms delay keeps the loading view from flashing when the response arrives
            // quickly, and only the current subject gets it.
            this.presenter.mainHandler.postDelayed(new DelayedLoadingRunnable(this), 350L);
        }
    }

    // Shows the loading view only if the request has not finished yet.
    static class DelayedLoadingRunnable implements Runnable {
        final AlbumListObserver observer;

        DelayedLoadingRunnable(AlbumListObserver observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            // firstLoad belongs to the presenter, so whichever request set it also suppresses this
            // loading view.
            if (!observer.presenter.firstLoad) {
                observer.presenter.view.showLoading();
            }
        }
    }

    /**
     * Shown when the response was null or carried no entries.
     */
    static class ShowEmptyStateRunnable implements Runnable {
        final AlbumListObserver observer;

        ShowEmptyStateRunnable(AlbumListObserver observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            observer.presenter.view.showEmpty();
        }
    }

    /**
     * Shown when entries arrived but every one failed to convert.
     */
    static class ShowEmptyListRunnable implements Runnable {
        final AlbumListObserver observer;

        ShowEmptyListRunnable(AlbumListObserver observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            observer.presenter.view.showEmpty();
        }
    }

    static class UpdateAlbumListRunnable implements Runnable {
        final AlbumListObserver observer;
        final List<Album> albums;

        UpdateAlbumListRunnable(AlbumListObserver observer, List<Album> albums) {
            this.observer = observer;
            this.albums = albums;
        }

        @Override
        public void run() {
            CompoundPresenter presenter = observer.presenter;
            if (observer.subject == presenter.currentSubject) {
                // showingAlbums changes only for the current subject, while a preloaded subject's
                // list goes to nextPlayAlbums and the category row instead.
                presenter.showingAlbums = albums;
                presenter.view.showAlbums(presenter.showingAlbums);
            }
            if (observer.preload) {
                presenter.nextPlayAlbums = albums;
                // showSubjectAlbums needs the category, so when findCategoryOf finds none the
                // preloaded list is stored but not shown.
                Category category = presenter.findCategoryOf(observer.subject);
                if (category != null) {
                    presenter.view.showSubjectAlbums(presenter.nextPlayAlbums, observer.subject, category);
                }
            }
            if (observer.startPlayAfterLoad && !albums.isEmpty()) {
                presenter.currentAlbums = albums;
                // Skipped when albums is empty, which can reach here from a non-current subject.
                presenter.currentAlbum = presenter.currentAlbums.get(0);
                presenter.view.onScreenModeChanged(ScreenMode.WINDOWED);
            }
        }
    }

    /**
     * An error ends in the same empty view as an empty result.
     */
    static class ShowErrorStateRunnable implements Runnable {
        final AlbumListObserver observer;

        ShowErrorStateRunnable(AlbumListObserver observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            observer.presenter.view.showEmpty();
        }
    }
}
