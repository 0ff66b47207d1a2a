package com.norlelor.video.lib.share.ifmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.SubscribeNotifier;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.SubscribeProviderImpl;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.CarouselHistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.ICarouselHistoryCacheManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.e.EpgRemote;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.ISubscribeProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.subscribe.SubscribeStateObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetInterfaceToolsTest {

    /** The epg side's history of watched carousel channels, kept in memory. */
    static class Carousels implements ICarouselHistoryCacheManager {
        final List<CarouselHistoryInfo> list = new ArrayList<>();

        @Override
        public void loadCache() {
        }

        @Override
        public List<CarouselHistoryInfo> getHistoryList() {
            return list;
        }

        @Override
        public void addCarouselHistory(CarouselHistoryInfo info) {
            list.add(0, info);
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    /**
     * With the epg factory registered (as AppInitializer does) the getter hands out what the
     * factory serves, and keeps it: the factory is asked once.
     */
    @Test
    public void epgServiceComesFromTheRegisteredFactoryAndIsKept() {
        final Carousels carousels = new Carousels();
        final List<String> asked = new ArrayList<>();
        InterfaceWrapperRegistry.getInstance().register("epgInterfaceFactory", new EpgRemote.Stub() {
            @Override
            public IInterfaceWrapper queryWrapper(String key) {
                asked.add(key);
                return key.endsWith("carousel.CarouselHistoryCacheManagerCreater") ? carousels : null;
            }
        });

        GetInterfaceTools.getICarouselHistoryCacheManager()
                .addCarouselHistory(new CarouselHistoryInfo("101", "7", "News"));

        assertSame(carousels, GetInterfaceTools.getICarouselHistoryCacheManager());
        assertEquals("7", carousels.getHistoryList().get(0).getCarouselChannelNo());
        assertEquals(1, asked.size());
    }

    /**
     * A share service is built by its Creator on first use and the same one is handed out after;
     * a subscribe that succeeds reaches the observers through it.
     */
    @Test
    public void shareServiceIsBuiltByItsCreatorOnce() {
        ISubscribeProvider provider = GetInterfaceTools.getISubscribeProvider();
        assertTrue(provider instanceof SubscribeProviderImpl);
        assertSame(provider, GetInterfaceTools.getISubscribeProvider());

        final List<String> heard = new ArrayList<>();
        SubscribeStateObserver observer = new SubscribeStateObserver() {
            @Override
            public void onSubscribeStateChanged(String qpId, int status) {
                heard.add(qpId + "=" + status);
            }
        };
        provider.addObserver(observer, "2001");
        SubscribeNotifier.notifySubscribeSuccess(RuntimeEnvironment.getApplication(), "2001");
        provider.removeObserver(observer);
        SubscribeNotifier.notifySubscribeSuccess(RuntimeEnvironment.getApplication(), "2002");

        assertEquals("[2001=1]", heard.toString());
    }
}
