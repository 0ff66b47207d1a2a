/*
 * Drives the first tab row of the rank screen, one entry per Channel. Focusing an entry runs
 * focusItem, focusItemFrom and updateSelection in turn. These ask the repository to load that
 * channel's title list, record the entry in selectedPosition and send a seat pingback with block
 * "first". Clicks consult the presenter: with empty data the entry is only marked activated, and
 * while isLoading is true, loadMore is requested. setItemSelected changes only the activated look
 * of a bound holder, never the selection.
 */
package com.norlelor.video.app.albumdetail.rank;

import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.video.app.albumdetail.rank.data.source.RankRepository;
import com.norlelor.video.app.albumdetail.rank.model.RankExtra;
import com.norlelor.video.app.albumdetail.rank.pingback.SeatPingBack;
import com.norlelor.video.app.albumdetail.rank.support.RankConstants;
import com.norlelor.video.app.albumdetail.rank.support.RankHelper;
import com.norlelor.video.app.albumdetail.rank.wiget.OnInterceptKeyEventFrameLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class TabLevel1Adapter extends BlocksView.Adapter<TabLevel1Adapter.Level1ViewHolder> implements BlocksView.OnItemFocusChangedListener {
    /**
     * May be null; getCount then reports 0 and getSelectedId returns an empty string.
     */
    List<Channel> channels;
    /**
     * -1 until the first updateSelection; compared against the focused position to skip repeat
     * loads.
     */
    int selectedPosition = -1;
    private final RankPresenter presenter;
    private final RankListView listView;
    private final RankExtra rankExtra;

    public TabLevel1Adapter(List<Channel> channels, RankPresenter p, RankListView l,RankExtra r) {
        this.channels = channels;
        this.presenter = p;
        this.listView = l;
        this.rankExtra = r;
    }

    public CharSequence getSelectedId() {
        // For example, with 3 channels, a selectedPosition of -1 or 3 returns an empty string
        // rather than indexing.
        if (this.channels == null || this.selectedPosition < 0 || this.selectedPosition >= getCount()) {
            return "";
        }
        return this.channels.get(this.selectedPosition).id;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(final Level1ViewHolder holder, final int position) {
        // A null channel is not bound: the holder's text and listeners are left as they were.
        Channel item = this.channels.get(position);
        if (item == null) {
            return;
        }
        holder.titleView.setText(item.name);
        holder.titleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.titleView.setSelected(true);
                    RankHelper.setViewActivated(holder.titleView, true);
                    TabLevel1Adapter.this.focusItem(position);
                }
                holder.titleView.setSelected(false);
                AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 200);
            }
        });
        holder.container.setOnKeyEventListener(new OnInterceptKeyEventFrameLayout.OnKeyEventListener() {
            public void onKeyEvent(KeyEvent event) {
                // Only key-down events count: left and right clear the activated look, down sets
                // it, and other keys change nothing.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        RankHelper.setViewActivated(holder.titleView, false);
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        RankHelper.setViewActivated(holder.titleView, true);
                    }
                }
            }
        });
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are read before branching; the empty check wins, so this handler
                // never calls loadMore while the data is empty.
                boolean isEmpty = TabLevel1Adapter.this.presenter.isDataEmpty();
                boolean isLoading = TabLevel1Adapter.this.presenter.isLoading();
                if (isEmpty) {
                    RankHelper.setViewActivated(holder.titleView, true);
                    TabLevel1Adapter.this.presenter.isAttached();
                    return;
                }
                if (isLoading) {
                    RankHelper.setViewActivated(holder.titleView, true);
                    TabLevel1Adapter.this.presenter.loadMore();
                }
            }
        });
    }

    @Override
    public Level1ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_title_level1_item, parent, false);
        return new Level1ViewHolder(itemView);
    }

    @Override
    public int getCount() {
        if (this.channels == null) {
            return 0;
        }
        return this.channels.size();
    }

    public void focusItem(int position) {
        focusItemFrom(position, RankConstants.FLAG_FIRST);
    }

    public void focusItemFrom(int position, int from) {
        updateSelection(position, false, from);
    }

    /**
     * ignoreCheck forces a reload of the same position and also suppresses the pingback. If
     * position 2 is already selected, false does nothing while true reloads without a pingback.
     */
    public void updateSelection(int position, boolean ignoreCheck, int from) {
        // position must index channels; there is no bounds or null check here.
        Channel item = this.channels.get(position);
        if (item == null) {
            return;
        }
        if (this.presenter != null && (this.selectedPosition != position || ignoreCheck)) {
            RankRepository.LoadParams loadParams = new RankRepository.LoadParams();
            loadParams.channelId = item.id;
            // preferCache comes from rankExtra.facebook and category from rankExtra.qipuId;
            // pageType records the caller's from flag, which is FLAG_FIRST on focus.
            loadParams.preferCache = this.rankExtra.facebook;
            loadParams.category = this.rankExtra.qipuId;
            loadParams.pageType = from;
            this.presenter.getRepository().loadTitles(loadParams);
            // Updated only once the load is issued, so a null presenter leaves the selection
            // unchanged.
            this.selectedPosition = position;
            if (!ignoreCheck) {
                SeatPingBack pingBack = this.presenter.getPingbackSender();
                pingBack.blockName = "first";
                // The seat direction is the presenter's current level mapped by getDirectionName.
                pingBack.seatDirection = RankPingbacks.getDirectionName(presenter.getLevel());
                pingBack.sendPingBack();
            }
        }
    }

    public void setItemSelected(int selectedPosition2, boolean selected) {
        // When no holder comes back the call does nothing.
        Level1ViewHolder holder = (Level1ViewHolder) this.listView.getViewHolder(selectedPosition2);
        if (holder != null) {
            RankHelper.setViewActivated(holder.titleView, selected);
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
        // Only logs; focus handling happens in each holder's own focus listener.
        Log.i("TabLevel1Adapter", "onItemFocusChanged: ");
    }

    public class Level1ViewHolder extends BlocksView.ViewHolder {
        protected OnInterceptKeyEventFrameLayout container;
        protected TextView titleView;

        public Level1ViewHolder(View itemView) {
            super(itemView);
            // The layout root of rank_title_level1_item must be an OnInterceptKeyEventFrameLayout
            // for this cast to succeed.
            this.container = (OnInterceptKeyEventFrameLayout) itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
