/*
 * Carries four string fields of login data as a nano protocol buffer message. Each field is
 * written only when non-empty, and the size computation and the writer test the same conditions in
 * the same order. mergeFields reads tags until the input is exhausted. A string that appears more
 * than once ends with the last value read.
 */
package app.messages;

public final class Credentials extends com.google.protobuf.nano.MessageNano {

    public String username;

    public String password;

    public String email;

    public String salt;

    public Credentials() {
        reset();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Every field must be non-null, since equals is called on it. An empty string counts as
        // unset and is neither sized nor written.
        if (!this.username.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.username);
        }
        if (!this.password.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.password);
        }
        if (!this.email.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.email);
        }
        if (!this.salt.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.salt);
        }
        return size;
    }

    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        return mergeFields(input);
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.username.equals("")) {
            output.writeString(1, this.username);
        }
        if (!this.password.equals("")) {
            output.writeString(2, this.password);
        }
        if (!this.email.equals("")) {
            output.writeString(3, this.email);
        }
        if (!this.salt.equals("")) {
            output.writeString(4, this.salt);
        }
        // Any bytes the base class writes come after fields 1 to 4.
        super.writeTo(output);
    }

    public Credentials reset() {
        this.username = "";
        this.password = "";
        this.email = "";
        this.salt = "";
        // Resets the cached size to -1 so the next getCachedSize call recomputes it instead of
        // returning a stale value.
        this.cachedSize = -1;
        return this;
    }

    public Credentials mergeFields(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // A tag of 0 is returned when the input has no more data, which ends the merge.
                case 0:
                    return this;
                case 10:
                    this.username = input.readString();
                    break;
                case 18:
                    this.password = input.readString();
                    break;
                case 26:
                    this.email = input.readString();
                    break;
                // Tag 34 is field 4 (4 << 3 = 32) plus wire type 2 for a length-delimited string.
                case 34:
                    this.salt = input.readString();
                    break;
                default: {
                    // Unknown tags are skipped so that messages with extra fields still parse. A
                    // false result stops the read.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }
}
