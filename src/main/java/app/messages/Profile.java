/*
 * Groups identifiers, addresses, times and counts into one protocol buffer nano message, with
 * three nested messages: a Mode under field 4 and two Address values under fields 5 and 6. writeTo
 * emits fields in field-number order, which differs from declaration order. Nested messages are
 * written with a length prefix taken from their cached size, so computeSerializedSize here and in
 * each nested message must agree exactly with what writeTo emits. readFields merges into the
 * existing object rather than replacing it.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Profile extends MessageNano {

    /**
     * Null means absent, and writeTo and computeSerializedSize skip a null nested message
     * entirely. An empty nested message is different: it still emits a tag and a zero length.
     */
    public Mode config;
    public Address primary;
    public Address secondary;
    public long startTime;
    /**
     * Defaults to 1, and parsing accepts only the values 1 to 5.
     */
    public int priority;
    public String id;
    public String type;
    public String url;
    public String host;
    public String path;
    public long endTime;
    public int retryCount;

    public Profile() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.id.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
        }
        if (!this.type.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.type);
        }
        if (!this.url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.url);
        }
        // A non-null config costs at least 2 bytes even when it holds only defaults: the tag and a
        // zero length prefix.
        if (this.config != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, this.config);
        }
        if (this.primary != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, this.primary);
        }
        if (this.secondary != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, this.secondary);
        }
        if (this.startTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(7, this.startTime);
        }
        // A priority of 1 is the default and is omitted; a priority of 3 costs 2 bytes.
        if (this.priority != 1) {
            size += CodedOutputByteBufferNano.computeInt32Size(8, this.priority);
        }
        if (!this.host.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(9, this.host);
        }
        if (!this.path.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(10, this.path);
        }
        if (this.endTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(11, this.endTime);
        }
        if (this.retryCount != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(12, this.retryCount);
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
        if (!this.id.equals("")) {
            output.writeString(1, this.id);
        }
        if (!this.type.equals("")) {
            output.writeString(2, this.type);
        }
        if (!this.url.equals("")) {
            output.writeString(3, this.url);
        }
        if (this.config != null) {
            output.writeMessage(4, this.config);
        }
        if (this.primary != null) {
            output.writeMessage(5, this.primary);
        }
        if (this.secondary != null) {
            output.writeMessage(6, this.secondary);
        }
        if (this.startTime != 0L) {
            output.writeInt64(7, this.startTime);
        }
        if (this.priority != 1) {
            output.writeInt32(8, this.priority);
        }
        if (!this.host.equals("")) {
            output.writeString(9, this.host);
        }
        if (!this.path.equals("")) {
            output.writeString(10, this.path);
        }
        if (this.endTime != 0L) {
            output.writeInt64(11, this.endTime);
        }
        if (this.retryCount != 0) {
            output.writeInt32(12, this.retryCount);
        }
        super.writeTo(output);
    }

    public Profile clear() {
        id = "";
        type = "";
        url = "";
        // Nested messages are reset to null rather than to empty instances, so a cleared profile
        // writes nothing for fields 4 to 6.
        config = null;
        primary = null;
        secondary = null;
        startTime = 0L;
        priority = 1;
        host = "";
        path = "";
        endTime = 0L;
        retryCount = 0;
        cachedSize = -1;
        return this;
    }

    public Profile readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.id = input.readString();
                    break;
                case 18:
                    this.type = input.readString();
                    break;
                case 26:
                    this.url = input.readString();
                    break;
                // Tag 34 is field 4, length-delimited. An existing config is reused, so a second
                // occurrence merges into the first instead of replacing it; a new instance starts
                // from the defaults of Mode.
                case 34:
                    if (this.config == null) {
                        this.config = new Mode();
                    }
                    // readMessage limits parsing to the length prefix, so the nested loop sees end
                    // of input at the message boundary and control returns to this loop.
                    input.readMessage(this.config);
                    break;
                case 42:
                    if (this.primary == null) {
                        this.primary = new Address();
                    }
                    input.readMessage(this.primary);
                    break;
                case 50:
                    if (this.secondary == null) {
                        this.secondary = new Address();
                    }
                    input.readMessage(this.secondary);
                    break;
                case 56:
                    this.startTime = input.readInt64();
                    break;
                case 64:
                    // The enum value is read into tag. Values outside 1 to 5, including 0, are
                    // consumed and dropped, leaving priority unchanged.
                    tag = input.readInt32();
                    switch (tag) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            this.priority = tag;
                            break;
                    }
                    break;
                case 74:
                    this.host = input.readString();
                    break;
                case 82:
                    this.path = input.readString();
                    break;
                // Tag 88 is field 11 as a varint: (11 << 3) | 0.
                case 88:
                    this.endTime = input.readInt64();
                    break;
                case 96:
                    this.retryCount = input.readInt32();
                    break;
                default:
                    // An unknown field is skipped; a false result ends parsing and leaves the
                    // fields read so far in place.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

}
