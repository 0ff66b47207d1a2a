package com.norlelor.video.app.opr.live.epg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.epg.category.PlaybackCategoryListView;
import com.norlelor.video.app.opr.live.epg.channel.PlaybackChannelListView;
import com.norlelor.video.app.opr.live.epg.date.PlaybackDateListView;
import com.norlelor.video.app.opr.live.epg.program.PlaybackProgramListView;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.controller.category.CategoryListStateListener;
import com.norlelor.video.app.opr.live.player.controller.channel.ChannelListListener;
import com.norlelor.video.app.opr.live.player.controller.date.LivePlayDateStateListener;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.sccngitv.rzd.R;

/**
 * The catch-up guide (LiveEntry.init, the home's always-watch channel): categories, their channels,
 * the focused channel's dates and the chosen date's catch-up programmes, side by side. Focus on a
 * category shows its channels, on a channel its dates and programmes, on a date its programmes; OK
 * on a programme opens catch-up (PlaybackProgramListPresenter, /opr/playback/player). LEFT and
 * RIGHT move between the columns, as in the live player's menu (LiveControllerView).
 */
@Route(path = "/opr/live/Playback_EPG")
public class PlaybackEpgActivity extends QMultiScreenActivity implements CategoryListStateListener,
        ChannelListListener, LivePlayDateStateListener, ListViewFocusListener {

    private PlaybackCategoryListView categoryListView;
    private PlaybackChannelListView channelListView;
    private PlaybackDateListView dateListView;
    private PlaybackProgramListView programListView;
    // the channel whose dates and programmes show
    private LiveChannelModel selectedChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the live data load, as the home's live card starts it (NLiveCard.onStart): the guide may open without the card
        LiveComponentProvider.getLiveDataProvider().init(false);
        setContentView(R.layout.a_oprlive_activity_playback_epg);
        categoryListView = (PlaybackCategoryListView) findViewById(R.id.a_oprlive_playback_category_list_view);
        channelListView = (PlaybackChannelListView) findViewById(R.id.a_oprlive_playback_channel_list_view);
        dateListView = (PlaybackDateListView) findViewById(R.id.a_oprlive_playback_date_list_view);
        programListView = (PlaybackProgramListView) findViewById(R.id.a_oprlive_playback_program_list_container);
        categoryListView.setListStateListener(this);
        channelListView.setListStateListener(this);
        channelListView.setFocusStateListener(this);
        dateListView.setListStateListener(this);
        dateListView.setFocusStateListener(this);
        programListView.setFocusStateListener(this);
        categoryListView.show();
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && moveFocusRight()) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && moveFocusLeft()) {
                return true;
            }
        }
        return super.handleKeyEvent(event);
    }

    private boolean moveFocusRight() {
        if (categoryListView.hasFocus()) {
            categoryListView.updateSpreadPosition();
            channelListView.startRequestFocus();
        } else if (channelListView.hasFocus()) {
            focusDateList();
        } else if (dateListView.hasFocus()) {
            focusProgramList();
        } else {
            return false;
        }
        return true;
    }

    private boolean moveFocusLeft() {
        if (programListView.hasFocus()) {
            dateListView.startRequestFocus();
        } else if (dateListView.hasFocus()) {
            channelListView.startRequestFocus();
        } else if (channelListView.hasFocus()) {
            categoryListView.startRequestFocus();
        } else {
            return false;
        }
        return true;
    }

    private void focusDateList() {
        if (dateListView.isListShow()) {
            channelListView.updateSpreadPosition();
            dateListView.startRequestFocus();
        }
    }

    /** The programme list takes the focus when it shows the focused date's programmes. */
    private void focusProgramList() {
        if (programListView.isGetFocusEnable(dateListView.getFocusDate())) {
            dateListView.updateSpreadPosition();
            programListView.startRequestFocus();
        }
    }

    private void showChannel(LiveChannelModel channel) {
        if (channel == null || selectedChannel != null && TextUtils.equals(selectedChannel.getId(), channel.getId())) {
            return;
        }
        selectedChannel = channel;
        // the dates follow the focus in the channel list and leave it there
        dateListView.setRequestFocus(false);
        dateListView.showPlaybackDateList(channel);
    }

    @Override
    public void onCategoryListLoaded(LiveCategory defaultCategory) {
        channelListView.setRequestFocus(true);
        channelListView.show(defaultCategory);
    }

    @Override
    public void onClickCategoryListItem() {
        categoryListView.updateSpreadPosition();
        channelListView.startRequestFocus();
    }

    @Override
    public void onSelectedCategoryChanged(LiveCategory selectedCategory) {
        channelListView.setRequestFocus(false);
        channelListView.show(selectedCategory);
    }

    @Override
    public void onChannelListLoaded(boolean success) {
        if (success) {
            showChannel(channelListView.getFocusChannel());
        } else if (categoryListView.isListShow() && !categoryListView.hasFocus()) {
            categoryListView.startRequestFocus();
        }
    }

    @Override
    public void onClickChannelListItem() {
        focusDateList();
    }

    @Override
    public void onDateListLoaded(LiveChannelModel channelModel, LivePlayDate firstPlayDate) {
        dateListView.updateSpreadPosition();
        programListView.setRequestFocus(false);
        programListView.showProgramList(channelModel, firstPlayDate);
    }

    @Override
    public void onClickDateListItem() {
        focusProgramList();
    }

    @Override
    public void onSelectedDateChanged(LiveChannelModel channelModel, LivePlayDate selectDate) {
        programListView.setRequestFocus(false);
        programListView.showProgramList(channelModel, selectDate);
    }

    @Override
    public void onListViewGetFocus(View listView, boolean firstItem) {
        if (listView == channelListView) {
            showChannel(channelListView.getFocusChannel());
        }
    }
}
