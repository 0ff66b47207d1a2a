package app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IM envelope written and parsed back through the protobuf-nano calls of the wire types. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeWireTest {

    @Test
    public void messageRoundTripKeepsEveryKindOfField() throws Exception {
        Event event = new Event();
        event.name = "id-1";
        event.category = "msg-1";
        event.kind = 2;                     // enum, 0 to 3 known
        event.version = -3;                 // negative int32
        event.durationMs = 1L << 40;        // int64 beyond int range
        event.label = "hello";
        event.startedAt = new Address();
        event.startedAt.city = "im.test";
        Envelope envelope = new Envelope().setVariant2(event);

        Envelope back = Envelope.parseFrom(MessageNano.toByteArray(envelope));

        assertEquals(2, back.getVariantCase());
        Event read = back.getVariant2();
        assertEquals("id-1", read.name);
        assertEquals("msg-1", read.category);
        assertEquals(2, read.kind);
        assertEquals(-3, read.version);
        assertEquals(1L << 40, read.durationMs);
        assertEquals("hello", read.label);
        assertEquals("im.test", read.startedAt.city);
        assertNull(back.getVariant3());

        // an enum value this client does not know is dropped
        event.kind = 9;
        assertEquals(0, Envelope.parseFrom(MessageNano.toByteArray(envelope)).getVariant2().kind);
    }

    @Test
    public void unknownFieldIsSkipped() throws Exception {
        Toggle toggle = new Toggle();
        toggle.title = "t-1";
        toggle.enabled = true;
        byte[] known = MessageNano.toByteArray(toggle);
        // field 15, varint 7: a field this client does not know
        byte[] withUnknown = new byte[known.length + 2];
        withUnknown[0] = (byte) (15 << 3);
        withUnknown[1] = 7;
        System.arraycopy(known, 0, withUnknown, 2, known.length);

        Toggle read = MessageNano.mergeFrom(new Toggle(), withUnknown);
        assertEquals("t-1", read.title);
        assertTrue(read.enabled);
    }
}
