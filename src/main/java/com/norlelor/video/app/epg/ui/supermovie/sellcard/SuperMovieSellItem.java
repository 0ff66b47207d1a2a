/*
 * Holds the movies parsed from its model data, tracks which one is selected and fetches buy info
 * for it, acting as presenter for an attached SellItemView. setModel parses the movies and resets
 * the selection; initSelectMovieByQipuid can then move it once. selectMovieAt moves the selection
 * with wrap-around, requests buy info and notifies the view. onBuyInfoLoaded redraws only if the
 * loaded movie is still selected. attachView also registers a login listener that clears all buy
 * info and refetches on the main thread when the user logs in or out; onDestroy removes it.
 */
package com.norlelor.video.app.epg.ui.supermovie.sellcard;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;

import java.util.ArrayList;
import java.util.List;

public class SuperMovieSellItem extends Item implements SellItemPresenter, BuyInfoRequest.BuyInfoListener {

    private static final String TAG = "superMovie/SuperMovieSellItem";

    private SellItemView viewListener;
    private int selectedIndex = 0;
    private boolean qipuidInitialized;

    private BuyInfoRequest pendingRequest;
    private final LoginRefreshListener loginListener = new LoginRefreshListener();
    /**
     * 列表数据
     */
    private final List<Movie> movies = new ArrayList<>();

    /**
     * Indices count only entries that parse, so they stay contiguous: with three entries where the
     * second throws, the movies get indices 0 and 1. An entry whose backgroundEpg fails to parse
     * is dropped entirely, since the exception skips the add.
     */
    private void parseMovieList(JSONObject rootJsonObject, List<Movie> outMovieList) {
        JSONArray epgsArray = rootJsonObject.getJSONArray("epg");
        if (epgsArray == null || epgsArray.isEmpty()) {
            return;
        }

        int index = 0;
        for (int i = 0; i < epgsArray.size(); i ++) {
            try {
                JSONObject movieJsonObj = epgsArray.getJSONObject(i);
                EPGData movieData = movieJsonObj.toJavaObject(EPGData.class);

                Movie movie = new Movie(index, movieData);

                // 存储 backgroundEpg 数据
                if (movieJsonObj.containsKey("backgroundEpg")) {
                    movie.setDetailEpg(movieJsonObj.getJSONObject("backgroundEpg").toJavaObject(EPGData.class));
                }
                outMovieList.add(movie);
                index ++;
            } catch (Exception e) {
                LogUtils.e(TAG, "buildMovieList: error, jsonObject = " + rootJsonObject, e);
            }
        }
    }

    @Override
    public void initSelectMovieByQipuid(String selectQipuid) {
        if (qipuidInitialized) {
            return;
        }

        long selectMovieQipuid;
        try {
            selectMovieQipuid = StringUtils.parse(selectQipuid, 0L);
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "initSelectMovieByQipuid: parse long error, qipuId = " + selectQipuid, e);
            return;
        }
        if (movies.isEmpty()) {
            return;
        }

        for (int i =0; i < movies.size(); i ++) {
            Movie movie = movies.get(i);
            if (selectMovieQipuid == movie.getQipuId()
                    || (movie.getDetailEpg() != null && selectMovieQipuid == movie.getDetailEpg().qipuId)) {
                selectedIndex = i;
                break;
            }
        }

