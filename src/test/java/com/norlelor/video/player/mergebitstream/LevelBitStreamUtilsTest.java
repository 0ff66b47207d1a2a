package com.norlelor.video.player.mergebitstream;

import static org.junit.Assert.assertEquals;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's start bit stream built from the player parameters, and its language rule: only a
 * positive numeric language id is kept, anything else becomes "-1".
 */
@RunWith(RobolectricTestRunner.class)
public class LevelBitStreamUtilsTest {

    @Test
    public void customBitStreamTakesTheParameters() {
        Parameter parameter = Parameter.createInstance()
                .setInt32("i_customer_bitstream_bid", 600)
                .setInt32("i_customer_bitstream_definition", 5)
                .setString("s_language_id", "3");

        BitStream bitStream = LevelBitStreamUtils.buildCustomBitStream(parameter);

        assertEquals(600, bitStream.getBid());
        assertEquals(5, bitStream.getDefinition());
        assertEquals(25, bitStream.getFrameRate());
        assertEquals("3", bitStream.getAudioStream().getLanguageId());
    }

    @Test
    public void onlyPositiveNumericLanguageIdsAreKept() {
        for (String languageId : new String[] {"0", "-2", "en", ""}) {
            Parameter parameter = Parameter.createInstance();
            LevelBitStreamUtils.setParameterLanguageId(languageId, parameter);
            assertEquals(languageId, "-1", parameter.getString("s_language_id"));
        }
        Parameter parameter = Parameter.createInstance();
        LevelBitStreamUtils.setParameterLanguageId("12", parameter);
        assertEquals("12", parameter.getString("s_language_id"));
    }
}
