package com.norlelor.video.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.view.View;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.vrs.model.ChannelLabel;
import com.norlelor.video.lib.share.account.group.AccountPreferences;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.gift.GiftUtils;
import com.norlelor.video.lib.share.ifimpl.api.GiftActivityDetailResult;
import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.ICornerProvider;
import com.norlelor.video.lib.share.modulemanager.api.IPromotionManagerApi;
import com.norlelor.video.lib.share.constants.IAlbumConfig;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback.server.PingbackServer;
import com.norlelor.video.lib.share.pingback2.action.BlockShowPingback;
import com.norlelor.video.lib.share.pingback2.action.RseatClickPingback;
import com.norlelor.video.lib.share.pingback2.interceptor.ThrottlePingbackInterceptor;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.storage.PreferencesFactory;
import com.sccngitv.rzd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The shared library's helpers: resources, preferences, context, server urls and pingbacks. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppRuntimeEnv.get().init(context);
    }

    @Test
    public void screensReadTheAppResourcesThroughResourceUtil() {
        assertEquals("Filter", IAlbumConfig.STR_FILTER);
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.dimen_19dp), IAlbumConfig.MARGINTOP);
        assertEquals(ResourceUtil.getScreenWidth(), ResourceUtil.getPx(1920));
        assertEquals(R.drawable.share_default_image, ResourceUtil.getDrawableId("share_default_image"));
        assertNull(ResourceUtil.getDrawableFromResidStr("no_such_drawable"));
        assertNotNull(ResourceUtil.getRoundedBitmapDrawable(R.drawable.share_default_image, true, false, false, true));
    }

    @Test
    public void focusedItemZoomsInAndBackOut() {
        View item = new View(context);
        AnimationUtil.zoomAnimation(item, true, 1.1f, AnimationUtil.getZoomAnimationDuration(true));
        assertTrue(AnimationUtil.isZoomStarted(item));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1.1f, item.getScaleX(), 0.001f);
        assertFalse(AnimationUtil.isZoomStarted(item));
        AnimationUtil.zoomAnimation(item, false, 1.1f, AnimationUtil.getZoomAnimationDuration(false));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1.0f, item.getScaleX(), 0.001f);
    }

    @Test
    // a sandbox of its own: the account file opens once per process (with the first context), and the start of an
    // earlier test in this JVM (the player's SDK init reads the account type) would hold an older application's file
    @Config(instrumentedPackages = {"com.norlelor.video.lib.share.account.group"})
    public void preferenceSavedIsReadBack() {
        AccountPreferences account = new AccountPreferences();
        account.saveDeviceId(context, "dev-42");
        account.saveAccountType(context, 3);
        assertEquals("dev-42", account.getDeviceId(context));
        assertEquals(3, account.getAccountType(context));
        // the same named file, as PreferencesFactory hands it out
        assertEquals("dev-42", PreferencesFactory.getPreferences("account_type_db").getString("account_device_id", ""));
        PreferencesFactory.getStore("account_type_db").removeAll();
        assertEquals("", account.getDeviceId(context));
    }

    @Test
    public void performanceModeFollowsTheStoredFlags() {
        // reduced wins over low, low over high; none of them gives "2"
        PerformanceUtils2.savePerformanceFlags(false, true, true);
        assertEquals("3", PerformanceUtils2.getPerformanceModeFlag(true));
        PerformanceUtils2.savePerformanceFlags(true, true, true);
        assertEquals("4", PerformanceUtils2.getPerformanceModeFlag(true));
        // without force the cached mode stays
        PerformanceUtils2.savePerformanceFlags(false, false, false);
        assertEquals("4", PerformanceUtils2.getPerformanceModeFlag(false));
        assertEquals("2", PerformanceUtils2.getPerformanceModeFlag(true));
        PerformanceUtils2.clearPerformanceFlags();
        assertEquals("1", PerformanceUtils2.getPerformanceModeFlag(true));
    }

    @Test
    public void contextOfAWrappedActivityIsFound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GalaContextCompatHelper.toActivity(new ContextWrapper(new ContextWrapper(activity))) == activity);
        assertNull(GalaContextCompatHelper.toActivity(context));
        activity.finish();
        assertTrue(GalaContextCompatHelper.isFinishing(activity));
    }

    @Test
    public void pingbacksNameThePageTheyComeFrom() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PingbackPageResolver.setPage(detail, PingbackPage.AlbumDetail);
        PingBackCollectionFieldUtils.setTabName("movie");
        // a view's context is a wrapper of its activity
        Context view = new ContextWrapper(detail);
        assertEquals(PingbackPage.AlbumDetail, PingbackPageResolver.resolve(view));
        assertEquals("detail_rec", PingbackPageResolver.buildFrom(view, "_rec"));
        assertEquals("\u5176\u4ed6", PingbackPageResolver.getTabSrc(view));
        // a page that registered nothing is the home page, named after its current tab
        assertEquals(PingbackPage.HomePage, PingbackPageResolver.getPingbackPage(home));
        assertEquals("tab_movie_rec", PingbackPageResolver.buildFrom(home, "_rec"));
        assertEquals("tab_movie", PingbackPageResolver.getTabSource(home));
    }

    @Test
    public void albumCardsTellTheirKindJumpAndCorners() {
        ICornerProvider corners = AlbumListHandler.getCornerProvider();
        IAlbumInfoHelper albums = AlbumListHandler.getAlbumInfoHelper();
        ChannelLabel series = new ChannelLabel();
        series.itemType = "ALBUM";
        series.isSeries = 1;
        series.albumName = "Drama";
        series.tvCount = 30;
        series.latestOrder = 12;
        Album drama = corners.getRealAlbum(series);
        assertEquals(IAlbumInfoHelper.AlbumKind.SERIES_ALBUM, albums.getAlbumType(drama));
        assertEquals(IAlbumInfoHelper.JumpKind.DETAILS, albums.getJumpType(drama));
        assertEquals(context.getString(R.string.album_item_tvcount, 12), corners.getDescRB(drama, QLayoutKind.PORTRAIT));

        ChannelLabel film = new ChannelLabel();
        film.name = "Film";
        film.score = "8.5";
        film.duration = "3725";
        Album movie = corners.getRealAlbum(film);
        assertEquals(IAlbumInfoHelper.JumpKind.PLAY, albums.getJumpType(movie));
        assertEquals("8.5", corners.getScoreRB(movie));
        assertTrue(corners.getCornerInfo(film, 9));
        assertEquals("01:02:05", corners.getLength(movie));
        movie.playTime = 1863;
        assertEquals(50, corners.getPlayPercentProgress(movie));
        movie.score = "11";
        assertEquals("", corners.getScoreRB(movie));
        assertEquals("2019-03-05", corners.getDateShort("20190305"));
    }

    @Test
    public void giftBarFollowsTheSignInDays() {
        GiftActivityDetailResult detail = new GiftActivityDetailResult();
        detail.giftList = Arrays.asList(gift(1, 3, Gift.TYPE_VIP), gift(2, 2, Gift.TYPE_VOUCHER), gift(5, 1, Gift.TYPE_LOTTERY));
        detail.currSignDays = 2;
        // day 2: the voucher is to take, the day-1 VIP was taken
        IPromotionManagerApi.GiftToolbarMessage message = GiftUtils.buildGiftMessage(context, detail);
        assertEquals(2, message.getState());
        assertEquals(2, message.getCode());
        assertEquals(1, message.getGifts().size());
        assertTrue(GiftUtils.hasTakenVipGift(detail));
        // once taken, the lucky draw of day 5 comes in 3 days
        detail.giftList.get(1).status = 3;
        message = GiftUtils.buildGiftMessage(context, detail);
        assertEquals(1, message.getState());
        assertEquals(3, message.getInterval());
        assertEquals("Lucky draw in 3 days", GiftUtils.getGiftTimeText(context, message.getInterval(), message.getGift().giftType));
        // no valid sign-in day: the activity is over
        detail.currSignDays = 0;
        assertEquals(5, GiftUtils.buildGiftMessage(context, detail).getState());

        GiftUtils.setGiftTime(GiftUtils.getTomorrowStartMillis());
        assertTrue(GiftUtils.getGiftTime() > System.currentTimeMillis());
    }

    private static Gift gift(int day, int status, int type) {
        Gift gift = new Gift();
        gift.giftId = day;
        gift.signDays = day;
        gift.status = status;
        gift.giftType = type;
        return gift;
    }

    @Test
    public void onlinePagesOpenOnlyWithTheNetworkUp() {
        NetworkStatePresenter.getInstance().setContext(context);
        assertTrue(NetworkStatePresenter.getInstance().checkStateIllegal());
        assertNull(ShadowToast.getLatestToast());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkStatePresenter.getInstance().checkStateIllegal());
        assertEquals(context.getString(R.string.share_network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverUrlsFollowTheDataServer() {
        String data = ServerUrlHelper.getDataServerUrl();
        assertEquals("http://epg.example/", data);
        assertEquals(data, ServerUrlHelper.getBaseUrl());
        assertEquals(data, ServerUrlHelper.getTvServerUrl());
    }

    @Test
    public void pingbacksReachThePingbackServer() throws Exception {
        try (PingbackServer server = new PingbackServer()) {
            PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
            params.mOprPingBackHost = server.hostAndPort();
            PingBack.getInstance().initialize(context, params);

            RseatClickPingback.obtain().rpage("home").block("tab_1").rseat("1_2").send();
            PingbackServer.Pingback click = next(server, "20", 10);
            assertNotNull(click);
            assertEquals("/pingback/mirror", click.path);
            assertEquals("20", click.params.get("t"));
            assertEquals("home", click.params.get("rpage"));
            assertEquals("1_2", click.params.get("rseat"));

            // a block shown twice under one event id is sent once; a new event id sends it again
            ThrottlePingbackInterceptor throttle = new ThrottlePingbackInterceptor();
            BlockShowPingback.obtain().ce("e1").block("card_7").addInterceptor(throttle).send();
            BlockShowPingback.obtain().ce("e1").block("card_7").addInterceptor(throttle).send();
            BlockShowPingback.obtain().ce("e2").block("card_7").addInterceptor(throttle).send();
            PingbackServer.Pingback first = next(server, "21", 10);
            PingbackServer.Pingback second = next(server, "21", 10);
            assertEquals("21", first.params.get("t"));
            assertEquals("e1", first.params.get("ce"));
            assertEquals("e2", second.params.get("ce"));
            assertNull(next(server, "21", 1));
        }
    }

    /** The next pingback of the given type; the start's own pingbacks (sent to the same host) are passed over. */
    private static PingbackServer.Pingback next(PingbackServer server, String type, long seconds) throws InterruptedException {
        PingbackServer.Pingback pingback;
        do {
            pingback = server.next(seconds);
        } while (pingback != null && !type.equals(pingback.params.get("t")));
        return pingback;
    }

    @Test
    public void payMarkTypeGivesTheLocalCornerOrPassesAUrl() {
        assertEquals("drawable://share_corner_vip", com.norlelor.video.lib.share.utils.CornerUtil.getPayMarkUrl("VIP_MARK"));
        assertEquals("http://x/c.png", com.norlelor.video.lib.share.utils.CornerUtil.getPayMarkUrl("http://x/c.png"));
        assertEquals("", com.norlelor.video.lib.share.utils.CornerUtil.getPayMarkUrl("NONE_MARK"));
        assertEquals("", com.norlelor.video.lib.share.utils.CornerUtil.getPayMarkUrl(null));
    }

    @Test
    public void vipAnswerTellsTheAccountItsMemberships() {
        com.norlelor.video.lib.share.vip.VipUserInfo vip = com.norlelor.video.lib.share.vip.VipUserInfo.parse(
                "{\"data\":{\"main_vip_info\":{\"vipType\":\"9\",\"status\":\"1\"},"
                        + "\"live_vip_info\":{\"vipType\":\"20\",\"status\":\"1\"}}}");
        assertTrue(vip.hasUserType());
        assertTrue(vip.isHu9Vip());
        assertFalse(vip.isHu9Expired());
        assertTrue(vip.isLiveTvVip());
        com.norlelor.video.lib.share.vip.VipUserInfo lapsed = com.norlelor.video.lib.share.vip.VipUserInfo.parse(
                "{\"data\":{\"main_vip_info\":{\"vipType\":\"9\",\"status\":\"2\"}}}");
        assertTrue(lapsed.isHu9Expired());
        assertFalse(lapsed.isHu9Vip() || lapsed.isLiveTvVip());
        assertFalse(com.norlelor.video.lib.share.vip.VipUserInfo.parse("{\"data\":{\"uid\":\"1\"}}").hasUserType());
    }
}
