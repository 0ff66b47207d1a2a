package dorvivo;

import static org.junit.Assert.assertEquals;

import com.landerel.dlna.DLNAListenerHandler;
import com.landerel.gala.RecordingPlayer;
import com.landerel.gala.qimo.impl.DlnaEventListener;

import app.dlna.renderer.MediaItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A "dorvivo:" queue routed by DLNAListenerHandler: the playlist is set, played, sought and trimmed. */
@RunWith(RobolectricTestRunner.class)
public class DorviVoPlaylistTest {
    private static final String TRACKS = "{\"a\":[{\"a\":\"song1\"},{\"a\":\"song2\"},{\"a\":\"song3\"}]}";
    private final RecordingPlayer player = new RecordingPlayer();
    private final DLNAListenerHandler handler = DLNAListenerHandler.getInstance();
    private final DorviVoService service = DorviVoService.getInstance();

    @Before
    public void setQueue() {
        handler.setCallback(new DlnaEventListener(player));
        handler.setAvTransportUri(0, "dorvivo:q1", new MediaItemInfo(""));
        // startIndex -1 replaces the whole list
        assertEquals("3", service.sendRequest("q1", "-1", "1", TRACKS));
        assertEquals(Arrays.asList("setNextMedia 3"), player.calls);
        player.calls.clear();
    }

    @Test
    public void playlistIsPlayedSoughtAndTrimmed() {
        handler.play(0, "1");
        handler.seek(0, 0, "TRACK_NR=3");
        handler.seek(0, 0, "REL_TIME=00:00:30");
        assertEquals(Arrays.asList("start song1", "setNextMedia 3", "start song3", "setNextMedia 3", "seekTo 30000"),
                player.calls);

        assertEquals("2", service.sendCommand("q1", "1", "2"));
        assertEquals("{\"a\":[{\"a\":\"song3\"}]}", service.lookupValue("1", "-1"));
        assertEquals("1", service.getSessionId());

        service.notifyEvent("song3", "LRC", "WzAwOjAxXWxh");
        assertEquals("updateDorvivoLyric song3#[00:01]la", player.calls.get(player.calls.size() - 1));
    }

    @Test
    public void otherQueueIdIsRefused() {
        assertEquals("718", service.sendCommand("q2", "1", "1"));
        assertEquals("718", service.queryState("q2", "1", TRACKS));
        assertEquals("3", service.getSessionId());
    }

    @Test
    public void seekPastTheEndPlaysTheLastTrackAndInsertKeepsOrder() {
        service.queryState("q1", "2", "{\"a\":[{\"a\":\"new\"}]}");
        handler.seek(0, 0, "TRACK_NR=9");
        assertEquals("start song3", player.calls.get(0));
        assertEquals("{\"a\":[{\"a\":\"song1\"},{\"a\":\"new\"}]}", service.lookupValue("1", "2"));
    }

    @Test
    public void insertAndRemoveReportTheTracksTheyChanged() {
        assertEquals("1", service.queryState("q1", "2", "{\"a\":[{\"a\":\"new\"}]}"));
        assertEquals("2", service.sendCommand("q1", "3", "5"));
    }

    @Test
    public void invalidUriDropsTheQueue() {
        handler.setAvTransportUri(0, "x", new MediaItemInfo(""));
        assertEquals("718", service.sendCommand("q1", "1", "1"));
        assertEquals("0", service.getSessionId());
    }
}
