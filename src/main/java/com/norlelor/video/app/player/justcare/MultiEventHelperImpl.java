package com.norlelor.video.app.player.justcare;

import android.content.Context;
import android.view.KeyEvent;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.DlnaKeyEvent;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenManager;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.ISceneActionProvider;

import java.util.List;

/**
 * Carries the multi-screen (phone remote) events to the player it is registered with: keys go to
 * the player's key input, position, duration, start, pause and the resolution to the player.
 * Until a player is registered, nothing is handled (false, position and duration 0).
 */
public class MultiEventHelperImpl implements IMultiEventHelper {
    private final String tag = "MultiEventHelperImpl@" + Integer.toHexString(hashCode());
    private Context context;
    private ISceneActionProvider sceneActionProvider;
    private IEventInput eventInput;
    private IMultiEventHelper player;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setSceneActionProvider(ISceneActionProvider provider) {
        this.sceneActionProvider = provider;
    }

    @Override
    public void setEventInput(IEventInput eventInput) {
        this.eventInput = eventInput;
    }

    @Override
    public void registerPlayer(IMultiEventHelper player) {
        this.player = player;
    }

    @Override
    public boolean onKeyChanged(int keyCode) {
        LogUtils.d(this.tag, "onKeyChanged keyCode=" + keyCode + ", eventInput=" + this.eventInput);
        if (this.eventInput == null) {
            return false;
        }
        final IEventInput input = this.eventInput;
        RunUtil.runOnUiThread(() -> {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        });
        return true;
    }

    @Override
    public boolean onSeekChanged(long position) {
        // the player's key input seeks on the main thread (the registered player offers no seek); its end
        // is reported to the phone's side, which answers no position while a seek is under way
        LogUtils.d(this.tag, "onSeekChanged position=" + position + ", eventInput=" + this.eventInput);
        if (this.eventInput == null) {
            return false;
        }
        final IEventInput input = this.eventInput;
        RunUtil.runOnUiThread(() -> {
            input.seekTo((int) position, -1);
            MultiScreenManager.getInstance().notifySeekFinish();
        });
        return true;
    }

    @Override
    public boolean onResolutionChanged(String resolution) {
        if (this.player == null) {
            return false;
        }
        try {
            this.player.switchBitStream(Integer.parseInt(resolution));
            return true;
        } catch (NumberFormatException e) {
            LogUtils.e(this.tag, "onResolutionChanged bad resolution " + resolution);
            return false;
        }
    }

    @Override
    public void onSwitchViewScene(int viewId) {
        // The view id is a key of the phone's remote pad.
        onKeyChanged(viewId);
    }

    @Override
    public List<AbsVoiceAction> getSupportedVoices(List<AbsVoiceAction> actions) {
        return this.sceneActionProvider == null ? actions : this.sceneActionProvider.getSupportedPlaybackVoices(actions);
    }

    @Override
    public void onDlnaKeyEvent(DlnaKeyEvent event, MSMessage.KeyKind keyKind) {
        int keyCode;
        switch (keyKind) {
            case LEFT:
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case RIGHT:
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case UP:
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case DOWN:
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case CLICK:
                keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
                break;
            case BACK:
                keyCode = KeyEvent.KEYCODE_BACK;
                break;
            default:
                return;
        }
        onKeyChanged(keyCode);
    }

    @Override
    public long getPlayPosition() {
        return this.player != null ? this.player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return this.player != null ? this.player.getDuration() : 0;
    }

    /** On the main thread, as the player's own keys start it (the phone's calls come on other threads). */
    @Override
    public void start() {
        final IMultiEventHelper player = this.player;
        if (player != null) {
            RunUtil.runOnUiThread(player::start);
        }
    }

    @Override
    public void pause() {
        final IMultiEventHelper player = this.player;
        if (player != null) {
            RunUtil.runOnUiThread(player::pause);
        }
    }
}
