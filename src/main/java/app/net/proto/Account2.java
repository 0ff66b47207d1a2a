/*
 * Holds one record of three strings, an int, a byte array and a status, and converts it to and
 * from the protobuf wire format through the nano runtime. The constructor calls clear to set the
 * defaults. computeSerializedSize and writeTo skip each field that still holds its default, and
 * readFields copies each recognised tag into its field, so only non-default values travel on the
 * wire.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.util.Arrays;

public  final class Account2 extends
  MessageNano
 {

  public String name;

  public int kind;

  public String address;

  public String email;

  public byte[] data;

  public int status;


  public Account2() {
    clear();
  }

  @Override
protected int computeSerializedSize() {
    int size = super.computeSerializedSize();

    // The checks here must match writeTo one for one, since the nano runtime sizes the output
    // buffer from this total; each string must be non-null, or equals throws NullPointerException.
    if (!name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, name);
    }

    if (kind != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, kind);
    }

    if (!address.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, address);
    }

    if (!email.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, email);
    }

    // Arrays.equals compares contents, so any zero-length array is skipped, not only the shared
    // EMPTY_BYTES instance.
    if (!Arrays.equals(data, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
      size += CodedOutputByteBufferNano.computeBytesSize(5, data);
    }

    // status defaults to 1, not 0, so 1 is never written and a reader that finds no field 6 keeps
    // 1.
    if (status != 1) {
      size += CodedOutputByteBufferNano.computeInt32Size(6, status);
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

    if (kind != 0) {
      output.writeInt32(2, kind);
    }

    if (!address.equals("")) {
      output.writeString(3, address);
    }

    if (!email.equals("")) {
      output.writeString(4, email);
    }

    if (!Arrays.equals(data, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
      output.writeBytes(5, data);
    }

    if (status != 1) {
      output.writeInt32(6, status);
    }
    super.writeTo(output);
  }

  public Account2 clear() {
    name = "";
    kind = 0;
    address = "";
    email = "";
    data = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
    status = 1;
    // -1 marks the cached size as unknown, so the next size query recomputes it.
    cachedSize = -1;
    return this;
  }

  public Account2 readFields(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          name = input.readString();
          break;
        }
        case 16: {
          kind = input.readInt32();
          break;
        }
        case 26: {
          address = input.readString();
          break;
        }
        case 34: {
          email = input.readString();
          break;
        }
        case 42: {
          data = input.readBytes();
          break;
        }
        // Tag 48 is field 6 as a varint (6 << 3 | 0); reading 3, for example, leaves status at its
        // earlier value.
        case 48: {
          // Values other than the accepted ones are skipped.
          int value = input.readInt32();
          switch (value) {
            case 1:
            case 2:
              this.status = value;
              break;
          }
          break;
        }
      }
    }
  }

}
