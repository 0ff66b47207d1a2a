/*
 * Wraps one string as a protocol buffer nano message. readFields decodes it, writeTo encodes it
 * when it is non-empty, and computeSerializedSize reports the same byte count that writeTo
 * produces.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Token2 extends MessageNano {

    public String token;

    public Token2() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // An empty token costs nothing. A token of 130 ASCII characters costs 133 bytes, because
        // its length needs a two-byte varint.
        if (!this.token.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.token);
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
        if (!this.token.equals("")) {
            output.writeString(1, this.token);
        }
        super.writeTo(output);
    }

    public Token2 clear() {
        token = "";
        cachedSize = -1;
        return this;
    }

    public Token2 readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // A later occurrence of tag 10 replaces an earlier one, so the last value in
                    // the input wins.
                    this.token = input.readString();
                    break;
                default:
                    // Unknown fields are skipped; on a false result parsing stops, keeping the
                    // token read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

}
