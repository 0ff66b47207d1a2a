/*
 * Encodes and decodes a device configuration as a protobuf message made of five strings and one
 * int32, fields 1 to 6. clear resets the values and marks the cached size unknown.
 * computeSerializedSize predicts exactly what writeTo emits, because both check the same defaults
 * in the same order. readFields is the decode path that mergeFrom uses, and it folds incoming
 * values into the current ones.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class DeviceConfig extends MessageNano {
    public int level;
    public String locale;
    public String model;
    public String osVersion;
    public String platform;
    public String timezone;

    public DeviceConfig() {
        clear();
    }

    public DeviceConfig clear() {
        this.platform = "";
        this.model = "";
        this.osVersion = "";
        this.locale = "";
        this.timezone = "";
        this.level = 0;
        // -1 invalidates any size cached before the reset, so the base class recomputes it on next
        // use.
        this.cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (!this.platform.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.platform);
        }
        if (!this.model.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.model);
        }
        if (!this.osVersion.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(3, this.osVersion);
        }
        if (!this.locale.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(4, this.locale);
        }
        if (!this.timezone.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(5, this.timezone);
        }
        // A zero level is omitted. Otherwise it is a sign-extended varint: level 5 costs 1 tag
        // byte + 1 value byte = 2, while level -1 costs 1 + 10 = 11.
        return this.level != 0 ? computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(6, this.level) : computeSerializedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return readFields(input);
    }

    /**
     * Decoding does not reset fields first. Anything missing from the input keeps its previous
     * value, and the last occurrence of a repeated tag wins.
     */
    public DeviceConfig readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                switch (tag) {
                    // Each case is field number << 3 | wire type. The strings use type 2, so field
                    // 1 is 10 and field 5 is 42.
                    case 10:
                        this.platform = input.readString();
                        continue;
                    case 18:
                        this.model = input.readString();
                        continue;
                    case 26:
                        this.osVersion = input.readString();
                        continue;
                    case 34:
                        this.locale = input.readString();
                        continue;
                    case 42:
                        this.timezone = input.readString();
                        continue;
                    // 48 is field 6 as a varint (6 << 3 | 0), which matches the writeInt32 used
                    // for level.
                    case 48:
                        this.level = input.readInt32();
                        continue;
                    default:
                        // Tags other than the six known ones are skipped. A false result ends
                        // decoding with what has been read.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
            // readTag gives 0 once the input has no bytes left.
            return this;
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws java.io.IOException {
        if (!this.platform.equals("")) {
            codedOutputByteBufferNano.writeString(1, this.platform);
        }
        if (!this.model.equals("")) {
            codedOutputByteBufferNano.writeString(2, this.model);
        }
        if (!this.osVersion.equals("")) {
            codedOutputByteBufferNano.writeString(3, this.osVersion);
        }
        if (!this.locale.equals("")) {
            codedOutputByteBufferNano.writeString(4, this.locale);
        }
        if (!this.timezone.equals("")) {
            codedOutputByteBufferNano.writeString(5, this.timezone);
        }
        if (this.level != 0) {
            codedOutputByteBufferNano.writeInt32(6, this.level);
        }
        // Base-class output is written last, matching where its size is added in
        // computeSerializedSize.
        super.writeTo(codedOutputByteBufferNano);
    }
}
