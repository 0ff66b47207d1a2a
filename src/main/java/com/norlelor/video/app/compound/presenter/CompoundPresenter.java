/*
 * Drives a screen that groups albums into categories and subjects, loading them through the
 * interactor and pushing results to the view. onPrevious fetches the resource group, parses it
 * into categories and subjects, and picks a subject to load; loadSubject then fetches that
 * subject's albums page by page or as one playlist. Two sets of state are kept: selected, current
 * and showing fields for what the user browses, and playing fields plus currentAlbums and
 * currentAlbum for what plays. preloadNext stages the following subject or category in the
 * nextPlay fields and release swaps them in. Network callbacks post view updates through the
 * main-thread handler; onNext cancels requests and nulls the interactor, after which the loaders
 * return early.
 */
package com.norlelor.video.app.compound.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.EpgInfoResult;
import com.norlelor.tvapi.tv3.result.MultipleSubjectResult;
import com.norlelor.tvapi.tv3.result.ResGroupResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.tv3.result.model.KeyPair;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.compound.contract.CompoundView;
import com.norlelor.video.app.compound.data.CompoundInteractor;
import com.norlelor.video.app.compound.model.AlbumEx;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.JumpData;
import com.norlelor.video.app.compound.model.PlayList;
import com.norlelor.video.app.compound.model.Subject;
import com.norlelor.video.app.compound.model.TopicAlbum;
import com.norlelor.video.app.compound.utils.AlbumTypeResolver;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.util.ArrayList;
import java.util.List;

public class CompoundPresenter implements com.norlelor.video.app.compound.contract.CompoundPresenter {
    /**
     * Package-private, like several fields below, so the runnables and observers in this package
     * can read and write presenter state directly.
     */
    CompoundView view;
    private CompoundInteractor dataSource;
    
    /**
     * Set true once onPrevious gets a response or an error and never cleared here; it suppresses
     * the delayed loading indicator and is required by resumePlayback.
     */
    private boolean resLoaded = false;

    /**
     * Rebuilt by each successful onPrevious from the categories parseCategory accepts; null before
     * that, yet findCategoryOf, setPlayIndex and the category step of preloadNext read it.
     */
    private List<Category> categories;

    /**
     * Read by ShowLoadingRunnable, which skips showContent while it is true.
     */
    boolean paused = false;

    boolean firstLoad = false;

    boolean loading = false;

    /**
     * Browsing state: the category, subject and subject list the user is looking at, which can
     * differ from what is playing until setCurrentIndex adopts them.
     */
    Category selectedCategory;

    Subject currentSubject;

    List<Subject> showingSubjects;

    /**
     * The album being played; getPosition and preloadNext locate it in currentAlbums with indexOf,
     * so it is meant to be an element of that list.
     */
    Album currentAlbum;

    /**
     * List that playback runs through and getAlbums returns; release swaps in nextPlayAlbums and
     * setCurrentIndex swaps in showingAlbums.
     */
    List<Album> currentAlbums;

    /**
     * Albums listed for currentSubject; setCurrentIndex compares it by identity with currentAlbums
     * to tell whether the user picked from the playing list.
     */
    List<Album> showingAlbums;

    /**
     * Bound to the main looper so every posted runnable touches the view on the UI thread.
     */
    Handler mainHandler;

    /**
     * Category and subject that own currentAlbums; preloadNext walks forward from them.
     */
    private Category playingCategory;
    private Subject playingSubject;

    /**
     * Staged by preloadNext for the next subject; release applies them only when all three are
     * non-null, and setCurrentIndex clears them.
     */
    Category nextPlayCategory;
    Subject nextPlaySubject;
    List<Album> nextPlayAlbums;

    /**
     * Taken from the response's loadAds flag, where 1 means on, or true when the response carries
     * no key pair.
     */
    private boolean adsEnabled = false;

