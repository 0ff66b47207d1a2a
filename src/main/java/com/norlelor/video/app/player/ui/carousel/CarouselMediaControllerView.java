package com.norlelor.video.app.player.ui.carousel;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.tvapi.tv2.model.TVProgramCarousel;
import com.norlelor.video.app.player.data.provider.carousel.ChannelListCacheManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.CarouselListener;
import com.norlelor.video.lib.share.sdk.player.VideoListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselError;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselResult;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselTagData;
import com.norlelor.video.lib.share.sdk.player.ui.ChannelCarouselCallback;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel's channel view over the full-screen player: up and down switch to the previous or
 * next channel of the cached channel list (the user's channel change), OK shows or hides the
 * panel: the current channel's name and programme, and the channels of the first tag (all channels)
 * with theirs, each asked for through the overlay's request listener when the panel shows; in a
 * window it takes no keys.
 */
public class CarouselMediaControllerView extends LinearLayout {
    private final String logTag = "Player/UI/CarouselMediaControllerView@" + Integer.toHexString(hashCode());
    private final OverlayContext overlayContext;
    private final LinearLayout panel;
    private final TextView channelView;
    private final TextView programView;
    private final LinearLayout channelListView;
    private final List<TVChannelCarouselTag> tags = new ArrayList<>();
    private TVChannelCarousel currentChannel;
    private IVideo video;
    private boolean fullScreen;
    private CarouselMediaControllerOverlay.ChannelChangeListener channelChangeListener;
    private ChannelCarouselCallback requestChannelInfoListener;
    private CarouselListener userChannelChangeListener;
    private VideoListener userVideoChangeListener;

    /** The current channel's programme: first from the detail cache, then from the server. */
    private final CarouselError currentProgramCallback = new CarouselError() {
        @Override
        public void onChannelDetailReady(CarouselResult result) {
            showProgram(result);
        }

        @Override
        public void onCurrentProgramReady(CarouselResult result) {
            showProgram(result);
        }

        @Override
        public void onException(IVideo video, String code, String message) {
            LogUtils.d(logTag, "current program failed: ", code, message);
        }
    };

    /** The tag's channels with their programmes: first from the detail cache, then from the server. */
    private final CarouselTagData channelListCallback = new CarouselTagData() {
        @Override
        public void onChannelDetailReady(TVChannelCarouselTag tag, List<CarouselResult> channels) {
            showChannels(channels);
        }

        @Override
        public void onCachedChannelDetailReady(TVChannelCarouselTag tag, List<CarouselResult> channels) {
            showChannels(channels);
        }

        @Override
        public void onException(IVideo video, String code, String message) {
            LogUtils.d(logTag, "channel list failed: ", code, message);
        }
    };

    public CarouselMediaControllerView(OverlayContext overlayContext, Context context, ViewGroup parent) {
        super(context);
        this.overlayContext = overlayContext;
        setOrientation(VERTICAL);
        panel = new LinearLayout(context);
        panel.setOrientation(VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setVisibility(View.GONE);
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        channelView = new TextView(context);
        panel.addView(channelView);
        programView = new TextView(context);
        panel.addView(programView);
        channelListView = new LinearLayout(context);
        channelListView.setOrientation(VERTICAL);
        panel.addView(channelListView);
    }

    public void setAllTagList(List<TVChannelCarouselTag> tagList) {
        tags.clear();
        if (tagList != null) {
            tags.addAll(tagList);
        }
    }

    public void setCurrentChannel(TVChannelCarousel channel) {
        if (channel != null && currentChannel != null && channel.id != currentChannel.id) {
            programView.setText("");
        }
        this.currentChannel = channel;
        channelView.setText(channel == null ? "" : channel.name);
    }

    /** The playing channel changed (the overlay's answer to the channel-change listener): its programme is asked for. */
    public void updateChannelInfo(TVChannelCarousel channel, boolean fromUser) {
        setCurrentChannel(channel);
        if (requestChannelInfoListener != null && channel != null) {
            // the overlay's request for the channel's current info (its log: onRequestCurrentChannelInfo)
            requestChannelInfoListener.onCarouselFailed(channel, currentProgramCallback);
        }
    }

    private void showProgram(CarouselResult result) {
        TVProgramCarousel program = result == null ? null : result.getCurrentProgram();
        if (program != null && currentChannel != null && result.getChannelId() == currentChannel.id) {
            programView.setText(program.name);
        }
    }

    private void showChannels(List<CarouselResult> channels) {
        if (channels == null) {
            return;
        }
        channelListView.removeAllViews();
        for (CarouselResult channel : channels) {
            LinearLayout row = new LinearLayout(getContext());
            TextView name = new TextView(getContext());
            name.setText(channel.getCarouselName());
            row.addView(name);
            TextView program = new TextView(getContext());
            program.setText(channel.getCurrentProgram() == null ? "" : channel.getCurrentProgram().name);
            row.addView(program);
            channelListView.addView(row);
        }
    }

    /** Shows the panel and asks for its list: the first tag's channels. */
    private void showPanel() {
        panel.setVisibility(View.VISIBLE);
        if (requestChannelInfoListener != null && !tags.isEmpty()) {
            // the overlay's request for a tag's full channel info (its log: requestFullChannelInfoWithTag)
            requestChannelInfoListener.onCarouselTagLoaded(tags.get(0), channelListCallback);
        }
    }

    public void setVideo(IVideo video) {
        this.video = video;
    }

    public void setOnChannelChangeListener(CarouselMediaControllerOverlay.ChannelChangeListener listener) {
        this.channelChangeListener = listener;
    }

    public void setOnRequestChannelInfoListener(ChannelCarouselCallback listener) {
        this.requestChannelInfoListener = listener;
    }

    public void setOnUserChannelChangeListener(CarouselListener listener) {
        this.userChannelChangeListener = listener;
    }

    public void setOnUserVideoChangeListener(VideoListener listener) {
        this.userVideoChangeListener = listener;
    }

    public void doSwitchScreen(ScreenMode mode, boolean isFullScreen, float zoomRatio) {
        this.fullScreen = isFullScreen;
        if (!isFullScreen) {
            doHide();
        }
    }

    public boolean decideInterceptKeyEvent(KeyEvent event) {
        if (!fullScreen) {
            return false;
        }
        int keyCode = event.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!decideInterceptKeyEvent(event)) {
            return false;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                switchChannel(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                switchChannel(1);
                return true;
            default:
                if (panel.getVisibility() == View.VISIBLE) {
                    doHide();
                } else {
                    showPanel();
                    updateChannelInfo(currentChannel, false);
                }
                return true;
        }
    }

    private void switchChannel(int step) {
        List<TVChannelCarousel> channels = ChannelListCacheManager.getInstance().getChannelList();
        if (channels == null || channels.isEmpty()) {
            LogUtils.d(logTag, "switchChannel: no channel list");
            return;
        }
        int index = -1;
        for (int i = 0; i < channels.size(); i++) {
            if (currentChannel != null && channels.get(i).id == currentChannel.id) {
                index = i;
                break;
            }
        }
        int next = ((index < 0 ? 0 : index + step) % channels.size() + channels.size()) % channels.size();
        TVChannelCarousel channel = channels.get(next);
        LogUtils.d(logTag, "switchChannel to ", channel.name);
        setCurrentChannel(channel);
        showPanel();
        if (userChannelChangeListener != null) {
            userChannelChangeListener.onCarouselChanged(channel);
        }
        if (channelChangeListener != null) {
            channelChangeListener.onChannelChange(channel, true);
        }
    }

    public void doHide() {
        panel.setVisibility(View.GONE);
    }

    public void release() {
        channelChangeListener = null;
        requestChannelInfoListener = null;
        userChannelChangeListener = null;
        userVideoChangeListener = null;
    }
}
