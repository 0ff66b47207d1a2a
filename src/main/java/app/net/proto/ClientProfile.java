/*
 * Describes a client's app and device state as a 16-field protobuf message and converts it to and
 * from the binary wire format. clear sets the defaults: empty strings, zero numbers and false
 * flags. computeSerializedSize and writeTo walk fields 1 to 16 in the same order and leave out any
 * field at its default, so the size reported beforehand equals the bytes actually written.
 * readFields maps each incoming tag back to its field and merges into the current values. Changing
 * a field number means editing clear, both encoders and the matching tag constant in the decoder
 * together.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class ClientProfile extends MessageNano {
    /**
     * Fields are declared alphabetically, but their wire numbers follow the order used in clear
     * and writeTo, from appName as 1 to channel as 16.
     */
    public String appName;
    public String appVersion;
    public int batteryLevel;
    public String brand;
    public String carrier;
    public boolean charging;
    public String channel;
    public String country;
    public String device;
    public int height;
    public String language;
    public String network;
    public boolean online;
    public String os;
    public int type;
    public int width;

    public ClientProfile() {
        clear();
    }

    public ClientProfile clear() {
        this.appName = "";
        this.appVersion = "";
        this.type = 0;
        this.brand = "";
        this.width = 0;
        this.height = 0;
        this.device = "";
        this.os = "";
        this.network = "";
        this.online = false;
        this.charging = false;
        this.carrier = "";
        this.country = "";
        this.language = "";
        this.batteryLevel = 0;
        this.channel = "";
        // -1 marks the cached size as unknown, so the base class recomputes it after the reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        // The total starts from whatever the MessageNano base contributes, then adds one
        // tag-plus-value cost for each non-default field.
        int computeSerializedSize = super.computeSerializedSize();
        if (!this.appName.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.appName);
        }
        if (!this.appVersion.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.appVersion);
        }
        if (this.type != 0) {
            // int32 values are sign-extended, so a negative type, width, height or batteryLevel
            // costs 10 value bytes plus 1 tag byte. A value from 0 to 127 costs 1 value byte.
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(3, this.type);
        }
        if (!this.brand.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(4, this.brand);
        }
        if (this.width != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(5, this.width);
        }
        if (this.height != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(6, this.height);
        }
        if (!this.device.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(7, this.device);
        }
        if (!this.os.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(8, this.os);
        }
        if (!this.network.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(9, this.network);
        }
        // Booleans are written only when true, which costs 1 tag byte and 1 value byte.
        if (this.online) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(10, this.online);
        }
        if (this.charging) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(11, this.charging);
        }
        if (!this.carrier.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(12, this.carrier);
        }
        if (!this.country.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(13, this.country);
        }
        if (!this.language.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(14, this.language);
        }
        if (this.batteryLevel != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(15, this.batteryLevel);
        }
        // Field 16 needs a two-byte tag, because 16 << 3 | 2 = 130 exceeds 127. So channel "web"
        // costs 2 + 1 length byte + 3 characters = 6 bytes.
        return !this.channel.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(16, this.channel) : computeSerializedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return readFields(input);
    }

    /**
     * The loop merges into existing values and does not clear them. Absent fields keep their
     * previous contents, and a repeated tag leaves the last value.
     */
    public ClientProfile readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                switch (tag) {
                    // Each case constant is field number << 3 | wire type. Strings use type 2 (10
                    // = field 1), and ints and booleans use type 0 (24 = field 3, 80 = field 10).
                    case 10:
                        this.appName = input.readString();
                        continue;
                    case 18:
                        this.appVersion = input.readString();
                        continue;
                    case 24:
                        this.type = input.readInt32();
                        continue;
                    case 34:
                        this.brand = input.readString();
                        continue;
                    case 40:
                        this.width = input.readInt32();
                        continue;
                    case 48:
                        this.height = input.readInt32();
                        continue;
                    case 58:
                        this.device = input.readString();
                        continue;
                    case 66:
                        this.os = input.readString();
                        continue;
                    case 74:
                        this.network = input.readString();
                        continue;
                    case 80:
                        this.online = input.readBool();
                        continue;
                    case 88:
                        this.charging = input.readBool();
                        continue;
                    case 98:
                        this.carrier = input.readString();
                        continue;
                    case 106:
                        this.country = input.readString();
                        continue;
                    case 114:
                        this.language = input.readString();
                        continue;
                    case 120:
                        this.batteryLevel = input.readInt32();
                        continue;
                    // 130 is field 16 with the length-delimited type, matching the two-byte tag
                    // counted in computeSerializedSize.
                    case 130:
                        this.channel = input.readString();
                        continue;
                    default:
                        // Unknown or newer fields are skipped so decoding can continue. A false
                        // result ends the read with the fields gathered so far.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
            // A tag of 0 means the input is exhausted, which is the normal way decoding finishes.
            return this;
        }
    }

    /**
     * The order and default checks here must mirror computeSerializedSize, or the bytes written
     * would differ from the size reported for this message.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws java.io.IOException {
        if (!this.appName.equals("")) {
            codedOutputByteBufferNano.writeString(1, this.appName);
        }
        if (!this.appVersion.equals("")) {
            codedOutputByteBufferNano.writeString(2, this.appVersion);
        }
        if (this.type != 0) {
            codedOutputByteBufferNano.writeInt32(3, this.type);
        }
        if (!this.brand.equals("")) {
            codedOutputByteBufferNano.writeString(4, this.brand);
        }
        if (this.width != 0) {
            codedOutputByteBufferNano.writeInt32(5, this.width);
        }
        if (this.height != 0) {
            codedOutputByteBufferNano.writeInt32(6, this.height);
        }
        if (!this.device.equals("")) {
            codedOutputByteBufferNano.writeString(7, this.device);
        }
        if (!this.os.equals("")) {
            codedOutputByteBufferNano.writeString(8, this.os);
        }
        if (!this.network.equals("")) {
            codedOutputByteBufferNano.writeString(9, this.network);
        }
        if (this.online) {
            codedOutputByteBufferNano.writeBool(10, this.online);
        }
        if (this.charging) {
            codedOutputByteBufferNano.writeBool(11, this.charging);
        }
        if (!this.carrier.equals("")) {
            codedOutputByteBufferNano.writeString(12, this.carrier);
        }
        if (!this.country.equals("")) {
            codedOutputByteBufferNano.writeString(13, this.country);
        }
        if (!this.language.equals("")) {
            codedOutputByteBufferNano.writeString(14, this.language);
        }
        if (this.batteryLevel != 0) {
            codedOutputByteBufferNano.writeInt32(15, this.batteryLevel);
        }
        if (!this.channel.equals("")) {
            codedOutputByteBufferNano.writeString(16, this.channel);
        }
        // Base-class output goes after the known fields, the same way its size was added in
        // computeSerializedSize.
        super.writeTo(codedOutputByteBufferNano);
    }
}
