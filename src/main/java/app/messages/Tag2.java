/*
 * Holds a key, a value string and a small level as a protocol buffer nano message. readFields
 * decodes it and restricts level to 0 through 3. writeTo and computeSerializedSize emit only
 * non-default fields, in field-number order.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Tag2 extends MessageNano {

    public String key;
    public String value;
    public int level;

    public Tag2() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Key "k" and value "v" with level 2 total 8 bytes: 3 for each string (tag, length and one
        // byte) and 2 for the level.
        if (!this.key.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
        }
        if (!this.value.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
        }
        if (this.level != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.level);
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
        if (!this.key.equals("")) {
            output.writeString(1, this.key);
        }
        if (!this.value.equals("")) {
            output.writeString(2, this.value);
        }
        if (this.level != 0) {
            output.writeInt32(3, this.level);
        }
        super.writeTo(output);
    }

    public Tag2 clear() {
        key = "";
        value = "";
        level = 0;
        cachedSize = -1;
        return this;
    }

    /**
     * Parsing adds onto the current fields without resetting them, so decoding into a reused
     * object needs clear first.
     */
    public Tag2 readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.key = input.readString();
                    break;
                case 18:
                    this.value = input.readString();
                    break;
                case 24:
                    // The level is read into the tag variable; the next iteration reads a fresh
                    // tag, so this does not disturb parsing.
                    tag = input.readInt32();
                    // Values outside 0 to 3, such as 4, are consumed and ignored, leaving level at
                    // its previous value.
                    switch (tag) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.level = tag;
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
