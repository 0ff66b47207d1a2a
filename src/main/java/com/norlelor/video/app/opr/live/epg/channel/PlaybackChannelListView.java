package com.norlelor.video.app.opr.live.epg.channel;

import android.content.Context;
import android.util.AttributeSet;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.epg.ListViewFocusListener;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.controller.ListItemListener;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerListContentView;
import com.norlelor.video.app.opr.live.player.controller.channel.ChannelListListener;
import com.norlelor.video.app.opr.live.player.controller.channel.ChannelListView;
import com.norlelor.video.app.opr.live.player.controller.channel.LiveChannelsAdapter;
import com.norlelor.video.app.opr.live.player.controller.channel.LiveChannelsItemView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * The channel column of the playback guide: a category's channels from the guide's presenter, in
 * the live channel list's rows. A focused channel is told to the focus listener (the guide shows
 * its dates and programmes); the channel that focus left keeps the spread style.
 */
public class PlaybackChannelListView extends LivePlayerListContentView implements ChannelListView, ListItemListener {
    private PlaybackChannelListPresenter channelPresenter;
    private LiveChannelsAdapter channelAdapter;
    private ChannelListListener listStateListener;
    private ListViewFocusListener focusStateListener;
    private boolean active = false;
    private boolean requestFocusOnLoad = true;
    private int spreadPosition = -1;

    public PlaybackChannelListView(Context context) {
        super(context);
    }

    public PlaybackChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        setListParams(ResourceUtil.getDimen(R.dimen.dimen_331dp), ResourceUtil.getDimen(R.dimen.dimen_84dp),
                ResourceUtil.getDimen(R.dimen.dimen_672dp));
        setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_14dp));
        channelAdapter = new LiveChannelsAdapter(getContext());
        setListListener(this);
        active = true;
        channelPresenter = LiveComponentProvider.createPlaybackChannelListPresenter();
        channelPresenter.setChannelListView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        active = false;
        channelPresenter.release();
    }

    public void show(LiveCategory category) {
        active = true;
        channelPresenter.loadChannelListByCategory(true, category);
    }

    /** The channel of the focused row, null before the list loads. */
    public LiveChannelModel getFocusChannel() {
        return channelPresenter.getChannelAt(getFocusPosition());
    }

    public void setListStateListener(ChannelListListener listStateListener) {
        this.listStateListener = listStateListener;
    }

    public void setFocusStateListener(ListViewFocusListener focusStateListener) {
        this.focusStateListener = focusStateListener;
    }

    public void setRequestFocus(boolean request) {
        requestFocusOnLoad = request;
    }

    /** The focused row keeps the spread style once the focus leaves the list. */
    public void updateSpreadPosition() {
        spreadPosition = getFocusPosition();
    }

    public void startRequestFocus() {
        if (isListShow()) {
            requestFocus();
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void showLoadingView() {
        showLoading();
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void onLoadChannelsSuccess(List<LiveChannelModel> list) {
        spreadPosition = -1;
        channelAdapter.setChannelModels(list);
        setAdapter(channelAdapter);
        showList();
        setFocusPosition(0);
        if (requestFocusOnLoad) {
            requestFocus();
        }
        listStateListener.onChannelListLoaded(true);
    }

    @Override
    public void onLoadChannelsFailure(Throwable th) {
        showError(getResources().getString(R.string.a_oprlive_live_list_error));
        listStateListener.onChannelListLoaded(false);
    }

    @Override
    public void setPlayingIndex(int index) {
        channelAdapter.setPlayingIndex(index);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            listStateListener.onClickChannelListItem();
        }
    }

    @Override
    public void onItemFocusChanged(RecyclerView.ViewHolder holder, boolean hasFocus) {
        if (!isShown() || holder == null) {
            return;
        }
        int position = holder.getLayoutPosition();
        LiveChannelsItemView itemView = (LiveChannelsItemView) holder.itemView;
        if (hasFocus) {
            itemView.showFocusStyle();
            spreadPosition = -1;
            focusStateListener.onListViewGetFocus(this, position == 0);
        } else if (spreadPosition == position) {
            itemView.showSpreadStyle();
        } else {
            itemView.showNormalStyle();
        }
        AnimationUtil.zoomAnimation(itemView, hasFocus, 1.05f, 300, false);
    }

    @Override
    public void onFocusLost(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            spreadPosition = holder.getLayoutPosition();
        }
    }
}
