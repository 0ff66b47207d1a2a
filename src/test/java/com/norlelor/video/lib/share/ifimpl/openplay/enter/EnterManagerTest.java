package com.norlelor.video.lib.share.ifimpl.openplay.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.norlelor.video.lib.share.ifimpl.openplay.enter.model.EnterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnterManagerTest {

    /** Records what EnterManager reports back to the caller. */
    private static class Recorder implements EnterCallback {
        final List<String> errors = new ArrayList<>();
        int asked;

        @Override
        public void onEnter(EnterInfo enterInfo) {
        }

        @Override
        public void onEnterError(EnterException e) {
            errors.add(e.getMessage());
        }

        @Override
        public boolean shouldEnter(EnterInfo enterInfo) {
            asked++;
            return false;
        }
    }

    @Test
    public void deepLinkIsParsedIntoPageSenderAndExtras() {
        Uri uri = Uri.parse("gala://enter?uri=%2Fdetail%2Falbum&from=partner&mine=true"
                + "&data=%22%7B%22albumId%22%3A%22123%22%2C%22tvId%22%3A456%7D%22");
        EnterInfo info = EnterManager.getInstance().parseUri(uri);
        assertEquals("/detail/album", info.getUri());
        assertEquals("partner", info.getFrom());
        assertTrue(info.isMine());
        assertTrue(info.isLegal());
        assertEquals("123", info.getData().get("albumId"));
        assertEquals("456", info.getData().get("tvId"));
    }

    @Test
    public void brokenDataIsDroppedAndEntryRefused() {
        EnterInfo info = EnterManager.getInstance().parseUri(
                Uri.parse("gala://enter?uri=%2Fdetail&from=partner&data=%7Bnot-json"));
        assertNull(info.getData());
        Recorder recorder = new Recorder();
        info.start(RuntimeEnvironment.getApplication(), recorder);
        assertEquals(1, recorder.errors.size());
        assertEquals(0, recorder.asked);
    }

    @Test
    public void entryWithoutSenderIsRefusedBeforeAskingTheCaller() {
        EnterInfo info = EnterManager.getInstance().parseJson("{\"uri\":\"/detail\",\"data\":{\"a\":\"b\"}}");
        assertFalse(info.isLegal());
        assertNotNull(info.getData());
        Recorder recorder = new Recorder();
        EnterManager.getInstance().enterWithCallback(RuntimeEnvironment.getApplication(), info, recorder);
        assertTrue(recorder.errors.get(0).contains("uri and from"));
        assertEquals(0, recorder.asked);
    }

    @Test
    public void callerMayDeclineALegalEntry() {
        EnterInfo info = EnterManager.getInstance().parseJson(
                "{\"uri\":\"/detail\",\"from\":\"partner\",\"data\":{\"a\":\"b\"}}");
        Recorder recorder = new Recorder();
        EnterManager.getInstance().enterWithCallback(RuntimeEnvironment.getApplication(), info, recorder);
        assertEquals(1, recorder.asked);
        assertTrue(recorder.errors.isEmpty());
    }
}
