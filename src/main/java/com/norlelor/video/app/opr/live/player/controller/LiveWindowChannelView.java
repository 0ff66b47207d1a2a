/*
 * Small-window strip showing the current channel's number and name plus a fullscreen hint,
 * inflated from a layout that supplies the three text views. setCurrentChannel stores and renders
 * a channel. show re-renders it and picks bright or dim text by focus, hide clears the texts, and
 * switchScreen chooses between the two by window size.
 */
package com.norlelor.video.app.opr.live.player.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

public class LiveWindowChannelView extends RelativeLayout {
    
    private LiveChannelModel currentChannel;
    private TextView channelNumberView;
    private TextView channelNameView;
    private TextView fullscreenClickView;

    public LiveWindowChannelView(Context context) {
        super(context);
    }
    

    public LiveWindowChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    public LiveWindowChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindViews() {
        // Bound in onFinishInflate, so the layout must contain these ids and no other method may
        // run before inflation finishes.
        channelNumberView = (TextView) findViewById(R.id.a_oprlive_channel_id);
        channelNameView = (TextView) findViewById(R.id.a_oprlive_channel_name);
        fullscreenClickView = (TextView) findViewById(R.id.a_oprlive_window_click_fullscreen);
    }
    
    private void updateChannelInfo(LiveChannelModel channel) {
        if (channel == null) {
            return;
        }
        String channelNameText = channel.getName();
        String channelNumberText = channel.getNumber();
        // Numbers are shown as two or three characters: "7" becomes "07", "12" stays as it is and
        // "1234" is cut to "123"; null or empty shows blank.
        if (!StringUtils.isEmpty(channelNumberText)) {
            if (channelNumberText.length() == 1) {
                channelNumberText = "0" + channelNumberText;
            }else if (channelNumberText.length() >= 3) {
                channelNumberText = channelNumberText.substring(0, 3);
            }
        }else {
            channelNumberText = "";
        }
        
        // The name is set as given, including null.
        channelNameView.setText(channelNameText);
        channelNumberView.setText(channelNumberText);
    }
    
    public void animationShow(boolean hasFocused) {
        show(hasFocused);
        // Content is refreshed and made visible before the slide starts, so the strip animates in
        // already filled.
        AnimationUtil.translateAnimationY(this, 1.0f, 0.0f, 200, new LinearInterpolator());
    }
    
    public void hide() {
        setVisibility(View.GONE);
        // Texts are cleared so a later show without a stored channel does not display stale
        // values.
        channelNumberView.setText(null);
        channelNameView.setText(null);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }
    
    public void setCurrentChannel(LiveChannelModel channel) {
        this.currentChannel = channel;
        updateChannelInfo(currentChannel);
    }
    
    public void show(boolean hasFocused) {
        // With no channel stored, the texts keep what they hold, which is empty after hide.
        if (currentChannel != null) {
            updateChannelInfo(currentChannel);
        }
        setVisibility(View.VISIBLE);
        // Focused uses a brighter grey (248) for all three texts, unfocused a dimmer grey (178).
        if (hasFocused) {
            channelNumberView.setTextColor(Color.argb(255, 248, 248, 248));
            channelNameView.setTextColor(Color.argb(255, 248, 248, 248));
            fullscreenClickView.setTextColor(Color.argb(255, 248, 248, 248));
        }else {
            channelNumberView.setTextColor(Color.argb(255, 178, 178, 178));
            channelNameView.setTextColor(Color.argb(255, 178, 178, 178));
            fullscreenClickView.setTextColor(Color.argb(255, 178, 178, 178));
        }
    }
    
    public void switchScreen(boolean isSmall, boolean hasFocused) {
        // A small window hides and clears the strip; otherwise it is shown with focus colouring.
        if (isSmall) {
            hide();
        }else {
            show(hasFocused);
        }
    }
}
