/*
 * Holds two optional strings as a protocol buffer nano message. readFields fills them from tags,
 * writeTo emits the non-empty ones in field order, and computeSerializedSize mirrors writeTo byte
 * for byte.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Attribute2 extends MessageNano {

    public String prefix;
    public String suffix;

    public Attribute2() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Each check here must match the one in writeTo, and empty strings are skipped in both. A
        // prefix of "" and a suffix of "ab" gives 4 bytes: tag, length and two characters.
        if (!this.prefix.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.prefix);
        }
        if (!this.suffix.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.suffix);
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
        if (!this.prefix.equals("")) {
            output.writeString(1, this.prefix);
        }
        if (!this.suffix.equals("")) {
            output.writeString(2, this.suffix);
        }
        super.writeTo(output);
    }

    public Attribute2 clear() {
        prefix = "";
        suffix = "";
        cachedSize = -1;
        return this;
    }

    /**
     * Does not clear first, so on reuse each field seen in the input overwrites the old value and
     * fields absent from the input keep theirs.
     */
    public Attribute2 readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.prefix = input.readString();
                    break;
                // Tag 18 is field 2, length-delimited: (2 << 3) | 2.
                case 18:
                    this.suffix = input.readString();
                    break;
                default:
                    // Unrecognised fields are skipped; a false result ends parsing and keeps
                    // whatever was read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

}
