/*
 * Holds five strings, an int level, three longs, a repeated string list and an optional nested
 * Address as a protobuf nano message. clear sets the defaults that computeSerializedSize and
 * writeTo test against: empty strings, zero longs, level 1, an empty tags array and a null detail.
 * Only values that differ from these defaults reach the wire. readFields appends repeated strings
 * to the existing array and merges into an existing detail, so parsing into a used object combines
 * the input with what the object already holds.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class TaskInfo2 extends MessageNano {
    /* optional */
    public String title;
    /* optional */
    public String author;
    /* optional */
    public String source;
    /* optional */
    public String summary;
    /* optional */
    public int level;
    /* optional */
    public String category;
    /* optional */
    public long createdAt;
    /* optional */
    public long updatedAt;
    /* optional */
    public long expiresAt;
    /* repeated */
    public String[] tags;
    /* optional */
    public Address detail;

    public TaskInfo2() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.title.equals("")) {
            size +=  CodedOutputByteBufferNano.computeStringSize(1, this.title);
        }
        if (!this.author.equals("")) {
            size +=  CodedOutputByteBufferNano.computeStringSize(2, this.author);
        }
        if (!this.source.equals("")) {
            size +=  CodedOutputByteBufferNano.computeStringSize(3, this.source);
        }
        if (!this.summary.equals("")) {
            size +=  CodedOutputByteBufferNano.computeStringSize(4, this.summary);
        }
        // The level defaults to 1, not 0, so 1 is the value left off the wire, while a level of 0
        // is written explicitly.
        if (this.level != 1) {
            size +=  CodedOutputByteBufferNano.computeInt32Size(5, this.level);
        }
        if (!this.category.equals("")) {
            size +=  CodedOutputByteBufferNano.computeStringSize(6, this.category);
        }
        if (this.createdAt != 0) {
            size +=  CodedOutputByteBufferNano.computeInt64Size(7, this.createdAt);
        }
        if (this.updatedAt != 0) {
            size +=  CodedOutputByteBufferNano.computeInt64Size(8, this.updatedAt);
        }
        if (this.expiresAt != 0) {
            size +=  CodedOutputByteBufferNano.computeInt64Size(9, this.expiresAt);
        }
        // Null entries are skipped both here and in writeTo, so a tags array of three with one
        // null costs two tagged strings.
        if (this.tags != null && this.tags.length > 0) {
            int dataSize = 0;
            int arrayLength = 0;
            for (int i = 0; i < this.tags.length; i++) {
                String element = this.tags[i];
                if (element != null) {
                    arrayLength++;
                    dataSize +=  CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                }
            }
            size += dataSize;
            // Tag 82 fits in one varint byte, so each present element adds one tag byte on top of
            // its length-prefixed data. With elements "ab" and "c", the data is 3+2=5 bytes and
            // the tags add 2, giving 7.
            size += 1 * arrayLength;
        }
        // computeMessageSize counts the nested Address's own size plus its tag and length prefix.
        if (this.detail != null) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(11, this.detail);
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
        if (!this.title.equals("")) {
            output.writeString(1, this.title);
        }
        if (!this.author.equals("")) {
            output.writeString(2, this.author);
        }
        if (!this.source.equals("")) {
            output.writeString(3, this.source);
        }
        if (!this.summary.equals("")) {
            output.writeString(4, this.summary);
        }
        if (this.level != 1) {
            output.writeInt32(5, this.level);
        }
        if (!this.category.equals("")) {
            output.writeString(6, this.category);
        }
        if (this.createdAt != 0) {
            output.writeInt64(7, this.createdAt);
        }
        if (this.updatedAt != 0) {
            output.writeInt64(8, this.updatedAt);
        }
        if (this.expiresAt != 0) {
            output.writeInt64(9, this.expiresAt);
        }
        if (this.tags != null && this.tags.length > 0) {
            for (int i = 0; i < this.tags.length; i++) {
                String element = this.tags[i];
                if (element != null) {
                    output.writeString(10, element);
                }
            }
        }
        if (this.detail != null) {
            output.writeMessage(11, this.detail);
        }
        super.writeTo(output);
    }

    /**
     * Clear this object and all sub-objects to their empty defaults.
     */
    public TaskInfo2 clear() {
        this.title = "";
        this.author = "";
        this.source = "";
        this.summary = "";
        this.level = 1;
        this.category = "";
        this.createdAt = 0L;
        this.updatedAt = 0L;
        this.expiresAt = 0L;
        // The library's empty array stands for no tags; readFields then starts appending at index
        // 0.
        this.tags = WireFormatNano.EMPTY_STRING_ARRAY;
        // detail stays null until a field-11 entry is read or a caller assigns one.
        this.detail = null;
        this.cachedSize = -1;
        return this;
    }

    public TaskInfo2 readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // The default branch sits before the numbered cases, but Java matches case labels
                // by value, so its position does not change which tags it takes.
                default: {
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
                }
                case 10: {
                    this.title = input.readString();
                    break;
                }
                case 18: {
                    this.author = input.readString();
                    break;
                }
                case 26: {
                    this.source = input.readString();
                    break;
                }
                case 34: {
                    this.summary = input.readString();
                    break;
                }
                // Only 1, 2 and 3 are accepted; any other value is read and discarded, leaving
                // level as it was, so a written 0 reads back into a fresh object as the default 1.
                case 40: {
                    int value = input.readInt32();
                    switch (value) {
                        case 1:
                        case 2:
                        case 3:
                            this.level = value;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 50: {
                    this.category = input.readString();
                    break;
                }
                case 56: {
                    this.createdAt = input.readInt64();
                    break;
                }
                case 64: {
                    this.updatedAt = input.readInt64();
                    break;
                }
                case 72: {
                    this.expiresAt = input.readInt64();
                    break;
                }
                case 82: {
                    // Counts how many tag-82 entries follow back to back from here, so the array
                    // grows once per run rather than once per element.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                    // New strings are appended after any already held; with 2 held and a run of 3,
                    // the new array has length 5 and filling starts at index 2.
                    int i = this.tags == null ? 0 : this.tags.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.tags, 0, newArray, 0, i);
                    }
                    // After each element but the last, the next tag is read; it belongs to the
                    // same run. The last read leaves the tag after the run for the outer loop.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    this.tags = newArray;
                    break;
                }
                case 90: {
                    // Repeated field-11 entries merge into one Address instead of replacing it.
                    if (this.detail == null) {
                        this.detail = new Address();
                    }
                    input.readMessage(this.detail);
                    break;
                }
            }
        }
    }
}
