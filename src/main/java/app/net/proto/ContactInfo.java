/*
 * Encodes and decodes a three-string contact record (fields 1 to 3) in protobuf binary form. clear
 * sets every string to empty. computeSerializedSize and writeTo skip empty strings in the same
 * order so their byte counts agree, and readFields turns tags 10, 18 and 26 back into the three
 * fields.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class ContactInfo extends MessageNano {
    public String address;
    public String name;
    public String zipCode;

    public ContactInfo() {
        clear();
    }

    public ContactInfo clear() {
        this.name = "";
        this.address = "";
        this.zipCode = "";
        // -1 makes the base class recompute the size instead of trusting a value from before the
        // reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (!this.name.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        if (!this.address.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.address);
        }
        // Each non-empty string costs 1 tag byte, a varint length and the UTF-8 bytes. Example:
        // zipCode "12345" costs 1 + 1 + 5 = 7 bytes.
        return !this.zipCode.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(3, this.zipCode) : computeSerializedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return readFields(input);
    }

    /**
     * Values are merged into this object. Fields absent from the input keep their old strings, and
     * a repeated field keeps the last one read.
     */
    public ContactInfo readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                switch (tag) {
                    case 10:
                        this.name = input.readString();
                        continue;
                    case 18:
                        this.address = input.readString();
                        continue;
                    case 26:
                        this.zipCode = input.readString();
                        continue;
                    default:
                        // Unrecognised tags are skipped. A false result stops the loop and returns
                        // the fields decoded so far.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
            return this;
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws java.io.IOException {
        if (!this.name.equals("")) {
            codedOutputByteBufferNano.writeString(1, this.name);
        }
        if (!this.address.equals("")) {
            codedOutputByteBufferNano.writeString(2, this.address);
        }
        if (!this.zipCode.equals("")) {
            codedOutputByteBufferNano.writeString(3, this.zipCode);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
