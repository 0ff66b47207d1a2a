/*
 * Encodes and decodes a small event of a 64-bit timestamp and two strings as protobuf fields 1 to
 * 3. clear resets the values and the cached size. computeSerializedSize and writeTo skip zero and
 * empty values in the same order so their counts agree, and readFields turns tags 8, 18 and 26
 * back into fields.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class TrackingEvent extends MessageNano {
    public String action;
    public String target;
    public long timestamp;

    public TrackingEvent() {
        clear();
    }

    public TrackingEvent clear() {
        this.timestamp = 0;
        this.action = "";
        this.target = "";
        // -1 makes the base class recompute the size after the reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.timestamp != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt64Size(1, this.timestamp);
        }
        if (!this.action.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.action);
        }
        // Example: timestamp 300 with action "tap" and no target costs (1 + 2) + (1 + 1 + 3) = 8
        // bytes. A negative timestamp needs 10 value bytes.
        return !this.target.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(3, this.target) : computeSerializedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return readFields(input);
    }

    /**
     * Values merge into this object. Missing fields keep their old contents and the last of any
     * repeated tag wins.
     */
    public TrackingEvent readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                switch (tag) {
                    case 8:
                        this.timestamp = input.readInt64();
                        continue;
                    case 18:
                        this.action = input.readString();
                        continue;
                    case 26:
                        this.target = input.readString();
                        continue;
                    default:
                        // Unrecognised tags are skipped. A false result stops the loop with what
                        // has been read.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
            return this;
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws java.io.IOException {
        if (this.timestamp != 0) {
            codedOutputByteBufferNano.writeInt64(1, this.timestamp);
        }
        if (!this.action.equals("")) {
            codedOutputByteBufferNano.writeString(2, this.action);
        }
        if (!this.target.equals("")) {
            codedOutputByteBufferNano.writeString(3, this.target);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
