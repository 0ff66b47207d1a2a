/*
 * Implements a live-TV channel-number overlay. Digit keys collect up to three digits in
 * ChannelNumInputManager, show them in the top text view and arm a delayed switch on a main-thread
 * handler. When the delay ends, the number is looked up in LiveChannelRepository. An available
 * channel either opens the player route through ARouter, when a host context was captured, or is
 * announced on ExtendDataBus; otherwise a toast is shown. The switch path and cancelSwitchChannel
 * both hide the view, remove it from the captured parent FrameLayout and clear the shared digit
 * input.
 */
package com.norlelor.video.app.opr.live.player;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.app.opr.common.data.channel.ChannelAvailabilityChecker;
import com.norlelor.video.app.opr.live.pingback.LivePingbackSender;
import com.norlelor.video.app.opr.live.player.buffering.LiveEnhancedTextView;
import com.norlelor.video.app.opr.live.player.controller.event.ChannelPlayEvent;
import com.norlelor.video.app.opr.live.player.controller.event.ChannelShowEvent;
import com.norlelor.video.app.opr.live.util.ChannelNumInputManager;
import com.norlelor.video.app.opr.live.util.LiveKeyCodeUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utils.KeyEventUtils;
import com.sccngitv.rzd.R;

public class LiveTopChannelView extends RelativeLayout {
    private LiveEnhancedTextView channelTextView;
    /**
     * Holds at most one pending switch, because every scheduling and cancelling call first removes
     * all callbacks and messages.
     */
    private MonitorHandler handler = new MonitorHandler(Looper.getMainLooper());
    /**
     * Set together with hostContext when a digit key goes down, and reset to null by
     * clearContainer.
     */
    private FrameLayout container;
    private Context hostContext;
    public LiveTopChannelView(Context context) {
        this(context, null);
    }

