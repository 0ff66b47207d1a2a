package com.norlelor.video.app.opr.live.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.playUrl.CommonPlayUrl;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.playUrl.CommonPlayUrlModel;
import com.norlelor.video.app.opr.live.errorcode.LiveErrorCode;
import com.norlelor.video.app.opr.live.rxjava.LiveRxJavaErrorModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.reactivex.observers.TestObserver;

/**
 * The live server's play address answer turned into the address the player gets: the entry of the
 * highest definition, the URL the play type asks for, and the error codes that stop it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayUrlCallbackTest {

    @Before
    public void setUp() {
        // The build settings (Project) come through the epg interface factory, as the program registers it.
    }

    private static CommonPlayUrl url(int definition, String name) {
        CommonPlayUrl url = new CommonPlayUrl();
        url.setDefinitionValue(definition);
        url.setLive_url("live-" + name);
        url.setMulticast_url("multicast-" + name);
        url.setPlayback_url("playback-" + name);
        url.setDelay_url("delay-" + name);
        return url;
    }

    private static CommonPlayUrlModel answer(CommonPlayUrl... urls) {
        CommonPlayUrlModel model = new CommonPlayUrlModel();
        model.setRet_data(Arrays.asList(urls));
        return model;
    }

    @Test
    public void picksTheFirstEntryOfTheHighestDefinitionForThePlayType() {
        CommonPlayUrlModel model = answer(url(2, "a"), url(4, "b"), url(4, "c"));

        PlayAddressModel live = new PlayUrlCallback().convert(model, 100, "ch1").test().values().get(0);
        assertEquals("live-b", live.getPlayAddress(PlayAddressType.TYPE_UNICAST));
        assertEquals("multicast-b", live.getMulticastAddress());
        assertEquals("ch1", live.getChannelId());

        PlayAddressModel playback = new PlayUrlCallback().convert(model, 101, "ch1").test().values().get(0);
        assertEquals("playback-b", playback.getPlayAddress(PlayAddressType.TYPE_UNICAST));
        PlayAddressModel delay = new PlayUrlCallback().convert(model, 102, "ch1").test().values().get(0);
        assertEquals("delay-b", delay.getPlayAddress(PlayAddressType.TYPE_UNICAST));
    }

    @Test
    public void failsOnAntiLeechServerStatusEmptyListAndUnknownType() {
        CommonPlayUrlModel leech = answer(url(1, "a"));
        leech.setAntiLeechCode("A00001");
        LiveRxJavaErrorModel error = error(new PlayUrlCallback().convert(leech, 100, "ch1").test());
        assertEquals("A00001", error.getErrorCode());
        assertEquals(LiveErrorCode.ErrorType.ANTI_LEECH, error.getErrorType());

        CommonPlayUrlModel status = answer(url(1, "a"));
        status.setRet_status(5);
        error = error(new PlayUrlCallback().convert(status, 100, "ch1").test());
        assertEquals("5", error.getErrorCode());
        assertEquals(LiveErrorCode.ErrorType.DATA_RESPONSE, error.getErrorType());

        assertEquals("empty_data_error", error(new PlayUrlCallback().convert(answer(), 100, "ch1").test()).getErrorCode());
        assertEquals("empty_data_error", error(new PlayUrlCallback().convert(answer(url(1, "a")), 7, "ch1").test()).getErrorCode());
    }

    private static LiveRxJavaErrorModel error(TestObserver<PlayAddressModel> observer) {
        observer.assertNoValues();
        assertEquals(1, observer.errorCount());
        Throwable error = observer.errors().get(0);
        assertTrue(error instanceof LiveRxJavaErrorModel);
        return (LiveRxJavaErrorModel) error;
    }
}
