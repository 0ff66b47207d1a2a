package com.norlelor.corner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CornerResolverTest {

    private static EPGData album(long qipuId) {
        EPGData data = new EPGData();
        data.qipuId = qipuId;
        return data;
    }

    @Test
    public void lockedAlbumGetsTheToppayCornerAndItsLevel() {
        EPGData data = album(20001L);
        data.lockAlbum = 1;
        data.isSeries = 1;
        HashMap<String, String> label = CornerResolver.cornerLabelMap(data, CornerType.TOPLOCK);
        assertEquals("share_corner_toppay", label.get("value"));
        assertEquals(CornerLevel.Album, CornerResolver.resolveCornerLevel(data));
        data.sourceCode = 7L;
        assertEquals(CornerLevel.Source, CornerResolver.resolveCornerLevel(data));
    }

    @Test
    public void descriptionTextsFollowTheData() {
        EPGData data = album(30001L);
        data.total = 40;
        data.count = 12;
        assertEquals("更新至 12 集", CornerResolver.cornerLabelMap(data, CornerType.XXS_SET).get("text"));
        data.count = 40;
        assertEquals("40 集全", CornerResolver.cornerLabelMap(data, CornerType.XXS_SET).get("text"));
        // a zero score shows no label at all
        data.score = "0.0";
        assertNull(CornerResolver.cornerLabelMap(data, CornerType.SCORE));
        // an album without the pay marks falls through to no corner
        assertNull(CornerResolver.cornerLabelMap(data, CornerType.TOPLOCK));
    }

    @Test
    public void diamondVideoWithoutMarkPictureGetsNoDiamondCorner() {
        // a video (id ending in 07) marked diamond VIP whose mark picture the data gives as null
        EPGData data = album(40007L);
        data.vipInfo = new EPGData.VipInfo();
        data.vipInfo.payMark = "PAY_MARK_DIAMOND_VIP_MARK";
        data.vipInfo.payMarkUrl = null;
        assertNull(CornerResolver.cornerLabelMap(data, CornerType.STAR_DIAMOND));
    }

    @Test
    public void liveItemWithoutExtraPairsOpensTheLivePlayer() {
        // a live item (id ending in 23) that carries no kvPairs
        EPGData data = album(50023L);
        assertEquals("player/live", ItemInfoBuilder.buildAction(data).path);
    }
}
