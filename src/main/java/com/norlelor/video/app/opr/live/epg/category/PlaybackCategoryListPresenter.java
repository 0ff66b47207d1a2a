package com.norlelor.video.app.opr.live.epg.category;

import com.norlelor.video.app.opr.live.player.controller.category.LiveCategoriesPresenter;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The category list of the playback guide: the live category list's presenter over the same
 * repository.
 */
public class PlaybackCategoryListPresenter extends LiveCategoriesPresenter {
    public PlaybackCategoryListPresenter(LiveDataSource repository) {
        super(repository);
    }

    /**
     * The categories once the channels are there: the repository lists only the categories its channels' cache holds
     * channels for, and the guide may open while the live data is still loading (the channels are fetched into the
     * cache when it holds none).
     */
    @Override
    protected void fetchCategories() {
        repository.searchChannels("all_channels", cacheKey)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<List<LiveChannelModel>, ObservableSource<List<LiveCategory>>>() {
                    @Override
                    public ObservableSource<List<LiveCategory>> apply(List<LiveChannelModel> channels) {
                        return repository.getCategoriesByType(cacheKey).subscribeOn(Schedulers.io());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterObserver<List<LiveCategory>>(tag, newRequestId(), this));
    }
}
