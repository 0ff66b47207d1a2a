/*
 * Describes a device with seven string fields, encoded as a nano protocol buffer message. Both the
 * size computation and writeTo skip empty strings and walk fields 1 to 7 in the same order, so the
 * size they compute agrees with the bytes written. Parsing loops over tags in mergeFields: each
 * known tag overwrites its field, and unknown tags are skipped. The constructor calls reset so
 * every field starts as an empty string and the equals checks cannot see null.
 */
package app.messages;

public final class DeviceInfo extends com.google.protobuf.nano.MessageNano {

    public String model;

    public String brand;

    public String version;

    public String serial;

    public String vendor;

    public String platform;

    public String build;

    public DeviceInfo() {
        reset();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Each field must stay non-null, because equals is called on it here and in writeTo.
        // Setting a field to null would throw.
        if (!this.model.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.model);
        }
        if (!this.brand.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.brand);
        }
        if (!this.version.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.version);
        }
        if (!this.serial.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.serial);
        }
        if (!this.vendor.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(5, this.vendor);
        }
        if (!this.platform.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(6, this.platform);
        }
        if (!this.build.equals("")) {
            // Field 7 with a short value such as "ab" adds one tag byte, one length byte and two
            // data bytes, four in all.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, this.build);
        }
        return size;
    }

    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        return mergeFields(input);
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.model.equals("")) {
            output.writeString(1, this.model);
        }
        if (!this.brand.equals("")) {
            output.writeString(2, this.brand);
        }
        if (!this.version.equals("")) {
            output.writeString(3, this.version);
        }
        if (!this.serial.equals("")) {
            output.writeString(4, this.serial);
        }
        if (!this.vendor.equals("")) {
            output.writeString(5, this.vendor);
        }
        if (!this.platform.equals("")) {
            output.writeString(6, this.platform);
        }
        if (!this.build.equals("")) {
            output.writeString(7, this.build);
        }
        // Called after the known fields, so anything the base class writes comes last.
        super.writeTo(output);
    }

    public DeviceInfo reset() {
        this.model = "";
        this.brand = "";
        this.version = "";
        this.serial = "";
        this.vendor = "";
        this.platform = "";
        this.build = "";
        // Clears the cached size so that a size computed before the reset is not reused.
        this.cachedSize = -1;
        return this;
    }

    public DeviceInfo mergeFields(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // Returned when readTag finds no more input.
                case 0:
                    return this;
                // A repeated field 1 on the wire overwrites the earlier value, so the last
                // occurrence wins.
                case 10:
                    this.model = input.readString();
                    break;
                case 18:
                    this.brand = input.readString();
                    break;
                case 26:
                    this.version = input.readString();
                    break;
                case 34:
                    this.serial = input.readString();
                    break;
                case 42:
                    this.vendor = input.readString();
                    break;
                case 50:
                    this.platform = input.readString();
                    break;
                // Tag 58 is field 7 (7 << 3 = 56) plus wire type 2.
                case 58:
                    this.build = input.readString();
                    break;
                default: {
                    // Skips unknown fields. A false result means an end-group tag was read, and
                    // the message returns early.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }
}
