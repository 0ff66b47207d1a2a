package app.net.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.util.Arrays;

/**
 * kind defaults to 0 and is read without filtering. status defaults to 1 and accepts only 1 or 2.
 */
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
protected int b() {
    int size = super.b();

    if (!name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, name);
    }

    // Default 0, so kind is written only when non-zero.
    if (kind != 0) {
      size += CodedOutputByteBufferNano.f(2, kind);
    }

    if (!address.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, address);
    }

    if (!email.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, email);
    }

    if (!Arrays.equals(data, com.google.protobuf.nano.WireFormatNano.b)) {
      size += CodedOutputByteBufferNano.computeBytesSize(5, data);
    }

    // Compares against 1, the default from clear(), matching writeTo.
    if (status != 1) {
      size += CodedOutputByteBufferNano.f(6, status);
    }
    return size;
  }

  @Override
public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) {
    return readFields(input);
  }

  @Override
public void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException {
    if (!name.equals("")) {
      output.writeString(1, name);
    }

    if (kind != 0) {
      output.F(2, kind);
    }

    if (!address.equals("")) {
      output.writeString(3, address);
    }

    if (!email.equals("")) {
      output.writeString(4, email);
    }

    if (!Arrays.equals(data, com.google.protobuf.nano.WireFormatNano.b)) {
      output.writeBytes(5, data);
    }

    if (status != 1) {
      output.F(6, status);
    }
    super.writeTo(output);
  }

  public Account2 clear() {
    name = "";
    kind = 0;
    address = "";
    email = "";
    data = com.google.protobuf.nano.WireFormatNano.b;
    status = 1;
    a_4 = -1;
    return this;
  }

  public Account2 readFields(com.google.protobuf.nano.CodedInputByteBufferNano input) {
    while (true) {
      int tag = input.s();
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
          name = input.r();
          break;
        }
        case 16: {
          // Any int value is stored as read, unlike status.
          kind = input.i();
          break;
        }
        case 26: {
          address = input.r();
          break;
        }
        case 34: {
          email = input.r();
          break;
        }
        case 42: {
          data = input.h();
          break;
        }
        case 48: {
          // Values other than the accepted ones are skipped.
          int value = input.i();
          // An unlisted value such as 3 is dropped, and status keeps its prior value.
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
