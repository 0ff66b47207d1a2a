/*
 * Pairs a title with an enabled flag as a protocol buffer nano message. readFields fills them from
 * the wire and writeTo emits the non-default ones in field order. computeSerializedSize must match
 * writeTo because the cached size is used when the message is nested.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Toggle extends MessageNano {

    public String title;
    public boolean enabled;

    public Toggle() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
        }
        // Only true is emitted. A title of "on" with enabled set to true totals 6 bytes: 4 for the
        // string and 2 for the flag.
        if (this.enabled) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.enabled);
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
        if (!this.title.equals("")) {
            output.writeString(1, this.title);
        }
        if (this.enabled) {
            output.writeBool(2, this.enabled);
        }
        super.writeTo(output);
    }

    public Toggle clear() {
        title = "";
        enabled = false;
        // -1 marks the cached size as stale, so the next size query recomputes it.
        cachedSize = -1;
        return this;
    }

    public Toggle readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.title = input.readString();
                    break;
                // Tag 16 is field 2 as a varint, decoded as true for any non-zero value.
                case 16:
                    this.enabled = input.readBool();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

}
