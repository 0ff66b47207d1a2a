package com.norlelor.video.lib.share.voice.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.duer.DirectiveHandlerHelper;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.voice.VoiceHandlerFactory;
import com.norlelor.video.lib.share.voice.filter.VoiceFilterLoader;
import com.norlelor.video.lib.share.voice2.VoiceListenerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalVoiceActionTest {
    private static final int STREAM = AudioManager.STREAM_SYSTEM; // SystemFuncController's default stream

    private List<VoiceListenerBase> handlers = Collections.emptyList();

    @After
    public void unregister() {
        for (VoiceListenerBase handler : handlers) {
            VoiceManager.instance().removeListener(handler);
        }
    }

    @BeforeClass
    public static void handlers() {
        DirectiveHandlerHelper.setCustomDirectiveHandler(RuntimeEnvironment.getApplication());
    }

    private static String speaker(String name, String payload) {
        return "{\"header\":{\"namespace\":\"ai.dueros.device_interface.speaker_controller\",\"name\":\"" + name
                + "\",\"dialogRequestId\":\"d1\"},\"payload\":" + payload + "}";
    }

    private static AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    @Before
    public void env() {
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication()); // the start's AppInitializer does this
    }

    @Test
    public void volumeDirectivesReachTheAudioManagerThroughTheGlobalListener() {
        // as the program registers its voice handlers (VoiceExtendApiImpl.initVoice / DeferredInitTask)
        handlers = VoiceHandlerFactory.createVoiceHandlers();
        VoiceFilterLoader.load(handlers, null);
        int max = audio().getStreamMaxVolume(STREAM);
        VoiceManager.instance().onTransmit(speaker("SetVolume", "{\"volume\":2}"), -1, null);
        assertEquals(2, audio().getStreamVolume(STREAM));
        VoiceManager.instance().onTransmit(speaker("AdjustVolume", "{\"volume\":3}"), -1, null);
        assertEquals(5, audio().getStreamVolume(STREAM));
        // clamped into 0..max
        VoiceManager.instance().onTransmit(speaker("AdjustVolume", "{\"volume\":100}"), -1, null);
        assertEquals(max, audio().getStreamVolume(STREAM));
        VoiceManager.instance().onTransmit(speaker("SetVolume", "{\"volume\":-4}"), -1, null);
        assertEquals(0, audio().getStreamVolume(STREAM));
        // mute, then a volume command restores the sound
        VoiceManager.instance().onTransmit(speaker("SetMute", "{\"mute\":true}"), -1, null);
        assertTrue(audio().isStreamMute(STREAM));
        VoiceManager.instance().onTransmit(speaker("SetVolume", "{\"volume\":4}"), -1, null);
        assertFalse(audio().isStreamMute(STREAM));
        assertEquals(4, audio().getStreamVolume(STREAM));
        // a keyword that no global branch knows is not consumed
        assertFalse(VoiceManager.instance().dispatchVoiceEvent(VoiceEventFactory.createVoiceEvent(18, "Dance")));
    }

    @Test
    public void videoDetailAndPlayWhosePayloadGivesNoVideoAreNotConsumed() {
        handlers = VoiceHandlerFactory.createVoiceHandlers();
        VoiceFilterLoader.load(handlers, null);
        for (String keyword : new String[]{"RenderVideoDetail", "Play"}) {
            VoiceEvent event = VoiceEventFactory.createVoiceEvent(18, keyword);
            Bundle extras = new Bundle();
            extras.putString("payload", "{\"video\":{\"additionalInformation\":\"\"}}");
            event.putExtras(extras);
            assertFalse(keyword, VoiceManager.instance().dispatchVoiceEvent(event));
        }
    }
}
