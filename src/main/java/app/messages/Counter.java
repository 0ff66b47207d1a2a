/*
 * Wraps one 32-bit integer as a protocol buffer nano message: readFields decodes it, writeTo
 * encodes it and computeSerializedSize predicts the encoded length.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Counter extends MessageNano {

    public int count;

    public Counter() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Zero is the default and is not emitted. A count of 5 takes 2 bytes (tag and one varint
        // byte), while a negative count is sign-extended and takes 11 bytes.
        if (this.count != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.count);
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
        if (this.count != 0) {
            output.writeInt32(1, this.count);
        }
        super.writeTo(output);
    }

    public Counter clear() {
        count = 0;
        cachedSize = -1;
        return this;
    }

    public Counter readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 with wire type 0 (varint); a repeated occurrence overwrites the
                // earlier value.
                case 8:
                    this.count = input.readInt32();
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
