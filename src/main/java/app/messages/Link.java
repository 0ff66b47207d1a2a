/*
 * Holds two optional strings and a 64-bit number as a protobuf nano message, serialized and parsed
 * like the other messages here. The constructor runs clear so the strings start empty. writeTo
 * emits only fields that differ from their defaults, which matches what computeSerializedSize
 * counts.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Link extends MessageNano {
    /* optional */
    public String label;
    /* optional */
    public String href;
    /* optional */
    public long timestamp;

    public Link() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.label.equals("")) {
            size +=  CodedOutputByteBufferNano.computeStringSize(1, this.label);
        }
        if (!this.href.equals("")) {
            size +=  CodedOutputByteBufferNano.computeStringSize(2, this.href);
        }
        // Zero is the default and is neither counted nor written, so a timestamp of 0 is absent on
        // the wire and reads back as 0 after clear.
        if (this.timestamp != 0) {
            size +=  CodedOutputByteBufferNano.computeInt64Size(3, this.timestamp);
        }
        return size;
    }

    /**
     * @return merged result for convenience.
     */
    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        readFields(input);
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.label.equals("")) {
            output.writeString(1, this.label);
        }
        if (!this.href.equals("")) {
            output.writeString(2, this.href);
        }
        if (this.timestamp != 0) {
            output.writeInt64(3, this.timestamp);
        }
        super.writeTo(output);
    }

    /**
     * Clear this object and all sub-objects to their empty defaults.
     */
    public Link clear() {
        this.label = "";
        this.href = "";
        this.timestamp = 0L;
        // Resetting to -1 forces the cached size to be recomputed after the fields change.
        this.cachedSize = -1;
        return this;
    }

    public Link readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    this.label = input.readString();
                    break;
                }
                case 18: {
                    this.href = input.readString();
                    break;
                }
                // Tag 24 is field 3 with wire type 0, a varint; under int64 encoding a negative
                // timestamp takes ten bytes.
                case 24: {
                    this.timestamp = input.readInt64();
                    break;
                }
                default: {
                    // Unrecognized fields are skipped and dropped; reading stops early if the skip
                    // call returns false.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
                }
            }
        }
    }

}
