/*
 * Protobuf nano request carrying app, device and session identifiers, locale settings and two
 * nested messages: a DeviceInfo under field 5 and a TimeRange under field 11. Strings are left off
 * the wire when empty and nested messages when null. computeSerializedSize and writeTo make the
 * same checks, so the size matches the bytes written. mergeFields overwrites string fields but
 * merges into existing nested objects rather than replacing them.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class PushRequest extends MessageNano {
    public String appId;
    public String deviceId;
    public String sessionToken;
    public String userName;
    /**
     * Null means absent; unlike the strings it is not reset to an empty instance, so readers must
     * null-check it.
     */
    public DeviceInfo extras;
    public String version;
    public String channel;
    public String language;
    public String region;
    public String timezone;
    /**
     * Optional nested range sent as field 11; stays null when the input does not contain it.
     */
    public TimeRange timeRange;

    public PushRequest() {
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

        if (!this.appId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.appId);
        }
        if (!this.deviceId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.deviceId);
        }
        if (!this.sessionToken.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.sessionToken);
        }
        if (!this.userName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.userName);
        }
        // A nested message that is present but empty still costs two bytes, a tag and a zero
        // length, since only null is skipped.
        if (this.extras != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, this.extras);
        }
        if (!this.version.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.version);
        }
        if (!this.channel.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.channel);
        }
        if (!this.language.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.language);
        }
        if (!this.region.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(9, this.region);
        }
        if (!this.timezone.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(10, this.timezone);
        }
        if (this.timeRange != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(11, this.timeRange);
        }
        return size;
    }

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
        if (!this.appId.equals("")) {
            output.writeString(1, this.appId);
        }
        if (!this.deviceId.equals("")) {
            output.writeString(2, this.deviceId);
        }
        if (!this.sessionToken.equals("")) {
            output.writeString(3, this.sessionToken);
        }
        if (!this.userName.equals("")) {
            output.writeString(4, this.userName);
        }
        if (this.extras != null) {
            output.writeMessage(5, this.extras);
        }
        if (!this.version.equals("")) {
            output.writeString(6, this.version);
        }
        if (!this.channel.equals("")) {
            output.writeString(7, this.channel);
        }
        if (!this.language.equals("")) {
            output.writeString(8, this.language);
        }
        if (!this.region.equals("")) {
            output.writeString(9, this.region);
        }
        if (!this.timezone.equals("")) {
            output.writeString(10, this.timezone);
        }
        if (this.timeRange != null) {
            output.writeMessage(11, this.timeRange);
        }
        super.writeTo(output);
    }

    public PushRequest reset() {
        this.appId = "";
        this.deviceId = "";
        this.sessionToken = "";
        this.userName = "";
        this.extras = null;
        this.version = "";
        this.channel = "";
        this.language = "";
        this.region = "";
        this.timezone = "";
        // Nested messages go back to null rather than empty instances, so a freshly reset request
        // serializes to zero bytes.
        this.timeRange = null;
        this.cachedSize = -1;
        return this;
    }

    /**
     * Merges the fields read from the input into this message.
     *
     * @param input CodedInputByteBufferNano
     */
    public PushRequest mergeFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: // end of input
                    return this;
                // Every string here uses wire type 2, so tag = field × 8 + 2; for example 82 = 10
                // × 8 + 2 for timezone.
                case 10:
                    this.appId = input.readString();
                    break;
                case 18:
                    this.deviceId = input.readString();
                    break;
                case 26:
                    this.sessionToken = input.readString();
                    break;
                case 34:
                    this.userName = input.readString();
                    break;
                // Reuses an existing DeviceInfo, so repeated occurrences of field 5 merge into one
                // object, as protobuf does for embedded messages.
                case 42:
                    if (this.extras == null) {
                        this.extras = new DeviceInfo();
                    }
                    input.readMessage(this.extras);
                    break;
                case 50:
                    this.version = input.readString();
                    break;
                case 58:
                    this.channel = input.readString();
                    break;
                case 66:
                    this.language = input.readString();
                    break;
                case 74:
                    this.region = input.readString();
                    break;
                case 82:
                    this.timezone = input.readString();
                    break;
                // 90 = 11 × 8 + 2; the TimeRange is created on first sight and merged into on
                // later occurrences, the same as extras.
                case 90:
                    if (this.timeRange == null) {
                        this.timeRange = new TimeRange();
                    }
                    input.readMessage(this.timeRange);
                    break;
                default:
                    // Unrecognized tags are skipped; a false result ends parsing and returns what
                    // has been read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }
}
