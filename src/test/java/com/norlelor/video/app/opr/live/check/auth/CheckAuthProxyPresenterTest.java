package com.norlelor.video.app.opr.live.check.auth;

import static org.junit.Assert.assertEquals;

import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The live player's play-rights check as the player gets it from LiveComponentProvider: in a DVB
 * live build live channels play at once, a free channel's playback too, and a paid channel's
 * playback needs a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckAuthProxyPresenterTest {

    private final List<String> results = new ArrayList<String>();

    private final CheckAuthView view = new CheckAuthView() {
        public void onNotInRegion() { results.add("notInRegion"); }
        public void onAuthFailed() { results.add("failed"); }
        public boolean isActive() { return true; }
        public void onShowErrorCodeView(String requestCode) { results.add("error " + requestCode); }
        public void onAuthSuccess() { results.add("success"); }
    };

    @Before
    public void setUp() {
        // The build settings (Project) come through the epg interface factory, as the program registers it.
        CacheProvider.getInstance().putValue("APK_OPR_DVB_LIVE", "true");
    }

    @After
    public void tearDown() {
        CacheProvider.getInstance().putValue("APK_OPR_DVB_LIVE", "false");
    }

    private static LiveChannelModel channel(String id, int channelType) {
        LiveChannelModel channel = new LiveChannelModel();
        channel.setId(id);
        channel.setChannelType(channelType);
        return channel;
    }

    private void check(LiveChannelModel channel, OprPlayContentType type) {
        CheckAuthPresenter presenter = LiveComponentProvider.createCheckAuthPresenter();
        presenter.attachView(view);
        presenter.startCheck(channel, type, RuntimeEnvironment.getApplication());
    }

    @Test
    public void dvbLiveBuildPlaysLiveAndFreeChannelsAndAsksSignInForPaidPlayback() {
        check(channel("cctv1", 0), OprPlayContentType.LIVE);
        check(channel("free", 1), OprPlayContentType.PLAYBACK);
        check(channel("paid", 0), OprPlayContentType.PLAYBACK);

        assertEquals("[success, success, failed]", results.toString());
    }

    @Test
    public void channelWithoutIdOrContentTypeGetsNoAnswer() {
        check(channel("", 0), OprPlayContentType.LIVE);
        check(channel("cctv1", 0), null);

        assertEquals("[]", results.toString());
    }
}
