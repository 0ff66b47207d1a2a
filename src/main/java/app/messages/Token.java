/*
 * Holds a value string and a kind string as a nano protocol buffer message. Empty strings are
 * never written, and the size computation checks the same conditions as writeTo. mergeFields
 * overwrites each field with the last value read for its tag and skips unknown tags.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Token extends MessageNano {

    public String value;

    public String kind;

    public Token() {
        reset();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Fields must be non-null, because equals is called on them. For example, a value of "abc"
        // adds five bytes: one tag byte, one length byte and three data bytes.
        if (!this.value.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.value);
        }
        if (!this.kind.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.kind);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return mergeFields(input);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.value.equals("")) {
            output.writeString(1, this.value);
        }
        if (!this.kind.equals("")) {
            output.writeString(2, this.kind);
        }
        // Called after the known fields, so any base-class bytes come last.
        super.writeTo(output);
    }

    public Token reset() {
        this.value = "";
        this.kind = "";
        // Clears the cached size so the next getCachedSize call recomputes it.
        this.cachedSize = -1;
        return this;
    }

    public Token mergeFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // A tag of 0 signals the end of the input and returns the merged message.
                case 0:
                    return this;
                case 10:
                    this.value = input.readString();
                    break;
                case 18:
                    this.kind = input.readString();
                    break;
                default: {
                    // Skips unrecognised fields. A false result stops parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }
}
