/*
 * Holds a title and a body as a nano protocol buffer message. Each string is written only when
 * non-empty, and the size computation mirrors writeTo field for field. mergeFields reads tags
 * until the input runs out and skips any it does not recognise.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Ticket extends MessageNano {

    public String title;

    public String body;

    public Ticket() {
        reset();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Both fields must be non-null, because equals is called on them. An empty string is
        // omitted.
        if (!this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
        }
        if (!this.body.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.body);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return mergeFields(input);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.title.equals("")) {
            output.writeString(1, this.title);
        }
        if (!this.body.equals("")) {
            output.writeString(2, this.body);
        }
        // Any bytes the base class writes follow the two known fields.
        super.writeTo(output);
    }

    public Ticket reset() {
        this.title = "";
        this.body = "";
        // Sets the cached size to -1 so getCachedSize recomputes it.
        this.cachedSize = -1;
        return this;
    }

    public Ticket mergeFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 and tag 18 is field 2, both with wire type 2. If a field
                // repeats, the last value read wins.
                case 10:
                    this.title = input.readString();
                    break;
                case 18:
                    this.body = input.readString();
                    break;
                default: {
                    // Unknown fields are skipped. A false result ends the merge early.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }
}
