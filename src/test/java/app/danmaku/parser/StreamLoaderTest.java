package app.danmaku.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.danmaku.player.loader.DanmakuLoadPolicy;
import app.danmaku.player.loader.DanmakuPart;
import app.danmaku.player.loader.FetchCallback;
import app.danmaku.player.loader.StreamParser;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.parser.base.DanmakuParser;
import com.norlelor.video.app.danamku.data.DanmakuDataParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsing of a fetched part: XML (compressed or not), Gson JSON and the TV JSON format. */
@RunWith(RobolectricTestRunner.class)
public class StreamLoaderTest {
    private DanmakuList got;
    private int code;

    private void parse(DanmakuParser parser, final byte[] data, final boolean compressed) {
        DanmakuContext context = DanmakuContext.create();
        context.setParser(parser);
        final DanmakuPart part = new DanmakuPart();
        new StreamLoader(context).load(new DanmakuLoadPolicy() {
            public int getPreloadCount() { return 1; }
            public int getMaxRetryTimes() { return 3; }
            public boolean isPrefetchEnabled() { return true; }
            public void onPartParsed(DanmakuPart p, StreamParser sp) {
                code = sp.parseStream(new ByteArrayInputStream(data), compressed);
            }
        }, part, new FetchCallback() {
            public void onSuccess(DanmakuList danmakus, BaseDanmaku notice) { got = danmakus; }
            public void onFail() { }
        });
        assertEquals(code, part.resultCode);
    }

    private static byte[] deflate(String s) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(out);
        d.write(s.getBytes(StandardCharsets.UTF_8));
        d.close();
        return out.toByteArray();
    }

    private static String bullet(String id, int time, int type, String parent, String text) {
        return "<bulletInfo><contentId>" + id + "</contentId><showTime>" + time + "</showTime><contentType>" + type
                + "</contentType><parentId>" + parent + "</parentId><color>ff0000</color><content>" + text
                + "</content></bulletInfo>";
    }

    @Test
    public void compressedXmlFallsBackToXmlLoaderAndLinksReplies() throws Exception {
        String xml = "<danmu><data><entry>" + bullet("a", 12, 0, "", "first &amp;lt;ok") + bullet("b", 3, 10, "a", "reply")
                + bullet("c", 7, 99, "", "unsupported") + "</entry></data></danmu>";
        parse(null, deflate(xml), true);
        assertEquals(2000, code);
        assertEquals(1, got.size());
        BaseDanmaku reply = got.first();
        assertEquals("reply", reply.text.toString());
        assertEquals(3000, reply.getShowTime());
        assertEquals("first <ok", reply.getParentDanmaku().text.toString());
        assertEquals(0x99000000, reply.textShadowColor);
    }

    @Test
    public void brokenStreamsGiveErrorCodes() throws Exception {
        parse(null, "not deflated".getBytes(StandardCharsets.UTF_8), true);
        assertEquals(1001, code);
        assertNull(got);
        parse(null, "<danmu></oops>".getBytes(StandardCharsets.UTF_8), false);
        assertEquals(1100, code);
        parse(null, deflate("<danmu/>"), true);
        assertEquals(2001, code);
        parse(new DanmakuJsonLoader(), "{\"data\":[{".getBytes(StandardCharsets.UTF_8), false);
        assertEquals(1104, code);
    }

    @Test
    public void contextJsonParserKeepsTimedItemsOrdered() throws Exception {
        String json = "{\"data\":[{\"contentId\":\"x\",\"content\":\"late\",\"showTime\":\"9\",\"contentType\":\"0\","
                + "\"userInfo\":{\"uid\":\"u1\",\"avatarId\":\"4\"}},"
                + "{\"contentId\":\"y\",\"content\":\"early\",\"showTime\":\"2\",\"contentType\":\"0\",\"likeCount\":\"5\"}]}";
        parse(new DanmakuJsonLoader(), json.getBytes(StandardCharsets.UTF_8), false);
        assertEquals(2000, code);
        assertEquals("early", got.first().text.toString());
        assertEquals(5, got.first().getLikeCount());
        assertEquals("u1", got.last().getUid());
        assertEquals(4, got.last().getAvatarId());
    }

    @Test
    public void tvParserTakesLastUsableTextOfEachGroup() throws Exception {
        DanmakuDataParser parser = new DanmakuDataParser();
        String json = "{\"data\":{\"bls\":{\"ids\":[{\"t\":4,\"bs\":[{\"c\":\"one\",\"id\":\"1\"},{\"c\":\"two\",\"id\":\"2\"}]},"
                + "{\"t\":6,\"bs\":[{\"c\":\"\ud83d\ude00\",\"id\":\"3\"}]},{\"t\":8,\"bs\":[{\"c\":\"three\",\"id\":\"4\"}]}]}}}";
        parse(parser, json.getBytes(StandardCharsets.UTF_8), false);
        assertEquals(2000, code);
        assertEquals(2, got.size());
        assertEquals("two", got.first().text.toString());
        assertEquals(4000, got.first().getShowTime());
        assertEquals(1, got.last().index);
        assertSame(got, parser.getDanmakus());
    }

    @Test
    public void danmakuNeedingAnOlderVersionWithFewerPartsIsKept() throws Exception {
        String xml = "<danmu><data><entry><bulletInfo><contentId>a</contentId><showTime>5</showTime><contentType>0</contentType>"
                + "<content>older app</content><GPhone>11.6</GPhone></bulletInfo></entry></data></danmu>";
        parse(null, xml.getBytes(StandardCharsets.UTF_8), false);
        assertEquals(2000, code);
        assertEquals("older app", got.first().text.toString());
    }

    @Test
    public void anEmptyElementDoesNotTakeThePreviousText() throws Exception {
        String xml = "<danmu><data><entry><bulletInfo><contentId>a</contentId><showTime>5</showTime><contentType>0</contentType>"
                + "<content>hi</content><uid></uid></bulletInfo></entry></data></danmu>";
        parse(null, xml.getBytes(StandardCharsets.UTF_8), false);
        assertEquals("", got.first().getUid());
    }
}