    public LiveTopChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTopChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.a_oprlive_live_controller_top_channel_view, this, true);
        channelTextView = ((LiveEnhancedTextView) findViewById(R.id.a_oprlive_live_channel_text_tv));
    }

    private void clearContainer(){
        LogUtils.e("LiveTopChannelView", "clearHomePageTopView ", "mContainer != null: ", container != null);
        if (container != null) {
            // The index advances only when nothing is removed, because removing shifts later
            // children down. For children [A, this, B], this is removed at i=1, and B then moves
            // to index 1 and is still checked.
            for (int i = 0; i < container.getChildCount(); ) {
                View view = container.getChildAt(i);
                if (view instanceof LiveTopChannelView) {
                    container.removeView(view);
                } else {
                    ++i;
                }
            }
            // Nulling the parent makes any later hide call skip the removal loop.
            container=null;
        }
        if(hostContext!=null){
            hostContext = null;
        }
    }

    private void scheduleChannelSwitch() {
        // switch quickly once three digits are entered
        int delay = ChannelNumInputManager.getInstance().getInputLength() == 3 ? 300 : 2000;
        // Each new digit restarts the timer instead of queueing a second switch.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String channel = ChannelNumInputManager.getInstance().getChannelNum();
                LiveChannelModel model = LiveChannelRepository.getInstance().findChannelByNum(channel);
                LogUtils.e("LiveTopChannelView", "mContext != null：",hostContext!=null);
                if (ChannelAvailabilityChecker.getInstance().isChannelAvailable(model)) {
                    // FLAG_ACTIVITY_NEW_TASK lets navigation start an activity from a context that
                    // is not an Activity.
                    if(hostContext!=null){
                        ARouter.getInstance().build("/opr/live/player")
                                .withParcelable("intent_livechannel_model", model).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation(hostContext);
                    }else {
                        // Without a host context, the switch is logged as "tvlivenum" and posted
                        // as a show event followed by a play event.
                        notifyChannelPlay(model, "tvlivenum");
                        postChannelModel(model);
                    }
                } else {
                    // The digits are still present here, because the input is cleared only after
                    // the view is hidden.
                    showNoProgramTip(ChannelNumInputManager.getInstance().getChannelNum());
                }
                // Hiding and then clearing the input makes the next digit start a new number.
                hideAndClearTopChannelView();
                ChannelNumInputManager.getInstance().clear();
            }
        }, delay);
    }

    private void notifyChannelPlay(LiveChannelModel channelModel, String be) {
        LivePingbackSender.sendChannelSwitch(be);
        ExtendDataBus.getInstance().postValue(new ChannelShowEvent(channelModel));
    }

    private void postChannelModel(LiveChannelModel channelModel) {
        ExtendDataBus.getInstance().postValue(new ChannelPlayEvent(channelModel));
    }

    private void updateChannelNum() {
        showTopChannelView();
        StringBuilder stringBuilder = new StringBuilder(ChannelNumInputManager.getInstance().getDisplayNum());
        // Only one zero is inserted, so "5" becomes "05" and "12" becomes "012".
        if (stringBuilder.length() < 3) {
            stringBuilder.insert(0, "0");
        }
        setChannelNum(stringBuilder.toString());
    }

    private void showNoProgramTip(String channelId) {
        String text;
        // A non-empty number is formatted into the first tip; an empty number gets the generic
        // second tip.
        if (!TextUtils.isEmpty(channelId)) {
            text = AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.a_oprlive_no_program_tip1, channelId);
        } else {
            text = AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.a_oprlive_no_program_tip2);
        }
        Toast.makeText(AppRuntimeEnv.get().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false while the view is hidden. Remote-control codes are mapped first, and only the
     * first down press with zero repeats is inspected.
     */
    public boolean dispatchKeyEvent(KeyEvent event, boolean isRemoteControl) {
        if (!isShown()) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if (isRemoteControl) {
            keyCode = LiveKeyCodeUtils.convertKeyCode(keyCode);
        }
        boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
        if (isDown&&isShown()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_HOME:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Confirm, menu and home keys always cancel, then fall into the navigation
                    // group, which cancels again only for remote control and then breaks.
                    cancelSwitchChannel();
                    // fall through
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    // Navigation, volume and channel keys cancel the pending switch only when they
                    // come from a remote control.
                    if (isRemoteControl) {
                        cancelSwitchChannel();
                    }
                    break;
                // Back cancels the switch and consumes the key, so the event never reaches super.
                case KeyEvent.KEYCODE_BACK:
                    cancelSwitchChannel();
                    return ( true);
                default:
                    break;
            }
            // The voice key is compared against the raw key code, not the mapped one.
            if (event.getKeyCode() == KeyEventUtils.getVoiceKeyCode() ) {
                cancelSwitchChannel();
            }
        }
        return super.dispatchKeyEvent( event);
    }

    public void cancelSwitchChannel() {
        LogUtils.d("LiveTopChannelView", "cancelSwitchChannel");
        handler.removeCallbacksAndMessages(null);
        ChannelNumInputManager.getInstance().clear();
        hideAndClearTopChannelView();
    }

    public void hideAndClearTopChannelView() {
        setVisibility(GONE);
        clearContainer();
    }

    /**
     * A first digit press records the caller's context and the parent. The parent must be a
     * FrameLayout, or the cast throws.
     */
    public boolean onKeyDown(Context context,KeyEvent event) {
        boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            // There is no break, so a digit release or repeat leaves the switch and goes to
            // dispatchKeyEvent as a non-remote key.
            case KeyEvent.KEYCODE_9: {
                if (isDown) {
                    hostContext = context;
                    container =(FrameLayout) getParent();
                    onKeyDown(event);
                    return true;
                }
            }
        }

        return dispatchKeyEvent(event, false);
    }

    public void showTopChannelView() {
        setVisibility(VISIBLE);
    }

    public void setChannelNum(String text) {
        channelTextView.setText(text);
    }

    /**
     * Ignores non-digit keys. Otherwise it appends the digit, redraws the padded number and
     * reschedules the switch.
     */
    public void onKeyDown(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!ChannelNumInputManager.getInstance().isNumKey(event.getKeyCode())) {
                return;
            }

            // A fourth digit is dropped, but the timer already armed still fires.
            if (ChannelNumInputManager.getInstance().getInputLength() > 2) {
                LogUtils.d("LiveTopChannelView", "already input 3 channels, return");
                return;
            }

            ChannelNumInputManager.getInstance().appendKey(event);
            updateChannelNum();
            scheduleChannelSwitch();
        }
    }
}
