/*
 * Shows a voice-search result in a transparent window. onCreate builds a VoiceSearchManager bound
 * to the window's content view, starts it, then hands it the CompositeResult carried in the
 * intent's "data" extra. Each lifecycle callback forwards to ActivityLifecycleHub and to the
 * manager, and key events reach the manager before the default handling. If the activity pauses
 * while finishing, the manager's processing is stopped and torn down before stop and destroy
 * arrive.
 */
package com.norlelor.video.app.opr.voice.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.RouteUtils;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.opr.channel.VoiceSearchManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.voice.data.model.CompositeResult;
import com.sccngitv.rzd.R;

import java.util.List;

@Route(path = "/opr/voice/voiceSearch")
public class VoiceSearchResultActivity extends QMultiScreenActivity {

    /**
     * Appends the identity hash in hex so that log lines from separate instances can be told
     * apart.
     */
    private final String TAG = "VoiceSearchResultActivity@" + Integer.toHexString(hashCode());
    private VoiceSearchManager voiceController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        this.getWindow().setFormat(PixelFormat.TRANSPARENT);

        this.setPingbackPage(PingbackPage.VoiceSearch);

        setContentView(R.layout.a_opr_voice_search_result_activity);
        // This must happen before loadSearchResult and before any lifecycle callback, since those
        // use voiceController without a null check; only dispatchKeyEvent checks it.
        voiceController = new VoiceSearchManager(this, this.getBackgroundContainer());
        voiceController.start();

        LogUtils.d(TAG, "onCreate>initData");
        loadSearchResult();
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume()");
        super.onResume();
        ActivityLifecycleHub.getInstance().dispatchResume(this);
        voiceController.onResume();
    }

    @Override
    protected void onStart() {
        LogUtils.d(TAG, "onStart()");
        super.onStart();
        ActivityLifecycleHub.getInstance().dispatchStart(this);
    }

    @Override
    protected void onRestart() {
        LogUtils.d(TAG, "onRestart()");
        super.onRestart();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause()");
        super.onPause();
        ActivityLifecycleHub.getInstance().dispatchPause(this);
        voiceController.onPause();

        // Processing is torn down as soon as finishing begins, not in onDestroy; onStop and
        // onDestroy still call stop and destroy afterwards.
        if (isFinishing()) {
            LogUtils.d(TAG, "onPause()>isFinishing() = true");
            voiceController.stopProcess();
            voiceController.destroyProc();
        }
    }

    @Override
    protected void onStop() {
        LogUtils.d(TAG, "onStop()");
        super.onStop();
        ActivityLifecycleHub.getInstance().dispatchStop(this);
        voiceController.stop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy()");
        super.onDestroy();
        ActivityLifecycleHub.getInstance().dispatchDestroy(this);
        voiceController.destroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "dispatchKeyEvent,code=" + event.getKeyCode() + ",action=" + event.getAction());
        // Search and TV-input keys are consumed here, so neither the manager nor the default
        // handling ever sees them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_TV_INPUT) {
            return true;
        }

        if (voiceController != null && voiceController.handleKeyEvent2(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private void loadSearchResult() {
        CompositeResult compositeResult = RouteUtils.getObject(this.getIntent(), "data", CompositeResult.class);
        // When no object is read from the extra, only an error is logged and the manager gets no
        // result.
        if (compositeResult == null) {
            LogUtils.e(TAG, "CompositeResult is null");
        } else {
            voiceController.onResult(compositeResult);
        }
    }

    private View backgroundView;

    @Override
    protected View getBackgroundContainer() {
        // Looked up once and cached. It is the window's content frame, which onCreate hands to the
        // manager after setContentView.
        if (backgroundView == null)
            backgroundView = getWindow().getDecorView().findViewById(android.R.id.content);
        return backgroundView;
    }

    @Override
    public List<AbsVoiceAction> getSupportedVoices() {
        // Delegates to the manager, so it must not run before onCreate has created
        // voiceController.
        return voiceController.getVoiceActions();
    }

}