    public CompoundPresenter(CompoundView iView) {
        view = iView;
        dataSource = new CompoundInteractor();
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Requests one page of 60 episodes. The offset is 0 for a subject with no albums yet, else
     * requestCount times 60, so a requestCount of 2 starts at 120. isFirstPage goes to the
     * observer and, negated, to the interactor.
     */
    private void loadSubjectPage(Subject subject, boolean isRefresh, boolean isFirstPage, boolean isLoadMore) {
        if (dataSource == null) {
            return;
        }
        int start = 0;

        if (!ListUtils.isEmpty(subject.getContentList())) {
            start = subject.requestCount * 60;
        }

        dataSource.loadEpisodes(new EpisodeListObserver(this, subject, isRefresh, isFirstPage), subject.getId(), start, 60, "2", isLoadMore, !isFirstPage);
    }

    /**
     * Playlists are fetched in one request; other subjects only when hasMore reports pages left,
     * so a fully loaded subject triggers nothing.
     */
    final void loadSubject(Subject subject, boolean isRefresh, boolean isFirstPage) {

        if (subject instanceof PlayList) {

            loadPlayList(subject, isRefresh, isFirstPage);
        } else {
            if (subject.hasMore()) {
                loadSubjectPage(subject, isRefresh, isFirstPage, false);
            }
        }
    }
    
    private void loadPlayList(Subject subject, boolean isRefresh, boolean isFirstPage) {
        if (dataSource == null) {
            return;
        }
        // Asks for offset 0 and size 60, turning the id into a string by concatenation;
        // AlbumListObserver receives the albums.
        dataSource.loadPlayList(new AlbumListObserver(this, subject, isRefresh, isFirstPage), subject.getId() + "", "0", "60", "");
    }

    /**
     * Fetches a category's subject list by its qipuid, 60 items from offset 0; SubjectListObserver
     * receives it, and ApplySubjectListRunnable applies it if the category is still selected.
     */
    private void loadCategory(Category category, boolean isRefresh) {
        if (dataSource == null) {
            return;
        }
        dataSource.loadResource(new SubjectListObserver(this, category, isRefresh), category.qipuid + "", "0", "60", "0");
    }

    /**
     * Finds the category whose subject list holds this exact object, compared with ==, skipping
     * categories without subjects; null when none does.
     */
    final Category findCategoryOf(Subject subject) {
        for (Category category : categories) {
            if (category.subjectList == null) {
                continue;
            }
            for (Subject ito : category.subjectList) {
                if (ito == subject) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Turns an EPG entry into an AlbumEx carrying defaultEpi and albumId. VIDEO entries under a
     * TopicAlbum also take its series flag, source code and channel id; ALBUM entries give null so
     * fillAlbums drops them; every other type is returned as built.
     */
    final Album toAlbumEx(Subject subject, EPGData pageData) {
        com.norlelor.tvapi.tv2.model.Album album = pageData.toAlbum();
        album.businessTypes = pageData.businessTypes;

        AlbumEx albumEx = new AlbumEx();
        albumEx.from(album);
        albumEx.defaultEpi = pageData.defaultEpi;
        albumEx.albumId = pageData.albumId;
        switch (album.getType()) {
            case VIDEO:
                if (subject instanceof PlayList) {
                    return albumEx;
                } else if (subject instanceof TopicAlbum) {
                    TopicAlbum topicAlbum = (TopicAlbum) subject;
                    albumEx.isSeries = topicAlbum.isSeries;
                    albumEx.sourceCode = topicAlbum.sourceCode + "";
                    albumEx.chnId = (int) topicAlbum.chnId;
                }
                return albumEx;
            case ALBUM:
                Log.d("CompoundPresenter", "filter album type video:" + album.toString());
                return null;
            default:
                return albumEx;
        }
    }

    /**
     * Builds a category from an EPG entry, or null when the view is not playing and the entry has
     * no children, when it has no type map, or when no type key is "1" or "2". While playing, an
     * entry without children is kept.
     */
    private Category parseCategory(EPGData res) {
        if (!view.isPlaying()) {
            if (ListUtils.isEmpty(res.epgs)) {
                return null;
            }
        }

        Category category = new Category();
        category.kvPairs = res.kvPairs;
        category.qipuid = res.qipuId;
        category.title = res.title;
        category.subjectType = res.types;
        if (category.subjectType == null) {
            return null;
        }
        boolean applicable = false;

        // only categories containing subject types "1" or "2" are shown
        for (String k : category.subjectType.keySet()) {

            if (k.equals("1") || k.equals("2")) {
                applicable = true;
                break;
            }

        }
        if (!applicable) {
            return null;
        }
        List<Subject> list = new ArrayList<>();
        // An entry with no children returns here before subjectList is set, leaving it null;
        // setPlayIndex and preloadNext then fetch it with loadCategory.
        if (res.epgs == null) {
            return category;
        }
        // Cover mode for this category's subjects stays true only if the category's useCover is
        // non-zero and every parsed subject has key pairs with a non-empty cover; the result is
        // written to all of them afterwards.
        boolean uiCover = true;
        for (EPGData data : res.epgs) {
            // Passing true lets fillAlbums pick currentAlbum while parsing.
            Subject subject = parseSubject(data, true);

            if (subject != null) {

                if (subject.getKvPairs() != null && category.kvPairs != null && category.kvPairs.useCover != 0 && !TextUtils.isEmpty(subject.getKvPairs().cover)) {
                } else {
                    uiCover = false;
                }

                list.add(subject);
                // A subject that already came with albums, such as a playlist, becomes both
                // browsed and playing; a later one overrides an earlier one, also across
                // categories during onPrevious. showingSubjects is the same list object that
                // becomes subjectList, so it keeps growing as parsing goes on.
                if (subject.getContentList() != null && subject.getContentList().size() > 0) {
                    selectedCategory = category;
                    playingCategory = category;
                    currentSubject = subject;
                    playingSubject = subject;
                    showingSubjects = list;
                    showingAlbums = subject.getContentList();
                    currentAlbums = showingAlbums;
                }
            }
        }
        for (Subject subject : list) {
            subject.useCover = uiCover;
        }
        category.subjectList = list;
        return category;
    }

    /**
     * Maps an EPG entry to a PlayList, whose albums are filled right away and which is dropped as
     * null when every album was filtered out, or to a TopicAlbum whose albums load later page by
     * page. Any other resolved type gives null. ignoreElse is passed to fillAlbums as its preload
     * flag.
     */
    final Subject parseSubject(EPGData pageData, boolean ignoreElse) {
        AlbumType type = AlbumTypeResolver.resolveAlbumType(pageData);

        switch (type) {
            case PLAYLIST:
                PlayList playList = new PlayList();
                playList.chnId = pageData.chnId;
                playList.coverPic = pageData.coverPic;
                playList.initIssueTime = pageData.initIssueTime;
                playList.kvPairs = pageData.kvPairs;
                playList.name = pageData.name;
                playList.qipuId = pageData.qipuId;
                playList.resName = pageData.resName;
                playList.resDesc = pageData.resDesc;
                playList.resFocus = pageData.resFocus;
                playList.resOrder = pageData.resOrder;
                playList.resPic = pageData.resPic;
                playList.shortName = pageData.shortName;
                playList.style = pageData.style;
                if (!fillAlbums(playList, pageData, ignoreElse)) {
                    return playList;
                }

                return null;
            case ALBUM:
                TopicAlbum topicAlbum = new TopicAlbum();
                topicAlbum.albumPic = pageData.albumPic;
                topicAlbum.chnId = pageData.chnId;
                topicAlbum.chnName = pageData.chnName;
                topicAlbum.count = pageData.count;
                topicAlbum.defaultEpi = pageData.defaultEpi;
                topicAlbum.desc = pageData.desc;
                topicAlbum.focus = pageData.focus;
                topicAlbum.initIssueTime = pageData.initIssueTime;
                topicAlbum.isDolby = pageData.isDolby;
                topicAlbum.isExclusive = pageData.isExclusive;
                topicAlbum.isSeries = pageData.isSeries;
                topicAlbum.name = pageData.name;
                topicAlbum.plsDesc = pageData.plsDesc;
                topicAlbum.plsOrder = pageData.plsOrder;
                topicAlbum.posterPic = pageData.posterPic;
                topicAlbum.qipuId = pageData.qipuId;
                topicAlbum.score = pageData.score;
                topicAlbum.shortName = pageData.shortName;
                topicAlbum.vipInfo = pageData.vipInfo;
                topicAlbum.sourceCode = pageData.sourceCode;
                topicAlbum.superId = pageData.superId;
                topicAlbum.total = pageData.total;
                topicAlbum.kvPairs = pageData.kvPairs;
                topicAlbum.resName = pageData.resName;
                topicAlbum.resDesc = pageData.resDesc;

                return topicAlbum;
        }
        return null;
    }

    // Once the last album of the playing list is reached, loads more of the subject
    // or prepares the next subject (or the next category, wrapping around).
    final void preloadNext(Subject preloadSubject, Category preloadCategory) {
        Subject nextSubject;
        int index;

        // Leaves unless currentAlbum is the last entry: with 5 albums, index 4 goes on since 4 < 4
        // is false, while index 2 returns. An album missing from a non-empty list has index -1 and
        // also returns.
        if (currentAlbums.indexOf(currentAlbum) < currentAlbums.size() - 1) {
            Log.d("CompoundPresenter", "not the last item of list,return");
            return;
        }

        // The playing subject still has pages, so the next page is fetched as a load-more instead
        // of switching subjects.
        if (playingSubject.hasMore()) {
            Log.d("CompoundPresenter", "subject hasMore, load more");
            loadSubjectPage(playingSubject, false, false, true);
        } else {
            Log.d("CompoundPresenter", "preloadNextPlayList");
            List<Subject> subjectList = playingCategory.subjectList;
            // A given preloadSubject is the starting point instead of playingSubject, so a caller
            // can step on from a subject already staged.
            if (preloadSubject == null) {
                Log.d("CompoundPresenter", "preloadSubject == null");
                index = playingCategory.subjectList.indexOf(playingSubject);
            } else {
                Log.d("CompoundPresenter", "preloadSubject != null");
                index = playingCategory.subjectList.indexOf(preloadSubject);
            }
            // An index of -1, from a subject not in the list, yields subject 0 as next.
            if (index < subjectList.size() - 1) {
                Log.d("CompoundPresenter", "load next subject");
                nextPlayCategory = playingCategory;
                nextSubject = subjectList.get(index + 1);
                nextPlaySubject = nextSubject;
                // Without albums the subject is loaded as a refresh; with albums they are staged
                // in nextPlayAlbums and shown under the category that holds the subject.
                if (nextSubject.getContentList() == null) {
                    Log.e("CompoundPresenter", "preloadNextPlayList: 1");
                    loadSubject(nextSubject, true, false);

                } else {
                    nextPlayAlbums = nextSubject.getContentList();
                    Category category = findCategoryOf(nextSubject);
                    if (category != null) {
                        view.showSubjectAlbums(nextPlayAlbums, nextSubject, category);
                    }
                }
            } else {
                Log.d("CompoundPresenter", "load next category");
                if (preloadCategory == null) {
                    Log.d("CompoundPresenter", "mNextPlayCategory == null");
                    index = categories.indexOf(playingCategory);
                } else {
                    Log.d("CompoundPresenter", "mNextPlayCategory != null");
                    index = categories.indexOf(preloadCategory);
                }
                // Wraps around: with 3 categories, index 2 (the last) or -1 (not found) both lead
                // to category 0.
                if (index < categories.size() - 1) {
                    nextPlayCategory = categories.get(index + 1);
                } else {
                    nextPlayCategory = categories.get(0);
                }
                // Reassigning the parameter only affects the rest of this call.
                preloadCategory = nextPlayCategory;
                subjectList = preloadCategory.subjectList;
                // With subjects known the first one is taken; with none known the category's
                // subject list is fetched as a refresh.
                if (subjectList != null) {
                    nextSubject = subjectList.get(0);
                    nextPlaySubject = nextSubject;
                    if (nextSubject.getContentList() == null) {
                        Log.e("CompoundPresenter", "preloadNextPlayList: 2");
                        loadSubject(nextSubject, true, false);
                    } else {
                        nextPlayAlbums = nextSubject.getContentList();
                        Category nextCategory = findCategoryOf(nextSubject);
                        if (nextCategory != null) {
                            view.showSubjectAlbums(nextPlayAlbums, nextSubject, nextCategory);
                        }
                    }
                } else {
                    loadCategory(preloadCategory, true);
                }
            }
        }
    }

    // Returns true when the subject has entries but all of them were filtered out.
    private boolean fillAlbums(Subject subject, EPGData subjectData, boolean preload) {
        // Null or empty epgs leave the content list untouched and return false.
        if (subjectData.epgs != null && subjectData.epgs.size() > 0) {
            List<Album> albums = new ArrayList<>();

            for (EPGData pageData : subjectData.epgs) {
                Album album;
                if (subject instanceof TopicAlbum) {
                    album = toAlbumEx(subject, pageData);
                } else {
                    album = toAlbumEx(subject, pageData);
                }
                if (album == null) {
                    continue;
                }

                // With preload on, the album whose tvQid equals the view's page title becomes
                // current; a later match overrides an earlier one.
                if (preload && album.tvQid.equals(view.getPageTitle())) {
                    currentAlbum = album;

                }

                albums.add(album);

            }
            if (albums.size() == 0) {
                return true;
            }

            // Falls back to the first album only when no earlier call has set currentAlbum, since
            // the field is shared across calls.
            if (preload && currentAlbum == null && albums.size() > 0) {
                currentAlbum = albums.get(0);
            }

            subject.setContentList(albums);
        }
        return false;
    }

    @Override
    public List<Album> getAlbums() {
        return currentAlbums;
    }

    /**
     * Out-of-range indexes are ignored. Picking from a list other than the playing one adopts the
     * browsed category, subject and albums as playing, drops staged next items and hands the list
     * to the view; picking within the playing list refreshes on the same index or plays the chosen
     * album.
     */
    @Override
    public void setCurrentIndex(int index) {
        if (index < 0 || index >= showingAlbums.size()) {
            return;
        }

        if (currentAlbums != showingAlbums) {
            nextPlayCategory = null;
            nextPlaySubject = null;
            nextPlayAlbums = null;
            playingCategory = selectedCategory;
            playingSubject = currentSubject;
            currentAlbums = showingAlbums;
            currentAlbum = showingAlbums.get(index);

            view.appendAlbums(currentAlbums, index);
            // Runs preloadNext, so choosing the last album stages what follows.
            pausePlayback();
        } else {
            if (currentAlbums.indexOf(currentAlbum) == index) {
                view.refreshList();
                return;
            } else if (ListUtils.isLegal(currentAlbums, index)) {
                currentAlbum = currentAlbums.get(index);
            }
            view.playAlbum(currentAlbum);
        }
        Log.d("CompoundPresenter", "switch content:" + currentAlbum.toString());
    }

    /**
     * Makes the first album with this tvQid current; with no match currentAlbum is left as it was.
     * Then shows its detail and runs preloadNext.
     */
    @Override
    public void setTopicId(String topicId) {
        for (Album album : currentAlbums) {
            if (album.tvQid.equals(topicId)) {
                currentAlbum = album;
                break;
            }
        }
        Log.d("CompoundPresenter", "setCurrentVideo:" + currentAlbum.toString());
        view.showAlbumDetail(currentAlbum);

        pausePlayback();
    }

    /**
     * Returns -1 when currentAlbum is not in currentAlbums, and 0 when either is null.
     */
    @Override
    public int getPosition() {
        if (currentAlbums != null && currentAlbum != null) {
            return currentAlbums.indexOf(currentAlbum);
        }
        return 0;
    }

    /**
     * Only TopicAlbum subjects with pages left load more; playlists arrive in one request.
     */
    @Override
    public void requestData() {
        if (!currentSubject.hasMore()) {
            return;
        }
        if (currentSubject instanceof TopicAlbum) {
            Log.e("CompoundPresenter", "loadMore:");
            loadSubjectPage(currentSubject, false, false, true);
        }
    }

    /**
     * Applies the subject staged by preloadNext: it becomes playing, the staged fields are
     * cleared, and its first album is made current through setTopicId, which itself runs
     * preloadNext again from that first album.
     */
    @Override
    public void release() {
        if (nextPlayCategory == null || nextPlaySubject == null || nextPlayAlbums == null) {
            Log.d("CompoundPresenter", "not preload switch,do nothing");
            return;
        }
        Log.d("CompoundPresenter", "set current playing video");
        playingCategory = nextPlayCategory;
        playingSubject = nextPlaySubject;
        currentAlbums = nextPlayAlbums;

        nextPlayCategory = null;
        nextPlaySubject = null;
        nextPlayAlbums = null;
        setTopicId(currentAlbums.get(0).tvQid);
    }

    /**
     * Loads the page's resource group using the view's subject name, topic title and source, then
     * parses categories and starts a subject.
     */
    @Override
    public void onPrevious() {
        if (dataSource == null) {
            return;
        }
        dataSource.loadResGroup(new Observer<ResGroupResult, ApiException>() {
            @Override
            public void onSubscribe(Observable observable) {
                // show loading only when the response takes longer than 1.5s
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!resLoaded) {
                            view.showLoading();
                        }
                    }
                }, 1500);
            }

            @Override
            public void onComplete(ResGroupResult response) {
                // Set first so the pending loading check and resumePlayback both see the response
                // as arrived.
                resLoaded = true;
                if (response == null || ListUtils.isEmpty(response.res)) {
                    Log.d("CompoundPresenter", "empty res list");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showError(new ApiException("empty content"));
                        }
                    });
                } else {

                    KeyPair keyPair = response.kv;
                    if (keyPair != null) {
                        adsEnabled = keyPair.loadAds == 1;
                    } else {
                        adsEnabled = true;
                    }

                    // Called after resLoaded is set and adsEnabled is decided, both of which
                    // resumePlayback checks.
                    resumePlayback();
                    // parseCategory may set the browsed and playing fields while the categories
                    // are built.
                    categories = new ArrayList<>();

                    for (EPGData data : response.res) {
                        Category category = parseCategory(data);

                        if (category != null) {
                            categories.add(category);
                        }
                    }

                    // Category-level cover mode needs the response's useCover non-zero and every
                    // accepted category to have a non-empty cover; otherwise all categories get
                    // false.
                    boolean uiCover = true;
                    if (response.kv == null || response.kv.useCover == 0) {
                        uiCover = false;
                    } else {
                        for (Category category : categories) {
                            if (category.kvPairs == null || TextUtils.isEmpty(category.kvPairs.cover)) {
                                uiCover = false;
                                break;
                            }
                        }
                    }
                    for (Category category : categories) {
                        category.useCover = uiCover;
                    }

                    KeyPair responseKeyPair = response.kv;
                    // Empty string when the response has no key pair, else the string form of
                    // compound_background.
                    final String background = responseKeyPair == null ? "" : String.valueOf(responseKeyPair.compound_background);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showTitle(background);
                            view.clearData();
                            view.showCategories(categories);

                            // A currentAlbum already set, by fillAlbums during parsing or by
                            // earlier playback, means playback is chosen: switch to windowed mode
                            // and preload. Otherwise a subject is picked below.
                            if (currentAlbum != null) {
                                view.onScreenModeChanged(ScreenMode.WINDOWED);
                                pausePlayback();
                            } else {
                                for (Category category : categories) {
                                    if (!ListUtils.isEmpty(category.subjectList)) {

                                        for (Subject subject : category.subjectList) {
                                            // Prefers the subject whose id matches the view's
                                            // source. playingSubject is never reset inside this
                                            // loop, so once set, later categories keep that same
                                            // subject unless their source matches.
                                            if (("" + subject.getId()).equals(view.getSource())) {
                                                selectedCategory = category;
                                                playingCategory = category;
                                                currentSubject = subject;
                                                playingSubject = subject;
                                                showingSubjects = category.subjectList;
                                                break;
                                            }

                                        }
                                        // Falls back to the first subject of the first non-empty
                                        // category, since later passes see playingSubject already
                                        // set.
                                        if (playingSubject == null) {
                                            selectedCategory = category;
                                            playingCategory = category;
                                            currentSubject = category.subjectList.get(0);
                                            playingSubject = currentSubject;
                                            showingSubjects = category.subjectList;
                                        }
                                    }
                                }
                                // Runs once, after every non-empty category has been checked.
                                if (playingSubject != null) {
                                    loadSubject(playingSubject, false, true);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final ApiException error) {
                // Marks the load as done so the delayed loading indicator stays hidden.
                resLoaded = true;
                Log.d("CompoundPresenter", "load page data error:" + error.toString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showError(error);
                    }
                });

            }
        }, view.getSubjectName(), view.getTopicTitle(), view.getSource(), "0");
    }

    @Override
    public Album getCurrentVideo() {
        return currentAlbum;
    }

    /**
     * Cancels pending requests and drops the interactor; loaders that check for null then return
     * early, and since only the constructor assigns it, the presenter cannot load again.
     */
    @Override
    public void onNext() {
        dataSource.cancelAll();
        dataSource = null;
    }

    @Override
    public Category getCategory() {
        return playingCategory;
    }

    /**
     * Does no pausing itself; it only runs preloadNext from the playing subject and category.
     */
    @Override
    public void pausePlayback() {

        preloadNext(null, null);
    }

    /**
     * Requests multiple-subject data with the account's auth cookie only in full screen, after the
     * resource group has loaded and with ads enabled; the first entry's respData is shown with the
     * same id. Errors are only logged.
     */
    @Override
    public void resumePlayback() {
        if (dataSource == null) {
            return;
        }
        if (view.isFullScreen() && resLoaded && adsEnabled) {

            String qipuId = "90896d5aa786444f";

            dataSource.loadMultipleSubject(new Observer<MultipleSubjectResult, ApiException>() {
                @Override
                public void onSubscribe(Observable observable) {

                }

                @Override
                public void onComplete(final MultipleSubjectResult response) {

                    if (response != null && !ListUtils.isEmpty(response.data)) {
                        Log.d("CompoundPresenter", "vipOperation response msg:" + response.data.get(0).interfaceData.respMsg);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.showSubjectData(response.data.get(0).interfaceData.respData, qipuId);
                            }
                        });
                    }
                }

                @Override
                public void onError(ApiException error) {
                    Log.d("CompoundPresenter", error.toString());
                }
            }, GetInterfaceTools.getIGalaAccountManager().getAuthCookie(), qipuId);
        }
    }

    /**
     * Switches the browsed category by position. Without subjects it fetches them; otherwise it
     * shows them, keeps the playing subject current if it belongs here or else takes the first,
     * then loads or shows that subject's albums.
     */
    @Override
    public void setPlayIndex(int position) {

        selectedCategory = categories.get(position);

        if (ListUtils.isEmpty(selectedCategory.subjectList)) {
            loadCategory(selectedCategory, false);
        } else {
            showingSubjects = selectedCategory.subjectList;
            view.showSubjects(showingSubjects);

            if (showingSubjects.contains(playingSubject)) {
                currentSubject = playingSubject;
            } else {
                currentSubject = showingSubjects.get(0);
            }
            if (ListUtils.isEmpty(currentSubject.getContentList())) {
                Log.e("CompoundPresenter", "switchLabelFirst: ");
                loadSubject(currentSubject, false, false);
            } else {
                showingAlbums = currentSubject.getContentList();
                view.showMoreAlbums(showingAlbums);
            }

        }
    }


    /**
     * Fetches EPG info for the album's albumId and, if it is still the current album by identity
     * when the reply arrives, posts a jump to the view; failures are only logged.
     */
    @Override
    public void setAlbum(final AlbumEx albumEx) {
        if (dataSource == null) {
            return;
        }
        dataSource.loadEpgInfo(new Observer<EpgInfoResult, ApiException>() {
            @Override
            public void onSubscribe(Observable observable) {

            }

            @Override
            public void onComplete(final EpgInfoResult result) {
                if (albumEx != currentAlbum) {
                    return;
                }
                final JumpData jd = new JumpData();
                jd.cover = result.data.albumPic;
                // Falls back to shortName when name is empty.
                jd.title = TextUtils.isEmpty(result.data.name) ? result.data.shortName : result.data.name;
                jd.album = result.data.toAlbum();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.jumpTo(jd);
                    }
                });
            }

            @Override
            public void onError(ApiException error) {
                Log.d("CompoundPresenter", "load jump failed");
            }
        }, albumEx.albumId);
    }

    @Override
    public Subject getSubject() {
        return playingSubject;

    }

    /**
     * Selects the browsed subject by position in showingSubjects, loading its albums when it has
     * none or showing them otherwise; an empty list is ignored.
     */
    @Override
    public void setPageIndex(int position) {
        if (ListUtils.isEmpty(showingSubjects)) {
            Log.d("CompoundPresenter", "empty mShowingSubjectList");
            return;
        }
        currentSubject = showingSubjects.get(position);

        if (ListUtils.isEmpty(currentSubject.getContentList())) {
            Log.e("CompoundPresenter", "switchLabelSecond: ");
            loadSubject(currentSubject, false, false);
        } else {
            showingAlbums = currentSubject.getContentList();
            view.showMoreAlbums(showingAlbums);
        }
    }
}
