/*
 * Holds a profile record of text fields, a byte array and three small enumerated ints, and
 * converts it to and from the protobuf wire format through the nano runtime. clear sets every
 * field to its default. computeSerializedSize and writeTo use those same defaults to decide which
 * fields to leave out, so the three methods must stay in step. readFields copies recognised tags
 * into fields and checks kind, level and mode against their accepted values before storing them.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.util.Arrays;

public  final class Profile extends
  MessageNano
 {

  public String name;

  public int kind;

  public String address;

  public String email;

  public String phone;

  public String city;

  public String zip;

  public byte[] data;

  public int level;

  public int mode;


  public Profile() {
    clear();
  }

  @Override
protected int computeSerializedSize() {
    int size = super.computeSerializedSize();

    if (!name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, name);
    }

    // kind, level and mode default to 1, so a value of 1 is never written and a reader gets it
    // back from clear.
    if (kind != 1) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, kind);
    }

    if (!address.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, address);
    }

    // email goes out as field 5, not 4, right after address at field 3; readFields expects it
    // under tag 42, which is 5 << 3 | 2.
    if (!email.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, email);
    }

    if (!phone.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, phone);
    }

    if (!city.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, city);
    }

    if (!zip.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(8, zip);
    }

    if (!Arrays.equals(data, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
      size += CodedOutputByteBufferNano.computeBytesSize(9, data);
    }

    if (level != 1) {
      size += CodedOutputByteBufferNano.computeInt32Size(10, level);
    }

    if (mode != 1) {
      size += CodedOutputByteBufferNano.computeInt32Size(11, mode);
    }
    return size;
  }

  @Override
public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    return readFields(input);
  }

  @Override
public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
    if (!name.equals("")) {
      output.writeString(1, name);
    }

    if (kind != 1) {
      output.writeInt32(2, kind);
    }

    if (!address.equals("")) {
      output.writeString(3, address);
    }

    if (!email.equals("")) {
      output.writeString(5, email);
    }

    if (!phone.equals("")) {
      output.writeString(6, phone);
    }

    if (!city.equals("")) {
      output.writeString(7, city);
    }

    if (!zip.equals("")) {
      output.writeString(8, zip);
    }

    if (!Arrays.equals(data, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
      output.writeBytes(9, data);
    }

    if (level != 1) {
      output.writeInt32(10, level);
    }

    if (mode != 1) {
      output.writeInt32(11, mode);
    }
    super.writeTo(output);
  }

  public Profile clear() {
    name = "";
    kind = 1;
    address = "";
    email = "";
    phone = "";
    city = "";
    zip = "";
    data = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
    level = 1;
    mode = 1;
    // -1 marks the cached size as unknown until the next size computation.
    cachedSize = -1;
    return this;
  }

  public Profile readFields(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Any tag not matched below is skipped; false from parseUnknownField signals an
          // end-group tag and ends the read.
          if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          name = input.readString();
          break;
        }
        // Tag 16 is field 2 as a varint; only 1, the default, is accepted, so parsing can reset
        // kind to 1 but never set it to any other number.
        case 16: {
          // Values other than the accepted ones are skipped.
          int value = input.readInt32();
          switch (value) {
            case 1:
              this.kind = value;
              break;
          }
          break;
        }
        case 26: {
          address = input.readString();
          break;
        }
        case 42: {
          email = input.readString();
          break;
        }
        case 50: {
          phone = input.readString();
          break;
        }
        case 58: {
          city = input.readString();
          break;
        }
        case 66: {
          zip = input.readString();
          break;
        }
        case 74: {
          data = input.readBytes();
          break;
        }
        // level and mode accept 1 or 2; a stored 2 survives a round trip, while a 5 read from
        // input leaves the earlier value.
        case 80: {
          int value = input.readInt32();
          switch (value) {
            case 1:
            case 2:
              this.level = value;
              break;
          }
          break;
        }
        case 88: {
          int value = input.readInt32();
          switch (value) {
            case 1:
            case 2:
              this.mode = value;
              break;
          }
          break;
        }
      }
    }
  }

}
