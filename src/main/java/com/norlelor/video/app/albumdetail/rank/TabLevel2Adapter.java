/*
 * Drives the second tab row, one entry per RankShortMsg chart of the currently loaded channel.
 * setTitleList fills it from a loaded RankTitleList and keeps that list's channel id in chartId.
 * Focusing an entry runs focusItem, focusItemFrom and updateSelection. These remove the chart from
 * the repository, request its page 0 under chartId, record selectedPosition and send a seat
 * pingback with block "second". Clicks behave as in the first row: empty data only marks the entry
 * activated, and a true isLoading requests loadMore. setSelectedPosition, resetFocus and
 * focusFirstItem adjust selection state or the activated look without loading.
 */
package com.norlelor.video.app.albumdetail.rank;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.app.albumdetail.rank.data.source.RankRepository;
import com.norlelor.video.app.albumdetail.rank.model.RankShortMsg;
import com.norlelor.video.app.albumdetail.rank.model.RankTitleList;
import com.norlelor.video.app.albumdetail.rank.pingback.SeatPingBack;
import com.norlelor.video.app.albumdetail.rank.support.RankConstants;
import com.norlelor.video.app.albumdetail.rank.support.RankHelper;
import com.norlelor.video.app.albumdetail.rank.wiget.OnInterceptKeyEventFrameLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class TabLevel2Adapter extends BlocksView.Adapter<TabLevel2Adapter.Level2ViewHolder> {
    /**
     * Null until the first setTitleList; after that the same list object is cleared and refilled.
     */
    List<RankShortMsg> messages;
    private final RankPresenter presenter;
    private final RankListView listView;
    /**
     * Holds the channel id from the last LoadParams, not a chart id; it is the parent passed with
     * every chart request and removal.
     */
    private String chartId;
    /**
     * -1 means no chart is selected; getSelectedChart then returns an empty string.
     */
    private int selectedPosition = -1;

    public TabLevel2Adapter(RankPresenter p, RankListView l) {
        this.presenter = p;
        this.listView = l;
    }

    /**
     * Clears the activated look on every position and leaves the selection unchanged; positions
     * without a holder are skipped by setItemSelected.
     */
    public void resetFocus() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            setItemSelected(i, false);
        }
    }

    public String getSelectedChart() {
        if (this.messages != null && selectedPosition >= 0 && selectedPosition < messages.size()) {
            return messages.get(selectedPosition).chart;
        }
        return "";
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(final Level2ViewHolder holder, final int position) {
        // Nothing is bound before the first setTitleList or for a null entry.
        if (this.messages == null) {
            return;
        }
        RankShortMsg message = this.messages.get(position);
        if (message == null) {
            return;
        }
        BlocksView.LayoutParams layoutParams = (BlocksView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the first entry gets the dimen_024dp left margin; every other position is set to 0
        // explicitly, so the margin depends only on the position.
        if (position == 0) {
            layoutParams.leftMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_024dp);
        } else {
            layoutParams.leftMargin = 0;
        }
        holder.titleView.setText(message.title);
        holder.titleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.titleView.setSelected(true);
                    RankHelper.setViewActivated(holder.titleView, true);
                    TabLevel2Adapter.this.focusItem(position);
                }
                holder.titleView.setSelected(false);
                AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 200);
            }
        });
        holder.container.setOnKeyEventListener(new OnInterceptKeyEventFrameLayout.OnKeyEventListener() {
            public void onKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        RankHelper.setViewActivated(holder.titleView, false);
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        RankHelper.setViewActivated(holder.titleView, true);
                    }
                }
            }
        });
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isEmpty = TabLevel2Adapter.this.presenter.isDataEmpty();
                boolean isLoading = TabLevel2Adapter.this.presenter.isLoading();
                if (isEmpty) {
                    RankHelper.setViewActivated(holder.titleView, true);
                    TabLevel2Adapter.this.presenter.isAttached();
                    return;
                }
                if (isLoading) {
                    RankHelper.setViewActivated(holder.titleView, true);
                    TabLevel2Adapter.this.presenter.loadMore();
                }
            }
        });
    }

    @Override
    public int getCount() {
        if (this.messages == null) {
            return 0;
        }
        return this.messages.size();
    }

    @Override
    public Level2ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_title_level2_item, parent, false);
        return new Level2ViewHolder(itemView);
    }

    public void setTitleList(RankRepository.LoadParams extra, RankTitleList data) {
        // A null result leaves both chartId and the list unchanged.
        if (data == null) {
            return;
        }
        // chartId is taken from the request, so it always matches the most recently set list.
        this.chartId = extra.channelId;
        if (this.messages != null) {
            this.messages.clear();
            this.messages.addAll(data.data);
            return;
        }
        this.messages = data.data;
    }

    public void focusItem(int position) {
        focusItemFrom(position, RankConstants.FLAG_FIRST);
    }

    public void focusItemFrom(int position, int from) {
        updateSelection(position, false, from);
    }

    public void updateSelection(int position, boolean ignoreCheck, int from) {
        RankShortMsg message = this.messages.get(position);
        if (message == null) {
            return;
        }
        // With ignoreCheck false, nothing happens when the presenter is null or the position is
        // already selected. With ignoreCheck true the reload goes ahead, for example when
        // re-entering position 1 while 1 is selected.
        if (this.presenter == null || this.selectedPosition == position) {
            if (!ignoreCheck) {
                return;
            }
        }
        RankRepository repository = this.presenter.getRepository();
        // The chart is removed first. Then a request for page index 0, keyed by this chart under
        // the current channel, is created and passed to requestIfNeeded.
        repository.removeChart(this.chartId, message.chart);
        RankRepository.RankRequest createPageRequestAt = repository.createPageRequestAt(message.chart, this.chartId, 0, from);
        repository.requestIfNeeded(createPageRequestAt);
        this.selectedPosition = position;
        // Forced reloads send no pingback.
        if (!ignoreCheck) {
            SeatPingBack pingBack = this.presenter.getPingbackSender();
            pingBack.blockName = "second";
            pingBack.seatDirection = RankPingbacks.getDirectionName(presenter.getLevel());
            pingBack.sendPingBack();
        }
    }

    /**
     * Sets the index without loading or a pingback, so a later focusItem on the same position does
     * nothing.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void focusFirstItem() {
        // Only activates position 0's look; selectedPosition and the loaded chart are unchanged.
        setItemSelected(0, true);
    }

    public void setItemSelected(int selectedPosition2, boolean selected) {
        Level2ViewHolder holder = (Level2ViewHolder) this.listView.getViewHolder(selectedPosition2);
        if (holder != null) {
            RankHelper.setViewActivated(holder.titleView, selected);
        }
    }

    public class Level2ViewHolder extends BlocksView.ViewHolder {
        protected OnInterceptKeyEventFrameLayout container;
        public TextView titleView;

        public Level2ViewHolder(View itemView) {
            super(itemView);
            // The layout root of rank_title_level2_item must be an OnInterceptKeyEventFrameLayout
            // for this cast to succeed.
            this.container = (OnInterceptKeyEventFrameLayout) itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
