/*
 * Handles one page of a subject's episode list for CompoundPresenter, adding paged loading to the
 * same view flow used for album lists. The first non-empty page replaces the subject's content,
 * and later pages are appended up to a total of 1000 entries. hasMore follows the server until an
 * error or the cap turns it off. The presenter's shared loading flag is set when a request ends,
 * so the delayed loading view is skipped; that view is scheduled only for a current subject with
 * no content yet. Results reach the view through Runnables posted to mainHandler, and preload
 * observers call preloadNext whenever a page brings nothing or fails.
 */
package com.norlelor.video.app.compound.presenter;

import android.util.Log;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.EpisodeListResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.Subject;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;

import java.util.ArrayList;
import java.util.List;

class EpisodeListObserver implements Observer<EpisodeListResult, ApiException> {
    private static final String TAG = "CompoundPresenter";

    final CompoundPresenter presenter;
    final Subject subject;
    final boolean preload;
    final boolean startPlayAfterLoad;

    EpisodeListObserver(CompoundPresenter p, Subject s, boolean b, boolean b2) {
        this.presenter = p;
        this.subject = s;
        this.preload = b;
        this.startPlayAfterLoad = b2;
    }

    @Override
    public void onComplete(EpisodeListResult result) {
        presenter.loading = true;
        // requestCount counts every completed response, including empty ones; onError leaves it
        // unchanged.
        subject.requestCount++;
        if (result == null || ListUtils.isEmpty(result.epg)) {
            Log.d(TAG, "empty video list");
            // The empty view appears only when nothing was loaded before, so an empty later page
            // leaves the existing episodes on screen.
            if (presenter.currentSubject == subject
                    && ListUtils.isEmpty(subject.getContentList())) {
                presenter.mainHandler.post(new ShowEmptyStateRunnable(this));
            }

            if (preload) {
                presenter.preloadNext(presenter.nextPlaySubject, null);
            }
            return;
        }
        // hasMore is taken from the server before conversion, so it is set even if every entry is
        // dropped below.
        subject.setHasMore(result.hasMore);
        List<Album> albums = new ArrayList<>();
        for (EPGData epg : result.epg) {
            Album album = presenter.toAlbumEx(subject, epg);
            if (album != null) {
                albums.add(album);
            }
        }
        if (ListUtils.isEmpty(albums)) {
            if (presenter.currentSubject == subject
                    && ListUtils.isEmpty(subject.getContentList())) {
                Log.d(TAG, "empty video list");
                presenter.mainHandler.post(new ShowEmptyListRunnable(this));
            }
            if (preload) {
                presenter.preloadNext(presenter.nextPlaySubject, null);
            }
            return;
        }
        // loadMore is decided from the content before this page is added: false for the first page
        // and true for every later one.
        boolean loadMore = !ListUtils.isEmpty(subject.getContentList());
        List<Album> page = albums;

        if (!loadMore) {
            subject.setContentList(albums);
        } else if (subject.getContentList().size() + albums.size() >= 1000) {
            // The episode list is capped at 1000 entries.
            List<Album> subAlbums = albums.subList(0, 1000 - subject.getContentList().size());
            // Example: 950 stored entries plus 80 new ones gives 1030, which is at least 1000, so
            // only the first 50 of the page are appended, making exactly 1000.
            subject.appendContentList(subAlbums);
            // The appended page goes to the view on the main thread, in UpdateEpisodeListRunnable.
            page = subAlbums;
            // Reaching the cap ends paging by clearing hasMore, even if the server reported more.
            subject.setHasMore(false);
        } else {
            subject.appendContentList(albums);
        }
        // page is the slice actually stored, and it differs from albums only when the cap
        // truncated it.
        presenter.mainHandler.post(new UpdateEpisodeListRunnable(this, loadMore, page));
    }

