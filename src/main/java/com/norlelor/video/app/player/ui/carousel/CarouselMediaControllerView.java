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
import com.norlelor.video.app.player.data.provider.carousel.ChannelListCacheManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.CarouselListener;
import com.norlelor.video.lib.share.sdk.player.VideoListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.ui.ChannelCarouselCallback;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel's channel view over the full-screen player: up and down switch to the previous or
 * next channel of the cached channel list (the user's channel change), OK shows or hides the
 * current channel's name; in a window it takes no keys.
 */
public class CarouselMediaControllerView extends LinearLayout {
    private final String logTag = "Player/UI/CarouselMediaControllerView@" + Integer.toHexString(hashCode());
    private final OverlayContext overlayContext;
    private final TextView channelView;
    private final List<TVChannelCarouselTag> tags = new ArrayList<>();
    private TVChannelCarousel currentChannel;
    private IVideo video;
    private boolean fullScreen;
    private CarouselMediaControllerOverlay.ChannelChangeListener channelChangeListener;
    private ChannelCarouselCallback requestChannelInfoListener;
    private CarouselListener userChannelChangeListener;
    private VideoListener userVideoChangeListener;

    public CarouselMediaControllerView(OverlayContext overlayContext, Context context, ViewGroup parent) {
        super(context);
        this.overlayContext = overlayContext;
        setOrientation(VERTICAL);
        channelView = new TextView(context);
        channelView.setGravity(Gravity.CENTER);
        channelView.setVisibility(View.GONE);
        addView(channelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAllTagList(List<TVChannelCarouselTag> tagList) {
        tags.clear();
        if (tagList != null) {
            tags.addAll(tagList);
        }
    }

    public void setCurrentChannel(TVChannelCarousel channel) {
        this.currentChannel = channel;
        channelView.setText(channel == null ? "" : channel.name);
    }

    /** The playing channel changed (by the user or by the carousel itself). */
    public void updateChannelInfo(TVChannelCarousel channel, boolean fromUser) {
        setCurrentChannel(channel);
        if (channelChangeListener != null && channel != null) {
            channelChangeListener.onChannelChange(channel, fromUser);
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
                channelView.setVisibility(channelView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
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
        channelView.setVisibility(View.VISIBLE);
        if (userChannelChangeListener != null) {
            userChannelChangeListener.onCarouselChanged(channel);
        }
        if (channelChangeListener != null) {
            channelChangeListener.onChannelChange(channel, true);
        }
    }

    public void doHide() {
        channelView.setVisibility(View.GONE);
    }

    public void release() {
        channelChangeListener = null;
        requestChannelInfoListener = null;
        userChannelChangeListener = null;
        userVideoChangeListener = null;
    }
}
