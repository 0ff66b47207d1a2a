/*
 * Encodes a code, a message text and a severity as a protocol buffer nano message. readFields
 * restricts code and severity to fixed value sets, while writeTo and computeSerializedSize emit
 * only non-zero or non-empty fields, in field-number order.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Record extends MessageNano {

    /**
     * Parsing stores only values 0 through 14.
     */
    public int code;
    public String message;
    /**
     * Parsing stores only 0 or 1.
     */
    public int severity;

    public Record() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // A code of 14 costs 2 bytes, a tag plus one varint byte; a code of 0 is left out.
        if (this.code != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
        }
        if (!this.message.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
        }
        if (this.severity != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.severity);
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
        if (this.code != 0) {
            output.writeInt32(1, this.code);
        }
        if (!this.message.equals("")) {
            output.writeString(2, this.message);
        }
        if (this.severity != 0) {
            output.writeInt32(3, this.severity);
        }
        super.writeTo(output);
    }

    public Record clear() {
        code = 0;
        message = "";
        severity = 0;
        cachedSize = -1;
        return this;
    }

    public Record readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // The code is read into the tag variable; the loop fetches a new tag next, so
                    // the reuse does not affect later parsing.
                    tag = input.readInt32();
                    // A value outside 0 to 14, such as 15, is consumed and dropped, and code keeps
                    // its earlier value.
                    switch (tag) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            this.code = tag;
                            break;
                    }
                    break;
                case 18:
                    this.message = input.readString();
                    break;
                case 24:
                    // Tag 24 is field 3 as a varint. A severity other than 0 or 1, such as 2, is
                    // discarded the same way.
                    tag = input.readInt32();
                    switch (tag) {
                        case 0:
                        case 1:
                            this.severity = tag;
                            break;
                    }
                    break;
                default:
                    // Unknown fields are skipped; a false result stops parsing with what was read
                    // so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

}
