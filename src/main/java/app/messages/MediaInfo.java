/*
 * Protobuf nano message describing one media item with six string fields and a duration. Strings
 * default to empty and duration to 0, and both writeTo and computeSerializedSize skip any field at
 * its default. The two methods must therefore stay in step, or the reported size will not match
 * the bytes written. mergeFields reads tagged fields until end of input, overwriting whatever
 * reset or an earlier merge left.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class MediaInfo extends MessageNano {
    public String id;
    public String title;
    public String author;
    public String cover;
    public String url;
    public long duration;
    public String description;

    public MediaInfo() {
        reset();
    }

    /**
     * Method to compute the serialized size of the PB object in bytes.
     *
     * @return message byte length
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();

        // Empty strings are left off the wire, matching the check in writeTo; a reader then keeps
        // its own reset default.
        if (!this.id.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
        }
        if (!this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
        }
        if (!this.author.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.author);
        }
        if (!this.cover.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.cover);
        }
        if (!this.url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.url);
        }
        // Zero is the default and is omitted, like the empty strings, so a zero duration is never
        // sent.
        if (this.duration != 0L) {
            size += CodedOutputByteBufferNano.computeUInt64Size(6, this.duration);
        }
        if (!this.description.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.description);
        }
        return size;
    }

    /**
     * Delegates so that mergeFields can return the typed MediaInfo while this override keeps the
     * MessageNano signature.
     */
    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return mergeFields(input);
    }


    /**
     * Method to write the PB object data to the CodedOutputByteBufferNano object
     *
     * @param output CodedOutputByteBufferNano
     * @throws java.io.IOException if an exception occurs
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (!this.id.equals("")) {
            output.writeString(1, this.id);
        }
        if (!this.title.equals("")) {
            output.writeString(2, this.title);
        }
        if (!this.author.equals("")) {
            output.writeString(3, this.author);
        }
        if (!this.cover.equals("")) {
            output.writeString(4, this.cover);
        }
        if (!this.url.equals("")) {
            output.writeString(5, this.url);
        }
        if (this.duration != 0L) {
            output.writeUInt64(6, this.duration);
        }
        if (!this.description.equals("")) {
            output.writeString(7, this.description);
        }
        super.writeTo(output);
    }

    public MediaInfo reset() {
        this.id = "";
        this.title = "";
        this.author = "";
        this.cover = "";
        this.url = "";
        this.duration = 0L;
        this.description = "";
        // -1 marks the cached size as stale, so the size is recomputed after the fields change.
        this.cachedSize = -1;
        return this;
    }

    /**
     * Merges the fields read from the input into this message.
     *
     * @param input CodedInputByteBufferNano
     */
    public MediaInfo mergeFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: // end of input
                    return this;
                // Each tag is field number times 8 plus wire type: 10 is field 1 with type 2
                // (length-delimited), so the string fields use tags 10, 18, 26, 34, 42 and 58.
                case 10:
                    this.id = input.readString();
                    break;
                case 18:
                    this.title = input.readString();
                    break;
                case 26:
                    this.author = input.readString();
                    break;
                case 34:
                    this.cover = input.readString();
                    break;
                case 42:
                    this.url = input.readString();
                    break;
                // 48 is field 6 with wire type 0, a varint, which is how writeUInt64 encodes
                // duration.
                case 48:
                    this.duration = input.readUInt64();
                    break;
                case 58:
                    this.description = input.readString();
                    break;
                default:
                    // Unknown fields are skipped so that extra fields do not break parsing; a
                    // false result from parseUnknownField stops the merge and keeps what was read.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }
}
