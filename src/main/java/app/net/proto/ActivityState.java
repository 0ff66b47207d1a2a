/*
 * Encodes and decodes an activity record with a 64-bit time, two strings and a flag as protobuf
 * fields 1 to 4. The constructor calls clear, which sets the defaults and marks the cached size
 * unknown. computeSerializedSize must add up exactly the bytes writeTo emits, so both skip the
 * same default values in the same order. readFields is the decoding path that mergeFrom delegates
 * to.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class ActivityState extends MessageNano {
    public boolean active;
    public long eventTime;
    public String referrer;
    public String source;

    public ActivityState() {
        clear();
    }

    public ActivityState clear() {
        this.eventTime = 0;
        this.source = "";
        this.referrer = "";
        this.active = false;
        // -1 forces the base class to recompute the size before the next serialisation instead of
        // reusing an old one.
        this.cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.eventTime != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt64Size(1, this.eventTime);
        }
        if (!this.source.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.source);
        }
        if (!this.referrer.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(3, this.referrer);
        }
        // A false flag is not written. A true flag costs 2 bytes: tag 32 plus a single value byte.
        // A negative eventTime is encoded as a 10-byte varint, so with its tag it costs 11 bytes.
        return this.active ? computeSerializedSize + CodedOutputByteBufferNano.computeBoolSize(4, this.active) : computeSerializedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return readFields(input);
    }

    /**
     * Values are merged into this object. Absent fields keep what they held, and repeated fields
     * end with the last value read. Tag 8 is field 1 as a varint (1 << 3 | 0), and 18 and 26 are
     * fields 2 and 3 as length-delimited strings.
     */
    public ActivityState readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                switch (tag) {
                    case 8:
                        this.eventTime = input.readInt64();
                        continue;
                    case 18:
                        this.source = input.readString();
                        continue;
                    case 26:
                        this.referrer = input.readString();
                        continue;
                    case 32:
                        this.active = input.readBool();
                        continue;
                    default:
                        // Tags outside the four known ones are skipped rather than rejected. A
                        // false result ends decoding early with the fields read so far.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
            // readTag yields 0 when no bytes remain, which is the normal end of a message.
            return this;
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws java.io.IOException {
        if (this.eventTime != 0) {
            codedOutputByteBufferNano.writeInt64(1, this.eventTime);
        }
        if (!this.source.equals("")) {
            codedOutputByteBufferNano.writeString(2, this.source);
        }
        if (!this.referrer.equals("")) {
            codedOutputByteBufferNano.writeString(3, this.referrer);
        }
        if (this.active) {
            codedOutputByteBufferNano.writeBool(4, this.active);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
