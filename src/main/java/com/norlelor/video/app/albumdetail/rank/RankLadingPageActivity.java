/*
 * Shows a TV ranking page made of three parts: a horizontal channel row, a horizontal row of chart
 * tabs for the selected channel, and a vertical ranked list with a detail area, all fed through a
 * presenter and a shared repository. Intent values are read into a RankExtra before the first
 * onResume. That first onResume creates the presenter, binds it to the repository and fills the
 * channel row. The presenter then calls back here: a title list builds or refills the tab row and
 * requests page 0 of the chosen chart, and each loaded chart page creates, replaces or extends the
 * rank list, up to 50 items. Focus moves between the rows, two quick left or right presses at the
 * list edge switch tabs, and error and loading states are shown through the no-data layout.
 */
package com.norlelor.video.app.albumdetail.rank;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.albumdetail.rank.data.source.BaseRepository;
import com.norlelor.video.app.albumdetail.rank.data.source.RankRepository;
import com.norlelor.video.app.albumdetail.rank.model.LongToShortModel;
import com.norlelor.video.app.albumdetail.rank.model.RankChart;
import com.norlelor.video.app.albumdetail.rank.model.RankExtra;
import com.norlelor.video.app.albumdetail.rank.model.RankModel;
import com.norlelor.video.app.albumdetail.rank.model.RankShortMsg;
import com.norlelor.video.app.albumdetail.rank.model.RankTitleList;
import com.norlelor.video.app.albumdetail.rank.pingback.BackPingBack;
import com.norlelor.video.app.albumdetail.rank.pingback.ExposurePingBack;
import com.norlelor.video.app.albumdetail.rank.support.RankHelper;
import com.norlelor.video.app.albumdetail.rank.wiget.ContainerRootLayout;
import com.norlelor.video.app.albumdetail.rank.wiget.NoDataLayout;
import com.norlelor.video.app.albumdetail.rank.wiget.RankMaskFrameLayout;
import com.norlelor.video.app.albumdetail.rank.wiget.RankRetryButton;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.api.IChannelProviderApi;
import com.norlelor.video.lib.share.pingback2.PageShowPingback;
import com.norlelor.video.lib.share.router.utils.RouterIntentUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.TaskHandler;
import com.norlelor.video.module.v2.ModuleManager;
import com.sccngitv.rzd.R;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.FACEBOOK_KEY;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.FLAG_FOURTH;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.FLAG_SECOND;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.FOCUS_CHART_KEY;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.FOCUS_CHN_ID_KEY;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.FR_HOMEPAGE_LABEL_KEY;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.NO_CHANNEL_ID;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.PLAYER_FROM_KEY;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.QIPU_ID_KEY;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.RANK_LIST_KEY;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.SEPARATOR;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.TOTAL_CHART_TITLE;
import static com.norlelor.video.app.albumdetail.rank.support.RankConstants.VALUE_ONE;

@Route(path = "/rank/main")
public class RankLadingPageActivity extends QMultiScreenActivity implements RankView2, View.OnClickListener, RankRetryButton.TurnLeftOrRightListener

{
    /**
     * Channel position resolved from the intent's focus channel id; kept so isFocusOnInitialItem
     * can tell whether focus is still where the page opened.
     */
    private int channelIndex;
    private TabLevel1Adapter channelAdapter;
    private RankListView channelList;
    /**
     * Tab position resolved from the intent's focus chart when the first title list arrives;
     * isFocusOnInitialItem also compares it.
     */
    private int tabIndex;
    private TabLevel2Adapter tabAdapter;
    private FadingRankListView tabList;
    private RankListView rankList;
    /**
     * Stays null until the first chart arrives in onChartLoaded; many callbacks check it and skip
     * their work before then.
     */
    private RankListAdapter adapter;
    private RankExtra extra;
    private RankPresenter controller;
    private ContainerRootLayout rootLayout;
    private ImageView arrowView;
    private LinearLayout contentContainer;
    private RankRepository repository;
    /**
     * Passed with the other setting to BaseRepository.getInstance in initRepository.
     */
    private int dataType = 1;
    /**
     * Main-thread handler that holds the delayed loading task; getRankConfig hands out the same
     * instance.
     */
    private TaskHandler handler = new TaskHandler(Looper.getMainLooper());
    private NoDataLayout noDataLayout;
    /**
     * Layout of the tab row; it is created once with the tab adapter and its padding and item
     * count are reset on every later title list.
     */
    private ListLayout tabLayout;
    /**
     * Layout of the rank list; it is created with the first chart and passed to the adapter
     * whenever charts are replaced or appended.
     */
    private ListLayout rankLayout;
    private RankMaskFrameLayout maskLayout;

