/*
 * Encodes an event record as a nano protocol buffer message with sixteen fields: strings, int64
 * timings and counters, three int fields, and six optional nested messages. computeSerializedSize
 * and writeTo test each field against its reset default in ascending field order. These tests must
 * stay identical, or the length prefix used when this message is nested will not match the bytes
 * written. mergeFields parses tag by tag: scalar fields are overwritten, nested messages merge
 * into existing instances, and kind and priority accept only listed values.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Event extends MessageNano {

    public String name;

    public String category;

    /**
     * Null means absent. The same holds for startedAt, endedAt, detail, permissions and settings.
     */
    public Record client;

    /**
     * Parsing accepts only values 0 to 3.
     */
    public int kind;

    public Address startedAt;

    public Address endedAt;

    public long durationMs;

    public long offset;

    public Flag detail;

    public long sequence;

    public String label;

    public String note;

    /**
     * Parsing accepts only values 0 to 4.
     */
    public int priority;

    public Metrics permissions;

    public Counter settings;

    /**
     * Accepts any int32 when parsed, with no range check.
     */
    public int version;

    public Event() {
        reset();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        if (!this.category.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.category);
        }
        if (this.client != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.client);
        }
        // Int fields are written as varints, so a negative value takes ten bytes.
        if (this.kind != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.kind);
        }
        if (this.startedAt != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, this.startedAt);
        }
        if (this.endedAt != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, this.endedAt);
        }
        // For int64 fields, zero is the default and is omitted. Any negative value encodes as a
        // ten-byte varint.
        if (this.durationMs != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(7, this.durationMs);
        }
        if (this.offset != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(8, this.offset);
        }
        if (this.detail != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(9, this.detail);
        }
        if (this.sequence != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(10, this.sequence);
        }
        if (!this.label.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(11, this.label);
        }
        if (!this.note.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(12, this.note);
        }
        if (this.priority != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(13, this.priority);
        }
        if (this.permissions != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(14, this.permissions);
        }
        if (this.settings != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(15, this.settings);
        }
        // Field 16 needs a two-byte tag, because 16 << 3 = 128 no longer fits in one varint byte.
        if (this.version != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(16, this.version);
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
        if (!this.category.equals("")) {
            output.writeString(2, this.category);
        }
        if (this.client != null) {
            output.writeMessage(3, this.client);
        }
        if (this.kind != 0) {
            output.writeInt32(4, this.kind);
        }
        if (this.startedAt != null) {
            output.writeMessage(5, this.startedAt);
        }
        if (this.endedAt != null) {
            output.writeMessage(6, this.endedAt);
        }
        if (this.durationMs != 0L) {
            output.writeInt64(7, this.durationMs);
        }
        if (this.offset != 0L) {
            output.writeInt64(8, this.offset);
        }
        if (this.detail != null) {
            output.writeMessage(9, this.detail);
        }
        if (this.sequence != 0L) {
            output.writeInt64(10, this.sequence);
        }
        if (!this.label.equals("")) {
            output.writeString(11, this.label);
        }
        if (!this.note.equals("")) {
            output.writeString(12, this.note);
        }
        if (this.priority != 0) {
            output.writeInt32(13, this.priority);
        }
        if (this.permissions != null) {
            output.writeMessage(14, this.permissions);
        }
        if (this.settings != null) {
            output.writeMessage(15, this.settings);
        }
        if (this.version != 0) {
            output.writeInt32(16, this.version);
        }
        // Called last, so any base-class bytes follow field 16.
        super.writeTo(output);
    }

    public Event reset() {
        this.name = "";
        this.category = "";
        this.client = null;
        this.kind = 0;
        this.startedAt = null;
        this.endedAt = null;
        this.durationMs = 0L;
        this.offset = 0L;
        this.detail = null;
        this.sequence = 0L;
        this.label = "";
        this.note = "";
        this.priority = 0;
        this.permissions = null;
        this.settings = null;
        this.version = 0;
        // Sets the cached size to -1 so getCachedSize recomputes it for the cleared fields.
        this.cachedSize = -1;
        return this;
    }

    public Event mergeFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.name = input.readString();
                    break;
                case 18:
                    this.category = input.readString();
                    break;
                case 26:
                    // A second field 3 on the wire merges into the same Record rather than
                    // replacing it.
                    if (this.client == null) {
                        this.client = new Record();
                    }
                    input.readMessage(this.client);
                    break;
                case 32: {
                    final int value = input.readInt32();
                    // A value such as 7 is consumed but ignored, and kind keeps whatever it held
                    // before.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.kind = value;
                            break;
                    }
                    break;
                }
                case 42:
                    // startedAt and endedAt share the Address type but use separate tags: 42 for
                    // field 5 and 50 for field 6.
                    if (this.startedAt == null) {
                        this.startedAt = new Address();
                    }
                    input.readMessage(this.startedAt);
                    break;
                case 50:
                    if (this.endedAt == null) {
                        this.endedAt = new Address();
                    }
                    input.readMessage(this.endedAt);
                    break;
                case 56:
                    this.durationMs = input.readInt64();
                    break;
                case 64:
                    this.offset = input.readInt64();
                    break;
                case 74:
                    if (this.detail == null) {
                        this.detail = new Flag();
                    }
                    input.readMessage(this.detail);
                    break;
                case 80:
                    this.sequence = input.readInt64();
                    break;
                case 90:
                    this.label = input.readString();
                    break;
                case 98:
                    this.note = input.readString();
                    break;
                case 104: {
                    final int value = input.readInt32();
                    // Values outside 0 to 4 are dropped, so priority stays unchanged.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            this.priority = value;
                            break;
                    }
                    break;
                }
                case 114:
                    if (this.permissions == null) {
                        this.permissions = new Metrics();
                    }
                    input.readMessage(this.permissions);
                    break;
                case 122:
                    if (this.settings == null) {
                        this.settings = new Counter();
                    }
                    input.readMessage(this.settings);
                    break;
                // Tag 128 is field 16 with varint wire type, read from two bytes on the wire.
                case 128:
                    this.version = input.readInt32();
                    break;
                default: {
                    // Unknown fields are skipped. A false result signals an end-group tag and ends
                    // parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }
}
