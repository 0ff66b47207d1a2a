package com.norlelor.video.app.albumlist.star.presenter;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.model.Chn;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumlist.star.model.StarsInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.model.EpgDataData;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the star of the page (its qipu id, from the view) and then its works; the works are shown by
 * channel, one tab a channel of the answer's star channel list, in the answer's order. Answers arrive
 * on any thread and reach the view on the main thread.
 */
public class StarsPresenterImpl implements StarsPresenter {
    private static final String TAG = "StarsPresenterImpl";

    /** Where the star page's data comes from. */
    public interface DataSource {
        void loadStar(String qpId, Callback<Star> callback);

        void loadWorks(String qpId, Callback<AlbumListResult> callback);
    }

    public interface Callback<T> {
        void onSuccess(T result);

        void onFail(ApiException e);
    }

    private final DataSource dataSource;
    private final StarsView view;
    private final StarsInfoModel infoModel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public StarsPresenterImpl(DataSource dataSource, StarsView view, StarsInfoModel infoModel) {
        this.dataSource = dataSource;
        this.view = view;
        this.infoModel = infoModel;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.setTopVisible(true);
        final String qpId = view.getQpId();
        dataSource.loadStar(qpId, new Callback<Star>() {
            @Override
            public void onSuccess(final Star star) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (star != null) {
                            view.setDetails(star);
                        }
                    }
                });
                dataSource.loadWorks(qpId, new Callback<AlbumListResult>() {
                    @Override
                    public void onSuccess(AlbumListResult result) {
                        showWorks(result);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        showError(e);
                    }
                });
            }

            @Override
            public void onFail(ApiException e) {
                showError(e);
            }
        });
    }

    private void showWorks(AlbumListResult result) {
        if (result == null || ListUtils.isEmpty(result.epg)) {
            post(new Runnable() {
                @Override
                public void run() {
                    view.showNoResult();
                }
            });
            return;
        }
        final Map<String, List<IData>> datas = new LinkedHashMap<>();
        final List<Tag> tabs = new ArrayList<>();
        if (result.starChnList != null) {
            for (Chn chn : result.starChnList) {
                tabs.add(new Tag(String.valueOf(chn.chnId), chn.chnName, "star", QLayoutKind.PORTRAIT));
                datas.put(chn.chnName, new ArrayList<IData>());
            }
        }
        for (EPGData epg : result.epg) {
            String name = null;
            for (Tag tab : tabs) {
                if (tab.getID().equals(String.valueOf(epg.chnId))) {
                    name = tab.getName();
                    break;
                }
            }
            // a work of a channel that the list does not name gets a tab of its own
            if (name == null) {
                name = epg.chnName;
                tabs.add(new Tag(String.valueOf(epg.chnId), name, "star", QLayoutKind.PORTRAIT));
                datas.put(name, new ArrayList<IData>());
            }
            List<IData> works = datas.get(name);
            works.add(new EpgDataData(epg, QLayoutKind.PORTRAIT, works.size(), infoModel));
        }
        post(new Runnable() {
            @Override
            public void run() {
                view.hideNoResult();
                view.showDatas(datas, tabs);
            }
        });
    }

    private void showError(final ApiException e) {
        LogUtils.e(TAG, "load star page failed: ", e);
        post(new Runnable() {
            @Override
            public void run() {
                view.showError(ErrorKind.NET_ERROR, e);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Nothing runs while the page is away: its data is loaded once, by start. */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
