package com.norlelor.tv.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.norlelor.tv.voice.duer.DirectiveHandlerHelper;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.IActivityWrapper;
import com.norlelor.tv.voice.service.IVocal;
import com.norlelor.tv.voice.service.KeyWordType;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.lib.share.ifmanager.features.voice.ConfigStore;
import com.norlelor.video.lib.share.voice.interaction.CustomUserInteractionsFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceDirectiveTest {
    private final List<String> handled = new ArrayList<>();
    private final List<IVocal> listeners = new ArrayList<>();
    private IVocal screen; // held as the resumed activity holds it: VoiceManager keeps it weakly

    @BeforeClass
    public static void handlers() {
        DirectiveHandlerHelper.setCustomDirectiveHandler(RuntimeEnvironment.getApplication());
    }

    @After
    public void clear() {
        VoiceManager.instance().onActivityPause(null);
        for (IVocal l : listeners) {
            VoiceManager.instance().removeListener(l);
        }
    }

    static String directive(String namespace, String name, String payload) {
        return "{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name
                + "\",\"dialogRequestId\":\"d1\"},\"payload\":" + payload + "}";
    }

    private AbsVoiceAction action(final String tag, VoiceEvent supported, KeyWordType type, final boolean consume) {
        return new AbsVoiceAction(supported, type) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                handled.add(tag + ":" + event.getKeyword());
                return consume;
            }
        };
    }

    private IVocal vocal(final AbsVoiceAction... actions) {
        return new IVocal() {
            @Override
            public List<AbsVoiceAction> getSupportedVoices() {
                return Arrays.asList(actions);
            }
        };
    }

    private void resume(final IVocal screen) {
        this.screen = screen;
        VoiceManager.instance().onActivityResume(new IActivityWrapper() {
            @Override
            public Activity getDelegateActivity() {
                return null;
            }

            @Override
            public IVocal getVocal() {
                return screen;
            }
        });
    }

    private void listen(int priority, IVocal listener) {
        listeners.add(listener);
        VoiceManager.instance().addListener(priority, listener);
    }

    @Test
    public void volumeDirectiveFromTheServiceReachesTheResumedScreen() {
        final List<VoiceEvent> events = new ArrayList<>();
        resume(vocal(new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(18, "")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                return events.add(event);
            }
        }));
        VoiceManager.instance().onTransmit(directive("ai.dueros.device_interface.speaker_controller", "SetVolume", "{\"volume\":7}"), -1, null);
        assertEquals(1, events.size());
        assertEquals(18, events.get(0).getType());
        assertEquals("SetVolume", events.get(0).getKeyword());
        assertEquals(7, events.get(0).getExtras().getInt("set_volume"));
    }

    @Test
    public void directivesAreRoutedByNamespaceAndName() throws Exception {
        VoiceEvent seek = DirectiveHandlerHelper.handleDirective(directive("ai.dueros.device_interface.extensions.tv_player_control", "SetPlaybackProgress", "{\"offsetInSeconds\":90}"), null);
        assertEquals(VoiceEvent.TYPE_SEEK_TO, seek.getType());
        assertEquals("90000", seek.getKeyword());
        VoiceEvent next = DirectiveHandlerHelper.handleDirective(directive("ai.dueros.device_interface.extensions.tv_player_control", "Next", "{}"), null);
        assertEquals(VoiceEvent.TYPE_EPISODE, next.getType());
        assertEquals("1", next.getKeyword());
        VoiceEvent mute = DirectiveHandlerHelper.handleDirective(directive("ai.dueros.device_interface.speaker_controller", "SetMute", "{\"mute\":true}"), null);
        assertTrue(mute.getExtras().getBoolean("set_mute"));
        // unknown namespace or name: nothing to dispatch
        assertNull(DirectiveHandlerHelper.handleDirective(directive("ai.unknown", "SetVolume", "{}"), null));
        assertNull(DirectiveHandlerHelper.handleDirective(directive("ai.dueros.device_interface.speaker_controller", "Louder", "{}"), null));
        for (String bad : new String[]{"", "not json", "{\"header\":{\"namespace\":\"a\"}}", "{\"payload\":{}}"}) {
            try {
                DirectiveHandlerHelper.handleDirective(bad, null);
                fail("accepted " + bad);
            } catch (Exception expected) {
            }
        }
    }

    @Test
    public void screenFirstThenListenersByPriorityUntilOneConsumes() {
        resume(vocal(action("screen", VoiceEventFactory.createKeywordsEvent("播放"), KeyWordType.DEFAULT, false)));
        listen(50000, vocal(action("global", VoiceEventFactory.createVoiceEvent(-1, ""), KeyWordType.DEFAULT, true)));
        listen(10000, vocal(action("live", VoiceEventFactory.createKeywordsEvent("播放"), KeyWordType.DEFAULT, true)));
        assertTrue(VoiceManager.instance().dispatchVoiceEvent(VoiceEventFactory.createKeywordsEvent("播放")));
        assertEquals(Arrays.asList("screen:播放", "live:播放"), handled);
        handled.clear();
        // keyword not supported by screen or live: only the catch-all type -1 takes it
        assertTrue(VoiceManager.instance().dispatchVoiceEvent(VoiceEventFactory.createKeywordsEvent("暂停")));
        assertEquals(Arrays.asList("global:暂停"), handled);
    }

    @Test
    public void keywordTypesDecideHowKeywordsMatch() {
        resume(vocal(action("fuzzy", VoiceEventFactory.createKeywordsEvent("收藏"), KeyWordType.FUZZY, true),
                action("reserved", VoiceEventFactory.createKeywordsEvent("第.集"), KeyWordType.RESERVED, true),
                action("episode", VoiceEventFactory.createVoiceEvent(15, "1"), KeyWordType.DEFAULT, true)));
        assertTrue(VoiceManager.instance().dispatchVoiceEvent(VoiceEventFactory.createKeywordsEvent("帮我收藏这部")));
        assertTrue(VoiceManager.instance().dispatchVoiceEvent(VoiceEventFactory.createKeywordsEvent("第三集")));
        assertFalse(VoiceManager.instance().dispatchVoiceEvent(VoiceEventFactory.createKeywordsEvent("第三十集")));
        assertFalse(VoiceManager.instance().dispatchVoiceEvent(VoiceEventFactory.createPreviousEpisodeEvent()));
        assertTrue(VoiceManager.instance().dispatchVoiceEvent(VoiceEventFactory.createNextEpisodeEvent()));
        assertEquals(Arrays.asList("fuzzy:帮我收藏这部", "reserved:第三集", "episode:1"), handled);
    }

    @Test
    public void clientContextJoinsRegisteredStateAndCustomUtterances() {
        assertEquals("", VoiceManager.instance().registerClientContext());
        resume(vocal(new AbsVoiceAction(VoiceEventFactory.createRegisterVoiceEvent("")) {
            @Override
            protected String registerVoiceEvent() {
                return "{\"screenMode\":\"full\"}";
            }

            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                return false;
            }
        }));
        ConfigStore utterances = CustomUserInteractionsFactory.create();
        utterances.put("detail", Collections.singletonMap("收藏", "收藏;加入收藏"));
        com.alibaba.fastjson.JSONObject context = JSON.parseObject(VoiceManager.instance().registerClientContext());
        assertEquals("full", context.getString("screenMode"));
        com.alibaba.fastjson.JSONObject hyper = context.getJSONObject("customUserInteraction").getJSONArray("hyperUtterances").getJSONObject(0);
        assertEquals("收藏", hyper.getString("url"));
        assertEquals(Arrays.asList("收藏", "加入收藏"), hyper.getJSONArray("utterances"));
        utterances.remove("detail");
        assertEquals("{\"screenMode\":\"full\"}", VoiceManager.instance().registerClientContext());
    }
}
