/*
 * Protobuf nano message holding a name plus start and end times encoded as unsigned 64-bit
 * varints. Defaults (empty name, zero times) are skipped in both the size computation and writeTo.
 * On the wire, a range starting at 0 therefore looks the same as one with no start.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class TimeRange extends MessageNano {
    public String name;
    /**
     * No unit and no ordering against endTime is enforced here; the stored value is sent as is.
     */
    public long startTime;
    public long endTime;

    public TimeRange() {
        this.reset();
    }

    /**
     * Method to compute the serialized size of the PB object in bytes.
     *
     * @return message byte length
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        // Varint size grows with the value: a start of 300 takes two bytes plus one for the tag.
        if (this.startTime != 0L) {
            size += CodedOutputByteBufferNano.computeUInt64Size(2, this.startTime);
        }
        if (this.endTime != 0L) {
            size += CodedOutputByteBufferNano.computeUInt64Size(3, this.endTime);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return this.mergeFields(input);
    }

    /**
     * Method to write the PB object data to the CodedOutputByteBufferNano object
     *
     * @param output CodedOutputByteBufferNano
     * @throws java.io.IOException if an exception occurs
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.name.equals("")) {
            output.writeString(1, this.name);
        }
        if (this.startTime != 0L) {
            output.writeUInt64(2, this.startTime);
        }
        if (this.endTime != 0L) {
            output.writeUInt64(3, this.endTime);
        }
        super.writeTo(output);
    }

    /**
     * Called by the constructor and usable to clear a reused instance; cachedSize -1 forces the
     * size to be recomputed.
     */
    public TimeRange reset() {
        this.name = "";
        this.startTime = 0L;
        this.endTime = 0L;
        this.cachedSize = -1;
        return this;
    }

    public TimeRange mergeFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: // end of input
                    return this;
                case 10:
                    this.name = input.readString();
                    break;
                // 16 and 24 are fields 2 and 3 with wire type 0 (varint), matching writeUInt64.
                case 16:
                    this.startTime = input.readUInt64();
                    break;
                case 24:
                    this.endTime = input.readUInt64();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }
}
