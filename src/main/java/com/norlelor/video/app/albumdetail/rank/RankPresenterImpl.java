/*
 * Mediates between a RankRepository and a RankView2. Between start, which registers it as the
 * repository's listener, and destroy, which removes it, onResult receives results and failures. It
 * routes each one to the matching view callback after checking the payload types. Almost every
 * other method forwards straight to the view, so the view holds the screen state. The presenter
 * owns the repository reference and four pingback helpers, which are created once in the
 * constructor and shared with every caller that asks for them.
 */
package com.norlelor.video.app.albumdetail.rank;

import com.norlelor.video.app.albumdetail.rank.data.source.BaseRepository;
import com.norlelor.video.app.albumdetail.rank.data.source.RankRepository;
import com.norlelor.video.app.albumdetail.rank.model.LongToShortModel;
import com.norlelor.video.app.albumdetail.rank.model.RankChart;
import com.norlelor.video.app.albumdetail.rank.model.RankExtra;
import com.norlelor.video.app.albumdetail.rank.model.RankTitleList;
import com.norlelor.video.app.albumdetail.rank.pingback.BackPingBack;
import com.norlelor.video.app.albumdetail.rank.pingback.ExposurePingBack;
import com.norlelor.video.app.albumdetail.rank.pingback.ItemClickPingBack;
import com.norlelor.video.app.albumdetail.rank.pingback.SeatPingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.TaskHandler;

public class RankPresenterImpl implements RankPresenter, BaseRepository.RepositoryListener {

    private final RankRepository repository;
    /**
     * Public as well as exposed through getPingbackSender; the tab adapters set blockName and
     * seatDirection on this one shared instance before each send.
     */
    public final SeatPingBack pingbackSender;
    private RankView2 view;
    private final ItemClickPingBack level1Helper;
    private final BackPingBack statHelper;
    private final ExposurePingBack level2Helper;
    private long startTime;

    public RankPresenterImpl(RankView2 rankView2, RankRepository repo) {
        view = rankView2;
        repository = repo;
        pingbackSender = new SeatPingBack();
        level1Helper = new ItemClickPingBack();
        statHelper = new BackPingBack();
        level2Helper = new ExposurePingBack();
    }

    /**
     * Reports the view's isActive flag; no loading state is tracked here.
     */
    public boolean isLoading() {
        return view.isActive();
    }

    public ItemClickPingBack getLevel1Helper() {
        return level1Helper;
    }

    public ExposurePingBack getLevel2Helper() {
        return level2Helper;
    }

    /**
     * Stores nothing; the chart id is only passed to the view's onChartChanged.
     */
    public void setChartId(String curChartId) {
        view.onChartChanged(curChartId);
    }

    public RankRepository getRepository() {
        return repository;
    }

    public SeatPingBack getPingbackSender() {
        return pingbackSender;
    }

    public BackPingBack getStatHelper() {
        return statHelper;
    }

    public void refresh() {
        view.onRefresh();
    }

    // Dispatches repository results to the view by request code.
    @Override
    public void onResult(int req, Object result, Object extra) {
        // Each branch acts only when result and extra have the expected types, so a mismatched or
        // null payload is dropped without a callback; unrecognised codes are ignored too.
        if (req == 1) {
            if ((result instanceof RankTitleList) && (extra instanceof RankRepository.LoadParams)) {
                RankTitleList list = (RankTitleList) result;
                RankRepository.LoadParams loadParams = (RankRepository.LoadParams) extra;
                view.onTitleListLoaded(loadParams, list);
            }
        } else if (req == 3) {
            if ((result instanceof RankChart) && (extra instanceof RankRepository.RankRequest)) {
                RankChart chart = (RankChart) result;
                RankRepository.RankRequest request = (RankRepository.RankRequest) extra;
                view.onChartLoaded(request, chart);
            }
        } else if (req == 5) {
            // For code 5 the string extra is an id that becomes the first argument of
            // onLongToShortLoaded.
            if ((result instanceof LongToShortModel) && (extra instanceof String)) {
                LongToShortModel shortModel = (LongToShortModel) result;
                String qipuId = (String) extra;
                view.onLongToShortLoaded(qipuId, shortModel);
            }
        } else if (req == 6) {
            // Code 6 uses only extra as the message text; result is not looked at.
            if ((extra instanceof String)) {
                String msg = (String) extra;
                view.onMessage(msg);
            }
        } else if (req == 16777216) {
            if ((extra instanceof RankRepository.LoadParams)) {
                RankRepository.LoadParams params = (RankRepository.LoadParams) extra;
                view.onLevel1Failed(params);
            }
        } else if (req == 67108864) {
            if ((extra instanceof RankRepository.RankRequest)) {
                RankRepository.RankRequest request = (RankRepository.RankRequest) extra;
                view.onChartFailed(request);
            }
        }
    }

    public void loadMore() {
        view.onNextPage();
    }

    public void destroy() {
        // Only unregisters from the repository; pending tasks are cancelled separately by stop.
        repository.removeListener(this);
    }

    public void reportTime(String tag, long time) {
        this.view.reportTime(tag, time);
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isDataEmpty() {
        return this.view.isDataEmpty();
    }

    public boolean isPositionValid(int pos) {
        return this.view.isPositionValid(pos);
    }

    public TaskHandler getRankConfig() {
        return this.view.getRankConfig();
    }

    public boolean isTabSelected(int currentPosition) {
        return this.view.isTabSelected(currentPosition);
    }

    public void selectTab(int currentPosition) {
        this.view.selectTab(currentPosition);
    }

    public boolean isAttached() {
        return this.view.isAttached();
    }

    public void showLoading(boolean value) {
        this.view.showLoading(value);
    }

    public void start() {
        // Registers this presenter as the repository's listener, the counterpart of destroy.
        repository.registerListener(this);
    }

    public void stop() {
        repository.cancelTasks();
    }

    public RankExtra getRankExtra() {
        return this.view.getRankExtra();
    }
    public boolean isVisible(){
        return view.isVisible();
    }

    public int getLevel(){
        return view.getLevel();
    }

    /**
     * The list played its last item and neither the tab row nor the channel row had a next entry
     * to move to, so playback rests on the last item.
     */
    public void onPlayListEnd() {
        // Only logs; no state changes and no view call.
        LogUtils.i("RankPresenterImpl", "onPlayListEnd: no next chart or channel to play");
    }
}
