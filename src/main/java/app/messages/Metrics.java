/*
 * Carries a label, two 64-bit times, a mode and four counts as a protocol buffer nano message.
 * writeTo emits fields in field-number order, from 1 for label through 7 for expiry, regardless of
 * declaration order. computeSerializedSize must apply the same default checks so that the size
 * matches the bytes. readFields accepts fields in any order and overwrites each one on every
 * occurrence.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Metrics extends com.google.protobuf.nano.MessageNano {

    public long timestamp;
    public int mode;
    public int retries;
    public int width;
    public int height;
    public long expiry;
    public String label;

    public Metrics() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.label.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.label);
        }
        // A timestamp of 1000 costs 3 bytes: one tag byte and two varint bytes, since 1000 needs
        // 10 bits and each varint byte carries 7.
        if (this.timestamp != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.timestamp);
        }
        if (this.mode != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.mode);
        }
        if (this.retries != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.retries);
        }
        if (this.width != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.width);
        }
        if (this.height != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.height);
        }
        if (this.expiry != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(7, this.expiry);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        readFields(input);
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.label.equals("")) {
            output.writeString(1, this.label);
        }
        if (this.timestamp != 0L) {
            output.writeInt64(2, this.timestamp);
        }
        if (this.mode != 0) {
            output.writeInt32(3, this.mode);
        }
        if (this.retries != 0) {
            output.writeInt32(4, this.retries);
        }
        if (this.width != 0) {
            output.writeInt32(5, this.width);
        }
        if (this.height != 0) {
            output.writeInt32(6, this.height);
        }
        if (this.expiry != 0L) {
            output.writeInt64(7, this.expiry);
        }
        super.writeTo(output);
    }

    /**
     * Resets every field to the default that writeTo skips, so a cleared message serializes to
     * zero bytes.
     */
    public Metrics clear() {
        label = "";
        timestamp = 0L;
        mode = 0;
        retries = 0;
        width = 0;
        height = 0;
        expiry = 0L;
        cachedSize = -1;
        return this;
    }

    public Metrics readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // The default branch sits before the numbered cases, but a Java switch matches by
                // value, so each listed tag still reaches its own case.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                case 10:
                    this.label = input.readString();
                    break;
                case 16:
                    this.timestamp = input.readInt64();
                    break;
                case 24:
                    // The enum value is read into the tag variable; the loop reads a fresh tag
                    // next, so the reuse has no effect on later parsing.
                    tag = input.readInt32();
                    // Only 0, 1 and 2 are accepted; any other value, such as 7, is consumed and
                    // dropped, leaving mode at its prior value.
                    switch (tag) {
                        case 0:
                        case 1:
                        case 2:
                            this.mode = tag;
                            break;
                    }
                    break;
                case 32:
                    this.retries = input.readInt32();
                    break;
                case 40:
                    this.width = input.readInt32();
                    break;
                case 48:
                    this.height = input.readInt32();
                    break;
                // Tag 56 is field 7 as a varint: (7 << 3) | 0.
                case 56:
                    this.expiry = input.readInt64();
                    break;
            }
        }
    }

}
