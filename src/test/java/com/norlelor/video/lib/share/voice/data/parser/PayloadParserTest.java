package com.norlelor.video.lib.share.voice.data.parser;

import static org.junit.Assert.assertEquals;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.voice.data.model.CompositeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayloadParserTest {
    private static final String CCTV1 = "{\\\"channelID\\\":\\\"101\\\",\\\"channelName\\\":\\\"CCTV-1\\\",\\\"channelNumber\\\":\\\"1\\\",\\\"is_free\\\":1}";

    @Test
    public void liveChannelPayloadsBecomeChannelModels() {
        LiveChannelModel byName = PayloadParser.parseLiveChannelByName("{\"channelExtend\":\"" + CCTV1 + "\"}");
        assertEquals("101", byName.getId());
        assertEquals("CCTV-1", byName.getName());
        assertEquals(1, byName.getChannelType());
        assertEquals("", PayloadParser.parseLiveChannelByName("{}").getId());
        assertEquals("7", PayloadParser.parseLiveChannelByNumber("{\"channelNumber\":\"7\"}").getNumber());
    }

    @Test
    public void compositeListUsesTheDialogsVoiceStatusOnce() {
        String payload = "{\"results\":[{\"directive\":{\"header\":{\"namespace\":\"ai.dueros.device_interface.tv_live\"},"
                + "\"payload\":{\"channels\":[{\"programType\":0,\"programName\":\"News\",\"channelExtend\":\"" + CCTV1 + "\"},"
                + "{\"programType\":0,\"programName\":\"dropped: no channelExtend\"}]}}}]}";
        PayloadParser.parseVoiceStatus("d1", "{\"value\":3,\"confidence\":90}");
        CompositeResult first = PayloadParser.parse(ParserType.COMPOSITE_LIST, "d1", payload);
        assertEquals(1, first.getLiveChannelList().size());
        assertEquals("News", first.getLiveChannelList().get(0).getProgramName());
        assertEquals(90, first.getVoiceStatus().getConfidence());
        assertEquals(0, PayloadParser.parse(ParserType.COMPOSITE_LIST, "d1", payload).getVoiceStatus().getConfidence());
    }

    @Test
    public void aChannelWithoutProgramTypeLeavesTheOtherChannels() {
        String payload = "{\"results\":[{\"directive\":{\"header\":{\"namespace\":\"ai.dueros.device_interface.tv_live\"},"
                + "\"payload\":{\"channels\":[{\"programName\":\"no type\"},"
                + "{\"programType\":0,\"programName\":\"News\",\"channelExtend\":\"" + CCTV1 + "\"}]}}}]}";
        CompositeResult result = PayloadParser.parse(ParserType.COMPOSITE_LIST, "d2", payload);
        assertEquals(1, result.getLiveChannelList().size());
        assertEquals("News", result.getLiveChannelList().get(0).getProgramName());
    }
}