    @Override
    public void onError(ApiException e) {
        presenter.loading = true;
        Log.d(TAG, e.toString());
        // A failed page ends paging for this subject.
        subject.setHasMore(false);
        if (subject == presenter.currentSubject) {
            // As in the empty case, the error view replaces the list only when no earlier page
            // exists.
            if (ListUtils.isEmpty(subject.getContentList())) {
                presenter.mainHandler.post(new ShowErrorStateRunnable(this));
            }
        }

        if (preload) {
            presenter.preloadNext(presenter.nextPlaySubject, null);
        }
    }

    @Override
    public void onSubscribe(Observable observable) {
        if (presenter.currentSubject == subject) {
            // Later pages load without the loading view, since the subject already has content to
            // show.
            if (ListUtils.isEmpty(subject.getContentList())) {
                presenter.mainHandler.postDelayed(new DelayedLoadingRunnable(this), 350L);
            }
        }
    }

    // Shows the loading view only if the request has not finished yet.
    static class DelayedLoadingRunnable implements Runnable {
        final EpisodeListObserver observer;

        DelayedLoadingRunnable(EpisodeListObserver observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            if (!observer.presenter.loading) {
                observer.presenter.view.showLoading();
            }
        }
    }

    static class ShowEmptyStateRunnable implements Runnable {
        final EpisodeListObserver observer;

        ShowEmptyStateRunnable(EpisodeListObserver observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            observer.presenter.view.showEmpty();
        }
    }

    static class ShowEmptyListRunnable implements Runnable {
        final EpisodeListObserver observer;

        ShowEmptyListRunnable(EpisodeListObserver observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            observer.presenter.view.showEmpty();
        }
    }

    static class UpdateEpisodeListRunnable implements Runnable {
        final EpisodeListObserver observer;
        final boolean loadMore;
        final List<Album> page;

        UpdateEpisodeListRunnable(EpisodeListObserver observer, boolean loadMore, List<Album> page) {
            this.observer = observer;
            this.loadMore = loadMore;
            this.page = page;
        }

        @Override
        public void run() {
            CompoundPresenter presenter = observer.presenter;
            // Only the appended page goes to showEpisodes, regardless of which subject is current.
            if (loadMore) {
                presenter.view.showEpisodes(page);
            }
            if (observer.subject == presenter.currentSubject) {
                // The full stored list, not just this page, becomes showingAlbums. showMoreAlbums
                // is used for later pages and showAlbums for the first.
                presenter.showingAlbums = observer.subject.getContentList();
                if (loadMore) {
                    presenter.view.showMoreAlbums(presenter.showingAlbums);
                } else {
                    presenter.view.showAlbums(presenter.showingAlbums);
                }
            }
            if (observer.preload) {
                // nextPlayAlbums likewise gets the whole accumulated list.
                presenter.nextPlayAlbums = observer.subject.getContentList();
                Category category = presenter.findCategoryOf(observer.subject);
                if (category != null) {
                    presenter.view.showSubjectAlbums(presenter.nextPlayAlbums, observer.subject, category);
                }
            }
            Log.e(TAG, "run: startPlayAfterLoad = " + observer.startPlayAfterLoad);
            if (observer.startPlayAfterLoad) {
                // The list is non-empty here, because this Runnable is posted only after at least
                // one album was stored. currentAlbum is reset so the search below starts from
                // nothing.
                presenter.currentAlbums = observer.subject.getContentList();
                presenter.currentAlbum = null;
                for (Album album : presenter.currentAlbums) {
                    // Playback resumes at the episode named by the page source (its default id), matched by
                    // tvQid.
                    if (album.tvQid.equals(presenter.view.getSource())) {
                        presenter.currentAlbum = album;
                        break;
                    }
                }
                if (presenter.currentAlbum == null) {
                    // Falls back to the first episode when no tvQid matches the source.
                    presenter.currentAlbum = presenter.currentAlbums.get(0);
                }
                presenter.view.onScreenModeChanged(ScreenMode.WINDOWED);
            }
        }
    }

    static class ShowErrorStateRunnable implements Runnable {
        final EpisodeListObserver observer;

        ShowErrorStateRunnable(EpisodeListObserver observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            observer.presenter.view.showEmpty();
        }
    }
}
