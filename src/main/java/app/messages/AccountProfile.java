/*
 * Holds an account profile as a nano protocol buffer message: five strings, an optional nested
 * Mode, and an int tier limited to a fixed set of values. computeSerializedSize and writeTo apply
 * the same skip-if-default tests in the same field order, so the size reported matches the bytes
 * written. mergeFrom hands off to mergeFields, which reads tagged fields until the input ends.
 * reset sets the defaults that the writer compares against, so it must run before any read or
 * write; the constructor calls it for that reason.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class AccountProfile extends MessageNano {

    public String name;

    public String email;

    /**
     * Null means absent. When set it is written as a length-delimited submessage, and parsing
     * merges into the existing instance.
     */
    public Mode address;

    /**
     * Defaults to 1, not 0. Parsing only accepts values 1 through 5.
     */
    public int tier;

    public String phone;

    public String nickname;

    public AccountProfile() {
        reset();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // String fields must be non-null, because equals is called on them. An empty string is
        // treated as unset and costs no bytes.
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        if (!this.email.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.email);
        }
        if (this.address != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.address);
        }
        // Compared against 1, the reset default, so a tier of 1 is omitted while a tier of 0 would
        // still be written.
        if (this.tier != 1) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.tier);
        }
        if (!this.phone.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.phone);
        }
        if (!this.nickname.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.nickname);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return mergeFields(input);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.name.equals("")) {
            output.writeString(1, this.name);
        }
        if (!this.email.equals("")) {
            output.writeString(2, this.email);
        }
        if (this.address != null) {
            output.writeMessage(3, this.address);
        }
        if (this.tier != 1) {
            output.writeInt32(4, this.tier);
        }
        if (!this.phone.equals("")) {
            output.writeString(5, this.phone);
        }
        if (!this.nickname.equals("")) {
            output.writeString(6, this.nickname);
        }
        // Written last, after the known fields, so anything the base class emits follows them.
        super.writeTo(output);
    }

    public AccountProfile reset() {
        this.name = "";
        this.email = "";
        this.address = null;
        this.tier = 1;
        this.phone = "";
        this.nickname = "";
        // A cached size of -1 means the size is not yet computed, so getCachedSize recomputes it
        // after the fields change.
        this.cachedSize = -1;
        return this;
    }

    public AccountProfile mergeFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Each tag is the field number shifted left three bits plus the wire type. For
                // example, 10 is field 1 with wire type 2 (length-delimited), and 32 is field 4
                // with wire type 0 (varint).
                case 10:
                    this.name = input.readString();
                    break;
                case 18:
                    this.email = input.readString();
                    break;
                case 26:
                    // If field 3 appears more than once, each later copy merges into the same Mode
                    // instead of replacing it.
                    if (this.address == null) {
                        this.address = new Mode();
                    }
                    input.readMessage(this.address);
                    break;
                case 32: {
                    final int value = input.readInt32();
                    // Values outside 1 to 5 are consumed and dropped, and tier keeps its previous
                    // value. For example, a wire value of 9 leaves the default 1.
                    switch (value) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            this.tier = value;
                            break;
                    }
                    break;
                }
                case 42:
                    this.phone = input.readString();
                    break;
                case 50:
                    this.nickname = input.readString();
                    break;
                default: {
                    // Skips fields this class does not recognise. A false result ends the message,
                    // as happens at an end-group tag.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }
}
