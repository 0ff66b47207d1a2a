package com.norlelor.video.app.epg.carousel;

import static org.junit.Assert.assertEquals;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.CarouselHistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.ICarouselHistoryCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
// its own sandbox (GetInterfaceTools keeps what it handed out: GetInterfaceToolsTest registers another epg factory)
@Config(instrumentedPackages = {"com.norlelor.video.app.epg.carousel"})
public class CarouselHistoryTest {

    /** The player adds each watched carousel channel; the home's history card reads them back. */
    @Test
    public void watchedChannelsComeBackNewestFirstOnceEach() {

        ICarouselHistoryCacheManager player = GetInterfaceTools.getICarouselHistoryCacheManager();
        player.addCarouselHistory(new CarouselHistoryInfo("1", "001", "News"));
        player.addCarouselHistory(new CarouselHistoryInfo("2", "002", "Movies"));
        player.addCarouselHistory(new CarouselHistoryInfo("1", "001", "News"));

        ICarouselHistoryCacheManager card = CarouselHistoryCacheManagerCreater.create();
        card.loadCache();
        List<CarouselHistoryInfo> list = card.getHistoryList();
        assertEquals(2, list.size());
        assertEquals("1", list.get(0).getCarouselChannelId());
        assertEquals("001", list.get(0).getCarouselChannelNo());
        assertEquals("Movies", list.get(1).getCarouselChannelName());
    }
}
