/*
 * Wraps a single enum-like state whose default is 1 rather than 0, encoding it as a protocol
 * buffer nano message. writeTo, computeSerializedSize, clear and readFields all treat 1 as the
 * value that need not be sent.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Mode extends MessageNano {

    public int state;

    public Mode() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Because 1 is the default, a state of 1 is omitted; a state of 2 costs 2 bytes.
        if (this.state != 1) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.state);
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
        if (this.state != 1) {
            output.writeInt32(1, this.state);
        }
        super.writeTo(output);
    }

    public Mode clear() {
        // Starts at 1 to match the omitted value, so a freshly built message writes nothing.
        state = 1;
        cachedSize = -1;
        return this;
    }

    public Mode readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    tag = input.readInt32();
                    // Only 1 and 2 are taken. A 0 or any other number is read and ignored, so
                    // state keeps 1 or its earlier value.
                    switch (tag) {
                        case 1:
                        case 2:
                            this.state = tag;
                            break;
                    }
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
