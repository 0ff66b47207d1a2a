/*
 * Pairs a description string with an on/off flag as a protocol buffer nano message. readFields
 * parses it, writeTo writes it, and computeSerializedSize is sized to match writeTo.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Option extends MessageNano {

    public String description;
    public boolean active;

    public Option() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.description.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.description);
        }
        // false is the default and is left out; true costs 2 bytes, one tag byte and one byte
        // holding 1.
        if (this.active) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.active);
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
        if (!this.description.equals("")) {
            output.writeString(1, this.description);
        }
        if (this.active) {
            output.writeBool(2, this.active);
        }
        super.writeTo(output);
    }

    public Option clear() {
        description = "";
        active = false;
        cachedSize = -1;
        return this;
    }

    /**
     * Fields not in the input keep their current values, since parsing does not reset first; call
     * clear before reuse to get a fresh decode.
     */
    public Option readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.description = input.readString();
                    break;
                // Tag 16 is field 2 as a varint: (2 << 3) | 0.
                case 16:
                    this.active = input.readBool();
                    break;
                default:
                    // Unknown fields are skipped; if the skip reports false, parsing stops with
                    // the fields read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

}
