/*
 * Carries one reported event as a protobuf message: five strings, two 64-bit times, a user-agent
 * string and an int32 code, fields 1 to 9. clear resets the values and the cached size.
 * computeSerializedSize and writeTo both skip empty strings and zero numbers in the same field
 * order, so the predicted size equals the bytes written. readFields maps tags back to fields and
 * merges into the existing values.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class ReportRecord extends MessageNano {
    /**
     * Fields are declared alphabetically. Their wire numbers follow clear and writeTo instead,
     * running from eventName as 1 to errorCode as 9.
     */
    public int errorCode;
    public String eventAction;
    public String eventCategory;
    public String eventLabel;
    public String eventName;
    public long endTime;
    public String sessionId;
    public long startTime;
    public String userAgent;

    public ReportRecord() {
        clear();
    }

    public ReportRecord clear() {
        this.eventName = "";
        this.eventCategory = "";
        this.eventAction = "";
        this.eventLabel = "";
        this.sessionId = "";
        this.startTime = 0;
        this.endTime = 0;
        this.userAgent = "";
        this.errorCode = 0;
        // -1 forces the size to be recomputed, since every field was just reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (!this.eventName.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.eventName);
        }
        if (!this.eventCategory.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.eventCategory);
        }
        if (!this.eventAction.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(3, this.eventAction);
        }
        if (!this.eventLabel.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(4, this.eventLabel);
        }
        if (!this.sessionId.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(5, this.sessionId);
        }
        // startTime and endTime are int64 varints. Example: 300 needs 2 value bytes plus 1 tag
        // byte = 3, and any negative value needs 10 value bytes plus the tag.
        if (this.startTime != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt64Size(6, this.startTime);
        }
        if (this.endTime != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt64Size(7, this.endTime);
        }
        if (!this.userAgent.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(8, this.userAgent);
        }
        // A zero errorCode is omitted. A negative code is sign-extended to 10 value bytes, so -1
        // costs 11 bytes in total.
        return this.errorCode != 0 ? computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(9, this.errorCode) : computeSerializedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return readFields(input);
    }

    /**
     * The loop merges input into the current fields. Missing fields keep prior values and repeated
     * tags keep the last value, so clear first when reusing an instance.
     */
    public ReportRecord readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                switch (tag) {
                    // Each case is field number << 3 | wire type. Strings use type 2, so 10
                    // through 42 are fields 1 through 5, and 66 is field 8.
                    case 10:
                        this.eventName = input.readString();
                        continue;
                    case 18:
                        this.eventCategory = input.readString();
                        continue;
                    case 26:
                        this.eventAction = input.readString();
                        continue;
                    case 34:
                        this.eventLabel = input.readString();
                        continue;
                    case 42:
                        this.sessionId = input.readString();
                        continue;
                    // 48 and 56 are fields 6 and 7 as varints, and 72 below is field 9, matching
                    // the int64 and int32 writes.
                    case 48:
                        this.startTime = input.readInt64();
                        continue;
                    case 56:
                        this.endTime = input.readInt64();
                        continue;
                    case 66:
                        this.userAgent = input.readString();
                        continue;
                    case 72:
                        this.errorCode = input.readInt32();
                        continue;
                    default:
                        // Unrecognised tags are skipped so extra fields do not break decoding. A
                        // false result stops early with the fields read so far.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
            // A zero tag means the input is exhausted, the normal end of the message.
            return this;
        }
    }

    /**
     * This order and these default checks must stay identical to computeSerializedSize, or the
     * written bytes would not match the size reported for this message.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws java.io.IOException {
        if (!this.eventName.equals("")) {
            codedOutputByteBufferNano.writeString(1, this.eventName);
        }
        if (!this.eventCategory.equals("")) {
            codedOutputByteBufferNano.writeString(2, this.eventCategory);
        }
        if (!this.eventAction.equals("")) {
            codedOutputByteBufferNano.writeString(3, this.eventAction);
        }
        if (!this.eventLabel.equals("")) {
            codedOutputByteBufferNano.writeString(4, this.eventLabel);
        }
        if (!this.sessionId.equals("")) {
            codedOutputByteBufferNano.writeString(5, this.sessionId);
        }
        if (this.startTime != 0) {
            codedOutputByteBufferNano.writeInt64(6, this.startTime);
        }
        if (this.endTime != 0) {
            codedOutputByteBufferNano.writeInt64(7, this.endTime);
        }
        if (!this.userAgent.equals("")) {
            codedOutputByteBufferNano.writeString(8, this.userAgent);
        }
        if (this.errorCode != 0) {
            codedOutputByteBufferNano.writeInt32(9, this.errorCode);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
