/*
 * Holds one account record and converts it to and from the protobuf binary wire format. clear
 * resets every field to its default. computeSerializedSize and writeTo visit the same four fields
 * in the same order and skip any field left at its default, so the byte count the first reports
 * matches what the second writes. readFields decodes tags until the input ends. A new field must
 * be added to clear, both encoders and the decoder together.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class AccountInfo extends MessageNano {
    public long accountId;
    public String email;
    public String phone;
    public String username;

    public AccountInfo() {
        clear();
    }

    public AccountInfo clear() {
        this.username = "";
        this.accountId = 0;
        this.email = "";
        this.phone = "";
        // Setting -1 tells the MessageNano base that any size worked out earlier is stale, because
        // every field value just changed.
        this.cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (!this.username.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.username);
        }
        if (this.accountId != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt64Size(2, this.accountId);
        }
        if (!this.email.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(3, this.email);
        }
        // An empty username, email or phone and a zero id add nothing. Example: username "abc"
        // alone costs 1 tag byte + 1 length byte + 3 characters = 5 bytes.
        return !this.phone.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(4, this.phone) : computeSerializedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return readFields(input);
    }

    /**
     * Decoding merges into the current values. A field missing from the input keeps its old value,
     * and a field sent twice keeps the last one, so call clear first for a fresh decode. Tag 10 is
     * field 1 with the length-delimited wire type (1 << 3 | 2), and 16 is field 2 as a varint.
     */
    public AccountInfo readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                switch (tag) {
                    case 10:
                        this.username = input.readString();
                        continue;
                    case 16:
                        this.accountId = input.readInt64();
                        continue;
                    case 26:
                        this.email = input.readString();
                        continue;
                    case 34:
                        this.phone = input.readString();
                        continue;
                    default:
                        // Unrecognised tags are skipped, so input carrying extra fields still
                        // parses. A false result stops decoding and returns what has been read so
                        // far.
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
        if (!this.username.equals("")) {
            codedOutputByteBufferNano.writeString(1, this.username);
        }
        if (this.accountId != 0) {
            codedOutputByteBufferNano.writeInt64(2, this.accountId);
        }
        if (!this.email.equals("")) {
            codedOutputByteBufferNano.writeString(3, this.email);
        }
        if (!this.phone.equals("")) {
            codedOutputByteBufferNano.writeString(4, this.phone);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