        qipuidInitialized = true;
    }

    @Override
    public void selectMovieAt(int delta, int direction) {
        // when delta < 0
        // for example: movie count is 4, delta is -1, (-1 + 4) % 4 = 3, return last item
        if (delta < 0) {
            delta = delta + getMovieCount();
        }

        int newIndex = delta % getMovieCount();
        // Still negative after one wrap means clamping to 0: with a count of 4, delta -5 gives -1,
        // and -1 % 4 is -1, so the index becomes 0.
        selectedIndex = newIndex < 0 ? 0 : newIndex;
        // Buy info is requested before the view is told, so the view can show the movie while the
        // request is pending.
        fetchSelectedMovieState();
        if (viewListener != null) {
            viewListener.onSelectMovieAt(selectedIndex, direction);
        }
    }

    @Override
    public void onBuyInfoLoaded(Movie movie) {
        // Results for a movie the user has moved away from are ignored; the forced update redraws
        // the current one.
        if (selectedIndex == movie.getIndex() && viewListener != null) {
            viewListener.updateUi(true);
        }
    }

    /**
     * get current showing movie
     */
    @Override
    public Movie getSelectedMovie() {
        if (movies.isEmpty()) {
            return null;
        }
        // keep the index inside the list
        return movies.get(selectedIndex % movies.size());
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public List<Movie> getMovies() {
        return movies;
    }

    public int getMovieCount() {
        return movies != null && !movies.isEmpty() ? movies.size() : 0;
    }

    @Override
    public void fetchSelectedMovieState() {
        // Uses selectedIndex directly, and pendingRequest is replaced by each new request;
        // needsBuyInfo decides whether a request is sent at all.
        Movie movie = movies.get(selectedIndex);
        if (BuyInfoRequest.needsBuyInfo(movie)) {
            pendingRequest = new BuyInfoRequest(movie);
            pendingRequest.requestBuyInfo(this);
        }
    }

    @Override
    public boolean invalid() {
        return movies.isEmpty();
    }

    @Override
    public Page getPage() {
        // Two levels up: the item's parent, then that parent's parent.
        return getParent().getParent();
    }

    @Override
    public void detachView(SellItemView itemView) {
        // The view is dropped whichever instance is passed, and the login listener stays
        // registered until onDestroy.
        viewListener = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginCallbackRecorder.getInstance().removeListener(loginListener);
    }

    @Override
    public void setModel(final ItemInfoModel model) {
        super.setModel(model);
        // The existing list is cleared before the parsed movies are added.
        movies.clear();
        parseMovieList(model.getData(), movies);

        // The qipuid lock and the selection reset with each new model, so initSelectMovieByQipuid
        // can apply again.
        qipuidInitialized = false;
        selectedIndex = 0;
    }

    public String getSelectedQipuid() {
        Movie movie = getSelectedMovie();
        return movie == null ? "" : movie.getPageId();
    }

    @Override
    public void requestBuyInfo(Movie movieToBuy) {
        // 判断点击的购买电影和当前需要展示的电影是否发生变化
        Movie selectedMovie = movies.get(selectedIndex);
        // A mismatch is only logged; the request still goes ahead for movieToBuy.
        if (selectedMovie.getIndex() != movieToBuy.getIndex()) {
            LogUtils.e(TAG, "requestBuyInfo: movie has change, buy movie index = ", movieToBuy.getIndex()
                    , ", select movie index = ", selectedMovie.getIndex());
        }

        if (BuyInfoRequest.canRequestBuyInfo(movieToBuy)) {
            pendingRequest = new BuyInfoRequest(movieToBuy);
            pendingRequest.requestBuyInfo(this);
        }
    }

    @Override
    public void attachView(SellItemView itemView) {
        viewListener = itemView;
        registerLoginListener();
    }

    /**
     * register listener for login state changes
     */
    private void registerLoginListener() {
        // Removing before adding keeps repeated attachView calls on the same item from stacking
        // registrations, given that equals matches only this instance.
        LoginCallbackRecorder.getInstance().removeListener(loginListener);
        LoginCallbackRecorder.getInstance().addListener(loginListener);
    }

    private void refreshMovies() {
        if (movies.isEmpty()) {
            return;
        }

        // Every movie's buy info is cleared, but only the selected one is fetched again here; the
        // others are fetched when selected. updateUi(false) redraws without forcing.
        for (Movie movie : movies) {
            movie.setBuyInfo(null);
        }

        fetchSelectedMovieState();

        if (viewListener != null) {
            viewListener.updateUi(false);
        }
    }

    /**
     * serves the login change
     * need to update ui if current login state changed
     */
    private class LoginRefreshListener implements LoginCallbackRecorder.LoginCallbackRecorderListener {

        /**
         * Login callbacks are posted through this handler, so refreshMovies and the view updates
         * it triggers run on the main thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void onLogin(String memberType) {
            LogUtils.d(TAG, "onLogin: to refresh card");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshMovies();
                }
            });
        }

        @Override
        public void onLogout(String memberType) {
            LogUtils.d(TAG, "onLogout: to refresh card");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshMovies();
                }
            });
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null) {
                return false;
            }

            Class<?> clazz = obj.getClass();
            // An instance equals only itself, so removeListener leaves the listeners of other items
            // in place.
            if (LoginRefreshListener.class != clazz) {
                return false;
            }
            return false;
        }
    }
}
