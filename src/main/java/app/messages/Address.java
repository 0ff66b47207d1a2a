/*
 * Holds three optional strings as a protobuf nano message and moves them to and from the wire
 * format. The constructor runs clear so no field starts null. computeSerializedSize and writeTo
 * skip the same empty fields, so the size matches the bytes written. readFields refills fields
 * from tags until the input ends.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Address extends MessageNano {
    /* optional */
    public String street;
    /* optional */
    public String city;
    /* optional */
    public String zipCode;

    public Address() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // An empty string counts as unset and costs no bytes; writeTo applies the same test, so
        // the two checks must change together.
        if (!this.street.equals("")) {
            size +=  CodedOutputByteBufferNano.computeStringSize(1, this.street);
        }
        if (!this.city.equals("")) {
            size +=  CodedOutputByteBufferNano.computeStringSize(2, this.city);
        }
        if (!this.zipCode.equals("")) {
            size +=  CodedOutputByteBufferNano.computeStringSize(3, this.zipCode);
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
        if (!this.street.equals("")) {
            output.writeString(1, this.street);
        }
        if (!this.city.equals("")) {
            output.writeString(2, this.city);
        }
        if (!this.zipCode.equals("")) {
            output.writeString(3, this.zipCode);
        }
        super.writeTo(output);
    }

    /**
     * Clear this object and all sub-objects to their empty defaults.
     */
    public Address clear() {
        this.street = "";
        this.city = "";
        this.zipCode = "";
        // -1 marks the cached size as not yet computed, so a cleared message is measured afresh.
        this.cachedSize = -1;
        return this;
    }

    public Address readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            // A tag is the field number times 8 plus the wire type, so 10, 18 and 26 are fields 1
            // to 3 with length-delimited type 2; a tag of 0 means the input is used up.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    this.street = input.readString();
                    break;
                }
                case 18: {
                    this.city = input.readString();
                    break;
                }
                case 26: {
                    this.zipCode = input.readString();
                    break;
                }
                default: {
                    // Unknown fields are skipped, not kept, so they vanish if this message is
                    // written again; reading stops when the skip call returns false.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
                }
            }
        }
    }

}
