package com.norvabex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;
import com.norvabex.ads.stub.AdServerStandIn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsClientTest {
    // one server for the class: the SDK keeps the mixer host it found for the whole process
    private static AdServerStandIn adServer;
    private AdsClient adsClient;

    @BeforeClass
    public static void startAdServer() throws Exception {
        adServer = new AdServerStandIn();
    }

    @AfterClass
    public static void stopAdServer() throws Exception {
        adServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        adServer.clear();
        AdsClient.initialise(RuntimeEnvironment.getApplication(), false);
        SharedPreferenceManager.getInstance().saveDataByKey("mixer_host", adServer.getMixerUrl());
        adsClient = new AdsClient("uaa-user", "cupid-user", "1.0");
        // what the start screen ad request sets before asking
        Map<String, Object> status = new HashMap<String, Object>();
        status.put("playerId", "qc_100001_100145");
        status.put("clientType", "gtv");
        status.put("appId", "1");
        adsClient.setSdkStatus(status);
    }

    private int requestBootScreen() throws Exception {
        final AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        final CountDownLatch done = new CountDownLatch(1);
        adsClient.requestAd(1, null, new IAdsDataCallback() {
            @Override
            public void callbackResultId(int resultId) {
                result.set(resultId);
                done.countDown();
            }
        });
        assertTrue("no answer from the ads SDK", done.await(60, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void bootScreenAdIsRequestedAndScheduled() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        adServer.book(1, "order-7", "image_start_screen", "http://127.0.0.1/creative/7.jpg", now - 60, now + 3600);
        adServer.book(2, "order-8", "mobile_giant_screen", "http://127.0.0.1/creative/8.jpg", now - 60, now + 3600);

        int resultId = requestBootScreen();

        assertTrue(resultId > 0);
        assertTrue(adServer.getRequests().get(0).contains("y=1"));
        List<CupidAdSlot> slots = adsClient.getSlotSchedules(resultId);
        assertEquals(1, slots.size());
        List<CupidAd> ads = adsClient.getAdSchedules(slots.get(0).getSlotId());
        assertEquals(1, ads.size());
        assertEquals("image_start_screen", ads.get(0).getCreativeType());
        assertEquals("http://127.0.0.1/creative/7.jpg", ads.get(0).getCreativeObject().get("portraitUrl"));
    }

    @Test
    public void bootScreenAdClickTargetComesFromItsCreative() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        adServer.book(1, "order-5", "image_start_screen", "http://127.0.0.1/creative/5.jpg", now - 60, now + 3600);
        adServer.linkTo("order-5", "h5", "http://127.0.0.1/page/5.html");
        adServer.book(1, "order-6", "image_start_screen", "http://127.0.0.1/creative/6.jpg", now - 60, now + 3600);

        int resultId = requestBootScreen();
        List<CupidAdSlot> slots = adsClient.getSlotSchedules(resultId);
        CupidAdModel linked = new CupidAdModel();
        GetInterfaceTools.getIAdProcessingUtils().parseAdRawData(adsClient.getAdSchedules(slots.get(0).getSlotId()).get(0), linked);
        CupidAdModel plain = new CupidAdModel();
        GetInterfaceTools.getIAdProcessingUtils().parseAdRawData(adsClient.getAdSchedules(slots.get(1).getSlotId()).get(0), plain);

        assertEquals(AdsConstants.AdClickType.H5, linked.getAdClickType());
        assertEquals("http://127.0.0.1/page/5.html", linked.mClickThroughInfo);
        assertTrue(linked.isEnableJumping());
        assertEquals(AdsConstants.AdClickType.NONE, plain.getAdClickType());
        assertFalse(plain.isEnableJumping());
    }

    @Test
    public void expiredBookingGivesNoSlot() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        adServer.book(1, "order-9", "image_start_screen", "http://127.0.0.1/creative/9.jpg", now - 7200, now - 3600);

        int resultId = requestBootScreen();

        assertTrue(resultId > 0);
        assertTrue(adsClient.getSlotSchedules(resultId).isEmpty());
    }

    @Test
    public void failingAdServerAnswersNoResult() throws Exception {
        adServer.setAvailable(false);

        assertEquals(-1, requestBootScreen());
    }
}