    /**
     * Replaces the list content with page 1 of a chart. The loading row is shown again so paging
     * can restart, focus and detail go back to item 0, a new load-more callback is bound to this
     * chart's chnid and chart, and an exposure pingback is sent.
     */
    private void applyFirstChart(RankChart chart) {
        // reset adapter
        adapter.setLoadingItemVisible(true);
        adapter.updateChart(chart, rankLayout);
        if (isArrowHidden()) {
            arrowView.setVisibility(View.INVISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
        rankList.setFocusPosition(0, true);
        adapter.showItemDetail(0);
        bindLoadMore(chart, rankList);
        reportChartShow(chart);
    }

    /**
     * Appends a later page while keeping at most 50 items. Below the limit, the whole page is
     * appended and the loading row stays. At or over the limit, the chart is marked full in the
     * repository, which makes the load-more callback report everything as loaded, and only the
     * part that fits is appended.
     */
    private void appendChart(RankChart chart) {
        if (isBeyondPageLimit(adapter.getDataSize() + chart.data.size())) {
            repository.markFull(chart.chnid, chart.chart);
            // Example: with 40 items shown and 20 arriving, the total of 60 is over the limit,
            // lastCount is 10, the first 10 models are appended and the loading row is hidden.
            // With 50 already shown, lastCount is 0 and nothing is added.
            int lastCount = 50 - adapter.getDataSize();
            if (lastCount <= 0 || lastCount > chart.data.size()) {
                return;
            }

            List<RankModel> models = chart.data.subList(0, lastCount);
            adapter.appendModels(models, rankLayout);
            adapter.setLoadingItemVisible(false);
        } else {
            adapter.setLoadingItemVisible(true);
            adapter.appendChart(chart, rankLayout);
        }
    }

    /**
     * Runs after the retry button is clicked. It gives focus back to the tab row if that row is
     * ready, otherwise to the channel row. It then re-selects the focused item, or item 0 when the
     * position is negative (nothing focused), passing FLAG_SECOND | FLAG_FOURTH to
     * updateSelection.
     */
    private void refocusCurrentList() {
        if (isTabListReady()) {
            // refresh request focus
            int pos = tabList.getFocusPosition();
            if (pos < 0) {
                pos = 0;
            }
            rootLayout.setToFocusView(tabList);
            tabAdapter.updateSelection(pos, true, FLAG_SECOND | FLAG_FOURTH);
        } else {
            if (isChannelListReady()) {
                // refresh channel focus
                int pos = channelList.getFocusPosition();
                if (pos < 0) {
                    pos = 0;
                }
                rootLayout.setToFocusView(channelList);
                channelAdapter.updateSelection(pos, true, FLAG_SECOND | FLAG_FOURTH);
            }
        }
    }

    /**
     * parseIntent defaults the source flag to VALUE_ONE, so a launch without the flag counts as
     * this source.
     */
    private boolean isFacebookSource(String from) {
        return VALUE_ONE.equals(from);
    }

    /**
     * Looks up the channel provider module by its registered name; buildChannelList calls this
     * once per configured id.
     */
    public static IChannelProviderApi getChannelProvider() {
        return ModuleManager.getModule(
                "ChanneleProvider", IChannelProviderApi.class
        );
    }

    /**
     * Returns the position of the channel whose id equals targetId, skipping null entries. An
     * empty id or no match gives 0, which is the total-chart channel that buildChannelList puts
     * first.
     */
    private int findChannelIndex(String targetId, ArrayList<Channel> channels) {
        if (TextUtils.isEmpty(targetId)) {
            return 0;
        }

        for (int i = 0; i < channels.size(); i++) {
            Channel ch = channels.get(i);
            if (ch == null) {
                continue;
            }
            if (TextUtils.equals(ch.id, targetId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the position of the title whose chart equals the requested one. An empty chart, a
     * null list or no match gives 0, so the first tab is selected.
     */
    private int findChartIndex(String chart, RankTitleList titles) {
        if (TextUtils.isEmpty(chart)) {
            return 0;
        }

        if (titles != null) {
            for (int i = 0; i < titles.data.size(); i++) {
                RankShortMsg msg = titles.data.get(i);
                if (msg == null) {
                    continue;
                }
                if (TextUtils.equals(chart, msg.chart)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Computes a left padding that centres the channel row. Each item counts as its text width
     * plus 24dp on both sides, and every item after the first adds a 10dp gap. Example: on a
     * 1920px screen with a 1200px total, the padding is 360; a row wider than the screen gets 0
     * and starts at the left edge.
     */
    private int calcChannelListPadding(List<Channel> data) {
        int textWidth = 0;
        LayoutInflater inflater = LayoutInflater.from(this);
        // A spare item view is inflated only to measure text with the same paint the real items
        // use.
        View v = inflater.inflate(R.layout.rank_title_level1_item, null);
        TextView title = v.findViewById(R.id.title);

        for (int i = 0; i < data.size(); i++) {
            Channel channel = data.get(i);
            if (channel != null) {
                // The float width is added to an int, so the running total is truncated to a whole
                // pixel at each step.
                textWidth += StaticLayout.getDesiredWidth(channel.name, title.getPaint())
                        + 2 * ResourceUtil.getDimensionPixelSize(R.dimen.dimen_24dp);
                // add item margin
                if (i != 0) {
                    textWidth += ResourceUtil.getDimensionPixelSize(R.dimen.dimen_010dp);
                }
            }
        }
        int screenWidth = DeviceUtils.getDeviceSize(RankLadingPageActivity.this)[0];
        int paddingLeft = (screenWidth - textWidth) / 2;

        if (paddingLeft < 0) {
            return 0;
        }
        return paddingLeft;
    }

    /**
     * Centres the tab row like the channel row, but adds 36dp of decoration on each side to the
     * total and then another 24dp to the padding. When the row does not fit on the screen, the
     * padding is 0. A null list measures as the decoration width alone.
     */
    private int calcTabListPadding(RankTitleList data) {
        int titleLength = 0;
        // calc padding
        if (data != null && data.data != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View itemView = inflater.inflate(R.layout.rank_title_level2_item, null);
            TextView title = itemView.findViewById(R.id.title);

            for (int i = 0; i < data.data.size(); i++) {
                RankShortMsg msg = data.data.get(i);
                if (msg != null) {
                    titleLength += StaticLayout.getDesiredWidth(msg.title, title.getPaint())
                            + 2 * ResourceUtil.getDimensionPixelSize(R.dimen.dimen_24dp);
                }
            }
        }

        // add decoration length
        int maxWidth = titleLength + 2 * ResourceUtil.getDimensionPixelSize(R.dimen.dimen_36dp);
        int screenWidth = DeviceUtils.getDeviceSize(RankLadingPageActivity.this)[0];
        int paddingLeft = 0;
        if (screenWidth > maxWidth) {
            paddingLeft = (screenWidth - maxWidth) / 2 + ResourceUtil.getDimensionPixelSize(R.dimen
                    .dimen_24dp);
        }

        return paddingLeft >= 0 ? paddingLeft : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    /**
     * True when the page container is visible and the rank adapter exists and has items;
     * onChartFailed uses it to decide whether a failed later page can just hide the loading row.
     */
    private boolean isRankListReady() {
        return rootLayout.getVisibility() == View.VISIBLE &&
                adapter != null && adapter.getCount() > 0;
    }

    private boolean isChannelListReady() {
        return channelAdapter != null && channelAdapter.getCount() > 0 &&
                channelList.getVisibility() == View.VISIBLE;
    }

    /**
     * The tab row counts as ready only when it has a non-empty adapter and is visible;
     * onLevel1Failed hides the row, which makes this false.
     */
    private boolean isTabListReady() {
        return tabAdapter != null && tabAdapter.getCount() > 0 &&
                tabList.getVisibility() == View.VISIBLE;
    }

    /**
     * Pressing down from the channel row jumps straight to the tab row while that row is visible;
     * any other key or starting view returns null.
     */
    private void setupFocusSearch() {
        rootLayout.setOnFocusSearchListener(new ContainerRootLayout.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(View focused, int direction) {
                if (channelList.findFocus() == focused && direction == View.FOCUS_DOWN) {
                    if (tabList.getVisibility() == View.VISIBLE) {
                        return tabList;
                    }
                }

                return null;
            }
        });
    }

    /**
     * The order matters: the views must exist before anything touches them, and parseIntent
     * creates the repository that onResume needs for the presenter.
     */
    private void initPage() {
        this.setContentView(R.layout.rank_page_activity_content);
        initViews();
        parseIntent();
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Fills a new RankExtra. When the source flag is absent or equals VALUE_ONE, facebook is set
     * and the qipu id and title list are not read. Otherwise the JSON in RANK_LIST_KEY is parsed
     * into RankShortMsg objects, which are later merged into the focus channel's tabs. The focus,
     * source and s2/s3/s4/tvs2 values default to empty strings.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        extra = new RankExtra();
        String sourceType = RouterIntentUtils
                .getStringExtra(intent, FACEBOOK_KEY, VALUE_ONE);
        if (isFacebookSource(sourceType)) {
            extra.facebook = true;
        } else {
            extra.facebook = false;

            String qipuId = RouterIntentUtils
                    .getStringExtra(intent, QIPU_ID_KEY, "");
            extra.qipuId = qipuId;

            String rank = RouterIntentUtils
                    .getStringExtra(intent, RANK_LIST_KEY, "");
            if (!TextUtils.isEmpty(rank)) {
                List<RankShortMsg> shortTitles = JSON.parseArray(rank, RankShortMsg.class);
                extra.extraTitleList = shortTitles;
            }
        }

        String chart = RouterIntentUtils
                .getStringExtra(intent, FOCUS_CHART_KEY, "");
        String chnid = RouterIntentUtils
                .getStringExtra(intent, FOCUS_CHN_ID_KEY, "");
        String fr = RouterIntentUtils
                .getStringExtra(intent, PLAYER_FROM_KEY, "");
        String pageName = RouterIntentUtils
                .getStringExtra(intent, FR_HOMEPAGE_LABEL_KEY, "");
        String s2 = RouterIntentUtils
                .getStringExtra(intent, "s2", "");
        String s3 = RouterIntentUtils
                .getStringExtra(intent, "s3", "");
        String s4 = RouterIntentUtils
                .getStringExtra(intent, "s4", "");
        String tvs2 = RouterIntentUtils
                .getStringExtra(intent, "tvs2", "");

        extra.focusChart = chart;
        extra.focusChnid = chnid;
        extra.s2 = s2;
        extra.s3 = s3;
        extra.s4 = s4;
        extra.tvs2 = tvs2;
        extra.playerFrom = fr;
        extra.frHomePageLabel = pageName;
        // The repository is created here, so it exists before onResume builds the presenter.
        initRepository();
        // Registers the page-show pingback for rpage "rank" with the same s2, s3 and s4 values;
        // both listener callbacks do nothing.
        PageShowPingback.with(this)
                .rpage("rank")
                .s2(s2)
                .s3(s3)
                .s4(s4)
                .listener(new PageShowPingback.Listener() {
                    @Override
                    public void onPageEnter(int isFullScreen) {

                    }

                    @Override
                    public void onPageExit(int pageOptimization) {

                    }
                }).register();
    }

    /**
     * Builds the channel row from buildChannelList, places focus on the channel named by the
     * intent, and gives the row a single centred list layout before requesting focus for it.
     */
    private void setupChannelList() {
        ArrayList<Channel> dataSet = buildChannelList();
        channelIndex = findChannelIndex(extra.focusChnid, dataSet);
        channelList.setClipChildren(false);
        channelList.setClipToPadding(false);
        channelList.setOnMoveToTheBorderListener(new BlocksView.OnMoveToTheBorderListener() {
            @Override
            public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder holder, View view, int direction) {
                AnimationUtil.shakeAnimation(parent.getContext(), view, direction);
            }
        });
        channelList.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        channelList.setFocusMode(1);
        channelList.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        channelList.setScrollRoteScale(0.8f, 1.5f, 2.8f);
        channelAdapter = new TabLevel1Adapter(dataSet, controller, channelList, extra);
        channelList.setFocusableInTouchMode(true);
        channelList.setFocusPosition(channelIndex, true);
        channelList.setAdapter(channelAdapter);

        ListLayout listLayout = new ListLayout();
        listLayout.setPadding(calcChannelListPadding(dataSet), 0, 0, 0);
        listLayout.setHorizontalMargin(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_010dp));
        listLayout.setItemCount(channelAdapter.getCount());
        channelList.getLayoutManager().setLayouts(Collections.<BlockLayout>singletonList(listLayout));
        channelList.requestFocus();
    }

    /**
     * Reads a slash-separated list of channel ids from dynamic config and resolves each one
     * through the channel provider. The synthetic total-chart channel with NO_CHANNEL_ID is always
     * at index 0. Ids that are not integers are logged and skipped, and so are ids the provider
     * returns null for. An empty config string splits into one empty token, which fails to parse
     * and leaves only the total channel.
     */
    private ArrayList<Channel> buildChannelList() {
        String rank = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getRankChnidList();
        String[] split = rank.split("/");

        ArrayList<Channel> channels = new ArrayList<>();
        Channel rootChannel = new Channel();
        rootChannel.id = NO_CHANNEL_ID;
        rootChannel.name = TOTAL_CHART_TITLE;
        channels.add(rootChannel);

        for (int i = 0; i < split.length; i++) {
            String chnid = split[i];
            try {
                int realId = Integer.parseInt(chnid);
                Channel channel = getChannelProvider().getChannelById(realId);
                if (channel != null) {
                    channels.add(channel);
                }
            } catch (NumberFormatException err) {
                err.printStackTrace();
            }
        }

        return channels;
    }

    private void initRepository() {
        // Casts the shared instance to RankRepository, so the instance returned for these
        // arguments must be of that type.
        repository = (RankRepository) BaseRepository.getInstance(30000, dataType);
    }

    /**
     * True only when the tab row is ready and a neighbour exists in the given direction; any
     * direction other than left or right gives false.
     */
    private boolean canMoveTab(int direction) {
        if (!isTabListReady()) {
            return false;
        }

        int pos = tabAdapter.getSelectedPosition();
        if (direction == View.FOCUS_LEFT) {
            --pos;
        } else if (direction == View.FOCUS_RIGHT) {
            ++pos;
        } else {
            return false;
        }

        return pos >= 0 && pos < tabAdapter.getCount();
    }

    /**
     * Load more asks for the page after the pos items loaded (pos: the loading row's place). Loading state is keyed by chnid + SEPARATOR + chart, and
     * "all loaded" comes from the repository, so markFull in appendChart ends paging here.
     */
    private void bindLoadMore(final RankChart rankChart, ListView block) {
        LoadMoreWrapper scrollLoadMoreWrapper = new LoadMoreWrapper(block);
        scrollLoadMoreWrapper.setLoadMoreCallback(new LoadMoreCallback() {
            @Override
            public boolean isLoading() {
                return repository.isLoading(rankChart.chnid + SEPARATOR + rankChart.chart);
            }

            @Override
            public boolean isAllLoaded() {
                return !repository.needsLoad(rankChart.chnid, rankChart.chart);
            }

            @Override
            public void loadMore(int pos) {
                repository.requestIfNeeded(
                        repository.createPageRequest(rankChart.chart, rankChart.chnid, pos)
                );
            }
        });
    }

    /**
     * Moves the intent's titles to the front of the loaded list. Entries equal to them are removed
     * first so nothing appears twice, then they are inserted at position 0 in their given order.
     * Nothing changes if either list is empty. The loaded list is modified in place and returned.
     */
    private RankTitleList mergeExtraTitles(@NonNull RankTitleList titleList,
            List<RankShortMsg> extraTitles) {
        if (!ListUtils.isEmpty(titleList.data) && !ListUtils.isEmpty(extraTitles)) {
            titleList.data.removeAll(extraTitles);
            titleList.data.addAll(0, extraTitles);
        }
        return titleList;
    }

    /**
     * Removes the stored chart at pos for the loaded channel from the repository and then requests
     * page 0 of it with the params' page type. A position past the end, a null data list or a null
     * entry does nothing.
     */
    private void loadTabChart(RankRepository.LoadParams params, RankTitleList list, int pos) {
        if (list.data == null || pos >= list.data.size()) {
            return;
        }
        RankShortMsg msg = list.data.get(pos);
        if (msg == null) {
            return;
        }
        repository.removeChart(params.channelId, msg.chart);
        repository.requestIfNeeded(
                repository.createPageRequestAt(msg.chart, params.channelId, 0, params.pageType)
        );
    }

    /**
     * Fills the presenter's shared level-2 exposure pingback with this chart's channel id, its
     * chart id and the home-page label, then sends it.
     */
    private void reportChartShow(RankChart chart) {
        ExposurePingBack helper = controller.getLevel2Helper();
        helper.channelId = chart.chnid;
        helper.pageName = chart.chart;
        helper.frHomePageLabel = controller.getRankExtra().frHomePageLabel;
        helper.sendPingBack();
    }

    /**
     * Two edge presses within one second are needed to switch tabs. timeList holds the older press
     * time in slot 0 and the newest in slot 1. Example: presses at 10000 and 10600 pass because
     * 10000 >= 10600 - 1000, so the tab moves and both slots are cleared, and the next press
     * counts as a first press again. A lone press, or one whose predecessor is more than a second
     * old, shows a toast and shakes the view; an edge with no neighbouring tab only shakes.
     */
    private void handleKeyPress(View view, int direction, long[] timeList) {
        if (!canMoveTab(direction)) {
            AnimationUtil.shakeAnimation(RankLadingPageActivity.this, view, direction);
        } else if (timeList[0] >= SystemClock.uptimeMillis() - DateUtils.SECOND_IN_MILLIS) {
            // should move
            timeList[0] = timeList[1] = 0;
            isTabSelected(direction);
        } else {
            IQToast.showText(R.string.press_again_change_rank, 2000);
            AnimationUtil.shakeAnimation(RankLadingPageActivity.this, view, direction);
        }
    }

    /**
     * Reports whether the no-data layout is showing its error.
     */
    @Override
    public boolean isActive() {
        return noDataLayout.isShowError();
    }

    @Override
    public void onLevel1Failed(RankRepository.LoadParams params) {
        // release rank list
        releaseRankData();

        // hide tab
        tabList.setVisibility(View.GONE);

        // show error info.
        if ((params.pageType & FLAG_SECOND) == FLAG_SECOND) {
            noDataLayout.showError(true, true);
        } else {
            noDataLayout.showError(true);
        }
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void onChartFailed(RankRepository.RankRequest request) {
        if (!isTabListReady() || !TextUtils.equals(tabAdapter.getSelectedChart(), request.chart)) {
            return;
        }

        if (request.page == 1) {
            // show error info.
            if (request.flags == FLAG_SECOND) {
                noDataLayout.showError(true, true);
            } else {
                noDataLayout.showError(true);
            }
            contentContainer.setVisibility(View.GONE);

            // release rank list
            releaseRankData();
        } else if (isRankListReady()) {
            // hide loading more item
            adapter.setLoadingItemVisible(false);
        }
    }

    /**
     * Finds the views and configures the tab row and the rank list; the channel row is configured
     * later, in setupChannelList, and the rank list gets its adapter only with the first chart.
     */
    public void initViews() {
        rootLayout = findViewById(R.id.container);
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
        noDataLayout.setRetryOnClickListener(this);
        noDataLayout.setTurnLeftOrRightListener(this);
        channelList = (RankListView) findViewById(R.id.tab1);
        tabList = (FadingRankListView) findViewById(R.id.tab2);
        rankList = (RankListView) findViewById(R.id.rank_list);
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_rank_list);
        arrowView = (ImageView) findViewById(R.id.player_detail_rank_arrow);
        maskLayout = (RankMaskFrameLayout) findViewById(R.id.video_fl);

        tabList.setClipChildren(false);
        tabList.setClipToPadding(false);
        tabList.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        tabList.setFocusMode(1);
        tabList.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        tabList.setScrollRoteScale(0.8f, 1.5f, 2.8f);
        tabList.setDivider(R.color.rank_item_divider);
        tabList.setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_1dp));
        int padding = ResourceUtil.getDimen(R.dimen.dimen_14dp);
        tabList.setDividerPadding(padding, padding);
        tabList.setFocusableInTouchMode(true);

        rankList.setClipChildren(false);
        rankList.setClipToPadding(false);
        rankList.setOrientation(LayoutManager.Orientation.VERTICAL);
        rankList.setFocusMode(1);
        rankList.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        rankList.setScrollRoteScale(0.8f, 1.5f, 2.8f);
        rankList.setDivider(R.drawable.rank_divider);
        rankList.setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_8dp));
        rankList.setClipCanvas(true);
        int canvasWidth = ResourceUtil.getDimen(R.dimen.dimen_30dp);
        int canvasHeight = ResourceUtil.getDimen(R.dimen.dimen_10dp);
        rankList.setCanvasPadding(-canvasWidth, 0, canvasWidth, canvasHeight);

        setupFocusSearch();
    }

    @Override
    public void onChartChanged(String qipuId) {
        if (adapter != null && TextUtils.equals(adapter.getCurrentQipuId(), qipuId)) {
            adapter.refreshPlayer();
        }
    }

    @Override
    public void onRefresh() {
        handler.removeTask(loadingRunnable);
        noDataLayout.hideLoading();
    }

    @Override
    public void onNextPage() {
        noDataLayout.requestRetryFocus();
    }

    @Override
    public void reportTime(String qipuId, long delay) {
        if (adapter != null && TextUtils.equals(adapter.getCurrentQipuId(), qipuId)) {
            adapter.postNextDelayed(delay);
        }
    }

    @Override
    public boolean isDataEmpty() {
        return this.contentContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The arrow is hidden only when the last tab is selected in a visible tab row; before the tab
     * adapter exists, the arrow is shown.
     */
    public boolean isArrowHidden() {
        return tabAdapter != null &&
                (tabAdapter.getSelectedPosition() == tabList.getLastPosition() &&
                        tabList.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onTitleListLoaded(RankRepository.LoadParams params, RankTitleList data) {
        if (!TextUtils.equals(channelAdapter.getSelectedId(), params.channelId)) {
            return;
        }

        // show tab layout
        tabList.setVisibility(View.VISIBLE);

        if (extra.extraTitleList != null &&
                TextUtils.equals(extra.focusChnid, params.channelId)) {
            mergeExtraTitles(data, extra.extraTitleList);
        }

        if (tabAdapter == null) {
            tabIndex = findChartIndex(extra.focusChart, data);
            tabAdapter = new TabLevel2Adapter(
                    controller,
                    tabList
            );
            tabAdapter.setTitleList(params, data);
            tabList.setFocusPosition(tabIndex, true);
            tabList.setAdapter(tabAdapter);

            tabList.setOnMoveToTheBorderListener(new BlocksView.OnMoveToTheBorderListener() {
                @Override
                public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder holder,
                        View view, int direction) {
                    AnimationUtil.shakeAnimation(parent.getContext(), view, direction);
                }
            });

            // Posted to the view's message queue, so the selection runs after the adapter and the
            // layout set below are in place.
            tabList.post(new Runnable() {
                @Override
                public void run() {
                    tabAdapter.setItemSelected(tabIndex, true);
                    tabAdapter.setSelectedPosition(tabIndex);
                }
            });

            tabLayout = new ListLayout();
            int padding = calcTabListPadding(data);
            tabLayout.setItemCount(tabAdapter.getCount());
            tabLayout.setPadding(padding, 0, 0, 0);
            tabList.getLayoutManager().setLayouts(Collections.<BlockLayout>singletonList(tabLayout));
            loadTabChart(params, data, tabIndex);
        } else {
            // req focus view.
            tabAdapter.setTitleList(params, data);
            tabLayout.setItemCount(tabAdapter.getCount());
            int padding = calcTabListPadding(data);
            tabLayout.setPadding(padding, 0, 0, 0);
            tabList.setFocusPosition(0, true);
            tabAdapter.notifyDataSetChanged();
            // Posted so the focus and selection reset runs after the notifyDataSetChanged call
            // above.
            tabList.post(new Runnable() {
                @Override
                public void run() {
                    tabAdapter.resetFocus();
                    tabAdapter.focusFirstItem();
                    tabAdapter.setSelectedPosition(0);
                }
            });

            loadTabChart(params, data, 0);
        }
    }

    @Override
    public boolean isPositionValid(int action) {
        if (!isChannelListReady()) {
            return false;
        }

        final int selected = channelAdapter.getSelectedPosition();
        int pos = selected;
        if (action == View.FOCUS_LEFT) {
            --pos;
        } else if (action == View.FOCUS_RIGHT) {
            ++pos;
        } else {
            return false;
        }

        if (pos < 0 || pos >= channelAdapter.getCount()) {
            return false;
        }

        final int next = pos;

        // The selected-state swap is posted, while the focus position changes right away.
        channelList.post(new Runnable() {
            @Override
            public void run() {
                channelAdapter.setItemSelected(selected, false);
                channelAdapter.setItemSelected(next, true);
            }
        });
        channelAdapter.focusItemFrom(pos, FLAG_SECOND);
        channelList.setFocusPosition(pos, true);

        rankList.requestFocus();
        rankList.setFocusPosition(0, true);
        return true;
    }

    @Override
    public TaskHandler getRankConfig() {
        return handler;
    }

    /**
     * True while both rows are still focused on the positions chosen from the intent;
     * onChartLoaded pulls focus into the new rank list only in that case.
     */
    public boolean isFocusOnInitialItem() {
        return channelIndex == channelList.getFocusPosition() && tabIndex == tabList.getFocusPosition();
    }

    @Override
    public void onLongToShortLoaded(String qipuId, LongToShortModel model) {
        if (adapter != null && TextUtils.equals(qipuId, adapter.getCurrentQipuId())) {
            List<EPGData> dataList = RankHelper.getEpgList(model);
            if (ListUtils.isEmpty(dataList)) {
                adapter.postNextDelayed(DateUtils.SECOND_IN_MILLIS * 5);
            } else {
                adapter.appendShortEpg(dataList);
                adapter.refreshPlayerList(dataList);
            }
        }
    }

    @Override
    public boolean isTabSelected(int action) {
        if (!isTabListReady()) {
            return false;
        }

        final int selected = tabAdapter.getSelectedPosition();
        int pos = selected;
        if (action == View.FOCUS_LEFT) {
            --pos;
        } else if (action == View.FOCUS_RIGHT) {
            ++pos;
        } else {
            return false;
        }

        if (pos < 0 || pos >= tabAdapter.getCount() || tabList.getVisibility() != View.VISIBLE) {
            return false;
        }

        final int next = pos;

        tabList.post(new Runnable() {
            @Override
            public void run() {
                tabAdapter.setItemSelected(selected, false);
                tabAdapter.setItemSelected(next, true);
            }
        });
        tabAdapter.focusItemFrom(pos, FLAG_SECOND);
        tabList.setFocusPosition(pos, true);

        rankList.requestFocus();
        rankList.setFocusPosition(0);
        return true;
    }

    @Override
    public void onMessage(String qipuId) {
        reportTime(qipuId, DateUtils.SECOND_IN_MILLIS * 5);
    }

    /**
     * Shows the loading view; showLoading posts it with a one-second delay, and onRefresh cancels
     * it.
     */
    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            noDataLayout.showLoading();
        }
    };

    @Override
    public void onBackPressed() {
        if (adapter != null) {
            String chart = adapter.getChartId();
            String rseat = adapter.getChartName();
            BackPingBack pingBack = controller.getStatHelper();
            pingBack.rseatName = rseat;
            pingBack.pageName = chart;
            pingBack.startTime = controller.getStartTime();
            pingBack.sendPingBack();
        }

        if (isTabListReady()) {
            if (!tabList.hasFocus() && !channelList.hasFocus()) {
                tabList.requestFocus();
                return;
            }
        } else {
            if (isChannelListReady() && !channelList.hasFocus()) {
                channelList.requestFocus();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rank_error_retry) {
            refocusCurrentList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            releaseRankData();
            adapter.destroyPlayer();
            adapter.unbindDetail();
            controller.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (controller == null) {
            controller = new RankPresenterImpl(this, repository);
            controller.start();
            repository.setView(controller);
            setupChannelList();
        } else {
            if (adapter == null) {
                return;
            }

            // resume play position
            int selectPosition = rankList.getFocusPosition();
            if (selectPosition < 0) {
                selectPosition = 0;
            }
            adapter.showItemDetail(selectPosition);
            adapter.updateGifAt(selectPosition);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Two-slot history of uptime values for left edge presses in the rank list, oldest first;
     * handleKeyPress reads and clears it.
     */
    long[] leftPressTimes = new long[2];
    long[] rightPressTimes = new long[2];

    @Override
    public void selectTab(int color) {
        rootLayout.setBackgroundColor(color);
    }

    /**
     * Stops playback and cancels the BI request and the pending next callback of the current list;
     * used before showing errors and on pause.
     */
    public void releaseRankData() {
        if (adapter != null) {
            adapter.stopPlay();
            adapter.cancelBiRequest();
            adapter.cancelNextCallback();
        }
    }

    @Override
    public boolean isAttached() {
        return rankList.requestFocus();
    }

    @Override
    public void onChartLoaded(RankRepository.RankRequest request, RankChart chart) {
        noDataLayout.showError(false);
        contentContainer.setVisibility(View.VISIBLE);
        tabList.setVisibility(View.VISIBLE);

        if (adapter == null) {
            adapter = new RankListAdapter(
                    this, chart, rootLayout,
                    controller, maskLayout, repository
            );
            rankList.setAdapter(adapter);

            // Focus moves into the list only if the user has not left the initial channel and tab.
            if (isFocusOnInitialItem()) {
                rankList.requestFocus();
            }

            rankList.setFocusPosition(0, true);
            rankList.setOnItemClickListener(adapter);
            rankLayout = new ListLayout();
            rankLayout.setItemCount(adapter.getCount());
            List<BlockLayout> layouts = Arrays.asList((BlockLayout) rankLayout);
            rankList.getLayoutManager().setLayouts(layouts);
            bindLoadMore(chart, rankList);

            if (isArrowHidden()) {
                arrowView.setVisibility(View.INVISIBLE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
            }

            rankList.setOnMoveToTheBorderListener(new BlocksView.OnMoveToTheBorderListener() {
                @Override
                public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder holder,
                        View view, int direction) {
                    // Long presses are ignored, so holding left or right does not trigger the
                    // double-press tab switch.
                    if (!rankList.isLeftRightKeyLongPressed()) {
                        if (direction == View.FOCUS_LEFT) {
                            // Shifts the older press time into slot 0 and records this press in
                            // slot 1 before handleKeyPress compares them.
                            System.arraycopy(leftPressTimes, 1, leftPressTimes, 0,
                                    leftPressTimes.length - 1);
                            leftPressTimes[leftPressTimes.length - 1] = SystemClock.uptimeMillis();

                            handleKeyPress(view, direction, leftPressTimes);
                        } else if (direction == View.FOCUS_RIGHT) {
                            System.arraycopy(rightPressTimes, 1, rightPressTimes, 0,
                                    rightPressTimes.length - 1);
                            rightPressTimes[rightPressTimes.length - 1] = SystemClock.uptimeMillis();

                            handleKeyPress(view, direction, rightPressTimes);
                        }
                    }
                }
            });
            adapter.showItemDetail(0);
            adapter.updateGifAt(0);
            reportChartShow(chart);
        } else if (TextUtils.equals(tabAdapter.getSelectedChart(), chart.chart)) {
            if (request.page == 1) {
                applyFirstChart(chart);
            } else {
                appendChart(chart);
            }
        }
    }

    /**
     * The page limit is 50 items; appendChart uses the same count to work out how many items still
     * fit.
     */
    private boolean isBeyondPageLimit(int length) {
        return length >= 50;
    }

    @Override
    public void showLoading(boolean delay) {
        if (delay) {
            handler.postDelayedTask(loadingRunnable, DateUtils.SECOND_IN_MILLIS);
        } else {
            noDataLayout.showLoading();
        }
    }

    @Override
    public RankExtra getRankExtra() {
        return extra;
    }

    @Override
    public boolean isVisible() {
        if (channelAdapter == null) {
            return false;
        }

        final int pos = channelAdapter.getSelectedPosition();
        channelList.post(new Runnable() {
            @Override
            public void run() {
                channelAdapter.setItemSelected(pos, false);
                channelAdapter.setItemSelected(0, true);
            }
        });

        channelAdapter.updateSelection(0, true, FLAG_SECOND);
        channelList.setFocusPosition(0, true);
        rankList.requestFocus();
        rankList.setFocusPosition(0, true);
        return true;
    }

    @Override
    public int getLevel() {
        return rankList.keyCode;
    }
}
