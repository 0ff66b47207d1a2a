/*
 * Holds one string field as a protocol buffer nano message and converts it to and from the wire
 * format. readFields parses, writeTo emits, and computeSerializedSize must count exactly what
 * writeTo emits.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Alias extends MessageNano {

    public String text;

    public Alias() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // An empty text is the default and is left off the wire, so it costs zero bytes. The text
        // "abc" costs 5 bytes: one tag byte, one length byte and three UTF-8 bytes.
        if (!this.text.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.text);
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
        if (!this.text.equals("")) {
            output.writeString(1, this.text);
        }
        super.writeTo(output);
    }

    public Alias clear() {
        text = "";
        cachedSize = -1;
        return this;
    }

    public Alias readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (length-delimited), that is (1 << 3) | 2. A
                // later occurrence replaces an earlier one.
                case 10:
                    this.text = input.readString();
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
