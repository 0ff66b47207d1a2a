/*
 * Encodes a session as a nano protocol buffer message with twelve fields: strings, a nested Mode,
 * two nested Address timestamps, int64 values and two int fields. Every field is written only when
 * it differs from its reset default. computeSerializedSize and writeTo use identical tests in the
 * same field order, so the size matches the written bytes. mergeFields reads tags until end of
 * input: nested messages merge into existing objects, and level accepts only a fixed range.
 */
package app.messages;

public final class Session extends com.google.protobuf.nano.MessageNano {

    /**
     * String fields must be non-null, because equals is called on each of them.
     */
    public String userName;

    public String token;

    public String locale;

    /**
     * Null means absent. The same holds for createdAt and updatedAt, which reuse the Address type
     * under fields 5 and 6.
     */
    public Mode location;

    public Address createdAt;

    public Address updatedAt;

    public long expiresAt;

    /**
     * Defaults to 1. Parsing keeps only values 1 to 6.
     */
    public int level;

    public String region;

    public String origin;

    public long sequence;

    /**
     * Parsing accepts any int32, including negatives.
     */
    public int retryCount;

    public Session() {
        reset();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.userName.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.userName);
        }
        if (!this.token.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.token);
        }
        if (!this.locale.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.locale);
        }
        if (this.location != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.location);
        }
        if (this.createdAt != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, this.createdAt);
        }
        if (this.updatedAt != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(6, this.updatedAt);
        }
        if (this.expiresAt != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(7, this.expiresAt);
        }
        // Compared with 1, the reset default, so a level of 1 is omitted and a level of 0 is
        // written.
        if (this.level != 1) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(8, this.level);
        }
        if (!this.region.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(9, this.region);
        }
        if (!this.origin.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(10, this.origin);
        }
        if (this.sequence != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(11, this.sequence);
        }
        // A negative retryCount is still written, as a ten-byte varint.
        if (this.retryCount != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(12, this.retryCount);
        }
        return size;
    }

    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        return mergeFields(input);
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.userName.equals("")) {
            output.writeString(1, this.userName);
        }
        if (!this.token.equals("")) {
            output.writeString(2, this.token);
        }
        if (!this.locale.equals("")) {
            output.writeString(3, this.locale);
        }
        if (this.location != null) {
            output.writeMessage(4, this.location);
        }
        if (this.createdAt != null) {
            output.writeMessage(5, this.createdAt);
        }
        if (this.updatedAt != null) {
            output.writeMessage(6, this.updatedAt);
        }
        if (this.expiresAt != 0L) {
            output.writeInt64(7, this.expiresAt);
        }
        if (this.level != 1) {
            output.writeInt32(8, this.level);
        }
        if (!this.region.equals("")) {
            output.writeString(9, this.region);
        }
        if (!this.origin.equals("")) {
            output.writeString(10, this.origin);
        }
        if (this.sequence != 0L) {
            output.writeInt64(11, this.sequence);
        }
        if (this.retryCount != 0) {
            output.writeInt32(12, this.retryCount);
        }
        // Called after field 12, so any base-class bytes come last.
        super.writeTo(output);
    }

    public Session reset() {
        this.userName = "";
        this.token = "";
        this.locale = "";
        this.location = null;
        this.createdAt = null;
        this.updatedAt = null;
        this.expiresAt = 0L;
        this.level = 1;
        this.region = "";
        this.origin = "";
        this.sequence = 0L;
        this.retryCount = 0;
        // Clears the cached size so a size computed before the reset is not reused.
        this.cachedSize = -1;
        return this;
    }

    public Session mergeFields(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.userName = input.readString();
                    break;
                case 18:
                    this.token = input.readString();
                    break;
                case 26:
                    this.locale = input.readString();
                    break;
                case 34:
                    // A repeated field 4 merges into the same Mode instead of creating a new one.
                    if (this.location == null) {
                        this.location = new Mode();
                    }
                    input.readMessage(this.location);
                    break;
                case 42:
                    if (this.createdAt == null) {
                        this.createdAt = new Address();
                    }
                    input.readMessage(this.createdAt);
                    break;
                case 50:
                    if (this.updatedAt == null) {
                        this.updatedAt = new Address();
                    }
                    input.readMessage(this.updatedAt);
                    break;
                case 56:
                    this.expiresAt = input.readInt64();
                    break;
                // Tag 64 is field 8 (8 << 3) with varint wire type 0.
                case 64: {
                    final int value = input.readInt32();
                    // Values outside 1 to 6 are consumed and dropped. For example, a wire value of
                    // 0 leaves level at its previous value, which is 1 right after reset.
                    switch (value) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            this.level = value;
                            break;
                    }
                    break;
                }
                case 74:
                    this.region = input.readString();
                    break;
                case 82:
                    this.origin = input.readString();
                    break;
                case 88:
                    this.sequence = input.readInt64();
                    break;
                // Tag 96 is field 12 (12 << 3), a varint with no range check.
                case 96:
                    this.retryCount = input.readInt32();
                    break;
                default: {
                    // Skips unknown fields so that newer senders still parse. A false result ends
                    // the read.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }
}
